/*
 * Serializable query bean for current cards: an app id, a creation time value and a list of
 * relation ids, with plain accessors and a toString for logs.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;
import java.util.List;

public class NowCardQry implements Serializable {
    // 场景id
    private String appId;
    // 时间段
    private long gmtCreate;
    // 客户端服务卡片关系id
    private List<String> relIds;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public List<String> getRelIds() {
        return relIds;
    }

    public void setRelIds(List<String> relIds) {
        this.relIds = relIds;
    }

    /**
     * gmtCreate is a primitive, so it prints 0 when unset. relIds prints through the list's own
     * toString, for example "relIds=[a, b]", or "relIds=null" when the list was never set.
     */
    @Override
    public String toString() {
        return "NowCardQry{" +
                "appId='" + appId + '\'' +
                ", gmtCreate=" + gmtCreate +
                ", relIds=" + relIds +
                '}';
    }
}
