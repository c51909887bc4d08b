/*
 * Binds a field into a view that the caller supplies. The base class binds it first, then the four
 * keyed areas listed in mExpandFields are filled into the same view.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.tips.TipBase;

/**
 * Has no layout of its own. getView returns null and the layout id is 0, so callers must pass a
 * view to applyTo.
 */
public class TipPrimaryJokeField extends TipPrimaryBaseField2 {

    public final static String TAG = TipPrimaryJokeField.class.getSimpleName();

    /**
     * Each entry pairs a field key with the view id it fills. key2 and key4 also name
     * tip_now_minor_color, while key1 and key3 pass null.
     */
    private ExpandFieldKey[] mExpandFields = new ExpandFieldKey[] {
            new ExpandFieldKey("key1", R.id.key1, null),
            new ExpandFieldKey("key2", R.id.key2, "tip_now_minor_color"),
            new ExpandFieldKey("key3", R.id.key3, null),
            new ExpandFieldKey("key4", R.id.key4, "tip_now_minor_color") };

    public TipPrimaryJokeField(final Context context, final TipBase card, final EInfoUnitModel field,
            String location) {
        super(context, card, field, location);
    }

    @Override
    public View getView() {
        // Overriding the base getView means no view is ever built here.
        return null;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        // If the base binding throws, the expand areas are never bound.
        super.applyTo(convertView);
        parseExpandArea(convertView, mExpandFields);
    }

    @Override
    public int getFieldLayoutId() {
        return 0;
    }
}
