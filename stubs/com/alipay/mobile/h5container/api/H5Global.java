/*
 * Stand-in for the payment app's H5 web container (h5container.api), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.h5container.api;

import android.content.Context;

public class H5Global {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
