/*
 * Wraps one HttpURLConnection for the gateway client, and each method passes straight through to
 * it with no state of its own. Callers must set request properties, doOutput and streaming mode
 * before connect or getOutputStream, because HttpURLConnection refuses those settings once
 * connected.
 */
package com.aliyun.poppy.apigateway.client.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP exchange of the gateway client, over HttpURLConnection.
 */
public class HttpConnection {

    /**
     * Fixed when the wrapper is built, so one HttpConnection serves exactly one exchange.
     */
    private final HttpURLConnection conn;

    public HttpConnection(HttpURLConnection conn) {
        this.conn = conn;
    }

    public void addRequestProperty(String key, String value) {
        conn.addRequestProperty(key, value);
    }

    public void setRequestProperty(String key, String value) {
        conn.setRequestProperty(key, value);
    }

    public URL getURL() {
        return conn.getURL();
    }

    public void setConnectTimeout(int timeout) {
        conn.setConnectTimeout(timeout);
    }

    public void setReadTimeout(int timeout) {
        conn.setReadTimeout(timeout);
    }

    public void setDoInput(boolean doInput) {
        conn.setDoInput(doInput);
    }

    public void setDoOutput(boolean doOutput) {
        conn.setDoOutput(doOutput);
    }

    /**
     * The bytes later written to getOutputStream must total exactly contentLength, or
     * HttpURLConnection raises an error.
     */
    public void setFixedLengthStreamingMode(int contentLength) {
        conn.setFixedLengthStreamingMode(contentLength);
    }

    public OutputStream getOutputStream() throws IOException {
        return conn.getOutputStream();
    }

    public void connect() throws IOException {
        conn.connect();
    }

    /**
     * Connects first if needed, so this can block for up to the connect and read timeouts.
     */
    public int getResponseCode() throws IOException {
        return conn.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return conn.getResponseMessage();
    }

    public InputStream getInputStream() throws IOException {
        return conn.getInputStream();
    }

    public String getContentType() {
        return conn.getContentType();
    }

    public void disconnect() {
        conn.disconnect();
    }
}
