/*
 * Two owner kinds; getOwnerType returns the constant's name, either "kp" or "uuid".
 */
package com.yunos.lifeservice.hsf.model;

public enum OwnerType {

	/**
	 * 客户端ID
	 */
	kp,
	/**
	 * UUID
	 */
	uuid;

	public String getOwnerType() {
		return this.name();
	}

}
