/*
 * Describes the columns of a widget data table. It has no id primary key, and rows are kept unique
 * by the final constraint entry over data_id and kp.
 */
package com.yunos.lifecard.storage;

public enum WidgetDataField implements Field {

	data_id("TEXT NOT NULL", 1),
	local_createtime("INTEGER", 2), 
	local_modifydate("INTEGER", 3),
	type("TEXT", 4),
	title("TEXT", 5),
	icon_uri("TEXT", 6),
	second_icon_uri("TEXT", 7),
	primary_text("TEXT", 8),
	secondary_text("TEXT", 9),
	priority("INTEGER", 10),
	show_start_time("INTEGER", 11),
	show_end_time("INTEGER", 12),
	/**
	 * NOT NULL with an empty default means rows without a kp all share '', so the (data_id,kp)
	 * constraint still rejects duplicates.
	 */
	kp("TEXT NOT NULL DEFAULT ''", 13),
	action_uri("TEXT", 14),

	/**
	 * This is written into CREATE TABLE as "CONSTRAINT  uc_PersonData UNIQUE (data_id,kp)" after
	 * the columns.
	 */
	CONSTRAINT(" uc_PersonData UNIQUE (data_id,kp)", 14);

	private String dbtype;

	private int index;

	private WidgetDataField(){

	}

	private WidgetDataField(String dbtype, int index) {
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
