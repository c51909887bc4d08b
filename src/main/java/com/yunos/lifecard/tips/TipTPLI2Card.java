/*
 * Builds a card from a title, operation fields in the title bar, and a list of
 * TipPrimaryTPLI2Field views inflated into tip_i2_big. It has no head image. Exceptions from
 * super.applyTo reach the caller, but any failure while parsing the voucher data is logged and the
 * card deletes itself through deleteSelfAsyn.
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
import com.yunos.lifecard.tips.field.TipPrimaryTPLI2Field;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipTPLI2Card extends TipBase {
    private static final String TAG = TipTPLI2Card.class.getSimpleName();

	public TipTPLI2Card(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
	}
	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
		try {
	        parseData(convertView, mPassTpl.getEvoucherInfo());	
	    } catch (Exception e) {
	        Log.e(TAG, "applyto.exception:",e);
	        deleteSelfAsyn();
	    }
	}
	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) throws Exception{
		parseEInfo(convertView,evoucherInfo);
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), this);
	}
	
	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) throws Exception{
		parseTitle(convertView,evoucherInfo,mPassTpl.getStyle());
		EInfoModel	einfo = evoucherInfo.getEinfo();
		List<EInfoUnitModel> primaryFields = einfo.getPrimaryFields();
		parsePrimaryFields(convertView, primaryFields);
	}
	
	private void parsePrimaryFields(View convertView,List<EInfoUnitModel> primaryFields) throws Exception{
		ViewGroup pFieldsView = (ViewGroup)convertView.findViewById(R.id.primary_fields);
		pFieldsView.removeAllViews();
		// A null or empty list leaves the container emptied and hidden, and the cached view list
		// in its tag is left untouched.
		if(primaryFields == null || primaryFields.size() < 1){
			pFieldsView.setVisibility(View.GONE);
			return;
		}
		int len = primaryFields.size();
		pFieldsView.setVisibility(View.VISIBLE);
        @SuppressWarnings("unchecked")
		List<View> cacheView = (List<View>) pFieldsView.getTag();
        if(cacheView == null){
            cacheView = new ArrayList<View>();
        }
        int size = cacheView.size();
        int offset = 0;
		for(int i=0;i<len;i++){
			TipPrimaryBaseField field = new TipPrimaryTPLI2Field(mContext,this,primaryFields.get(i),getPosition("p_",i));
			View fieldView = reuseField(pFieldsView,cacheView,field,offset,size,this);
			// offset counts the views reuseField actually returned. Those views are then given the
			// fixed layout array, while fields that return null get none and do not advance
			// offset.
			if(fieldView != null){
				offset ++;
				setFieldLayoutParams(fieldView, new int[]{ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,-1,16,16,8,8});
			}
		}
		// offset is passed to clearCacheView after the loop. For example, with four fields of
		// which one returns null, the value passed is 3.
		clearCacheView(cacheView,offset);
        pFieldsView.setTag(cacheView);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_i2_big;
	}
    @Override
    public void doItemMoreClick() {
    }
}
