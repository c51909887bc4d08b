package com.yunos.lifecard.storage;

/**
 * Columns of the legacy cardinfo table (before database version 6).
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum CardField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	card_id("TEXT", 1),
	service_id("TEXT", 2),
	type("TEXT", 3),
	ownerid("TEXT", 4),
	title("TEXT", 5),
	logourl("TEXT", 6),
	content("TEXT", 7),
	location("TEXT", 8),
	status("TEXT", 9),
	is_sync("TEXT", 10),
	occurtime("TEXT", 11),
	gmtexpired("INTEGER", 12),
	gmt_modify("INTEGER", 13),
	local_createtime("INTEGER", 14),
	local_modifydate("INTEGER", 15)
	;

	private String dbtype;

	private int index;

	private CardField(String dbtype, int index) {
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
