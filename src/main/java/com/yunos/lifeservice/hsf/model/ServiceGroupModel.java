/*
 * Pairs a group code with a display name, and only the name has a setter.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A group of services, named by its code.
 */
public class ServiceGroupModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * It has no setter, so it stays null unless deserialization or reflection fills it.
     */
    private String groupCode;
    private String groupName;

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
