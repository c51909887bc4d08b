package com.taobao.speech.asr.internal;

import com.taobao.speech.asr.internal.vad.VoiceActDetectorCallback;

import java.io.ByteArrayOutputStream;

/**
 * Energy voice detector over 16 kHz mono frames of 16-bit samples. Each frame's loudness is
 * 20*log10(rms) (0 to 100); frames at or above the mute value count as voice. Speech starts after
 * three voice frames in a row (or at once when start detection is off) and ends after the mute
 * gate's count of quiet frames once minRecordTime has passed (when stop detection is on), or when
 * maxRecordTime is reached. Every frame from the start of the recording is handed on as
 * little-endian PCM bytes, so the recogniser hears the whole utterance.
 */
public class VoiceActDetector {
    private static final int SAMPLE_RATE = 16000;
    private static final int START_FRAMES = 3;

    /** Shortest recording in ms before silence may end it. */
    public static int minRecordTime = 1000;
    /** Longest recording in ms. */
    public static int maxRecordTime = 20000;

    private final VoiceActDetectorCallback mCallback;
    private final ByteArrayOutputStream mRecorded = new ByteArrayOutputStream();
    private boolean mOpen;
    private int mMuteValue = 45;
    private int mMuteGate = 40;
    private boolean mDetectStart = true;
    private boolean mDetectStop = true;

    private long mSamples;
    private int mVoiceValue;
    private int mVoiceRun;
    private int mQuietRun;
    private boolean mSpeaking;
    private boolean mEnded;

    public VoiceActDetector(VoiceActDetectorCallback callback) {
        mCallback = callback;
    }

    public synchronized void open() {
        mOpen = true;
        reset();
    }

    public synchronized void close() {
        mOpen = false;
        mRecorded.reset();
    }

    public synchronized void reset() {
        mSamples = 0;
        mVoiceValue = 0;
        mVoiceRun = 0;
        mQuietRun = 0;
        mSpeaking = false;
        mEnded = false;
        mRecorded.reset();
    }

    /** Number of quiet frames (20 ms each) after speech that end it. */
    public synchronized void setMuteGate(int frames) {
        mMuteGate = Math.max(1, frames);
    }

    /** Parameter 2 is the mute value: the loudness (0-100) below which a frame is quiet. */
    public synchronized void setVADParam(int param, int value) {
        if (param == 2) {
            mMuteValue = value;
        }
    }

    public synchronized void detectStartEnabled(boolean enabled) {
        mDetectStart = enabled;
    }

    public synchronized void detectStopEnabled(boolean enabled) {
        mDetectStop = enabled;
    }

    public synchronized int getVoiceValue() {
        return mVoiceValue;
    }

    /** Milliseconds recorded since the last reset. */
    public synchronized int getRecordTime() {
        return (int) (mSamples * 1000 / SAMPLE_RATE);
    }

    /** Everything recorded since the last reset, as 16-bit little-endian PCM. */
    public synchronized byte[] getObject() {
        return mRecorded.toByteArray();
    }

    public void update(short[] frame) {
        if (frame == null || frame.length == 0) {
            return;
        }
        boolean start = false;
        boolean end = false;
        byte[] bytes = new byte[frame.length * 2];
        synchronized (this) {
            if (!mOpen || mEnded) {
                return;
            }
            double sum = 0;
            for (int i = 0; i < frame.length; i++) {
                sum += (double) frame[i] * frame[i];
                bytes[2 * i] = (byte) frame[i];
                bytes[2 * i + 1] = (byte) (frame[i] >> 8);
            }
            double rms = Math.sqrt(sum / frame.length);
            mVoiceValue = rms < 1 ? 0 : Math.min(100, (int) (20 * Math.log10(rms)));
            mSamples += frame.length;
            mRecorded.write(bytes, 0, bytes.length);

            boolean voice = mVoiceValue >= mMuteValue;
            if (!mSpeaking) {
                mVoiceRun = voice ? mVoiceRun + 1 : 0;
                if (!mDetectStart || mVoiceRun >= START_FRAMES) {
                    mSpeaking = true;
                    start = true;
                }
            } else {
                mQuietRun = voice ? 0 : mQuietRun + 1;
                if (mDetectStop && mQuietRun >= mMuteGate && getRecordTime() >= minRecordTime) {
                    end = true;
                }
            }
            if (getRecordTime() >= maxRecordTime) {
                end = true;
            }
            if (end) {
                mEnded = true;
            }
        }
        mCallback.onVoiceDetected(bytes, bytes.length);
        if (start) {
            mCallback.onVoiceStart();
        }
        if (end) {
            mCallback.onVoiceEnd();
        }
    }
}
