/*
 * Charges traffic to Wi-Fi or mobile by listening for network changes. On each change it reads a
 * snapshot for uid from TrafficSource and credits the traffic since the previous snapshot to the
 * network that was active before the change, then remembers the new network. finish does the same
 * for the current network without a change; reset zeroes the counters first, so its snapshot
 * becomes a fresh baseline. The getters pass the accumulated totals straight through from
 * TrafficCounter.
 */
package com.taobao.statistic.librarys.traffic;

import android.content.Context;

import com.taobao.statistic.librarys.connection.ConnectionListener;
import com.taobao.statistic.util.StringUtil2;

/** 按网络类型（Wi-Fi / 移动网络）统计流量 */
public class TrafficMonitor implements ConnectionListener {

    /** 流量统计对象 */
    private TrafficCounter trafficCounter;

    /** 当前网络环境 */
    private String accessType = "";

    /**
     * Passed to TrafficSource.getTrafficItem for every snapshot; changing it between snapshots
     * makes the next delta compare counts read for different uids.
     */
    private int uid = 0;

    public TrafficMonitor() {
        this.trafficCounter = new TrafficCounter();
    }
    public void setUid(int aUid) {
        uid = aUid;
    }

    /**
     * 完成流量计数器数据收集，汇总统计环境、当前的每种环境的数据
     */
    public void finish() {
        TrafficItem tempNow = TrafficSource.getTrafficItem(uid);
        this.recordTraffic(false, accessType, tempNow);
    }

    /**
     * 重置本地流量统计数据
     */
    public void reset() {
        this.trafficCounter.clear();
        // The counter's baseline was just cleared, so this snapshot only sets the starting point
        // and adds no traffic.
        TrafficItem tempNow = TrafficSource.getTrafficItem(uid);
        this.recordTraffic(false, accessType, tempNow);
    }

    /**
     * 网络环境监听事件，主要负责，打点统计针对 3G、Wi-Fi 两种不同的统计情况
     */
    @Override
    public void onNetworkChanged(Context aContext, String aAccess,
                                 String aAccessSubType) {
        // 当前没有数据时不记录流量
        TrafficItem tempNow = TrafficSource.getTrafficItem(uid);
        if (tempNow != null) {

            // Traffic since the last snapshot belongs to the network in use before this change; on
            // the first event accessType is empty, and that recording only sets the baseline.
            if (!StringUtil2.isEmpty(accessType))
                this.recordTraffic(false, accessType, tempNow);
            else {
                this.recordTraffic(false, aAccess, tempNow);
            }
        }
        // Updated even when no snapshot was available, so the next change charges traffic to this
        // network.
        accessType = aAccess;
    }

    /**
     * 按网络类型记录流量
     */
    private void recordTraffic(boolean aIsPageFinish, String aAccess,
                               TrafficItem aTi) {
        // Before the first network event accessType is empty, so finish and reset record nothing.
        if (aTi == null || StringUtil2.isEmpty(aAccess))
            return;

        // Only the exact string "Wi-Fi" counts as Wi-Fi; any other non-empty access type is
        // charged as mobile.
        if (aAccess.equals("Wi-Fi")) {
            // Every call site in this class passes false, so this branch always runs.
            if (!aIsPageFinish) {
                this.trafficCounter.updateWifi(aTi);
            }
        } else

        {
            if (!aIsPageFinish) {
                this.trafficCounter.updateMobile(aTi);
            }
        }
    }

    /** 移动网络的总流量 */
    public long getMobileTotal() {
        return this.trafficCounter.getMobileTotal();
    }

    /** Wi-Fi 的总流量 */
    public long getWifiTotal() {
        return this.trafficCounter.getWifiTotal();
    }

    /** 移动网络的总rx流量 */
    public long getMobileRx() {
        return this.trafficCounter.getMobileRx();
    }

    /** 移动网络的总tx流量 */
    public long getMobileTx() {
        return this.trafficCounter.getMobileTx();
    }

    /** Wi-Fi 的总rx流量 */
    public long getWifiRx() {
        return this.trafficCounter.getWifiRx();
    }

    /** Wi-Fi 的总tx流量 */
    public long getWifiTx() {
        return this.trafficCounter.getWifiTx();
    }
}
