/*
 * Describes the columns of an app table. Each constant carries its SQLite column definition from
 * type() and a position from index(). Table joins name() and type() into CREATE and ALTER text, so
 * each constant's name is the column name.
 */
package com.yunos.lifecard.storage;

public enum IdAppField implements Field {

	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0), 
	app_id("TEXT NOT NULL", 1), 
	app_name("TEXT NOT NULL", 2), 
	window_id("TEXT", 3), 
	logo_url("TEXT", 4), 
	description("TEXT", 5), 
	source("TEXT", 6), 
	qryCond("TEXT", 7), 
	configInfo("TEXT", 8), 
	/**
	 * The empty-string default keeps the unique constraint effective for rows without a kp,
	 * because SQLite treats NULLs as distinct in UNIQUE checks.
	 */
	kp("TEXT DEFAULT ''", 9), 
	menu("TEXT", 10),
	unread_count("INTEGER", 11), 
	msg_body("TEXT", 12), 
	status("INTEGER DEFAULT 1", 13), 
	local_createtime("INTEGER", 14), 
	local_modifydate("INTEGER", 15), 
	gmt_flag("INTEGER", 16), 
	owner_type("TEXT NOT NULL", 17),

	/**
	 * This is not a column. Table writes it as "CONSTRAINT  uc_PersonID UNIQUE
	 * (app_id,kp,owner_type)", allowing one row per app, kp and owner type.
	 */
	CONSTRAINT(" uc_PersonID UNIQUE (app_id,kp,owner_type)", 18);

	public static String WINDOW_FLAG = "-1";
	public static final String STATUS_LOCAL_DEL = "-1";
	public static final String STATUS_NORMAL = "1";

	public static final String OWNER_TYPE_TEMP = "temp";
	public static final String OWNER_TYPE_KP = "kp";
	public static final String OWNER_TYPE_UUID = "uuid";

	private String dbtype;

	private int index;

	private IdAppField(String dbtype, int index) {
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
