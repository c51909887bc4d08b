/*
 * Receives events from Connector: parsed recognition results (possibly null), socket open, errors
 * and close.
 */
package com.yunos.speech.csp;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;

public interface ConnectorCallback {
	public void onASRResult(SpeechCsp.ASRResult asr);

	public void onOpen();

	public void onError(Throwable cause);

	public void onClose(int code, String reason);
}
