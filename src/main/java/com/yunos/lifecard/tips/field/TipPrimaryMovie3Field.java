/*
 * Movie field variant whose rendering all comes from TipPrimaryBaseField2; it only supplies its
 * own layout and takes a TipBase card rather than a list card.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.tips.TipBase;

public class TipPrimaryMovie3Field extends TipPrimaryBaseField2 {
    public final static String TAG = TipPrimaryMovie3Field.class.getSimpleName();

    public TipPrimaryMovie3Field(Context context, TipBase card, EInfoUnitModel field, String location) {
        super(context, card, field, location);
    }

    @Override
    public int getFieldLayoutId() {
        return R.layout.tip_primary_movie3_field;
    }

}
