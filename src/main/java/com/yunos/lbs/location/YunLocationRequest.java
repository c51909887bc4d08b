/*
 * Holds the parameters of a location request: update interval, fastest interval, minimum
 * displacement in meters, timeout, priority, whether an address is wanted, and an internal tag.
 * Setters validate their input and drop invalid values silently, keeping the previous value.
 * writeToParcel flattens all fields in a fixed order, which a reader must follow.
 */
package com.yunos.lbs.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位请求参数.
 * 
 */
public class YunLocationRequest implements Parcelable {

    /**
     * setPriority accepts only these four values, and a new request starts at
     * PRIORITY_NO_POWER_NO_TRAFFIC.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static final int PRIORITY_BALANCED = 102;

    public static final int PRIORITY_LOW_POWER_LOW_TRAFFIC = 104;

    /**
     * 默认优先级.
     */
    public static final int PRIORITY_NO_POWER_NO_TRAFFIC = 105;

    long interval;

    long fastestInterval;

    float smallestDisplacement;

    long timeout;

    int priority = PRIORITY_NO_POWER_NO_TRAFFIC;

    boolean needAddress;

    String tag;

    /**
     * Package-private and final, so only this package can set the tag. The tag is the last field
     * written to the parcel.
     */
    final void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取最快的请求间隔.
     * 
     * @return 最快间隔 (ms)
     */
    public long getFastestInterval() {
        return this.fastestInterval;
    }

    /**
     * 获取请求间隔.
     * 
     * @return 请求间隔 (ms)
     */
    public long getInterval() {
        return this.interval;
    }

    /**
     * 获取请求的优先级.
     * 
     * @return 优先级
     * @see #PRIORITY_BALANCED
     * @see #PRIORITY_HIGH_ACCURACY
     * @see #PRIORITY_LOW_POWER_LOW_TRAFFIC
     * @see #PRIORITY_NO_POWER_NO_TRAFFIC
     */
    public int getPriority() {
        return this.priority;
    }

    /**
     * 获取最小位移.
     * 
     * @return 位移，单位米
     */
    public float getSmallestDisplacement() {
        return this.smallestDisplacement;
    }

    /**
     * 获取超时时间.
     * 
     * @return 超时时间
     */
    public long getTimeout() {
        return this.timeout;
    }

    public boolean isNeedAddress() {
        return this.needAddress;
    }

    /**
     * 设置是否需要地址.
     * 
     * @param on 是否需要地址
     */
    public void needAddress(boolean on) {
        this.needAddress = on;
    }

    /**
     * 设置请求时间间隔，单位毫秒.
     * 
     * @param millis 请求的间隔
     */
    public void setInterval(long millis) {
        // Sets both intervals to the same value; for example, setInterval(1000) gives interval
        // 1000 and fastest 1000. A negative value changes neither.
        if (millis >= 0) {
            this.interval = millis;
            this.fastestInterval = millis;
        }
    }

    /**
     * 设置请求间隔，可以设置最快的更新间隔.
     * 
     * @param millis 请求的间隔
     * @param fastestMillis 最快的间隔
     */
    public void setInterval(long millis, long fastestMillis) {
        // Both values must be non-negative or neither is stored. The fastest interval is not
        // compared against the interval.
        if (millis >= 0 && fastestMillis >= 0) {
            this.interval = millis;
            this.fastestInterval = fastestMillis;
        }
    }

    /**
     * 设置请求的优先级.
     * 
     * @param priority 优先级
     * @see #PRIORITY_BALANCED
     * @see #PRIORITY_HIGH_ACCURACY
     * @see #PRIORITY_LOW_POWER_LOW_TRAFFIC
     * @see #PRIORITY_NO_POWER_NO_TRAFFIC
     */
    public void setPriority(int priority) {
        // Any other value, such as 101, is ignored and the current priority is kept.
        switch (priority) {
            case PRIORITY_HIGH_ACCURACY:
            case PRIORITY_BALANCED:
            case PRIORITY_LOW_POWER_LOW_TRAFFIC:
            case PRIORITY_NO_POWER_NO_TRAFFIC:
                this.priority = priority;
                break;
            default:
                break;
        }
    }

    /**
     * 设置最小位移.
     * 
     * @param meters 位移，单位米
     */
    public void setSmallestDisplacement(float meters) {
        // Zero is accepted; a negative displacement is ignored.
        if (meters >= 0) {
            this.smallestDisplacement = meters;
        }
    }

    /**
     * 设置超时时间.
     * 
     * @param millis 超时时间.
     */
    public void setTimeout(long millis) {
        // Zero is accepted; a negative timeout is ignored.
        if (millis >= 0) {
            this.timeout = millis;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is interval, fastest, priority, displacement, timeout, needAddress as
        // int 1 or 0, then tag. Priority comes before displacement here, unlike the field order.
        dest.writeLong(this.interval);
        dest.writeLong(this.fastestInterval);
        dest.writeInt(this.priority);
        dest.writeFloat(this.smallestDisplacement);
        dest.writeLong(this.timeout);
        dest.writeInt(this.needAddress ? 1 : 0);
        dest.writeString(this.tag);
    }

    public static final Parcelable.Creator CREATOR = new LocationRequestCreator();

}
