package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Query for one service app's menu or messages: app id, group id, source and the gmt flag of the
 * newest message held locally.
 */
public class AppQryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String groupId;
    private String source;
    private long gmtFlag;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getGmtFlag() {
        return gmtFlag;
    }

    public void setGmtFlag(long gmtFlag) {
        this.gmtFlag = gmtFlag;
    }
}
