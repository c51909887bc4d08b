/*
 * Fills a large Alipay voucher card view from the pass template's voucher info, after the base
 * class has applied its common parts. applyTo hands the voucher to parseData, which draws the
 * title and header through parseEInfo and then wires the title bar's operation buttons and more
 * menu. Only the first head field is shown, as an icon, an HTML label and an optional touch
 * action. Primary fields become rows whose views are cached in the container's tag and reused on
 * the next bind. A failure while parsing removes the card asynchronously rather than leaving it
 * half filled.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.tag.html.Html;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tips.field.TipPrimaryAlipayITField;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AlipayITCard extends TipBase {
	public static final String TAG = AlipayITCard.class.getSimpleName();

	public AlipayITCard(Context context, String cardId, LifeMsgModel data) {
		super(context, cardId, data);
	}

	@Override
	public void applyTo(View view) throws Exception {
		// Exceptions from the base apply reach the caller; only parse errors below lead to
		// deletion.
		super.applyTo(view);
		try {
			parseData(view, mPassTpl.getEvoucherInfo());
		} catch (Exception e) {
			deleteSelfAsyn();
			Log.e(TAG, "applyTo operate card error:", e);
		}
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_it_big;
	}
	
	private void parseData(View view, EVoucherInfoModel dataModel) throws Exception {

		parseEInfo(view, dataModel);

		parseOperationFields(view.findViewById(R.id.tip_title_bar), dataModel.getOperation(), this);
		parseMoreOperation(view.findViewById(R.id.tip_title_bar), R.drawable.tip_more_selector2);
	}
	
	private void parseEInfo(View view, EVoucherInfoModel dataModel) throws Exception {
		
		parseTitle(view, dataModel, mPassTpl.getStyle());

		EInfoModel info = dataModel.getEinfo();
		parseHeadFields(view.findViewById(R.id.head_fields1), info.getHeadFields());

		List<EInfoUnitModel> primaryFields = info.getPrimaryFields();
		// No primary fields: hide the separator between the header and the body.
		if(primaryFields == null || primaryFields.size() < 1){
			view.findViewById(R.id.head_area_line).setVisibility(View.GONE);
		}
		
		parsePrimaryFields((ViewGroup) view.findViewById(R.id.primary_fields), primaryFields);
	}
	
	private void parseHeadFields(View view, List<EInfoUnitModel> headFields) {
		// No head field: hide the separator under this header view and stop, leaving the header
		// without a touch listener.
		if (headFields == null || headFields.size() < 1) {
			view.findViewById(R.id.head_area_line).setVisibility(View.GONE);
			return;
		}
		view.findViewById(R.id.head_area_line).setVisibility(View.VISIBLE);
		
		EInfoLifeCardUnitModel headFieldModel = new EInfoLifeCardUnitModel(headFields.get(0));
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		String iconUrl = headFieldModel.getIcon();
		if (StringUtils.isEmpty(iconUrl)) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
			// A transparent placeholder clears any image left from a previous bind before
			// displayImage loads the new icon.
			Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
			icon.setImageDrawable(drawable);
			displayImage(iconUrl, icon);			
		}
		
		TextView label = (TextView) view.findViewById(R.id.label);
		String text =headFieldModel.getLabel();
		if (StringUtils.isEmpty(text)) {
			label.setVisibility(View.GONE);
			// Without a label the separator is hidden too, even when an icon is shown.
			view.findViewById(R.id.head_area_line).setVisibility(View.GONE);
		} else {

			Log.d(TAG, "parseHeadFields label1:" + text);
			label.setVisibility(View.VISIBLE);
			label.setText(Html.fromHtml(mContext.getResources().getDisplayMetrics().density, text));
			Log.d(TAG, "parseHeadFields label2:" + label.getText());
		}
		String type = headFieldModel.getType();
		// Without a type the header gets no tag or touch listener; for "jump" and "jumpAlipay" the
		// tag also gets fields copied from the model by fillTagFromUnitModel, and the field key
		// becomes the tag position.
		if (StringUtils.isEmpty(type)) {
			return;
		}
		OnTouchTag tag = new OnTouchTag();
		tag.type = type;
		if ("jump".equals(type) || "jumpAlipay".equals(type)) {
			fillTagFromUnitModel(headFieldModel, tag);
		}
		tag.position = headFieldModel.getKey();
		view.setTag(tag);
		view.setOnTouchListener(this);
	}
	
	private void parsePrimaryFields(ViewGroup viewGroup, List<EInfoUnitModel> dataModels) throws Exception {
		
		// The cached row views live in the group's tag between binds. Each model gets a row with a
		// position built from the "p_" prefix and its index, and only rows that reuseField returns
		// are counted. Cache entries past that count are cleared before the list is stored back.
		viewGroup.removeAllViews();
		if (dataModels == null || dataModels.size() < 1) {
			viewGroup.setVisibility(View.GONE);
			return;
		}
		
		int modelSize = dataModels.size();
		viewGroup.setVisibility(View.VISIBLE);
		@SuppressWarnings("unchecked")
		List<View> viewList = (List<View>) viewGroup.getTag();
		
		if (viewList == null) {
			
			viewList = new ArrayList<View>();
		}
		
		int viewListSize = viewList.size();
		int viewCount = 0;
		
		for (int index = 0; index < modelSize; index++) {
			
			TipPrimaryBaseField tipPrimaryField = new TipPrimaryAlipayITField(
					mContext, this, dataModels.get(index), getPosition("p_", index));
			
			View childView = reuseField(viewGroup, viewList, tipPrimaryField, viewCount, viewListSize, this);
			
			if (childView != null) {
				setFieldLayoutParams(childView, new int[] { LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL, 16, 8, 8 });
				viewCount++;
			}
		}
		
		clearCacheView(viewList, viewCount);
		viewGroup.setTag(viewList);
	}

	@Override
	public void doItemMoreClick() {
		
	}
}
