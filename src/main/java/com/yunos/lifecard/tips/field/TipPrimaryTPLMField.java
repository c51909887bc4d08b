/*
 * Binds one tip field's data onto an existing row view, without a base class. The constructor
 * wraps the raw unit model once and stores the resource ids to look up. applyTo then fills, in
 * order, the label, the value, the optional icon and the optional expand marker, and finally sets
 * or clears the touch tag and listener. The field view is found inside convertView, and the label,
 * value and icon views are found inside that field view.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class TipPrimaryTPLMField {

	public static final String TAG = TipPrimaryTPLMField.class.getSimpleName();
	private Context mContext;
	private ListViewCard mCard;
	/**
	 * Built once in the constructor from the passed EInfoUnitModel, and read for every label,
	 * value, icon and extra key in applyTo.
	 */
	private EInfoLifeCardUnitModel mField;
	private String mLocation;
	/**
	 * These ids are resolved at bind time: the field and expand ids inside convertView, and the
	 * label, value and icon ids inside the field view.
	 */
	private int fieldResId;
	private int labelResId;
	private int valueResId;
	private int iconResId;
	private int expandResId;
	
	public TipPrimaryTPLMField(Context context, ListViewCard card, EInfoUnitModel field, int fieldResId, int labelResId, int valueResId, int iconResId, int expandResId, String location) {
		mContext = context;
		mCard = card;
		mField = new EInfoLifeCardUnitModel(field);
		this.fieldResId = fieldResId;
		this.labelResId = labelResId;
		this.valueResId = valueResId;
		this.iconResId = iconResId;
		this.expandResId = expandResId;
		mLocation = location;
	}

	public void applyTo(View convertView, View.OnTouchListener listener) {
		// A null row is ignored with nothing changed; a non-null row must contain fieldResId and
		// labelResId, because those lookups are used without null checks.
		if (null == convertView) {
			return;
		}

		String label = mField.getLabel();
		String value = mField.getValue();
		String iconUrl = mField.getIcon();
		View fieldView = convertView.findViewById(fieldResId);
		convertView.setVisibility(View.VISIBLE);
		
		Log.d(TAG, "applyTo label:" + label);
		// label需要解析颜色
		TextView labelView =  (TextView) fieldView.findViewById(labelResId);
		// Label colour and size are always attempted, while the value's colour and size are
		// applied only when getMore() is non-null.
		setTextColor(labelView,mField.getValueByKey("labColor"));
		Log.d(TAG, "applyTo label:" + label);
		setTextSize(labelView,mField.getValueByKey("labSize"));

		labelView.setText(label);
		
		

		// value需要解析颜色大小
		TextView valueView = (TextView) fieldView.findViewById(valueResId);
		Log.d(TAG, "applyTo value:" + value);
		// An empty value hides the value view instead of showing blank text, so a recycled row
		// does not keep a previous value visible.
		if (StringUtils.isEmpty(value)) {
			valueView.setVisibility(View.GONE);
		} else {
			valueView.setVisibility(View.VISIBLE);
			if (mField.getMore() != null) {
				setTextColor(valueView, mField.getValueByKey("valColor"));
				setTextSize(valueView,mField.getValueByKey("valSize"));
			}
			valueView.setText(mField.getValue());
		}
		// pic地址需要下载图片

		ImageView iconView = (ImageView) fieldView.findViewById(iconResId);
		// The icon view is optional in the layout, and an empty URL hides it.
		if (null!=iconView) {
			if (StringUtils.isEmpty(iconUrl)) {
				iconView.setVisibility(View.GONE);
			} else {
				iconView.setVisibility(View.VISIBLE);
				mCard.displayImage(iconUrl, iconView);
			}
		}
		View expandView = convertView.findViewById(expandResId);
		// The expand view is only ever made visible here and never hidden.
		if (null!=expandView) {
			expandView.setVisibility(View.VISIBLE);
		}
		// 需要设置可点击
		String type = mField.getType();
		// A non-empty type makes the field touchable through a tag and the listener; otherwise
		// both are cleared, so a reused view loses any earlier click target.
		if (!StringUtils.isEmpty(type)) {
			OnTouchTag tag = new OnTouchTag();
			tag.type = type;
			// For "jump", fillTagFromUnitModel sets type, url and trackUrl again to the same
			// values. It also adds scheme_url, pkg and scheme_down.
			if ("jump".equals(type)) {
				tag.url = mField.getValueByKey("url");
				tag.trackUrl = tag.url;
				fillTagFromUnitModel(mField, tag);
			}
			// The field key is stored as the tag position, so the listener can tell which field
			// was touched.
			tag.position = mField.getKey();
			fieldView.setTag(tag);
			fieldView.setOnTouchListener(listener);
		} else {
			fieldView.setTag(null);
			fieldView.setOnTouchListener(null);
		}
	}

	/**
	 * Copies the navigation keys from the model's extras into the tag, with trackUrl mirroring
	 * url.
	 */
	public void fillTagFromUnitModel(EInfoLifeCardUnitModel model, OnTouchTag tag) {
		tag.type = model.getType();
		tag.url = model.getValueByKey("url");
		tag.trackUrl = tag.url;
		tag.scheme_url = model.getValueByKey("scheme_url");
		tag.pkg = model.getValueByKey("pkg");
		tag.scheme_down = model.getValueByKey("scheme_down");
	}
	
	/**
	 * A parsed colour of 0 is treated as "no colour given", so the view keeps its current colour.
	 */
	protected void setTextColor(TextView tv, String value) {
		if (tv != null) {
			int color = ColorUtil.getColor(value);
			if (color != 0) {
				tv.setTextColor(color);
			}
		}
	}
	
	private void setTextSize(TextView tv,String value){
		// The value is read as an integer dp size and turned into pixels, then set in pixel units;
		// a result of zero or less leaves the size unchanged.
		if (StringUtil.isNumeric(value) && !StringUtils.isEmpty(value)) {
			int dp = Integer.parseInt(value);
            dp = Utils.convertDpToPixelInt(mContext, dp);
            if (dp > 0) {
                tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, dp);
            }
		}
	}
}
