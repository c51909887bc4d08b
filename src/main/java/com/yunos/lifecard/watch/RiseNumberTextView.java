/*
 * Counts a text view's number up to a target when start() is called. The with… and setDuration
 * calls only store fields and return the view, so they can be chained. start() reads those fields
 * once, builds a new ValueAnimator, writes each animated int as the text, and calls the end
 * listener when the animation finishes. The number, start value and duration must therefore be set
 * before start().
 */
package com.yunos.lifecard.watch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up to its value when started: from 0 (withNumber) or from number - n
 * (withNumberMinus), over the duration (1 s by default), then tells its EndListener.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private int mNumber;
    private int mFrom;
    private long mDuration = 1000;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        mNumber = number;
        mFrom = 0;
        return this;
    }

    @Override
    public RiseNumberTextView withNumberMinus(int number, int n) {
        mNumber = number;
        // The count starts n below the target: number 500 with n 20 runs 480 to 500, and a
        // negative n makes it count down.
        mFrom = number - n;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // The fields are read only here, so a later withNumber or setDuration does not change an
        // animation that is already running.
        ValueAnimator animator = ValueAnimator.ofInt(mFrom, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setText(String.valueOf(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read at the end, so one set with setOnEnd after start() is still
                // called; with none set the end is silent.
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
