/*
 * Maps the flat row positions a list view asks for onto (section, position) pairs and forwards
 * each Adapter call to the section-aware abstract methods. Every lookup walks the sections from
 * the first, summing getCountForSection, so each call sees the counts as they are at that moment.
 */
package com.yunos.lifecard.sys.customUI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of sections of rows. Subclasses give the rows by (section, position); this class lays
 * the sections one after another as the list's flat rows. The first row of a section is its header
 * row: getSectionHeaderView draws it where the list pins a header.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedSectionedHeaderAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Default of a single view type; an override must return values from 0 to
     * getItemViewTypeCount() - 1, because getViewTypeCount hands that count to the list.
     */
    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            count += getCountForSection(i);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        return getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        return getItemId(section, getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        return getItemViewType(section, getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return getItemViewTypeCount();
    }

    /** The section that holds the flat row, or the last section for a row past the end. */
    @Override
    public int getSectionForPosition(int position) {
        // With counts 2, 0 and 3, rows 0-1 are section 0, section 1's range is empty and is
        // skipped, and rows 2-4 are section 2, so row 3 gives 2.
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int end = start + getCountForSection(i);
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        return sections - 1;
    }

    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int end = start + getCountForSection(i);
            if (position >= start && position < end) {
                return position - start;
            }
            start = end;
        }
        // Past the end, start equals the total, so with counts 2 and 3 row 7 gives 7 - 5 = 2,
        // counted from the end of all rows rather than from the last section's start.
        return position - start;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // The count check keeps a row past the end from counting as a header when the last section
        // is empty.
        return getCountForSection(getSectionForPosition(position)) > 0
                && getPositionInSectionForPosition(position) == 0;
    }

    @Override
    public int getSectionHeaderViewType(int position) {
        // A header row's type is that of (section, 0), so the pinned header reuses views of the
        // same type.
        return getItemViewType(position);
    }
}
