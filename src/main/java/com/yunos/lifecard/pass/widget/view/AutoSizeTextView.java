package com.yunos.lifecard.pass.widget.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view of limited height that reports, after each layout, the height its whole text needs
 * against the height it has, so that its owner can offer to expand it.
 */
public class AutoSizeTextView extends TextView {

    public interface OnHeightChangeListener {
        void onHeightChange(TextView view, int requireHeight, int limitHeight);
    }

    private OnHeightChangeListener mHeightChangeListener;

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmHeightChangeListener(OnHeightChangeListener listener) {
        mHeightChangeListener = listener;
    }

    /** Sets the text and reports the heights again once it is laid out. */
    public void setMyText(String text) {
        setText(text);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeightChangeListener == null) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence text = getText();
        StaticLayout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int require = layout.getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
        mHeightChangeListener.onHeightChange(this, require, getHeight());
    }
}
