package com.taobao.speech.asr;

/**
 * The stages of one recognition, reported on the thread that made the MRecognizer. Every method
 * does nothing here; listeners override the ones they need.
 */
public class StageListener {
    public void onStartRecording(MRecognizer recognizer) {
    }

    public void onStopRecording(MRecognizer recognizer) {
    }

    /** Recording stopped with the connector off: the whole recording, as sent frames. */
    public void onStopRecording(byte[] voice) {
    }

    /** One recorded frame of 16-bit samples. */
    public void onVoiceData(short[] wave, int length) {
    }

    /** Loudness of the latest frame, 0 to 100. */
    public void onVoiceVolume(int volume) {
    }

    public void onStartRecognizing(MRecognizer recognizer) {
    }

    public void onStopRecognizing(MRecognizer recognizer) {
    }

    /** A frame as it is sent for recognition (connector off only). */
    public void onVoiceDetected(byte[] frame, int length) {
    }
}
