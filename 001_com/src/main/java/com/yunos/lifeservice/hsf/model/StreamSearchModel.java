package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Page query over one service app's message stream: app id, the gmt cursor to page back from
 * (-1 for the newest), page number and page size.
 */
public class StreamSearchModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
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
