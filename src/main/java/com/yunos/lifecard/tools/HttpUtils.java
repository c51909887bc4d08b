/*
 * Provides blocking HTTP GET and POST helpers on the Apache HttpClient. Each request method builds
 * a fresh client through getClient, executes one request, and reads the entity as a string only
 * for status 200. Every path returns null on failure instead of throwing, and shuts down the
 * client's connection manager before returning, so no connection outlives the call.
 */
package com.yunos.lifecard.tools;

import com.yunos.lifecard.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 *
 * 类描述：用于封装基本的http功能
 *
 */
public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * httpGet and httpPost pass these ports to getClient. Port 80 becomes the default port of the
     * registered http scheme, used for URLs that name no port.
     */
    private static final int httpPort = 80;
    private static final int httpSslPort = 443;

    /**
     * Returns null if setup throws. Only the "http" scheme is registered, on httpPort.
     */
    public static DefaultHttpClient getClient(int httpPort, int httpsPort) {
        DefaultHttpClient ret = null;

        try {

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // This sends a POST body right away instead of waiting for a 100 Continue reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            int nTimeOut = 10000;
            // Both the connect and read timeouts are 10 s.
            HttpConnectionParams.setConnectionTimeout(params, nTimeOut);
            HttpConnectionParams.setSoTimeout(params, nTimeOut);

            SchemeRegistry schemReg = new SchemeRegistry();
            schemReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));

            // The thread-safe manager pools connections for this client alone, since each request
            // builds its own client. The callers' shutdown closes the pool.
            ThreadSafeClientConnManager manager = null;
            manager = new ThreadSafeClientConnManager(params, schemReg);

            ret = new DefaultHttpClient(manager, params);
            // A null ProxySelector makes the planner fall back to the JVM default selector, so
            // system proxy settings decide the route.
            ret.setRoutePlanner(new ProxySelectorRoutePlanner(schemReg, null));
            // Retries up to 3 times. Requests whose data was already sent are not retried.
            ret.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, false));

        } catch (Exception e) {
            // Only the exception text is logged, not the stack trace.
            Log.e("error:", e.toString());
        }
        return ret;
    }


    /**
     * A new client and connection manager are built per call. The result is the body only on
     * status 200; it is null on IO failure, a missing status line or any other code.
     */
    public String httpGet(String httpUrl) {

        Log.d(TAG, "httpGet.url: " + httpUrl);

        String result = null;

        HttpGet httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = getClient(httpPort, httpSslPort);

        HttpResponse httpResponse = null;

        try {
            // An IOException leaves httpResponse null. This covers a connect or read timeout after
            // 10 s and failures that outlast the retries. The else branch below then shuts down
            // and returns null.
            httpResponse = httpclient.execute(httpRequest);
        } catch (IOException e) {
            Log.e("error:", e.toString());
        }

        if (httpResponse != null) {

            StatusLine statusLine = httpResponse.getStatusLine();

            // Each early return shuts the manager down first. A non-200 reply such as 404 yields
            // null even when it carries a body, and that body is never read.
            if (statusLine == null) {
                httpclient.getConnectionManager().shutdown();
                return null;
            } else if (statusLine.getStatusCode() != 200) {
                httpclient.getConnectionManager().shutdown();
                return null;
            }

            Header[] arrHeader = httpResponse.getAllHeaders();
            // Concatenating the entity logs its object description, not its content, so the stream
            // stays unread for the next step.
            Log.d("HttpUtiles", "http resp:" + statusLine.toString() + httpResponse.getEntity()
                    + Arrays.toString(arrHeader));

            HttpEntity httpEntity = httpResponse.getEntity();

            try {
                // A parse or read error leaves result null.
                result = EntityUtils.toString(httpEntity);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {

            httpclient.getConnectionManager().shutdown();
            return null;

        }

        // The body has already been read into result at this point. Shutting down first would
        // close the connection the entity streams from.
        httpclient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * The body is always the fixed form "par=HttpClient_android_post", URL-encoded as UTF-8. The
     * return rules match httpGet.
     */
    public String httpPost(String httpUrl) {

        Log.d(TAG, "httpPost.url: " + httpUrl);

        String result = null;

        HttpPost httpRequest = new HttpPost(httpUrl);

        HttpClient httpclient = getClient(httpPort, httpSslPort);

        HttpResponse httpResponse = null;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("par", "HttpClient_android_post"));
            // The form entity is sent with the application/x-www-form-urlencoded content type.
            HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf8");
            httpRequest.setEntity(httpEntity);

            httpResponse = httpclient.execute(httpRequest);

        } catch (IOException e) {
            Log.e("error:", e.toString());
        }

        if (httpResponse != null) {

            StatusLine statusLine = httpResponse.getStatusLine();
            Log.d("HttpUtiles", "http resp:" + statusLine.toString());

            // Only an exact 200 leads to reading the body. A reply such as 201 or 204 falls to the
            // else branch and returns null.
            if (statusLine != null && statusLine.getStatusCode() == 200) {

                HttpEntity httpEntity = httpResponse.getEntity();
                try {

                    result = EntityUtils.toString(httpEntity);
                    Log.d("debug:", "result:" + result);

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                result = null;
            }
        } else {
            // This branch runs when execute threw, so the message appears for any failed POST,
            // whatever the URL.
            Log.e("HttpUtiles", "Upload file error");
            result = null;
        }

        // httpPost has one exit that shuts the manager down for success, non-200 and failure
        // alike. httpGet repeats the shutdown before each of its returns.
        httpclient.getConnectionManager().shutdown();
        return result;

    }

}
