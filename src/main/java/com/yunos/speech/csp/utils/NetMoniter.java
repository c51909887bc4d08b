/*
 * Tracks Android network connectivity and tells listeners when it changes. start registers this
 * object as a receiver for connectivity broadcasts and checks the state at once, and each
 * broadcast runs update, which asks ConnectivityManager for the active network. The shared
 * connected flag is flipped with compareAndSet, so listeners hear onConnected or onDisconnected
 * only on a real change, not on every broadcast. stop must follow start to unregister the
 * receiver.
 */
package com.yunos.speech.csp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.speech.asr.internal.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetMoniter extends BroadcastReceiver implements INetMoniter {
    private static final String TAG = "MONITOR";

    private Context context;
    /**
     * Starts false, so the first update on a live network fires onConnected once.
     */
    private volatile AtomicBoolean connected;
    private List<NetStatusListener> listeners;

    public NetMoniter(Context cxt) {
        context = cxt;
        connected = new AtomicBoolean(false);
        listeners = new ArrayList<>();
    }

    @Override
    public boolean isConnected() {
        return connected.get();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        update();
    }

    private void update() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            L.d(TAG, "Network is connected");
            boolean oldValue = false;
            boolean newValue = true;
            // Swaps false to true; if the flag was already true the swap fails and no listener is
            // called again.
            if (connected.compareAndSet(oldValue, newValue)) {
                for (NetStatusListener listener : listeners) {
                    listener.onConnected();
                }
            }
        } else {
            // Reached when there is no active network or it is not connected; if the flag is
            // already false the swap fails, so nothing is logged or sent.
            boolean oldValue = true;
            boolean newValue = false;
            if (connected.compareAndSet(oldValue, newValue)) {
                L.d(TAG, "Network is unconnected");
                for (NetStatusListener listener : listeners) {
                    listener.onDisconnected();
                }
            }
        }
    }

    @Override
    public void start() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
        update();
    }

    @Override
    public void stop() {
        context.unregisterReceiver(this);
    }

    @Override
    public void addListener(NetStatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(NetStatusListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void clearListeners() {
        listeners.clear();
        listeners = null;
    }
}
