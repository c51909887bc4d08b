/*
 * Provides one shared background HandlerThread, started in the static initializer. post and
 * postDelayed queue Runnables on it through a Handler bound to its Looper, so all posted work runs
 * one task at a time on that thread.
 */
package com.yunos.lifecard.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkThread {
    private final static HandlerThread sWorkerThread;
    private final static Handler sWorker;
    
    static {
        sWorkerThread = new HandlerThread("lifecard-loader");
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }
    
    public static void post (Runnable r) {
        sWorker.post(r);
    }
    
    public static void postDelayed(Runnable r, long delayMillis) {
        sWorker.postDelayed(r, delayMillis);
    }
}
