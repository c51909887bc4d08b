/*
 * Contract for a list adapter that marks some positions as section headers, supplying their view,
 * view type and section index.
 */
package com.yunos.lifecard.sys.customUI;

import android.view.View;
import android.view.ViewGroup;

public interface PinnedSectionedHeaderAdapter {
    
    public boolean isSectionHeader(int position);
    
    public int getSectionHeaderViewType(int position);
    
    public View getSectionHeaderView(int position, View convertView, ViewGroup parent);
    
    public int getSectionForPosition(int position);
    
    int getCount();
}
