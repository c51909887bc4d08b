/*
 * Tracks the device's network state as a two-string pair read from NetworkUtil2 and calls every
 * registered ConnectionListener when that pair changes. init seeds the remembered pair and
 * notifies listeners at once, so listeners added before init receive an initial callback.
 * onReceive then compares each new pair with the remembered one and notifies only on a difference.
 */
package com.taobao.statistic.librarys.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.statistic.util.NetworkUtil2;

import java.util.Vector;

/**
 * 对系统网络状态进行监听，一旦发生系统网络状态变化则通知注册在案的监听者，根据最新的网络网络状态进行 相应的响应。
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private Vector<ConnectionListener> listeners = new Vector<ConnectionListener>();

    private String[] lastNetworkInfo = null;

    /**
     *
     * @return 返回本身便于链式调用
     */
    public ConnectionChangeReceiver addListener(ConnectionListener aListener) {
        // Null and already-registered listeners are ignored; contains compares with equals, so a
        // listener is never called twice per change.
        if (aListener != null && !listeners.contains(aListener))
            this.listeners.add(aListener);
        return this;
    }

    public void init(Context aContext)
    {
        if (aContext == null)
            return ;
        // Unlike onReceive, init does no comparison: it overwrites the remembered pair and
        // notifies whenever the state is non-null.
        this.lastNetworkInfo = NetworkUtil2.getNetworkState(aContext);
        if (this.lastNetworkInfo != null) {
            for (ConnectionListener listener : listeners) {
                listener.onNetworkChanged(aContext, this.lastNetworkInfo[0], this.lastNetworkInfo[1]);
            }
        }
    }


    @Override
    public synchronized void onReceive(Context aContext, Intent aIntent) {
        // Losing the network leaves lastNetworkInfo untouched, so reconnecting to the same type
        // and subtype raises no callback.
        if (aContext == null || !NetworkUtil2.isNetworkAvailable(aContext))
            return;

        String[] networkInfo = NetworkUtil2
                .getNetworkState(aContext);
        if (networkInfo == null)
            return;
        if (this.lastNetworkInfo != null
                && this.lastNetworkInfo[0].equals(networkInfo[0])
                && this.lastNetworkInfo[1].equals(networkInfo[1])) {
            // 网络状态未发生改变，不用通知监听user
            return;
        }
        for (ConnectionListener listener : listeners) {
            listener.onNetworkChanged(aContext, networkInfo[0],
                    networkInfo[1]);
        }

        // Stored only after every listener returns; if one throws, the old pair stays and the next
        // broadcast notifies again.
        lastNetworkInfo = networkInfo;
    }
}
