/*
 * Supplies the tip_m_secondary_field layout as its field layout and fills views only through the
 * base class's applyTo, adding no fields or rating stars of its own.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;

/**
 * 次要信息模版的实现
 */
public class TipSecondaryTPLMField extends TipPrimaryBaseField {
    final public static String TAG = TipSecondaryTPLMField.class.getSimpleName();

	public TipSecondaryTPLMField(Context context, ListViewCard cardItem,
			EInfoUnitModel field, String location) {
		super(context, cardItem, field, location);
	}

    @Override
    public View getView() {
        View convertView = super.getView();
        // If applyTo throws, null is returned, so callers must check for null rather than expect
        // an empty view.
        try {
            applyTo(convertView);
        } catch (Exception e) {
            convertView = null;
        }

        return convertView;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        // Any exception thrown by the base class reaches getView, which turns it into a null view.
        super.applyTo(convertView);
    }

    @Override
	public int getFieldLayoutId() {
		// A real layout ID is returned here, whereas the XZ field returns 0.
		return R.layout.tip_m_secondary_field;
	}
}
