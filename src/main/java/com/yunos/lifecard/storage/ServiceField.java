package com.yunos.lifecard.storage;

/**
 * Columns of serviceinfo, the services a user can show.
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum ServiceField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	service_id("TEXT", 1),
	name("TEXT", 2),
	logo("TEXT", 3),
	launch_url("TEXT", 4),
	type_id("TEXT", 5),
	is_show("TEXT", 6),
	order_weight("INTEGER", 7),
	local_status("TEXT", 8),
	other_content("TEXT", 9),
	gmt_create("INTEGER", 10),
	gmt_modify("INTEGER", 11),
	local_createtime("INTEGER", 12),
	local_modifydate("INTEGER", 13),
	vendor("TEXT", 14),
	arg0("TEXT", 15),
	arg1("TEXT", 16),
	app_package("TEXT", 17),
	publickey("TEXT", 18),
	url("TEXT", 19)
	;

	private String dbtype;

	private int index;

	private ServiceField(String dbtype, int index) {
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
