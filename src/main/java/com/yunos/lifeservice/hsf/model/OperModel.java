package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * An operation on a service app sent to the server, e.g. a menu click: app id, source, operation
 * type, its parameters and scope.
 */
public class OperModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String source;
    private String operType;
    private String operParam;
    private String scope;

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

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public void setOperParam(String operParam) {
        this.operParam = operParam;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
