package com.alipay.livetradeprod.core.model.sdk;

/**
 * Request for the order that a dynamic pay code was used for.
 */
public class SdkQueryOrderReq {
    public String dynamicId;
    public String accessToken;
    public String clientId;
}
