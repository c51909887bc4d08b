/*
 * Holds one service app's identity, display data and settings as strings, each with a getter and a
 * setter and no checks between them.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * One service app ("light service"): its id, name, the window (parent app id, or "-1" for a
 * top-level app), logo, description, source (e.g. "alipay"), query condition and config JSON.
 */
public class ServiceAppModel implements Serializable {

    /**
     * Fixed so Java serialization still reads objects written before fields were added, and any
     * new fields then take their default values.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String appName;
    /**
     * Test for a top-level app with "-1".equals(windowId): since windowId is a String, == against
     * the literal does not compare its contents.
     */
    private String windowId;
    private String logoUrl;
    private String description;
    private String source;
    /**
     * qryCond and configInfo are raw strings, and nothing here parses the config JSON, so
     * malformed text only surfaces in the code that reads it.
     */
    private String qryCond;
    private String configInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWindowId() {
        return windowId;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getQryCond() {
        return qryCond;
    }

    public void setQryCond(String qryCond) {
        this.qryCond = qryCond;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }
}
