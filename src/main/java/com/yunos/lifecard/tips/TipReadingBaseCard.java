/*
 * Renders a card from the first primary field of the pass template's voucher info: the label, an
 * optional value with its divider, an optional icon, a touch tag on the body, and any extra views
 * listed in mFields, followed by the title. Each text view takes its colour, size, strike-through
 * and skew from keyed entries on the field model, with configured colours as the fallback. When
 * mPassTpl is null after the base applyTo, nothing is parsed. Read state lives in mIsRead.
 * setIsRead greys the text under a view, and it notifies the listener only when that state flips.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tips.field.ExpandFieldKey;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TipReadingBaseCard extends TipBase {

	public final String TAG = TipReadingBaseCard.class.getSimpleName();

	public TipReadingBaseCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_reading1_big;
	}

	@Override
	public void doItemMoreClick() {
	}
	
	/**
	 * Extra views bound on every parse, each looked up by resId. An ImageView gets the picture URL
	 * stored under key, and a TextView gets the value and its styling keys. Empty by default, so
	 * only the label, value and icon are bound.
	 */
	public List<ExpandFieldKey> mFields = new ArrayList<ExpandFieldKey>();

	@SuppressWarnings("unchecked")
	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
		if (mPassTpl != null) {
			parseData(convertView, mPassTpl.getEvoucherInfo());
		}
	}
	
	/**
	 * Starts false, so the first setIsRead(true) fires the listener and a first setIsRead(false)
	 * does not.
	 */
	private boolean mIsRead = false;
	
	private void parseData(View convertView, EVoucherInfoModel evoucherInfo)
			throws Exception {
		if (convertView == null) {
			return;
		}

		EInfoModel einfo = evoucherInfo.getEinfo();
		List<EInfoUnitModel> pFields = einfo.getPrimaryFields();
		// Returning here also skips parseTitle, so a card with no primary fields keeps whatever
		// title its view already had.
		if (pFields == null || pFields.size() == 0) {
			return;
		}
		// Only the first primary field is read; any further entries are ignored.
		EInfoLifeCardUnitModel model = new EInfoLifeCardUnitModel(pFields.get(0));
		
		TextView labelView = (TextView) convertView.findViewById(R.id.label);
		if (labelView != null) {
			String label = model.getLabel();
			Log.d(TAG, "parseData label:" + label);
			labelView.setText(label);
			
			setTextColor(labelView, model.getValueByKey("labColor"), ColorConfig.getColor("tip_now_major_color"));
			setTextSize(labelView, model.getValueByKey("labSize"));
			setShowLine(labelView, !StringUtils.isEmpty(model.getValueByKey("labLine")));
			setItalic(labelView, !StringUtils.isEmpty(model.getValueByKey("labItalic")));
		}
		
		TextView valueView = (TextView) convertView.findViewById(R.id.value);
		if (valueView != null) {
			String value = model.getValue();
			Log.d(TAG, "parseData value:" + value);
			// An empty value hides both the value and its divider, so the label stands alone. The
			// else branch shows them again because a reused view may have hidden them.
			if (StringUtils.isEmpty(value)) {
				valueView.setVisibility(View.GONE);
				View dividingView = convertView.findViewById(R.id.label_value_dividing); 
				if (dividingView != null) {
					dividingView.setVisibility(View.GONE);
				}
			} else {
				valueView.setVisibility(View.VISIBLE);
				View dividingView = convertView.findViewById(R.id.label_value_dividing);
				if (dividingView != null) {
					dividingView.setVisibility(View.VISIBLE);
				}
				valueView.setText(value);
				
				// Styling is applied only when there is a value to show; hidden value views keep
				// their earlier paint settings.
				setTextColor(valueView, model.getValueByKey("valColor"), ColorConfig.getColor("tip_now_minor_color"));
				setTextSize(valueView, model.getValueByKey("valSize"));
				setShowLine(valueView, !StringUtils.isEmpty(model.getValueByKey("valLine")));
				setItalic(valueView, !StringUtils.isEmpty(model.getValueByKey("valItalic")));
			}
		}
		
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		if (iconView != null) {
			String iconUrl = model.getIcon();
			Log.d(TAG, "parseData iconUrl:" + model.getIcon());
			if (StringUtils.isEmpty(iconUrl)) {
				iconView.setVisibility(View.GONE);
			} else {
				iconView.setVisibility(View.VISIBLE);
				// The old drawable is cleared before displayImage runs, so a reused view does not
				// show the previous icon while the new one loads.
				iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				displayImage(iconUrl, iconView);
			}
		}
		
		String type = model.getType();
		View bodyView = convertView.findViewById(R.id.body);
		// A touch tag is only set when the field has a type; otherwise a reused view's old tag is
		// cleared. Only "jump" copies extra data from the model into the tag.
		if (!StringUtils.isEmpty(type) && bodyView != null) {
			OnTouchTag tag = new OnTouchTag();
			tag.type = type;
			
			if ("jump".equals(type)) {
				fillTagFromUnitModel(model, tag);
			}
			
			tag.position = model.getKey();
			
			bodyView.setTag(tag);
			
			bodyView.setOnTouchListener(this);
		} else if (bodyView != null) {
			bodyView.setTag(null);
			bodyView.setOnTouchListener(null);
		}
		
		// A view that is missing or is neither an ImageView nor a TextView fails both instanceof
		// checks and is left untouched.
		for (ExpandFieldKey fieldKey : mFields) {
			View view = convertView.findViewById(fieldKey.resId);
			if (view instanceof ImageView) {
				String value = model.getPicUrl(fieldKey.key);
				if (StringUtils.isEmpty(value)) {
					((ImageView)view).setVisibility(View.GONE);
				} else {
					((ImageView)view).setVisibility(View.VISIBLE);
					((ImageView)view).setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					displayImage(value, (ImageView) view);
				}
				
				continue;
			}
			
			if (view instanceof TextView) {
				TextView tv = (TextView)view;
				
				String value = model.getValueByKey(fieldKey.key);
				if (StringUtils.isEmpty(value)) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.VISIBLE);
					
					// The other fieldKey members name further model keys that hold the size,
					// colour, background, strike and italic settings for this view.
					setTextSize(tv, model.getValueByKey(fieldKey.textSize));
					setTextColor(tv, model.getValueByKey(fieldKey.textColor), ColorConfig.getColor(fieldKey.textDefColor));
					setTextBgColor(tv, model.getValueByKey(fieldKey.textBgColor));
					setShowLine(tv, !StringUtils.isEmpty(model.getValueByKey(fieldKey.showLine)));
					setItalic(tv, !StringUtils.isEmpty(model.getValueByKey(fieldKey.italic)));
					
					tv.setText(value);
				}
				
				continue;
			}
		}
		
		Log.d(TAG, "parseData evoucherInfo:" + evoucherInfo);
		parseTitle(convertView, evoucherInfo, null);
	}
	
	/**
	 * A parsed colour of 0 counts as "no colour", and the default key is used instead. This means
	 * a fully transparent value such as #00000000 falls back to the default.
	 */
	protected void setTextColor(TextView tv, String value, String defValue) {
		if (tv != null) {
			int color = ColorUtil.getColor(value);
			if (color == 0) {
				color = ColorUtil.getColor(defValue);
			}
			
			tv.setTextColor(color);
		}
	}

	@Override
	protected void setTextSize(TextView tv, String value) {
		// The value is read as dp and applied in pixels after conversion. For example, "14"
		// becomes 14 dp converted by Utils. Values that are "0", negative or non-numeric leave the
		// current size.
		if (tv != null && !StringUtils.isEmpty(value) && StringUtil.isNumeric(value)) {
			int dp = TimeUtil.valueOfInt(value);
			if (dp >= 1) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.convertDpToPixelInt(mContext, dp));
			}
		}
	}
	
	/**
	 * Only a non-zero colour is applied, so a reused view keeps its previous background when the
	 * key is absent.
	 */
	protected void setTextBgColor(TextView tv, String value) {
		if (tv != null) {
			int color = ColorUtil.getColor(value);
			if (color != 0) {
				tv.setBackgroundColor(color);
			}
		}
	}
	
	/**
	 * setFlags replaces the whole flag set with strike-through only, which is why anti-aliasing is
	 * enabled again right after. Passing false clears strike-through.
	 */
	protected void setShowLine(TextView tv, boolean show) {
		if (show) {
			TextPaint tp= tv.getPaint(); 
			tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			tp.setAntiAlias(true);
		} else {
			// This clears only the strike-through bit and leaves the other paint flags as they
			// are.
			tv.getPaint().setStrikeThruText(false);
		}
	}
	
	protected void setItalic(TextView tv, boolean needItalic) {
		if (needItalic) {
			// A negative horizontal skew slants the glyphs to imitate italic without changing the
			// typeface; 0 restores upright text.
			tv.getPaint().setTextSkewX(-0.12f);
		} else {
			tv.getPaint().setTextSkewX(0f);
		}
	}
	
	@Override
	public void onExistApp() {
		super.onExistApp();
	}
	
	public interface ReadingCardListenter {
		
		void onReadChanged(LifeMsgModel tip, boolean isRead);
	}
	
	private ReadingCardListenter mListener;
	
	public void setReadingCardListenter(ReadingCardListenter l) {
		mListener = l;
	}
	
	@Override
	public void setIsRead(boolean isRead, View v) {
		// Greying runs on every true call, even when the card is already read, so a rebound view
		// turns grey again. A false call does not restore the colours.
		if (isRead) {
			changeTextColor(v);
		}
		
		if (mIsRead != isRead) {
			mIsRead = isRead;
			// The model stores read status as 1 or 0, and it is updated only on an actual change,
			// before the listener hears of it.
			getMsgModel().setReadStatus(mIsRead ? 1 : 0);
			if (mListener != null) {
				mListener.onReadChanged(tip, isRead);
			}
		}
	}
	
	/**
	 * Walks the view tree recursively and sets every TextView descendant, including subclasses
	 * such as Button, to Color.GRAY.
	 */
	private void changeTextColor(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup p = (ViewGroup) v;
			for (int i = 0; i < p.getChildCount(); i++) {
				changeTextColor(p.getChildAt(i));
			}
		} else if (v instanceof TextView) {
			((TextView) v).setTextColor(Color.GRAY);
		}
	}
}
