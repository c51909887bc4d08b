/*
 * Shows a primary field with the tip_i2_primary_field layout, adding three rows for key1, key2 and
 * key3 after the base binding. getView inflates and binds on every call.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

public class TipPrimaryTPLI2Field extends TipPrimaryBaseField {
    public static final String TAG = TipPrimaryTPLI2Field.class.getSimpleName();

    /**
     * key1 uses tip_now_show_color; key2 and key3 use tip_now_minor_color.
     */
    private ExpandFieldKey[] mExpandFields = {
            new ExpandFieldKey("key1", R.id.key1, "tip_now_show_color"),
            new ExpandFieldKey("key2", R.id.key2, "tip_now_minor_color"),
            new ExpandFieldKey("key3", R.id.key3, "tip_now_minor_color")
            };

	public TipPrimaryTPLI2Field(Context context, ListViewCard card,
			EInfoUnitModel fieldModel, String location) {
        super(context, card, fieldModel, location);
    }

    @Override
    public View getView() {
        View convertView = super.getView();

        try {
            applyTo(convertView);
        } catch (Exception e) {
            Log.e(TAG, "getView", e);
            // Binding errors are logged and reported to the caller as a null view.
            convertView = null;
        }

        return convertView;
    }

	@Override
	public void applyTo(View view) throws Exception {
		super.applyTo(view);
		
		parseExpandArea(view, mExpandFields);
	}

   @Override
    public int getFieldLayoutId() {
	    return R.layout.tip_i2_primary_field;
    }

}
