package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A user's configuration as uploaded to the life service: the traffic settings, as the JSON text of
 * a UserTrafficInfo.PermanentAddr.
 */
public class UserConf implements Serializable {

    private static final long serialVersionUID = 1L;

    private String trafficInfo;

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }
}
