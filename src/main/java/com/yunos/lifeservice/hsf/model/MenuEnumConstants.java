/*
 * Four menu keys; getKey returns the constant's name unchanged, for example "footer".
 */
package com.yunos.lifeservice.hsf.model;

public enum MenuEnumConstants {
	
	/**
	 * 在线
	 */
	online,
	/**
	 * 离线
	 */
	offline,
	/**
	 * 底部Tab
	 */
	footer,
	/**
	 * 通知栏上的
	 */
	header;

	public String getKey() {
		return this.name();
	}

}
