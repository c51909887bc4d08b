/*
 * Reports an elastic over-pull of a ListView to a RefreshListener and eases it back when the
 * finger lifts. While the first item is visible, the first ACTION_MOVE sets a reference Y, and
 * later moves further down report 30% of the distance through springUp; the bottom path works the
 * same way through checkToBottom and springDown. On ACTION_UP or ACTION_CANCEL, one ValueAnimator
 * feeds the shrinking offset to restoreUp or restoreDown. Without a listener the view acts as a
 * plain ListView.
 */
package com.yunos.lifecard.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.ListView;

public class PullRefreshListView extends ListView {

    private static final String TAG = PullRefreshListView.class.getSimpleName();

    /**
     * Share of finger movement reported: a 200-pixel pull gives 60.
     */
    private static final float SCROLL_RATIO = 0.3f;

    private RefreshListener mRefreshListener;

    /**
     * mFirstTop and mFirstBottom mark that the next move at that edge only sets the reference Y.
     * Both return to true on release.
     */
    private boolean mFirstBottom = true;

    private boolean mFirstTop = true;

    /**
     * Set once any spring distance is reported in the gesture. mChangedTop and mChangedBottom
     * choose which restore callback the release animation drives.
     */
    private boolean mChanged = false;

    private boolean mChangedTop = false;

    private boolean mChangedBottom = false;

    private float mLastMotionY = 0.0f;

    private float mMoveY = 0.0f;

    public PullRefreshListView(Context context) {
        super(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshListener(RefreshListener l) {
        mRefreshListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshListener != null) {
            doSpringTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // onTouchEvent may not receive ACTION_DOWN when a child handles it, so the start point
            // is also taken here.
            mLastMotionY = ev.getY();
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void doSpringTouchEvent(MotionEvent ev) {
        float nowY;
        float diff;

        int action = ev.getAction();
        int y = (int) ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = y;
            break;

        // The flag reset and spring-back happen only on ACTION_UP or ACTION_CANCEL.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mFirstBottom = true;
            mFirstTop = true;

            if (mChanged) {

                // Overshoot tension 0.8 lets value pass 1 briefly, so mMoveY * (1 - value) dips
                // just below 0 before settling. With mMoveY 60, value 0.5 reports 30.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(280);
                if (null != animator && null != mRefreshListener) {
                    animator.setInterpolator(new OvershootInterpolator(0.8f));
                    if (mChangedTop) {
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                Float value = (Float) (animator.getAnimatedValue());
                                if (null != value) {
                                    mRefreshListener.restoreUp(mMoveY * (1 - value));
                                }
                            }
                        });
                    }
                    if (mChangedBottom) {
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                Float value = (Float) (animator.getAnimatedValue());
                                if (null != value) {
                                    mRefreshListener.restoreDown(mMoveY * (1 - value));
                                }
                            }
                        });
                    }
                    animator.start();
                }
            }

            // Cleared right after start. The running callbacks read only mMoveY, which holds until
            // the next reported move.
            mChanged = false;
            mChangedTop = false;
            mChangedBottom = false;

            break;

        case MotionEvent.ACTION_MOVE:
            if (checkToTop()) {
                // Reaching the top mid-gesture re-bases mLastMotionY to the current Y, so only
                // movement after that point counts.
                if (!mFirstTop) {
                    nowY = ev.getY();
                    // Only pulls below the reference are reported. Moving back above it sends
                    // nothing, and mMoveY keeps the last distance.
                    if (nowY > mLastMotionY) {
                        diff = nowY - mLastMotionY;
                        if (null != mRefreshListener) {
                            mRefreshListener.springUp(diff * SCROLL_RATIO);
                        }
                        mMoveY = diff * SCROLL_RATIO;
                        mChangedTop = true;
                        mChanged = true;
                    }
                } else {
                    mLastMotionY = y;
                    mFirstTop = false;
                }
            }
            if (checkToBottom()) {
                if (!mFirstBottom) {
                    nowY = ev.getY();
                    if (nowY < mLastMotionY) {
                        diff = mLastMotionY - nowY;
                        if (null != mRefreshListener) {
                            mRefreshListener.springDown(diff * SCROLL_RATIO);
                        }
                        mMoveY = diff * SCROLL_RATIO;
                        mChangedBottom = true;
                        mChanged = true;
                    }
                } else {
                    mLastMotionY = y;
                    mFirstBottom = false;
                }
            }
            break;
        }
    }

    public boolean checkToBottom() {
        return false;
    }

    public boolean checkToTop() {
        // The top counts as reached whenever the first adapter item is on screen, whatever its
        // offset within the row.
        return this.getFirstVisiblePosition() == 0;
    }

    public interface RefreshListener {

        void springUp(float distance);

        void springDown(float distance);

        void restoreUp(float offset);

        void restoreDown(float offset);
    }
}
