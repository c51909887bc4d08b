/*
 * Stand-in for the device account service's client (com.aliyun.ams.tyid): the callback of an
 * account request.
 */
package com.aliyun.ams.tyid;

public interface TYIDManagerCallback<V> {

    void run(TYIDManagerFuture<V> future);
}
