/*
 * Backs a dialog list with either single-choice or multi-choice rows, and the constructor used
 * fixes the mode. getView inflates the row layout for that mode, sets the row's text and check
 * state, and routes row clicks to doItemClick. doItemClick updates the checks and notifies the
 * dialog listener with the row position.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;

public class ItemAdapter extends BaseAdapter {
    private static final String TAG = "ItemAdapter";
    String[] mItems;
    /**
     * Position of the single checked row. A value outside the item range leaves every row
     * unchecked.
     */
    int mChecked = 0;
    DialogInterface.OnClickListener mListener;
    DialogInterface.OnMultiChoiceClickListener mMultiListener;
    /**
     * Taken from the CardManager singleton at construction; the constructors' context argument is
     * not stored.
     */
    Context mContext = CardManager.getInstance().getLifeCardContext();
    boolean mIsMultiChoice;
    /**
     * Read by getView to set each row's check state in multi-choice mode.
     */
    boolean[] mMultiChecked;
    DialogInterface mDialog;

    public ItemAdapter(Context context, DialogInterface dialog, String[] items, int checked,
            final DialogInterface.OnClickListener dialogClickListener) {
        mDialog = dialog;
        mItems = items;
        mChecked = checked;
        mListener = dialogClickListener;
        mIsMultiChoice = false;
    }

    public ItemAdapter(Context context, DialogInterface dialog, String[] items, boolean[] checkedItems,
            final DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener) {
        mDialog = dialog;
        mItems = items;
        mMultiChecked = checkedItems;
        mMultiListener = multiChoiceClickListener;
        mIsMultiChoice = true;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Its text, click listener and check state are set again
        // below for the new position.
        if (null == convertView) {
            int layoutId = mIsMultiChoice ? R.layout.aui_alert_dialog_listview_multichoice_item : R.layout.aui_alert_dialog_listview_item;
            convertView = View.inflate(parent.getContext(), layoutId, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.item_text);
        tv.setText(mItems[position]);
        // A new listener per bind captures the current position, so a recycled row reports its new
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doItemClick(position, v);
            }
        });
        CompoundButton cb = (CompoundButton) convertView.findViewById(R.id.item_radio);
        if (mIsMultiChoice) {
            cb.setChecked(mMultiChecked[position]);
        } else {
            cb.setChecked(position == mChecked);
        }
        return convertView;
    }

    /**
     * In single-choice mode, every child row of the parent is unchecked except the clicked one,
     * then mChecked is stored so later binds agree. In multi-choice mode, only the clicked row's
     * button is toggled and its new state is passed to the listener. Null listeners are skipped.
     */
    private void doItemClick(int which, View v) {
        ViewGroup vg = (ViewGroup) v.getParent();
        int count = vg.getChildCount();
        if (mIsMultiChoice) {
            CompoundButton cb = (CompoundButton) v.findViewById(R.id.item_radio);
            cb.setChecked(!cb.isChecked());
            if (null != mMultiListener) {
                mMultiListener.onClick(mDialog, which, cb.isChecked());
            }
        } else {
            for (int i = 0; i < count; i++) {
                View itemView = vg.getChildAt(i);
                CompoundButton cb = (CompoundButton) itemView.findViewById(R.id.item_radio);
                cb.setChecked(itemView == v);
            }
            mChecked = which;
            if (null != mListener) {
                mListener.onClick(mDialog, which);
            }
        }
        Log.d(TAG, "doItemClick checked : " + mChecked);
    }
}
