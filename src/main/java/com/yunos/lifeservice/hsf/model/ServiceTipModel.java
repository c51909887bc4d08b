/*
 * Only serviceId and status have setters, so tipList and queryDate are only read here.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The tips of one service at a query date, and whether they are valid.
 */
public class ServiceTipModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serviceId;
    /**
     * Typed by the enum below, so the only values it can hold are valid, invalid or null.
     */
    private Status status;
    private List<String> tipList;
    /**
     * java.util.Date is mutable, and getQueryDate returns this same object, so a caller's changes
     * to it reach this model.
     */
    private Date queryDate;

    public enum Status {
        valid, invalid
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<String> getTipList() {
        return tipList;
    }

    public Date getQueryDate() {
        return queryDate;
    }
}
