/*
 * Callback that EventDispatcher invokes with an event id and payload.
 */
package com.yunos.lifecard.sys.event;

public interface EventHandler {
    public void handleEvent(String msg, Object data);
}
