package com.yunos.lifecard.storage;

/**
 * Columns of idcatinfo, the categories and sub ids a user follows.
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum IDCatField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	cat_id("TEXT", 1),
	sub_id("TEXT", 2)
	;

	private String dbtype;

	private int index;

	private IDCatField(String dbtype, int index) {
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
