/*
 * Wraps the map library's TextureMapView and adds log output to construction, drawing, and alpha
 * or background changes, while keeping the parent behavior for each of them. Touch handling is
 * where it differs: interception is left to the parent, but this view claims every touch that
 * reaches onTouchEvent.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.amap.api.maps.TextureMapView;

public class AutoNaviMapViewWrapper extends TextureMapView {
    private static final String TAG = AutoNaviMapViewWrapper.class.getSimpleName();

    public AutoNaviMapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "AutoNaviMapViewWrapper.constructor");
    }

    public AutoNaviMapViewWrapper(Context context) {
        super(context);
        Log.d(TAG, "AutoNaviMapViewWrapper.constructor");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");
        // Returning true without calling super marks every event as handled here, so the parent
        // class's own onTouchEvent never runs for these events.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d(TAG, "dispatchDraw");
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        Log.e(TAG, "setAlpha");
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        Log.e(TAG, "setBackgroundColor");
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        Log.e(TAG, "setBackgroundDrawable");
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        Log.e(TAG, "setBackground");
    }
}
