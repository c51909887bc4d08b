/*
 * Serves a fixed list in which each position has its own layout and its own view type, so no row
 * is recycled into another position. getView inflates a row the first time its position is asked
 * for and keeps it in mViews; later calls return that same view and ignore convertView. At
 * inflation, click listeners are set through attachClicks when the context is a
 * View.OnClickListener, and the ItemInflatedListener hears of the row and of its descendants that
 * have ids, through tellChildren.
 */
package com.yunos.lifecard.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One list row per layout. Each row (and each clickable view in it that has an id) gets the
 * context as its click listener when that is a View.OnClickListener, and the listener is told of
 * every row inflated.
 */
public class SettingAdapter extends BaseAdapter {

    public interface ItemInflatedListener {
        void onItemInflated(View view);
    }

    private final Context mContext;
    private final int[] mLayouts;
    private final ItemInflatedListener mListener;
    /**
     * One cached row per layout, indexed by position and filled lazily.
     */
    private final View[] mViews;

    public SettingAdapter(Context context, int[] layouts, ItemInflatedListener listener) {
        mContext = context;
        mLayouts = layouts;
        mListener = listener;
        mViews = new View[layouts.length];
    }

    @Override
    public int getCount() {
        return mLayouts.length;
    }

    @Override
    public Object getItem(int position) {
        return mLayouts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // A ListView needs at least one view type, even when the layout array is empty.
        return Math.max(1, mLayouts.length);
    }

    @Override
    public int getItemViewType(int position) {
        // Unique types per position mean the list never offers one position's view as convertView
        // for another.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mViews[position] == null) {
            View row = LayoutInflater.from(mContext).inflate(mLayouts[position], parent, false);
            mViews[position] = row;
            if (mContext instanceof View.OnClickListener) {
                // The row is wired whenever it has an id, even if its layout did not mark it
                // clickable; setOnClickListener makes it clickable, so attachClicks then sets the
                // same listener on it again.
                if (row.getId() != View.NO_ID) {
                    row.setOnClickListener((View.OnClickListener) mContext);
                }
                attachClicks(row, (View.OnClickListener) mContext);
            }
            if (mListener != null) {
                mListener.onItemInflated(row);
                if (row instanceof ViewGroup) {
                    // Only reached when a listener exists, because tellChildren calls mListener
                    // without a null check.
                    tellChildren((ViewGroup) row);
                }
            }
        }
        return mViews[position];
    }

    /** Rows that hold several items (ids with their own controllers) report each of them too. */
    private void tellChildren(ViewGroup group) {
        // Depth first: a child with an id is reported before its own children. Children without an
        // id are not reported, but their descendants are still searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                mListener.onItemInflated(child);
            }
            if (child instanceof ViewGroup) {
                tellChildren((ViewGroup) child);
            }
        }
    }

    private static void attachClicks(View view, View.OnClickListener listener) {
        // Descendants need both an id and clickable set in the layout; a view that has an id but
        // is not clickable gets no listener.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachClicks(group.getChildAt(i), listener);
            }
        }
    }
}
