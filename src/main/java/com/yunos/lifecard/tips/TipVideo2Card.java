/*
 * Fills the tip_j_big card from mPassTpl. It always hides the head_fields area, lays out primary
 * fields through TipPrimaryVedio2Field with reused views, and then sets the title-bar operation
 * fields. Parsing errors are caught, the card goes to deleteSelfAsyn, and the error is logged
 * after that call.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryVedio2Field;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipVideo2Card extends TipBase {

	public static final String TAG = TipVideo2Card.class.getSimpleName();

	public TipVideo2Card(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_j_big;
	}
	
	@Override
	public void applyTo(View convertView) throws Exception {
		// Outside the try block, so base-class errors are not caught here.
		super.applyTo(convertView);
		try {
			parseData(convertView, this.mPassTpl.getEvoucherInfo());
		} catch (Exception e) {
			// Called before the log line, so the error is logged even after removal has been
			// requested.
			deleteSelfAsyn();
			Log.e(TAG, "applyTo operate card error:", e);
		}
	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView, evoucherInfo);
		View titleBarView = convertView.findViewById(R.id.tip_title_bar);
		parseOperationFields(titleBarView, evoucherInfo.getOperation(), this);
	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView, evoucherInfo, this.mPassTpl.getStyle());
		EInfoModel einfo = evoucherInfo.getEinfo();
		{
			// head_fields is hidden on every apply, whatever the template holds, and only primary
			// fields are shown.
			View headFieldsView = convertView.findViewById(R.id.head_fields);
			headFieldsView.setVisibility(View.GONE);
		}
		parsePrimaryFields(convertView, einfo.getPrimaryFields());
	}

	private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
		pFieldsView.removeAllViews();
		// Null and empty lists are treated alike and both hide the container.
		if (null == primaryFields || primaryFields.size() < 1) {
			pFieldsView.setVisibility(View.GONE);
		} else {
			int len = primaryFields.size();
			pFieldsView.setVisibility(View.VISIBLE);
			@SuppressWarnings("unchecked")
			List<View> cacheView = (List<View>) pFieldsView.getTag();
			if (cacheView == null){
				cacheView = new ArrayList<View>();
			}
			int size = cacheView.size();
			int offset = 0;
			// A view is built from field i with position "p_" plus i. When a view is returned,
			// offset advances and the shared layout values are applied to it.
			for (int i = 0; i < len; i++) {
				TipPrimaryBaseField field = new TipPrimaryVedio2Field(mContext, this, primaryFields.get(i), getPosition("p_", i));
				View fieldView = this.reuseField(pFieldsView, cacheView, field, offset, size, this);
				if (fieldView != null) {
					offset++;
					int[] attrs = new int[] { LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL, 16, 8, 8 };
					this.setFieldLayoutParams(fieldView, attrs);
				}
			}
			// Given the count of views in use, then saved as the container tag for the next apply.
			this.clearCacheView(cacheView, offset);
			pFieldsView.setTag(cacheView);
		}
	}

	@Override
	public void doItemMoreClick() {
		
	}

}
