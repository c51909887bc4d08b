/*
 * Subclass of MsgDispatcher that adds nothing, so it receives and dispatches exactly like its
 * parent.
 */
package com.yunos.lifecard.msg;

public class SysMsgDispatcher extends MsgDispatcher {
}
