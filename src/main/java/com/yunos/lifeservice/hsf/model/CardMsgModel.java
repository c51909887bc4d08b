/*
 * Serializable bean for one card slot, holding a slot id, a status flag, a description, a linked
 * list of ServiceMsgModel entries and a sync marker. compareTo orders instances by slotNo, so
 * sorting a list of them yields ascending slot numbers.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;
import java.util.LinkedList;

public class CardMsgModel implements Serializable,Comparable<CardMsgModel>{
	private static final long serialVersionUID = -54376129260331322L;
	/**
	 * 设备id
	 */
	private String slotId;
	/**
	 * 预约标识 ：无预约 ：0 服务预约成功中 ：1 服务预约成功 ：2 服务预约失败 ：3
	 */
	private String yyFlag;
	/**
	 * 预约地址
	 */
	private String yyDesc;
	/**
	 * The getter and setter hand over this same list reference, so edits made through either side
	 * change this model's content.
	 */
	private LinkedList<ServiceMsgModel> serviceMsgModelList;
	/**
	 * 卡片位置编号，0-box,1-3 
	 */
	private Integer slotNo;
		
	private Long syncMaxDate;

	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public String getYyFlag() {
		return yyFlag;
	}

	public void setYyFlag(String yyFlag) {
		this.yyFlag = yyFlag;
	}

	public LinkedList<ServiceMsgModel> getServiceMsgModelList() {
		return serviceMsgModelList;
	}

	public void setServiceMsgModelList(
			LinkedList<ServiceMsgModel> serviceMsgModelList) {
		this.serviceMsgModelList = serviceMsgModelList;
	}

	public String getYyDesc() {
		return yyDesc;
	}

	public void setYyDesc(String yyDesc) {
		this.yyDesc = yyDesc;
	}

	public Integer getSlotNo() {
		return slotNo;
	}

	public void setSlotNo(Integer slotNo) {
		this.slotNo = slotNo;
	}

	/**
	 * Delegates to Integer.compareTo, so slotNo 0 sorts before slotNo 3. A null slotNo on either
	 * side throws NullPointerException.
	 */
	@Override
	public int compareTo(CardMsgModel o) {
		return this.getSlotNo().compareTo(o.getSlotNo());
	}

	public Long getSyncMaxDate() {
		return syncMaxDate;
	}

	public void setSyncMaxDate(Long syncMaxDate) {
		this.syncMaxDate = syncMaxDate;
	}
	
}
