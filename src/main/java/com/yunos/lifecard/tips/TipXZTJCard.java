/*
 * Fills the tip_xztj_big card from mPassTpl: the title, one head field drawn as a background image
 * with an optional label and icon, and the title-bar operation fields. It throws to the caller
 * when no template is present. The background image is the touch target: when the head field has a
 * type, it carries an OnTouchTag and this card as listener; otherwise both are cleared.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class TipXZTJCard extends TipBase{
	public final String TAG = TipXZTJCard.class.getSimpleName();
	
	public TipXZTJCard(Context context,String cardid,LifeMsgModel tip) {
		super(context,cardid,tip);
		// Hands the same tip to setData again after the base constructor.
		this.setData(tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_xztj_big;
	}

	@Override
	public void doItemMoreClick() {
		
	}
	
	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo");
		super.applyTo(convertView);
		if(mPassTpl == null) {
			throw new Exception("mPassTpl is null.");
		}
		parseData(convertView,mPassTpl.getEvoucherInfo());
	}

	@Override
	public void resetData(LifeMsgModel object) {
		super.resetData(object);
	}

	private void parseData(View convertView,EVoucherInfoModel evoucherInfo) throws Exception {
		this.parseEInfo(convertView, evoucherInfo);
		// 填充 操作字段
		View titleBarView = convertView.findViewById(R.id.tip_title_bar);
		this.parseOperationFields(titleBarView, evoucherInfo.getOperation(),null);
	}
	
	private void parseEInfo(View convertView,EVoucherInfoModel evoucherInfo) throws Exception {
		this.parseTitle(convertView,evoucherInfo,this.mPassTpl.getStyle());
		
		EInfoModel einfo = evoucherInfo.getEinfo();
		// Only head fields are rendered; primary fields in einfo are not read here.
		parseHeadFields(convertView, einfo.getHeadFields());
	}
	
	private void parseHeadFields(View convertView,List<EInfoUnitModel> headFields) {
		View headFieldView = convertView.findViewById(R.id.body);
		ImageView imgBg = (ImageView)convertView.findViewById(R.id.bg);
		// With no head fields only the background is hidden; label and icon keep what they showed
		// before.
		if(null == headFields || headFields.size() < 1) {
			imgBg.setVisibility(View.GONE);
		} else {
			imgBg.setVisibility(View.VISIBLE);
			// Cleared to transparent before the new picture is requested, so an earlier image is
			// not left in place.
			imgBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			// Only the first head field is used; it is wrapped so its "bg" picture URL can be
			// looked up.
			EInfoLifeCardUnitModel headField = new EInfoLifeCardUnitModel(headFields.get(0));
			String bgUrl = headField.getPicUrl("bg");
			this.displayImage(bgUrl, imgBg);
			TextView labelView = (TextView)headFieldView.findViewById(R.id.head_label);
			String label = headField.getLabel();
			// An empty label hides its view instead of showing blank text.
			if(StringUtils.isEmpty(label)) {
				labelView.setVisibility(View.GONE);
			} else {
				labelView.setText(label);
				labelView.setVisibility(View.VISIBLE);
			}
			ImageView iconView = (ImageView)headFieldView.findViewById(R.id.head_icon);
			String iconUrl = headField.getIcon();
			// An empty icon URL hides the icon; otherwise it is cleared and then loaded like the
			// background.
			if(StringUtils.isEmpty(iconUrl)) {
				iconView.setVisibility(View.GONE);
			} else {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				this.displayImage(iconUrl, iconView);
			}
			String type = headField.getType();
			// A non-empty type makes the background touchable; only "jump" copies extra data from
			// the field into the tag, and the position is the field key.
			if(!StringUtils.isEmpty(type)) {
				OnTouchTag tag = new OnTouchTag();
				tag.type = type;
		        if("jump".equals(type)) {
		        	fillTagFromUnitModel(headField, tag);
		        }
				tag.position = headField.getKey();
				imgBg.setTag(tag);
				imgBg.setOnTouchListener(this);
			} else {
				// Removes the tag and listener so a reused view does not keep the touch handling
				// of an earlier card.
				imgBg.setTag(null);
				imgBg.setOnTouchListener(null);
			}
		}
	}
	
	@Override
	public void onExistApp() {
		super.onExistApp();
		
	}
}
