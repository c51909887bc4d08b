/*
 * Image button that reports the start and end of a press to an optional listener, then passes
 * every event on to ImageButton so normal click handling still applies.
 */
package com.yunos.alimobilesearch.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TouchButton extends ImageButton {

    public interface OnTouchAction {
        void onTouchActionDown();

        void onTouchActionUp();
    }

    private OnTouchAction mTouchAction;

    public TouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionID = event.getAction();
        // Cancel is treated like release, so a gesture taken away from the button also ends with
        // onTouchActionUp; when no listener is set, nothing is called.
        if ((actionID == MotionEvent.ACTION_DOWN) && (mTouchAction != null)) {
            mTouchAction.onTouchActionDown();
        } else if (((actionID == MotionEvent.ACTION_CANCEL) || (actionID == MotionEvent.ACTION_UP))
                && (mTouchAction != null)) {
            mTouchAction.onTouchActionUp();
        }
        return super.onTouchEvent(event);
    }

    public void setTouchActionListener(OnTouchAction listener) {
        mTouchAction = listener;
    }
}
