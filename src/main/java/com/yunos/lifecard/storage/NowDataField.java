package com.yunos.lifecard.storage;

/**
 * Columns of nowdatainfo, the data of the now page.
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum NowDataField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	data_id("TEXT", 1),
	rel_id("TEXT", 2),
	res_type("TEXT", 3),
	sub_type("TEXT", 4),
	score("INTEGER", 5),
	status("TEXT", 6),
	content("TEXT", 7),
	content_type("TEXT", 8),
	ownerid("TEXT", 9),
	start_time("INTEGER", 10),
	end_time("INTEGER", 11),
	arg0("TEXT", 12),
	arg1("TEXT", 13),
	gmt_create("INTEGER", 14),
	gmt_modify("INTEGER", 15),
	local_createtime("INTEGER", 16),
	local_modifydate("INTEGER", 17)
	;

	private String dbtype;

	private int index;

	private NowDataField(String dbtype, int index) {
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
