/*
 * Describes the columns of a table that maps a template type to a stored file path and name, with
 * a last-modified time.
 */
package com.yunos.lifecard.storage;

public enum PluginDataField implements Field {
	id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),
	/**
	 * UNIQUE allows at most one file record per tpl_type.
	 */
	tpl_type("TEXT UNIQUE", 1),
	file_path("TEXT", 2),
	file_name("TEXT",3),
	
	last_modify("INTEGER", 4)
	;

	private String dbtype;

	private int index;

	private PluginDataField(String dbtype, int index) {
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
