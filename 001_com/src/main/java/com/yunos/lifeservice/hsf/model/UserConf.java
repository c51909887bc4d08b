package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A user's configuration as uploaded to the life service: the traffic settings.
 */
public class UserConf implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserTrafficInfo trafficInfo;

    public UserTrafficInfo getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(UserTrafficInfo trafficInfo) {
        this.trafficInfo = trafficInfo;
    }
}
