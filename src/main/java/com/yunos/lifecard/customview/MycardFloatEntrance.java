/*
 * Slides a floating entry view down out of sight when the watched scroll view's scrollY rises, and
 * back when it falls or reaches the top. onScrollChange compares scrollY with the position at the
 * last show or hide, and switches only past a threshold. show and hide animate translationY over
 * 180 ms and act only on a real change of state.
 */
package com.yunos.lifecard.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.yunos.lifecard.timeline.TimelinePageScrollView;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

public class MycardFloatEntrance extends FrameLayout implements TimelinePageScrollView.ScrollListener {
    private static final String TAG = MycardFloatEntrance.class.getSimpleName();
    private float mLastScrollY = 0;
    private float mMinUp = 0;
    private float mMinDown = 0;
    private boolean mShow = true;
    private Context mContext;

    public MycardFloatEntrance(Context context) {
        super(context);
        init(context);
    }
    
    public MycardFloatEntrance(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context){
        mContext = context;
        // The thresholds scale with window height. A 2200-pixel window needs scrollY to rise by
        // more than 100 to hide and fall by more than about 78 to show.
        mMinUp = Utils.getWindowHeight(mContext) / 22;
        mMinDown = Utils.getWindowHeight(mContext) / 28;
    }

    @Override
    public void onScrollUp() {

    }
    
    @Override
    public void onScrollDown() {

    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void onScrollChange(ScrollView scrollview, int left, int top, int oldLeft, int oldTop) {
        float scrollY = (scrollview != null ? scrollview.getScrollY() : 0);
        // mLastScrollY moves only when a switch is attempted, so small moves add up until a
        // threshold is crossed. A scrollY of 0 always shows.
        if (scrollY == 0 || (mLastScrollY - scrollY) > mMinDown) {
            mLastScrollY = scrollY;         
            show();
        } else if ((scrollY - mLastScrollY) > mMinUp) {
            mLastScrollY = scrollY;
            hide();
        }
    }

    private void show() {
        Log.d(TAG, "show" + mShow);
        if (!mShow) {
            animate().cancel();
            animate().translationY(0).setDuration(180).start();
            mShow = true;
        }
    }

    private void hide() {
        Log.d(TAG, "hide" + mShow);
        if (mShow) {
            animate().cancel();
            // Shifting down by the view's own measured height moves it fully below its laid-out
            // position.
            animate().translationY(getMeasuredHeight()).setDuration(180).start();
            mShow = false;
        }
    }
}
