/*
 * Lets a vertical drag at either scroll end pull the first child along by a fifth of the finger
 * distance, and springs it back on release. onInterceptTouchEvent records the down point and
 * claims moves that are at least touch slop and mostly vertical. onTouchEvent passes each event to
 * doSpringTouchEvent before the normal scroll handling. An optional OverDragScrollListener gets
 * the raw drag distance and, during spring-back, the animated offset. If it returns false, the
 * spring-back starts early.
 */
package com.yunos.lifecard.customview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.yunos.lifecard.BaseScrollView;
import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.utils.Log;

public class OverDragScrollView extends BaseScrollView {

    private static final String TAG = OverDragScrollView.class.getSimpleName();

    /**
     * Child offset per finger pixel: a 150-pixel drag moves the child 30 pixels.
     */
    private static final float SCROLL_RATIO = 0.2f;

    private static final int MAX_SCROLL_OVERFLOW = 120;

    protected boolean mTouchStop = false;

    private OverDragScrollListener mDragListener;

    /**
     * Platform touch slop in pixels, read once in each constructor.
     */
    protected int mTouchSlop = 0;
    
    protected float mLastMotionX = 0.0f;

    protected float mLastMotionY = 0.0f;

    protected float mMoveY = 0.0f;

    protected boolean mUp = false;

    protected boolean mScrollable = true;

    private boolean mDown = false;
    
    private CardMainPage mMainPage = null;

    public OverDragScrollView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }
    
    public OverDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setScrollable(boolean enable) {
        mScrollable = enable;
    }

    public void setMainPage(CardMainPage mMain) {
        mMainPage = mMain;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled, the base class decides alone, and mDown and the down point are
        // not updated.
        if (!mScrollable) {
            return super.onInterceptTouchEvent(ev);
        }

        boolean intercept = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDown = true;
            mLastMotionY = ev.getY();
            mLastMotionX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDown = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float x = ev.getX();
            int xDiff = (int)Math.abs(x - mLastMotionX);
            float y = ev.getY();
            int yDiff = (int)Math.abs(y - mLastMotionY);

            //move less then threshold, do nothing
            if (xDiff < mTouchSlop && yDiff < mTouchSlop) {
                super.onInterceptTouchEvent(ev);
                return intercept;
            }

            // Ties go to vertical: xDiff 20 with yDiff 20 is intercepted. The base call still sees
            // the event either way.
            if (yDiff >= xDiff) {
                super.onInterceptTouchEvent(ev);
                intercept = true;
            }
            return intercept;
        default:
            break;
        }
        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        doSpringTouchEvent(ev);
        boolean result = false;

        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "error", e);
        }

        return result;
    }

    private void doSpringTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            createCancelEvent(ev);
            mDown = false;
            mTouchStop = true;
            break;

        case MotionEvent.ACTION_MOVE:
            // mDown is set only by an ACTION_DOWN seen in onInterceptTouchEvent. The drag applies
            // only while isNeedMove finds the scroll position at the top or bottom.
            if (mDown && isNeedMove()) {
                Log.d(TAG, "is need move" + this);
                float nowY = ev.getY();
                // Distances are measured from the down point, not from the previous move, so the
                // translation follows the whole drag. Pulling 150 pixels down gives diff 150 and a
                // translation of 30.
                if (nowY > mLastMotionY) {
                    float diff = nowY - mLastMotionY;
                    View child = getChildAt(0);
                    mMoveY = diff * SCROLL_RATIO;
                    if (child != null) {
                        child.setTranslationY(mMoveY);
                    }
                    if(mDragListener != null){
                        boolean result = mDragListener.dragUp(diff);
                        if(!result){
                            createCancelEvent(ev);
                        }
                    }
                    mUp = true;
                } else {
                    // An upward drag gives a negative diff, so the child moves up and dragDown
                    // receives a negative distance.
                    float diff = nowY - mLastMotionY;
                    View child = getChildAt(0);
                    mMoveY = diff * SCROLL_RATIO;                    
                    if (child != null) {
                        child.setTranslationY(mMoveY);
                    }

                    if(mDragListener != null){
                        boolean result = mDragListener.dragDown(diff);
                        if(!result){
                            createCancelEvent(ev);
                        }
                    }
                    mUp = false;
                }

                mTouchStop = false;

            }
            break;
        }
    }

    /**
     * Runs at most once per gesture, because mTouchStop or a cleared mDown skips it and mDown is
     * cleared afterwards. The child animates from mMoveY back to 0 in 280 ms, and the listener
     * gets each animated offset through the method that matches the last drag direction.
     */
    private void createCancelEvent(MotionEvent ev) {
        if (!mTouchStop && mDown) {
            PropertyValuesHolder translationy = PropertyValuesHolder.ofFloat("translationY",
                    mMoveY, 0.0f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(getChildAt(0),
                    translationy);
            objectAnimator.setDuration(280);
            objectAnimator.setInterpolator(new AccelerateInterpolator());
            objectAnimator.start();
            if(mDragListener != null) {
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float)animation.getAnimatedValue();
                        if (mUp) {
                            mDragListener.dragUp(value);
                        } else {
                            mDragListener.dragDown(value);
                        }
                    }
                });
            }
        }
        mDown = false;
    }

    /**
     * Sums the first child's measured height and its FrameLayout margins. Any exception, such as a
     * missing child or other layout params, leaves the sum where it stopped.
     */
    private boolean isNeedMove() {
        int viewHeight = 0;
        try {
            viewHeight = getChildAt(0).getMeasuredHeight();
            viewHeight += ((FrameLayout.LayoutParams)getChildAt(0).getLayoutParams()).topMargin;
            viewHeight += ((FrameLayout.LayoutParams)getChildAt(0).getLayoutParams()).bottomMargin;
        } catch (Exception e) {
        }

        int scrollHeight = getMeasuredHeight();
        // offset is the largest scrollY. A 2000-pixel child with 20-pixel top and bottom margins,
        // in a 1000-pixel view with 10 pixels of padding each side, gives 2040 - 1000 + 20 = 1060.
        int offset = viewHeight - scrollHeight + getPaddingBottom() + getPaddingTop();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == offset;
    }

    public void setDragListener(OverDragScrollListener dragListener) {
        mDragListener = dragListener;
    }

    public interface OverDragScrollListener {
        public boolean dragUp(float distance);

        public boolean dragDown(float distance);
    }
}
