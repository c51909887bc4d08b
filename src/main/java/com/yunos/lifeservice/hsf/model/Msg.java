package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A pushed message: its id and the time it became new. Subclasses name their type, which decides
 * the handler that receives them.
 */
public abstract class Msg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sid;
    private Long gmtNew;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Long getGmtNew() {
        return gmtNew;
    }

    public void setGmtNew(Long gmtNew) {
        this.gmtNew = gmtNew;
    }

    public abstract String getType();

    @Override
    public String toString() {
        return "Msg{sid='" + sid + "', gmtNew=" + gmtNew + '}';
    }
}
