/*
 * Shows a rights tip's primary field with the tip_rights_primary_field layout and four extra rows
 * read from key1 to key4. Both constructors pass the same arguments to the base class, and getView
 * inflates and binds on every call.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

public class TipPrimaryRightsField extends TipPrimaryBaseField {
    public static final String TAG = TipPrimaryRightsField.class.getSimpleName();

    /**
     * All four rows use the same color config, tip_now_major_color.
     */
    private ExpandFieldKey[] mExpandFields = {
            new ExpandFieldKey("key1", R.id.key1, "tip_now_major_color"),
            new ExpandFieldKey("key2", R.id.key2, "tip_now_major_color"),
            new ExpandFieldKey("key3", R.id.key3, "tip_now_major_color"),
            new ExpandFieldKey("key4", R.id.key4, "tip_now_major_color")
            };

    public TipPrimaryRightsField(Context context, ListViewCard card,
            EInfoUnitModel fieldModel, String location) {
        super(context, card, fieldModel, location);
    }

    public TipPrimaryRightsField(Context context, ListViewCard card,
            EInfoUnitModel fieldModel, String location, View convertView) {
        super(context, card, fieldModel, location);
    }

    @Override
    public View getView() {
        // Inflates through the base class, then applies the field values and the expand rows.
        View convertView = super.getView();
        try {
            applyTo(convertView);
        } catch (Exception e) {
            Log.e(TAG, "getView", e);
            // On any exception the error is logged and null is returned in place of the view.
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
        return R.layout.tip_rights_primary_field;
    }
}
