/*
 * A scroll view that adds a rubber-band effect at its scroll limits. When it sits at its top or
 * bottom, a vertical drag becomes an offset of 20 percent of the finger travel from the press
 * point, which is passed to the listener. On release, a 280 ms overshooting animation brings the
 * offset back to zero. A release after an upward pull above 120 also posts message 5 to the main
 * page's UI handler. setScrollable(false) stops interception; without a listener, touch handling
 * is left to the base class.
 */
package com.yunos.lifecard.timeline;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;

import com.yunos.lifecard.BaseScrollView;
import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.utils.Log;

//保卡列表
public class TimelineCardContainerScrollView extends BaseScrollView {
    private final static String TAG = TimelineCardContainerScrollView.class
            .getSimpleName();
    private TimeLineScrollListener mListener;
    /**
     * False while a spring offset is pending; every release sets it back to true.
     */
    private boolean mTouchStop = false;
    private int mTouchSlop = 0;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;
    /**
     * Last offset sent. mUp records whether it went to moveCardListTop, which happens when the
     * finger moves down.
     */
    private float mMoveY = 0f;
    private boolean mUp = false;
    // 滑动最大可越过120px
    private static final int MAX_SCROLL_OVERFLOW = 120;
    private static final float SCROLL_RATIO = 0.20f;
    private boolean mScrollable = true;
    private CardMainPage mMainPage = null;

    public TimelineCardContainerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelineCardContainerScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setMainPage(CardMainPage mMain) {
        this.mMainPage = mMain;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollable) {
            // Super still sees the event so its own gesture tracking stays current, but
            // interception is refused.
            super.onInterceptTouchEvent(ev);
            return false;
        }

        boolean result = false;
        final int action = ev.getAction();
        if (mListener == null) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // The press point is the origin for the intercept test and for every later spring
            // offset.
            mLastMotionY = ev.getY();
            mLastMotionX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            final float x = ev.getX();
            final int xDiff = (int) Math.abs(x - mLastMotionX);
            final float y = ev.getY();
            final int yDiff = (int) Math.abs(y - mLastMotionY);
            // Steals the gesture only once the drag is mostly vertical and past the slop. With
            // slop 16, xDiff 5 and yDiff 20 intercept, while xDiff 30 and yDiff 20 leave the event
            // to children.
            if ((xDiff < mTouchSlop && yDiff < mTouchSlop)||yDiff<xDiff) {
                return result;
            }
            return true;
        default:
            break;
        }

        super.onInterceptTouchEvent(ev);
        return result;
    }

    public boolean onTouchEvent(MotionEvent ev) {
       
            // Spring handling runs first, then the base scroll view handles the same event and its
            // result is returned.
            if (mListener != null) {
                doSpringTouchEvent(ev);
            }
            return super.onTouchEvent(ev);
       
    }

    private void doSpringTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        switch (action) {

        case MotionEvent.ACTION_MOVE:
            float curY = 0;
            // Offsets are produced only while the view is at its top or bottom scroll limit.
            if (isNeedMove()) {

                float nowY = ev.getY();
                if (nowY > mLastMotionY) { // 向下滑动
                    curY = nowY - mLastMotionY;
                    // Damped: a 100-pixel drag gives an offset of 20.
                    curY = curY * SCROLL_RATIO;
                    mListener.moveCardListTop(curY);
                    mMoveY = curY;
                    mUp = true;
                } else {
                    curY = mLastMotionY - nowY;
                    curY = curY * SCROLL_RATIO;
                    mListener.moveCardListBottom(curY);
                    mMoveY = curY;
                    mUp = false;
                }
                mTouchStop = false;
            }
            break;

        case MotionEvent.ACTION_UP:

            final int scrollY = getScrollY();
            if (!mTouchStop) {
                // The value runs from 0 to 1, so the offset goes from mMoveY to 0. The overshoot
                // briefly takes the value past 1, giving a small offset of the other sign before
                // it settles.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(280);
                animator.setInterpolator(new OvershootInterpolator(0.8f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animator) {
                        final Float value = (Float) animator.getAnimatedValue();
                        if (mUp) {
                            mListener.moveCardListTop(mMoveY * (1 - value));
                        } else {

                            mListener.moveCardListBottom(mMoveY * (1 - value));
                        }
                    }

                });

                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                animator.start();
                // The threshold applies to the damped offset, so 120 needs more than 600 pixels of
                // upward finger travel from the press. The message is sent at release, while the
                // return animation is still running.
                if (mUp == false) {
                    if (mMoveY > MAX_SCROLL_OVERFLOW) {
                        Log.d(TAG, "mMoveY" + mMoveY);
                        if (mMainPage != null) {
                            Message msg = mMainPage.getUIHandler().obtainMessage(5);
                            mMainPage.getUIHandler().sendMessage(msg);
                        }

                    }

                }

            }

            // Set after every release, so a later release without new spring movement starts no
            // animation.
            mTouchStop = true;
            break;
        }

    }

    /**
     * The maximum scroll is the first child's height minus this view's height, e.g. 2000 - 800 =
     * 1200; returns true at scroll 0 or exactly that value. Without a child the lookup throws, the
     * exception is swallowed and the offset becomes minus this view's height.
     */
    private boolean isNeedMove() {
        int offset = 0;
        try {
            offset = getChildAt(0).getMeasuredHeight();
        } catch (Exception e) {
        }
        int height = getHeight();
        offset -= height;

        int scrollY = getScrollY();

        return (scrollY == 0 || scrollY == offset);
    }

    public void setListener(TimeLineScrollListener mTimeLineListener) {
        this.mListener = mTimeLineListener;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
