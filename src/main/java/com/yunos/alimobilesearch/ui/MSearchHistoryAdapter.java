/*
 * Feeds history rows to a list. Each row is a map read by key, inflated once and then reused, and
 * its arrow passes the row's query to the refine listener the caller set.
 */
package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchTextInputCommonInterface;

import java.util.List;
import java.util.Map;

/**
 * Rows of the search history: the query ("search_key") and an arrow ("arrow_icon") that puts the
 * query into the search box for refining.
 */
public class MSearchHistoryAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<Map<String, Object>> mItems;
    private MSearchTextInputCommonInterface mRefinedListener;

    public MSearchHistoryAdapter(Context context, List<Map<String, Object>> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    public void setHistoryItemRefinedListener(MSearchTextInputCommonInterface listener) {
        mRefinedListener = listener;
    }

    /**
     * This only swaps the list; the adapter's notifyDataSetChanged is what makes a list already on
     * screen redraw with the new items.
     */
    public void updateListItems(List<Map<String, Object>> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until items arrive.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to offer; a recycled view
            // keeps its image and its listener until they are overwritten below.
            convertView = mInflater.inflate(R.layout.search_history_item, parent, false);
        }
        Map<String, Object> item = mItems.get(position);
        final String key = (String) item.get("search_key");
        TextView text = (TextView) convertView.findViewById(R.id.search_history_item_key_word);
        text.setText(key);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.search_history_item_arrow_icon);
        Object arrowIcon = item.get("arrow_icon");
        // Only an Integer resource id changes the arrow's image; any other value leaves the image
        // from the layout or from the row this view last showed.
        if (arrowIcon instanceof Integer) {
            arrow.setImageResource((Integer) arrowIcon);
        }
        // A fresh listener is set on each bind and captures this row's key, so it replaces the one
        // a recycled view held for an earlier row.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefinedListener != null) {
                    mRefinedListener.onItemRefinedClicked(key);
                }
            }
        });
        return convertView;
    }
}
