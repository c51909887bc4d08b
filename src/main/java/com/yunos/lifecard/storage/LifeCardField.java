package com.yunos.lifecard.storage;

/**
 * Columns of lifecardinfo, the card store. The SMS parser writes and queries arg1. A row inserted
 * without them is a card (local_category 2) waiting for the cloud sync (sync_status n).
 * Constant names are the SQL column names; index() is the column's position in the table.
 */
public enum LifeCardField implements Field {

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
	biz_status("TEXT", 10),
	sync_status("TEXT DEFAULT 'n'", 11),
	occurtime("INTEGER", 12),
	gmtexpired("INTEGER", 13),
	gmt_modify("INTEGER", 14),
	gmt_create("INTEGER", 15),
	other_ext("TEXT", 16),
	local_category("INTEGER DEFAULT 2", 17),
	local_createtime("INTEGER", 18),
	local_modifydate("INTEGER", 19),
	arg0("INTEGER DEFAULT 0", 20),
	tpl_id("TEXT", 21),
	privdata("TEXT", 22),
	tag0("TEXT", 23),
	tag1("TEXT", 24),
	arg1("TEXT", 25)
	;

	private String dbtype;

	private int index;

	private LifeCardField(String dbtype, int index) {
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
