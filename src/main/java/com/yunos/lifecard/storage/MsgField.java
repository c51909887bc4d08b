/*
 * Describes the columns of a message table. Each constant supplies the column definition Table
 * uses to build the table, and the final entry adds a uniqueness rule over data_id and kp. The
 * string constants hold the values written to the read and status columns.
 */
package com.yunos.lifecard.storage;

public enum MsgField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0), 
	data_id("TEXT", 1),
	tpl_id("INTEGER", 2), 
	content("TEXT", 3), 
	app_id("TEXT", 4), 
	show("TEXT", 5), 
	src("TEXT", 6),
	card_type("TEXT", 7),
	cv("TEXT", 8),
	dm("TEXT", 9),
	/**
	 * The empty-string default matters because a NULL kp would let duplicate data_id rows slip
	 * past the unique constraint, since SQLite treats NULLs as distinct.
	 */
	kp("TEXT DEFAULT ''", 10), 
	sid("TEXT", 11),
	gmt_new("INTEGER", 12), 
	status("INTEGER DEFAULT 1", 13), 
	gmt_start("INTEGER", 14), 
	gmt_end("INTEGER", 15), 
	gmt_create("INTEGER", 16), 
	gmt_modify("INTEGER", 17),
	service_id("TEXT", 18), 
	rel_id("TEXT", 19), 
	sceneEventId("TEXT", 20), 
	read_flag("INTEGER DEFAULT 0", 21),  // default value is unread
	local_createtime("INTEGER", 23), 
	local_modifydate("INTEGER", 24), 
	groupId("INTEGER", 25), 
	gInstId("INTEGER", 26), 
	gInstGmt("INTEGER", 27),
	catId("INTEGER", 28), 
	gmtCursor("TEXT", 29), 
	ruleId("INTEGER", 30), 
	read_status("INTEGER DEFAULT 0", 31),  // default value is unread
	rOrder("INTEGER DEFAULT 0", 32),  // message  order ref.
	tab_app_id("TEXT", 33), 

	/**
	 * Table renders this as a table-level clause, "CONSTRAINT  uc_PersonMsg UNIQUE (data_id,kp)",
	 * so a message id can appear once per kp.
	 */
	CONSTRAINT(" uc_PersonMsg UNIQUE (data_id,kp)", 33);
	
	/**
	 * FLAG_READ and FLAG_UNREAD are the read-state values, and "0" matches the column default, so
	 * a new row starts unread. STATUS_NORMAL "1" likewise matches the status default.
	 */
	public static final String FLAG_READ = "1";
	public static final String FLAG_UNREAD = "0";
	public static final String STATUS_NORMAL = "1";
	public static final String STATUS_DELETE = "-1";

	private String dbtype;

	private int index;

	private MsgField() {

	}

	private MsgField(String dbtype, int index) {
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
