/*
 * Columns of the sceneinfo table. Each constant gives its SQL type and a position, and SceneModel
 * reads that position directly as a cursor column index. The index must therefore match where the
 * column sits in full-row queries.
 */
package com.yunos.lifecard.scene;

import com.yunos.lifecard.storage.Field;

public enum SceneField implements Field {
    //记录id
    id("INTEGER PRIMARY KEY AUTOINCREMENT", 0),

    /**
     * UNIQUE here is what lets SceneDao upsert by group_id.
     */
    group_id("INTEGER UNIQUE",1),
    //场景名称
    name("TEXT",2),
    //描述
    description("TEXT",3),
    //标签
    tags("TEXT",4),
    relRules("TEXT",5),
    //配置
    jsonConfig("TEXT",6),
    //开始时间
    startTime("INTEGER",7),
    //结束时间
    endTime("INTEGER",8),

    local_createtime("INTEGER",9),
    local_modifydate("INTEGER",10),

    arg0("INTEGER",11),
    arg1("TEXT",12);

    private String dbtype;
    private int index;

    private SceneField(String dbtype,int index) {
        this.dbtype = dbtype;
        this.index = index;

    }

    @Override
    public String type() {
        return dbtype;
    }

    @Override
    public int index() {
        return index;
    }
};
