/*
 * Renders a tip field that fills nine expand-area slots and draws a star rating from the field's
 * value. getView builds the view through the base class, then applyTo runs the base binding
 * followed by parseExpandArea. That method hands mExpandFields to the base overload and then, when
 * the root is a LinearLayout, turns the value into full and half star images on views with ids
 * star_0 onward. Any exception during binding makes getView return null instead of a partly bound
 * view.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class TipPrimaryXZField extends TipPrimaryBaseField {
	final public static String TAG = TipPrimaryXZField.class.getSimpleName();

	/**
	 * Each entry pairs a key name with the view it fills and a color name; keys 1, 3, 5 and 7 use
	 * the minor color, while keys 2, 4, 6, 8 and 9 use the major one.
	 */
	private ExpandFieldKey[] mExpandFields = {
			new ExpandFieldKey("key1", R.id.key1, "tip_now_minor_color"),
			new ExpandFieldKey("key2", R.id.key2, "tip_now_major_color"),
			new ExpandFieldKey("key3", R.id.key3, "tip_now_minor_color"),
			new ExpandFieldKey("key4", R.id.key4, "tip_now_major_color"),
			new ExpandFieldKey("key5", R.id.key5, "tip_now_minor_color"),
			new ExpandFieldKey("key6", R.id.key6, "tip_now_major_color"),
			new ExpandFieldKey("key7", R.id.key7, "tip_now_minor_color"),
			new ExpandFieldKey("key8", R.id.key8, "tip_now_major_color"),
			new ExpandFieldKey("key9", R.id.key9, "tip_now_major_color") };

	/**
	 * The fieldLayout argument is neither stored nor passed on; only the first four arguments
	 * reach the base constructor.
	 */
	public TipPrimaryXZField(Context context, ListViewCard cardItem,
			EInfoUnitModel field, String location, View fieldLayout) {
		super(context, cardItem, field, location);
	}

	@Override
	public View getView() {
		View convertView = super.getView();
		try {
			applyTo(convertView);
		} catch (Exception e) {
			convertView = null;
		}

		return convertView;
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);

		parseExpandArea(convertView);
	}

	@Override
	public int getFieldLayoutId() {
		return 0;
	}

	/**
	 * 扩展区域处理：填充扩展字段，并根据字段值渲染评分
	 */
	protected void parseExpandArea(View convertView) {
		parseExpandArea(convertView, mExpandFields);
		
		// An empty value is drawn as "0", which leaves every star view untouched; roots that are
		// not a LinearLayout get no star rendering at all.
		String rate = mField.getValue();
		if (convertView instanceof LinearLayout) {
			if (StringUtils.isEmpty(rate)) {
				rate = "0";
			}
			this.parseStar(convertView, rate);
		}
		
	}
	
	/**
	 * 渲染评分：整数部分显示为满星（最多5颗），小数部分不小于0.5时再显示一颗半星
	 * @param convertView 需要渲染的convertView
	 * @param rate 需要显示的评分数字
	 */
	private void parseStar(final View convertView, final String rate) {
		
		try {
			double parentRate = Double.parseDouble(rate);
			// The integer part of the rating: "3.7" gives 3, so star_0 to star_2 become full, and
			// the 0.7 remainder makes star_3 a half star.
			double level1 = (int) Math.floor(parentRate);
			
			int i = 0;
			// The i <= 4 bound caps full stars at five (star_0 to star_4), and after the loop i
			// points at the first unfilled star, where a half star goes. A missing star view ends
			// the whole method early, leaving the later stars as the layout had them.
			for (; i < level1 && i <= 4; i ++) {
				ImageView imgView = (ImageView)convertView.findViewById(mContext.getResources().getIdentifier("star_" + i, "id",
						mContext.getPackageName()));
				if (imgView == null) {
					Log.e(TAG, "Can not find the resource ID: star_" + i);
					
					return;
				}
				imgView.setImageResource(R.drawable.ic_star);
			}
			
			double level2 = parentRate - level1; // 0~1
			
			// Exactly 0.5 counts, so "4.5" gives four full stars plus a half star on star_4.
			if (Double.compare(level2, 0.5) >= 0) {
				ImageView imgView = (ImageView)convertView.findViewById(mContext.getResources().getIdentifier("star_" + i, "id",
						mContext.getPackageName()));
				if (imgView == null) {
					Log.e(TAG, "Can not find the resource ID: star_" + i);
					
					return;
				}
				imgView.setImageResource(R.drawable.ic_halfstar);
			}
			
		} catch (Exception e) {
			// A non-numeric value such as "abc" throws NumberFormatException, which is only logged
			// here.
			Log.e(TAG, "Render Rating Star Occur Error!", e);
		}
	}
}
