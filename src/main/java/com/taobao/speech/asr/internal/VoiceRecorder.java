/*
 * start() spawns a thread that runs record(), which calls onRecorderStart, opens and starts an
 * AudioRecord, calls onRecorderReady, then hands frames to the callback until a stop is requested
 * or a read fails. The volatile mStopRequested flag is the only signal from caller threads to that
 * thread, and mRecord is published under the instance lock so immediateStop can reach the
 * AudioRecord that is live.
 */
package com.taobao.speech.asr.internal;

import android.media.AudioRecord;

import com.taobao.speech.asr.internal.recorder.VoiceRecorderCallback;
import com.taobao.speech.asr.internal.utils.L;

/**
 * Records from the microphone with AudioRecord on its own thread and hands each 20 ms frame of
 * 16-bit samples to the callback. stop() ends after the frame being read; immediateStop() also
 * stops the AudioRecord at once, so a blocked read returns.
 */
public class VoiceRecorder {
    private final int mSource;
    private final int mSampleRate;
    private final int mFormat;
    private final int mChannels;
    private final VoiceRecorderCallback mCallback;
    private final int mFrameSamples;

    private volatile boolean mStopRequested;
    private Thread mThread;
    private AudioRecord mRecord;

    /**
     * @param source  audio source (MediaRecorder.AudioSource, 1 = microphone)
     * @param rate    sample rate in Hz
     * @param format  sample format (AudioFormat, 2 = 16-bit PCM)
     * @param channel channel configuration (AudioFormat, 2 = mono)
     */
    public VoiceRecorder(int source, int rate, int format, int channel, VoiceRecorderCallback callback) {
        mSource = source;
        mSampleRate = rate;
        mFormat = format;
        mChannels = channel;
        mCallback = callback;
        // A frame is 20 ms: at 16000 Hz that is 16000 / 50 = 320 samples.
        mFrameSamples = rate / 50;
    }

    public synchronized void start() {
        // A second start while the thread lives is refused; once it has finished, start may run
        // again.
        if (mThread != null && mThread.isAlive()) {
            L.e("recorder already running");
            return;
        }
        // Cleared so a stop left from an earlier run does not end the new one at once.
        mStopRequested = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "VoiceRecorder");
        mThread.start();
    }

    public void stop() {
        mStopRequested = true;
    }

    public synchronized void immediateStop() {
        mStopRequested = true;
        // Read under the lock; null before record() has set it or after it has cleared it.
        AudioRecord record = mRecord;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                // not recording yet
            }
        }
    }

    private void record() {
        mCallback.onRecorderStart();
        int minBuffer = AudioRecord.getMinBufferSize(mSampleRate, mChannels, mFormat);
        // At least ten frames of buffer: 320 samples × 2 bytes × 10 = 6400 bytes at 16 kHz, or the
        // platform minimum when that is larger.
        int bufferBytes = Math.max(minBuffer, mFrameSamples * 2 * 10);
        AudioRecord record;
        try {
            record = new AudioRecord(mSource, mSampleRate, mChannels, mFormat, bufferBytes);
        } catch (RuntimeException e) {
            L.e("cannot open microphone", e);
            mCallback.onRecordedFail(AudioRecord.ERROR);
            mCallback.onRecorderStop();
            return;
        }
        // The constructor can return without throwing yet leave the record unusable, so the state
        // is checked and the record released.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            mCallback.onRecordedFail(AudioRecord.ERROR_BAD_VALUE);
            mCallback.onRecorderStop();
            return;
        }
        // Set under the same lock immediateStop takes, so it sees either null or this record.
        synchronized (this) {
            mRecord = record;
        }
        try {
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                mCallback.onRecordedFail(AudioRecord.ERROR_INVALID_OPERATION);
                return;
            }
            mCallback.onRecorderReady();
            short[] buffer = new short[mFrameSamples];
            while (!mStopRequested) {
                int read = record.read(buffer, 0, buffer.length);
                // A negative read is an AudioRecord error code; after a requested stop,
                // immediateStop's stop() is the likely cause, so nothing is reported.
                if (read < 0) {
                    if (!mStopRequested) {
                        mCallback.onRecordedFail(read);
                    }
                    break;
                }
                if (read > 0 && !mStopRequested) {
                    // Copied to an array of exactly read samples, since buffer is reused for the
                    // next read.
                    short[] frame = new short[read];
                    System.arraycopy(buffer, 0, frame, 0, read);
                    mCallback.onRecorded(frame);
                }
            }
        } finally {
            // Cleared before stop() and release() so immediateStop no longer reaches this record.
            synchronized (this) {
                mRecord = null;
            }
            try {
                record.stop();
            } catch (IllegalStateException e) {
                // already stopped
            }
            record.release();
            mCallback.onRecorderStop();
        }
    }
}
