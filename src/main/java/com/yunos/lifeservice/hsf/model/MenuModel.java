/*
 * Describes one menu entry of a service app: its place among other entries (parent, group,
 * position, leaf flag), the targets it opens (url, weblink, deeplink), and its status and times.
 * Only serviceId, appId, logo, url and status have setters, and the other fields are only read.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A menu entry of a service app.
 */
public class MenuModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every id here is a string with no format check, so callers must compare ids with equals, not
     * ==.
     */
    private String menuId;
    private String menuName;
    private String menuNo;
    private String menuParent;
    private String menuGroup;
    private String serviceId;
    private String appId;
    private String catId;
    private String vendor;
    private String logo;
    private String url;
    private String weblink;
    private String deeplink;
    /**
     * A raw string; nothing here parses it.
     */
    private String config;
    /**
     * position and isLeaf are boxed Integers, so an absent value is null, and unboxing it into an
     * int throws NullPointerException.
     */
    private Integer position;
    private Integer isLeaf;
    private String status;
    /**
     * These are boxed Longs as well, so a missing time is null rather than 0.
     */
    private Long gmtCreate;
    private Long gmtModified;

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuNo() {
        return menuNo;
    }

    public String getMenuParent() {
        return menuParent;
    }

    public String getMenuGroup() {
        return menuGroup;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCatId() {
        return catId;
    }

    public String getVendor() {
        return vendor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeblink() {
        return weblink;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getConfig() {
        return config;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getIsLeaf() {
        return isLeaf;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public Long getGmtModified() {
        return gmtModified;
    }
}
