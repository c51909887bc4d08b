/*
 * Frame layout at the root of a card stack that lets a swipe-to-dismiss listener observe every
 * touch event before the children receive it.
 */
package com.yunos.lifecard.now;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yunos.lifecard.SwipeDismissTouchListener;

public class NowCardstackRootView extends FrameLayout {
    private static final String TAG = NowCardstackRootView.class.getSimpleName();
    /**
     * Optional; while null, touch dispatch behaves as in a plain FrameLayout.
     */
    private SwipeDismissTouchListener mListener;

    public NowCardstackRootView(Context context) {
        super(context);
    }

    public NowCardstackRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NowCardstackRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDismissTouchListener(SwipeDismissTouchListener listener) {
        mListener = listener;
    }

    /**
     * Implement {@link #dispatchTouchEvent(MotionEvent)} to capture the touch event before it is dispatched
     * to the child views.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev)
    {
        if (mListener != null) {
            // The listener's return value is ignored, so it watches the gesture without consuming
            // it, and the children still get the same event through normal dispatch below.
            mListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
