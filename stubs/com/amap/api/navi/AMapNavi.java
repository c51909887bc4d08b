package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap navigation engine (a routing engine with live traffic is not rebuilt
 * here). A drive route is the straight line from the first start to the first end point, its
 * length the great-circle distance and its time that length at 30 km/h; traffic is unknown
 * (status 0) along the whole route. Results reach the listeners on the main thread.
 */
public class AMapNavi {

    public static final int DrivingDefault = 0;

    private static final double EARTH_RADIUS_M = 6371000;
    private static final double SPEED_M_PER_S = 30000.0 / 3600;

    private static AMapNavi sInstance;

    private final List<AMapNaviListener> mListeners = new ArrayList<AMapNaviListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapNaviPath mPath;

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    public void stopGPS() {
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
            int strategy) {
        if (from == null || to == null || from.isEmpty() || to.isEmpty() || from.get(0) == null || to.get(0) == null) {
            return false;
        }
        NaviLatLng a = from.get(0);
        NaviLatLng b = to.get(0);
        int length = (int) Math.round(distance(a, b));
        final AMapNaviPath path = new AMapNaviPath(a, b, length, (int) Math.round(length / SPEED_M_PER_S));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPath = path;
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(mListeners)) {
                    l.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public AMapNaviPath getNaviPath() {
        return mPath;
    }

    /** The traffic of the stretch [start, start + length) of the route: one unknown stretch. */
    public List<AMapTrafficStatus> getTrafficStatuses(int start, int length) {
        List<AMapTrafficStatus> list = new ArrayList<AMapTrafficStatus>();
        if (mPath != null && length > 0) {
            list.add(new AMapTrafficStatus(0, Math.min(length, Math.max(0, mPath.getAllLength() - start))));
        }
        return list;
    }

    public void refreshTrafficStatuses() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(mListeners)) {
                    l.onTrafficStatusUpdate();
                }
            }
        });
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            mListeners.clear();
            mPath = null;
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
