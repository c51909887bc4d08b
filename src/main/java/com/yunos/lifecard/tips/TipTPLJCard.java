/*
 * Builds a card from the voucher info in mPassTpl: a title, a head area, primary field views built
 * with TipPrimaryTPLJField, and operation fields in the title bar. The head area shows a
 * background image, a label and an icon, all from the first head field, and the background alone
 * handles touches. Primary views are cached in a list held as the primary_fields container's tag
 * and handed to reuseField on each bind. Exceptions during parsing make the card delete itself
 * through deleteSelfAsyn.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryTPLJField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TipTPLJCard extends TipBase {
	public static final String TAG = TipTPLJCard.class.getSimpleName();
    
    public TipTPLJCard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }
    
    @Override
    public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
        try {	
        	parseData(convertView, mPassTpl.getEvoucherInfo());        		
        } catch (Exception e) {
        	deleteSelfAsyn();
            Log.e(TAG, "applyTo operate card error:",e);
        }
    }
    
	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView,evoucherInfo);
		View titleBarView = convertView.findViewById(R.id.tip_title_bar);
		parseOperationFields(titleBarView, evoucherInfo.getOperation(), this);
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
		View headFieldView = convertView.findViewById(R.id.head_fields);
		ImageView imgBg = (ImageView)convertView.findViewById(R.id.bg);
		// With no head fields, the whole head_fields container is hidden rather than just the
		// image. The early return leaves the image's old tag and touch listener in place.
		if(headFields == null || headFields.size() < 1){
			headFieldView.setVisibility(View.GONE);
			return;
		}
		headFieldView.setVisibility(View.VISIBLE);
		//display the bg
		imgBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		EInfoLifeCardUnitModel headField = new EInfoLifeCardUnitModel(headFields.get(0));
		String bgUrl = headField.getPicUrl("bg");
	    displayImage(bgUrl,imgBg);		
	    //display the label
	    TextView labelView = (TextView)headFieldView.findViewById(R.id.head_label);
	    String label = headField.getLabel();
	    // Label and icon are shown or hidden each on its own, so a head field may carry either,
	    // both, or neither.
	    if(StringUtils.isEmpty(label)){
	    	labelView.setVisibility(View.GONE);
	    }else{
	    	labelView.setText(label);
	    	labelView.setVisibility(View.VISIBLE);
	    }
	    //display the icon
	    ImageView iconView = (ImageView)headFieldView.findViewById(R.id.head_icon);
	    String iconUrl = headField.getIcon();
	    if(StringUtils.isEmpty(iconUrl)){
	    	iconView.setVisibility(View.GONE);
	    }else{
	    	iconView.setVisibility(View.VISIBLE);
	    	// The icon is cleared only when a new URL is about to load. A hidden icon keeps
	    	// whatever drawable it had.
	    	iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	displayImage(iconUrl,iconView);
	    }
	    //handle the click event
		String type = headField.getType();
		// Touch handling goes on imgBg only, not on the label or icon. A non-empty type makes it
		// touchable, and "jump" also copies extra data via fillTagFromUnitModel.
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
			// An empty type clears both tag and listener, so a reused image does not react with an
			// earlier card's tag.
			imgBg.setTag(null);
			imgBg.setOnTouchListener(null);
		}
	}
		
	private void parsePrimaryFields(View convertView,List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup)convertView.findViewById(R.id.primary_fields);
		// Old children go first, so both the empty path and the fill path start from a blank
		// container.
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
		for(int i=0;i<len;i++){
			TipPrimaryBaseField field = new TipPrimaryTPLJField(mContext,this,primaryFields.get(i),getPosition("p_",i));
			View fieldView = reuseField(pFieldsView,cacheView,field,offset,size,this);
			// offset advances only when reuseField returns a view. With fields A, B, C where B
			// returns null, A and C get the layout array and clearCacheView receives 2.
			if(fieldView != null){
				offset ++;
				setFieldLayoutParams(fieldView, new int[]{ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,-1,16,16,8,8});
			}
		}
		clearCacheView(cacheView,offset);
        pFieldsView.setTag(cacheView);
	}
	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_j_big;
	}

    @Override
    public void doItemMoreClick() {
    }
}
