/*
 * Describes the columns of a template table. Each constant gives Table a column name, a SQLite
 * definition and an index.
 */
package com.yunos.lifecard.storage;

public enum TemplateField implements Field {
	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	/**
	 * Because tpl_id is UNIQUE, a template id can be stored only once. A repeated insert fails and
	 * Table.insert returns -1.
	 */
	tpl_id("INTEGER  UNIQUE", 1),
	service_id("TEXT", 2),
	/**
	 * The constant called name still yields "name" from the enum's name(), which Table uses as
	 * this column's name.
	 */
	name("TEXT", 3),
	tpl_type("TEXT", 4),
	version("INTEGER", 5),
	client_version("INTEGER", 6),
	content("TEXT", 7),
	gmt_create("INTEGER", 8),
	gmt_modify("INTEGER", 9),
	local_createtime("INTEGER", 10),
	local_modifydate("INTEGER", 11),
	arg0("INTEGER", 12),
	arg1("TEXT", 13),
	vendor("TEXT", 14),
	status("TEXT", 15);

	private String dbtype;

	private int index;

	/**
	 * This constructor would leave dbtype null. Every constant shown passes both arguments.
	 */
	private TemplateField(){

	}

	private TemplateField(String dbtype, int index) {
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
