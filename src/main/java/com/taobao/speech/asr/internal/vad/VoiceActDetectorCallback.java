package com.taobao.speech.asr.internal.vad;

/** Told by VoiceActDetector as frames are fed to it. */
public interface VoiceActDetectorCallback {
    void onVoiceStart();

    /** Speech has ended (silence after speech, or the longest recording reached). */
    void onVoiceEnd();

    /** A frame to send for recognition: 16-bit little-endian PCM, 16 kHz mono. */
    void onVoiceDetected(byte[] frame, int length);

    void onVoiceValue(int value);
}
