/*
 * Builds one single-line TextView for a hot word, cut off with an ellipsis at the end when too
 * long, and returns null when the context or hot word is null. The Hotword object is stored as the
 * view's tag, so code that handles the view later can read back the word that made it. A hot value
 * of 1 or SUPER_HOT puts the hot icon on the left; otherwise a type other than DefaultType puts
 * that type's own drawable there. Both icon cases use a 2dp gap, e.g. density 3.0 gives 6 px.
 */
package com.yunos.alimobilesearch.manager;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.manager.HotWordsManager.Hotword;

public class HotwordViewFactory {

    public static TextView createHotwordView(Context context, Hotword hotword) {
        if (context == null || hotword == null) {
            return null;
        }

        TextView view = null;
        Resources resources = context.getResources();
        int paddingLeft = (int) resources.getDimension(R.dimen.grid_item_padding_left);
        int paddingRight = (int) resources.getDimension(R.dimen.grid_item_padding_right);
        view = new TextView(context);
        view.setTextColor(resources.getColorStateList(R.drawable.input_page_button_click));
        view.setPadding(paddingLeft, 0, paddingRight, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(hotword.mWord);
        view.setTag(hotword);
        if (hotword.mHotValue == 1 || hotword.mHotValue == Hotword.SUPER_HOT) {
            view.setCompoundDrawablePadding((int) (2 * resources.getDisplayMetrics().density));
            view.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_search_hotword_hot), null, null, null);
        } else if (hotword.mHotwordType != Hotword.HotwordType.DefaultType) {
            view.setCompoundDrawablePadding((int) (2 * resources.getDisplayMetrics().density));
            view.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(hotword.mHotwordType.getResourceId()), null, null, null);
        }

        return view;
    }
}
