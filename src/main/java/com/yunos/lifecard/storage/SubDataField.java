package com.yunos.lifecard.storage;

/**
 * Columns of subdatainfo, the subscribed data of service categories.
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum SubDataField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	data_id("TEXT", 1),
	cat_id("TEXT", 2),
	card_type("TEXT", 3),
	slot_id("TEXT", 4),
	slot_no("INTEGER", 5),
	sub_id("TEXT", 6),
	sub_name("TEXT", 7),
	service_id("TEXT", 8),
	yy_flag("TEXT", 9),
	yy_no("TEXT", 10),
	score("INTEGER", 11),
	gmt_start("INTEGER", 12),
	gmt_end("INTEGER", 13),
	gmt_create("INTEGER", 14),
	gmt_modify("INTEGER", 15),
	local_status("TEXT", 16),
	status("TEXT", 17),
	rel_id("TEXT", 18),
	ownerid("TEXT", 19),
	tpl_id("TEXT", 20),
	show_type("TEXT", 21),
	content_type("TEXT", 22),
	content("TEXT", 23),
	local_createtime("INTEGER", 24),
	local_modifydate("INTEGER", 25)
	;

	private String dbtype;

	private int index;

	private SubDataField(String dbtype, int index) {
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
