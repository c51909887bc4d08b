/*
 * Push-to-talk screen: pressing the button starts a recognizer session, releasing stops it, and a
 * cancelled touch cancels it, with automatic start and stop turned off so the finger alone
 * controls recording. The isRecognizing flag is shared by the touch handlers and the result
 * callback, so a new press starts nothing until a result or cancel has cleared it. Stage callbacks
 * change the button label as the session moves from recording to recognizing and back, and results
 * land in the text box or in toasts.
 */
package com.taobao.speech.sdktest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.yunos.speech.online.R;
import com.taobao.speech.asr.MRecognizer;
import com.taobao.speech.asr.RecognizeListener;
import com.taobao.speech.asr.StageListener;
import com.taobao.speech.asr.internal.utils.L;
import com.yunos.speech.csp.utils.ResultFlag;

public class PushTalkTest extends Activity {

	private EditText mResultEdit;
	private PushTalkButton mStartButton;
	private MRecognizer mMRecognizer;
	private static final String APPKEY = "YOUR_APP_KEY", APPSEC = "YOUR_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushtalk_test);

		mResultEdit = (EditText)findViewById(R.id.pushtalk_result);
		mStartButton = (PushTalkButton)findViewById(R.id.pushtalk_start);

		MRecognizer.openLog(true);
		MRecognizer.configure(new String[] { APPKEY}, new String[] { APPSEC});
		mMRecognizer = MRecognizer.newInstance(this, mRecognizeListener, mStageListener);
		// Auto start and stop are switched off so recording begins only on press and ends only on
		// release; the time limits are passed to the recognizer as given.
		mMRecognizer.setRecordAutoStart(false).setRecordAutoStop(false).setMaxRecordTime(60000).setMaxStallTime(1000).setMinRecordTime(500);

		initPushTalkButton();
	}

	@Override
	protected void onDestroy() {
		// Releases the recognizer created in onCreate when the activity goes away.
		if (mMRecognizer != null) {
			mMRecognizer.close();
		}
		super.onDestroy();
	}

	private void initPushTalkButton() {
		mStartButton.setTouchActionListener(new PushTalkButton.OnTouchAction() {
			@Override
			public void onTouchActionUp() {
				L.d("app stop");
				// Stop runs on every release, even when the matching press started nothing because
				// a session was still running.
				mMRecognizer.stop();
				mStartButton.setBackgroundColor(getResources().getColor(android.R.color.white));
			}

			@Override
			@SuppressLint("InlinedApi")
			public void onTouchActionDown() {
				// The flag stays true until onRecognizingResult clears it, so pressing again
				// before a result arrives does not restart or clear the text.
				if(!isRecognizing){
					isRecognizing = true;
					mResultEdit.setText("");
					mMRecognizer.start();
					mStartButton.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
				}
			}

			@Override
			public void onTouchActionCancel() {
				mMRecognizer.cancel();
				// Cancel clears the flag itself rather than waiting for a result callback.
				isRecognizing = false;
				mStartButton.setText("开始");
				mStartButton.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		});
	}

	/**
	 * Set on press and cleared by a result or a cancel; it guards against starting a second
	 * session on top of a running one.
	 */
	private boolean isRecognizing = false;
	private RecognizeListener mRecognizeListener = new RecognizeListener() {

		@Override
		public void onInterResult(String recoResult) {
			mResultEdit.setText("inter: " + recoResult);
		}

		@Override
		public void onRecognizingResult(int errorCode, RecognizedResult recoResult) {
			L.d("onRecoResult " + errorCode);

			// Codes not listed here show nothing, but the flag below is still cleared.
			switch (errorCode) {
			case ResultFlag.SUCCESS:
				mResultEdit.setText("final: " + recoResult.result);
				break;
			case ResultFlag.RECOGNIZE_ERROR:
				Toast.makeText(PushTalkTest.this, "recognizer error", Toast.LENGTH_LONG).show();
				break;
			case ResultFlag.RECORDING_ERROR:
				Toast.makeText(PushTalkTest.this, "recording error", Toast.LENGTH_LONG).show();
				break;
			case ResultFlag.NOTHING:
				Toast.makeText(PushTalkTest.this, "nothing", Toast.LENGTH_LONG).show();
				break;
			}
			// Cleared for every code, so the next press can start a new session.
			isRecognizing = false;
		}
	};

	/**
	 * Moves the button label through a session: the recording label when recording starts, the
	 * recognizing label when it stops, and back to the start label when recognition ends; the
	 * overrides also call the super methods.
	 */
	private StageListener mStageListener = new StageListener() {

		@Override
		public void onVoiceVolume(int volume) {
			L.d("volume " + volume);
		}

		@Override
		public void onStartRecognizing(MRecognizer recognizer) {
			super.onStartRecognizing(recognizer);
			L.e("onStartRecognizing");
		}

		@Override
		public void onStopRecognizing(MRecognizer recognizer) {
			super.onStopRecognizing(recognizer);
			mStartButton.setText("开始");
			L.e("onStopRecognizing");
		}

		@Override
		public void onStartRecording(MRecognizer recognizer) {
			mStartButton.setText("录音");
			super.onStartRecording(recognizer);
			L.e("onStartRecording");
		}

		@Override
		public void onStopRecording(MRecognizer recognizer) {
			super.onStopRecording(recognizer);
			mStartButton.setText("识别...");
			L.e("onStopRecording");
		}

	};
}
