/*
 * YunOS LBS backend for the location service. It connects to a YunLocationClient, registers
 * address-bearing location requests on the main thread, and converts each successful YunLocation
 * into an android Location for one ILocationListener. initLocation obtains the client and tracks
 * its connection in mIsReady; startLocation, stopLocation and getLastLocation do nothing until it
 * is connected. startLocation posts this Runnable to a main-looper Handler, and run builds a
 * balanced-priority request with an 8 s timeout. GeoLocationListener stores each successful result
 * for the address and error queries, forwards it, and removes the listener after every callback,
 * successful or not.
 */
package com.yunos.lifecard.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yunos.lbs.location.YunLocation;
import com.yunos.lbs.location.YunLocationClient;
import com.yunos.lbs.location.YunLocationListener;
import com.yunos.lbs.location.YunLocationRequest;
import com.yunos.lifecard.utils.Log;

public class LocationServiceYunos implements ILocationService, Runnable {

    private static final String TAG = LocationServiceYunos.class.getSimpleName();
    /**
     * 8 seconds in milliseconds, passed as the request timeout.
     */
    private static final int LOCATION_TIMEOUT = (int) (8 * 1000L);
    private YunLocationClient mLocationClient = null;
    /**
     * Follows the client connection: set when already connected at init or on onConnected, cleared
     * on onDisconnected.
     */
    private boolean mIsReady = false;

    int minDistance = 50; // 更新的最小距离(单位米) minDistance
    long minTime = 0; // 最小时间更新(单位毫秒)0s
    
    protected LocationManager mLocationManager;
    /**
     * Created on the first request and reused afterwards, so stopLocation removes the same
     * listener instance that was registered.
     */
    private GeoLocationListener gLocationCB = null;
    /**
     * Last successful result and the source of province, city, area and error code;
     * getLastLocation reads the client instead.
     */
    private YunLocation mYunLocation;

	ILocationListener mResponseCallBack = null;
    private Handler mHandler = null;

	/**
	 * Copies only latitude, longitude, altitude and time into a Location with an empty provider
	 * name, dropping accuracy, address fields and extras. Null input gives null.
	 */
	private Location convert2Location(YunLocation location) {

		Location l = null;
		if (location == null) {
			return l;
		}

		l = new Location("");
		l.setLatitude(location.getLatitude());
		l.setAltitude(location.getAltitude());
		l.setLongitude(location.getLongitude());

		l.setTime(location.getTime());
		return l;
	}

	@Override
	public void setCallback(ILocationListener cb) {

		mResponseCallBack  = cb;
	}

	/**
	 * The context is not kept; initLocation receives it again.
	 */
	public LocationServiceYunos(Context context) {
	}

	@Override
    public void initLocation(Context context) {
        Log.d(TAG, "initLocation");

        mLocationClient = YunLocationClient.getInstance(context);
        Log.i(TAG, "GeoLocation got mLocationClient= " + mLocationClient);

        // The handler is bound to the main looper, so request registration runs on the main thread
        // even though LocationService calls initLocation from a worker thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            Log.d(TAG, "GeoLocation initLocation Create mHandler!" + mHandler);
        }

        // When the client is already connected, the backend is ready at once and no connection
        // listener is installed.
        if (mLocationClient.isConnected()) {
            Log.i(TAG, "GeoLocation mLocationClient.isConnected()");
            mIsReady = true;
        } else {
            mLocationClient.setConnectionListener(new YunLocationClient.ConnectionListener() {

                @Override
                public void onConnected() {
                    mIsReady = true;
                    Log.i(TAG, "ConnectionListener onConnected");
                }

                @Override
                public void onDisconnected() {
                	mIsReady = false;
                }
            });

            // Until onConnected sets mIsReady, startLocation, stopLocation and getLastLocation do
            // nothing.
            mLocationClient.connect();
        }
    }

	@Override
	public void releaseLocation() {

		if (mLocationClient != null) {
			// Only disconnects; the stored mYunLocation is kept.
			mLocationClient.disconnect();
		}
	}

	@Override
	public boolean isInited() {

		return false;
	}

	@Override
	public boolean isReady() {
		return mIsReady;
	}

    private void triggerUpdateLocation() {
        Log.d(TAG, "triggerUpdateLocation");
        // Posts this object so that run calls triggerUpdateLocationInternal on the main thread;
        // mHandler must already exist from initLocation.
        mHandler.post(this);
    }

    private void triggerUpdateLocationInternal() {
        Log.d(TAG, "triggerUpdateLocation gLocationCB=" + gLocationCB);

        if (gLocationCB == null) {
            gLocationCB = new GeoLocationListener();
        }
        try {
            YunLocationRequest clientRequest = new YunLocationRequest();
            // Balanced priority, an 8 s timeout and address lookup; the address fields feed
            // getProvince, getCity and getArea.
            clientRequest.setPriority(YunLocationRequest.PRIORITY_BALANCED);
            clientRequest.setTimeout(LOCATION_TIMEOUT);
            clientRequest.needAddress(true);
            mLocationClient.requestLocationUpdates(clientRequest, gLocationCB);
        } catch (Exception e) {
            // A failure to register is only logged, so startLocation's caller sees no error.
            Log.e(TAG, "triggerUpdateLocation", e);
        }
    }

	@Override
	public void startLocation() {
		Log.i(TAG, "startLocation");
		if (mLocationClient != null && mIsReady) {
	        triggerUpdateLocation();
		}
	}

	@Override
	public void stopLocation() {
		Log.i(TAG, "stopLocation");
		// Removes updates only when a listener has been registered at least once.
		if (mLocationClient != null && mIsReady && gLocationCB != null) {
			mLocationClient.removeLocationUpdates(gLocationCB);
		}
	}

	@Override
	public int getError() {
		int errorCode = 0;

		if (mYunLocation != null) {
			// Only results with error code 0 are stored, so this also returns 0 once a stored
			// result exists.
			errorCode = mYunLocation.getErrorCode();
		}

		return errorCode;
	}

	@Override
	public Location getLastLocation() {
        Log.d(TAG, "LocationService getArea mLocationClient=" + mLocationClient);
        Location location = null;

        // Reads the client's own last location rather than mYunLocation and converts it. The
        // result is null until the client is connected.
        if (mLocationClient != null && mIsReady) {
        	YunLocation aLocation = mLocationClient.getLastLocation();
        	location = convert2Location(aLocation);
        }

        return location;
	}

	@Override
	public String getArea() {
        Log.d(TAG, "LocationService getArea =" + mYunLocation);
        String area = null;
        if (mYunLocation != null) {
            // The district is reported as the area.
            area = mYunLocation.getDistrict();
        }
        return area;
	}

	@Override
	public String getCity() {

        Log.d(TAG, "LocationService getCity =" + mYunLocation);
        String city = null;
        if (mYunLocation != null) {
            city = mYunLocation.getCity();
        }
        return city;
	}

	@Override
	public String getProvince() {

        Log.d(TAG, "LocationService getProvince =" + mYunLocation);
        String province = null;
        if (mYunLocation != null) {
            province = mYunLocation.getProvince();
        }
        return province;
	}

    class GeoLocationListener implements YunLocationListener {

    	public GeoLocationListener() {

    	}

        @Override
        public void onLocationChanged(YunLocation location) {
            Log.d(TAG, "onLocationChanged location =" + location);
            // A null location is logged with code 0 but still fails the non-null check below.
            int clientCode = location != null ? location.getErrorCode() : 0;// 获取定位调用的错误码,0表示定位成功
            Log.i(TAG, "onLocationChanged errorcode:" + clientCode);
            if (location != null && clientCode == 0) {
                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();
                String cityCode = "";
                String desc = "";

                Bundle locBundle = location.getExtras();
                if (locBundle != null) {
                    cityCode = locBundle.getString("citycode");
                    desc = locBundle.getString("desc");
                }

				// Stored before forwarding, so getError and the address getters already reflect
				// this fix when LocationService handles the callback.
				mYunLocation = location;

                String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
                    + location.getPoi() + "米" + "\n定位方式:" + location.getProvider() + "\n城市编码:"
                    + cityCode + "\n位置描述:" + desc + "\n省:" + location.getProvince() + "\n市:"
                    + location.getCity() + "\n区(县):" + location.getDistrict() + "\n区域编码:"
                    +location.getAdCode());

                Log.i(TAG, "result = " + str);
                Log.i(TAG, "mResponseCallBack = " + mResponseCallBack);

                if (mResponseCallBack != null) {
                    try {
                    	// The listener receives the reduced copy from convert2Location, without
                    	// provider or accuracy.
                    	Location l = convert2Location(location);
                        mResponseCallBack.onLocationChanged(l);
                    } catch (Exception e) {
                        Log.e(TAG, "onLocationChanged e=", e);
                    }
                }
            }
            // 停止定位，释放资源
            stopLocation();
        }
    }

	@Override
	public void run() {

        // Runs on the main thread when posted by triggerUpdateLocation.
        triggerUpdateLocationInternal();
	}
}
