package com.amap.api.navi.model;

/** Stand-in for the traffic of one stretch of a route: status (0 unknown … 4) and length in metres. */
public class AMapTrafficStatus {

    private final int mStatus;
    private final int mLength;

    public AMapTrafficStatus(int status, int length) {
        mStatus = status;
        mLength = length;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getLength() {
        return mLength;
    }
}
