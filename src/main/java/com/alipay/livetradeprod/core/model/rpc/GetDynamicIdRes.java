package com.alipay.livetradeprod.core.model.rpc;

/**
 * Answer to a dynamic pay code request.
 */
public class GetDynamicIdRes {
    public boolean success;
    public String resultCode;
    public String dynamicId;

    @Override
    public String toString() {
        return "GetDynamicIdRes{success=" + success + ", resultCode=" + resultCode + "}";
    }
}
