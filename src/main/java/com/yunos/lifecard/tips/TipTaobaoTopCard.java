/*
 * Renders the tip_taobaotop_big card from mPassTpl: title, primary fields, then the operation
 * fields of the title bar. It follows the same path as TipTPLQCard but builds
 * TipPrimaryTaobaotopField views and does not log the template. Failures inside parsing are logged
 * and passed to deleteSelfAsyn. A failure in the base applyTo is thrown on to the caller.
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
import com.yunos.lifecard.tips.field.TipPrimaryTaobaotopField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipTaobaoTopCard extends TipBase {

	private static final String TAG = TipTaobaoTopCard.class.getSimpleName();

	public TipTaobaoTopCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_taobaotop_big;
	}

	@Override
	public void doItemMoreClick() {

	}

	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
		try {
			// A null template, evoucher info or einfo throws here or further down, and the catch
			// turns it into a log entry plus deleteSelfAsyn.
			parseData(convertView, this.mPassTpl.getEvoucherInfo());
		} catch (Exception e) {
			Log.e(TAG, "applyto.exception:", e);
			deleteSelfAsyn();
		}
	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) throws Exception {
		parseEInfo(convertView, evoucherInfo);
		// 填充 操作字段
		View titleBarView = convertView.findViewById(R.id.tip_title_bar);
		parseOperationFields(titleBarView, evoucherInfo.getOperation(), this);
	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) throws Exception {
		parseTitle(convertView, evoucherInfo, this.mPassTpl.getStyle());
		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView, einfo.getPrimaryFields());
	}

	private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) throws Exception {
		ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
		pFieldsView.removeAllViews();
		// A null or empty list hides the container; the cached list in its tag is left as it was.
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
			// Each field is rebuilt from its model on every apply. reuseField receives the running
			// offset and the original cache size, so it can tell which cached slots are still
			// free.
			for (int i = 0; i < len; i++) {
				TipPrimaryBaseField field = new TipPrimaryTaobaotopField(mContext, this, primaryFields.get(i), getPosition("p_", i));
				View fieldView = this.reuseField(pFieldsView, cacheView, field, offset, size, this);
				if (fieldView != null) {
					offset++;
					// The same seven values TipTPLQCard and TipVideo2Card use; how each is read is
					// up to setFieldLayoutParams.
					int[] attrs = new int[] { LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL, 16, 8, 8 };
					this.setFieldLayoutParams(fieldView, attrs);
				}
			}
			// offset equals the number of fields that produced a view, for example 2 when one of
			// three returns null.
			this.clearCacheView(cacheView, offset);
			pFieldsView.setTag(cacheView);
		}
	}

}
