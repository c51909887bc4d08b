/*
 * A Button that forwards raw press, release and cancel touch actions to an optional listener
 * before the normal Button touch handling runs, so callers can react to holding the button rather
 * than to clicks.
 */
package com.taobao.speech.sdktest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class PushTalkButton extends Button {

    public PushTalkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays null until setTouchActionListener is called; while null, touches get only the default
     * Button handling.
     */
    private OnTouchAction mTouchAction;

    public interface OnTouchAction {
        void onTouchActionDown();

        void onTouchActionUp();
        
        void onTouchActionCancel();
    }

    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
        if (mTouchAction != null) {
            // Other actions, such as ACTION_MOVE, are not forwarded.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchAction.onTouchActionDown();
                break;
            case MotionEvent.ACTION_UP:
                mTouchAction.onTouchActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
            	mTouchAction.onTouchActionCancel();
            	break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setTouchActionListener(OnTouchAction touchAction) {
        this.mTouchAction = touchAction;
    }

}
