/*
 * Shows simulated page-load progress. start moves an idle bar from 0 to 1 and posts a runnable
 * that adds 1 every 100 ms until it reaches 90. setProgress from outside only ever raises the
 * value, and reaching the maximum calls stop, which cancels the runnable, resets the bar to 0 and
 * hides it. A progress of 0 is what marks the bar as idle for all three methods.
 */
package com.yunos.lifecard.launcher;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.yunos.lifecard.utils.Log;

public class SmartProgressBar extends ProgressBar {
    private static final String TAG = "SmartProgressBar";
    /**
     * Climbing from 1 to 90 takes 89 ticks, about 8.9 seconds, after which the bar holds until a
     * real value arrives.
     */
    private static final int HOLD_PROGRESS = 90;
    private static final int INCREMENT_PROGRESS = 1;
    private static final int DELAY_IN_MS = 100;
    private Handler mHandler = new Handler();

    public SmartProgressBar(Context context) {
        super(context);
    }
    public SmartProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SmartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A call while the bar is already running does nothing, so only one runnable chain is
        // posted.
        if(getProgress() == 0) {
            super.setVisibility(View.VISIBLE);
            super.setProgress(1);
            Log.d(TAG, "start progress:" + getProgress());
            mHandler.post(mRunnable);
        }
    }

    public void stop() {
        if(getProgress() > 0) {
            mHandler.removeCallbacks(mRunnable);
            super.setProgress(0);
            super.setVisibility(View.GONE);
            Log.d(TAG, "stop progress:" + getProgress());
        }
    }

    /**
     * Ignored while idle. For example, at progress 40 a value of 30 is ignored, 60 is applied, and
     * getMax() stops and hides the bar.
     */
    public void setProgress(int value) {
        int progress = getProgress();
        if(progress > 0) {
            if(value == getMax()) {
                stop();
                Log.d(TAG, "setprogress max:" + getProgress());
            } else if (value > progress){
                super.setProgress(value);
                Log.d(TAG, "setprogress increase:" + getProgress());
            }
        }
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            // The runnable reposts itself until the hold value is reached; stop removes any
            // pending post.
            if(getProgress() < HOLD_PROGRESS) {
                Log.d(TAG, "mRunnable progress:" + getProgress());
                incrementProgressBy(INCREMENT_PROGRESS);
                mHandler.postDelayed(this, DELAY_IN_MS);
            }
        }
    };
}
