/*
 * Primary field for a list-view card that inflates its layout and binds the unit data in one step.
 * getView inflates through the base class and then calls applyTo on the result. Any exception
 * while binding is logged and makes the result null, so callers must check for null.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

public class TipPrimaryAlipayITField extends TipPrimaryBaseField {
    public static final String TAG = TipPrimaryAlipayITField.class.getSimpleName();

    public TipPrimaryAlipayITField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
        super(context, card, field, location);
    }

    @Override
    public View getView() {
        View convertView = super.getView();
        try {
            applyTo(convertView);
        } catch (Exception e) {
            Log.e(TAG, "getView", e);
            convertView = null;
        }
        return convertView;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
    }

    @Override
    public int getFieldLayoutId() {
        return R.layout.tip_alipayit_primary_field;
    }
}
