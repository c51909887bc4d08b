/*
 * Fills the tip_xz_big card from mPassTpl: the title, a single primary field shown in the
 * primary_field view itself, the title-bar operation fields, and a settings button. If the
 * template is null, nothing is filled and no error is raised. The settings button is hidden on
 * SERVICE cards; otherwise it gets a "manage" tag and this card as its click listener.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryXZField;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public class TipXZCard extends TipBase {

	public final String TAG = TipXZCard.class.getSimpleName();

	public TipXZCard(Context context, String cardId, LifeMsgModel tip) {
		super(context, cardId, tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_xz_big;
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
		// A null template skips all parsing silently, whereas TipTripCard throws in the same case.
		if(mPassTpl != null) {
			parseData(convertView,this.mPassTpl.getEvoucherInfo());
		}
	}

	@Override
	public void doItemMoreClick() {

	}
	
	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) throws Exception {
		parseEInfo(convertView, evoucherInfo);
		// 填充 操作字段
		View titleBarView = convertView.findViewById(R.id.tip_title_bar);
		parseOperationFields(titleBarView, evoucherInfo.getOperation(),null);
		View settingView = convertView.findViewById(R.id.btn_stock_setting);
		// Runs after the operation fields, so a failure in earlier parsing leaves the button
		// untouched.
		this.parseSetting(settingView);
	}

	private void parseSetting(View settingView) {
		// On SERVICE cards the button is hidden; both branches tolerate a layout without
		// btn_stock_setting.
		if(this.mCardType == SERVICE) {
			// 隐藏设置按钮
			if(null != settingView) {
                settingView.setVisibility(View.GONE);
            }
		} else {
			if(null != settingView) {
				// The tag carries the "manage" type, a childappsetting scheme URL and position
				// "o_1" for the click handler in this card.
				OnTouchTag tag = new OnTouchTag();
				tag.type = "manage";
		        tag.scheme_url = "lifecard://childappsetting?appid=cat_conste&menuname=管理我的星座&from=service";
				tag.position = "o_1";
				settingView.setTag(tag);
				settingView.setOnClickListener(this);
			}
		}
	}
	
	private void parseEInfo(View convertView,EVoucherInfoModel evoucherInfo) throws Exception {
		parseTitle(convertView,evoucherInfo,this.mPassTpl.getStyle());
		
		EInfoModel einfo = evoucherInfo.getEinfo();
		// Passes the primary_field view, not a container, so the field draws directly into it.
		parsePrimaryFields(convertView.findViewById(R.id.primary_field), einfo.getPrimaryFields());
	}
	
	private void parsePrimaryFields(View convertView, List<EInfoUnitModel> pFields) throws Exception {
		Log.d(TAG, "parseHeadFields headFields:" + pFields);
		if(pFields == null || pFields.size() < 1) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			// Only the first entry is shown; any further entries are ignored.
			EInfoUnitModel uModel = pFields.get(0);
			TipPrimaryBaseField field = new TipPrimaryXZField(mContext,this,uModel,getPosition("p_", 0),convertView);
			field.applyTo(convertView);
			// Any type other than "text" makes the view touchable, with this card as the listener.
			if(!"text".equals(uModel.getType())) {
				convertView.setOnTouchListener(this);
			}
		}
	}
	
	@Override
	public void onExistApp() {
		super.onExistApp();
		
	}
}
