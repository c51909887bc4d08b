/*
 * Carries the client's device and app details for a cloud card query, and every field is filled
 * through a setter.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * The device and app context sent with a cloud card query.
 */
public class CloudCardContext implements Serializable {

    /**
     * Fixed at 1 so Java serialization still reads streams written before a compatible field
     * change, and any field added later takes its default value.
     */
    private static final long serialVersionUID = 1L;

    private int appVerCode;
    private String appVerName;
    private String display;
    private String phoneModel;
    private String uuid;
    /**
     * A primitive long, so a time stamp that is never set reads as 0.
     */
    private long timeStamp;
    private String geo;

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }
}
