/*
 * Stand-in for the hwui UI library's action bar: a plain header row (back key and title) that
 * HWListActivity puts above its list.
 */
package hwui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar {

    public static class ActionBarView extends LinearLayout {
        private final ImageView mBackKey;
        private final TextView mTitle;

        public ActionBarView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            setMinimumHeight(height);
            mBackKey = new ImageView(context);
            mBackKey.setVisibility(GONE);
            addView(mBackKey, new LayoutParams(height, height));
            mTitle = new TextView(context);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTitle.setPadding(height / 4, 0, height / 4, 0);
            addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        public void setTitle(CharSequence title) {
            mTitle.setText(title);
        }

        public CharSequence getTitle() {
            return mTitle.getText();
        }

        public void setTitleColor(int color) {
            mTitle.setTextColor(color);
        }

        public void setBackKey(boolean show, Drawable icon, View.OnClickListener l) {
            mBackKey.setImageDrawable(icon);
            mBackKey.setOnClickListener(l);
            mBackKey.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
