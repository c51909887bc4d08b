package com.aliyun.ams.flyme.yunosaccountbridge;

/**
 * The auth token notification fires from onServiceConnected on the main thread.
 */
public interface YunOSAccountBridgeCallback {
    /** bind account service success **/
    public void bindYunOSAccountServiceReadyCallback();
    
    /** bind getauthtoken service success **/
    public void bindYunOSAuthTokenServiceReadyCallback();
}
