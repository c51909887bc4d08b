package com.yunos.alimobilesearch;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one background thread on which the result page prepares its searches (building and
 * encrypting the search url), off the UI thread.
 */
public final class WebCoreThread {
    private static HandlerThread sThread;

    private WebCoreThread() {
    }

    public static synchronized Looper getLooper() {
        if (sThread == null) {
            sThread = new HandlerThread("WebCoreThread");
            sThread.start();
        }
        return sThread.getLooper();
    }
}
