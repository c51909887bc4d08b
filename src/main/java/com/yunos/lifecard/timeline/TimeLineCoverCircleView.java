/*
 * An ImageView that remembers the first non-zero size it is laid out at, so callers can read its
 * starting dimensions after later resizing.
 */
package com.yunos.lifecard.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yunos.lifecard.utils.Log;

public class TimeLineCoverCircleView extends ImageView {
    private final static String TAG = TimeLineCoverCircleView.class
            .getSimpleName();
    private int defaultHeight;
    private int defaultWidth;

    /**
     * Zero until the view has first been laid out with a positive height.
     */
    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public TimeLineCoverCircleView(Context context) {
        this(context, null);
    }

    public TimeLineCoverCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineCoverCircleView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, " yangyun onSizecahnge");
        super.onSizeChanged(w, h, oldw, oldh);
        // The zero check captures the size only once; later size changes leave the stored defaults
        // untouched.
        if(h>0&&defaultHeight==0){
            defaultHeight = this.getMeasuredHeight();
            defaultWidth = this.getMeasuredWidth();
        }
    }

    

}
