/*
 * Downloads the image at a URL on whichever thread runs it and hands the decoded Bitmap to a
 * listener. Connect and read each time out after ten seconds. Failures are logged and the listener
 * is not called.
 */
package com.alipay.mobile.nebulacore.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alipay.mobile.nebula.util.H5Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class H5ImageLoader implements Runnable {
    public static final String TAG = "H5ImageLoader";

    private String url;
    private ImageListener listener;

    /**
     * Milliseconds. The same limit applies separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;

    /** 图片加载监听器 */
    public interface ImageListener {
        public void onImage(Bitmap bitmap);
    }

    public H5ImageLoader(String url, ImageListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Without a listener there is nobody to tell, so a null listener or a null or empty URL
        // makes run a no-op.
        if (listener == null || TextUtils.isEmpty(url)) {
            return;
        }

        H5Log.d(TAG, "load image " + url);
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            URL urlPattern = new URL(url);
            URLConnection conn = urlPattern.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            H5Log.d(TAG, "load image length " + conn.getContentLength());
            inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for data it can't decode, so the listener can receive a
            // null bitmap. It is called on the loader's thread, not the UI thread.
            listener.onImage(bitmap);
        } catch (Throwable e) {
            H5Log.e(TAG, "load image exception.", e);
        } finally {
            // The stream is closed whether or not decoding or the listener threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    H5Log.e(TAG, "close stream exception.", e);
                }
            }
        }
    }
}
