package com.taobao.speech.asr.internal.recorder;

/** Told by VoiceRecorder, on its recording thread. */
public interface VoiceRecorderCallback {
    /** The recorder is about to open the microphone. */
    boolean onRecorderStart();

    /** The microphone records; frames follow. */
    boolean onRecorderReady();

    /** Recording has ended and the microphone is released. */
    void onRecorderStop();

    /** One frame of 16-bit samples. */
    void onRecorded(short[] wave);

    /** The microphone could not be opened or read; error is an AudioRecord error or state. */
    void onRecordedFail(int error);
}
