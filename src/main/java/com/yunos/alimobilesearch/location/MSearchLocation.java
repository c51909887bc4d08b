package com.yunos.alimobilesearch.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Locale;

/**
 * One way of locating the phone for search. Results go to the handler as MSG_LOCATE_RESULT with
 * arg1: 0 located, 1 timed out, 2 failed, 3 client connected. The last fix is kept as "lng,lat"
 * for the search urls.
 */
public abstract class MSearchLocation {
    public static final int MSG_LOCATE_RESULT = 0x10c;

    private static final String PREF = "alims_pref";
    private static final String KEY_LOCATION = "AliMS_Location";
    private static final String KEY_LOCATION_TIME = "AliMS_Location_Time";

    protected Context mContext;
    protected Handler mHandler;

    public MSearchLocation(Context context) {
        this(context, null);
    }

    public MSearchLocation(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public abstract boolean isConnected();

    public abstract void initialLocationClient();

    public abstract void removeLocationClient();

    public abstract void resumeLocateOperation();

    public abstract void pauseLocateOperation();

    public abstract void getAndSaveLastLocationRemote();

    protected void sendLocateResultMessage(int result) {
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_LOCATE_RESULT, result, 0).sendToTarget();
        }
    }

    /** Keeps a fix (taken at time, in ms) as the last location. */
    public static void setLocationStr(Context context, double latitude, double longitude, long time) {
        String loc = String.format(Locale.US, "%.6f,%.6f", longitude, latitude);
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOCATION, loc).putLong(KEY_LOCATION_TIME, time).apply();
    }

    /** The last fix as "lng,lat", or "" when the phone has not been located. */
    public static String getLastLocationLongLatStr(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return sp.getString(KEY_LOCATION, "");
    }
}
