/*
 * Gives callers a location and province, city and area names, taken from a location service that
 * this class binds to and kept behind one shared instance. Construction binds the service, and
 * onServiceConnected stores the proxy and wakes any thread blocked in the Sync methods on mLock.
 * getLastBestLocation with a listener registers mResponse with the service at most once. It then
 * either posts a known location to the listener on mHandler or schedules run() as an 8-second
 * timeout that posts null. Each listener waits in a copy-on-write list and is removed after its
 * first delivery.
 */
package com.yunos.lifecard.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.yunos.lifecard.ILifeCenterLocationResponse;
import com.yunos.lifecard.ILifeCenterLocationService;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeoLocation implements Runnable {
    private static final String TAG = GeoLocation.class.getSimpleName();
    /**
     * Binder callback that the service calls with new fixes. Only non-null fixes replace the cache
     * in mLastLocation, but the raw argument, which may be null, is what gets posted to every
     * waiting listener, newest first.
     */
    private class Response extends ILifeCenterLocationResponse.Stub {
        @Override
        public void onLocationChanged(Location location) throws RemoteException {
            if (location != null){
                GeoLocation.this.mLastLocation = location;
            }
            Log.d(TAG, "onLocationChanged : " + mLastLocation);
            // The snapshot fixes which listeners get a post; each posted runnable checks again
            // that its listener is still registered before calling it.
            List<LocationListener> listeners = new ArrayList<LocationListener>(mLocationListeners);
            int size = listeners.size();
            if(size >= 1){
                for(int i = (size - 1); i >= 0; i--) {
                    postUICallback(location,listeners.get(i));
                }
            }
        }
    }

    public static final String LOCATION_SERVICE_NAME = "com.yunos.lifecard.service.LocationService";
    public static final String LOCATION_SERVICE_ACTION = "com.yunos.lifecard.action.StartLocationService";

    /**
     * Connection callbacks for the bind made in bindLocationService. A connect assigns mService
     * under mLock and calls notifyAll, which releases callers waiting in getLastBestLocationSync
     * or getCitySync. A disconnect only clears mService, so later calls rebind or fall back to the
     * caches.
     */
    private class LocationServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            mService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            synchronized (mLock) {
                mService = ILifeCenterLocationService.Stub.asInterface(service);
                mLock.notifyAll();
            }
            Log.d(TAG, "onServiceConnected service = " + service);

        }
    }

    protected LocationManager locationManager;

    /**
     * A null value means not connected; the getters then rebind or answer from the cached fields.
     */
    private ILifeCenterLocationService mService = null;
    /**
     * Listeners waiting for one delivery. The copy-on-write list lets the binder thread iterate
     * while handler callbacks remove entries, without a ConcurrentModificationException.
     */
    protected List<LocationListener> mLocationListeners = new CopyOnWriteArrayList<LocationListener>();
    private LocationServiceConnection mServiceConn = new LocationServiceConnection();
    private Response mResponse = new Response();

    //8秒超时
    private static final int LOCATION_TIMEOUT = 8000;
    /**
     * All listener callbacks and the timeout run on this handler. While it is null, postUICallback
     * and the timeout post nothing, until createHandler sets it again.
     */
    private Handler mHandler = null;
    private Location mLastLocation = null;
    private static GeoLocation instance = null;
    private String mProvince = null;
    private String mCity = null;
    private String mArea = null;

    /**
     * Set once mResponse is registered with the service; only run() clears it.
     */
    private boolean isRegisterLocationResponse = false;
    private Object mLock = new Object();

    /**
     * Makes unBindLocationService call unbindService once per bind; bindLocationService clears it.
     */
    private boolean mIsRequestUnBindService;
    protected Context mContext;
    protected static String SINGLE_LOCATION_UPDATE_ACTION = "com.yunos.lifecard.SINGLE_LOCATION_UPDATE_ACTION";

    /**
     * Binding is asynchronous, so mService stays null until onServiceConnected runs.
     */
    public GeoLocation(Context context) {
        mContext = context;
        createHandler();
        bindLocationService();
        mIsRequestUnBindService = false;

    }

    /**
     * The single instance holds the application context, not the caller's context, and the
     * argument is ignored after the first call. Each call restores a handler that
     * releaseActivityReference dropped.
     */
    public synchronized static GeoLocation getInstance(Context context) {
        if(instance == null) {
            instance = new GeoLocation(context.getApplicationContext());
        }
        instance.createHandler();
        return instance;
    }

    /**
     * This unbinds unless an unbind was already requested since the last bind.
     */
    public static void releaseInstance() {
        if(instance != null) {
            instance.unBindLocationService();
            // Clearing the field makes the next getInstance build a new instance, which binds
            // again.
            instance = null;
        }
    }

    /**
     * Runnables that were already posted still run, but their listener is no longer in the list,
     * so they only log.
     */
    public void releaseActivityReference(){
        mHandler = null;
        mLocationListeners.clear();
    }

    /**
     * Prefers the shared handler from CardManager and falls back to a new handler on the main
     * looper.
     */
    public final void createHandler() {
        if(mHandler == null) {
            mHandler = CardManager.getInstance().getHandler();
            if(mHandler == null){
                mHandler = new Handler(mContext.getMainLooper());
            }
        }
    }

    /**
     * Binds by action, limited to this app's package, and re-arms unBindLocationService.
     */
    private void bindLocationService() {
        Log.d(TAG, "bindLocationService, start");

        Intent intent = new Intent()
                .setAction(LOCATION_SERVICE_ACTION);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // A service intent must be explicit from Android 5 on.
            intent.setPackage(mContext.getPackageName());
        }

        mContext.bindService(intent,
                mServiceConn, Context.BIND_AUTO_CREATE);
        mIsRequestUnBindService = false;


    }

    /**
     * Unbinds even if the connection has not completed or was lost.
     */
    public void unBindLocationService() {
        // Also runs when the connection never completed, because the bind itself was registered.
        if(!mIsRequestUnBindService) {
            mContext.unbindService(mServiceConn);
            mIsRequestUnBindService = true;
            mService = null;
        }
    }

    /*
     * get the best known location
     * @param minDistance
     * @param minTime
     * @param locationListener the location changed listener
     */
    public Location getLastBestLocation(int minDistance, long minTime, LocationListener locationListener) {

        // Takes the service's location, or the cached one if the service has none. If a location
        // is known and a listener is given, it is posted to that listener; otherwise the timeout
        // is scheduled. The listener is added near the end of this method, and the posted runnable
        // only delivers to listeners that are in mLocationListeners.
        Location location = null;
        try {
            if(mService != null) {
                // Locks on the proxy so that two callers cannot both register mResponse.
                synchronized (mService) {
                    // The response is registered at most once until run() calls
                    // removeLocationUpdate, which resets the flag.
                    if (!isRegisterLocationResponse) {
                        mService.requestLocationUpdate(mResponse);
                        isRegisterLocationResponse = true;
                    }
                }
                location = mService.getLastLoction();

                Log.d(TAG, "getLastBestLocation from service location=" + location);

                //如果mService没有获取到location，则取缓存的location
                if(location == null) {
                    Log.d(TAG, "mService.getLastLoction is null, refetch location from cache mLastLocation!");
                    location = mLastLocation;
                }
                Log.d(TAG, "getLastBestLocation after cache location=" + location);


                // A timeout is still scheduled when a location exists but no listener was passed.
                if (location != null && locationListener != null)
                    postUICallback(location, locationListener);
                else {
                    Log.d(TAG, "getLastBestLocation set timeout ");
                    if(mHandler != null){
                        // After 8000 ms, run() acts only if no Response callback has cached a
                        // location by then.
                        mHandler.postDelayed(this, LOCATION_TIMEOUT);
                    }
                }
            } else {
                // With no proxy the method returns null, but the listener is still queued, so a
                // later Response callback can serve it.
                Log.d(TAG, "getLastBestLocation.mService is null!!!, binding location service....");
                bindLocationService();
            }


            if (locationListener != null && !mLocationListeners.contains(locationListener)) {
                mLocationListeners.add(locationListener);
            }
        } catch (RemoteException e) {
            // Dropping the proxy makes the next call rebind. The exception skips the listener
            // registration below.
            mService = null;
            Log.e(TAG, "getLastBestLocation(int minDistance, long minTime, LocationListener locationListener) RemoteException",e);
        }

        return location;
    }

    /**
     * Blocks until the service connects, waiting at most once. It must not be called on the main
     * thread, where ServiceConnection callbacks are delivered, or the notify would never come.
     */
    public Location getLastBestLocationSync(int minDistance, int minTime) {
        synchronized(mLock) {
            if(mService == null) {
                try {
                    //等待连通service
                    mLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "getLastBestLocationSync.InterruptedException: ", e);
                }
            }
        }
        return getLastBestLocation(minDistance, minTime);
    }

    /**
     * Variant with no listener, no registration and no timeout. A missing proxy starts a rebind,
     * and a null result falls back to mLastLocation.
     */
    public Location getLastBestLocation(int minDistance, long minTime) {
        Location location = null;

        try {
            if(mService != null) {
                location = mService.getLastLoction();

            } else {
                bindLocationService();
            }
        } catch (RemoteException e) {
            mService = null;
            Log.e(TAG, "getLastBestLocation(int minDistance, long minTime) RemoteException ",e);
        }

        if(location == null) {
            location = mLastLocation;
            Log.d(TAG, "getLastBestLocation from cache " + location);
        }


        return location;
    }

    /**
     * A non-null value from the service refreshes mProvince. The cached value is returned only
     * once some Response callback has stored a location, so before then a failing service gives
     * null.
     */
    public String getProvince(){
        String province = null;
        try {
            if(mService != null){
                province = mService.getProvince();
                //update province string value
                if(province != null) mProvince = province;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getProvince RemoteException",e);
        }

        if(province == null ){
            if(mLastLocation != null) {
                //read last
                province = mProvince;
                Log.d(TAG, "getProvince from cache");
            }
        }

        Log.d(TAG, "getProvince mLastLocation= " + mLastLocation + " get getProvince ="+ province);

        return province;
    }

    /**
     * Same wait as getLastBestLocationSync, then the same lookup as getCity.
     */
    public String getCitySync() {
        synchronized(mLock) {
            if(mService == null) {
                try {
                    //等待连通service
                    mLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "getCitySync.InterruptedException: ", e);
                }
            }
        }
        return getCity();
    }

    /**
     * Same fallback rule as getProvince, using mCity.
     */
    public String getCity(){
        String city = null;
        try {
            if(mService != null){
                city = mService.getCity();
                //update city string value
                if(city != null) mCity = city;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getCity RemoteException",e);
        }

        if(city == null){
            if(mLastLocation != null) {
                //read last
                city = mCity;
                Log.d(TAG, "getCity from cache");
            }
        }

        Log.d(TAG, "getArea mLastLocation= " + mLastLocation + " get city ="+ city);

        return city;
    }

    /**
     * Same fallback rule as getProvince, using mArea.
     */
    public String getArea(){
        String area = null;
        try {
            if(mService != null){
                area = mService.getArea();
                //update area string value
                if(area != null) {
                    mArea = area;
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getCity RemoteException",e);
        }
        if(area == null){
            if(mLastLocation != null){
                //read last
                area = mArea;
                Log.d(TAG, "getArea from cache");
            }
        }
        Log.d(TAG, "getArea location = " + mLastLocation + " get getArea ="+ area);

        return area;
    }

    /*
     * @param location get location obj
     * @param locationListener get the locationListener obj
     */
    public void postUICallback(final Location location, final LocationListener locationListener) {
        // Run the code on UI thread
        if (mHandler != null)
            mHandler.postDelayed(new Runnable() {

                // One-shot delivery: the listener is called only if it is still registered and is
                // then removed, so each registration hears one location, or null on timeout. With
                // no handler nothing is posted, and the listener stays queued.
                public void run() {
                    if(mLocationListeners.contains(locationListener)) {
                        locationListener.onLocationChanged(location);
                        mLocationListeners.remove(locationListener);

                    }else{
                        Log.d(TAG, "postUICallback  NO locationlistener !");
                    }
                }
            }, 0);
    }


    @Override
    public void run() {
        // Acts only when no Response callback has cached a location. It stops updates, clears the
        // flag so the next getLastBestLocation registers again, and posts null to each queued
        // listener.
        if (mLastLocation == null) {
            try {
                if(mService != null) {
                    mService.removeLocationUpdate();
                    isRegisterLocationResponse = false;
                }

            } catch (RemoteException e) {
                Log.e(TAG, "removeLocationUpdate RemoteException",e);
            }

            Log.d(TAG, "GeoLocation location timeout");
            int size = mLocationListeners.size();
            if(size >= 1) {
                for(int i = (size - 1); i >= 0; i--) {
                    postUICallback(null, mLocationListeners.get(i));
                }
            }
        }
    }

    /**
     * Joins longitude, latitude, altitude and fix time with '*'. For example, 120.5, 30.25, 0 and
     * 1000 give "120.500000*30.250000*0.000000*1000" in a locale that uses '.' as the decimal
     * separator.
     */
    public static String getLocStr(Location loc){
        if(loc != null){
            return String.format(Locale.getDefault(), "%f*%f*%f*%d", loc.getLongitude(), loc.getLatitude(), loc.getAltitude(), loc.getTime());
        }else {
            return null;
        }
    }


}
