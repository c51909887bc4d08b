/*
 * Test screen with separate start, stop and cancel buttons for a recognizer that keeps its default
 * automatic start and stop, with custom stall, record, mute and volume-interval limits. Final
 * results go to the text box, and error codes appear as toasts. Stage callbacks show the volume,
 * keep a running total of encoded voice bytes, and enable stop and cancel only between the start
 * of recording and the end of recognition. Each time recognition ends, the recognizer's getObject
 * bytes are written to a new timestamped .pcm file on external storage.
 */
package com.taobao.speech.sdktest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.speech.online.R;
import com.taobao.speech.asr.MRecognizer;
import com.taobao.speech.asr.RecognizeListener;
import com.taobao.speech.asr.StageListener;
import com.taobao.speech.asr.internal.utils.JoyPrint;
import com.taobao.speech.asr.internal.utils.L;
import com.yunos.speech.csp.utils.ResultFlag;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TestASRActivity extends Activity {

	private EditText mResultEdit;
	private Button mStartButton, mStopButton, mCancelButton;
	private TextView mVoiceVolume;

	private MRecognizer mMRecognizer;

	private static final String APPKEY = "YOUR_APP_KEY", APPSEC = "YOUR_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {		

		MRecognizer.configure(new String[] { APPKEY}, new String[] { APPSEC});
		MRecognizer.openLog(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mResultEdit = (EditText)findViewById(R.id.edit_result);

		mStartButton = (Button)findViewById(R.id.start);
		mStopButton = (Button)findViewById(R.id.stop);
		mCancelButton = (Button)findViewById(R.id.cancel);

		mVoiceVolume = (TextView)findViewById(R.id.tv_voice_value);

		mMRecognizer = MRecognizer.newInstance(this, mRecognizeListener, mStageListener);
		mMRecognizer.setMaxStallTime(4000);
		mMRecognizer.setMinRecordTime(1000);
		mMRecognizer.setMinMuteValue(400);
		mMRecognizer.setMinVoiceValueInterval(500);

		initButtons();
	}
	private RecognizeListener mRecognizeListener = new RecognizeListener() {

		@Override
		public void onInterResult(String recoResult) {
			L.d("inter result " + recoResult);
		}

		@Override
		public void onRecognizingResult(int errorCode, RecognizedResult recoResult) {
			switch (errorCode) {
			case ResultFlag.SUCCESS:
				// A null result on success is ignored and the previous text stays.
				if (recoResult != null) {
					mResultEdit.setText(recoResult.result);
				}
				break;
			case ResultFlag.RECOGNIZE_ERROR:
				Toast.makeText(TestASRActivity.this, "recognizer error", Toast.LENGTH_LONG).show();
				break;
			case ResultFlag.USER_CANCEL:
				Toast.makeText(TestASRActivity.this, "user cancelled", Toast.LENGTH_LONG).show();
				break;
			case ResultFlag.RECORDING_ERROR:
				Toast.makeText(TestASRActivity.this, "recording error", Toast.LENGTH_LONG).show();
				break;
			case ResultFlag.NOTHING:
				Toast.makeText(TestASRActivity.this, "nothing", Toast.LENGTH_LONG).show();
				break;
			// Any other code is shown as its number, so unexpected codes are still visible.
			default:
				Toast.makeText(TestASRActivity.this, "ErrorCode " + errorCode, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private StageListener mStageListener = new StageListener() {

		@Override
		public void onVoiceVolume(int volume) {
			mVoiceVolume.setText("音量：" + volume);
		}

		@Override
		public void onStartRecognizing(MRecognizer recognizer) {

		}

		@Override
		public void onStopRecognizing(MRecognizer recognizer) {
			// The audio is written out before the labels reset, once for every end of recognition.
			saveToFile(recognizer);
			mStartButton.setText("开始");
			mCancelButton.setEnabled(false);
			mStopButton.setEnabled(false);
		}

		// Running total of encoded bytes for the current session, reset in onStartRecording; for
		// example, frames of 320 and 320 bytes show 640.
		private int lengthSum;

		@Override
		public void onVoiceDetected(byte[] encodedFrame, int length) {
			lengthSum += length;
			// This overwrites the volume text set by onVoiceVolume, so the view shows whichever
			// callback ran last.
			mVoiceVolume.setText(new StringBuilder().append(lengthSum).toString());
		}

		@Override
		public void onStartRecording(MRecognizer recognizer) {
			mStartButton.setText("开始录音...");
			lengthSum = 0;
			// Stop and cancel are enabled here and disabled again in onStopRecognizing.
			mCancelButton.setEnabled(true);
			mStopButton.setEnabled(true);
		}

		@Override
		public void onStopRecording(MRecognizer recognizer) {
			mStartButton.setText("开始识别...");
		}

		@Override
		public void onStopRecording(byte[] encodedVoiceData) {
			mStartButton.setText("录音结束");
			// Appends the size of the whole encoded buffer to the current text, so it can be
			// compared with the running sum from onVoiceDetected.
			mVoiceVolume.setText(mVoiceVolume.getText() + " all:" + encodedVoiceData.length);
		}

	};

	private void initButtons() {
		mStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A false return means no session was begun, reported to the user as already
				// started.
				boolean retSucc = mMRecognizer.start();
				if (!retSucc) {
					Toast.makeText(TestASRActivity.this, "已经启动了", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mStopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMRecognizer.stop();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMRecognizer.cancel();
			}
		});
	}

	/**
	 * Copies the bytes from getObject to a new file named with the current time in milliseconds; a
	 * failure to open or write is only printed, never thrown to the caller.
	 */
	private void saveToFile(MRecognizer recognizer) {
		byte[] emp = recognizer.getObject();
		JoyPrint.d("save to file", "emp size:" + emp.length);
		// The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
		// below throws FileNotFoundException, which is caught.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mteamtest/pcm");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mteamtest/pcm/wave" + System.currentTimeMillis() + ".pcm";
		File pcmfile = new File(path);
		if (pcmfile.exists()) {
			pcmfile.delete();
		}
		try {
			FileOutputStream fos;
			fos = new FileOutputStream(path);
			try {
			// Copies in chunks of 32 << 10 = 32768 bytes; an empty array makes read return -1 at
			// once, leaving an empty file.
			byte[] buffer = new byte[32 << 10];
			int count = 0;
			InputStream is = new ByteArrayInputStream(emp);
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			is.close();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
