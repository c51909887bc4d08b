/*
 * Stand-in for the payment app's H5 web container (h5container.api), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    private final String mAction;
    private final JSONObject mParam;

    public H5Event(String action, JSONObject param) {
        mAction = action;
        mParam = param;
    }

    public String getAction() {
        return mAction;
    }

    public JSONObject getParam() {
        return mParam;
    }

    @Override
    public String toString() {
        return "H5Event{" + mAction + ", " + mParam + "}";
    }
}
