/*
 * A FrameLayout base for guide pages, with no-op hooks for page number, animation and dialogs that
 * subclasses override. initView gives the page_button a listener that moves the enclosing pager to
 * the next item. The page number comes from the button's tag. passGuide reports mPassGuide, which
 * subclasses may change.
 */
package com.yunos.lifecard.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;

public class GuidePageBase extends FrameLayout {

    /**
     * Starts true, so a page that never changes it counts as passed.
     */
    protected boolean mPassGuide = true;

    public GuidePageBase(Context context) {
        super(context);
    }

    public GuidePageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCurrentPage() {
        return 0;
    }

    public void doAnimation() {
    }

    public void initView() {
        findViewById(R.id.page_button).setOnClickListener(
                new NextButtonListener());
    }

    public void stopAnimation() {
    }

    public void dismissDialog() {
    }

    public class NextButtonListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The button's tag must hold an Integer page number; a missing or non-Integer tag
                // throws here and is logged below.
                int currentPage = (Integer) v.getTag();
                // The page's grandparent must be a DirectionalViewPager; any other nesting makes
                // this cast fail, and the failure is only logged.
                DirectionalViewPager vp = (DirectionalViewPager) GuidePageBase.this.getParent()
                        .getParent();
                // A tag of 2 moves the pager to item 3.
                vp.setCurrentItemDirection(currentPage + 1);
            } catch (Exception e) {
                Log.e("GuidePageBase", "NextButtonListener", e);
            }
        }
    };

    public boolean passGuide() {
        return mPassGuide;
    }
}
