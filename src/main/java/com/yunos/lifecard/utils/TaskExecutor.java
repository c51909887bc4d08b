package com.yunos.lifecard.utils;

import com.yunos.lifecard.utils.process.CachedThreadPool;

import java.util.concurrent.Executor;

/**
 * The executor for background work: the shared CachedThreadPool.
 */
public class TaskExecutor {

    public static Executor getExecutor() {
        return CachedThreadPool.instance().getExecutor();
    }
}
