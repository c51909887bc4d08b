/*
 * Attaches click handling to one dynamic menu view whose tag is a DynamicMenuTag. A parent tag
 * gets a DynamicPopupMenu of its children, and clicks open or close it while the arrow icon flips.
 * A leaf tag is passed to DynamicMenuUtils.parseMenuOperation on click.
 */
package com.yunos.lifecard.dynamicmenu;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;

public class DynamicMenuItem implements View.OnClickListener {
    public static final String TAG = DynamicMenuItem.class.getSimpleName();

    private DynamicPopupMenu mPopupWindows;
    /**
     * Time of the last popup dismissal; a click within 500 ms of it is not allowed to reopen the
     * popup.
     */
    private long mLastDismisstime = 0;
    private Context mContext;

    public DynamicMenuItem(Context context, View view) {
        mContext = context;
        buildMenu(context, view);
    }

    private void buildMenu(final Context context, View view) {
        view.setOnClickListener(this);

        DynamicMenuTag tag = (DynamicMenuTag) view.getTag();
        if (tag.isParent()) {
            mPopupWindows = new DynamicPopupMenu(context, tag.getChild());
            // Dismissals that do not come from onClick still reset the anchor's arrow here, and
            // every dismissal records its time.
            mPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.d(TAG, "onDismiss");
                    DynamicMenuUtils.changeArrowIcon(mContext, mPopupWindows.getAnchorView(), false, true);
                    mLastDismisstime = System.currentTimeMillis();
                }
            });
            DynamicMenuUtils.changeArrowIcon(mContext, view, true, true);
        }
    }

    @Override
    public void onClick(View v) {
        DynamicMenuTag tag = (DynamicMenuTag) v.getTag();
        if (tag == null) {
            Log.d(TAG, "view tag is null");
        } else if (Math.abs(System.currentTimeMillis() - mLastDismisstime) < 500) {
            Log.d(TAG, "tooooo quick click");
            mPopupWindows.dismiss();
        } else {
            Log.d(TAG, "onclick:" + tag.getName());
            if (tag.isParent() && mPopupWindows != null) {
                if (mPopupWindows.isShowing()) {
                    // linetop is shown only while the child popup is open.
                    v.findViewById(R.id.linetop).setVisibility(View.GONE);
                    Log.d(TAG, "DISMISS_CHILD");
                    mPopupWindows.dismiss();
                    DynamicMenuUtils.changeArrowIcon(mContext, v, false, true);
                } else {
                    v.findViewById(R.id.linetop).setVisibility(View.VISIBLE);
                    Log.d(TAG, "SHOW_CHILD");
                    // The anchor is set on each show so the dismiss listener resets the arrow of
                    // the view that opened it.
                    mPopupWindows.setAnchorView(v);
                    mPopupWindows.show();
                    DynamicMenuUtils.changeArrowIcon(mContext, v, false, false);
                }
            } else {
                DynamicMenuUtils.parseMenuOperation(mContext, tag);
            }
        }
    }

    public void reset() {
        if (mPopupWindows != null) {
            mPopupWindows.dismiss();
        }
    }

}
