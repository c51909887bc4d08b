/*
 * Fills the tip_trip_big travel card from mPassTpl with the title, the primary fields and the
 * title-bar operation fields. Unlike the try-wrapped cards, applyTo lets every parsing error reach
 * the caller and throws when no template is present. Primary field views are reused through a list
 * kept as the tag of the primary_fields container. No layout parameters are set on these field
 * views.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryTripField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游卡片
 */
public class TipTripCard extends TipBase{
	public final String TAG = TipTripCard.class.getSimpleName();
	
	public TipTripCard(Context context,String cardId,LifeMsgModel tip) {
		super(context,cardId,tip);
		// Hands the same tip to setData once more after the base constructor has received it.
		this.setData(tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_trip_big;
	}

	@Override
	public void doItemMoreClick() {
		
	}
	
	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo");
		super.applyTo(convertView);
		// A missing template becomes an explicit exception for the caller; nothing here calls
		// deleteSelfAsyn.
		if(mPassTpl == null) {
			throw new Exception("mPassTpl is null.");
		}
		parseData(convertView,mPassTpl.getEvoucherInfo());
	}

	private void parseData(View convertView,EVoucherInfoModel evoucherInfo) throws Exception {
		parseEInfo(convertView, evoucherInfo);
		// 填充 操作字段
		View titleBarView = convertView.findViewById(R.id.tip_title_bar);
		// Passes null as the third argument, where TipTPLQCard passes the card itself.
		parseOperationFields(titleBarView, evoucherInfo.getOperation(),null);
	}
	
	private void parseEInfo(View convertView,EVoucherInfoModel evoucherInfo) throws Exception {
		parseTitle(convertView,evoucherInfo,mPassTpl.getStyle());
		
		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView, einfo.getPrimaryFields());
	}
	
	private void parsePrimaryFields(View convertView,List<EInfoUnitModel> primaryFields) throws Exception {
		Log.d(TAG, "parsePrimaryFields primaryFields:" + primaryFields);
		ViewGroup pFieldsView = (ViewGroup)convertView.findViewById(R.id.primary_fields);
		pFieldsView.removeAllViews();
		// Hides the container for null or empty input, after its children have already been
		// removed.
		if(primaryFields == null || primaryFields.size() < 1) {
			pFieldsView.setVisibility(View.GONE);
		} else {
			int len = primaryFields.size();
			
			@SuppressWarnings("unchecked")
			List<View> cacheView = (List<View>)pFieldsView.getTag();
			if(cacheView == null) {
				cacheView = new ArrayList<View>();
			}
			int size = cacheView.size();
			int offset = 0;
			// Made visible only after the cache list has been read or created.
			pFieldsView.setVisibility(View.VISIBLE);
			for(int i = 0; i < len; i++) {
				EInfoUnitModel uModel = primaryFields.get(i);
				TipPrimaryBaseField field = new TipPrimaryTripField(mContext,this,uModel,getPosition("p_", i));
				// A null result leaves offset unchanged, so field i can end up in cache slot
				// offset rather than slot i.
				View fieldView = this.reuseField(pFieldsView, cacheView, field, offset, size,this);
				if(fieldView != null) {
					offset++;
					if("text".equals(uModel.getType())) {
					}
				}
			}
			// Stores the list back on the container so the next apply on this view can reuse its
			// entries.
			this.clearCacheView(cacheView, offset);
			pFieldsView.setTag(cacheView);
		}
	}
	
	@Override
	public void onExistApp() {
		super.onExistApp();
		
	}


}
