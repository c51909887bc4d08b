/*
 * Callback with success, error and ignore results plus a key.
 */
package com.yunos.lifecard.sms;

public interface ScriptCallback {

    public void success(String result);

    public void error(String result);

    public void ignore(String result);

    public String getKey();
}
