package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * Stand-in for the AMap route overlay: it holds the route and the traffic-line switch, and
 * zoomToSpan moves the map's camera onto the route.
 */
public class RouteOverLay {

    private final AMap mMap;
    private AMapNaviPath mPath;
    private boolean mTrafficLine;
    private boolean mAdded;

    public RouteOverLay(AMap map, AMapNaviPath path) {
        mMap = map;
        mPath = path;
    }

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this(map, path);
    }

    public void setRouteInfo(AMapNaviPath path) {
        mPath = path;
    }

    public void setTrafficLine(boolean enabled) {
        mTrafficLine = enabled;
    }

    public void addToMap() {
        mAdded = mPath != null;
    }

    public boolean isAdded() {
        return mAdded;
    }

    public void zoomToSpan() {
        if (mMap != null && mPath != null) {
            mMap.moveCamera(new CameraUpdate());
        }
    }
}
