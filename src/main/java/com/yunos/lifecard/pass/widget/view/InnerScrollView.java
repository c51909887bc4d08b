package com.yunos.lifecard.pass.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view inside the card's scroll view (the back side of a pass card). While a finger is
 * on it, it keeps the parent from taking the gesture, so its own text scrolls.
 */
public class InnerScrollView extends ScrollView {
    private ScrollView mParentScrollView;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentScrollView(ScrollView parent) {
        mParentScrollView = parent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mParentScrollView != null) {
            int action = ev.getActionMasked();
            boolean holding = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            mParentScrollView.requestDisallowInterceptTouchEvent(holding);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
