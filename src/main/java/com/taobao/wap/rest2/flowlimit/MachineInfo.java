package com.taobao.wap.rest2.flowlimit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 机器的状态信息
 */
public class MachineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 机器名称
     */
    private String machine;

    /**
     * 可以用来标注机器的状态
     */
    private long timestamp;

    /**
     * 应用程序和API的映射，key为 apiV，value为以 appKey 为键的映射
     */
    private Map<String,Map<String,String>> apiV = new HashMap<String,Map<String,String>>();


    public MachineInfo(String machine,long timestamp,String apiv,String appKey) {
        this.machine = machine;
        this.timestamp = timestamp;
        // The appKey is stored as a key with a null value, so the inner map acts as a set of
        // appKeys for that apiv. HashMap also accepts a null apiv or appKey.
        Map<String,String> m = new HashMap<String,String>();
        m.put(appKey, null);
        this.apiV.put(apiv, m);
    }

    /**
     * @return the machine
     */
    public String getMachine() {
        return machine;
    }

    /**
     * @param machine the machine to set
     */
    public void setMachine(String machine) {
        this.machine = machine;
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
     * @return the apiV
     */
    public Map<String, Map<String, String>> getApiV() {
        // Returns the live map, so changes made by the caller go straight into this object.
        return apiV;
    }

    /**
     * @param apiV the apiV to set
     */
    public void setApiV(Map<String, Map<String, String>> apiV) {
        this.apiV = apiV;
    }

}
