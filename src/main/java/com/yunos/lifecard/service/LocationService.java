/*
 * Android bound service that hands device location to clients over an AIDL binder and passes the
 * actual positioning to one of two backends chosen at creation. onCreate uses the system backend
 * when package "com.yunos.lbs" is installed at version code 113 or later, otherwise the AMap-based
 * one. It registers itself as the backend's listener and starts the backend's initialisation on a
 * new thread. Backend fixes arrive in onLocationChanged, are cached in mLocation and forwarded to
 * the one registered remote callback. Binder calls read that cache, refresh it from the backend
 * once it reports ready, and start a new request when no fix exists or the last one is over ten
 * minutes old.
 */
package com.yunos.lifecard.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.yunos.lifecard.ILifeCenterLocationResponse;
import com.yunos.lifecard.ILifeCenterLocationService;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

/**
 * Implements ILocationListener so that whichever backend is chosen reports its fixes back through
 * onLocationChanged.
 */
public class LocationService extends Service implements ILocationListener {

	private static final String TAG = LocationService.class.getSimpleName();
	public static final String PACKAGE_NAME = "com.yunos.lifecard";
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000); updateLocation compares the age of
     * the last accepted fix against it.
     */
    private static final int LOCATION_VALID_TIMEOUT = 10 * 60 * 1000;

    /**
     * One binder instance is returned to every client from onBind, so all clients share this
     * service's fields.
     */
    private final ILifeCenterLocationService.Stub mBinder = new LocationServiceQueryImpl();
    /**
     * Holds a single remote callback: each requestLocationUpdate replaces it, and
     * removeLocationUpdate leaves it set.
     */
    ILifeCenterLocationResponse mResponseCallBack = null;

    int minDistance = 50; // 更新的最小距离(单位米) minDistance
    long minTime = 0; // 最小时间更新(单位毫秒)0s
    /**
     * Written only in onLocationChanged. Until then it is 0, so updateLocation treats any fix read
     * from the backend before that as stale.
     */
    private long mLastLocationTime = 0; // 上次定位时间
    /**
     * Shared cache of the latest fix, written both by backend callbacks and by binder calls that
     * pull the backend's last location.
     */
    private Location mLocation;// 上次定位结果
    protected LocationManager mLocationManager;
    private ILocationService mLocationClient = null;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "LocationService onBind");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "LocationService onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless it
        // is started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "LocationService onCreate !");
        initLocation();
        super.onCreate();
    }

    /**
     * The result is true only when the package is present with versionCode of at least 113. A
     * missing package (null info) or an older one gives false, e.g. 112 gives false and 113 gives
     * true.
     */
    private boolean isYunosLocation() {
        boolean install = false;
        // 优先yunos 系统的
        PackageInfo info = Utils.getPackageInfo(this, "com.yunos.lbs");
        if (info != null) {
            if (info.versionCode >= 113) {
                install = true;
            } else {
                install = false;
            }
        }

        Log.d(TAG, "isYunosLocation : " + install);
        return install;
    }

    private void initLocation() {
        Log.d(TAG, "initLocation");

        if (isYunosLocation()) {
            mLocationClient = new LocationServiceYunos(getBaseContext());
        } else {
            mLocationClient = new LocationServiceAmap(getBaseContext());
        }

        // Both branches above assign a backend, so this check only guards the callback
        // registration and the thread start.
        if (mLocationClient != null) {
            mLocationClient.setCallback(this);
            // The backend initialises on its own thread, so onCreate returns before it is ready
            // and every read of its fix must check isReady first.
            new Thread(initLocationRunnable).start();
        }

        Log.i(TAG, "GeoLocation got mLocationClient= " + mLocationClient);
    }

	/**
	 * The runnable reads mLocationClient when it runs, after initLocation has already assigned it.
	 */
	Runnable initLocationRunnable = new Runnable() {
		
		@Override
		public void run() {
            mLocationClient.initLocation(getBaseContext());
		}
	};

    @Override
    public void onDestroy() {
        Log.d(TAG, "LocationService onDestroy");
        // initLocation assigns mLocationClient on both branches, so it is set by the time
        // onDestroy runs.
        mLocationClient.releaseLocation();
        super.onDestroy();
    }

    /**
     * Reads the backend's fix only once it reports ready, but a missing or stale fix starts a new
     * request even before that, so a failed first fix is tried again.
     */
    private void updateLocation() {
        if (mLocationClient == null) {
            return;
        }
        if (mLocationClient.isReady()) {
            mLocation = mLocationClient.getLastLocation();
        }
        if (mLocation != null) {
            Log.d(TAG, "updateLocation last location = " + mLocation.getTime());
        }

        // Stale example: a fix accepted at t=0 ms with now at 600001 ms gives 600001 > 600000, so
        // a new request starts. Math.abs also counts a clock set backwards as age.
        if (mLocation == null || Math.abs(mLastLocationTime - System.currentTimeMillis()) > LOCATION_VALID_TIMEOUT) {
            Log.d(TAG, "updateLocation re request location ");
            // 上次定位过期时间,重新定位,并刷新UI
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged location =" + location);
        
        // A fix is accepted only when it is non-null and the backend's getError reports 0. The
        // Yunos backend takes that code from its last stored result, and the AMap backend always
        // returns 0.
        if (location != null && mLocationClient.getError() == 0) {
        	mLocation = location;
        	Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            String cityCode = "";
            String desc = "";
            
            // citycode and desc start empty and take whatever the extras bundle holds, possibly
            // null; they appear only in the log line below.
            Bundle locBundle = location.getExtras();
            if (locBundle != null) {
                cityCode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");
            }

            // The acceptance time, not the fix's own getTime, drives the staleness check in
            // updateLocation.
            mLastLocationTime = System.currentTimeMillis();
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
                    + location.getAccuracy() + "米" + "\n定位方式:" + location.getProvider() + "\n城市编码:"
                    + cityCode + "\n位置描述:" + desc + "\n省:" + mLocationClient.getProvince() + "\n市:"
                    + mLocationClient.getCity() + "\n区(县):" + mLocationClient.getArea());

            Log.i(TAG, "result = " + str);
            Log.i(TAG, "mResponseCallBack = " + mResponseCallBack);
            // A RemoteException from the client is logged and the callback stays registered.
            if (mResponseCallBack != null) {
                try {
                    mResponseCallBack.onLocationChanged(location);
                } catch (RemoteException e) {
                    Log.e(TAG, "onLocationChanged e=", e);
                }
            }
        }
        
    }

    /**
     * Binder implementation; every method reads or writes the enclosing service's fields.
     */
    class LocationServiceQueryImpl extends ILifeCenterLocationService.Stub {

    	/**
    	 * Registers the callback and immediately delivers the last known location, if any.
    	 */
        @Override
        public void requestLocationUpdate(ILifeCenterLocationResponse responseCallBack) {
            Log.d(TAG, "LocationService requestLocationUpdate responseCallBack=" + responseCallBack);
            mResponseCallBack = responseCallBack;

        	// Pulls the backend's fix only once it is ready; otherwise the value cached earlier is
        	// delivered.
        	if (mLocationClient != null && mLocationClient.isReady()) {
        		mLocation = mLocationClient.getLastLocation();
        	}

        	if (mLocation != null) {
                try {
                    mResponseCallBack.onLocationChanged(mLocation);
                } catch (RemoteException e) {
                    Log.e(TAG, "LocationService requestLocationUpdate e=", e);
                }
            }
        }

        @Override
        public void removeLocationUpdate() {

        	// Stops the backend's request but leaves mResponseCallBack registered.
        	if (mLocationClient != null && mLocationClient.isReady()) {
        		mLocationClient.stopLocation();
        	}
        }

        @Override
        public Location getLastLoction() {
            Log.d(TAG, "LocationService getLastLoction aMapLocation=" + mLocation);

        	// updateLocation may start a request whose result arrives later through
        	// onLocationChanged, so this call returns the current cache, which may be null.
        	updateLocation();

        	if (mLocationClient != null && mLocationClient.isReady()) {
        		mLocation = mLocationClient.getLastLocation();
        	}

            return mLocation;
        }

        @Override
        public String getArea() throws RemoteException {
            Log.d(TAG, "LocationService getArea mLocation=" + mLocation);
            String area = null;
            // Address parts come from the backend's last accepted result, not from mLocation, and
            // are null while the backend has none.
            if (mLocationClient != null) {
                area = mLocationClient.getArea();
            }
            return area;
        }

        @Override
        public String getCity() {
            Log.d(TAG, "LocationService getCity mLocation=" + mLocation);
            String city = null;
            if (mLocationClient != null) {
                city = mLocationClient.getCity();
            }
            return city;
        }

        @Override
        public String getProvince() {
            Log.d(TAG, "LocationService getProvince mLocation=" + mLocation);
            String province = null;
            if (mLocationClient != null) {
                province = mLocationClient.getProvince();
            }
            return province;
        }
    }
}
