/*
 * Serves location from the platform's last known fixes, and startLocation calls the listener once,
 * synchronously, on the calling thread, whereas the AMap SDK delivers fixes asynchronously and
 * repeats them unless once-location is set.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the AMap location SDK's client. startLocation answers with the newest last known
 * location of the platform's LocationManager (network, then GPS, then passive in battery-saving
 * mode; GPS first otherwise), or with error code 12 when there is none.
 */
public class AMapLocationClient {

    private static String sApiKey;

    private final Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setApiKey(String key) {
        sApiKey = key;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        AMapLocationListener listener = mListener;
        if (listener != null) {
            listener.onLocationChanged(getLastKnownLocation());
        }
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        mListener = null;
    }

    public AMapLocation getLastKnownLocation() {
        Location best = null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            String[] providers = mOption.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                    ? new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                    : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
            for (String provider : providers) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission for or no such provider: try the next
                }
            }
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return failed;
        }
        return new AMapLocation(best);
    }
}
