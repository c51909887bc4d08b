/*
 * Column definitions for the home table: each constant pairs an SQL type with a position, and
 * CONSTRAINT holds a table-level UNIQUE rule over data_id and kp.
 */
package com.yunos.lifecard.storage;

public enum HomeDataField implements Field {
    data_id("TEXT",1),
    local_createtime("INTEGER",2),
    local_modifydate("INTEGER",3),
    local_read_flag("INTEGER DEFAULT 0",4),
    group_inst_id("TEXT",5),
    instGmt("INTEGER DEFAULT 0",6),
    sceneDesc("TEXT",7),
    sid("TEXT",8),
    location("INTEGER DEFAULT -1",9),
    kp("TEXT",10),
    CONSTRAINT(" uc_PersonMsg UNIQUE (data_id,kp)",13);

    /**
     * String forms of local_read_flag; its column default 0 matches FLAG_UNREAD.
     */
    public static final String FLAG_READ = "1";
    public static final String FLAG_UNREAD = "0";
    private String dbtype;
    private int index;

    HomeDataField() {
    }
    HomeDataField(String dbtype, int index) { this.dbtype = dbtype; this.index = index; }
    @Override public int index() { return index; }
    @Override public String type() { return dbtype; }
}
