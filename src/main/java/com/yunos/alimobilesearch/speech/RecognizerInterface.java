package com.yunos.alimobilesearch.speech;

import com.taobao.speech.asr.RecognizeListener;

/** What the voice page hears from SpeechRecognizer, on the UI thread. */
public interface RecognizerInterface {
    /**
     * The end of a recognition. errorCode: 0 recognised (data.result holds the text), 1 network or
     * server error, 2 microphone failure, 3 cancelled, 4 nothing recognised.
     */
    void onEngineResult(int errorCode, RecognizeListener.RecognizedResult data);

    void onStartRecording();

    void onStopRecording();

    void onStartRecognizing();

    void onStopRecognizing();

    /** Loudness of the voice, 0 to 100. */
    void onVoiceVolume(int volume);
}
