/*
 * Renders the tip layout that has a styled label, a touch tag and two optional icons. getView
 * takes the base view and fills it through applyTo. applyTo styles the label from extra keys, then
 * sets a tag for typed fields, then shows or hides icon and icon2 depending on whether each has a
 * URL. Unlike the sibling classes, getView does not catch exceptions.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class TipPrimaryTPLNField extends TipPrimaryBaseField {

	public static final String TAG = TipPrimaryTPLNField.class.getSimpleName();

	public TipPrimaryTPLNField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
		super(context, card, field, location);
	}

	@Override
	public View getView() {
		View convertView = super.getView();
		applyTo(convertView);
		return convertView;
	}

	@Override
	public int getFieldLayoutId() {
		return R.layout.tip_n_primary_field;
	}

	@Override
	public void applyTo(View convertView) {
		View view =  convertView.findViewById(R.id.label);
	      Log.d(TAG, "applyTo label:" + mField.getLabel());
	        // The instanceof test also covers a missing view, so a layout without a label simply
	        // gets no label styling.
	        if (view instanceof TextView) {
	            TextView tv = (TextView) view;
	            tv.setText(mField.getLabel());
		 // The third argument is the fallback colour, taken from the ColorConfig entry for the
		 // tip's major colour.
		 setTextColor(tv, mField.getValueByKey("labColor"), ColorConfig.getColor("tip_now_major_color"));
	            setTextSize(tv, mField.getValueByKey("labSize"));
	            // Any non-empty labLine or labItalic string turns the style on, because the
	            // content is never parsed; even "0" enables it.
	            setShowLine(tv,!StringUtils.isEmpty( mField.getValueByKey("labLine")));
                setItalic(tv,!StringUtils.isEmpty( mField.getValueByKey("labItalic")));
	        
	        }
		
		String type = mField.getType();
		// Only the tag is set here, with no listener and no else branch, so an empty type leaves
		// whatever tag the view already had.
		if (!StringUtils.isEmpty(type)) {
			OnTouchTag tag = new OnTouchTag();
			tag.type = type;
			if ("jump".equals(type)) {
				fillTagFromUnitModel(mField, tag);
				// For jump fields getMore() must be non-null and its menu_group entry must be a
				// String, otherwise this line throws.
				tag.menuGroup = (String) mField.getMore().get("menu_group");

			}
			tag.position = mField.getKey();
			convertView.setTag(tag);
		}

		String iconUrl ;
		view = convertView.findViewById(R.id.icon);
		 if (view instanceof ImageView) {
			iconUrl = mField.getIcon();
			if (StringUtils.isEmpty(iconUrl)) {
				view.setVisibility(View.GONE);
			}
			else {
				view.setVisibility(View.VISIBLE);
				mCard.displayImage(iconUrl, (ImageView) view);
			}
		 }
		 
		  view = convertView.findViewById(R.id.icon2);
		 if (view instanceof ImageView) {
			// The second icon comes from the picture URL keyed icon2, while the first icon comes
			// from getIcon().
			iconUrl = mField.getPicUrl("icon2");
			if (StringUtils.isEmpty(iconUrl)) {
				view.setVisibility(View.GONE);
			}
			else {
				view.setVisibility(View.VISIBLE);
				mCard.displayImage(iconUrl, (ImageView) view);
			}
		 }

	}

	@Override
	public void fillTagFromUnitModel(EInfoLifeCardUnitModel model, OnTouchTag tag) {
		tag.type = model.getType();
		tag.url = model.getValueByKey("url");
		tag.trackUrl = tag.url;
		tag.scheme_url = model.getValueByKey("scheme_url");
		tag.pkg = model.getValueByKey("pkg");
		tag.scheme_down = model.getValueByKey("scheme_down");
	}

}
