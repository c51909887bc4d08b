/*
 * Serializable filter bean holding several identifier strings, a time offset and a Compare
 * operator, all set and read through plain accessors.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

public class RespoolCondition implements Serializable{
	private static final long serialVersionUID = 1L;
	private String dataId;
	private String deviceUuid;
	private String status;
	private String relId;
	/**
	 * This is a primitive, so it reads 0 when it was never set.
	 */
	private long timeoffSet;
    private String ownerId;
	private Compare compare;
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public long getTimeoffSet() {
		return timeoffSet;
	}
	public void setTimeoffSet(long timeoffSet) {
		this.timeoffSet = timeoffSet;
	}
	public Compare getCompare() {
		return compare;
	}
	public void setCompare(Compare compare) {
		this.compare = compare;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getDeviceUuid() {
		return deviceUuid;
	}
	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRelId() {
		return relId;
	}
	public void setRelId(String relId) {
		this.relId = relId;
	}
	
	
	/**
	 * Comparison operators, each bound to a fixed int code from 1 to 4; for example,
	 * LESS_OR_EQUAL.getCode() returns 4. The constructor only stores the code it is given.
	 */
	public enum Compare{
		GREAT_THAN(1),LESS_THAN(2),GREAT_OR_EQUAL(3),LESS_OR_EQUAL(4);
		private Compare(int code){
			this.code = code;
		}
		int code;
		public int getCode() {
			return code;
		}
		
	}

}
