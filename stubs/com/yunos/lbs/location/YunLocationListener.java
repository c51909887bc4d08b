/*
 * Stand-in for the YunOS location client library's listener (the device's location service is
 * not there on plain Android).
 */
package com.yunos.lbs.location;

public interface YunLocationListener {
    void onLocationChanged(YunLocation location);
}
