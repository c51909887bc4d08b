package com.aliyun.poppy.apigateway.client.net;

import com.aliyun.poppy.apigateway.jsonrpc.Request;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens the connections of one ApiSession. Every gateway request goes to the server that the
 * setting "lifecard.server" names (a JVM system property holding a base such as
 * http://127.0.0.1:18780; that is also its default): the scheme, host and port of the gateway
 * address are replaced by it, path and query are kept.
 */
public class HttpSession {

    public static final String SERVER_SETTING = "lifecard.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18780";

    private boolean useSpdy;
    private int spdyErrNum;
    private Proxy proxy;

    public HttpSession() {
    }

    /**
     * With true, cookies are kept for the process (unless a cookie handler is already set).
     */
    public void setCookieManager(boolean cookie) {
        if (cookie && CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public void useSpdy(boolean useSpdy) {
        this.useSpdy = useSpdy;
    }

    public boolean isUseSpdy() {
        return useSpdy;
    }

    public void setSpdyErrNum(int num) {
        this.spdyErrNum += num;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public HttpConnection openConnection(String url, Request req) throws IOException {
        URL dst = target(new URL(url));
        HttpURLConnection conn = (HttpURLConnection) (proxy != null ? dst.openConnection(proxy) : dst.openConnection());
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        return new HttpConnection(conn);
    }

    private static URL target(URL url) throws IOException {
        String base = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return new URL(base + url.getFile());
    }
}
