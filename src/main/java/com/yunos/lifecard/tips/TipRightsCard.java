/*
 * Renders a rights card. The constructor stores the tip through setData. applyTo throws when
 * mPassTpl is null and otherwise binds the styled title, then the primary fields, then the
 * operation fields on the title bar. Primary field rows are recycled through a list kept in the
 * container's tag rather than inflated anew on each bind.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryRightsField;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 权益卡
 */
public class TipRightsCard extends TipBase {

	public final String TAG = TipRightsCard.class.getSimpleName();

	public TipRightsCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
		setData(tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_rights_big;
	}

	@Override
	public void doItemMoreClick() {
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo");
		super.applyTo(convertView);
		if (mPassTpl == null) {
			throw new Exception("mPassTpl is null.");
		}
		parseData(convertView, mPassTpl.getEvoucherInfo());
	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo)
			throws Exception {
		parseEInfo(convertView, evoucherInfo);
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), null);
	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo)
			throws Exception {

		parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
		
		EInfoModel einfo = evoucherInfo.getEinfo();

		parsePrimaryFields(convertView, einfo.getPrimaryFields());
	}

	private void parsePrimaryFields(View convertView,
			List<EInfoUnitModel> primaryFields) throws Exception {
		Log.d(TAG, "parsePrimaryFields primaryFields:" + primaryFields);
		ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
		// Views are removed before the empty check, so stale rows disappear even when the new list
		// is empty.
		pFieldsView.removeAllViews();
		TipPrimaryBaseField field;
		View fieldView;
		if (primaryFields == null || primaryFields.size() < 1) {
			pFieldsView.setVisibility(View.GONE);
			return;
		}
		int len = primaryFields.size();
		
		pFieldsView.setVisibility(View.VISIBLE);

		// The container's tag holds the field views inflated on earlier binds. reuseField draws
		// from this list, and offset counts only the fields that actually produced a view. After
		// the loop, clearCacheView handles the entries past offset, and the list is stored back
		// for the next bind.
		List<View> cacheView = (List<View>) pFieldsView.getTag();
		if (cacheView == null) {
			cacheView = new ArrayList<View>();
		}
		int size = cacheView.size();
		int offset = 0; // 使用到的view索引
		for (int i = 0; i < len; i++) {
			EInfoUnitModel uModel = primaryFields.get(i);
			field = new TipPrimaryRightsField(mContext, this, uModel,
					getPosition("p_", i));

			fieldView = reuseField(pFieldsView, cacheView, field, offset, size,
					this /*onOperate*/);
			if (fieldView == null) {
				continue;
			}

			offset++;
			
			// Non-text fields get 16 dp side margins and 8 dp top and bottom margins. Text fields
			// keep whatever layout params reuseField gave them.
			if (!"text".equals(uModel.getType())) {
				int left = Utils.convertDpToPixelInt(mContext, 16.0F);
				int right = left;
				int top = Utils.convertDpToPixelInt(mContext, 8.0F);
				int bottom = top;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(left, top,right, bottom);

				fieldView.setLayoutParams(lp);
			}
		}
		clearCacheView(cacheView, offset);
		pFieldsView.setTag(cacheView);
	}

	@Override
	public void onExistApp() {
		super.onExistApp();
	}

}
