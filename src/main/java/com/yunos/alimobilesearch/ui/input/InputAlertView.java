/*
 * Shows the alert text above voice input and, in some states, a column of random cue wordings.
 * setState picks the title text, size and color for each state constant and clears or keeps the
 * cue list. For the blank-cover and input-error states it refills the container from
 * CueWordingConfig with a staggered layout animation. In the network-error state the text carries
 * two clickable spans, one calling NetworkUtils and one calling the retry callback, made tappable
 * by a custom link movement method. Slide-out runnables posted on a Handler remove the cue list
 * and report onCueWordingEnd through AlertViewCallbacks.
 */
package com.yunos.alimobilesearch.ui.input;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.util.NetworkUtils;
import com.yunos.alimobilesearch.util.UserTrackHelper;

import java.util.HashMap;
import java.util.Map;

public class InputAlertView extends RelativeLayout {

    /**
     * These are the state values passed to setState; mAlertState starts at 0, so a new view
     * reports STATE_BLANK_COVER before any setState call.
     */
    public static final int STATE_BLANK_COVER = 0;
    public static final int STATE_FIRST_CUE_WORDING = 1;
    public static final int STATE_SHOW_CUE_WORDING = 2;
    public static final int STATE_ERROR_NETWORK = 3;
    public static final int STATE_ERROR_INPUT = 4;
    public static final int STATE_LISTENING = 5;
    public static final int STATE_LOADING = 6;

    /**
     * These delays set the slide-out timing in setDisappearAnim: the item at position p starts
     * 5000 + p * 60 ms after scheduling, so the third item (p = 2) starts at 5120 ms.
     */
    private static final int ANIM_TIME_GENERAL_DELAY = 5000;// 普通动画时间
    private static final int ANIM_TIME_ITEM_DELAY = 60;// 进入或推出时，多个文字递进的时延

    /**
     * These are static, so every instance shares the two sizes; each constructor overwrites them
     * from dimension resources in pixels, which setState applies with COMPLEX_UNIT_PX.
     */
    private static float mTextSizeLarge;
    private static float mTextSizeSmall;

    private Context mContext;
    /**
     * Number of cue slots from the last fill, used by the slide-out runnables to find the last
     * item; it is reset to 0 whenever the container is cleared.
     */
    private int mCueWordingCount = 0;
    /**
     * Created on the constructing thread, so the delayed slide-out runnables run on that thread's
     * looper.
     */
    private Handler mWordingDisappearHandler;

    /* input cue wording item container in top blank space */
    private ViewGroup mWordingContainer;
    private TextView tvAlertInfo;

    public int mAlertState;
    private AlertViewCallbacks mCallbacks;

    /**
     * The layout is inflated into this view first, and the findViewById lookups below depend on
     * that layout's ids.
     */
    public InputAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_input_alert, this);

        mWordingDisappearHandler = new Handler();
        tvAlertInfo = (TextView) findViewById(R.id.textview_alert_info);
        // Without a movement method, the ClickableSpans in the network-error text would not
        // receive taps.
        tvAlertInfo.setMovementMethod(TouchLinkMovementMethod.getInstance());
        mWordingContainer = (ViewGroup) findViewById(R.id.container_cue_wording);
        mTextSizeLarge = getResources().getDimension(R.dimen.speech_cue_large_wording_size);
        mTextSizeSmall = getResources().getDimension(R.dimen.speech_common_wording_size);
    }

    /**
     * Synchronized on the view so that two callers cannot interleave the clear, the restyle and
     * the state store.
     */
    public synchronized void setState(int state) {
        // Any state change clears the cue list except the move from STATE_FIRST_CUE_WORDING to
        // STATE_SHOW_CUE_WORDING; an unknown state value only clears the list and is then stored.
        if (mAlertState != STATE_FIRST_CUE_WORDING
                || state != STATE_SHOW_CUE_WORDING) {
            clearContainer();
        }
        switch (state) {
            // Blank cover and input error look the same: the large title in the title color, plus
            // a fresh set of cue wordings animated in.
            case STATE_BLANK_COVER:
                setAlertText(getResources().getString(
                        R.string.cue_wording_title));
                tvAlertInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextSizeLarge);
                tvAlertInfo.setTextColor(getResources().getColor(
                        R.color.voice_title_textview_color));

                mWordingContainer.setVisibility(View.VISIBLE);
                setCueWordingAnimIn();
                break;
            case STATE_FIRST_CUE_WORDING:
                setAlertText(getResources().getString(
                        R.string.cue_wording_listening));
                tvAlertInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextSizeLarge);
                tvAlertInfo.setTextColor(getResources().getColor(
                        R.color.alert_textview_color));

                mWordingContainer.setVisibility(View.GONE);
                break;
            case STATE_SHOW_CUE_WORDING:
                setAlertText(getResources().getString(
                        R.string.cue_wording_listening));
                tvAlertInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextSizeLarge);
                tvAlertInfo.setTextColor(getResources().getColor(
                        R.color.alert_textview_color));
                mWordingContainer.setVisibility(View.GONE);
                break;
            // Only the network error uses the small text size; its text holds the two clickable
            // links built by getErrorNetworkStr.
            case STATE_ERROR_NETWORK:
                setAlertText(getErrorNetworkStr());
                tvAlertInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextSizeSmall);
                tvAlertInfo.setTextColor(getResources().getColor(
                        R.color.alert_textview_color));

                mWordingContainer.setVisibility(View.GONE);
                break;
            case STATE_ERROR_INPUT:
                setAlertText(getResources().getString(
                        R.string.cue_wording_title));
                tvAlertInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextSizeLarge);
                tvAlertInfo.setTextColor(getResources().getColor(
                        R.color.voice_title_textview_color));

                mWordingContainer.setVisibility(View.VISIBLE);
                setCueWordingAnimIn();
                break;
            case STATE_LISTENING:// 松手指开始录音阶段
                setAlertText(getResources().getString(
                        R.string.cue_wording_listening));
                tvAlertInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextSizeLarge);
                tvAlertInfo.setTextColor(getResources().getColor(
                        R.color.alert_textview_color));
                mWordingContainer.setVisibility(View.GONE);
                break;

                /*
                 * when audio recording finish, change the title to
                 * "recognizing"
                 */
            case STATE_LOADING:
                setAlertText(getResources().getString(
                        R.string.loading_alert_text_recognizing));
                tvAlertInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextSizeLarge);
                tvAlertInfo.setTextColor(getResources().getColor(
                        R.color.alert_textview_color));
                mWordingContainer.setVisibility(View.GONE);
                break;
        }
        // Stored after the switch, so the clear check at the top compares against the previous
        // state.
        mAlertState = state;
    }

    public void setCallback(AlertViewCallbacks callback) {
        mCallbacks = callback;
    }

    /**
     * The layout animation is set before the views are added, so the new children play it; slots
     * marked -1 fail the > 0 check and add no view.
     */
    private void setCueWordingAnimIn() {
        setLayoutAnimaton();
        int[] cueWording = CueWordingConfig.getRandomCueArray();
        Resources res = getResources();

        // This counts every category slot, five with the shown arrays, whether or not a view is
        // added for it.
        mCueWordingCount = cueWording.length;

        for (int i = 0; i < mCueWordingCount; i++) {
            if (cueWording[i] > 0) {
                CueWordingView cwt = new CueWordingView(mContext);
                cwt.setText(res.getString(cueWording[i]));
                mWordingContainer.addView(cwt);
            }
        }
    }

    /**
     * Schedules one delayed slide-out for each counted slot; only the last position gets the
     * listener that ends the cue list.
     */
    private void setCueWordingAnimOut() {
        for (int i = 0; i < mCueWordingCount; i++) {
            setDisappearAnim(mWordingContainer.getChildAt(i), i);
        }
    }

    private void clearContainer() {
        while (mWordingContainer.getChildCount() > 0) {
            View child = mWordingContainer.getChildAt(0);
            // Without the detach, a stopped slide-out could still run onCueWordingDisappear and
            // report onCueWordingEnd for a list that is already cleared.
            if (child.getAnimation() != null) {
                // detach the listener before stopping a running animation
                child.getAnimation().setAnimationListener(null);
                child.clearAnimation();
            }
            mWordingContainer.removeView(child);
        }
        mCueWordingCount = 0;
    }

    /**
     * Each child starts its fade-in 0.3 of the animation's duration after the one before it, in
     * child order.
     */
    private void setLayoutAnimaton() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.alpha_bottom_in_alertitem);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        lac.setDelay(0.3f);
        mWordingContainer.setLayoutAnimation(lac);
    }

    public int getState() {
        return mAlertState;
    }

    private void setAlertText(CharSequence text) {
        tvAlertInfo.setText(text);
    }

    /**
     * Attached only to the last-started item's slide-out, so the whole list is removed, the
     * container hidden and the callback fired once, when that animation ends.
     */
    private Animation.AnimationListener onCueWordingDisappear = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mWordingContainer.removeAllViews();
            mWordingContainer.setVisibility(View.GONE);
            if (mCallbacks != null) {
                mCallbacks.onCueWordingEnd();
            }
        }
    };

    /**
     * position is captured at scheduling time but compared with mCueWordingCount only when the
     * runnable runs, so the count at run time decides which item gets the ending listener.
     */
    private void setDisappearAnim(final View v, final int position) {
        mWordingDisappearHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position < mCueWordingCount - 1) {
                    startSlideOutAnim(null, v);
                } else {
                    startSlideOutAnim(onCueWordingDisappear, v);
                }
            }
        }, ANIM_TIME_GENERAL_DELAY + position * ANIM_TIME_ITEM_DELAY);
    }

    // 用户点击事件,去系统打开网络设置
    private final ClickableSpan networkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Hands the context to NetworkUtils.setNetWork, then logs the click for the voice
            // input page.
            NetworkUtils.setNetWork(mContext);

            Map<String, String> lMap = new HashMap<String, String>();
            lMap.put("page", "Page_Voice_Input");
            UserTrackHelper.ctrlClicked(VoiceInputUserTrack.class, "Page_Search_Error_set", lMap);

        }
    };

    // 用户点击事件,刷新
    private final ClickableSpan refreshSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Retry is forwarded only when a callback has been set; the click is logged either
            // way.
            if (mCallbacks != null) {
                mCallbacks.onRetryClicked();
            }

            Map<String, String> lMap = new HashMap<String, String>();
            lMap.put("page", "Page_Voice_Input");
            UserTrackHelper.ctrlClicked(VoiceInputUserTrack.class, "Page_Search_Error_refresh", lMap);
        }
    };

    // 网络错误字符串
    private SpannableString getErrorNetworkStr() {
        // The span boundaries come from integer resources, so they must match the positions of the
        // two link phrases in the error string; both spans go onto the same SpannableString.
        Resources res = mContext.getResources();
        SpannableString spanStr = new SpannableString(
                res.getString(R.string.cue_wording_error_network));

        int noNetworkStart = res
                .getInteger(R.integer.cue_wording_nonetwork_start);
        int noNetworkEnd = res.getInteger(R.integer.cue_wording_nonetwork_end);
        spanStr = CueWordingConfig.getClickableSpan(res, spanStr, networkSpan,
                noNetworkStart, noNetworkEnd);

        int refreshStart = res.getInteger(R.integer.cue_wording_refresh_start);
        int refreshEnd = res.getInteger(R.integer.cue_wording_refresh_end);
        return CueWordingConfig.getClickableSpan(res, spanStr, refreshSpan,
                refreshStart, refreshEnd);
    }

    /**
     * Any running animation is cleared first; fillAfter keeps the view in the animation's end
     * state until its animation is cleared.
     */
    private void startSlideOutAnim(Animation.AnimationListener animListener, View v) {

        if (v.getAnimation() != null) {
            v.clearAnimation();
        }
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.alpha_top_out_slow);
        if (animListener != null) {
            anim.setAnimationListener(animListener);
        }
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    /**
     * Implemented by the owner of this view: onCueWordingEnd fires after the last cue item slides
     * out, and onRetryClicked fires from the refresh link.
     */
    public interface AlertViewCallbacks {

        public void onCueWordingEnd();

        public void onRetryClicked();
    }

    private static class TouchLinkMovementMethod extends LinkMovementMethod {

        private static TouchLinkMovementMethod sInstance = null;

        /**
         * Lazily creates one shared instance on first use and returns it to every later caller.
         */
        public static TouchLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new TouchLinkMovementMethod();
            }
            return sInstance;
        }

        /**
         * LinkMovementMethod leaves a selection over a touched link; removing it on up or cancel
         * clears that highlight once the touch ends.
         */
        @Override
        public boolean onTouchEvent(TextView text, Spannable spanStr,
                MotionEvent me) {

            boolean result = super.onTouchEvent(text, spanStr, me);

            switch (me.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Selection.removeSelection(spanStr);
                    break;
            }
            return result;
        }
    };
}
