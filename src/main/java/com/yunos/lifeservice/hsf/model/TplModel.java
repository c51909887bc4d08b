/*
 * Describes one card template: its ids, name, type, versions, status, owning service, vendor,
 * cloud card layout, and create and modify times. Only tplId and serviceId have setters, and the
 * other fields are read through getters.
 */
package com.yunos.lifeservice.hsf.model;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import java.io.Serializable;

/**
 * A card template: its card layout (cloudCardModel) and version data.
 */
public class TplModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tplId;
    private String tplName;
    private String tplType;
    /**
     * Both versions are strings, so comparing them as text puts "10" before "9", and a numeric
     * comparison has to parse them first.
     */
    private String tplVersion;
    private String tplClientVersion;
    private String tplStatus;
    private String serviceId;
    private String vendor;
    /**
     * A non-null value must itself be serializable, or Java serialization of this model throws
     * NotSerializableException.
     */
    private CloudCardModel cloudCardModel;
    /**
     * The times here are strings, unlike the long times in ResourcePoolModel.
     */
    private String gmtCreate;
    private String gmtModify;

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getTplName() {
        return tplName;
    }

    public String getTplType() {
        return tplType;
    }

    public String getTplVersion() {
        return tplVersion;
    }

    public String getTplClientVersion() {
        return tplClientVersion;
    }

    public String getTplStatus() {
        return tplStatus;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getVendor() {
        return vendor;
    }

    public CloudCardModel getCloudCardModel() {
        return cloudCardModel;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModify() {
        return gmtModify;
    }
}
