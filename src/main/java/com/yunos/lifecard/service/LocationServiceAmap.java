/*
 * AMap-SDK backend for the location service. It wraps an AMapLocationClient set up for single,
 * battery-saving fixes and reports accepted fixes to one ILocationListener. initLocation builds
 * the client and starts the first request; the SDK then delivers results to onLocationChanged,
 * which caches the fix, marks the backend ready and forwards it. startLocation and getLastLocation
 * both run a staleness check that starts another one-shot request when no fix is cached or the
 * last one was accepted more than ten minutes ago. After releaseLocation destroys the client,
 * those checks make no request.
 */
package com.yunos.lifecard.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yunos.lifecard.utils.Log;

public class LocationServiceAmap implements ILocationService, AMapLocationListener {

    private static final String TAG = LocationServiceAmap.class.getSimpleName();
	public static final String PACKAGE_NAME = "com.yunos.lifecard";
    /**
     * Equals 600000 ms and is compared against mLastLocationTime in updateLocation.
     */
    private static final int LOCATION_VALID_TIMEOUT = 10 * 60 * 1000;

    public static final String LONGI = "longi";
    public static final String LATI = "lati";
    public static final String REQUESTER = "requester";
    public static final String PROV = "prov";
    public static final String CITY = "city";
    public static final String DIST = "dist";
    public static final String ADCODE = "adCode";
    public static final String TIME = "time";

    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient = null;
    /**
     * Latest fix with error code 0. AMapLocation is a Location, so it is returned directly from
     * getLastLocation and passed to the listener as it is.
     */
    private AMapLocation aMapLocation;// 上次定位结果

    int minDistance = 50; // 更新的最小距离(单位米) minDistance
    long minTime = 0; // 最小时间更新(单位毫秒)0s
    private long mLastLocationTime = 0; // 上次定位时间
    private Context mContext = null;
    /**
     * Becomes true on the first accepted fix and is not reset anywhere here, so isReady keeps
     * returning true after releaseLocation.
     */
    private boolean mIsReady = false;
    ILocationListener mResponseCallBack = null;

    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.d(TAG, "onLocationChanged location =" + location);

        // A null fix or one with a non-zero error code is dropped without notifying the listener,
        // and the previous cache and ready state stay as they were.
        if (location != null && location.getErrorCode() == 0) {
        	aMapLocation = location;
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();
            String cityCode = "";
            String desc = "";
            Bundle locBundle = location.getExtras();
            if (locBundle != null) {
                cityCode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");
            }

            // Staleness is measured from this acceptance time, not from the fix's own time.
            mLastLocationTime = System.currentTimeMillis();

            String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :" + aMapLocation.getAccuracy()
                    + "米" + "\n定位方式:" + aMapLocation.getProvider() + "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
                    + aMapLocation.getProvince() + "\n市:" + aMapLocation.getCity() + "\n区(县):"
                    + aMapLocation.getDistrict() + "\n区域编码:" + aMapLocation.getAdCode());

            Log.i(TAG, "result = " + str);
            Log.i(TAG, "mResponseCallBack = " + mResponseCallBack);
            // Set before forwarding, so any isReady check made during the listener callback
            // already returns true.
            mIsReady = true;
            if (mResponseCallBack != null) {
                try {
                    mResponseCallBack.onLocationChanged(location);
                } catch (Exception e) {
                    Log.e(TAG, "onLocationChanged e=", e);
                }
            }
        }

    }

	@Override
	public void setCallback(ILocationListener cb) {

		mResponseCallBack  = cb;
	}

    public LocationServiceAmap(Context context) {
		// The context is only stored; initLocation uses the context passed to it instead.
		mContext = context;
	}

	@Override
    public void initLocation(Context context) {
        Log.d(TAG, "LocationService onCreate !");
        initAMap(context);
    }

    /**
     * Until this has run, mLocationClient is null and startLocation and getLastLocation request
     * nothing.
     */
    public void initAMap(Context context) {
        Log.d(TAG, "initAMap");
        mLocationClient = new AMapLocationClient(context);
        // Once-location mode gives one result per start, so a fresh fix needs another
        // startLocation call, which updateLocation makes when the cache is stale.
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式。
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // The listener and options are set before starting, so the first result reaches
        // onLocationChanged.
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);
        // 开启定位
        mLocationClient.startLocation();
    }

	@Override
	public void releaseLocation() {

		// Stops location, then destroys the client and nulls it, after which no further requests
		// are made.
		stopLocation();
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	@Override
	public boolean isInited() {

		return false;
	}

	@Override
	public boolean isReady() {
		
		return mIsReady;
	}

	@Override
	public void startLocation() {
		// Does not always request: updateLocation starts the client only when the cache is empty
		// or stale.
		updateLocation();
	}

	@Override
	public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        // The client is kept, so later start and get calls can request again.
	}

	@Override
	public int getError() {

	    // Always 0; fixes with a non-zero code are already filtered out in onLocationChanged.
	    return 0;
	}

	@Override
	public Location getLastLocation() {
        Log.d(TAG, "LocationService getLastLoction aMapLocation=" + aMapLocation);

        // A getter with a side effect: it may start a fresh request but returns the current cache
        // at once, possibly null.
        updateLocation();
        return aMapLocation;
	}

	@Override
	public String getArea() {
        Log.d(TAG, "LocationService getArea aMapLocation=" + aMapLocation);
        String area = null;
        if (aMapLocation != null) {
            // The district is reported as the area.
            area = aMapLocation.getDistrict();
        }
        return area;
	}

	@Override
	public String getCity() {
        Log.d(TAG, "LocationService getCity aMapLocation=" + aMapLocation);
        String city = null;
        if (aMapLocation != null) {
            city = aMapLocation.getCity();
        }
        return city;
	}

	@Override
	public String getProvince() {
        Log.d(TAG, "LocationService getProvince mLocation=" + aMapLocation);
        String province = null;
        if (aMapLocation != null) {
            province = aMapLocation.getProvince();
        }
        return province;
	}

    private void updateLocation() {
        // Before initLocation or after releaseLocation, no request is made.
        if (mLocationClient == null) {
            return;
        }
        if (aMapLocation != null) {
            Log.d(TAG, "updateLocation last location = " + aMapLocation.getTime());
        }

        // With a fix accepted at 1000 ms and now at 500000 ms, the age is 499000 ≤ 600000, so no
        // request is made. At 700000 ms the age is 699000, so the one-shot client is started
        // again.
        if (aMapLocation == null || Math.abs(mLastLocationTime - System.currentTimeMillis()) > LOCATION_VALID_TIMEOUT) {
            Log.d(TAG, "updateLocation re request location ");
            // 上次定位过期时间,重新定位,并刷新UI
            mLocationClient.startLocation();
        }
    }
}
