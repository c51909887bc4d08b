package com.alipay.livetradeprod.core.model.sdk;

/**
 * Request for a dynamic pay code of the given type for the signed-in merchant user.
 */
public class SdkGetDynamicIdReq {
    public String type;
    public String accessToken;
    public String clientId;
}
