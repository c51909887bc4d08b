/*
 * Describes the columns of a menu table in the same form as the other Field enums: a column name
 * from name(), a SQLite definition from type(), and a position from index().
 */
package com.yunos.lifecard.storage;

public enum MenuField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0), 
	/**
	 * Because of UNIQUE, inserting a second row with an existing menu_id fails. Table.insert
	 * catches that failure and returns -1.
	 */
	menu_id("TEXT  UNIQUE", 1), 
	service_id("TEXT", 2), 
	vendor("TEXT", 3),
	cat_id("TEXT", 4), 
	menu_parent("TEXT", 5), 
	status("TEXT", 6), 
	logo("TEXT", 7), 
	menu_name("TEXT", 8), 
	weblink("TEXT", 9), 
	deeplink("TEXT", 10), 
	menu_no("INTEGER", 11), 
	position("TEXT", 12),
	is_leaf("INTEGER", 13),
	menu_group("TEXT", 14), 
	config("TEXT", 15),
	url("TEXT", 16), 
	app_id("TEXT", 17), 
	gmt_create("INTEGER", 18), 
	gmt_modify("INTEGER", 19), 
	local_createtime("INTEGER", 20), 
	local_modifydate("INTEGER", 21), 
	arg0("INTEGER", 22), 
	arg1("TEXT", 23);

	private String dbtype;

	private int index;

	/**
	 * This constructor leaves dbtype null and index 0. Every constant shown uses the two-argument
	 * constructor instead.
	 */
	private MenuField() {

	}

	private MenuField(String dbtype, int index) {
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
