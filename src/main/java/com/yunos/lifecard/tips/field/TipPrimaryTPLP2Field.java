/*
 * Renders the tip layout that has a star rating and five expand keys. getView calls applyTo, which
 * runs the shared binding, then fills the expand keys, then draws stars from key1. Star views are
 * looked up by the names star_0, star_1 and so on, and the rate string decides how many get a full
 * star and whether the next one gets a half star. An exception thrown by applyTo yields a null
 * view; rating errors are caught inside parseStar.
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

public class TipPrimaryTPLP2Field extends TipPrimaryBaseField {

	public static final String TAG = TipPrimaryTPLP2Field.class.getSimpleName();
	
	/**
	 * Text keys key2 to key6; key1 is left out because it carries the rating and is handled by
	 * mStarFields.
	 */
	private ExpandFieldKey[] mExpandFields = {
			new ExpandFieldKey("key2", R.id.key2, "tip_now_minor_color"),
		    new ExpandFieldKey("key3", R.id.key3, "tip_now_minor_color"),
			new ExpandFieldKey("key4", R.id.key4, null),
            new ExpandFieldKey("key5", R.id.key5, null),
            new ExpandFieldKey("key6", R.id.key6, "tip_now_minor_color")
	};
	
	private ExpandFieldKey[] mStarFields = {
	         new ExpandFieldKey("key1", R.id.key1, null),
    };
	
	public TipPrimaryTPLP2Field(Context context, ListViewCard card, EInfoUnitModel field, String location) {
		super(context, card, field, location);
	}
	
	@Override
	public View getView() {
		View convertView = super.getView();
		try {
			applyTo(convertView);	
		} catch (Exception e) {
			Log.e(TAG, "getView", e);
			convertView = null;
		}
		return convertView;
	}
	
	@Override
    public void applyTo(View convertView) throws Exception {
        // The base binding must run first; the expand keys and stars are then drawn over the view
        // it prepared.
        super.applyTo(convertView);
        parseExpandArea(convertView);
    }
	
	protected void parseExpandArea(View convertView) {
	    parseExpandArea(convertView, mExpandFields);
        for(int i=0; i<mStarFields.length; i++) {
            View view = convertView.findViewById(mStarFields[i].resId);
            String value = mField.getValueByKey(mStarFields[i].key);
            // A rating is drawn only when the target is a LinearLayout; an empty rating is treated
            // as "0", which draws no stars.
            if(view instanceof LinearLayout) {
                if (StringUtils.isEmpty(value)) {
                    value = "0";
                }
                parseStar(view, value);
            }
        }
	}
	
	/**
	 * 解析评星
	 * @param convertView
	 * @param rate
	 */
	private void parseStar(View convertView, String rate) {
        try {
            // A non-numeric rate throws NumberFormatException, which the catch below logs, leaving
            // the stars unchanged.
            double dbRate = Double.parseDouble(rate);
            double intPart = (int) Math.floor(dbRate);//取整数部分
            ImageView imgView;
            int i=0;
            // Full stars fill star_0 up to star_(intPart-1), capped at five. For example, rate 3.5
            // fills star_0 to star_2 and ends with i = 3, and rate 8 fills star_0 to star_4.
            for(; i<intPart && i<=4; i++) {
                // Star ids are resolved by name at run time, so the layout must declare views
                // named star_0 onward.
                imgView = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("star_" + i, "id", mContext.getPackageName()));
                if(imgView == null) {
                    Log.e(TAG, "Can not find the resource ID: star_" + i);
                    return ;
                }
                imgView.setImageResource(R.drawable.ic_star);
            }

            double decimalPart = dbRate - intPart;//截取小数部分
            // A fraction of at least 0.5 sets a half star at index i. For example, 3.5 puts a half
            // star on star_3, while 3.4 draws none.
            if(Double.compare(decimalPart,0.5) >= 0) {
                // With 5.5 the loop ends at i = 5, so this lookup asks for star_5, and if that
                // view is missing the method logs and returns.
                imgView = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("star_" + i, "id", mContext.getPackageName()));
                if(imgView == null) {
                    Log.e(TAG, "Can not find the resource ID: star_" + i);
                    return ;
                }
                imgView.setImageResource(R.drawable.ic_halfstar);
            }

        } catch(Exception e) {
            Log.e(TAG, "Render Rating Star Occur Error!", e);
        }

	}
	
	@Override
	public int getFieldLayoutId() {
		return R.layout.tip_p2_primary_field;
	}
}
