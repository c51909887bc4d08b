/*
 * Callbacks that NetMoniter invokes once per change of connectivity state.
 */
package com.yunos.speech.csp.utils;

public abstract class NetStatusListener {
    public abstract void onDisconnected();

    public abstract void onConnected();
}
