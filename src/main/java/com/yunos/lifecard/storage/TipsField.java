package com.yunos.lifecard.storage;

/**
 * Columns of the legacy tipsinfo table (before database version 6).
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum TipsField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	tip_id("TEXT", 1),
	type("TEXT", 2),
	name("TEXT", 3),
	content("TEXT", 4),
	status("TEXT", 5),
	gmt_expired("INTEGER", 6),
	gmt_modify("INTEGER", 7),
	local_createtime("INTEGER", 8),
	local_modifydate("INTEGER", 9),
	tip_arg("TEXT", 10),
	other_content("TEXT", 11)
	;

	private String dbtype;

	private int index;

	private TipsField(String dbtype, int index) {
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
