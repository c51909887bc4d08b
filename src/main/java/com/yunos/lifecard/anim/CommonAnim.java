/*
 * Plays the card animations used across this package: a two-phase flip between a front and back
 * view, alpha fades with a delayed start, height-driven expand and collapse of a card body, and a
 * top-margin slide. Expand and collapse drive a 0-to-1 ValueAnimator and turn each frame's value
 * into a layout height, then call requestLayout so the parent re-measures. Two static one-shot
 * listener slots, set through setExpandListener and setCollapseListener, are shared by every
 * expand or collapse call. An expand call fires the expand slot when its animation starts and
 * clears it, and a collapse call fires the collapse slot when its animation ends and clears it.
 * All state is static and unsynchronized, and the view and animator calls here belong on the UI
 * thread.
 */
package com.yunos.lifecard.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;

/**
 * Static helpers only; the class has no instance state, so every method works on the views passed
 * in plus the shared listener slots.
 */
@SuppressWarnings("deprecation")
public class CommonAnim {

    public static final String TAG = "CommonAnim";

    /**
     * Durations and delays below are in milliseconds, as Animation.setDuration and
     * ValueAnimator.setDuration take them.
     */
    public static final int ANIMATION_EXPAND_DURATION = 300;
    public static final int ANIMATION_FOLD_DURATION = 300;
    public static final int ANIMATION_UNFOLD_DURATION = 350;
    public static final int ANIMATION_COLLAPSE_DURATION = 160;
    public static final int ANIMATION_COLLAPSE_DURATION2 = 450;
    public static final int ANIMATION_FADING_OUT = 30;
    public static final int ANIMATION_FADING_IN = 250;
    public static final int ANIMATION_EXPAND_DURATION2 = 340;
    public static final int LIST_COLLAPSE_DURATION = 600;
    public static final int LIST_EXPAND_DURATION = 580;
    public static final int ANIMATION_EXPAND_DELAY_DURATION = 150;
    public static final int ANIMATION_SHAKEVIEW = 600;
    public static final int ANIMATION_SHAKEVIEW_DELAY = 200;
    public static final int ANIMATION_ROTATE_DURATION = 200;

    public static final int ANIMATION_CARDSTACKLIST_EXIST = 650;
    public static final int ANIMATION_CARDSTACKLIST_ENTERBIGCARD = 600;

    /**
     * Interpolators hold no per-run state, so one static instance can be reused by every animation
     * that names it.
     */
    private static Interpolator mShakeInterpolator = new OvershootInterpolator(3.0f);
    /**
     * Tension 1.2 makes expand values pass 1.0 before settling back, so expanded heights briefly
     * exceed their target.
     */
    private static Interpolator mExpandInterpolator = new OvershootInterpolator(1.2f);
    private static Interpolator mCollapseInterpolator = new AccelerateDecelerateInterpolator();
    private static Interpolator mFoldandUnFolderInterpolator = new AccelerateDecelerateInterpolator();
    private static Interpolator mRotateInterpolator = new AccelerateInterpolator();
    static Interpolator mRotateInterpolatorReverse  = new DecelerateInterpolator();


    /**
     * One-shot slot: the next expand animation to start calls it, then sets it back to null, so
     * one registration yields at most one callback.
     */
    private static ExpandAnimationListener mExpandListener = null;
    /**
     * One-shot slot used by the collapse methods; the normal end path calls it and then sets it
     * back to null.
     */
    private static CollapseAnimationListener mCollapseListener = null;
    
    /**
     * Flips animView in two halves: the first rotation runs to -90, then on the next message-loop
     * pass frontView is hidden, backsideView shown, and a second rotation runs from 90 back to 0.
     * triggerView is disabled when the first half starts and re-enabled only when the second half
     * ends, so it cannot launch an overlapping flip. mCenterX is computed with int division before
     * widening, so a width of 301 gives 150, not 150.5.
     */
    public static void applyRotation(final View animView, final View triggerView, final View frontView, final View backsideView) {
        // Find the center of image
        final float mCenterX = animView.getWidth() / 2;


        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(0, -90, mCenterX, 630.0f, 200.0f, true, animView);
        // Each half lasts 200 ms, so the whole flip takes about 400 ms plus the gap of one posted
        // message.
        rotation.setDuration(ANIMATION_ROTATE_DURATION);
        // Fill-after keeps the final transformation of this half on the view until the next half
        // replaces it.
        rotation.setFillAfter(true);
        rotation.setInterpolator(mRotateInterpolator);
        rotation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view swap and second rotation are posted rather than run here, so they
                // happen after this end callback and the two lines below it have returned.
                animView.post(new Runnable() {

                    @Override
                    public void run() {
                        frontView.setVisibility(View.GONE);
                        backsideView.setVisibility(View.VISIBLE);

                        // This local shadows the outer rotation; the inner listener's
                        // resetTargetView call refers to this second animation.
                        final Rotate3dAnimation rotation =
                                new Rotate3dAnimation(90, 0, mCenterX, 630.0f, 200.0f, false, animView);
                        rotation.setDuration(ANIMATION_ROTATE_DURATION);
                        rotation.setFillAfter(true);
                        // Decelerate mirrors the accelerate curve of the first half, so the turn
                        // slows as it approaches 0.
                        rotation.setInterpolator(mRotateInterpolatorReverse);
                        rotation.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                triggerView.setEnabled(true);
                                rotation.resetTargetView();
                                animView.setLayerType(View.LAYER_TYPE_NONE, null);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The hardware layer is held only while a half is running and
                                // dropped in each end handler.
                                animView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                        });
                        animView.startAnimation(rotation);
                    }
                });
                // Runs before the posted runnable, so the first half's target is reset and its
                // layer dropped before the second half starts.
                rotation.resetTargetView();
                animView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                triggerView.setEnabled(false);
                animView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });
        animView.startAnimation(rotation);
    }
    /**
     * Fades to fully transparent over 30 ms after a 150 ms offset, ending 180 ms after the call;
     * fill-after keeps alpha at 0 afterwards, though visibility is not changed.
     */
    public static void fadeOut(View targetView) {
        final AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        mAlphaAnimation.setDuration(ANIMATION_FADING_OUT);
        mAlphaAnimation.setStartOffset(ANIMATION_EXPAND_DELAY_DURATION);
        mAlphaAnimation.setFillAfter(true);
        targetView.startAnimation(mAlphaAnimation);
    }

    /**
     * Fades from transparent to opaque over 250 ms after the same 150 ms offset, so the view
     * reaches full alpha 400 ms after the call.
     */
    public static void fadeIn(View targetView) {
        final AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        mAlphaAnimation.setDuration(ANIMATION_FADING_IN);
        mAlphaAnimation.setStartOffset(ANIMATION_EXPAND_DELAY_DURATION);
        mAlphaAnimation.setFillAfter(true);
        targetView.startAnimation(mAlphaAnimation);
    }

    /**
     * General fade-out: the caller picks duration and start offset, and with hardware true the
     * view is given a hardware layer for the run and returned to no layer at the end.
     */
    public static void fadeOutWithTime(final View targetView, int duration, final boolean hardware , long startTime) {
        final AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        mAlphaAnimation.setDuration(duration);
        mAlphaAnimation.setStartOffset(startTime);
        mAlphaAnimation.setFillAfter(true);
        // The listener is attached only when a hardware layer is asked for; otherwise the view's
        // layer type is left untouched.
        if (hardware) {
            mAlphaAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hardware) {
                        targetView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {
                    if (hardware) {
                        targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }

                }
            });
        }
        targetView.startAnimation(mAlphaAnimation);
    }
    /**
     * Uses the standard 150 ms offset; for example a 200 ms duration finishes 350 ms after the
     * call.
     */
    public static void fadeOutWithTime(final View targetView, int duration, final boolean hardware) {
        fadeOutWithTime(targetView, duration, hardware,ANIMATION_EXPAND_DELAY_DURATION);
    }

    /**
     * Shortest form: standard offset and no layer change.
     */
    public static void fadeOutWithTime(View targetView, int duration) {
        fadeOutWithTime(targetView, duration, false);
    }

    /**
     * Fade-in with a caller-chosen duration; the start offset is always the fixed 150 ms, and
     * hardware true adds the same layer handling as fadeOutWithTime.
     */
    public static void fadeInWithTime(final View targetView, int duration, final boolean hardware) {
        final AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        mAlphaAnimation.setDuration(duration);
        mAlphaAnimation.setStartOffset(ANIMATION_EXPAND_DELAY_DURATION);
        mAlphaAnimation.setFillAfter(true);
        targetView.startAnimation(mAlphaAnimation);

        if (hardware) {
            mAlphaAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hardware) {
                        targetView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation) {
                    if (hardware) {
                        targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }

                }
            });
        }
    }

    /**
     * Fade-in with no layer change.
     */
    public static void fadeInWithTime(final View targetView, int duration) {
        fadeInWithTime(targetView, duration, false);
    }

    /**
     * Grows targetView's height from 0 up to card_body_height over 300 ms after a 150 ms delay.
     * layoutType picks the cast: 0 needs FrameLayout params and 1 needs RelativeLayout params, and
     * a mismatch throws ClassCastException; any other value changes neither height nor margin but
     * still toggles visibility and relayouts. contentView stays invisible during the growth and is
     * shown at the end.
     */
    public static void expandContent(final View targetView, final View contentView,
            final int layoutType) {

        // getDimension returns pixels as a float; it is cut to int when applied as the top margin.
        final float cardTitleHeight = targetView.getResources().getDimension(
                R.dimen.card_content_topMargin);

        // The target height comes from a resource, not from the view's current size, so it is the
        // same on every call.
        final int startingHeight = (int) targetView.getResources().getDimension(
                R.dimen.card_body_height);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(ANIMATION_EXPAND_DURATION);
        animator.setInterpolator(mExpandInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animated value runs from 0 to 1, but the overshoot interpolator pushes it
                // past 1 near the end.
                Float value = (Float) animator.getAnimatedValue();
                switch (layoutType) {
                    case 0:

                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        // With startingHeight 400 and value 0.5 the height is 200; with the
                        // overshoot, a value of 1.1 gives 440 for a moment.
                        expandParams0.height = (int) (startingHeight * value);
                        Log.i(TAG, "height "+expandParams0.height);
                        Log.i(TAG, "value "+value);
                        break;

                    case 1:

                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = (int) (startingHeight * value);
                        break;

                    default:

                        break;
                }

                // Changing the params field alone does not re-measure; requestLayout makes the new
                // height take effect on the next pass.
                targetView.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (layoutType) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        // Sets the top margin to the title height; the other three margins are
                        // forced to 0.
                        expandParams0.setMargins(0, (int) cardTitleHeight, 0, 0);
                        break;

                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.setMargins(0, (int) cardTitleHeight, 0, 0);

                        break;

                    default:
                        break;
                }

                // The container is shown at the start of growth while its content stays hidden
                // until the end, so only the growing empty area is seen.
                targetView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.INVISIBLE);
                // Consumes the shared expand listener; a second expand started before this point
                // would fire the same registration instead.
                if (mExpandListener != null) {
                    mExpandListener.callback();
                    mExpandListener = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end handler also pins the height to exactly startingHeight, since the last
                // animated frame may leave a truncated or overshot value.
                contentView.setVisibility(View.VISIBLE);
                switch (layoutType) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                    default:
                        break;
                }
                targetView.requestLayout();
            }

            // On cancel the height is set to the full target, but contentView keeps the visibility
            // it had when the cancel happened.
            @Override
            public void onAnimationCancel(Animator animation) {
                switch (layoutType) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                    default:
                        break;
                }
                targetView.requestLayout();
            }
        });
        // Delay of 150 ms matches the fade offsets, so a fade started at the same moment begins
        // together with the growth.
        animator.setStartDelay(ANIMATION_EXPAND_DELAY_DURATION);
        animator.start();

    }

    /**
     * Expands to a caller-given pixel height over 340 ms with no delay and no margin change. It
     * uses plain ViewGroup.LayoutParams, so it works under any parent type. Growth starts from 0,
     * matching the height of 0 that collapseContentWithHeight leaves behind.
     */
    public static void expandContentWithHeight(final View targetView, final View contentView,
            final int height) {

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(ANIMATION_EXPAND_DURATION2);
        animator.setInterpolator(mExpandInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float value = (Float) animator.getAnimatedValue();
                // setLayoutParams is called back with the same object so the parent sees the
                // change even if it does not watch the field directly.
                ViewGroup.LayoutParams expandParams = targetView.getLayoutParams();

                expandParams.height = (int) (height * value);

                // For height 300 and value 0.4 this sets 120.
                targetView.setLayoutParams(expandParams);
                targetView.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Same visibility handling and one-shot expand listener as expandContent.
                targetView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.INVISIBLE);
                if (mExpandListener != null) {
                    mExpandListener.callback();
                    mExpandListener = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Final height is set to exactly the requested value after the overshoot settles.
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams expandParams = targetView.getLayoutParams();

                expandParams.height = height;
                targetView.setLayoutParams(expandParams);

                targetView.requestLayout();
            }

            // Cancel jumps straight to the full height, and contentView is left as it was.
            @Override
            public void onAnimationCancel(Animator animation) {
                ViewGroup.LayoutParams expandParams = targetView.getLayoutParams();
                expandParams.height = height;
                targetView.setLayoutParams(expandParams);
                targetView.requestLayout();
                targetView.requestLayout();
            }
        });

        animator.start();
    }

    /**
     * Like expandContent but with no start delay, a 340 ms run, and the target height read from
     * targetView.getHeight(). That means the view must already be laid out at its full height; a
     * view measured at 0 animates from 0 to 0.
     */
    public static void expandContent2(final View targetView, final View contentView,
            final int layoutType) {

        final float cardTitleHeight = targetView.getResources().getDimension(
                R.dimen.card_content_topMargin);

        // Captured once at call time; for a view 500 px tall, a frame with value 0.3 sets 150.
        final int startingHeight = targetView.getHeight();

        // The target is read before the animation sets the height to 0, so the view snaps to 0 on
        // the first frame and grows back to where it was.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(ANIMATION_EXPAND_DURATION2);
        animator.setInterpolator(mExpandInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                FrameLayout.LayoutParams expandParams;
                Float value = (Float) animator.getAnimatedValue();
                switch (layoutType) {
                    case 0:

                        expandParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                        expandParams.height = (int) (startingHeight * value);
                        Log.i(TAG, "height "+expandParams.height);
                        Log.i(TAG, "value "+value);
                        break;
                    case 1:

                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = (int) (startingHeight * value);
                        break;
                    default:
                        break;
                }

                targetView.requestLayout();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (layoutType) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.setMargins(0, (int) cardTitleHeight, 0, 0);
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.setMargins(0, (int) cardTitleHeight, 0, 0);
                        break;
                    default:
                        break;
                }
                targetView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.INVISIBLE);
                if (mExpandListener != null) {
                    mExpandListener.callback();
                    mExpandListener = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
                switch (layoutType) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                    default:
                        break;
                }
                targetView.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                switch (layoutType) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                    default:
                        break;
                }
                targetView.requestLayout();
            }
        });

        animator.start();
    }

    /**
     * Shrinks targetView from its current measured height to 0 over 160 ms, then hides it and
     * restores the original height so the view keeps its size while invisible. layoutType follows
     * expandContent's rule, but values other than 0 or 1 skip the height and margin code entirely.
     * contentView is hidden as soon as the animation starts.
     */
    public static void collapseContent(final View targetView, final View contentView,
            int layoutType) {

        final int layouttype = layoutType;
        // The current height is both the start of the shrink and the value restored at the end.
        final int startingHeight = targetView.getHeight();
        final float cardTitleHeight = targetView.getResources().getDimension(
                R.dimen.card_content_topMargin);
        final int endingHeight = targetView.getHeight() - startingHeight;

        // No start delay, so the shrink begins on the next animation frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(ANIMATION_COLLAPSE_DURATION);
        animator.setInterpolator(mCollapseInterpolator);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                FrameLayout.LayoutParams expandParams0;
                RelativeLayout.LayoutParams expandParams1;
                Float value = (Float) animator.getAnimatedValue();
                switch (layouttype) {
                    case 0:
                        expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        // Inverted progress: with startingHeight 400 and value 0.25 the height is
                        // 300, reaching 0 at value 1.
                        expandParams0.height = (int) (startingHeight * (1.0f - value));
                        break;
                    case 1:
                        expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = (int) (startingHeight * (1.0f - value));
                        break;
                }

                targetView.requestLayout();

            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Applies the same title-height top margin as the expand methods, so a collapse
                // from any state begins at the same vertical offset.
                switch (layouttype) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.setMargins(0, (int) cardTitleHeight, 0, 0);
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.setMargins(0, (int) cardTitleHeight, 0, 0);
                        break;
                }

                // The content disappears at once, so only the shrinking empty container is seen.
                contentView.setVisibility(View.INVISIBLE);
                targetView.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // The view is hidden before its height is put back, so the restored height is never
            // shown.
            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setVisibility(View.INVISIBLE);
                // The collapse listener runs after hiding and before the height restore.
                if (mCollapseListener != null) {
                    mCollapseListener.callback();
                    mCollapseListener = null;
                }
                switch (layouttype) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                }

                targetView.requestLayout();
            }

            // Cancel hides only the content, calls the collapse listener without clearing it, and
            // restores the height while leaving targetView visible.
            @Override
            public void onAnimationCancel(Animator animation) {
                contentView.setVisibility(View.INVISIBLE);
                if (mCollapseListener != null) {
                    mCollapseListener.callback();
                }
                switch (layouttype) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                }

                targetView.requestLayout();
            }
        });
        animator.start();

    }

    /**
     * Shrinks to 0 from a caller-given height over 160 ms using generic layout params. Unlike
     * collapseContent it does not restore the height at the end, so the view stays at height 0 and
     * invisible until something such as expandContentWithHeight grows it back.
     */
    public static void collapseContentWithHeight(final View targetView, final View contentView,
            final int height) {

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(ANIMATION_COLLAPSE_DURATION);
        animator.setInterpolator(mCollapseInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams expandParams = targetView.getLayoutParams();
                Float value = (Float) animator.getAnimatedValue();
                // For height 300 and value 0.5 the height is 150.
                expandParams.height = (int) (height * (1.0f - value));
                targetView.setLayoutParams(expandParams);
                targetView.requestLayout();
            }

        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                contentView.setVisibility(View.INVISIBLE);
                targetView.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Hides the view and fires and clears the collapse listener; the final frame already
            // set the height to 0.
            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setVisibility(View.INVISIBLE);
                if (mCollapseListener != null) {
                    mCollapseListener.callback();
                    mCollapseListener = null;
                }
            }

            // Cancel hides only the content and calls the listener without clearing it; the height
            // stays at whatever the last frame set.
            @Override
            public void onAnimationCancel(Animator animation) {
                contentView.setVisibility(View.INVISIBLE);
                if (mCollapseListener != null) {
                    mCollapseListener.callback();
                }
            }
        });
        animator.start();

    }

    /**
     * Same as collapseContent except that the caller supplies the duration in milliseconds instead
     * of the fixed 160.
     */
    public static void collapseContent2(final View targetView, final View contentView,
            int layoutType, int collapse_duration) {

        final int layouttype = layoutType;
        final int startingHeight = targetView.getHeight();
        final float cardTitleHeight = targetView.getResources().getDimension(
                R.dimen.card_content_topMargin);
        final int endingHeight = targetView.getHeight() - startingHeight;

        // collapse_duration is passed straight to setDuration, which throws
        // IllegalArgumentException for a negative value.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(collapse_duration);
        animator.setInterpolator(mCollapseInterpolator);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                FrameLayout.LayoutParams expandParams0;
                RelativeLayout.LayoutParams expandParams1;
                Float value = (Float) animator.getAnimatedValue();
                switch (layouttype) {
                    case 0:
                        expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        // Same inverted progress as collapseContent; with a 500 ms duration a
                        // linear midpoint would be reached near 250 ms, shifted by the
                        // accelerate-decelerate curve.
                        expandParams0.height = (int) (startingHeight * (1.0f - value));
                        break;
                    case 1:
                        expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = (int) (startingHeight * (1.0f - value));
                        break;
                }

                targetView.requestLayout();

            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (layouttype) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.setMargins(0, (int) cardTitleHeight, 0, 0);
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.setMargins(0, (int) cardTitleHeight, 0, 0);
                        break;
                }

                contentView.setVisibility(View.INVISIBLE);
                targetView.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // End path matches collapseContent: hide, fire and clear the collapse listener, then
            // restore the height.
            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setVisibility(View.INVISIBLE);
                if (mCollapseListener != null) {
                    mCollapseListener.callback();
                    mCollapseListener = null;
                }
                switch (layouttype) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                }

                targetView.requestLayout();
            }

            // Cancel path matches collapseContent: content hidden, listener called but kept,
            // height restored.
            @Override
            public void onAnimationCancel(Animator animation) {
                contentView.setVisibility(View.INVISIBLE);
                if (mCollapseListener != null) {
                    mCollapseListener.callback();
                }
                switch (layouttype) {
                    case 0:
                        FrameLayout.LayoutParams expandParams0 = (FrameLayout.LayoutParams) targetView
                                .getLayoutParams();
                        expandParams0.height = startingHeight;
                        break;
                    case 1:
                        RelativeLayout.LayoutParams expandParams1 = (RelativeLayout.LayoutParams) targetView
                        .getLayoutParams();
                        expandParams1.height = startingHeight;
                        break;
                }

                targetView.requestLayout();
            }
        });
        animator.start();

    }

    /**
     * Slides a view's top margin from from to to over 450 ms with deceleration; the view's params
     * must be FrameLayout params or the cast throws. No listener is attached, so nothing runs at
     * the end and the last frame's margin stays.
     */
    public static void  topMarginAnimation(final View view, final int from, final int to){
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1).setDuration(ANIMATION_COLLAPSE_DURATION2);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float value = (Float)animator.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Linear blend of the endpoints: from 100 to 40 at value 0.5 gives 70; a from
                // greater than to moves the view up.
                params.topMargin = (int)(from + value * (to - from));
                view.requestLayout();
            }
        });
    }

    /**
     * Callback slot for setExpandListener, fired once at the start of the next expand animation.
     */
    public interface ExpandAnimationListener {
        public void callback();
    }

    /**
     * Callback slot for setCollapseListener, fired at the end of the next collapse animation.
     */
    public interface CollapseAnimationListener {
        public void callback();
    }

    /**
     * Replaces any registration not yet fired; passing null cancels a pending callback.
     */
    public static void setExpandListener(ExpandAnimationListener exListener) {
        mExpandListener = exListener;
    }

    /**
     * Replaces any pending collapse callback; null clears it.
     */
    public static void setCollapseListener(CollapseAnimationListener coListener) {
        mCollapseListener = coListener;
    }
}
