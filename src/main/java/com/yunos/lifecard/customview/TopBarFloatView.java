/*
 * Bar whose background fades in as content scrolls and that slides out of view or back depending
 * on scroll direction. A scroll owner feeds offsets to scrollchange, which sets the background
 * alpha and, using mLastScrollY as a reference point, calls show or hide. Both animate
 * translationY over 180 ms and record the result in mShow, so repeated calls in the same direction
 * do nothing.
 */
package com.yunos.lifecard.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

public class TopBarFloatView extends LinearLayout {

    private static final String TAG = TopBarFloatView.class.getSimpleName();

    private Context mContext;

    private float mLastScrollY = 0.0f;
    private float mMinUp = 0.0f;
    private float mMinDown = 0.0f;

    private boolean mShow = true;

    public TopBarFloatView(Context context) {

        super(context);
        init(context);

    }

    public TopBarFloatView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        mContext = context;
        // Thresholds scale with window height: the bar hides after moving down more than 1/22 of
        // it and shows after moving up more than 1/20.
        mMinUp = Utils.getWindowHeight(mContext) / 22;
        mMinDown = Utils.getWindowHeight(mContext) / 20;
    }

    public boolean isShow(){
        return mShow;
    }
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // Starts fully transparent; the layout must give this view a background before inflation
        // finishes, or this call fails.
        getBackground().setAlpha(0);
    }

    private void showBackGround(int alpha) {

        if (this.getBackground() != null && this.getBackground().getAlpha() != alpha)
            this.getBackground().setAlpha(alpha);
    }

    public void scrollchange(float scrolly) {

        if (scrolly <= mMinDown) {
            // Alpha rises linearly to full over the first mMinDown of scroll; for example, with
            // mMinDown at 100, a scrolly of 50 gives 127.
            showBackGround((int) (255 * scrolly / mMinDown));
        } else {
            showBackGround(255);
        }

        // Reaching zero always shows the bar. The reference point moves only when a threshold is
        // crossed, so small back-and-forth scrolls do not toggle it.
        if (scrolly == 0 || mLastScrollY - scrolly > mMinDown) {
            mLastScrollY = scrolly;
            show();
        } else if (scrolly - mLastScrollY > mMinUp) {
            mLastScrollY = scrolly;
            hide();
        }
    }

    public void moveUp() {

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
            // Moves the bar up by its own measured height, so it sits just above its normal
            // position.
            animate().translationY(-this.getMeasuredHeight()).setDuration(180).start();
            mShow = false;
        }
    }
}
