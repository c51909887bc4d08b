/*
 * Holds the speech connection constants, a timeout value and four WebSocket endpoints, of which
 * getUrl returns the production one unless told otherwise.
 */
package com.yunos.speech.csp.utils;

public class ConnectorConfig {
    public final static int TIME_OUT = 60000;

    public final static String HOST_SERVER_URL = "ws://203.0.113.2:8080/speech";
    public final static String DAILY_SERVER_URL = "ws://203.0.113.1:7001/speech";
    public final static String PREPROD_SERVER_URL = "wss://preprod-speech.vendor.example/speech";
    public final static String PROD_SERVER_URL = "wss://speech.vendor.example/speech";

    /**
     * PROD_SERVER_URL, unless the JVM system property speech.server.url names another server.
     */
    public static String getUrl(){
        // The property is read on every call, so setting it later changes later results.
        return System.getProperty("speech.server.url", PROD_SERVER_URL);
    }
}
