/*
 * Enumerates kinds of data, each with a numeric code and a string name; both lookups fall back to
 * UNKNOWN.
 */
package com.yunos.lifecard.rule;

public enum DataType {
	UNKNOWN(0, "UNKNOWN"),
	USER_CARD(1, "USER_CARD"),
	LINK_SERVICE(2, "LINK_SERVICE"),
	TIPS(3, "TIPS"),
	SERVICE_INTERFACE(4, "SERVICE_INTERFACE"),
	SCENE_DESC(5, "SCENE_DESC");


	private int dataType;
	private String value;

	DataType(int dataType, String value) {
		this.dataType = dataType;
		this.value = value;
	}

	public int getDataType() {
		return dataType;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Scans every constant; a code with no match, such as 9, returns UNKNOWN.
	 */
	public static DataType fromInt(int type) {
		DataType[] values = values();
		for (DataType value : values) {
			if (value.getDataType() == type) {
				return value;
			}
		}
		return UNKNOWN;
	}

	/**
	 * The match is exact and case-sensitive; null or unknown strings return UNKNOWN.
	 */
	public static DataType fromValue(String val) {
		DataType[] values = values();
		for (DataType value : values) {
			if (value.getValue().equals(val)) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
