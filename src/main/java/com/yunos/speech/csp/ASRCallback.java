/*
 * Receives recognition results with an error flag, plus connection open and close events.
 */
package com.yunos.speech.csp;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;

public interface ASRCallback {
	public void onASRResult(SpeechCsp.ASRResult asr,int error);
	public void onOpen();
	public void onClose(int code, String reason);
}
