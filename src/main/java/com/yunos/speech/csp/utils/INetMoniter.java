/*
 * Contract for a network watcher that reports whether it is connected and notifies registered
 * NetStatusListener objects between start and stop.
 */
package com.yunos.speech.csp.utils;

public interface INetMoniter {

    public boolean isConnected();

    public void start();

    public void stop();

    public void addListener(NetStatusListener listener);

    public void removeListener(NetStatusListener listener);

    public void clearListeners();
}
