package com.taobao.wap.rest2.flowlimit;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one sample of machine details tied to a timestamp, plus a counter.
 */
public class FlowLimitDO implements Serializable {
    /**
     * Fixed serialization version, so changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 时间戳
     */
    private long timestamp;


    /**
     * 机器信息
     */
    private String machineInfo;

    /**
     * 机器名称
     */
    private String machineName;
    private String networkInfo;
    private String memoryInfo;
    private String cpuInfo;
    private String ioInfo;
    private String other;


    /**
     * Starts at 1, not 0. AtomicInteger lets several threads increment it without locking.
     */
    private AtomicInteger counter = new AtomicInteger(1);

    /**
     * @return the cpuInfo
     */
    public String getCpuInfo() {
        return cpuInfo;
    }

    /**
     * @param cpuInfo
     *            the cpuInfo to set
     */
    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    /**
     * @return the ioInfo
     */
    public String getIoInfo() {
        return ioInfo;
    }

    /**
     * @param ioInfo
     *            the ioInfo to set
     */
    public void setIoInfo(String ioInfo) {
        this.ioInfo = ioInfo;
    }

    /**
     * @return the memoryInfo
     */
    public String getMemoryInfo() {
        return memoryInfo;
    }

    /**
     * @param memoryInfo
     *            the memoryInfo to set
     */
    public void setMemoryInfo(String memoryInfo) {
        this.memoryInfo = memoryInfo;
    }

    /**
     * @return the networkInfo
     */
    public String getNetworkInfo() {
        return networkInfo;
    }

    /**
     * @param networkInfo
     *            the networkInfo to set
     */
    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }

    /**
     * @return the other
     */
    public String getOther() {
        return other;
    }

    /**
     * @param other
     *            the other to set
     */
    public void setOther(String other) {
        this.other = other;
    }


    /**
     * Only the timestamp is set here, and every String field starts as null.
     */
    public FlowLimitDO(long timestamp){
        this.timestamp = timestamp;
    }


    /**
     * @return the counter
     */
    public AtomicInteger getCounter() {
        // Returns the live counter, so callers change this object's count directly.
        return counter;
    }

    /**
     * @param counter
     *            the counter to set
     */
    public void setCounter(AtomicInteger counter) {
        // Replacing the counter means increments made through references to the old instance no
        // longer show here.
        this.counter = counter;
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
     * @return the machineInfo
     */
    public String getMachineInfo() {
        return machineInfo;
    }



    /**
     * @param machineInfo the machineInfo to set
     */
    public void setMachineInfo(String machineInfo) {
        this.machineInfo = machineInfo;
    }



    /**
     * @return the machineName
     */
    public String getMachineName() {
        return machineName;
    }



    /**
     * @param machineName the machineName to set
     */
    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }
}
