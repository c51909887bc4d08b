/*
 * Tests the voice activity detector by feeding it synthetic frames and recording the callback
 * events it raises. A callback logs start and end events in order and adds up the bytes handed to
 * onVoiceDetected. Each test calls open() before feeding frames.
 */
package com.taobao.speech.asr.internal;

import static org.junit.Assert.assertEquals;

import com.taobao.speech.asr.internal.vad.VoiceActDetectorCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VoiceActDetectorTest {
    /**
     * Holds "start" and "end" in the order the detector calls them, so toString() gives a
     * checkable sequence such as "[start, end]".
     */
    private final List<String> mEvents = new ArrayList<String>();
    /**
     * Running total of the frame lengths passed to onVoiceDetected.
     */
    private int mBytes;

    private final VoiceActDetector mVad = new VoiceActDetector(new VoiceActDetectorCallback() {
        public void onVoiceStart() {
            mEvents.add("start");
        }

        public void onVoiceEnd() {
            mEvents.add("end");
        }

        public void onVoiceDetected(byte[] frame, int length) {
            mBytes += length;
        }

        public void onVoiceValue(int value) {
        }
    });

    /**
     * Each frame is 320 shorts alternating +amplitude and -amplitude, a square wave of fixed
     * level; the asserts count each frame as 640 bytes and 20 ms.
     */
    private void feed(int frames, short amplitude) {
        for (int i = 0; i < frames; i++) {
            short[] frame = new short[320];
            for (int j = 0; j < frame.length; j++) {
                frame[j] = (short) (j % 2 == 0 ? amplitude : -amplitude);
            }
            mVad.update(frame);
        }
    }

    @Test
    public void speechStartsOnLoudFramesAndEndsAfterTheMuteGateOnce() {
        mVad.open();
        mVad.setMuteGate(10);
        feed(20, (short) 10);      // quiet: loudness 20 < mute value 45
        assertEquals(0, mEvents.size());
        feed(3, (short) 3000);     // 3 loud frames start speech
        assertEquals("[start]", mEvents.toString());
        feed(30, (short) 3000);
        feed(10, (short) 0);       // 10 quiet frames, past the 1 s minimum: end
        feed(10, (short) 0);       // nothing after the end
        assertEquals("[start, end]", mEvents.toString());
        // 20 quiet + 3 loud + 30 loud + 10 quiet = 63 frames are counted, so the quiet lead-in is
        // reported too, while the 10 frames fed after the end are not.
        assertEquals(63 * 640, mBytes);
        assertEquals(63 * 20, mVad.getRecordTime());
    }

    @Test
    public void silenceEndsAtTheLongestRecording() {
        mVad.open();
        // maxRecordTime is static and shared, so it is lowered only for this feed and restored in
        // finally, even if update throws.
        int max = VoiceActDetector.maxRecordTime;
        VoiceActDetector.maxRecordTime = 400;
        try {
            // 25 silent frames of 20 ms reach 500 ms, past the 400 ms cap, so the detector ends
            // without ever starting.
            feed(25, (short) 0);
        } finally {
            VoiceActDetector.maxRecordTime = max;
        }
        assertEquals("[end]", mEvents.toString());
    }
}
