/*
 * Inflates the tip_g_primary_field layout and, with no applyTo override, binds it through the base
 * class applyTo alone.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

public class TipPrimaryTPLGField extends TipPrimaryBaseField {
    public static final String TAG = TipPrimaryTPLGField.class.getSimpleName();

	public TipPrimaryTPLGField(Context context, ListViewCard card,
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
            // A failure during binding is logged and null is returned instead of the view.
            convertView = null;
        }

        return convertView;
    }

   @Override
    public int getFieldLayoutId() {
	    return R.layout.tip_g_primary_field;
    }

}
