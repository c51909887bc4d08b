/*
 * Stand-in for the hwui UI library's two-line text list item.
 */
package hwui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Text2Item extends Item {
    protected final String mText;
    protected final String mSubText;

    public Text2Item(String text, String subText) {
        mText = text;
        mSubText = subText;
    }

    /** The title and (when there is one) the sub text, one above the other. */
    protected LinearLayout createTexts(Context context, boolean subTextSingleLine) {
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(mText);
        texts.addView(title);
        if (mSubText != null) {
            TextView sub = new TextView(context);
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sub.setText(mSubText);
            if (subTextSingleLine) {
                sub.setSingleLine(true);
                sub.setEllipsize(TextUtils.TruncateAt.END);
            }
            texts.addView(sub);
        }
        return texts;
    }

    @Override
    protected View createView(Context context, boolean subTextSingleLine) {
        LinearLayout row = createTexts(context, subTextSingleLine);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
