/*
 * Drives one speech-recognition session at a time by wiring a microphone recorder, a voice
 * activity detector and a network connector together. start() resets state and starts recording
 * and connecting; recorded samples go through the detector, whose encoded frames are streamed to
 * the connector or, when the connector is disabled, buffered in memory. End of speech or stop()
 * halts the recorder, and connector results arrive in mConnectorCallback, which forwards partial
 * and final text to the RecognizeListener. Listener calls are posted through a Handler, and a
 * session ends only in onRealRecognizeEnd(), which clears mIsStarted. Static key settings must be
 * configured before newInstance().
 */
package com.taobao.speech.asr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;
import com.taobao.speech.asr.internal.VoiceActDetector;
import com.taobao.speech.asr.internal.VoiceRecorder;
import com.taobao.speech.asr.internal.common.Config;
import com.taobao.speech.asr.internal.recorder.VoiceRecorderCallback;
import com.taobao.speech.asr.internal.utils.JoyPrint;
import com.taobao.speech.asr.internal.utils.L;
import com.taobao.speech.asr.internal.vad.VoiceActDetectorCallback;
import com.yunos.speech.csp.ASRCallback;
import com.yunos.speech.csp.ConnectorManager;
import com.yunos.speech.csp.utils.ResultFlag;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as callback for both the recorder and the detector it creates, so their events land in the
 * overridden methods below, which repost any listener call through mUIHandler.
 */
public class MRecognizer implements VoiceRecorderCallback,
        VoiceActDetectorCallback {
    private static final String TAG = "CSP";

    private Context mContext = null;
    private Handler mUIHandler = null;
    private StageListener mStageListener = null;
    private RecognizeListener mRecognizeListener = null;
    private VoiceRecorder mVoiceRecorder = null;
    private VoiceActDetector mVoiceActDetector = null;
    private ConnectorManager mConnector = null;
    /**
     * Collects encoded frames only while the connector is disabled; 64 << 10 is an initial
     * capacity of 65536 bytes that grows as needed, and start() empties it for each session.
     */
    private ByteArrayOutputStream mEncodedVoiceBytes = new ByteArrayOutputStream(
            64 << 10);
    /**
     * Set by start() and cleared only by onRealRecognizeEnd(), so a second start() returns false
     * until the connector callback finishes the session.
     */
    private AtomicBoolean mIsStarted = new AtomicBoolean(false);
    /**
     * Milliseconds that must pass between two volume updates posted to the stage listener; see
     * onVoiceValue().
     */
    private int mMinVoiceValueInterval = 200;
    private long mLastVoiceValueTime = 0;
    /**
     * Written by cancel() and read in mConnectorCallback; volatile makes the write visible to
     * whichever thread delivers connector results.
     */
    private volatile boolean mIsCancelled = false;
    private int mMinimalSpeechLength = 500;
    private boolean mIsConnectorEnabled = true;

    static {
        // Logging starts switched off for every instance until openLog(true) is called.
        JoyPrint.closePrint();
    }

    /**
     * Shared by all instances: configure() supplies parallel key and secret arrays,
     * initWithAppKey() picks the index, and the constructor reads the pair at mUseAppKeyIdx, so
     * configure() must supply an entry at that index before newInstance().
     */
    private static String[] mAppKeys = {};
    private static String[] mAppSecs = {};
    private static int mUseAppKeyIdx = 0;

    @SuppressLint("InlinedApi")
    private MRecognizer(Context context, RecognizeListener recognizeListener,
            StageListener stageListener) {
        mContext = context;
        mStageListener = stageListener;
        mRecognizeListener = recognizeListener;

        // Handler() binds to the looper of the thread running the constructor, so every listener
        // callback posted below runs on that thread, and that thread needs a Looper.
        mUIHandler = new Handler();
        mContext = context;
        mVoiceActDetector = new VoiceActDetector(this);
        mVoiceActDetector.open();

        // audio source, sample rate, sample format, channel config
        mVoiceRecorder = new VoiceRecorder(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.ENCODING_PCM_16BIT,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, this);
        // The key and secret come from the same index, so the two arrays passed to configure()
        // must line up entry by entry.
        mConnector = new ConnectorManager(mContext)
                .setListener(mConnectorCallback).setKey(mAppKeys[mUseAppKeyIdx], mAppSecs[mUseAppKeyIdx]);
    }

    public static String getBuildVersion() {
        return "sdk-refactoring-79c0427";
    }

    public static String getBuildTime() {
        return "2016-03-09T19:26:29Z";
    }

    public static void openLog(boolean isOpen) {
        if (isOpen) {
            JoyPrint.openPrint();
        } else {
            JoyPrint.closePrint();
        }
    }

    public static void configure(String[] appKeys,
            String[] appSecs) {
        mAppKeys = appKeys;
        mAppSecs = appSecs;
    }

    public static boolean initWithAppKey(String appKey) {
        // Returns false and keeps the current index when either array or the key is null or no
        // entry matches; with duplicate keys the first index wins.
        if ((mAppKeys == null) || (mAppSecs == null) || (appKey == null)) {
            return false;
        }
        for (int idx = 0; idx < mAppKeys.length; ++idx) {
            String ak = mAppKeys[idx];
            if (appKey.equals(ak)) {
                mUseAppKeyIdx = idx;
                return true;
            }
        }
        return false;
    }

    public static MRecognizer newInstance(Context context,
            RecognizeListener recognizeListener,
            StageListener stageListener) {
        return new MRecognizer(context, recognizeListener, stageListener);
    }

    public byte[] getObject() {
        return mVoiceActDetector.getObject();
    }

    public MRecognizer setHost(String host) {
        if (mConnector != null) {
            mConnector.setHost(host);
        }
        return this;
    }

    public static void setAutoLoadLibs(boolean autoLoadLibs) {
        Config.AUTO_LOAD_LIBS = autoLoadLibs;
    }

    public MRecognizer setMinVoiceValueInterval(int interval){
        mMinVoiceValueInterval = interval;
        return this;
    }

    public MRecognizer setMinRecordTime(int minRecordTime) {
        // This is a static field of VoiceActDetector, so it changes every recognizer, not just
        // this one.
        VoiceActDetector.minRecordTime = minRecordTime;
        return this;
    }

    public MRecognizer setMaxRecordTime(int maxRecordTime) {
        // Clamps to (1 << 30) - 1 = 1073741823 before storing it in the static field of
        // VoiceActDetector.
        VoiceActDetector.maxRecordTime = maxRecordTime > (1 << 30) - 1 ? (1 << 30) - 1
                : maxRecordTime;
        return this;
    }

    public MRecognizer setMaxStallTime(int milliSeconds) {
        // Converts milliseconds into a count of 20 ms frames (1000 / 50); for example 800 ms gives
        // a mute gate of 40, and integer division also maps 819 ms to 40.
        int frameTime = (1000 / 50);
        frameTime = frameTime <= 1 ? 1 : frameTime;
        int maxStallGate = milliSeconds / frameTime;
        mVoiceActDetector.setMuteGate(maxStallGate);
        return this;
    }

    public MRecognizer setMinimalSpeechLength(int minimalSpeechLength) {
        mMinimalSpeechLength = minimalSpeechLength;
        return this;
    }

    public MRecognizer setMinMuteValue(int value) {
        if (mVoiceActDetector != null) {
            mVoiceActDetector.setVADParam(2, value);
        }
        return this;
    }

    public MRecognizer setRecordAutoStart(boolean isAutoStart) {
        if (mVoiceActDetector != null) {
            mVoiceActDetector.detectStartEnabled(isAutoStart);
        }
        return this;
    }

    public MRecognizer setRecordAutoStop(boolean isAutoStop) {
        if (mVoiceActDetector != null) {
            mVoiceActDetector.detectStopEnabled(isAutoStop);
        }
        return this;
    }

    public MRecognizer setConnectorEnabled(boolean isConnectorEnabled) {
        mIsConnectorEnabled = isConnectorEnabled;
        return this;
    }

    public boolean isConnectorEnabled() {
        return mIsConnectorEnabled;
    }

    private void runOnUIThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }

    /**
     * compareAndSet lets only one caller begin a session; the detector and byte buffer are reset
     * before the recorder starts so no frames or timing from an earlier session leak in.
     */
    public boolean start() {
        if (mIsStarted.compareAndSet(false, true)) {
            mIsCancelled = false;
            mVoiceActDetector.reset();
            mEncodedVoiceBytes.reset();

            mVoiceRecorder.start();
            mConnector.connect();
            L.d("engine Started");
        } else {
            L.e("Start failed: already started");
            return false;
        }

        return true;
    }

    /**
     * Only stops recording. mIsStarted stays true until the connector delivers a result that
     * reaches onRealRecognizeEnd().
     */
    public void stop() {
        L.d("stop is called");
        if (mIsStarted.get()) {
            if (mVoiceActDetector.getRecordTime() < mMinimalSpeechLength) {
                mVoiceRecorder.immediateStop();
            } else {
                mVoiceRecorder.immediateStop();
            }
        } else {
            if (mVoiceRecorder != null) {
                mVoiceRecorder.immediateStop();
            }
        }
    }

    /**
     * Releases the detector, swallowing any error it throws, and destroys the connector; it
     * neither stops the recorder nor clears mIsStarted.
     */
    public void close() {
        L.d("close is called");
        if (mVoiceActDetector != null) {
            try {
                mVoiceActDetector.close();
            } catch (Throwable e) {}
        }
        if (mConnector != null) {
            mConnector.destroy();
        }
    }

    public boolean isStarted() {
        return mIsStarted.get();
    }

    /**
     * Sets mIsCancelled before stopping anything so mConnectorCallback drops every later result
     * except USER_CANCEL; the direct onASRResult call with USER_CANCEL then posts an empty result
     * and ends the session through onRealRecognizeEnd().
     */
    public void cancel() {
        L.d("cancel is called");
        if (mIsStarted.get()) {
            mIsCancelled = true;
            mVoiceRecorder.immediateStop();
            mConnector.cancelVoice();
            mConnectorCallback.onASRResult(null, ResultFlag.USER_CANCEL);
        } else {
            JoyPrint.e(TAG, "cancel: the mrecognizer isn't started");
        }
    }

    public class Define {
        // http請求相關字段定義
        public final static String HTTP_IO_ENCH = "io=ench";
        public final static String HTTP_IO_CHEN = "io=chen";
        public final static String HTTP_I_EN = "i=en";
        public final static String HTTP_I_CH = "i=ch";
        public final static String HTTP_TYPE_S2T = "t=s2t";
        public final static String HTTP_TYPE_S2N = "t=s2n";
        public final static String HTTP_TYPE_T2S = "t=t2s";
        public final static String HTTP_TYPE_SR = "t=sr";
        public final static String HTTP_SC = "sc=opu";
        public final static String HTTP_CSR_ON = "csr=1";
        public final static String HTTP_CSR_ON2 = "csr=2";
        public final static String HTTP_CSR_OFF = "csr=0";
    }

    @Override
    public boolean onRecorderStart() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mStageListener != null) {
                    mStageListener.onStartRecording(MRecognizer.this);
                }
                L.d("onRecorderStart");
            }
        });

        return true;
    }

    /**
     * Opens the connector's voice stream only once the recorder reports ready, and only when the
     * connector is enabled.
     */
    @Override
    public boolean onRecorderReady() {
        if (isConnectorEnabled()) {
            JoyPrint.d(TAG, "onRecorderReady: start connector");
            mConnector.startVoice();
        } else {
            JoyPrint.d(TAG, "onRecorderReady: connector already started");
        }
        return true;
    }

    /**
     * With the connector on, the stage listener gets this recognizer and the voice stream is
     * closed, leaving the result to mConnectorCallback; with it off, the listener gets every
     * buffered encoded byte instead.
     */
    @Override
    public void onRecorderStop() {
        if (isConnectorEnabled()) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mStageListener != null) {
                        mStageListener.onStopRecording(MRecognizer.this);
                    }
                }
            });
            L.d("onRecorderStop: close connector");
            mConnector.stopVoice();
        } else {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mStageListener != null) {
                        mStageListener.onStopRecording(mEncodedVoiceBytes
                                .toByteArray());
                    }
                }
            });
            L.d("onRecorderStop: connector is not opened");
            onRecognizeStart();
            onRecognizeEnd();
        }
    }

    @Override
    public void onRecorded(final short[] wave) {
        mVoiceActDetector.update(wave);
        onVoiceValue(mVoiceActDetector.getVoiceValue());
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mStageListener != null) {
                    mStageListener.onVoiceData(wave, wave == null ? 0
                            : wave.length);
                }
            }
        });
    }

    /**
     * Throttles volume reports: with the default 200 ms, calls at t, t+150 and t+210 post only the
     * first and third. The first call always passes because mLastVoiceValueTime starts at 0.
     */
    @Override
    public void onVoiceValue(final int value) {
        long lastTime = mLastVoiceValueTime;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) >= mMinVoiceValueInterval) {
            mLastVoiceValueTime = currentTime;
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mStageListener != null) {
                        mStageListener.onVoiceVolume(value);
                    }
                }
            });
        }
    }

    /**
     * The error code is not passed on; the recognize listener always gets RECORDING_ERROR with a
     * null result.
     */
    @Override
    public void onRecordedFail(int error) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mRecognizeListener != null) {
                    mRecognizeListener
                            .onRecognizingResult(
                                    ResultFlag.RECORDING_ERROR, null);
                }
            }
        });
        JoyPrint.d(TAG, "onRecorderFailed");
    }

    @Override
    public void onVoiceStart() {
        L.d("onVoiceStart");
    }

    /**
     * End of speech found by the detector uses the recorder's stop(), while the public stop() and
     * cancel() use immediateStop().
     */
    @Override
    public void onVoiceEnd() {
        L.d("onVoiceEnd");
        mVoiceRecorder.stop();
    }

    /**
     * Each encoded frame is streamed to the connector or, when the connector is disabled, appended
     * to mEncodedVoiceBytes and also handed to the stage listener.
     */
    @Override
    public void onVoiceDetected(final byte[] encodedFrame, final int length) {
        if (isConnectorEnabled()) {
            mConnector.updateVoice(encodedFrame, length);
        } else {
            mEncodedVoiceBytes.write(encodedFrame, 0, length);
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mStageListener != null) {
                        mStageListener.onVoiceDetected(encodedFrame, length);
                    }
                }
            });
        }
    }

    public void onRecognizeStart() {
        L.d("onRecognizeStart");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mStageListener != null) {
                    mStageListener.onStartRecognizing(MRecognizer.this);
                }
            }
        });
    }

    public void onRecognizeEnd() {
    }

    /**
     * compareAndSet makes the teardown run once per session even if cancel() and the connector
     * both deliver an ending result.
     */
    private void onRealRecognizeEnd() {
        L.d("onRealRecognizeEnd");
        if (mIsStarted.compareAndSet(true, false)) {
            if (isConnectorEnabled()) {
                mConnector.disconnect();
            }

            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mStageListener != null) {
                        mStageListener.onStopRecognizing(MRecognizer.this);
                    }
                }
            });
        }
    }

    /**
     * Results are ignored unless a session is running. After cancel(), only USER_CANCEL posts an
     * empty result, but any flag still ends the session. Otherwise a null or final result posts
     * its text and ends the session, and a partial non-empty result goes to onInterResult() and
     * keeps it open. A partial result with empty text ends the session without notifying the
     * recognize listener.
     */
    private ASRCallback mConnectorCallback = new ASRCallback() {
        @Override
        public void onASRResult(final SpeechCsp.ASRResult asr, final int flag) {
            L.d("onNetResult " + flag);
            if (mIsStarted.get()) {
                if (mIsCancelled) {
                    if (flag == ResultFlag.USER_CANCEL) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                RecognizeListener.RecognizedResult r = new RecognizeListener.RecognizedResult();
                                r.result = "";
                                mRecognizeListener.onRecognizingResult(flag, r);
                            }
                        });
                    }
                } else {
                    if (asr != null) {
                    L.d("srResult " + asr.toString());
                    }
                    if (asr == null || asr.isFinal) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                RecognizeListener.RecognizedResult r = new RecognizeListener.RecognizedResult();
                                // A missing result object is reported as empty text.
                                r.result = asr == null ? "" : asr.result;
                                mRecognizeListener.onRecognizingResult(flag, r);
                            }
                        });
                    } else if (!TextUtils.isEmpty(asr.result)) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mRecognizeListener.onInterResult(asr.result);
                            }
                        });
                        // Returning skips onRealRecognizeEnd(), so mIsStarted stays true for
                        // further partial or final results.
                        return;
                    }
                }

                onRealRecognizeEnd();
            }
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onClose(int code, String reason) {
        }
    };
}
