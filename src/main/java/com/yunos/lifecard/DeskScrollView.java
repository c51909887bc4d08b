/*
 * A vertical scroll view with a damped pull past its edges. dispatchTouchEvent watches moves while
 * the content can be pulled down or up and grows the content view's top or bottom padding by a
 * fifth of the finger travel, up to 300. On release, an animator eases the top padding to zero and
 * the bottom back to its resting value. onInterceptTouchEvent leaves mostly horizontal drags to
 * children, and setScrollable(false) turns off scrolling and pulling.
 */
package com.yunos.lifecard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.yunos.lifecard.tools.Utils;

public class DeskScrollView extends BaseScrollView {

    /**
     * Gestures shorter than this on both axes are treated as taps by onInterceptTouchEvent.
     */
    private int mTouchSlop = 0;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;

    public DeskScrollView(Context context) {
        super(context);
        init();
    }

    public DeskScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ValueAnimator mScrollBackAnimator = null;
    /**
     * Resting bottom padding: the service_bottom dimension plus the navigation bar height; the
     * release animation ends here.
     */
    private float mInitPaddingBottom = 0;
    /**
     * Bottom padding at the moment of release, the start value for the animation's bottom
     * interpolation.
     */
    private float mPaddingBottom = 0;
    private boolean mIsMoved = false;
    private boolean mScrollable = true;

    private void init() {
        ViewConfiguration mViewConfiguration = ViewConfiguration
                .get(getContext());
        mTouchSlop = mViewConfiguration.getScaledTouchSlop();

        // Runs t from 0 to 1 over 200 ms with deceleration; each frame recomputes both paddings.
        mScrollBackAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        mScrollBackAnimator.setInterpolator(new DecelerateInterpolator());
        mInitPaddingBottom = getContext().getResources().getDimension(
                R.dimen.service_bottom)
                + Utils.getNavigationBarHeight(getContext());

        mScrollBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float interpolatedTime = (Float) animation.getAnimatedValue();
                if (mContentView != null) {
                    float top = mContentView.getPaddingTop();
                    // The bottom moves linearly: from 300 toward a resting 150, t = 0.5 gives 225.
                    // The top is scaled from its current value each frame, so shrinking compounds.
                    // For example, 100 at t = 0.5 becomes 50, and at t = 0.7 it becomes 15. It
                    // reaches 0 at t = 1.
                    mContentView
                            .setPadding(
                                    0,
                                    (int) ((1 - interpolatedTime) * top),
                                    0,
                                    (int) (mPaddingBottom + (interpolatedTime * (mInitPaddingBottom - mPaddingBottom))));
                }

            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollable) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionY = ev.getY();
                    mLastMotionX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = ev.getX();
                    int xDiff = (int) Math.abs(curX - mLastMotionX);
                    float curY = ev.getY();
                    int yDiff = (int) Math.abs(curY - mLastMotionY);

                    // Distances are measured from the down point, which is not updated on moves;
                    // inside the slop the base class decides.
                    if (xDiff < mTouchSlop && yDiff < mTouchSlop) {
                        return super.onInterceptTouchEvent(ev);
                    }

                    // A drag of 30 px sideways and 10 px down returns false, so the child keeps
                    // it; a mostly vertical drag goes to the base class.
                    return yDiff >= xDiff ? super.onInterceptTouchEvent(ev) : false;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } else
            return false;
    }

    public void setScrollable(boolean isScrollable) {
        mScrollable = isScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Disabled: touches are not consumed, so they fall through to other views.
        if (!mScrollable) {
           return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    private boolean mCanPullDown = false;
    private boolean mCanPullUp = false;

    private float mStarty = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContentView == null || !mScrollable)
            return super.dispatchTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Pull directions are sampled at touch down and again on each move while neither
                // is possible.
                mCanPullDown = isCanPullDown();
                mCanPullUp = isCanPullUp();
                mStarty = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If neither edge is reachable, the start point keeps being reset. A pull that
                // begins after scrolling to an edge then counts only travel from that moment.
                if (mCanPullDown || mCanPullUp) {
                    float nowY = ev.getY();
                    int deltaY = (int) (nowY - mStarty);

                    boolean shouldMove = (mCanPullDown && deltaY > 0)
                            || (mCanPullUp && deltaY < 0)
                            || (mCanPullUp && mCanPullDown);

                    if (shouldMove) {

                        // Damped to 20% of finger travel: a 50 px move adds 10 px. mStarty
                        // advances on each move that yields an offset, so offsets accumulate.
                        int offset = (int) (deltaY * 0.2f);
                        // A move under 5 px gives an offset of 0 (4 × 0.2 = 0.8 truncates). The
                        // start point stays put, so small moves add up until they reach 5 px.
                        if (offset == 0) {
                            break;
                        }
                        // Pulling down, or pushing up while top padding remains, changes the top
                        // padding. An upward push that would take the top below 0 goes to the
                        // bottom branch instead.
                        if (offset > 0
                                || mContentView.getPaddingTop() + offset >= 0) {

                            int paddingTop = mContentView.getPaddingTop()
                                    + offset;
                            // Caps the stretch at 300 px.
                            if (paddingTop > 300) {
                                paddingTop = 300;
                            }
                            mContentView.setPadding(0,
                                    paddingTop,
                                    0, mContentView.getPaddingBottom());
                        } else {

                            // The offset is negative here, so bottom padding grows by its size;
                            // this setPadding also resets top padding to 0.
                            if (mContentView.getPaddingBottom() - offset >= 0) {
                                mPaddingBottom = mContentView.getPaddingBottom()
                                        - offset;
                                if (mPaddingBottom > 300) {
                                    mPaddingBottom = 300;
                                }
                                mContentView.setPadding(0, 0, 0,
                                        (int) mPaddingBottom);
                            }
                        }

                        mIsMoved = true;
                    }

                    mStarty = nowY;

                } else {
                    mStarty = ev.getY();
                    mCanPullDown = isCanPullDown();
                    mCanPullUp = isCanPullUp();
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Only a gesture that changed padding starts the return animation; the event still
                // reaches the base class below.
                if (mIsMoved) {
                    mPaddingBottom = mContentView.getPaddingBottom();
                    mScrollBackAnimator.start();
                    mCanPullUp = false;
                    mIsMoved = false;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

}
