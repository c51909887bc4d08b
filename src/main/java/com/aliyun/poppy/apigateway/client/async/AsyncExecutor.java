/*
 * Wraps an ExecutorService that runs jobs in the background and swallows submission failures:
 * execute logs a rejected job and drops it, and submit returns null instead of throwing.
 */
package com.aliyun.poppy.apigateway.client.async;

import com.aliyun.poppy.apigateway.log.LoggerFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor{

	protected ExecutorService executor;
	
	
	public AsyncExecutor(int maxThreads) {
		setDefaultExecutor(maxThreads);
	}

	public void setDefaultExecutor(int maxThreads) {
		if (maxThreads > 0) {
			// A positive count gives exactly that many threads and an unbounded queue, so extra
			// jobs wait instead of being rejected.
			executor = Executors.newFixedThreadPool(maxThreads);
		} else {
			// With maxThreads of zero or less, threads are created on demand up to 10 and idle
			// ones stop after 2 seconds. The SynchronousQueue holds no backlog, so an 11th
			// concurrent job is rejected.
			executor = new ThreadPoolExecutor(0, 10, 2L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>());
		}
	}
	
	public void execute(Runnable r) {
		try {
			executor.execute(r);
		} catch (RejectedExecutionException e) {
		    LoggerFactory.getILogger().e("too many jobs");
		} catch (Exception e) {
            LoggerFactory.getILogger().e(e.getMessage());
		}
	}

	public <T> Future<T> submit(Callable<T> task) {
		Future<T> future = null;
		try {
			future = executor.submit(task);
		} catch (Exception e) {
            LoggerFactory.getILogger().e("submit job error");
		}
		// Null when submission failed, so callers must check before using the Future.
		return future;
	}

}
