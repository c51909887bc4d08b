package com.yunos.lifecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView base of the pull-to-stretch scroll views. mContentView is the single child; the
 * subclasses pad it while the user drags past an edge.
 */
public class BaseScrollView extends ScrollView {

    protected View mContentView;

    public BaseScrollView(Context context) {
        super(context);
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        mContentView = child;
    }

    /** True when the content is scrolled to its top. */
    public boolean isCanPullDown() {
        return getScrollY() == 0;
    }

    /** True when the content is scrolled to its bottom. */
    public boolean isCanPullUp() {
        return mContentView != null && mContentView.getHeight() <= getHeight() + getScrollY();
    }
}
