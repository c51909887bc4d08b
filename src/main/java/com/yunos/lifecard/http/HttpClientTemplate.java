/*
 * Lazily builds one Apache HttpClient and caches it for the whole process. The synchronized getter
 * builds it only once even when several threads make the first call together, and every later call
 * returns the same instance.
 */
package com.yunos.lifecard.http;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HTTP client that HttpClientGW shares: thread safe, with fixed timeouts, routed through
 * the JVM's ProxySelector like java.net connections.
 */
public class HttpClientTemplate {

    /**
     * Values are in milliseconds: 15 s to connect, and 20 s of socket silence before a read fails.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int SO_TIMEOUT = 20000;

    private static HttpClient sClient;

    public static synchronized HttpClient getHttpClient() {
        if (sClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The thread-safe connection manager lets the shared client serve requests from
            // several threads at once.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient client = new DefaultHttpClient(manager, params);
            // With null, the planner asks the default ProxySelector for each route.
            client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, null));
            sClient = client;
        }
        return sClient;
    }
}
