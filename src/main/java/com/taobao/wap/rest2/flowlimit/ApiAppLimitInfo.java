package com.taobao.wap.rest2.flowlimit;

import java.io.Serializable;

/**
 * 接口限流信息
 */
public class ApiAppLimitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 接口
     */
    private String apiV;

    /**
     * 应用的key
     */
    private String appKey;


    /**
     * 限流buffer
     */
    private int limitScale;

    /**
     * 限流本地时间
     */
    private long limitStartTime = System.currentTimeMillis();

    /**
     * 限流持续时间
     */
    private long limitEndTime;


    /**
     * Set at construction and by setLimitScale. needClear reads it.
     */
    private long timestamp = System.currentTimeMillis();

    /**
     * @return the limitEndTime
     */
    public long getLimitEndTime() {
        return limitEndTime;
    }



    /**
     * @param limitEndTime the limitEndTime to set
     */
    public void setLimitEndTime(long limitEndTime) {
        this.limitEndTime = limitEndTime;
    }



    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }



    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }



    /**
     * limitStartTime and timestamp take the creation time, and limitEndTime stays 0 until set.
     */
    public ApiAppLimitInfo(String apiV,String appKey,int limitScale) {
        this.limitScale = limitScale;
        this.apiV = apiV;
        this.appKey = appKey;
    }



    /**
     * 回收资源的判断条件，如果超过半小时没有更新
     */
    public boolean needClear() {
        // 30*60*1000 = 1,800,000 ms, half an hour counted from timestamp rather than from
        // limitStartTime.
        return System.currentTimeMillis() - timestamp > 30*60*1000;
    }



    /**
     * @return the limitStartTime
     */
    public long getLimitStartTime() {
        return limitStartTime;
    }



    /**
     * @param limitStartTime the limitStartTime to set
     */
    public void setLimitStartTime(long limitStartTime) {
        this.limitStartTime = limitStartTime;
    }



    /**
     * @return the limitScale
     */
    public int getLimitScale() {
        return limitScale;
    }



    /**
     * @param limitScale the limitScale to set
     */
    public void setLimitScale(int limitScale) {
        this.limitScale = limitScale;
        // Changing the scale refreshes timestamp only. limitStartTime is left as is, and needClear
        // counts from this update.
        this.timestamp = System.currentTimeMillis();
    }



    /**
     * @return the apiV
     */
    public String getApiV() {
        return apiV;
    }



    /**
     * @param apiV the apiV to set
     */
    public void setApiV(String apiV) {
        this.apiV = apiV;
    }



    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }



    /**
     * @param appKey the appKey to set
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

}
