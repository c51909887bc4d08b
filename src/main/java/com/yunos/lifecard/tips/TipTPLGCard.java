/*
 * Builds a card from the voucher info in mPassTpl: a title, a tappable background image taken from
 * the first head field, a list of primary field views, and operation fields placed in the title
 * bar. applyTo lets the base class bind convertView first, then parseData fills the views and
 * wires the delete button. Primary field views are kept in a list stored as the tag of the
 * primary_fields container, and each bind hands that list to reuseField. A missing head list or
 * primary list hides the matching view instead of failing.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryTPLGField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TipTPLGCard extends TipBase {
	public static final String TAG = TipTPLGCard.class.getSimpleName();
    
    public TipTPLGCard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }
    
    @Override
    public void applyTo(View convertView) throws Exception {
		// super.applyTo runs outside the try, so its exceptions reach the caller. Failures while
		// reading the voucher data delete the card through deleteSelfAsyn, as Delete does.
		super.applyTo(convertView);
        try {	
        	parseData(convertView, mPassTpl.getEvoucherInfo());        		
			// This listener is attached only when parseData returns without throwing. Any
			// exception from deleteSelfAsyn inside the click is logged and goes no further.
			convertView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {						
						deleteSelfAsyn();
					} catch (Exception e) {
						Log.e(TAG, "delete onClick:",e);
					}			
				} 		
			});
        } catch (Exception e) {
        	deleteSelfAsyn();
            Log.e(TAG, "applyTo operate card error:",e);
        }
    }
    
	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView,evoucherInfo);
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), this);
	}
	
	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView,evoucherInfo,mPassTpl.getStyle());
		EInfoModel	einfo = evoucherInfo.getEinfo();
		List<EInfoUnitModel> headFields = einfo.getHeadFields();
		parseHeadFields(convertView,headFields);
		List<EInfoUnitModel> primaryFields = einfo.getPrimaryFields();
		parsePrimaryFields(convertView,primaryFields);
	}
	
	private void parseHeadFields(View convertView, List<EInfoUnitModel> headFields){
		ImageView imgBg = (ImageView)convertView.findViewById(R.id.bg);
		// A null or empty list hides the image and returns early, so its old tag and touch
		// listener stay as they were. Otherwise only headFields.get(0) is read, and any further
		// entries are ignored.
		if(headFields == null || headFields.size() < 1){
			imgBg.setVisibility(View.GONE);
			return;
		}
		imgBg.setVisibility(View.VISIBLE);
		EInfoLifeCardUnitModel headField = new EInfoLifeCardUnitModel(headFields.get(0));
		// The view is reset to transparent before displayImage, so it does not keep a drawable
		// from an earlier bind while the new URL is handled.
		imgBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		//display the image
		String bgUrl = headField.getPicUrl("bg");
	    displayImage(bgUrl,imgBg);		
		//handle the click event
		String type = headField.getType();
		// Only a non-empty type makes the image touchable. "jump" is the one type that also copies
		// extra data through fillTagFromUnitModel, and every tag carries the field key as its
		// position.
		if(!StringUtils.isEmpty(type)){
			OnTouchTag tag = new OnTouchTag();
			tag.type = type;
			if(("jump").equals(type)){
				fillTagFromUnitModel(headField,tag);
			}
			tag.position = headField.getKey();
			imgBg.setTag(tag);
			imgBg.setOnTouchListener(this);
		}else{
			imgBg.setTag(null);
			imgBg.setOnTouchListener(null);
		}
	}
	
	private void parsePrimaryFields(View convertView,List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup)convertView.findViewById(R.id.primary_fields);
		// Old children are removed before the empty check, so an empty list leaves the container
		// both empty and hidden.
		pFieldsView.removeAllViews();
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
		// offset grows only when reuseField returns a view, and that count goes to clearCacheView.
		// For example, with three fields where the second returns null, offset ends at 2.
		for(int i=0;i<len;i++){
			TipPrimaryBaseField field = new TipPrimaryTPLGField(mContext,this,primaryFields.get(i),getPosition("p_",i));
			View fieldView = reuseField(pFieldsView,cacheView,field,offset,size,this);
			if(fieldView != null){
				offset ++;
			}
		}
		clearCacheView(cacheView,offset);
        pFieldsView.setTag(cacheView);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_g_big;
	}

    @Override
    public void doItemMoreClick() {
    }
}
