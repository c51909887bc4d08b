/*
 * Stand-in for the hwui UI library's list adapter over hwui items. Each item keeps its own row
 * (rows are not recycled), so switches and check boxes in them keep their state.
 */
package hwui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import hwui.widget.item.Item;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Item> mItems;
    private boolean mSubTextSingleLine = true;

    public ItemAdapter(Context context, List<Item> items) {
        mContext = context;
        mItems = items;
    }

    public void setSubTextSingleLine(boolean singleLine) {
        mSubTextSingleLine = singleLine;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mItems.get(position).getView(mContext, mSubTextSingleLine);
    }
}
