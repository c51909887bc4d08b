/*
 * Callback pair: onCallback receives a result object, onError receives a message.
 */
package com.yunos.lifecard.tools;

public interface CallbackListener {
    public void onCallback(Object object);

    public void onError(String errorMessage);
}
