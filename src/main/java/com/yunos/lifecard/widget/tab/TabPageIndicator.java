/*
 * Shows one tab per ViewPager page in a horizontally scrolling row. setViewPager registers this
 * view as the pager's listener and builds the tabs with notifyDataSetChanged. Tab taps and pager
 * selections both pass through setCurrentItem, which moves the pager, highlights the matching tab
 * and scrolls it to the centre. Pager callbacks are passed on to the listener given to
 * setOnPageChangeListener. A pager with an adapter must be bound before setCurrentItem or
 * notifyDataSetChanged is called.
 */
package com.yunos.lifecard.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles (and icons when
 * the adapter is an IconPagerAdapter). A tap on a tab shows its page; the shown page's tab is
 * selected and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;

    /**
     * The tag is the tab index set in notifyDataSetChanged; the Integer cast depends on that.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // An adapter is required because notifyDataSetChanged reads its count and titles straight
        // away.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Every tab is rebuilt from scratch, so a change in the adapter's count, titles or icons
        // shows up only after this call.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The padding is 16 dp across and 10 dp down, i.e. 32 px and 20 px at density 2.
            tab.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            // An icon id of 0 means no icon; otherwise the icon is drawn to the left of the title.
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
            }
            // A width of 0 with weight 1 gives each tab an equal share of the row's width.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the selection inside the new page count: index 4 with 3 pages becomes 2, and an
        // empty adapter gives 0.
        if (mSelectedTabIndex >= adapter.getCount()) {
            mSelectedTabIndex = Math.max(0, adapter.getCount() - 1);
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // When the page changes, the pager reports onPageSelected, which calls back into this
        // method. That second call asks for the page already shown, so the nesting stops there.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            // The selected tab gets a fixed ARGB colour and all others dark gray.
            tab.setTextColor(selected ? 0xFF1E88E5 : Color.DKGRAY);
            if (selected) {
                // Centres the tab in the visible width: left 300, width 100 and view width 400
                // scroll to 300 - 150 = 150. Before layout, all these sizes are 0.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes go through setCurrentItem, so the highlighted tab follows the pager before the
        // event is passed on.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
