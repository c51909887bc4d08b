/*
 * LTUserTrack-free LTWebView subclass that lets only press and release touches reach the base web
 * view's touch handling.
 */
package com.yunos.lifecard.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yunos.weblight.export.LTWebView;

public class NowWebView extends LTWebView {
    public NowWebView(Context context) {
        super(context);
    }

    public NowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NowWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves, cancels and all other actions return false without reaching the superclass, so drags
     * are not handled here; for down and up the base class result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // only down and up events are passed on
        return (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && super.onTouchEvent(event);
    }
}
