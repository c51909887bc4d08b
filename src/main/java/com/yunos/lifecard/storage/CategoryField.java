package com.yunos.lifecard.storage;

/**
 * Columns of categoryinfo, the category tree.
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum CategoryField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	cat_id("TEXT", 1),
	cat_parent("TEXT", 2),
	cat_order("INTEGER", 3)
	;

	private String dbtype;

	private int index;

	private CategoryField(String dbtype, int index) {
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
