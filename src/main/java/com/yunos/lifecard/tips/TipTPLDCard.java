/*
 * Renders a news-style card by binding the operation fields on the title bar, the styled title,
 * the first head field and the primary fields, in that order. A null template, or any exception
 * during binding, makes the card delete itself asynchronously instead of passing the error on. The
 * head and primary parsers throw on purpose when the head label or value is empty, or when no
 * primary field yields a view, so that bad data leads to the card's removal.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryTPLDField;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯卡
 */
public class TipTPLDCard extends TipBase {

	private static final String TAG = TipTPLDCard.class.getSimpleName();

	public TipTPLDCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_d_big;
	}

	@Override
	public void doItemMoreClick() {
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo");
		super.applyTo(convertView);
		try {
			if (mPassTpl != null) {
				EInfoModel einfo = mPassTpl.getEvoucherInfo().getEinfo();

				//operation
				parseOperationFields(convertView.findViewById(R.id.tip_title_bar), mPassTpl.getEvoucherInfo().getOperation(), this);

				// title
				parseTitle(convertView, mPassTpl.getEvoucherInfo(),
						mPassTpl.getStyle());

				// headFields
				parseHeadFields(convertView, einfo.getHeadFields());

				// primaryFields
				parsePrimaryFields(convertView, einfo.getPrimaryFields());

			}else {
				deleteSelfAsyn();
				Log.d(TAG,"applyTo deleteSelfAsyn");
			}
		} catch (Exception e) {
			deleteSelfAsyn();
			Log.d(TAG,"applyTo deleteSelfAsyn",e);
		}

	}

	private void parseHeadFields(View convertView,
			List<EInfoUnitModel> headFields) throws Exception {

		// With no head fields this returns without error and leaves the head views as they were.
		if (headFields == null || headFields.size() < 1) {
			return;
		}

		EInfoLifeCardUnitModel f = new EInfoLifeCardUnitModel(
				headFields.get(0));

		String title = f.getLabel();
		String content = f.getValue();
		// Either value being empty throws, which applyTo turns into removal of the card; the null
		// checks below therefore always pass.
		if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
			throw new Exception("parseHeadFields Error.");
		}
		
		if (title != null) {
			((TextView) convertView.findViewById(R.id.head_label))
		.setText(title);
		}
		
		if (content != null) {
			((TextView) convertView.findViewById(R.id.head_value))
			.setText(content);
		}
		
		ImageView newsLogo = (ImageView) convertView.findViewById(R.id.head_logo);
		String imageUrl = f.getIcon();
		if (StringUtils.isEmpty(imageUrl)) {
			newsLogo.setVisibility(View.GONE);
		} else {
			newsLogo.setVisibility(View.VISIBLE);
			// A default square picture fills the logo until displayImage loads the real one.
			newsLogo.setImageResource(R.drawable.pic_square_s_default);
			displayImage(imageUrl, newsLogo);
		}
		
		View cardMsgView = convertView.findViewById(R.id.head_filed);
		OnTouchTag tag = new OnTouchTag();
		tag.type="jump";
		tag.url = (String) f.getMore().get("url");
		if (!StringUtils.isEmpty(tag.url)) {
			tag.trackUrl = tag.url.substring(tag.url.indexOf("group"), tag.url.indexOf("?"));
		}
		tag.position = f.getKey();
		cardMsgView.setTag(tag);
		cardMsgView.setOnTouchListener(this);
		
		View dividingLine = cardMsgView.findViewById(R.id.head_dividing_line);
		dividingLine.setBackground(new ColorDrawable(ColorUtil.getColor(ColorConfig.getColor("middle_dividing_line_color"))));
	}
	
	private void parsePrimaryFields(View convertView,
			List<EInfoUnitModel> primaryFields) throws Exception {
		ViewGroup pFieldsView = (ViewGroup) convertView
				.findViewById(R.id.primary_fields);
		pFieldsView.removeAllViews();
		TipPrimaryBaseField field = null;
		TipPrimaryBaseField preField = null;
		View fieldView;
		if (primaryFields == null || primaryFields.size() < 1) {
			pFieldsView.setVisibility(View.GONE);
			return;
		}
		int len = primaryFields.size();
		
		pFieldsView.setVisibility(View.VISIBLE);

		// Same recycling scheme as the rights card: the container's tag caches earlier field
		// views, and offset counts the ones reused or created.
		List<View> cacheView = (List<View>) pFieldsView.getTag();
		if (cacheView == null) {
			cacheView = new ArrayList<View>();
		}
		int size = cacheView.size();
		int offset = 0; // 使用到的view索引
		for (int i = 0; i < len; i++) {
			field = new TipPrimaryTPLDField(mContext, this,
					primaryFields.get(i), getPosition("p_", i));
			fieldView = reuseField(pFieldsView, cacheView, field, offset, size,
					this);
			if (fieldView != null) {
				offset++;
				preField = field;
			}
		}

		// preField serves only as a flag that at least one field produced a view. If none did, the
		// throw causes applyTo to delete the card.
		if (preField == null) {
			throw new Exception("parsePrimaryFields Error.");
		}

		// 需要隐藏cacheView中没有用的view
		clearCacheView(cacheView, offset);
		pFieldsView.setTag(cacheView);
	}

}
