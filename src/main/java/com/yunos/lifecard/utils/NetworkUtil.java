/*
 * Answers connectivity questions through the system ConnectivityManager and opens the wireless
 * settings screen. Both checks get the manager from getManager, which returns null for a null
 * context, and each treats a missing manager as no connection instead of throwing.
 * NetWorkStateCallback is a one-method interface for handing a boolean network state to a
 * listener.
 */
package com.yunos.lifecard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state helpers.
 */
public class NetworkUtil {

    /**
     * Told whether the network is available.
     */
    public interface NetWorkStateCallback {
        void onCallback(boolean value);
    }

    /**
     * True when any network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = getManager(context);
        if (cm == null) {
            return false;
        }
        // Every known network is scanned, not just the active one, so a connected mobile link is
        // enough even when Wi-Fi is off; the first CONNECTED entry ends the search.
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the active network is a connected Wi-Fi.
     */
    public static boolean isWifiType(Context context) {
        ConnectivityManager cm = getManager(context);
        // Only the active network is checked, so a Wi-Fi link that is not the active one gives
        // false.
        return cm != null && isWifiType(cm.getActiveNetworkInfo());
    }

    public static boolean isWifiType(NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Opens the system's network settings.
     */
    public static void forwardNetworkSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets startActivity work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static ConnectivityManager getManager(Context context) {
        if (context == null) {
            return null;
        }
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
