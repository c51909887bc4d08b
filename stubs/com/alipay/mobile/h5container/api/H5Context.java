/*
 * Stand-in for the payment app's H5 web container (h5container.api), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.h5container.api;

import android.content.Context;

public class H5Context {
    private final Context mContext;

    public H5Context(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
