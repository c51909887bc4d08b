/*
 * Shows a dropdown list of MenuItem labels under an anchor view, with the width worked out from
 * the longest label. Clicking an entry first asks the ContentView to open the item's deep link,
 * falls back to its web link, dismisses the popup and tracks entries that have a menu group.
 * setLtContentView must be called before any entry is clicked. The dismiss time is recorded so
 * that isSameAnchor can tell a caller to skip reopening when the tap that closed the popup landed
 * on the same anchor.
 */
package com.yunos.lifecard.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.launcher.usertrack.LTUserTrack;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;

public class MenuPopupWindow extends ListPopupWindow {
    final static String TAG = "MenuPopupWindow";
    ListPopupWindowAdapter mListPopupWindowAdapter = null;
    ContentView mLtContentView = null;
    View mAnchor = null; //锚点
    /**
     * Zero means there was no recent dismiss; isSameAnchor resets the value to zero once it is
     * older than 200 ms.
     */
    long mLastDismissTime = 0; //上次关闭窗口的时间

    public MenuPopupWindow(Context context) {
        super(context);
    }

    public MenuPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the anchor's width, so the anchor must already be laid out, as it is when this is
     * built from a click.
     */
    public MenuPopupWindow(Context context, View v, final ArrayList<MenuItem> list) {
        super(context);
        mAnchor = v;

        int vW = v.getWidth();
        int vL = v.getLeft();
        int menuW = getMaxTextWidth(context, list);
        Log.i(TAG, "menuWidth = " + menuW);

        mListPopupWindowAdapter = new ListPopupWindowAdapter(context, list);
        setAdapter(mListPopupWindowAdapter);

        // Sizing trace at screen width 1080 and density 3: dia16=48 and realW=270. With anchor
        // width 144 and menuW 150, showW=198 ≤ 270, so the width is 318 and the offset is -24.
        // With menuW 300, showW=348 > 270, so the width is 396, popW=252 and the offset is -126.
        int screenWidth  = context.getResources().getDisplayMetrics().widthPixels;
        int realW = screenWidth / 4;
        int dia16 = dip2px(context, 16f);
        int popW = dia16;
        int showW = popW + menuW;//menuItem的实际大小
        // The base width is never narrower than the anchor.
        if (vW > realW) {
            realW = vW;
        }
        int menuW16 = realW + dia16;
        int popupWidth = menuW16;

        if (showW > realW) {
            popupWidth = showW + dia16;
            popW = showW + dia16 - vW;
        }

        setWidth(popupWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnchorView(v);
        // Shifts the popup left by half of popW so it spreads across both sides of the anchor.
        setHorizontalOffset(-(popW / 2));

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MenuItem menuItem = list.get(position);
                // deepLink returning false means the link was not handled, and only then is the
                // web link opened.
                if(!mLtContentView.deepLink(menuItem.deepLink)) {
                    mLtContentView.webLink(menuItem.webLink);
                }
                dismiss();

                // Only grouped entries are tracked; the share and refresh entries built by
                // NavigatorBar have no group.
                if (menuItem.menuGroup != null) {
                    LTUserTrack.setNavigatorMenuTrack(menuItem.menuGroup, menuItem.catId, menuItem.menuId, menuItem.webLink);
                }
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.i(TAG, "setOnDismissListener happen");
                mLastDismissTime = System.currentTimeMillis();
            }
        });
    }

    public void setLtContentView(ContentView lcd) {
        mLtContentView = lcd;
    }

    /**
     * Rounds half up, for example 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Picks the label with the most characters rather than the widest in pixels, and measures it
     * with the paint of an inflated row's TextView. The left padding is doubled to cover both
     * sides. An empty list measures "" and returns just the padding.
     */
    private int getMaxTextWidth(Context context, ArrayList<MenuItem> list) {
        String maxStr = "";
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.popupmenu_item, null, false);
        TextView textView = (TextView)layout.findViewById(R.id.popupmenu_name);
        for(int i=0;i<list.size();i++)
        {
            if (list.get(i).name.length() > maxStr.length()) {
                maxStr = list.get(i).name;
            }
        }
        Rect rect = new Rect();
        TextPaint paint = textView.getPaint();
        paint.getTextBounds(maxStr, 0, maxStr.length(), rect);
        return rect.width() + textView.getPaddingLeft()*2;
    }

    /**
     * Returns true only when the popup was dismissed within 200 ms and the view is the stored
     * anchor. For example, after a dismiss at t=1000, a tap at 1150 compares the anchors, while a
     * tap at 1300 clears the time and returns false.
     */
    public boolean isSameAnchor(View a) {
        boolean isSameAnchor = false;
        if (mAnchor != null && mLastDismissTime != 0) {
            long curTime = System.currentTimeMillis();
            if (curTime-mLastDismissTime > 200) {
                mLastDismissTime = 0;
            } else {
                isSameAnchor = mAnchor.equals(a);
            }
        }
        return isSameAnchor;
    }

    class ListPopupWindowAdapter extends BaseAdapter {

        ArrayList<MenuItem> mArrayList;

        private Context mContext;
        public ListPopupWindowAdapter(Context context, ArrayList<MenuItem> arrayList) {
            mArrayList = arrayList;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is never asked for a position.
            return mArrayList == null ? 0 : mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayList == null ? null : mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.i(TAG, "parent ViewGroup width = " + parent.getWidth());

            ViewHolder holder;
            // New rows cache their TextView in a holder stored as the view tag; recycled rows
            // reuse it.
            if (null == convertView) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.popupmenu_item, null, false);
                holder.itemTextView = (TextView) convertView.findViewById(R.id.popupmenu_name);
                // The row height is set to match the anchor's height only when the row is first
                // created.
                if (mAnchor != null) {
                    holder.itemTextView.setHeight(mAnchor.getHeight());
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mArrayList != null) {
                String textStr = mArrayList.get(position).name;
                if (holder.itemTextView != null) {
                    holder.itemTextView.setText(textStr);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView itemTextView;
        }
    }

}
