/*
 * Lets guide pages be flipped by horizontal swipes through the stock pager, or by vertical swipes
 * it detects itself, and closes the guide when the user moves past the last page. Page changes go
 * through setCurrentItemDirection or the horizontal touch path. Both stop the old page's animation
 * and start the new one through doCurrentAnim, which also re-hooks the start button each time a
 * page is shown. A page is found as the first child of its adapter item, and only when the adapter
 * is a GuidePagerAdapter. setMainPage must be called first, or ending the guide does nothing.
 */
package com.yunos.lifecard.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;

/**
 * The guide's pager. Orientation 0 pages sideways, 1 pages up and down. Moving past the last page
 * (a swipe on it in the pager's direction, or its start button) ends the guide through
 * {@link CardMainPage#removeGuideRootView()}, once that page lets the user pass.
 */
public class DirectionalViewPager extends ViewPager {

    private static final String TAG = "DirectionalViewPager";

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;
    private CardMainPage mMainPage;
    private float mDownX;
    private float mDownY;
    /**
     * A swipe counts only if it moves farther than this many pixels along the paging axis, and
     * farther along that axis than across it.
     */
    private final int mTouchSlop;

    public DirectionalViewPager(Context context) {
        this(context, null);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setMainPage(CardMainPage mainPage) {
        mMainPage = mainPage;
    }

    /** Shows page {@code item}; an item past the last page ends the guide. */
    public void setCurrentItemDirection(int item) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // This is checked before the negative case, so any index at or past the count, even item 0
        // with an empty adapter, tries to end the guide instead of paging.
        if (item >= adapter.getCount()) {
            finishGuide();
            return;
        }
        if (item < 0) {
            return;
        }
        GuidePageBase old = getPage(getCurrentItem());
        // The old page's animation is stopped only on a real page change; showing the current page
        // again just restarts its animation.
        if (old != null && item != getCurrentItem()) {
            old.stopAnimation();
        }
        // false jumps to the page without a smooth scroll.
        setCurrentItem(item, false);
        doCurrentAnim();
    }

    private void finishGuide() {
        GuidePageBase page = getPage(getCurrentItem());
        // The current page can refuse the exit. When no page is found, the guide ends with no
        // check.
        if (page != null && !page.passGuide()) {
            Log.d(TAG, "guide not passed");
            return;
        }
        if (mMainPage != null) {
            mMainPage.removeGuideRootView();
        }
    }

    public void doCurrentAnim() {
        GuidePageBase page = getPage(getCurrentItem());
        if (page != null) {
            hookStartButton(page);
            page.doAnimation();
        }
    }

    /** The last page's start button moves past the last page. */
    private void hookStartButton(GuidePageBase page) {
        View start = page.findViewById(R.id.btn_start_normal);
        if (start != null) {
            // setOnClickListener replaces any earlier listener, so hooking the button on every
            // show does not stack listeners.
            start.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItemDirection(getCurrentItem() + 1);
                }
            });
        }
    }

    /** Inflates the pages while the app is shown. */
    public void onEnterAppChange(boolean enter) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof GuidePagerAdapter) {
            ((GuidePagerAdapter) adapter).enterApp(enter);
        }
        if (adapter == null) {
            return;
        }
        if (enter) {
            doCurrentAnim();
        } else {
            GuidePageBase page = getPage(getCurrentItem());
            if (page != null) {
                page.stopAnimation();
            }
        }
    }

    public void dismissDialog() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            GuidePageBase page = getPage(i);
            if (page != null) {
                page.dismissDialog();
            }
        }
    }

    private GuidePageBase getPage(int position) {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof GuidePagerAdapter)) {
            return null;
        }
        View container = ((GuidePagerAdapter) adapter).getItem(position);
        // Any other item shape yields null, and every caller then skips the page.
        if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() > 0
                && ((ViewGroup) container).getChildAt(0) instanceof GuidePageBase) {
            return (GuidePageBase) ((ViewGroup) container).getChildAt(0);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation == VERTICAL) {
            return trackVertical(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        // Horizontal mode records the down point for trackHorizontal but leaves the interception
        // decision to ViewPager.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation == VERTICAL) {
            trackVertical(ev);
            // Vertical mode consumes every event so that the up event arrives here; ViewPager's
            // own handling is bypassed.
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        // Reading the item before super handles the event lets trackHorizontal tell whether
        // ViewPager changed page on this up.
        int oldItem = getCurrentItem();
        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP) {
            trackHorizontal(oldItem, ev);
        }
        return handled;
    }

    /** Horizontal paging: runs the shown page's animation, and a leftward swipe on the last page moves past it. */
    private void trackHorizontal(int oldItem, MotionEvent ev) {
        int item = getCurrentItem();
        if (item != oldItem) {
            GuidePageBase old = getPage(oldItem);
            if (old != null) {
                old.stopAnimation();
            }
            doCurrentAnim();
            return;
        }
        PagerAdapter adapter = getAdapter();
        // For example, down at x=500 and up at x=380 give left=120. With a slop of 16 and a
        // vertical drift under 120, this ends the guide on the last page.
        float left = mDownX - ev.getX();
        if (adapter != null && item == adapter.getCount() - 1 && left > mTouchSlop
                && left > Math.abs(ev.getY() - mDownY)) {
            setCurrentItemDirection(item + 1);
        }
    }

    /** Vertical paging: an upward swipe goes to the next page, a downward one to the previous. */
    private boolean trackVertical(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Returning true on a move starts interception, so onTouchEvent receives the rest
                // of the gesture.
                return Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX);
            case MotionEvent.ACTION_UP:
                // up is positive when the finger moved up: down at y=800 and up at y=600 give 200,
                // the next page. A move the other way goes back, and item -1 is ignored.
                float up = mDownY - ev.getY();
                if (Math.abs(up) > mTouchSlop && Math.abs(up) > Math.abs(ev.getX() - mDownX)) {
                    setCurrentItemDirection(getCurrentItem() + (up > 0 ? 1 : -1));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
