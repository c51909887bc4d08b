package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.alimobilesearch.searchframe.Suggestion;

/** Makes suggestion views of one kind (a view class inflated from a layout). */
public class SuggestionViewInflater {
    private final String mViewType;
    private final Class<?> mViewClass;
    private final int mLayoutId;
    private final Context mContext;

    public SuggestionViewInflater(String viewType, Class<?> viewClass, int layoutId, Context context) {
        mViewType = viewType;
        mViewClass = viewClass;
        mLayoutId = layoutId;
        mContext = context;
    }

    /** Whether this kind of view shows the suggestion; true for any by default. */
    public boolean canCreateView(Suggestion suggestion) {
        return true;
    }

    /** convertView when it is of this kind, else a new view. */
    public View getView(View convertView, ViewGroup parent) {
        if (convertView != null && mViewClass.isInstance(convertView)) {
            return convertView;
        }
        return LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
    }
}
