package com.taobao.statistic.librarys.traffic;

import android.net.TrafficStats;

/**
 * Bytes sent and received so far by an app (uid), from TrafficStats.
 */
public class TrafficSource {

    private TrafficSource() {
    }

    /** null when the platform does not count traffic for the uid. */
    public static TrafficItem getTrafficItem(int uid) {
        long tx = TrafficStats.getUidTxBytes(uid);
        long rx = TrafficStats.getUidRxBytes(uid);
        if (tx == TrafficStats.UNSUPPORTED || rx == TrafficStats.UNSUPPORTED) {
            return null;
        }
        TrafficItem item = new TrafficItem();
        item.setTxBytes(tx);
        item.setRxBytes(rx);
        return item;
    }
}
