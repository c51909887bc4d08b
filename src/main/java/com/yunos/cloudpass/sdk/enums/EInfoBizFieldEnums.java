/*
 * Enumerates the business field names of a pass's info, and each constant carries the exact string
 * it is matched by. get maps such a string back to its constant by scanning values() in
 * declaration order.
 */
package com.yunos.cloudpass.sdk.enums;

import com.yunos.cloudpass.sdk.utils.StringUtil;

public enum EInfoBizFieldEnums {
	from("from"),//起始地
	to("to"),//终点
	startoffTime("startoffTime"),//起飞时间
	arriveTime("arriveTime"),//计划达到时间
	passenger("passenger"),//乘客
	cinema("cinema"),
	seat("seat"),
	supplier("supplier"),
	movieName("movieName"),
	showTime("showTime"),
	exchangeCode("exchangeCode"),
	boardingGate("boardingGate"),
	status("status"),
	expirationDate("expirationDate"),
	limit("limit"),
	ticketPrice("ticketPrice"),
	num("num"),
	ticketType("ticketType"),
	ticketTitle("ticketTitle"),
	phone("phone"),
	address("address"),
	inTime("inTime"),
	outTime("outTime"),
	orderNo("orderNo"),
	roomNum("roomNum"),
	roomType("roomType"),
	roomLevel("roomLevel"),
	fltNo("fltNo"),//航班号
	busNo("busNo"),//汽车
	trainNo("trainNo");//列车
	
	private String typeName;

	private EInfoBizFieldEnums(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
	
	/**
	 * Returns null when StringUtil.isBlank rejects the input or nothing matches. The match is
	 * case-sensitive: "fltNo" yields fltNo, while "FltNo" yields null.
	 */
	public static EInfoBizFieldEnums get(String typeName){
		if (StringUtil.isBlank(typeName))
			return null;
		for (EInfoBizFieldEnums type : values()) {
			if (type.getTypeName().equals(typeName))
				return type;
		}
		return null;
	}
}
