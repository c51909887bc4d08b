package com.amap.api.services.core;

/** Stand-in for the AMap services settings: it keeps the API key. */
public class ServiceSettings {

    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String mApiKey;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String key) {
        mApiKey = key;
    }

    public String getApiKey() {
        return mApiKey;
    }
}
