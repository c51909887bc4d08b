/*
 * Stand-in for the device account service's client (com.aliyun.ams.tyid): the result of an
 * account request.
 */
package com.aliyun.ams.tyid;

import java.util.concurrent.TimeUnit;

public interface TYIDManagerFuture<V> {

    V getResult() throws TYIDException;

    V getResult(long timeout, TimeUnit unit) throws TYIDException;

    boolean isDone();
}
