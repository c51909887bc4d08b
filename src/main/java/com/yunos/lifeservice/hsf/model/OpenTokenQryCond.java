package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Query for an open-platform token of an app on a domain.
 */
public class OpenTokenQryCond implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appKey;
    private String domain;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
