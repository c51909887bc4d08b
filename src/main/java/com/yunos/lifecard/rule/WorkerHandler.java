package com.yunos.lifecard.rule;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread on which rule modules run their slow work (such as storage writes) in
 * order.
 */
public class WorkerHandler {
    private static WorkerHandler sInstance = null;
    private final Handler mHandler;

    private WorkerHandler() {
        HandlerThread thread = new HandlerThread("rule_worker");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized WorkerHandler getInstance() {
        if (sInstance == null) {
            sInstance = new WorkerHandler();
        }
        return sInstance;
    }

    public void postWork(Runnable work) {
        mHandler.post(work);
    }
}
