/*
 * Serializable bean for one service's message block: service and sub-service identifiers, a
 * display style, a category, an update time and a linked list of ResourceModel entries. A new
 * instance carries clientOper "replace", taken from the nested enum, until setClientOper changes
 * it.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ServiceMsgModel implements Serializable{
	
	private static final long serialVersionUID = 8583343124617875788L;
    
	private String serviceId;
	private String showType;
	private String subId;
	private String subName;
	private String catId;
	/**
	 * Set when the object is constructed from ClientOper.replace.name(), which gives "replace".
	 * The setter accepts any string without checking it against the enum.
	 */
	private String clientOper=ClientOper.replace.getClientOperType();
	private LinkedList<ResourceModel> resourceModelList;
	private Long lastUpTime;
		
	public static enum ClientOper{
		/**
		 * 融合
		 */
		merge,
		/**
		 * 替换
		 */
		replace;
		public String getClientOperType() {
			return this.name();
		}
	}
	
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getShowType() {
		return showType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	/**
	 * Returns the same LinkedList the setter stored, typed as a List, and returns null until the
	 * setter has been called.
	 */
	public List<ResourceModel> getResourceModelList() {
		return resourceModelList;
	}
	public void setResourceModelList(LinkedList<ResourceModel> resourceModelList) {
		this.resourceModelList = resourceModelList;
	}
	
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getClientOper() {
		return clientOper;
	}
	public void setClientOper(String clientOper) {
		this.clientOper = clientOper;
	}
	public Long getLastUpTime() {
		return lastUpTime;
	}
	public void setLastUpTime(Long lastUpTime) {
		this.lastUpTime = lastUpTime;
	}
	
}
