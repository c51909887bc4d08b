/*
 * Builds running upload and download totals, kept apart for mobile and Wi-Fi, from a stream of
 * cumulative traffic snapshots. Each update subtracts the previous snapshot from the new one, adds
 * the difference to the chosen network's bucket, then keeps the new snapshot as the baseline. Both
 * update paths share one baseline, so the caller decides which network an interval is charged to.
 * Every method locks on this instance.
 */
package com.taobao.statistic.librarys.traffic;

public class TrafficCounter {

	private TrafficItem mobileCounter = null;
	private TrafficItem wifiCounter = null;
	/**
	 * Baseline snapshot for the next delta, shared by updateMobile and updateWifi; null means the
	 * next update only records a baseline.
	 */
	private TrafficItem lastItem = null;

	public TrafficCounter() {
		this.mobileCounter = new TrafficItem();
		this.wifiCounter = new TrafficItem();
	}

	/**
	 * 某一网络环境下的总字节数
	 */
	public synchronized long getMobileTotal() {
		return mobileCounter != null ? mobileCounter.getTotalBytes() : 0;
	}

	/**
	 * 某一网络环境下的总字节数
	 */
	public synchronized long getWifiTotal() {
		return wifiCounter != null ? wifiCounter.getTotalBytes() : 0;
	}

	/**
	 * 移动网络环境下下载字节数
	 */
	public synchronized long getMobileRx() {
		return mobileCounter != null ? mobileCounter.getRxBytes() : 0;
	}

	/**
	 * 移动网络环境下上传字节数
	 */
	public synchronized long getMobileTx() {
		return mobileCounter != null ? mobileCounter.getTxBytes() : 0;
	}

	/**
	 * 无线环境下下载字节数
	 */
	public synchronized long getWifiRx() {
		return wifiCounter != null ? wifiCounter.getRxBytes() : 0;
	}

	/**
	 * 无线网络环境下上传字节数
	 */
	public synchronized long getWifiTx() {
		return wifiCounter != null ? wifiCounter.getTxBytes() : 0;
	}

	/**
	 * 根据当前的网络流量计数变化计算移动流量,同时更新环境数据
	 */
	public void updateMobile(TrafficItem pTrafficItem) {
		synchronized (this) {
			if (pTrafficItem == null)
				return;
			// The first snapshot after construction or clear adds nothing; it only becomes the
			// baseline.
			if (lastItem != null) {
				long tempInDelta = pTrafficItem.getRxBytes()
						- lastItem.getRxBytes();
				long tempOutDelta = pTrafficItem.getTxBytes()
						- lastItem.getTxBytes();
				// Both deltas must be positive: with rx up 500 but tx unchanged, or a counter that
				// went backwards, the whole interval is discarded.
				if (tempOutDelta > 0 && tempInDelta > 0) {
					// Adds the delta to the earlier total: rx 1000 then 1500
					// adds 500.
					this.mobileCounter.setRxBytes(this.mobileCounter.getRxBytes() + tempInDelta);
					this.mobileCounter.setTxBytes(this.mobileCounter.getTxBytes() + tempOutDelta);
				}
			}
			// The baseline advances even when the delta was discarded, so that interval's traffic
			// is never counted later.
			this.lastItem = pTrafficItem;
		}
	}

	/**
	 * 根据当前的网络流量计数变化计算WIFI网络流量,同时更新环境数据
	 */
	public void updateWifi(TrafficItem pTrafficItem) {
		synchronized (this) {
			if (pTrafficItem == null)
				return;

			if (lastItem != null) {
				long tempInDelta = pTrafficItem.getRxBytes()
						- lastItem.getRxBytes();
				long tempOutDelta = pTrafficItem.getTxBytes()
						- lastItem.getTxBytes();
				// Same rule as updateMobile: an interval where either direction did not grow is
				// dropped.
				if (tempOutDelta > 0 && tempInDelta > 0) {
					this.wifiCounter.setRxBytes(this.wifiCounter.getRxBytes() + tempInDelta);
					this.wifiCounter.setTxBytes(this.wifiCounter.getTxBytes() + tempOutDelta);
				}
			}
			this.lastItem = pTrafficItem;
		}
	}

	/**
	 * 清空流量计数器
	 */
	public void clear() {
		synchronized (this) {
			if (this.mobileCounter != null) {
				this.mobileCounter.setRxBytes(0);
				this.mobileCounter.setTxBytes(0);
			}
			if (this.wifiCounter != null) {
				this.wifiCounter.setRxBytes(0);
				this.wifiCounter.setTxBytes(0);
			}
			// With the baseline cleared, the next update sets a new starting point instead of
			// adding traffic since before the clear.
			this.lastItem = null;
		}
	}
}
