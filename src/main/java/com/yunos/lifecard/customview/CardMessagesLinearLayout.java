/*
 * Forwards window-focus changes to an optional Handler as empty messages: what 1000 when focus is
 * gained and 1001 when it is lost. Nothing is sent until setHandler supplies a Handler.
 */
package com.yunos.lifecard.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardMessagesLinearLayout extends LinearLayout {


    /**
     * Stays null until setHandler is called, and while null, focus changes are not reported.
     */
    private Handler mHandler = null;

    public CardMessagesLinearLayout(Context context) {
        super(context);
    }
    
    public CardMessagesLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CardMessagesLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
        
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(mHandler != null){
            mHandler.sendEmptyMessage(hasWindowFocus ? 1000 : 1001);
        }
    }
    
    public void setHandler(Handler handler){
        mHandler = handler;
    }
}
