package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A third party's request to store cards of a template: its app key, package, signature and url.
 */
public class VendorAuthModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appKey;
    private String appPack;
    private String sign;
    private long tplId;
    private String url;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppPack(String appPack) {
        this.appPack = appPack;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTplId() {
        return tplId;
    }

    public void setTplId(long tplId) {
        this.tplId = tplId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
