/*
 * Contract for objects that MsgDispatcher hands a message type and its decoded payload.
 */
package com.yunos.lifecard.msg;

public interface MsgHandler {

    public void handleMsg(String msgType, String msgData);

}
