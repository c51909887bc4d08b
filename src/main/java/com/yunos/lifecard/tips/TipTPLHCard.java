/*
 * Builds a card from only a title and a background image taken from the first head field of the
 * voucher info in mPassTpl. Other cards hide a missing head image, but here parseHeadFields throws
 * when the head list is null or empty. applyTo catches that exception and calls deleteSelfAsyn, so
 * such a card removes itself. If the background image fails to load, it falls back to a
 * transparent drawable.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;

public class TipTPLHCard extends TipBase {
	public static final String TAG = TipTPLHCard.class.getSimpleName();
    
    public TipTPLHCard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }
    
    @Override
    public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
        try {	
        	parseData(convertView, mPassTpl.getEvoucherInfo());        		
        } catch (Exception e) {
        	// This catch is reached by the deliberate exception from parseHeadFields as well as by
        	// any runtime error while reading the voucher data.
        	deleteSelfAsyn();
            Log.e(TAG, "applyTo operate card error:",e);
        }
    }
    
	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) throws Exception{
		parseEInfo(convertView,evoucherInfo);
	}
	
	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) throws Exception{
		parseTitle(convertView,evoucherInfo,mPassTpl.getStyle());
		EInfoModel	einfo = evoucherInfo.getEinfo();
		List<EInfoUnitModel> headFields = einfo.getHeadFields();
		parseHeadFields(convertView,headFields);

	}
	
	private void parseHeadFields(View convertView, List<EInfoUnitModel> headFields) throws Exception{
		ImageView imgBg = (ImageView)convertView.findViewById(R.id.bg);
		if(headFields == null || headFields.size() < 1){
			throw new Exception("headFields is null or size=0");
		}
		
		imgBg.setVisibility(View.VISIBLE);
		// The view is cleared to transparent before the new URL goes to displayImage, so it does
		// not show an earlier drawable meanwhile.
		imgBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		EInfoLifeCardUnitModel headField = new EInfoLifeCardUnitModel(headFields.get(0));
		//display the image
		String bgUrl = headField.getPicUrl("bg");
	    displayImage(bgUrl,imgBg);		
		//handle the click event
		String type = headField.getType();
		// A non-empty type makes the background touchable, with this card as listener. Only "jump"
		// pulls extra data through fillTagFromUnitModel. An empty type clears both tag and
		// listener, so a reused view keeps no old handler.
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

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_h_big;
	}
	
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.d(TAG, "onLoadingFailed view:" + view + ", failReason:"+failReason.getType());
        // Only the background view is reset. A failure on any other view passed here is just
        // logged.
        if(view.getId() == R.id.bg){
        	((ImageView)view).setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void doItemMoreClick() {
    }
}
