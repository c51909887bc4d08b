/*
 * Runs one speech recognition session at a time over a Connector, tracks an IDLE/WORK state and
 * reconnects when the network comes back. startVoice sends a start message with a new request id,
 * updateVoice streams PCM chunks, and stopVoice or cancelVoice ends the session. Messages sent
 * while the socket is down wait in a queue that is flushed in order once it opens. Results whose
 * requestId matches the current session reach the ASRCallback with a flag, and errors that occur
 * during a session are recorded and reported when it stops.
 */
package com.yunos.speech.csp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;
import com.taobao.speech.asr.internal.utils.L;
import com.yunos.speech.csp.utils.CSPMessage;
import com.yunos.speech.csp.utils.ConnectorConfig;
import com.yunos.speech.csp.utils.INetMoniter;
import com.yunos.speech.csp.utils.NetMoniter;
import com.yunos.speech.csp.utils.NetStatusListener;
import com.yunos.speech.csp.utils.ResultFlag;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectorManager {

	private static final String TAG = "CSP";
	private static final int DEFAULT_TIME_OUT = 60 * 1000;
	private int mTimeout = DEFAULT_TIME_OUT;
	private String mHost;
	private String mKey;
	private String mSec;

	private Connector mConnector;
	private volatile String mRequestID;
	/**
	 * Messages waiting for the connection; cleared at each session start and on destroy.
	 */
	private Queue<ByteBuffer> mMsgCache;
	private ASRCallback mASRCallback;

	private INetMoniter mNetMonitor;

	/**
	 * Values held in mState; a session moves IDLE to WORK in startVoice and back again in
	 * stopVoice or cancelVoice.
	 */
	private class CSPState {
		public static final int IDLE = 0;
		public static final int WORK = 1;
	}

	private AtomicInteger mState;
	private Object mConnectLock = new Object();
	/**
	 * Updated by the network monitor; stopVoice treats a lost network as a failed session, and
	 * retryConnect waits for the network to return.
	 */
	private AtomicBoolean isNetEnable = new AtomicBoolean(false);
	/**
	 * Set while an opening is in progress so that overlapping connect calls start only one
	 * attempt; cleared on open, on error or by disconnect.
	 */
	private AtomicBoolean isConnecting = new AtomicBoolean(false);
	private AtomicBoolean isErrorOccurred = new AtomicBoolean(false);
	private AtomicBoolean shouldConnectorOn = new AtomicBoolean(false);

	private ConnectorCallback mConCallback = new ConnectorCallback() {

		@Override
		public void onOpen() {
			isConnecting.set(false);
			// Messages queued while the socket was opening leave now, in order.
			synchronized (ConnectorManager.this) {
				flushCache();
			}
			if (mASRCallback != null)
				mASRCallback.onOpen();
		}

		@Override
		public void onError(Throwable cause) {
			// connector error
			onRecognizeError(ResultFlag.RECOGNIZE_ERROR);
		}

		@Override
		public void onClose(int code, String reason) {
			
			if (mASRCallback != null)
				mASRCallback.onClose(code, reason);
		}

		@Override
		public void onASRResult(SpeechCsp.ASRResult asr) {
			// Drops null results and those from an earlier or canceled session; mRequestID must
			// already be set, which startVoice does.
			if (asr != null && mRequestID.equals(asr.requestId))
				onRecognizeResult(asr);
		}
	};
	private NetStatusListener mNetListener = new NetStatusListener() {

		@Override
		public void onDisconnected() {
			isNetEnable.set(false);
		}

		@Override
		public void onConnected() {
			isNetEnable.set(true);
			// Reconnects only for a running session; an idle manager waits until startVoice or
			// connect is called.
			if (mState != null && mState.get() == CSPState.WORK && !isConnect()) {
				retryConnect();
			}
		}
	};

	public ConnectorManager(Context cxt) {
		mNetMonitor = new NetMoniter(cxt);
		mNetMonitor.addListener(mNetListener);
		mNetMonitor.start();
		mHost = ConnectorConfig.getUrl();
		mState = new AtomicInteger(CSPState.IDLE);
		mMsgCache = new LinkedBlockingQueue<ByteBuffer>();
	}

	public ConnectorManager setHost(String host) {
		if (!TextUtils.isEmpty(host)) {
			mHost = host;
		}
		return this;
	}

	public ConnectorManager setKey(String key, String sec) {
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sec)) {
			mKey = key;
			mSec = sec;
		}
		return this;
	}

	public ConnectorManager setTimeout(int time) {
		if (time > 0)
			mTimeout = time;
		return this;
	}

	public ConnectorManager setListener(ASRCallback listener) {
		if (listener != null)
			mASRCallback = listener;
		return this;
	}

	/**
	 * The Connector is created once with the settings current at that moment, so later setHost or
	 * setTimeout calls do not reach it.
	 */
	public ConnectorManager connect() {
		synchronized (mConnectLock) {
			if (mConnector == null) {
				mConnector = new Connector().setListener(mConCallback)
						.setTimeout(mTimeout).setHost(mHost);
			}
			shouldConnectorOn.set(true);
			// compareAndSet lets only one caller start the attempt; isConnecting is reset when the
			// socket opens or fails.
			if (!mConnector.hasConnected() && isConnecting.compareAndSet(false, true)) { 
				mConnector.connect();
			}
			return this;
		}
	}

	public void disconnect() {
		synchronized (mConnectLock) {
			shouldConnectorOn.set(false);
			isConnecting.set(false);
			if (mConnector != null) {
				mConnector.disconnect();
			}
		}
	}

	public boolean isConnect() {
		return mConnector != null && mConnector.hasConnected();
	}

	/**
	 * When not connected, a reconnect is tried only if the network is up and no attempt is
	 * running; the start message is then cached until onOpen flushes it.
	 */
	public synchronized void startVoice() {
		if (!isConnect()) {
			retryConnect();
		}
		// Cleared before the state becomes WORK, so a connect error arriving in between is kept for
		// this session (or reported at once while IDLE) instead of being wiped.
		if (mState.get() == CSPState.IDLE) {
			isErrorOccurred.set(false);
		}
		if (mState.compareAndSet(CSPState.IDLE, CSPState.WORK)) {
			L.d(TAG, "start");
			clearCache();
			mRequestID = String.valueOf(System.currentTimeMillis());
			handleMsg(CSPMessage.getStartMsg(mKey, mSec, mRequestID));
		}
	}

	public synchronized void updateVoice(byte[] pcm, int len) {
		if (mState.get() == CSPState.WORK) {
			// Copies the first len bytes into a new array so the queued message does not share the
			// caller's array; a len larger than pcm throws.
			byte[] pcmData = new byte[len];
			System.arraycopy(pcm, 0, pcmData, 0, len);
			handleMsg(CSPMessage.getUploadMsg(pcmData));
		}
	}

	public synchronized void stopVoice() {
		if (mState.compareAndSet(CSPState.WORK, CSPState.IDLE)) {
			L.d(TAG, "stop" + " "+isNetEnable.get());
			// Example: an error recorded during WORK, or isNetEnable being false, skips the stop
			// message and reports RECOGNIZE_ERROR instead; because the state is already IDLE,
			// onRecognizeError delivers an empty final result.
			if (!isErrorOccurred.get() && isNetEnable.get()){
				handleMsg(CSPMessage.getStopMsg());
			}  else {
				onRecognizeError(ResultFlag.RECOGNIZE_ERROR);
			}		
		}
	}

	public synchronized void cancelVoice() {
		// results for the canceled request are ignored, since no real request id matches this
		mRequestID = "ASR Canceled";
		if (mState.compareAndSet(CSPState.WORK, CSPState.IDLE)) {
			// canceled
			onRecognizeError(ResultFlag.USER_CANCEL);
			handleMsg(CSPMessage.getStopMsg());
		}
	}

	/**
	 * Stops network monitoring but leaves the connection open; disconnect must be called
	 * separately to close it.
	 */
	public void destroy() {
		clearCache();
		mNetMonitor.stop();
		mNetMonitor.removeListener(mNetListener);
	}

	private void retryConnect() {
		if(isNetEnable.get() && !isConnecting.get()){
			connect();
		}		
	}

	/**
	 * Sends the message right away when connected, otherwise keeps it until the connection is up.
	 */
	private void handleMsg(ByteBuffer buf) {
		if (isConnect()) {
			L.d(TAG, "sendBuffer directly");
			// Older cached messages go out first so the server receives them in order.
			flushCache();
			sendBuffer(buf);
		} else {
			L.d(TAG, "sendBuffer to cache");
			addToCache(buf);
		}
	}

	private void addToCache(ByteBuffer buf) {
		mMsgCache.add(buf);
	}

	private void clearCache() {
		mMsgCache.clear();
	}

	private void flushCache() {
		while (!mMsgCache.isEmpty()) {
			sendBuffer(mMsgCache.remove());
		}
	}

	private void sendBuffer(ByteBuffer buf) {
		mConnector.send(buf);
	}

	/**
	 * While a session is running only the error is recorded; otherwise an empty final result is reported.
	 */
	private void onRecognizeError(int error) {
		L.d(TAG, "onRecognizer error " + error);
		isConnecting.set(false);
		if (mState.get() == CSPState.WORK) {
			isErrorOccurred.set(true);
		} else {
			if (mASRCallback != null) {
				SpeechCsp.ASRResult asr = new SpeechCsp.ASRResult();
				asr.isFinal = true;
				asr.result = "";
				asr.requestId = mRequestID;
				asr.type = SpeechCsp.MessageType.ERROR;
				mASRCallback.onASRResult(asr, error);
			}
		}
	}

	/**
	 * Maps the result type to an error flag: 0 ok, 4 empty text, 1 any type other than text (7).
	 */
	private void onRecognizeResult(SpeechCsp.ASRResult asr) {
		int errorCode = ResultFlag.SUCCESS;

		if (asr.type == SpeechCsp.MessageType.ASR_RESULT
				&& TextUtils.isEmpty(asr.result)) {
			errorCode = ResultFlag.NOTHING;
		} else if (asr.type != SpeechCsp.MessageType.ASR_RESULT) {
			errorCode = ResultFlag.RECOGNIZE_ERROR;
		}
		if (mASRCallback != null)
			mASRCallback.onASRResult(asr, errorCode);

	}

}
