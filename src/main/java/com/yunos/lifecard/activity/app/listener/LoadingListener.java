/*
 * Callback pair that lets a caller show and hide a message-loading indicator.
 */
package com.yunos.lifecard.activity.app.listener;

public interface LoadingListener {
	public void showMsgLoading();

	public void hideMsgLoading();
}
