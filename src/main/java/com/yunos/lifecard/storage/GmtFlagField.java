package com.yunos.lifecard.storage;

/**
 * Columns of gmtflaginfo, the last sync time per category and sub id.
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum GmtFlagField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	cat_id("TEXT", 1),
	sub_id("TEXT", 2),
	service_id("TEXT", 3),
	gmt_flag("INTEGER", 4)
	;

	private String dbtype;

	private int index;

	private GmtFlagField(String dbtype, int index) {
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
