package com.yunos.lifecard.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a card body that folds up and unfolds (Card.animateFold/animateUnFold change its
 * height and visibility; its first child is the content).
 */
public class BaseFoldingLayout extends FrameLayout {

    public BaseFoldingLayout(Context context) {
        super(context);
    }

    public BaseFoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFoldingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
