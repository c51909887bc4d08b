/*
 * Serializable query condition for card messages. Each constructor fills a larger set of
 * serviceId, catId, subId, queryCond and gmtFlag, and toString and toJsonString render the stored
 * values. No constructor assigns slotNo, so it stays at 100 until setSlotNo changes it.
 */
package com.yunos.lifeservice.hsf.model;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;

import java.io.Serializable;

public class CardMsgQryCond implements Serializable {
    private static final long serialVersionUID = 4391370997745262094L;
    private String serviceId;
    /**
     * This default of 100 applies after every constructor, because none of them touches slotNo.
     */
    private Integer slotNo = 100;
    // 消息列表的时间标记
    private long gmtFlag;
    
    private String catId;
    
    private String subId;
    
    private String queryCond;
    
    public CardMsgQryCond() {
    }
    
    public CardMsgQryCond(String serviceId,String catId, long gmtFlag) {
    	this.serviceId = serviceId;
    	this.catId = catId;
		this.gmtFlag = gmtFlag;
	}
    
    public CardMsgQryCond(String serviceId,String catId, String subId, long gmtFlag) {
    	this.serviceId = serviceId;
    	this.catId = catId;
    	this.subId = subId;
		this.gmtFlag = gmtFlag;
	}
    
    public CardMsgQryCond(String serviceId,String catId, String subId,String queryCond, long gmtFlag) {
    	this.serviceId = serviceId;
    	this.catId = catId;
    	this.subId = subId;
    	this.queryCond = queryCond;
		this.gmtFlag = gmtFlag;
	}
    /**
     * Delegates to the three-argument constructor with a null catId, which leaves catId, subId and
     * queryCond all null.
     */
    @Deprecated
    public CardMsgQryCond(String serviceId, long gmtFlag){
    	this(serviceId, null, gmtFlag);
    }
    
	/**
	 * Joins five bracketed parts in a fixed order and leaves slotNo out. With serviceId "s1",
	 * gmtFlag 0 and nothing else set, it gives "<serviceId:s1><catId: null><subId:
	 * null><queryCond: null><innerGmtFlag: 0>".
	 */
	@Override
	public String toString() {
		String currentServiceId = "<serviceId:" + this.serviceId + ">";
		String currentCatId = "<catId: " + this.catId + ">"; 
		String currentSubId = "<subId: " + this.subId + ">";
		String currentQueryCond = "<queryCond: " +this.queryCond + ">";
		String currentServiceGmt = "<innerGmtFlag: " + this.gmtFlag + ">";
		return currentServiceId + currentCatId + currentSubId + currentQueryCond + currentServiceGmt;
	}

	public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}
    
    /**
     * The primitive field is boxed on return, so this never returns null. The setter unboxes its
     * Long argument, so passing null throws NullPointerException.
     */
    public Long getGmtFlag() {
		return gmtFlag;
	}

	public void setGmtFlag(Long gmtFlag) {
		this.gmtFlag = gmtFlag;
	}

	public Integer getSlotNo() {
        return slotNo;
    }

    public void setSlotNo(Integer slotNo) {
        this.slotNo = slotNo;
    }

	/**
	 * Produces JSON text by passing this object to GsonUtil.toJson.
	 */
	public String toJsonString() {
		return (this == null) ? null : GsonUtil.toJson(this);
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getQueryCond() {
		return queryCond;
	}

	public void setQueryCond(String queryCond) {
		this.queryCond = queryCond;
	}
}
