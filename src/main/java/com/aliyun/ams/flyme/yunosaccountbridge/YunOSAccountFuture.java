package com.aliyun.ams.flyme.yunosaccountbridge;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Same shape as AccountManagerFuture. Cancellation, timeout and interruption all surface as
 * OperationCanceledException. Waiting on the main thread for unfinished work throws
 * IllegalStateException when targeting FROYO or later.
 */
public interface YunOSAccountFuture<V> {

    /**
     * Cancels the operation and any/all callbacks.
     * 
     * @see java.util.concurrent.Future#cancel(boolean)
     */
    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * Return true if the operation was cancelled before it completed normally.
     * 
     * @see java.util.concurrent.Future#isCancelled()
     */
    boolean isCancelled();

    /**
     * Return true if the operation is complete.
     * 
     * @see java.util.concurrent.Future#isDone()
     */
    boolean isDone();

    /**
     * Waits for the operation to complete and returns the result. This method
     * should not be called on the main thread.
     * 
     * @see java.util.concurrent.Future#get()
     */
    V getResult() throws OperationCanceledException, IOException, AuthenticatorException;

    /**
     * Waits for the operation to complete until a timeout has expired and
     * returns the result. This method should not be called on the main thread.
     * 
     * @see java.util.concurrent.Future#get(long, TimeUnit)
     */
    V getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException,
            AuthenticatorException;
}
