/*
 * Receives a completed bridge future, posted to the caller's or main handler.
 */
package com.aliyun.ams.flyme.yunosaccountbridge;

public interface YunOSAccountCallback<V> {
    public void run(YunOSAccountFuture<V> future);
}
