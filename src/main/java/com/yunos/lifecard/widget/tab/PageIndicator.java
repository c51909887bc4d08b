package com.yunos.lifecard.widget.tab;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views number and the current
 * visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Call this after the adapter's page count or icons change; nothing in this interface watches
     * the adapter.
     */
    public void notifyDataSetChanged();

}
