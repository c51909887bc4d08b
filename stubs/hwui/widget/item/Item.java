/*
 * Stand-in for the hwui UI library's list item: makes (once) the row that ItemAdapter shows.
 */
package hwui.widget.item;

import android.content.Context;
import android.view.View;

public abstract class Item {
    private View mView;

    /** The row of this item; made on the first call and kept, so its widgets keep their state. */
    public View getView(Context context, boolean subTextSingleLine) {
        if (mView == null) {
            mView = createView(context, subTextSingleLine);
        }
        return mView;
    }

    protected abstract View createView(Context context, boolean subTextSingleLine);
}
