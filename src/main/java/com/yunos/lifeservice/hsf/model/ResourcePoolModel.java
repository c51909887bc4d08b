/*
 * Holds one pooled resource with its type and subtype, owner, validity window, score and status.
 * Unlike in ResourceModel, every time here is a primitive long, so none can be null and any unset
 * time is 0.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A resource of the now-data pool; times are milliseconds.
 */
public class ResourcePoolModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dataId;
    private String relId;
    private String resType;
    private String subType;
    private String contentType;
    private String content;
    private String ownerId;
    /**
     * startTime and endTime bound the window in milliseconds, and nothing here checks that
     * startTime is not after endTime.
     */
    private long startTime;
    private long endTime;
    /**
     * A double with only a getter, so a score that is never set reads as 0.0.
     */
    private double score;
    /**
     * This status is a string, while ResourceModel's status is an int, so moving a value between
     * the two needs a conversion.
     */
    private String status;
    private long gmtCreate;
    private long gmtModify;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getRelId() {
        return relId;
    }

    public String getResType() {
        return resType;
    }

    public String getSubType() {
        return subType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModify() {
        return gmtModify;
    }
}
