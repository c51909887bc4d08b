/*
 * Runs submitted Runnables on one shared fixed-size pool held by a singleton; submit calls init
 * first, so the pool is built on first use.
 */
package com.yunos.lifecard.utils.process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DataEngine {

    private static String TAG = "DataEngine";
    private static DataEngine mInstance = new DataEngine();
    private ExecutorService service;

    private DataEngine() {

    }

    public static DataEngine instance() {
        return mInstance;
    }

    private void init() {
        if (service == null){
            int num = Runtime.getRuntime().availableProcessors();
            // The pool has twice as many threads as processors; for example, 4 processors give 8
            // threads.
            service = Executors.newFixedThreadPool(num * 2);
        }
    }

    public void submit(Runnable runnable){
        init();
        service.execute(runnable);
    }
}
