/*
 * Inflates the tip_j_primary_field layout and binds only the base field values, with no extra
 * rows.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

public class TipPrimaryTPLJField extends TipPrimaryBaseField {
    public static final String TAG = TipPrimaryTPLJField.class.getSimpleName();

	public TipPrimaryTPLJField(Context context, ListViewCard card,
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
            // Logs the binding failure and hands back null instead of the view.
            convertView = null;
        }

        return convertView;
    }

	/**
	 * Only forwards to the base binding; it adds nothing of its own.
	 */
	@Override
	public void applyTo(View view) throws Exception {
		super.applyTo(view);
	}

   @Override
    public int getFieldLayoutId() {
	    return R.layout.tip_j_primary_field;
    }

}
