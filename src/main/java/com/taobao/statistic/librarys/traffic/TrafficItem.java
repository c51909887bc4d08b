/*
 * Mutable pair of upload and download byte counts, used both as a cumulative snapshot and as an
 * accumulated total.
 */
package com.taobao.statistic.librarys.traffic;

/**
 * txBytes:上传数据总计
 * rxBytes:下载数据总计
 */
public class TrafficItem {

	private long txBytes = 0;
	private long rxBytes = 0;

	public TrafficItem() {}

	/**
	 * @return txBytes:上传数据总计
	 */
	public long getTxBytes() {
		return txBytes;
	}

	public void setTxBytes(long txBytes) {
		this.txBytes = txBytes;
	}

	/**
	 * @return  rxBytes:下载数据总计
	 */
	public long getRxBytes() {
		return rxBytes;
	}

	public void setRxBytes(long rxBytes) {
		this.rxBytes = rxBytes;
	}

	/**
	 * Plain sum, e.g. tx 200 and rx 300 give 500; long addition wraps on overflow.
	 */
	public long getTotalBytes() {
		return rxBytes + txBytes;
	}


}
