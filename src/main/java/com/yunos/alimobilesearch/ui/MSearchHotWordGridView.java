package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The hot-word grid; it takes the height of all its rows (it sits in a scrolling page). */
public class MSearchHotWordGridView extends GridView {
    public MSearchHotWordGridView(Context context) {
        super(context);
    }

    public MSearchHotWordGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSearchHotWordGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
