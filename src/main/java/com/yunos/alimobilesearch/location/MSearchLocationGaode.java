/*
 * Implements MSearchLocation on the platform LocationManager's network provider.
 * initialLocationClient must run first: it fetches the manager and reports code 3, and until then
 * the other operations do nothing and isConnected is false. resumeLocateOperation registers this
 * object as the listener, each fix is stored through setLocationStr and reported as code 0, and
 * pauseLocateOperation unregisters it. removeLocationClient unregisters and then drops the
 * manager.
 */
package com.yunos.alimobilesearch.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yunos.alimobilesearch.util.L;

/**
 * Locating through the platform's network location provider (where no YunOS location service is
 * there to ask).
 */
public class MSearchLocationGaode extends MSearchLocation implements LocationListener {
    /**
     * Minimum time between updates asked of the provider, in milliseconds (20 s).
     */
    private static final long INTERVAL_MILLIS = 20000;
    private LocationManager mLocationManager;

    public MSearchLocationGaode(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public boolean isConnected() {
        return mLocationManager != null;
    }

    @Override
    public void initialLocationClient() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            // MSearchLocationHelper's handler answers code 3 by saving the last fix and, while
            // resumed, calling resumeLocateOperation.
            sendLocateResultMessage(3);
        }
    }

    @Override
    public void removeLocationClient() {
        // Unregisters before dropping the manager, since once the field is null there is no way
        // left to call removeUpdates.
        pauseLocateOperation();
        mLocationManager = null;
    }

    @Override
    public void resumeLocateOperation() {
        if (mLocationManager == null) {
            return;
        }
        try {
            // Minimum distance 0 means only the 20 s interval throttles updates; callbacks arrive
            // on the main looper.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, INTERVAL_MILLIS, 0, this,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            L.i("network location not available: " + e);
            // SecurityException means the location permission is missing and
            // IllegalArgumentException that the provider does not exist; the helper answers any
            // code but 3 by pausing.
            sendLocateResultMessage(2);
        }
    }

    @Override
    public void pauseLocateOperation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void getAndSaveLastLocationRemote() {
        if (mLocationManager == null) {
            return;
        }
        try {
            Location last = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                // Keeps the fix's own time, so an old cached fix is saved with its age.
                setLocationStr(mContext, last.getLatitude(), last.getLongitude(), last.getTime());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            L.i("no last location: " + e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stamps the fix with the time it arrived, not location.getTime().
        setLocationStr(mContext, location.getLatitude(), location.getLongitude(), System.currentTimeMillis());
        sendLocateResultMessage(0);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
