package com.amap.api.maps;

/** Stand-in for the AMap map SDK's initializer: it keeps the API key. */
public class MapsInitializer {

    private static String sApiKey;

    public static void setApiKey(String key) {
        sApiKey = key;
    }

    public static String getApiKey() {
        return sApiKey;
    }
}
