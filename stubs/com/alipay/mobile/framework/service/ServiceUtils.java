/*
 * Stand-in for the payment app's service registry (com.alipay.mobile.framework.service), which no
 * registry serves: hands out the one RPC service stand-in.
 */
package com.alipay.mobile.framework.service;

import android.content.Context;

import com.alipay.mobile.common.rpc.RpcService;

public class ServiceUtils {

    private static ServiceUtils sInstance;
    private final RpcService mRpcService = new RpcService();

    public static synchronized ServiceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceUtils();
        }
        return sInstance;
    }

    public RpcService getRpcService() {
        return mRpcService;
    }
}
