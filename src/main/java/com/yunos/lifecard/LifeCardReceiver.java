/*
 * Lazily created singleton that tracks network availability, Wi-Fi connection and wired-headset
 * state. Its constructor registers for connectivity and headset-plug broadcasts on the application
 * context of CardManager's home context, then seeds the flags. onReceive refreshes the flags;
 * connectivity changes also notify every NetworkListener, while headset changes notify no one.
 * releaseInstance unregisters the receiver and drops the singleton so the next getInstance builds
 * a fresh one. If the home context is null at construction, nothing is registered and every flag
 * stays false.
 */
package com.yunos.lifecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.yunos.lifecard.cardmanager.CardManager;

import java.util.ArrayList;
import java.util.List;

public class LifeCardReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    private boolean mAvailable = false;
    private boolean mIsWifi = false;
    private boolean isHeadSet = false;
    private Context mContext;

    /**
     * invoke walks this list directly, so listeners must not add or remove listeners from inside
     * onNetworkChanged. Adding the same listener twice makes it fire twice.
     */
    private List<NetworkListener> mNetworkListeners = new ArrayList<LifeCardReceiver.NetworkListener>();

    private static LifeCardReceiver sInstance;

    private LifeCardReceiver() {
        Context homeContext = CardManager.getInstance().getHomeContext();
        if (homeContext != null) {
            // The receiver is registered on the application context, which outlives any activity
            // that might be the home context.
            mContext = homeContext.getApplicationContext();
            IntentFilter mNetworkIntentFilter = new IntentFilter();
            mNetworkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听网络变化 android.net.conn.CONNECTIVITY_CHANGE
            mNetworkIntentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
            mContext.registerReceiver(this, mNetworkIntentFilter);

            // Seeding here makes the getters return real values before the first broadcast
            // arrives.
            resetNetworkStatus(mContext);
            resetHeadSetStatus(mContext);
        }
    }

    public static LifeCardReceiver getInstance() {
        if (sInstance == null) {
            // Double-checked creation ensures that threads racing on the first call build only one
            // instance.
            synchronized (LifeCardReceiver.class) {
                if (sInstance == null) {
                    sInstance = new LifeCardReceiver();
                }
            }
        }
        return sInstance;
    }

    public static void releaseInstance() {
        if (sInstance != null) {
            // Clearing sInstance means the next getInstance registers a new receiver.
            sInstance.destroy();
            sInstance = null;
        }
    }

    private void destroy() {
        if (mContext != null) {
            mContext.unregisterReceiver(this);
        }
    }

    public boolean isNetworkAvailable() {
        return mAvailable;
    }

    public boolean isWifi() {
        return mIsWifi;
    }

    public boolean isHeadSet() {
        return isHeadSet;
    }

    public void addListener(NetworkListener listener) {
        mNetworkListeners.add(listener);
    }

    public void removeListener(NetworkListener listener) {
        mNetworkListeners.remove(listener);
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean available, boolean isWifi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive action : " + intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            resetNetworkStatus(context);
            Log.d(TAG, "onReceive mAvailable : " + mAvailable);
            invoke();
        } else if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The headset-plug "state" extra is 0 for unplugged and 1 for plugged. Any other value
            // leaves the flag unchanged, and no listener is notified.
            int state = intent.getIntExtra("state", 0);
            if (state == 0) {
                isHeadSet = false;
            } else if (state == 1) {
                isHeadSet = true;
            }
        }
    }

    private void resetNetworkStatus(Context context) {
        try {
            // Both flags are reset first, so an exception below leaves them reporting no network.
            mIsWifi = false;
            mAvailable = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 监听Wifi状态
            NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A connected Wi-Fi network sets both flags. Otherwise any network in CONNECTED state
            // marks the device available but not Wi-Fi; for example, mobile data alone gives
            // available true and Wi-Fi false.
            if (mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) {
                mIsWifi = true;
                mAvailable = true;
            } else {
                NetworkInfo[] netInfos = connectivityManager.getAllNetworkInfo();
                if (netInfos != null) {
                    for (int i = 0; i < netInfos.length; i++) {
                        if (netInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                            mAvailable = true;
                            break;
                        }
                    }
                }
                AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The headset flag is refreshed only on the non-Wi-Fi path; the constructor's
                // resetHeadSetStatus covers the Wi-Fi case at startup.
                isHeadSet = localAudioManager.isWiredHeadsetOn();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed in setNetworStatus : " + e.getMessage());
        }
    }

    private void resetHeadSetStatus(Context context) {
        try {
            AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            isHeadSet = localAudioManager.isWiredHeadsetOn();
        } catch (Exception e) {
            Log.e(TAG, "Failed in setNetworStatus : " + e.getMessage());
        }
    }

    private void invoke() {
        for (NetworkListener listener : mNetworkListeners) {
            // Every listener receives the flags just recomputed by resetNetworkStatus.
            listener.onNetworkChanged(mAvailable, mIsWifi);
        }
    }

}
