/*
 * Renders the tip layout that has a star rating and four expand keys. getView calls applyTo, which
 * runs the shared binding, then fills the expand keys, then draws stars from key1. Stars are found
 * by the names star_0 onward, with a full star for each whole unit of the rate (up to five) and a
 * half star for a fraction of 0.5 or more. An exception thrown by applyTo gives a null view, while
 * rating errors are logged inside parseStar.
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

public class TipPrimaryTPLPField extends TipPrimaryBaseField {

	public static final String TAG = TipPrimaryTPLPField.class.getSimpleName();
	
	/**
	 * Text keys key2 to key5, two of them with the minor ColorConfig colour; key1 is kept for the
	 * rating.
	 */
	private ExpandFieldKey[] mExpandFields = {
			new ExpandFieldKey("key2", R.id.key2, "tip_now_minor_color"),
		    new ExpandFieldKey("key3", R.id.key3, "tip_now_minor_color"),
			new ExpandFieldKey("key4", R.id.key4, null),
            new ExpandFieldKey("key5", R.id.key5, null),
	};
	
	private ExpandFieldKey[] mStarFields = {
	         new ExpandFieldKey("key1", R.id.key1, null),
    };
	
	public TipPrimaryTPLPField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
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
        // The shared binding runs before the expand area, so the expand keys and stars are applied
        // on top of it.
        super.applyTo(convertView);
        parseExpandArea(convertView);
    }
	
	protected void parseExpandArea(View convertView) {
	    parseExpandArea(convertView, mExpandFields);
        for(int i=0; i<mStarFields.length; i++) {
            View view = convertView.findViewById(mStarFields[i].resId);
            String value = mField.getValueByKey(mStarFields[i].key);
            // Stars are drawn only into a LinearLayout target; a missing or empty key1 becomes
            // "0", which draws nothing.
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
            double dbRate = Double.parseDouble(rate);
            // floor is used so that the fraction below is never negative for positive rates. For
            // example, 4.7 gives intPart 4 and a fraction of about 0.7.
            double intPart = (int) Math.floor(dbRate);//取整数部分
            ImageView imgView;
            int i=0;
            // The i<=4 cap limits full stars to star_0 through star_4. For example, rate 4.7 fills
            // star_0 to star_3 and leaves i at 4.
            for(; i<intPart && i<=4; i++) {
                // The id is looked up by the name "star_" + i in the app package; a missing view
                // stops the drawing after a log entry.
                imgView = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("star_" + i, "id", mContext.getPackageName()));
                if(imgView == null) {
                    Log.e(TAG, "Can not find the resource ID: star_" + i);
                    return ;
                }
                imgView.setImageResource(R.drawable.ic_star);
            }

            double decimalPart = dbRate - intPart;//截取小数部分
            // Continuing with 4.7, the fraction is 0.5 or more, so star_4 gets the half-star
            // drawable.
            if(Double.compare(decimalPart,0.5) >= 0) {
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
		return R.layout.tip_p_primary_field;
	}
}
