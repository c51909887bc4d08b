/*
 * Runs the voice-input page of the search screen. A tap, a retry or a resume starts a grow
 * animation and moves the page into the inner recording state, which takes audio focus and starts
 * the speech recognizer after a delay. The recognizer's callbacks feed volume into a looping
 * amplitude animation and switch to a loading state when recording stops. On success the
 * recognized text goes to the search-action listener; on failure an alert is shown and the view
 * shrinks back to an alert-info state. setState is the hub: chained animator listeners call it
 * again when animations end, so many transitions finish later and out of line. The last initial
 * state (voice or keyboard) is static, saved to shared preferences on pause and read back at
 * construction.
 */
package com.yunos.alimobilesearch.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.ContextMenu;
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
import com.yunos.alimobilesearch.MSearchTextInputCommonInterface;
import com.yunos.alimobilesearch.speech.AlertSound;
import com.yunos.alimobilesearch.speech.RecognizerInterface;
import com.yunos.alimobilesearch.speech.SpeechRecognizer;
import com.yunos.alimobilesearch.ui.IAnimation;
import com.yunos.alimobilesearch.ui.input.InputAlertView;
import com.yunos.alimobilesearch.ui.input.LoadingView;
import com.yunos.alimobilesearch.ui.input.VoiceInputUserTrack;
import com.yunos.alimobilesearch.util.L;
import com.yunos.alimobilesearch.util.MSearchQueryParam;
import com.yunos.alimobilesearch.util.NetworkUtils;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;
import com.yunos.speech.csp.utils.ResultFlag;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MSearchViewVoice extends RelativeLayout implements BasePage,
		View.OnClickListener, IAnimation {
	/**
	 * The state codes are compared by size in initState. Any value above STATE_INIT_KEYBOARD
	 * counts as having left the initial layout, and of those, only values below STATE_ALERT_INFO
	 * (loading, outer and inner recording) can still have a shrink animation pending. The two
	 * error codes fall to the default branches of setState and setUIState, so they only change
	 * mInputState.
	 */
	public static final int STATE_INIT_VOICE 									= 0x00000000;
	public static final int STATE_INIT_KEYBOARD 								= 0x00001000;
	public static final int STATE_LOADING_RESULT 								= 0x00002000; // 结果转换 Loading状态
	public static final int STATE_RECORDING_OUTER 								= 0x00003000; // 外部跳转的录音状态
	private static final int STATE_RECORDING_INNER 								= 0x00004000; // 内部的录音状态
	public static final int STATE_ERROR_NETWORK 								= 0x00000003; // 网络错误
	public static final int STATE_ERROR_INPUT 									= 0x00000004; // 录音错误

	private static final int STATE_ALERT_INFO 									= 0x00005000; // 提示信息状态

	private static final int STATE_RESULT_ERROR 								= 0x00006000;

	// loading动画的相关值
	private static final int VOLUME_EXPONENT 									= 5;
	/**
	 * Equals ln(101), so log1p(volume) / LOGE_101 maps volume 0 to 0 and volume 100 to 1 in
	 * onVoiceVolume.
	 */
	private static final double LOGE_101 										= Math.log1p(100.0);
	private static final int ANIM_TIME_LOADING_ZOOM 							= 700;
	private static final int ANIM_TIME_VOLUME_CHANGE 							= 35;
	/**
	 * animateLoadingZoomOut scales this by the amplitude-to-height ratio; onLoadingResultAnim uses
	 * a quarter of it, which is 200 ms.
	 */
	private static final int ANIM_TIME_DEFAULT_SCALE 							= 800;

	/**
	 * Passed to acquire as a timeout, so the wake lock ends after 30 s even when no result
	 * callback releases it.
	 */
	private static final int WAKE_LOCK_ACQUIRE_TIME 								= 30000;

	private static final int ALLOWED_CONTINUOUS_ERROR_TIMES 					= 2;

	/**
	 * Static, so it is shared by every instance; it holds whichever initial state (voice or
	 * keyboard) initState saw last and is the target the view shrinks back to.
	 */
	private static int mLastInitState;
	/**
	 * Updated at the end of setState; branches that return early leave the previous value in
	 * place.
	 */
	private int mInputState;
	private int mViewHeight;

	private InputViewCallbacks mCallbacks;

	private LoadingView mLoadingView;
	private RecognizerImpl mRecognizerImpl;

	/**
	 * isInitState decides in onTouchEvent whether touches are consumed; isRecording is set on a
	 * record click and cleared only when the shrink animation ends, so it blocks a second start
	 * while one is in progress.
	 */
	private boolean isInitState = true;
	private boolean isRecording = false;
	private boolean isFirstSpeak = true;

	// 监听
	private MSearchTextInputCommonInterface mSearchActioncb;

	/**
	 * True between onResume and onPause; outerRecoRunnable starts recording only while this is
	 * set.
	 */
	private boolean isViewActive = false;

	private InputAlertView mAlertView;
	private TextView tvAlert;

	/**
	 * Created without a looper, so it posts to the thread that builds the view; it holds the
	 * delayed start runnables, and removeCallbacks on it cancels a pending start.
	 */
	private Handler mDelayRecoHandler = new Handler();

	/**
	 * Set once recording stops or the network is missing; while set, the volume loop, the wake
	 * lock and the timing callbacks are skipped. startRecognize clears it for the next session.
	 */
	private boolean isZoomOutAnimating = false;

	/**
	 * Static and recreated by every instance's initParams; it is not reference counted, so a
	 * single release ends any number of acquires.
	 */
	private static PowerManager.WakeLock mWakeLock;
	
	private int mUnrecoTimes = ALLOWED_CONTINUOUS_ERROR_TIMES;

	/**
	 * Static timestamps shared by the recognizer callbacks and the alert-state code; isTrackingCue
	 * marks the span from showing a cue until the next other alert state or removal of the alert,
	 * when the span's duration is committed.
	 */
	private static class UserTrackParam{
		public static long inputStartTime = 0;
		public static long recognizeStartTime = 0;
		public static long cueStartTime = 0;
		public static boolean isTrackingCue = false;
		public static String cueSituation;
	}
	/**
	 * A retry passes a null type, so it restarts recording without reporting onVoiceClicked; the
	 * end of the cue wording returns the page to the initial voice state.
	 */
	private InputAlertView.AlertViewCallbacks mAlertViewCallbacks = new InputAlertView.AlertViewCallbacks() {

		@Override
		public void onRetryClicked() {
			onRecordClicked(null);
		}

	    @Override    
	    public void onCueWordingEnd() {    
	        setState(STATE_INIT_VOICE);    
	    }
	};

	private SpeechRecognizer mSpeechRecognizer;

	private AudioManager mAudioManager;
	private MSearchPageManager mSearchPageManagerObj;
	/**
	 * Target amplitude written by onVoiceVolume and read by each step of the volume loop.
	 */
	private int mVolume; // 记录每次声音幅度

	/**
	 * Starts the next 35 ms amplitude step when one ends, forming a loop that follows mVolume
	 * until isZoomOutAnimating stops it.
	 */
	AnimatorListenerAdapter onVolumeChanged = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			startVolumeChangedAnim();
		}
	};

	AnimatorListenerAdapter onLoadingWidthZoomIn = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			setState(STATE_RECORDING_INNER);
			setVisibility(View.VISIBLE);

			// 缩放值为1, visibility改为可见
			playScaleAnimation(mLoadingView, 0, 1, 0, 1, onLoadingViewComplete, ANIM_TIME_LOADING_ZOOM);
		}
	};

	/**
	 * Second step of every shrink: once the amplitude has reached 0, the loading view scales from
	 * 1 to 0 over 700 ms, then onMajorButtonZoomIn applies its stored state.
	 */
	AnimatorListenerAdapter onLoadingWidthZoomOut = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			// zoomOut完毕后, 把scale值重置为0
			playScaleAnimation(mLoadingView, 1, 0, 1, 0, onMajorButtonZoomIn, ANIM_TIME_LOADING_ZOOM);
		}
	};

	/**
	 * Carries the state to apply after the shrink; one shared instance is used, so callers must
	 * set the state before starting animateLoadingZoomOut or the last value is reused.
	 */
	private class OnLoadingDisappearAnimAdapter extends AnimatorListenerAdapter {
		protected int state;

		public void setState(int state) {
			this.state = state;
		}
	};

	/**
	 * Clears isRecording only here, so onRecordClicked refuses a new recording until the shrink
	 * has fully ended.
	 */
	OnLoadingDisappearAnimAdapter onMajorButtonZoomIn = new OnLoadingDisappearAnimAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			isRecording = false;

			MSearchViewVoice.this.setState(state);
			mLoadingView.stopInvalidate();
		}
	};

	/**
	 * After the amplitude drops to 0 at the end of recording, switches the loading view to result
	 * mode and raises the amplitude to a sixteenth of its height in 200 ms, e.g. 20 for a height
	 * of 320.
	 */
	AnimatorListenerAdapter onLoadingResultAnim = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			mLoadingView.setState(LoadingView.LOADING_RESULT);
			volumeAnimation(mLoadingView.getAmplitude(),
					mLoadingView.getHeight() >> 4, null,
					ANIM_TIME_DEFAULT_SCALE >> 2);
		}
	};

	/**
	 * After the grow-in from scale 0 to 1, turns on continuous redraws and starts the volume loop.
	 */
	AnimatorListenerAdapter onLoadingViewComplete = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			// 音量调节动画
			mLoadingView.startInvalidate();
			startVolumeChangedAnim();
		}
	};

	/**
	 * Posted by startRecognize 1400 ms ahead, so the 700 ms grow-in started just after it has
	 * finished before speech starts.
	 */
	private Runnable startRecoRunnable = new Runnable() {
		@Override
		public void run() {
			mSpeechRecognizer.startSpeech();
			tvAlert.setVisibility(View.VISIBLE);

			mAlertView.setState(InputAlertView.STATE_LISTENING);
		}
	};

	/**
	 * Runs 100 ms after STATE_RECORDING_OUTER; it first resets to the initial voice state, then
	 * records only if the page is active, otherwise it just becomes visible so onResume can start
	 * recording.
	 */
	private Runnable outerRecoRunnable = new Runnable() {
		@Override
		public void run() {
			setState(STATE_INIT_VOICE);
			if (isViewActive) {
				onRecordClicked(null);
			} else {
				setVisibility(View.VISIBLE);
			}
		}
	};


	/**
	 * Only the two-argument constructor inflates the layout and sets up views, recognizer and
	 * params.
	 */
	public MSearchViewVoice(Context context) {
		super(context);
	}

	/**
	 * Order matters: bindEvents attaches listeners to views found by initViews, and initParams
	 * goes last because its setState call uses those views and the wake lock it creates.
	 */
	public MSearchViewVoice(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_input, this);

		initViews();
		bindEvents();
		initParams();

	}

	public MSearchViewVoice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Records the loading view's height after each layout.
		mViewHeight = mLoadingView.getHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels speech and gives up audio focus when the view leaves the window during a
		// recording.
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

	/**
	 * The loading view and the alert text both route taps to onClick; a recognizer is also created
	 * here, and again at each inner recording.
	 */
	private void bindEvents() {
		tvAlert.setOnClickListener(this);
		mLoadingView.setOnClickListener(this);

		mAlertView.setCallback(mAlertViewCallbacks);

		// 录音的识别器
		initRecognizer();



	}

	private void initParams() {
		// 申请音频焦点会用到
		mAudioManager = (AudioManager) AppEngine.getAppContext()
				.getSystemService(Context.AUDIO_SERVICE);

		PowerManager pm = (PowerManager) AppEngine.getAppContext().getSystemService(Context.POWER_SERVICE);
		// The flags make acquiring the lock turn the screen on bright.
		mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"WLTAG");
		mWakeLock.setReferenceCounted(false);

		// Without a saved value the page starts in the keyboard state.
		mLastInitState = getContext()
				.getSharedPreferences("alims_pref", Context.MODE_PRIVATE)
				.getInt("AliMS_VoiceState", STATE_INIT_KEYBOARD);
		setState(mLastInitState);
	}

	// 进入动画
	private void appearAnimation() {
		Animation animIn = AnimationUtils.loadAnimation(getContext(),
				getInAnimId());
		startAnimation(animIn);
	}

	// 消失动画
	private void disappearAnimation(Animation.AnimationListener animListener) {
		Animation animOut = AnimationUtils.loadAnimation(getContext(),
				getOutAnimId());
		animOut.setAnimationListener(animListener);
		startAnimation(animOut);
	}

	/**
	 * During inner recording a tap on either view stops speech, and the recognizer then reports
	 * the stop and result; in the alert-info state a tap on the alert text retries with type "up".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_loading: {
			if (mInputState == STATE_RECORDING_INNER) {
				stopRecognize();
			}
		}
			break;

		case R.id.textview_alert:
			if (mInputState == STATE_RECORDING_INNER) {
				stopRecognize();
			}else if(mInputState == STATE_ALERT_INFO){
				onRecordClicked("up");
			}
			break;

		default:
			break;
		}
	}

	public void setCallback(InputViewCallbacks callback) {
		mCallbacks = callback;
	}

	// 设置状态
	public synchronized void setState(int state) {
		// Each branch runs the side effects of entering the state; setUIState then sets visibility
		// and mInputState records it, unless a branch returns early.
		switch (state) {
		case STATE_INIT_VOICE:
		case STATE_INIT_KEYBOARD:
			// A true result means a shrink is pending, and onMajorButtonZoomIn will call setState
			// again when it ends.
			if (initState(state)) return;
			break;
		case STATE_LOADING_RESULT: {
			// Coming from the keyboard state, the loading view is forced to full scale and the
			// flags are reset so the result animation starts from a visible view.
			if (mInputState == STATE_INIT_KEYBOARD) {
				mLoadingView.setScaleX(1f);
				mLoadingView.setScaleY(1f);
				isInitState = false;
				isRecording = false;
			}
			mAlertView.setState(InputAlertView.STATE_LOADING);
			animateLoadingZoomOut(onLoadingResultAnim);
		}
			break;
		case STATE_RECORDING_OUTER:
			// Ignored while recording; both pending runnables are removed so only one start stays
			// queued, and the view stays hidden during the 100 ms delay.
			if (!isRecording) {
				// 开始录音前要先处理另外的录音
				mDelayRecoHandler.removeCallbacks(outerRecoRunnable);
				mDelayRecoHandler.removeCallbacks(startRecoRunnable);
				setVisibility(View.INVISIBLE);
				mDelayRecoHandler.postDelayed(outerRecoRunnable, 100);
			}
			break;
		case STATE_RECORDING_INNER:
			// The alert view is covered before the network check, so both paths start from a blank
			// alert.
			addAlertView();
			
			if (NetworkUtils.isNetWorkAvailable(AppEngine.getAppContext())) {
				// A fresh recognizer is bound so any late callback from the previous one is
				// ignored.
				initRecognizer();
				requestAudioFocus();
				startRecognize();
				tvAlert.setText(getResources().getString(R.string.loading_alert_text_recording));
			} else {
				// Without network the view shrinks back to alert-info and shows the network error;
				// returning here leaves mInputState and the UI unchanged until the shrink ends.
				isZoomOutAnimating = true;
				onMajorButtonZoomIn.setState(STATE_ALERT_INFO);
				animateLoadingZoomOut(onLoadingWidthZoomOut);
				setAlertViewState(InputAlertView.STATE_ERROR_NETWORK);
				return;
			}
			break;
		default:
			break;
		}

		setUIState(state);

		mInputState = state;
	}

	private boolean initState(int state) {
		isInitState = true;
		mLastInitState = state;

		// Any return to an initial state ends the wake lock.
		if(mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		if (mInputState > STATE_INIT_KEYBOARD) { // 状态变为初始状态前均需要去除录音框
			removeAlertView();

			// Returning true skips setUIState and the mInputState update. onMajorButtonZoomIn
			// applies mLastInitState once the zoom-out animation ends.
			if (isRecording && mInputState < STATE_ALERT_INFO) {
				stopLoadingAnimation();
				return true;
			}
		}
		return false;
	}

	/**
	 * Keyboard shows the loading view and voice hides it; alert-info reuses the voice layout.
	 */
	private void setUIState(int state) {
		switch (state) {
		case STATE_INIT_KEYBOARD:
			tvAlert.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			break;
		case STATE_INIT_VOICE: {
			tvAlert.setVisibility(View.VISIBLE);

			mLoadingView.setVisibility(View.GONE);
		}
			break;
		case STATE_LOADING_RESULT:
		case STATE_RECORDING_INNER: 
			tvAlert.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.setAlpha(1f);
			break;
		case STATE_ALERT_INFO:
			setUIState(STATE_INIT_VOICE);
			break;
		default:
			break;
		}
	}

	public int getState() {
		return mInputState;
	}


	private void addAlertView() {
		// Shows the alert view and covers it with a blank state.
		if (mAlertView.getVisibility() != View.VISIBLE) {
			mAlertView.setVisibility(View.VISIBLE);
		}

		mAlertView.setState(InputAlertView.STATE_BLANK_COVER);
	}

	private void setAlertViewState(int state) {
		if (mAlertView != null) {
			mAlertView.setState(state);

			// A first cue starts a "first_time" span; a later cue keeps a span already running,
			// and any other state ends it. For example, first cue at t=1000 and a listening state
			// at t=4000 commit a duration of 3000 with situation "first_time".
			if (state == InputAlertView.STATE_FIRST_CUE_WORDING) {
				UserTrackParam.isTrackingCue = true;
				UserTrackParam.cueSituation = "first_time";
				UserTrackParam.cueStartTime = System.currentTimeMillis();
			} else if(state == InputAlertView.STATE_SHOW_CUE_WORDING) {
				if(!UserTrackParam.isTrackingCue) {
					UserTrackParam.isTrackingCue = true;
					UserTrackParam.cueSituation = "unrecognized";
					UserTrackParam.cueStartTime = System.currentTimeMillis();
				}
			}
			else {
				if(UserTrackParam.isTrackingCue) {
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
		// Acts only when the view is not already gone, so the cue event and onRemoveAlertView fire
		// once per removal.
		if (mAlertView.getVisibility() != View.GONE) {
			mAlertView.setVisibility(View.GONE);

			if(UserTrackParam.isTrackingCue) {
				UserTrackParam.isTrackingCue = false;

				long duration = System.currentTimeMillis() - UserTrackParam.cueStartTime;
				Map<String, String> lMap = new HashMap<String, String>();
				lMap.put("duration", Long.toString(duration));
				lMap.put("situation", UserTrackParam.cueSituation);
				UserTrackHelper.commitEvent("voice_hint_show", lMap);
			}

			if (mCallbacks != null)
				mCallbacks.onRemoveAlertView();
		}
	}

	// 录音 相关的逻辑
	private void initRecognizer() {
		// The old listener is set to CANCEL so its later results are dropped in onEngineResult.
		if(mRecognizerImpl != null)
			mRecognizerImpl.setActiveLevel(RecognizerImpl.CANCEL);
		mRecognizerImpl = new RecognizerImpl();
		mSpeechRecognizer = SpeechRecognizer.createInstance();
		mSpeechRecognizer.initRecognizer(AppEngine.getAppContext(),
				mRecognizerImpl);
	}

	private void startRecognize() {
		// Clears isZoomOutAnimating, so the volume and timing callbacks of the new session take
		// effect.
		mLoadingView.resetParams();
		// 状态发生改变
		setAlertViewState(InputAlertView.STATE_BLANK_COVER);
		isZoomOutAnimating = false;
		mDelayRecoHandler.postDelayed(startRecoRunnable, 1400);
	}

	private void stopRecognize() {
		// Stops listening and logs the mic end click; the recognizer's callbacks drive the rest.
		mSpeechRecognizer.stopSpeech();

		Map<String, String> lMap = new HashMap<String, String>();
		lMap.put("page", "Page_Voice_Input");
		UserTrackHelper.ctrlClicked(VoiceInputUserTrack.class, "mic_btn_end", lMap);
	}

	private void cancelRecognize() {
		// The pending start is removed first so speech cannot begin after the cancel; the
		// recognizer is then rebuilt to silence the cancelled listener.
		mDelayRecoHandler.removeCallbacks(startRecoRunnable);
		mSpeechRecognizer.cancelSpeech();
		abandonAudioFocus();
		initRecognizer();
	}

	private void stopLoadingAnimation() {
		// Only inner recording and loading have an active recognizer to cancel.
		if (mInputState == STATE_RECORDING_INNER || mInputState == STATE_LOADING_RESULT)
			cancelRecognize();

		// The shrink ends in the saved initial state.
		onMajorButtonZoomIn.setState(mLastInitState);
		animateLoadingZoomOut(onLoadingWidthZoomOut);
	}

	private void startRecordingAnimSet(final int delay) {
		// setState runs first so the recognizer is scheduled and mInputState is set before the
		// view grows from scale 0.
		setState(STATE_RECORDING_INNER); // 更换动画

		setVisibility(View.VISIBLE);
		playScaleAnimation(mLoadingView, 0, 1, 0, 1, onLoadingViewComplete, ANIM_TIME_LOADING_ZOOM);
	}

	private void animateLoadingZoomOut(AnimatorListenerAdapter animAdapter) {
		// The duration is in proportion to the current amplitude: amplitude 40 on height 320 gives
		// 0.5, so 400 ms; amplitude 0 gives 0 ms and the listener runs at once.
		float delta = mLoadingView.getAmplitude() * 4f / mLoadingView.getHeight();
		volumeAnimation(mLoadingView.getAmplitude(), 0, animAdapter, (int) (ANIM_TIME_DEFAULT_SCALE * delta));
	}

	private void startVolumeChangedAnim() {
		// Stops the loop once recording has stopped.
		if (!isZoomOutAnimating) {
			volumeAnimation(mLoadingView.getAmplitude(), mVolume, onVolumeChanged, ANIM_TIME_VOLUME_CHANGE);
		}
	}

	private void volumeAnimation(int start, int end, AnimatorListenerAdapter animAdapter, int time) {
		// ObjectAnimator animates the view's amplitude through its int setter; the listener, if
		// any, runs when the animation ends.
		ObjectAnimator volumeAnim = ObjectAnimator.ofInt(mLoadingView, "amplitude", start, end);
		volumeAnim.setDuration(time);
		if (animAdapter != null)
			volumeAnim.addListener(animAdapter);
		volumeAnim.start();
	}

	private void playScaleAnimation(View v, float xStart, float xEnd,
			float yStart, float yEnd, AnimatorListenerAdapter animListener,
			int time) {
		if (v != null) {
			// Clears any view animation started by the appear or disappear animations before the
			// property animation.
			if (v.getAnimation() != null) {
				v.clearAnimation();
			}
			ObjectAnimator scaleX = getScaleAnimation(v, xStart, xEnd, yStart,
					yEnd, animListener, time);
			scaleX.start();
		}
	}

	private ObjectAnimator getScaleAnimation(View v, float xStart, float xEnd,
			float yStart, float yEnd, AnimatorListenerAdapter animListener,
			int time) {
		// scaleX and scaleY are driven by one animator, so a single listener sees the end of both.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX",
				xStart, xEnd);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY",
				yStart, yEnd);

		ObjectAnimator scaleX = ObjectAnimator.ofPropertyValuesHolder(v, pvhX,
				pvhY);
		scaleX.setDuration(time);
		if (animListener != null)
			scaleX.addListener(animListener);

		return scaleX;
	}

	private ObjectAnimator getSlideAnimation(View v, float startX, float endX,
			float startY, float endY, AnimatorListenerAdapter animListener,
			int time) {
		// Animates the absolute x and y positions together.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", startX,
				endX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", startY,
				endY);

		ObjectAnimator moveY = ObjectAnimator.ofPropertyValuesHolder(v, pvhX,
				pvhY);
		moveY.setDuration(time);
		if (animListener != null)
			moveY.addListener(animListener);

		return moveY;
	}

	private ObjectAnimator getAlphaAnimation(View v, float startAlpha,
			float endAlpha, AnimatorListenerAdapter animListener, int time) {
		// Animates alpha from the start to the end value.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha",
				startAlpha, endAlpha);

		ObjectAnimator moveY = ObjectAnimator.ofPropertyValuesHolder(v, pvhX);
		moveY.setDuration(time);
		if (animListener != null)
			moveY.addListener(animListener);

		return moveY;
	}

	private void searchForResult(String words) {
		// The search id is built from the trimmed query; nothing happens when no listener is set.
		String query = trimDecimal(words);
		// 此处直接查询
		if (mSearchActioncb != null) {
			mSearchActioncb.onSearchStarted(query, "voice", QueryLogUtil.buildSearchId(query));
		}
	}

	// 去掉句号
	private String trimDecimal(String str) {
		// Removes one trailing ideographic full stop; null and blank input come back unchanged.
		if (str != null && !str.trim().isEmpty()) {
			if (str.endsWith("。"))
				str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	private boolean isMandarin() {
		Locale local = Locale.getDefault();
		// True only when the default locale is language zh with country CN.
		if ("zh".equals(local.getLanguage())
				&& "CN".equals(local.getCountry())) {
			return true;
		} else {
			return false;
		}
	}

	private void requestAudioFocus() {
		// The focus is transient, on the music stream, with no listener, so focus changes are not
		// reported back; stop, cancel and detach abandon it.
		mAudioManager.requestAudioFocus(null,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
			L.e("Bluetooth audio is unsupported");
		}
	}

	private void abandonAudioFocus() {
		mAudioManager.abandonAudioFocus(null);
	}

	// ================语音相关的逻辑================//

	public void onRecordClicked(String type) {
		// Fast double taps are ignored; a null type (retry and outer paths) skips the
		// onVoiceClicked callback.
		if (!isRecognizing()) {
			if (!Util.isDownFastDoubleClick()) {
				isRecording = true;
				isInitState = false;

				if (mCallbacks != null && type != null) {
					mCallbacks.onVoiceClicked(type);
				}
				
				startRecordingAnimSet(0);
			}
		}
	}

	private void onKeyBoardClicked(String type) {
		// Moves to the keyboard state, then reports the click.
		if (!Util.isDownFastDoubleClick()) {
			setState(STATE_INIT_KEYBOARD);

			if (mCallbacks != null) {
				mCallbacks.onKeyboardClicked(type);
			}
		}
	}

	private boolean isRecognizing() {
		return isRecording;
	}

	public boolean isInitState() {
		return isInitState;
	}

	// 非初始状态时消费触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The base handler still runs; touches are consumed in every state but the initial ones.
		return !isInitState;
	}

	public interface InputViewCallbacks {
		void onStartLoadingResult(String data);

		void onRemoveAlertView();

		void onVoiceClicked(String type);

		void onKeyboardClicked(String type);
	}

	/**
	 * Static, so it changes the shrink target for every instance.
	 */
	public static void setLastInitState(int state) {
		mLastInitState = state;
	}

	public static int getLastInitState() {
		return mLastInitState;
	}

	/**
	 * Each instance is tagged with a level; only CANCEL changes behaviour, and initRecognizer sets
	 * it on the replaced listener.
	 */
	final private class RecognizerImpl implements RecognizerInterface {
		public static final int ACTIVE = 0;
		public static final int STOP = 1;
		public static final int CANCEL = 2;

		private int activeLevel = ACTIVE;

		public void setActiveLevel(int level) {
			activeLevel = level;
		}

		@Override
		public void onEngineResult(int errorCode,
				RecognizeListener.RecognizedResult data) {
			// A listener replaced by initRecognizer no longer speaks for the page.
			if (activeLevel == CANCEL) {
				return;
			}
			switch (errorCode) {
			// From the loading state, setState(STATE_INIT_VOICE) makes initState save voice as the
			// initial state, cancel and rebuild the recognizer and shrink back to voice; returning
			// skips the alert-info shrink below.
			case ResultFlag.SUCCESS:
				mUnrecoTimes = 0;

				// 语音识别成功
				setState(STATE_INIT_VOICE);
				searchForResult(data.result);

			        Map<String, String> lMap = new HashMap<String, String>();
			        lMap.put("duration", Long.toString(System.currentTimeMillis() - UserTrackParam.recognizeStartTime));
			        UserTrackHelper.commitEvent("voice_delay_duration", lMap);
				return;
			case ResultFlag.USER_CANCEL:
				break;
			case ResultFlag.NOTHING:
				// No speech: show the input error and change the alert text.
				setAlertViewState(InputAlertView.STATE_ERROR_INPUT);
				tvAlert.setText(getResources().getString(R.string.reloading_alert_text_recording));

				UserTrackParam.isTrackingCue = true;
				// Restarts the cue timer for the alert that follows.
				UserTrackParam.cueStartTime = System.currentTimeMillis();
				break;
			default:
				// Any other code is shown as a network error.
				setAlertViewState(InputAlertView.STATE_ERROR_NETWORK);
				tvAlert.setText(getResources().getString(R.string.reloading_alert_text_recording));

				break;
			}
			// Every non-success result, user cancel included, shrinks the view back to alert-info
			// and ends the wake lock.
			onMajorButtonZoomIn.setState(STATE_ALERT_INFO);
			animateLoadingZoomOut(onLoadingWidthZoomOut);

			if (mWakeLock.isHeld())
				mWakeLock.release();
		}

		@Override
		public void onStartRecognizing() {
			if (!isZoomOutAnimating) {
				UserTrackParam.recognizeStartTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onStartRecording() {
			if (!isZoomOutAnimating) {
				// The timeout ends the lock after 30 s even without a result.
				mWakeLock.acquire(WAKE_LOCK_ACQUIRE_TIME);
				UserTrackParam.inputStartTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onVoiceVolume(int volume) {
			if (!isZoomOutAnimating) {
				// unit is height/32, and the result runs from unit at volume 0 to 16 units at
				// volume 100. With height 320, unit is 10; volume 9 gives 10 + 150 ×
				// ln(10)/ln(101), about 84.
				final int unit = mLoadingView.getHeight() >> 5;
				mVolume = (int) (unit + (Math.pow(2, 4) - 1) * unit
						* Math.log1p(volume) / LOGE_101);
			}
		}

		@Override
		public void onStopRecognizing() {
		}

		@Override
		public void onStopRecording() {
			// Only the first stop moves to loading; the flag also blocks the volume loop.
			if (!isZoomOutAnimating) {
				isZoomOutAnimating = true;
				setState(STATE_LOADING_RESULT);
			}

			// The sound, the release of focus and the duration event happen on every stop.
			AlertSound.playSound(R.raw.voice_finish, AppEngine.getAppContext());// 播放声音
			abandonAudioFocus();

			long duration = System.currentTimeMillis() - UserTrackParam.inputStartTime;
	        Map<String, String> lMap = new HashMap<String, String>();
	        lMap.put("duration", Long.toString(duration));
	        UserTrackHelper.commitEvent("voice_input_duration", lMap);
		}
	}

	@Override
	public void onAnimationIn() {
		// Plays the slow entry animation.
		appearAnimation();
	}

	@Override
	public void onAnimationOut() {
		// Plays the exit animation with no listener.
		disappearAnimation(null);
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
	 * Gives the fast entry animation, an alternative to getInAnimId.
	 */
	public int getQuickInAnimId() {
		return R.anim.alpha_bottom_in_quick_inputview;
	}

	@Override
	public void setPageManagerObj(MSearchPageManager manager) {
		mSearchPageManagerObj = manager;
	}
	@Override
	public void setSearchActionListener(MSearchTextInputCommonInterface listener) {
		mSearchActioncb = listener;
	}

	@Override
	public void setData(Object obj) {

	}

	//Page Life Cycle
	@Override
	public void onPageIn(MSearchPageManager.PageState lastState, Object param) {
		// Hides the search box while this page is shown, then logs the page entry.
		if(mSearchPageManagerObj!=null){
			MSearchViewSearchBox temp = mSearchPageManagerObj.getSearchBoxView();
			if(temp!=null){
				temp.setVisibility(View.GONE);
			}
		}

		setVisibility(View.VISIBLE);
        
		UserTrackHelper.pageEnter("Page_Voice_Input");
	}

	@Override
	public void onPageOut(MSearchPageManager.PageState state) {
		// Restores the search box and records the launch source before the page leave is logged.
		setVisibility(View.GONE);
		if(mSearchPageManagerObj!=null){
			MSearchViewSearchBox temp = mSearchPageManagerObj.getSearchBoxView();
			if(temp!=null){
				temp.setVisibility(View.VISIBLE);
			}
		}
        
        Map<String, String> lMapa = new HashMap<String, String>();
		lMapa.put("launch_from", MSearchQueryParam.mQueryFromApp);
		UserTrackHelper.updatePageProperties("Page_Voice_Input", lMapa);

		UserTrackHelper.pageLeave("Page_Voice_Input");
	}

	@Override
	public boolean onBackPressed() {
		// Returns to the page manager's previous state and always reports the key as handled.
		mSearchPageManagerObj.switchState(mSearchPageManagerObj.getLastState());
		return true;
	}

	@Override
	public void onPowerKeyAction() {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onPause() {
		isViewActive = false;
		
		// Saves the last initial state so the next construction starts in it.
		AppEngine.getAppContext().getSharedPreferences("alims_pref", Context.MODE_PRIVATE).edit().putInt("AliMS_VoiceState", MSearchViewVoice.getLastInitState()).apply();

		// Both pending starts are removed so no recording begins in the background.
		mDelayRecoHandler.removeCallbacks(outerRecoRunnable);// 到后台就停止录音
		mDelayRecoHandler.removeCallbacks(startRecoRunnable);

		// Returning to the initial state cancels a recording or loading in progress through
		// initState.
		setState(MSearchViewVoice.getLastInitState());
	}

	@Override
	public void onResume() {
		isViewActive = true;
		// Starts recording on each resume unless one is in progress or the tap guard rejects it.
		onRecordClicked("up");
	}

	@Override
	public void onDestroy() {

	}
}
