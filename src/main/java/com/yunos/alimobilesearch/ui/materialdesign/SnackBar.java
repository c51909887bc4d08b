/*
 * Shows a short-lived bar by adding an inflated layout to the bottom of the activity's content
 * frame. The bar is removed either when its button is tapped or after SHOW_MILLIS.
 */
package com.yunos.alimobilesearch.ui.materialdesign;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hw.msdroid.R;

/** A message bar at the bottom of the activity, with one action button; it goes after 3 s. */
public class SnackBar {
    private static final long SHOW_MILLIS = 3000;

    private final Activity mActivity;
    private final String mText;
    private final String mAction;
    private final View.OnClickListener mListener;

    public SnackBar(Activity activity, String text, String action, View.OnClickListener listener) {
        mActivity = activity;
        mText = text;
        mAction = action;
        mListener = listener;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Inflating against the content frame without attaching gives the bar FrameLayout
        // parameters; addView below attaches it with bottom gravity.
        final View bar = mActivity.getLayoutInflater().inflate(R.layout.snackbar, content, false);
        ((TextView) bar.findViewById(R.id.text)).setText(mText);
        Button action = (Button) bar.findViewById(R.id.btn_text);
        action.setText(mAction);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is removed before the caller's listener runs, and that listener is
                // optional.
                content.removeView(bar);
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(bar, lp);
        // The Handler binds to the calling thread's looper, so show must run on a looper thread
        // such as the UI thread; the delayed removal also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        }, SHOW_MILLIS);
    }
}
