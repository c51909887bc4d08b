/*
 * Reports window-focus changes of a RelativeLayout to a Handler given through setHandler, sending
 * empty message 1000 on gain and 1001 on loss. With no Handler set, nothing is sent.
 */
package com.yunos.lifecard.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CardMessagesView extends RelativeLayout {

    private Handler mHandler = null;

    public CardMessagesView(Context context) {
        super(context);
    }

    public CardMessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardMessagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Passing null to setHandler stops the reports again.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(hasWindowFocus ? 1000 : 1001);
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
