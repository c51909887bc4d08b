/*
 * Stand-in for the hwui UI library's list item with two text lines between a left and a right
 * widget (e.g. an icon and a switch). The widgets are moved out of the layout they were inflated in.
 */
package hwui.widget.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WidgetText2Item extends Text2Item {
    private final View mLeft;
    private final View mRight;
    private final int mId;

    public WidgetText2Item(String text, String subText, View left, View right, int id) {
        super(text, subText);
        mLeft = left;
        mRight = right;
        mId = id;
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    @Override
    protected View createView(Context context, boolean subTextSingleLine) {
        LinearLayout row = new LinearLayout(context);
        row.setId(mId);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // the row, not its switch or check box, takes the list's clicks
        row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad / 2, pad, pad / 2);
        if (mLeft != null) {
            detach(mLeft);
            row.addView(mLeft);
        }
        row.addView(createTexts(context, subTextSingleLine),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (mRight != null) {
            detach(mRight);
            row.addView(mRight);
        }
        return row;
    }
}
