/*
 * Stand-in for the payment app's H5 web container (h5container.api), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class H5Bundle {
    private Bundle mParams = new Bundle();
    private final List<H5Listener> mListeners = new ArrayList<H5Listener>();

    public void setParams(Bundle params) {
        mParams = params;
    }

    public Bundle getParams() {
        return mParams;
    }

    public void addListener(H5Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public List<H5Listener> getListeners() {
        return mListeners;
    }
}
