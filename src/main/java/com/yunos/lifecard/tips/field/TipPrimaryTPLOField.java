/*
 * Renders the tip layout that has three expand keys. getView takes the base view, runs the shared
 * applyTo and then fills the three key views from the table below. Any exception during that
 * filling is logged and turns the result into null.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

public class TipPrimaryTPLOField extends TipPrimaryBaseField {

	public static final String TAG = TipPrimaryTPLOField.class.getSimpleName();
	
	/**
	 * Each entry maps an extra key to a view id, plus an optional ColorConfig colour name; null
	 * means no colour is given.
	 */
	private ExpandFieldKey[] mExpandFields = {
			new ExpandFieldKey("key1", R.id.key1, "tip_now_minor_color"),
			new ExpandFieldKey("key2", R.id.key2, null),
			new ExpandFieldKey("key3", R.id.key3, "tip_now_major_color"),
	};
	
	public TipPrimaryTPLOField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
		super(context, card, field, location);
	}
	
	@Override
	public View getView() {
		View convertView = super.getView();
		try {
			applyTo(convertView);	
			parseExpandArea(convertView, mExpandFields);
		} catch (Exception e) {
			Log.e(TAG, "getView", e);
			// Returning null tells the caller that this field could not be rendered, instead of
			// returning a half-filled view.
			convertView = null;
		}
		return convertView;
	}
	
	@Override
	public int getFieldLayoutId() {
		return R.layout.tip_o_primary_field;
	}
}
