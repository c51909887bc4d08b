package com.yunos.alimobilesearch.speech;

import android.content.Context;

import com.taobao.speech.asr.MRecognizer;
import com.taobao.speech.asr.RecognizeListener;
import com.taobao.speech.asr.StageListener;

/**
 * The voice search's recogniser: records with the speech SDK's MRecognizer, which streams the
 * voice to the speech server and reports the text. The server is the SDK's default unless the
 * setting AliMS_SpeechHost (preferences "alims_pref") names another, e.g. ws://127.0.0.1:8700/speech.
 */
public class SpeechRecognizer {
    public static final String PREF_SPEECH_HOST = "AliMS_SpeechHost";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    private MRecognizer mRecognizer;
    private RecognizerInterface mListener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createInstance() {
        return new SpeechRecognizer();
    }

    /** Must run on a thread with a looper (the UI thread); callbacks come back on it. */
    public void initRecognizer(Context context, RecognizerInterface listener) {
        mListener = listener;
        MRecognizer.configure(new String[] { APP_KEY }, new String[] { APP_SECRET });
        mRecognizer = MRecognizer.newInstance(context, mRecognizeListener, mStageListener);
        String host = context.getSharedPreferences("alims_pref", Context.MODE_PRIVATE)
                .getString(PREF_SPEECH_HOST, null);
        mRecognizer.setHost(host);
    }

    public void startSpeech() {
        mRecognizer.start();
    }

    /** Stops recording; the text of what was said so far still arrives. */
    public void stopSpeech() {
        mRecognizer.stop();
    }

    public void cancelSpeech() {
        mRecognizer.cancel();
    }

    private final RecognizeListener mRecognizeListener = new RecognizeListener() {
        @Override
        public void onInterResult(String result) {
        }

        @Override
        public void onRecognizingResult(int resultType, RecognizedResult result) {
            mListener.onEngineResult(resultType, result);
        }
    };

    private final StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecording(MRecognizer recognizer) {
            mListener.onStartRecording();
        }

        @Override
        public void onStopRecording(MRecognizer recognizer) {
            mListener.onStopRecording();
        }

        @Override
        public void onStartRecognizing(MRecognizer recognizer) {
            mListener.onStartRecognizing();
        }

        @Override
        public void onStopRecognizing(MRecognizer recognizer) {
            mListener.onStopRecognizing();
        }

        @Override
        public void onVoiceVolume(int volume) {
            mListener.onVoiceVolume(volume);
        }
    };
}
