/*
 * Renders the trip tip layout that has seven expand keys. getView takes the base view and calls
 * applyTo, which runs the shared binding and then fills key1 to key7 from the table. An exception
 * in either step is logged and the view becomes null. The two constructors build the same object.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

public class TipPrimaryTripField extends TipPrimaryBaseField {

	public static final String TAG = TipPrimaryTripField.class.getSimpleName();

	/**
	 * key1 uses the major colour, key2 has no colour, and key3 to key7 use the minor ColorConfig
	 * colour.
	 */
	private ExpandFieldKey[] mExpandFields = {
			new ExpandFieldKey("key1", R.id.key1, "tip_now_major_color"),
			new ExpandFieldKey("key2", R.id.key2, null),
			new ExpandFieldKey("key3", R.id.key3, "tip_now_minor_color"),
			new ExpandFieldKey("key4", R.id.key4, "tip_now_minor_color"),
			new ExpandFieldKey("key5", R.id.key5, "tip_now_minor_color"),
			new ExpandFieldKey("key6", R.id.key6, "tip_now_minor_color"),
            new ExpandFieldKey("key7", R.id.key7, "tip_now_minor_color"),
	};
	
	public TipPrimaryTripField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
		super(context, card, field, location);
	}

	public TipPrimaryTripField(Context context, ListViewCard card, EInfoUnitModel field, String location,
			View fieldLayout) {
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
      // The shared binding comes first so that the expand keys are written into the view it has
      // already filled.
      super.applyTo(convertView);
      parseExpandArea(convertView, mExpandFields);
  }


	@Override
	public int getFieldLayoutId() {
		return R.layout.tip_trip_primary_field;
	}

}
