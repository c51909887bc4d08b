/*
 * Shows a tip field on the tip_q_primary_field layout using only the base class binding, with no
 * expand keys or extra views. getView takes the view from the base getView and fills it through
 * applyTo, logging any exception and returning null instead.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

/**
 * Uses only the base binding on tip_q_primary_field, with no expand keys.
 */
public class TipPrimaryTPLQField extends TipPrimaryBaseField {

    public static final String TAG = TipPrimaryTPLQField.class.getSimpleName();

    public TipPrimaryTPLQField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
        super(context, card, field, location);
    }

    @Override
    public View getView() {
        View convertView = super.getView();
        try {
            applyTo(convertView);
        } catch (Exception e) {
            // A failed bind returns null instead of a half-filled view.
            Log.e(TAG, "getView", e);
            convertView = null;
        }
        return convertView;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        // Only forwards to the base binding; the throws clause lets any failure reach the catch in
        // getView.
        super.applyTo(convertView);
    }

    @Override
    public int getFieldLayoutId() {
        return R.layout.tip_q_primary_field;
    }
}
