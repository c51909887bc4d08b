/*
 * A voice-search input panel that moves between keyboard-init, voice-init, recording, loading and
 * alert states, drives a speech recognizer and animates a loading view's amplitude and scale.
 * setState is the hub: the inner recording state requests audio focus and posts a delayed speech
 * start, and RecognizerImpl callbacks then move the panel to loading, after which recognized text
 * goes to InputViewCallbacks or an alert is shown. Animations chain through listeners: amplitude
 * falls to zero, the loading view scales to zero, then onMajorButtonZoomIn applies the target
 * state it holds. The last init state is static, read from shared preferences at construction and
 * written back on pause.
 */
package com.yunos.alimobilesearch.ui.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.taobao.speech.asr.RecognizeListener;
import com.yunos.alimobilesearch.AppEngine;
import com.yunos.alimobilesearch.speech.AlertSound;
import com.yunos.alimobilesearch.speech.RecognizerInterface;
import com.yunos.alimobilesearch.speech.SpeechRecognizer;
import com.yunos.alimobilesearch.ui.IAnimation;
import com.yunos.alimobilesearch.util.L;
import com.yunos.alimobilesearch.util.NetworkUtils;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;
import com.yunos.speech.csp.utils.ResultFlag;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InputView extends RelativeLayout implements View.OnClickListener, IAnimation {

    /**
     * The numeric order of these values matters: initState uses > STATE_INIT_KEYBOARD and <
     * STATE_ALERT_INFO to pick out the loading (0x2000), outer recording (0x3000) and inner
     * recording (0x4000) states.
     */
    public static final int STATE_INIT_VOICE = 0;
    public static final int STATE_ERROR_INPUT = 0x00000004;
    public static final int STATE_ERROR_NETWORK = 0x00000003;
    private static final int STATE_RECORDING_INNER = 0x00004000;
    public static final int STATE_RECORDING_OUTER = 0x00003000;
    private static final int STATE_RESULT_ERROR = 0x00006000;
    public static final int STATE_INIT_KEYBOARD = 0x00001000;
    private static final int STATE_ALERT_INFO = 0x00005000;
    public static final int STATE_LOADING_RESULT = 0x00002000;

    /**
     * Static, so it is shared by every instance and outlives any one view; onPause persists it
     * under "AliMS_VoiceState".
     */
    private static int mLastInitState;

    private static final int ANIM_TIME_VOLUME_CHANGE = 35;
    private static final int ANIM_TIME_DEFAULT_SCALE = 800;
    private static final int ANIM_TIME_LOADING_ZOOM = 700;

    /**
     * Equals ln(101), so that log1p(volume) / LOGE_101 maps a volume of 100 to exactly 1 in
     * onVoiceVolume.
     */
    private static final double LOGE_101 = Math.log1p(100);
    private static final int VOLUME_EXPONENT = 5;

    private static final int ALLOWED_CONTINUOUS_ERROR_TIMES = 2;

    private TextView tvAlert;
    private LoadingView mLoadingView;
    private int mViewHeight;
    private InputAlertView mAlertView;

    private int mInputState;
    private int mVolume;
    private SpeechRecognizer mSpeechRecognizer;

    private Handler mDelayRecoHandler = new Handler();
    private RecognizerImpl mRecognizerImpl;
    private InputViewCallbacks mCallbacks;
    private AudioManager mAudioManager;

    private boolean isInitState = true;
    private boolean isRecording = false;
    private boolean isFirstSpeak = true;
    private boolean isViewActive = false;
    private boolean isZoomOutAnimating = false;
    private int mUnrecoTimes = ALLOWED_CONTINUOUS_ERROR_TIMES;

    private static final int WAKE_LOCK_ACQUIRE_TIME = 30000;
    /**
     * Static and rebuilt by each constructor; it is not reference counted, so one release undoes
     * any number of acquires.
     */
    private static PowerManager.WakeLock mWakeLock;

    /**
     * A retry goes through onRecordClicked with a null position, so onVoiceClicked is not reported
     * for it.
     */
    private InputAlertView.AlertViewCallbacks mAlertViewCallbacks = new InputAlertView.AlertViewCallbacks() {

        @Override
        public void onCueWordingEnd() {
            setState(STATE_INIT_VOICE);
        }

        @Override
        public void onRetryClicked() {
            onRecordClicked(null);
        }
    };

    /**
     * The order matters: initViews must run before bindEvents attaches listeners, and initParams
     * creates mWakeLock before its setState call, because initState reads the wake lock.
     */
    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_input, this);
        initViews();
        bindEvents();
        initParams();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Caches the loading view's height after every layout pass.
        mViewHeight = mLoadingView.getHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void onResume() {
        isViewActive = true;
    }

    /**
     * Cancels both pending runnables so recognition cannot start while paused, and undoes the
     * INVISIBLE set by the outer recording state before returning to the last init state.
     */
    public void onPause() {
        isViewActive = false;
        AppEngine.getAppContext().getSharedPreferences("alims_pref",
                Activity.MODE_PRIVATE).edit().putInt("AliMS_VoiceState", getLastInitState()).apply();
        mDelayRecoHandler.removeCallbacks(outerRecoRunnable);
        mDelayRecoHandler.removeCallbacks(startRecoRunnable);
        setVisibility(View.VISIBLE);
        setState(mLastInitState);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops an ongoing recognition and gives back audio focus so neither outlives the view.
        if (isRecognizing()) {
            mSpeechRecognizer.cancelSpeech();
            abandonAudioFocus();
        }
        super.onDetachedFromWindow();
    }

    private void initViews() {
        mAlertView = (InputAlertView) findViewById(R.id.view_input_alert);
        mLoadingView = (LoadingView) findViewById(R.id.view_loading);
        tvAlert = (TextView) findViewById(R.id.textview_alert);
    }

    private void bindEvents() {
        tvAlert.setOnClickListener(this);
        mLoadingView.setOnClickListener(this);

        mAlertView.setCallback(mAlertViewCallbacks);

        // Creates the recognizer here, so one already exists before initParams runs its first
        // setState.
        initRecognizer();
    }

    private void initParams() {
        mAudioManager = (AudioManager) AppEngine.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        PowerManager pm = (PowerManager) AppEngine.getAppContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WLTAG");
        mWakeLock.setReferenceCounted(false);
        // Falls back to the keyboard init state when nothing was stored.
        mLastInitState = getContext().getSharedPreferences("alims_pref", Activity.MODE_PRIVATE).getInt(
                "AliMS_VoiceState", InputView.STATE_INIT_KEYBOARD);
        setState(mLastInitState);
    }

    private void appearAnimation() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), getInAnimId()));
    }

    private void disappearAnimation(Animation.AnimationListener animListener) {
        Animation animOut = AnimationUtils.loadAnimation(getContext(), getOutAnimId());
        animOut.setAnimationListener(animListener);
        startAnimation(animOut);
    }

    /**
     * Tapping during inner recording only asks the recognizer to stop; the state change follows
     * later through RecognizerImpl. In the alert-info state the alert text restarts recording with
     * position "up".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_loading:
                if (mInputState == STATE_RECORDING_INNER) {
                    stopRecognize();
                }
                break;
            case R.id.textview_alert:
                if (mInputState == STATE_RECORDING_INNER) {
                    stopRecognize();
                } else if (mInputState == STATE_ALERT_INFO) {
                    onRecordClicked("up");
                }
                break;
        }
    }

    public void setCallback(InputViewCallbacks callback) {
        mCallbacks = callback;
    }

    /**
     * Synchronized because it is reached both from UI events and from recognizer and animator
     * callbacks. Most branches end by updating the views and storing mInputState; the deferred
     * init path and the no-network path return before that.
     */
    public synchronized void setState(int state) {
        switch (state) {
            case STATE_INIT_VOICE:
            case STATE_INIT_KEYBOARD:
                if (initState(state)) {
                    return;
                }
                break;
            case STATE_LOADING_RESULT:
                // Coming straight from keyboard init, the loading view may still carry a scale
                // from an earlier zoom, so it is reset to 1 and the recording flags are cleared.
                if (mInputState == STATE_INIT_KEYBOARD) {
                    mLoadingView.setScaleX(1.f);
                    mLoadingView.setScaleY(1.f);
                    isInitState = false;
                    isRecording = false;
                }
                mAlertView.setState(InputAlertView.STATE_LOADING);
                // Amplitude falls to zero first, and onLoadingResultAnim then switches the loading
                // view to its result mode.
                animateLoadingZoomOut(onLoadingResultAnim);
                break;
            case STATE_RECORDING_OUTER:
                if (!isRecording) {
                    // Restart recognition after a short delay
                    mDelayRecoHandler.removeCallbacks(outerRecoRunnable);
                    mDelayRecoHandler.removeCallbacks(startRecoRunnable);
                    setVisibility(View.INVISIBLE);
                    mDelayRecoHandler.postDelayed(outerRecoRunnable, 100L);
                }
                break;
            case STATE_RECORDING_INNER:
                addAlertView();
                if (NetworkUtils.isNetWorkAvailable(AppEngine.getAppContext())) {
                    initRecognizer();
                    requestAudioFocus();
                    startRecognize();
                    tvAlert.setText(getResources().getString(R.string.loading_alert_text_recording));
                } else {
                    // Offline, the panel zooms out and ends in STATE_ALERT_INFO, which setUIState
                    // draws like voice init with a network error alert.
                    onMajorButtonZoomIn.setState(STATE_ALERT_INFO);
                    animateLoadingZoomOut(onLoadingWidthZoomOut);
                    setAlertViewState(InputAlertView.STATE_ERROR_NETWORK);
                    return;
                }
                break;
        }
        setUIState(state);
        mInputState = state;
    }

    /**
     * Returns true when the switch must wait for the recording view's zoom-out. Example: from
     * inner recording (0x4000) with isRecording set, 0x4000 > 0x1000 and 0x4000 < 0x5000, so the
     * switch is deferred; from STATE_ALERT_INFO (0x5000) it applies at once.
     */
    private boolean initState(int state) {
        isInitState = true;
        mLastInitState = state;
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mInputState > STATE_INIT_KEYBOARD) {
            removeAlertView();
            if (isRecording && mInputState < STATE_ALERT_INFO) {
                stopLoadingAnimation();
                // Returning true makes setState skip the UI update and leave mInputState alone.
                // The recording view zooms out first, and onMajorButtonZoomIn applies the init
                // state when that animation ends.
                return true;
            }
        }
        return false;
    }

    /**
     * Loading reuses the recording layout and alert info reuses the voice-init layout; states
     * without a case, such as outer recording, leave visibility as it is.
     */
    private void setUIState(int state) {
        switch (state) {
            case STATE_INIT_VOICE:
                tvAlert.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                break;
            case STATE_INIT_KEYBOARD:
                tvAlert.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING_RESULT:
                setUIState(STATE_RECORDING_INNER);
                break;
            case STATE_RECORDING_INNER:
                tvAlert.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.setAlpha(1.f);
                break;
            case STATE_ALERT_INFO:
                setUIState(STATE_INIT_VOICE);
                break;
        }
    }

    public int getState() {
        return mInputState;
    }

    private void addAlertView() {
        if (mAlertView.getVisibility() != View.VISIBLE) {
            mAlertView.setVisibility(View.VISIBLE);
        }

        mAlertView.setState(InputAlertView.STATE_BLANK_COVER);
    }

    /**
     * Besides forwarding the state, this times how long cue wording stays on screen. A first cue
     * always starts a "first_time" timer, a repeated cue starts an "unrecognized" timer only if
     * none is running, and any other state ends the timer and commits "voice_hint_show" with the
     * duration in milliseconds.
     */
    private void setAlertViewState(int state) {
        if (mAlertView != null) {
            mAlertView.setState(state);
            if (state == InputAlertView.STATE_FIRST_CUE_WORDING) {
                UserTrackParam.isTrackingCue = true;
                UserTrackParam.cueSituation = "first_time";
                UserTrackParam.cueStartTime = System.currentTimeMillis();
            } else if (state == InputAlertView.STATE_SHOW_CUE_WORDING) {
                if (!UserTrackParam.isTrackingCue) {
                    UserTrackParam.isTrackingCue = true;
                    UserTrackParam.cueSituation = "unrecognized";
                    UserTrackParam.cueStartTime = System.currentTimeMillis();
                }
            } else {
                if (UserTrackParam.isTrackingCue) {
                    UserTrackParam.isTrackingCue = false;
                    long duration = System.currentTimeMillis() - UserTrackParam.cueStartTime;
                    Map<String, String> lMap = new HashMap<String, String>();
                    lMap.put("duration", Long.toString(duration));
                    lMap.put("situation", UserTrackParam.cueSituation);
                    UserTrackHelper.commitEvent("voice_hint_show", lMap);
                }
            }
            if (mAlertView.getVisibility() == View.VISIBLE && state > 0) {

            }
        }
    }

    private void removeAlertView() {
        // The visibility check means the tracking event and onRemoveAlertView fire once per hide,
        // not on every call.
        if (mAlertView.getVisibility() != View.GONE) {
            mAlertView.setVisibility(View.GONE);
            if (UserTrackParam.isTrackingCue) {
                UserTrackParam.isTrackingCue = false;
                long duration = System.currentTimeMillis() - UserTrackParam.cueStartTime;
                Map<String, String> lMap = new HashMap<String, String>();
                lMap.put("duration", Long.toString(duration));
                lMap.put("situation", UserTrackParam.cueSituation);
                UserTrackHelper.commitEvent("voice_hint_show", lMap);
            }
            if (mCallbacks != null){
                mCallbacks.onRemoveAlertView();
            }
        }
    }

    /**
     * The previous listener is set to CANCEL before being replaced. This runs at bind time, at
     * each inner recording start and after each cancel.
     */
    private void initRecognizer() {
        if (mRecognizerImpl != null) {
            mRecognizerImpl.setActiveLevel(RecognizerImpl.CANCEL);
        }
        mRecognizerImpl = new RecognizerImpl();
        mSpeechRecognizer = SpeechRecognizer.createInstance();
        mSpeechRecognizer.initRecognizer(AppEngine.getAppContext(), mRecognizerImpl);
    }

    /**
     * Clearing isZoomOutAnimating lets volume updates and the volume loop run again; speech starts
     * 1400 ms later, and cancelRecognize can still drop that pending start.
     */
    private void startRecognize() {
        mLoadingView.resetParams();
        setAlertViewState(InputAlertView.STATE_BLANK_COVER);
        isZoomOutAnimating = false;
        mDelayRecoHandler.postDelayed(startRecoRunnable, 1400);
    }

    /**
     * Only asks the engine to stop; the result or error comes back later through onEngineResult.
     */
    private void stopRecognize() {
        mSpeechRecognizer.stopSpeech();
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("page", "Page_Voice_Input");
        UserTrackHelper.ctrlClicked(VoiceInputUserTrack.class, "mic_btn_end", lMap);
    }

    /**
     * Ends in a fresh recognizer, so the next recording starts from a new listener.
     */
    private void cancelRecognize() {
        mDelayRecoHandler.removeCallbacks(startRecoRunnable);
        mSpeechRecognizer.cancelSpeech();
        abandonAudioFocus();
        initRecognizer();
    }

    private void stopLoadingAnimation() {
        // The recognizer is cancelled only while it is actually recording or loading; the zoom-out
        // runs in every case and lands on the last init state.
        if (mInputState == STATE_RECORDING_INNER || mInputState == STATE_LOADING_RESULT) {
            cancelRecognize();
        }
        onMajorButtonZoomIn.setState(mLastInitState);
        animateLoadingZoomOut(onLoadingWidthZoomOut);
    }

    /**
     * Makes the panel visible again because the outer recording state hides it, then scales the
     * loading view from 0 to 1 over 700 ms, after which onLoadingViewComplete starts the volume
     * loop.
     */
    private void startRecordingAnimSet(int duration) {
        setState(STATE_RECORDING_INNER);
        setVisibility(View.VISIBLE);
        playScaleAnimation(mLoadingView, 0f, 1f, 0f, 1f, onLoadingViewComplete, ANIM_TIME_LOADING_ZOOM);
    }

    /**
     * Duration scales with the current amplitude relative to the view height: 800 * amplitude * 4
     * / height. Example: height 320 and amplitude 40 give 800 * 0.5 = 400 ms; amplitude 0 gives 0
     * ms.
     */
    private void animateLoadingZoomOut(AnimatorListenerAdapter animListener) {
        float duration = mLoadingView.getAmplitude() * 4.f / mLoadingView.getHeight();
        volumeAnimation(mLoadingView.getAmplitude(), 0, animListener, (int) (ANIM_TIME_DEFAULT_SCALE * duration));
    }

    /**
     * onVolumeChanged calls back here when each 35 ms step ends, so the amplitude keeps following
     * the latest mVolume until isZoomOutAnimating is set.
     */
    private void startVolumeChangedAnim() {
        if (!isZoomOutAnimating) {
            volumeAnimation(mLoadingView.getAmplitude(), mVolume, onVolumeChanged, ANIM_TIME_VOLUME_CHANGE);
        }
    }

    private void volumeAnimation(int oldVolume, int newVolume, AnimatorListenerAdapter animListener, int duration) {
        // ObjectAnimator drives the "amplitude" property through the loading view's
        // setAmplitude(int) setter.
        ObjectAnimator volumeAnim = ObjectAnimator.ofInt(mLoadingView, "amplitude", new int[] {oldVolume, newVolume});
        volumeAnim.setDuration(duration);
        if (animListener != null) {
            volumeAnim.addListener(animListener);
        }
        volumeAnim.start();
    }

    /**
     * A running view Animation is cleared before the property animator starts; a null view does
     * nothing.
     */
    private void playScaleAnimation(View v, float fromXScale, float toXScale, float fromYScale, float toYScale,
            AnimatorListenerAdapter animListener, int duration) {
        if (v != null) {
            if (v.getAnimation() != null) {
                v.clearAnimation();
            }
            getScaleAnimation(v, fromXScale, toXScale, fromYScale, toYScale, animListener, duration).start();
        }
    }

    private ObjectAnimator getScaleAnimation(View v, float fromXScale, float toXScale, float fromYScale,
            float toYScale, AnimatorListenerAdapter animListener, int duration) {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", fromXScale, toXScale);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", fromYScale, toYScale);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(v, pvhScaleX, pvhScaleY);
        scaleAnim.setDuration(duration);
        if (animListener != null) {
            scaleAnim.addListener(animListener);
        }
        return scaleAnim;
    }

    /**
     * Builds an animator for the view's x and y positions; the listener is optional and the caller
     * must start it.
     */
    private ObjectAnimator getSlideAnimation(View v, float fromX, float toX, float fromY, float toY,
            AnimatorListenerAdapter animListener, int duration) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", fromX, toX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", fromY, toY);
        ObjectAnimator slideAnim = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY);
        slideAnim.setDuration(duration);
        if (animListener != null) {
            slideAnim.addListener(animListener);
        }
        return slideAnim;
    }

    /**
     * Builds an animator for alpha only, with the same optional listener; the caller must start
     * it.
     */
    private ObjectAnimator getAlphaAnimation(View v, float fromAlpha, float toAlpha,
            AnimatorListenerAdapter animListener, int duration) {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", fromAlpha, toAlpha);
        ObjectAnimator slideAnim = ObjectAnimator.ofPropertyValuesHolder(v, pvhAlpha);
        slideAnim.setDuration(duration);
        if (animListener != null) {
            slideAnim.addListener(animListener);
        }
        return slideAnim;
    }

    private void searchForResult(String result) {
        if (mCallbacks != null) {
            mCallbacks.onStartLoadingResult(trimDecimal(result));
        }
    }

    /**
     * Removes one trailing "。" from a non-blank string, so "天气。" becomes "天气"; null and blank
     * strings come back unchanged.
     */
    private String trimDecimal(String str) {
        if (str != null && !str.trim().isEmpty()) {
            str = str.endsWith("。") ? str.substring(0, str.length() - 1) : str;
        }
        return str;
    }
    /**
     * True only for language "zh" together with country "CN".
     */
    private boolean isMandarin() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    private void requestAudioFocus() {
        // Asks for transient focus on the music stream with no change listener; abandonAudioFocus
        // releases it the same way.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (mAudioManager.isBluetoothScoAvailableOffCall()) {

        } else {
            L.e("Bluetooth audio is unsupported");
        }
    }

    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(null);
    }

    /**
     * Ignored while recording or on a fast repeated tap. A null position comes from the alert
     * retry and the outer runnable, and skips onVoiceClicked.
     */
    public void onRecordClicked(String position) {
        if (!isRecognizing() && !Util.isDownFastDoubleClick()) {
            isRecording = true;
            isInitState = false;
            if (mCallbacks != null && position != null) {
                mCallbacks.onVoiceClicked(position);
            }
            startRecordingAnimSet(0);
        }
    }

    /**
     * Switches to keyboard init and reports the tap, unless it was a fast repeated tap.
     */
    private void onKeyBoardClicked(String position) {
        if (!Util.isDownFastDoubleClick()) {
            setState(STATE_INIT_KEYBOARD);
            if (mCallbacks != null) {
                mCallbacks.onKeyboardClicked(position);
            }
        }
    }

    /**
     * Reads isRecording, which onRecordClicked sets and onMajorButtonZoomIn clears once the
     * zoom-out finishes.
     */
    private boolean isRecognizing() {
        return isRecording;
    }

    public boolean isInitState() {
        return isInitState;
    }

    AnimatorListenerAdapter onVolumeChanged = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            startVolumeChangedAnim();
        }
    };

    /**
     * Does the same steps as startRecordingAnimSet, for use as an animation end listener.
     */
    AnimatorListenerAdapter onLoadingWidthZoomIn = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setState(STATE_RECORDING_INNER);
            setVisibility(View.VISIBLE);
            playScaleAnimation(mLoadingView, 0f, 1f, 0f, 1f, onLoadingViewComplete, ANIM_TIME_LOADING_ZOOM);
        }
    };

    /**
     * Runs once amplitude reaches zero: scales the loading view from 1 to 0 over 700 ms, then
     * onMajorButtonZoomIn applies the stored state.
     */
    AnimatorListenerAdapter onLoadingWidthZoomOut = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            playScaleAnimation(mLoadingView, 1f, 0f, 1f, 0f, onMajorButtonZoomIn, ANIM_TIME_LOADING_ZOOM);
        }
    };

    /**
     * Carries the state to apply when the animation ends; only one instance is shared, so the last
     * setState before the end wins.
     */
    private class OnLoadingDisappearAnimAdapter extends AnimatorListenerAdapter {
        protected int state;

        public void setState(int state) {
            this.state = state;
        }
    }

    OnLoadingDisappearAnimAdapter onMajorButtonZoomIn = new OnLoadingDisappearAnimAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Cleared before setState so initState does not defer the switch again and loop back
            // into another zoom-out.
            isRecording = false;
            InputView.this.setState(this.state);
            mLoadingView.stopInvalidate();
        }
    };

    AnimatorListenerAdapter onLoadingResultAnim = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mLoadingView.setState(LoadingView.LOADING_RESULT);
            // Raises amplitude to one sixteenth of the height over 200 ms, e.g. height 320 gives
            // 20.
            volumeAnimation(mLoadingView.getAmplitude(), mLoadingView.getHeight() >> 4, null, 200);
        }
    };

    AnimatorListenerAdapter onLoadingViewComplete = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mLoadingView.startInvalidate();
            startVolumeChangedAnim();
        }
    };

    private Runnable startRecoRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs 1400 ms after startRecognize; the alert text becomes visible again once
            // listening starts.
            mSpeechRecognizer.startSpeech();
            tvAlert.setVisibility(View.VISIBLE);
            mAlertView.setState(InputAlertView.STATE_LISTENING);
        }
    };

    private Runnable outerRecoRunnable = new Runnable() {

        @Override
        public void run() {
            // Resets to voice init first, then records again only while the view is active;
            // otherwise it just restores the visibility hidden by the outer state.
            setState(STATE_INIT_VOICE);
            if (isViewActive) {
                onRecordClicked(null);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // Consumes touches outside the init states so they do not reach views behind the panel.
        return !isInitState ? true : false;
    }

    private final class RecognizerImpl implements RecognizerInterface {

        public static final int ACTIVE = 0;
        public static final int STOP = 1;
        public static final int CANCEL = 2;

        /**
         * Starts at CANCEL; initRecognizer sets the replaced listener back to CANCEL.
         */
        private int activeLevel = CANCEL;

        public void setActiveLevel(int level) {
            activeLevel = level;
        }

        @Override
        public void onEngineResult(int errorCode, RecognizeListener.RecognizedResult result) {
            // Success resets mUnrecoTimes, returns to voice init, hands the trimmed text on and
            // logs the delay since recognizing began; its return skips the alert path. Every other
            // code zooms out to STATE_ALERT_INFO and releases the wake lock; a user cancel changes
            // no alert text, "nothing heard" shows an input error, and anything else shows a
            // network error.
            switch (errorCode) {
                case ResultFlag.SUCCESS:
                    mUnrecoTimes = 0;
                    setState(STATE_INIT_VOICE);
                    searchForResult(result.result);
                    Map<String, String> lMap = new HashMap<String, String>();
                    lMap.put("duration", Long.toString(System.currentTimeMillis() -
                            UserTrackParam.recognizeStartTime));
                    UserTrackHelper.commitEvent("voice_delay_duration", lMap);
                    return;

                case ResultFlag.USER_CANCEL:
                    break;

                case ResultFlag.NOTHING:
                    setAlertViewState(InputAlertView.STATE_ERROR_INPUT);
                    tvAlert.setText(getResources().getString(R.string.reloading_alert_text_recording));
                    // Starts the cue timer directly, keeping the cue situation from before.
                    UserTrackParam.isTrackingCue = true;
                    UserTrackParam.cueStartTime = System.currentTimeMillis();
                    break;

                default:
                    setAlertViewState(InputAlertView.STATE_ERROR_NETWORK);
                    tvAlert.setText(getResources().getString(R.string.reloading_alert_text_recording));
                    break;
            }
            onMajorButtonZoomIn.setState(STATE_ALERT_INFO);
            animateLoadingZoomOut(onLoadingWidthZoomOut);
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        public void onStartRecording() {
            // Keeps the screen on for up to 30 seconds of recording and records the input start
            // time; skipped once the zoom-out has begun.
            if (!isZoomOutAnimating) {
                mWakeLock.acquire(WAKE_LOCK_ACQUIRE_TIME);
                UserTrackParam.inputStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onStopRecording() {
            // Only the first stop moves to loading, and setting isZoomOutAnimating ends the volume
            // loop. The sound, the focus release and the duration event run on every call.
            if (!isZoomOutAnimating) {
                isZoomOutAnimating = true;
                setState(STATE_LOADING_RESULT);
            }
            AlertSound.playSound(R.raw.voice_finish, AppEngine.getAppContext());
            abandonAudioFocus();
            Map<String, String> lMap = new HashMap<String, String>();
            lMap.put("duration", Long.toString((System.currentTimeMillis() - UserTrackParam.inputStartTime)));
            UserTrackHelper.commitEvent("voice_input_duration", lMap);
        }

        @Override
        public void onStartRecognizing() {
            if (!isZoomOutAnimating) {
                UserTrackParam.recognizeStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onStopRecognizing() {

        }

        @Override
        public void onVoiceVolume(int volume) {
            // amplitude = unit + 15 * unit * ln(1 + volume) / ln(101), with unit = height / 32.
            // Example: height 320 gives unit 10, so volume 0 gives 10, volume 10 about 88 and
            // volume 100 gives 160, half the height. The volume loop picks up mVolume on its next
            // step.
            if (!isZoomOutAnimating) {
                double amplitude = 0.0;
                int unit = mLoadingView.getHeight() >> 5;
                amplitude = unit;
                amplitude += (Math.pow(2, 4) - 1.0) * unit * Math.log1p(volume) / LOGE_101;
                mVolume = (int) amplitude;
            }
        }
    }

    /**
     * Static, so it changes the init state used by every instance and by the next onPause save.
     */
    public static void setLastInitState(int initState) {
        mLastInitState = initState;
    }

    public static int getLastInitState() {
        return mLastInitState;
    }

    /**
     * Implemented by the host to react to keyboard and voice taps, recognized text and the alert
     * view being hidden.
     */
    public interface InputViewCallbacks {
        void onKeyboardClicked(String position);
        void onVoiceClicked(String position);
        void onStartLoadingResult(String text);
        void onRemoveAlertView();
    }

    @Override
    public void onAnimationIn() {
        this.appearAnimation();
    }

    @Override
    public void onAnimationOut() {
        this.disappearAnimation(null);
    }

    @Override
    public int getOutAnimId() {
        return R.anim.alpha_bottom_out_inputview;
    }

    @Override
    public int getInAnimId() {
        return R.anim.alpha_bottom_in_slow_inputview;
    }

    /**
     * Not part of IAnimation; it gives a faster variant of the in animation.
     */
    public int getQuickInAnimId() {
        return R.anim.alpha_bottom_in_quick_inputview;
    }

    /**
     * Static timing state shared by all instances and by the recognizer callbacks; times are
     * System.currentTimeMillis values.
     */
    private static class UserTrackParam {
        public static long recognizeStartTime;
        public static long inputStartTime;

        public static boolean isTrackingCue = false;
        public static String cueSituation;
        public static long cueStartTime;
    }
}
