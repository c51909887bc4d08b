/*
 * RelativeLayout host for the card stack view in the display overlay. It satisfies
 * CardStackCommandHandler with empty methods, and moving() always returns false. As a result,
 * stack commands, enter and exit callbacks are accepted and ignored, and the stack never sees the
 * container as moving.
 */
package com.yunos.lifecard.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yunos.lifecard.objects.BaseCardStack;
import com.yunos.lifecard.objects.CardCommand;
import com.yunos.lifecard.objects.CardStackCommandHandler;

public class CardstackContainer extends RelativeLayout implements CardStackCommandHandler {

    public CardstackContainer(Context context) {
        super(context);
    }

    public CardstackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardstackContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void existCardStack() {
        
    }

    @Override
    public void enterCardStack(BaseCardStack cs) {
        
    }

    @Override
    public boolean moving() {
        return false;
    }

    @Override
    public void sendCommand(CardCommand.CommandType type, Object objectCard) {
        
    }

    @Override
    public void doCommand() {
        
    }

    @Override
    public void doCommand(CardCommand.CommandType type, Object objectCard) {
        
    }

}
