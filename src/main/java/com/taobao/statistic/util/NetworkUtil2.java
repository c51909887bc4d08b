package com.taobao.statistic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the tracking library.
 */
public class NetworkUtil2 {

    public static final String WIFI = "Wi-Fi";
    public static final String MOBILE = "2G/3G";
    public static final String UNKNOWN = "Unknown";

    private NetworkUtil2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * {access type, subtype}: access "Wi-Fi" for Wi-Fi, "2G/3G" for mobile data, "Unknown" for
     * none or any other network; the subtype is the network's subtype name or "Unknown".
     */
    public static String[] getNetworkState(Context context) {
        String[] state = {UNKNOWN, UNKNOWN};
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return state;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            state[0] = WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            state[0] = MOBILE;
            String sub = info.getSubtypeName();
            if (sub != null && sub.length() > 0) {
                state[1] = sub;
            }
        }
        return state;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
