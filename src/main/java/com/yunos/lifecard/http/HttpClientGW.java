/*
 * Helpers over the shared HttpClient from HttpClientTemplate for GET requests and URL-encoded form
 * POST requests. get and post read a 200 response body fully into a string and parse it as JSON.
 * doPost returns the raw body text. getInputStreamFromURL hands the still-open body stream to the
 * caller. Any non-200 status or caught exception is logged and turned into a null return instead
 * of being passed on.
 */
package com.yunos.lifecard.http;

import com.yunos.lifecard.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class HttpClientGW {
    private static String TAG = HttpClientGW.class.getSimpleName();

    /**
     * Returns the parsed body only for status 200. Any other status aborts the request and returns
     * null. Any exception also returns null, including a body that is not valid JSON.
     */
    public static JSONObject get(String uri) {
        final HttpClient httpclient = HttpClientTemplate.getHttpClient();
        HttpGet httpget = new HttpGet(uri);
        InputStream is = null;
        try {
            HttpResponse response = httpclient.execute(httpget);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                is = response.getEntity().getContent();
                String result = inStream2String(is);
                Log.d(TAG, "result: " + result);
                return new JSONObject(result);
            } else {
                Log.d(TAG, "get uri=" + uri + "   status: " + response.getStatusLine().getStatusCode());
                // Aborting releases the connection without reading a body that would be discarded
                // anyway.
                httpget.abort();
            }
        } catch (Exception e) {
            Log.e(TAG, "get uri=" + uri, e);
            return null;
        } finally {
            // Runs on every exit, including after the parsed object is returned, so the body
            // stream is closed once read. A failure to close is only logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return null;
    }

    /**
     * Sends params as a UTF-8 URL-encoded form body. Returns null on a non-200 status or on any
     * exception, such as an encoding, network or JSON parse error.
     */
    public static JSONObject post(List<NameValuePair> params, String uri) {
        HttpClient httpclient = HttpClientTemplate.getHttpClient();
        HttpPost httppost = new HttpPost(uri);
        try {
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, "UTF-8");
            httppost.setEntity(p_entity);
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                String result = inStream2String(is);
                return new JSONObject(result);
            } else {
                Log.e(TAG, "post params:" + params + ",uri=" + uri + ";status code:" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "post params:" + params + ",uri=" + uri, e);
        }
        return null;
    }

    /**
     * Makes the same request as post but returns the body text unparsed. result stays null unless
     * the status is 200 and the body is read without an exception.
     */
    public static String doPost(List<NameValuePair> params, String uri) {
        String result = null;
        HttpClient httpclient = HttpClientTemplate.getHttpClient();
        HttpPost httppost = new HttpPost(uri);
        try {
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, "UTF-8");
            httppost.setEntity(p_entity);
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                result = inStream2String(is);
            } else {
                Log.e(TAG, "post params:" + params + ",uri=" + uri + ";status code:" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "post params:" + params + ",uri=" + uri, e);
        }
        return result;
    }

    /**
     * Reads until read returns -1 and copies only the len bytes filled on each pass, so a short
     * final read adds no stale bytes from buf. For example, a 2500-byte body can arrive as reads
     * of 1024, 1024 and 452 bytes.
     */
    private static String inStream2String(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将输入流转化为byte 数组
        int len = 0;
        byte[] buf = new byte[1024];
        while (true) {
            len = is.read(buf);
            if (len == -1) break;
            baos.write(buf, 0, len);
        }
        String str = new String(baos.toByteArray());
        baos.close();
        return str;
    }

    /**
     * Returns the live body stream only when the status is 200, the entity length is non-zero, and
     * that length matches the Content-Length header text. Otherwise the request is aborted and
     * null is returned. The caller owns the returned stream and has to close it.
     */
    public static InputStream getInputStreamFromURL(String uri) throws IOException {
        InputStream is = null;
        HttpClient httpclient = HttpClientTemplate.getHttpClient();
        HttpGet httpget = new HttpGet(uri);
        try {
            HttpResponse response = httpclient.execute(httpget);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream content = response.getEntity().getContent();
                long contentLength = response.getEntity().getContentLength();
                // When the response has no Content-Length header, getFirstHeader returns null. The
                // exception that follows lands in the catch below, which aborts the request and
                // returns null.
                String headContentLength = response.getFirstHeader("Content-Length").getValue();
                Log.d(TAG, "contentLength:" + contentLength);
                Log.d(TAG, "headContentLength:" + headContentLength);
                // Example: an entity length of 2048 with a header of "2048" passes. A length of 0,
                // or a header whose text differs, aborts the request.
                if (contentLength != 0 && String.valueOf(contentLength).equals(headContentLength)) {
                    is = content;
                } else {
                    Log.e(TAG, "file receive error.contentLength=" + contentLength + ",headContentLength=" + headContentLength);
                    httpget.abort();
                }

            } else {
                Log.i(TAG, "get uri=" + uri + ";rsponse:" + response.getStatusLine().getStatusCode());
                httpget.abort();
            }
        } catch (Exception e) {
            Log.e(TAG, "get uri=" + uri, e);
            // Aborts after any failure so the connection is not left holding an unread response.
            httpget.abort();
        }
        return is;
    }
}
