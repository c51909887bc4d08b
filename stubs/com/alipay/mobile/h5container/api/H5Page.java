/*
 * Stand-in for the payment app's H5 web container (h5container.api), which no registry serves. The container
 * is not rebuilt; see nebulacore.Nebula for what the stand-in does.
 */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Page extends H5CoreNode {
    H5PluginManager getPluginManager();

    void sendEvent(String action, JSONObject param);
}
