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
			EInfoUnitModel field, String tipId) {
		super(context, cardItem, field, tipId);
	}

    @Override
    public View getView() {
        View vv = super.getView();
        // If applyTo throws, null is returned, so callers must check for null rather than expect
        // an empty view.
        try {
            applyTo(vv);
        } catch (Exception e) {
            vv = null;
        }

        return vv;
    }

    @Override
    public void applyTo(View vv) throws Exception {
        super.applyTo(vv);
    }

    @Override
	public int getFieldLayoutId() {
		return R.layout.tip_m_secondary_field;
	}
}
