package com.yunos.lifecard.storage;

/**
 * Columns of actioninfo, the user actions kept for upload.
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum ActionField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	act_id("TEXT", 1),
	act_type("TEXT", 2),
	tableid("TEXT", 3),
	stime("INTEGER", 4),
	rel_id("TEXT", 5),
	ownerid("TEXT", 6),
	content("TEXT", 7),
	local_createtime("INTEGER", 8),
	local_modifydate("INTEGER", 9)
	;

	private String dbtype;

	private int index;

	private ActionField(String dbtype, int index) {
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
