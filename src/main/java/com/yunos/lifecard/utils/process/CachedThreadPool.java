/*
 * Keeps one process-wide cached thread pool behind an eagerly built singleton; getExecutor creates
 * the Executor on its first call and returns that same one afterwards.
 */
package com.yunos.lifecard.utils.process;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class CachedThreadPool {

    private static String TAG = CachedThreadPool.class.getSimpleName();
    private static CachedThreadPool mInstance = new CachedThreadPool();
    Executor mExecutor;

    private CachedThreadPool() {

    }

    public static CachedThreadPool instance() {
        return mInstance;
    }

    public Executor getExecutor() {

        if (null == mExecutor) {
            mExecutor = Executors.newCachedThreadPool();
        }

        return mExecutor;
    }


}
