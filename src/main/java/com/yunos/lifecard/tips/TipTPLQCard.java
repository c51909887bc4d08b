/*
 * Fills the tip_q_big card from the pass template in mPassTpl. applyTo lets the base class prepare
 * the view, then parseData writes the title, the primary fields and the title-bar operation
 * fields. Primary field views are recycled through a list stored as the tag of the primary_fields
 * container, so later applyTo calls on the same view can reuse them. Any exception thrown while
 * parsing is logged and the card goes to deleteSelfAsyn instead of reaching the caller.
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
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryTPLQField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipTPLQCard extends TipBase{
	private static final String TAG = TipTPLQCard.class.getSimpleName();
	
	public TipTPLQCard(Context context,String cardid,LifeMsgModel tip) {
		super(context,cardid,tip);
	}
	
	@Override
	public void applyTo(View convertView) throws Exception {
		// Runs outside the try block, so an exception from the base class still reaches the
		// caller.
		super.applyTo(convertView);
		try {
			//根据json数据模型来填充view 的内容;
			Log.d(TAG, GsonUtil.toJson(this.mPassTpl));
			parseData(convertView, this.mPassTpl.getEvoucherInfo());
		} catch (Exception e) {
			Log.e(TAG, "applyto.exception:", e);
			deleteSelfAsyn();
		}
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_q_big;
	}
	
	private void parseData(View convertView,EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView, evoucherInfo);
		// 填充 操作字段
		View titleBarView = convertView.findViewById(R.id.tip_title_bar);
		// Passes this card as the third argument, as TipTaobaoTopCard and TipVideo2Card do, while
		// TipTripCard, TipXZCard and TipXZTJCard pass null.
		parseOperationFields(titleBarView, evoucherInfo.getOperation(),this);
	}
	
	private void parseEInfo(View convertView,EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView,evoucherInfo,this.mPassTpl.getStyle());
		
		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView, einfo.getPrimaryFields());
	}
	
	private void parsePrimaryFields(View convertView,List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup)convertView.findViewById(R.id.primary_fields);
		// Detaches every old child first; views worth keeping survive only through the cached list
		// read from the tag below.
		pFieldsView.removeAllViews();
		if(null == primaryFields || primaryFields.size() < 1) {
			pFieldsView.setVisibility(View.GONE);
		} else {
			int len = primaryFields.size();
			pFieldsView.setVisibility(View.VISIBLE);
			@SuppressWarnings("unchecked")
			List<View> cacheView = (List<View>)pFieldsView.getTag();
			if(cacheView == null) {
				cacheView = new ArrayList<View>();
			}
			int size = cacheView.size();
			int offset = 0;
			// offset counts only fields for which reuseField returned a view, while the position
			// uses the loop index. With three fields where the second yields null, offset ends at
			// 2 but positions are built from 0, 1 and 2.
			for(int i = 0; i < len; i++) {
				TipPrimaryBaseField field = new TipPrimaryTPLQField(mContext,this,primaryFields.get(i),getPosition("p_", i));
				View fieldView = this.reuseField(pFieldsView, cacheView, field, offset, size,this);
				if(fieldView != null) {
					offset++;
					int[] attrs = new int[]{LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL,16,8,8};
					this.setFieldLayoutParams(fieldView, attrs);
				}
			}
			// Gets the number of cached views actually used, and the list is then stored back as
			// the tag for the next apply.
			this.clearCacheView(cacheView, offset);
			pFieldsView.setTag(cacheView);
		}
	}

	@Override
	public void doItemMoreClick() {
		
	}

}
