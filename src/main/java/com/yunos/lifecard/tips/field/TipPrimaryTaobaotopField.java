/*
 * Renders the top tip layout that has four expand keys. getView takes the base view and calls
 * applyTo, which runs the shared binding and then fills key1 to key4 from the table. Any exception
 * yields a null view, and no log entry is written.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;

public class TipPrimaryTaobaotopField extends TipPrimaryBaseField {

	public static final String TAG = TipPrimaryTaobaotopField.class.getSimpleName();
	
	/**
	 * key2 and key4 carry the minor ColorConfig colour, while key1 and key3 are given no colour.
	 */
	private ExpandFieldKey[] mExpandFields = {
			new ExpandFieldKey("key1", R.id.key1, null),
			new ExpandFieldKey("key2", R.id.key2, "tip_now_minor_color"),
            new ExpandFieldKey("key3", R.id.key3, null),
            new ExpandFieldKey("key4", R.id.key4, "tip_now_minor_color"),
	};
	public TipPrimaryTaobaotopField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
		super(context, card, field, location);
	}
	
	@Override
	public View getView() {
		View view = super.getView();
        try {
            applyTo(view);
        } catch (Exception e) {
           // The exception is dropped without logging; a null result means this field is not
           // shown.
           view = null;
        }
		return view;
	}
	
	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
		parseExpandArea(convertView, mExpandFields);
	}
	
	@Override
	public int getFieldLayoutId() {
		return R.layout.tip_taobaotop_primary_field;
	}

}
