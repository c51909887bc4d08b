package com.alipay.livetradeprod.core.model.sdk;

/**
 * Answer to an order query: whether an order was found (resultCode "1000"), whether to keep
 * querying, and the order.
 */
public class SdkQueryOrderRes {
    public boolean success;
    public boolean queryOrNo;
    public String resultCode;
    public String attachAction;
    public String action;
    public String subject;
    public String storeName;
    public String tradeNo;
    public String realAmount;
    public String originAmount;
    public String payType;
    public String authType;

    @Override
    public String toString() {
        return "SdkQueryOrderRes{success=" + success + ", queryOrNo=" + queryOrNo + ", resultCode=" + resultCode
                + ", action=" + action + ", tradeNo=" + tradeNo + ", realAmount=" + realAmount + "}";
    }
}
