/*
 * Backs the single-choice list in TipAlertDialog, showing one text row per string in mItems.
 * Tapping a row sends the dialog and the row position to the listener, and the adapter never
 * dismisses the dialog itself.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;

public class TipItemAdapter extends BaseAdapter {
    public static final String TAG = TipItemAdapter.class.getSimpleName();
    Context mContext;
    String[] mItems;
    DialogInterface.OnClickListener mListener;
    DialogInterface mDialog;

    public TipItemAdapter(Context context, DialogInterface dialog, String[] items,
            DialogInterface.OnClickListener l) {
        // Colors and resources come from the life card context, not from the context argument.
        mContext = CardManager.getInstance().getLifeCardContext();
        mDialog = dialog;
        mItems = items;
        mListener = l;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View item, ViewGroup parent) {
        // A recycled row is reused, so text, color and click listener are all set again below for
        // each position.
        if (item == null) {
            item = View.inflate(parent.getContext(), R.layout.tip_alert_dialog_listview_item, null);
        }
        TextView tv = (TextView) item.findViewById(R.id.item_text);

        tv.setText(mItems[position]);
        Utils.setTextColor(tv, ColorConfig.getColor("alert_item_color"), null);
        // A new listener is attached on every bind, so a recycled row reports its current
        // position.
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doItemClick(position, v);
            }
        });

        return item;
    }

    private void doItemClick(int which, View v) {
        Log.d(TAG, "doItemClick v : " + v);
        // Without a listener, a tap only produces the log line.
        if ( mListener != null ) {
            mListener.onClick(mDialog, which);
        }
    }

}
