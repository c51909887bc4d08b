package com.amap.api.navi.model;

/** Stand-in for a calculated drive route: its ends, length in metres and time in seconds. */
public class AMapNaviPath {

    private final NaviLatLng mStart;
    private final NaviLatLng mEnd;
    private final int mAllLength;
    private final int mAllTime;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end, int allLength, int allTime) {
        mStart = start;
        mEnd = end;
        mAllLength = allLength;
        mAllTime = allTime;
    }

    public int getAllLength() {
        return mAllLength;
    }

    public int getAllTime() {
        return mAllTime;
    }
}
