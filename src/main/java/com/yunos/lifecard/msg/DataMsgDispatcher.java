/*
 * Inherits all receiving and dispatch behavior from MsgDispatcher, adding only a log tag.
 */
package com.yunos.lifecard.msg;

public class DataMsgDispatcher extends MsgDispatcher {

    private static final String TAG = DataMsgDispatcher.class.getSimpleName();

}
