/*
 * Four status constants; getKey returns each constant's exact name, for example "YYTJ".
 */
package com.yunos.lifeservice.hsf.model;

public enum CategoryStatus {
	
	/**
	 * 在线
	 */
	online,
	/**
	 * 离线
	 */
	offline,
	
	YY,
	/**
	 * 预约推荐
	 */
	YYTJ;
	
	public String getKey() {
		return this.name();
	}

}
