/*
 * Holds the paging input for a browse of one app's messages, and StreamSearchModel reuses these
 * fields by extending this class.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Page query over the messages of an app, from a gmt cursor on.
 */
public class BrowseQueryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    /**
     * A primitive long, so a cursor that is never set reads as 0 rather than null.
     */
    private long gmtCursor;
    private int pageNo;
    private int pageSize;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGmtCursor(long gmtCursor) {
        this.gmtCursor = gmtCursor;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
