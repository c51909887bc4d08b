package com.alipay.mobile.facepayment;

/**
 * Told when a dynamic pay code request ends: success and the code ("" or null on failure).
 */
public interface CallBackOnGetDynamicId {

    void onGetDynamicIdDone(boolean success, String dynamicId);
}
