package com.taobao.wap.rest2.flowlimit;

import java.io.Serializable;

/**
 * 限流数据
 */
public class FlowLimitRt implements Serializable {
    /**
     * Fixed serialization version, so changing it makes previously serialized instances
     * unreadable.
     */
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
     * 当前接口获取总量
     */
    private long todayTotal;


    /**
     * 限流值
     */
    private int qps;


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
     * @return the qps
     */
    public int getQps() {
        // Starts at 0 and is stored without any range check.
        return qps;
    }



    /**
     * @param qps the qps to set
     */
    public void setQps(int qps) {
        this.qps = qps;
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



    /**
     * @return the todayTotal
     */
    public long getTodayTotal() {
        // Kept as long, unlike the int qps, and starts at 0.
        return todayTotal;
    }



    /**
     * @param todayTotal the todayTotal to set
     */
    public void setTodayTotal(long todayTotal) {
        this.todayTotal = todayTotal;
    }

}
