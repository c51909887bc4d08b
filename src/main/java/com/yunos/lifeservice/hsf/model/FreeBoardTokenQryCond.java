/*
 * Names the app, source and group whose free-board token is requested, and AppQryModel holds the
 * same three fields plus a gmt flag.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Query for a free-board token of a service app.
 */
public class FreeBoardTokenQryCond implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All three are strings that stay null until they are set, and nothing here checks that any of
     * them is present.
     */
    private String appId;
    private String source;
    private String groupId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
