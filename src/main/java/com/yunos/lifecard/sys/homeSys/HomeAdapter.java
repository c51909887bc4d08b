/*
 * Presents the sectioned card data as one flat list for ListView. Each flat position is turned
 * into a section and a row within it by walking the section counts. The pair is then passed to the
 * superclass's two-argument getItem, getItemId, getItemView and getItemViewType. New cards are
 * placed within a section by their message sid.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.customUI.SceneSectionedAdapter;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;

/**
 * Adapter positions are mapped onto their section, matching getCount, which sums the rows of every section.
 */
public class HomeAdapter extends SceneSectionedAdapter {
    private static String TAG = HomeAdapter.class.getSimpleName();

    public HomeAdapter(Context context) {
        super(context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            total = total + getCountForSection(i);
        }
        return total;
    }

    private int sectionOf(int position) {
        int section = 0;
        // The loop never moves past the last section, so a position beyond the total still maps to
        // the last section with a row past its end. Example: counts 3 and 2 with position 4 gives
        // section 1, because 4 - 3 = 1 < 2.
        while (section < getSectionCount() - 1 && position >= getCountForSection(section)) {
            position -= getCountForSection(section);
            section++;
        }
        return section;
    }

    private int posInSection(int position) {
        // This repeats the walk that sectionOf does and subtracts every earlier section's count.
        // With counts 3 and 2, position 4 gives row 1.
        int section = sectionOf(position);
        for (int i = 0; i < section; i++) {
            position -= getCountForSection(i);
        }
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItem(sectionOf(position), posInSection(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(sectionOf(position), posInSection(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(sectionOf(position), posInSection(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(sectionOf(position), posInSection(position));
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs each value from getItemViewType to be below this count.
        return getItemViewTypeCount();
    }

    @Override
    protected int findPosInGroup(ArrayList<ListViewCard> cards, ListViewCard card) {
        Log.d(TAG, "findPosInGroup cards " + cards + " card " + card);
        // -1 means "no list to insert into", which is different from the append position
        // cards.size().
        if (cards == null) {
            Log.e(TAG, "findPosInGroup cards null");
            return -1;
        }
        // A card with no sid cannot be ordered, so it goes at the end.
        if (card.getMsgModel() == null
        || card.getMsgModel().getSid() == null) {
            Log.e(TAG, "findPosInGroup null return");
            return cards.size();
        }
        for (int i = 0; i < cards.size(); i++) {
            ListViewCard tempCard = cards.get(i);
            // Cards without a sid are skipped and never decide the position.
            if (tempCard == null
            || tempCard.getMsgModel() == null
            || tempCard.getMsgModel().getSid() == null) {
                continue;
            }
            // The card goes before the first card whose sid is equal or greater, in String order.
            // Example: sids "a" and "c" with a new "b" give 1. An equal sid is placed ahead of the
            // existing card.
            if (tempCard.getMsgModel().getSid().compareTo(card.getMsgModel().getSid()) >= 0) {
                return i;
            }
        }
        return cards.size();
    }

    /**
     * True as soon as any section exists, whatever sectionPos is.
     */
    @Override
    public boolean findScene(int sectionPos) {
        return (mData != null && !mData.isEmpty());
    }

}
