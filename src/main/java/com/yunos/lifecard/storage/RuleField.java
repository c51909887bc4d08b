/*
 * Describes the columns of a rule table in the form Table expects: a column name, a SQLite
 * definition and an index for each constant.
 */
package com.yunos.lifecard.storage;

public enum RuleField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	rule_id("INTEGER", 1),
	rule_name("TEXT", 2),
	event("TEXT", 3),
	vendor("TEXT", 4),
	md5("TEXT", 5),
	/**
	 * The constant named type still gives the column name "type" through name(). The type() method
	 * returns its definition, "TEXT".
	 */
	type("TEXT", 6),
	src("TEXT", 7),
	description("TEXT", 8),
	dsl("TEXT", 9),
	content("TEXT", 10),
	params("TEXT", 11),
	version("INTEGER", 12),
	local_status("TEXT", 13),
	ownerType("TEXT", 14),
	ownerId("TEXT", 15),
	ruleOrder("INTEGER", 16),
	groupId("INTEGER", 17),
	groupName("TEXT", 18),
	local_createtime("INTEGER", 19),
	local_modifydate("INTEGER", 20),
	/**
	 * Unlike the other arg columns, this one defaults to 0, so rows inserted without it read 0
	 * instead of NULL.
	 */
	arg0("INTEGER DEFAULT 0", 21),
	arg1("TEXT", 22)
	;

	private String dbtype;

	private int index;

	private RuleField(String dbtype, int index) {
		this.dbtype = dbtype;
		this.index = index;
	}

	public int index() {
		return index;
	}

	public String type() {
		return dbtype;
	}
}
