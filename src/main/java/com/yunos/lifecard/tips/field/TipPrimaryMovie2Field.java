/*
 * Renders a movie field with a rating row: getView takes the base class's view and runs applyTo on
 * it, which fills label and value with styling from keyed entries, toggles the divider with the
 * value, loads a sized icon, draws stars from the value and attaches a touch tag. The value string
 * is both the shown text and the rating, read as a ten-point score. Errors in applyTo are logged
 * in getView, and the view is returned as the base built it.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

/**
 * 电影卡的图标类型样式文件
 */
public class TipPrimaryMovie2Field extends TipPrimaryBaseField {
    public final static String TAG = TipPrimaryMovie2Field.class.getSimpleName();

    public TipPrimaryMovie2Field(Context context, ListViewCard card, EInfoUnitModel field, String location) {
        super(context, card, field, location);
    }

    @Override
    public View getView() {
        // If the base returns null, applyTo throws and the null is returned after logging.
        View retView = super.getView();
        try {
            applyTo(retView);
        } catch (Exception e) {
            Log.e(TAG, "getView", e);
        }

        return retView;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        // Throwing instead of returning lets getView log a missing view.
        if (convertView == null) {
            throw new Exception("convertView is null");
        }

        // label
        TextView labelView = (TextView) convertView.findViewById(R.id.label);
        if (labelView != null) {
            String label = mField.getLabel();
            Log.d(TAG, "applyTo label:" + label);
            labelView.setText(label);
            setTextColor(labelView, mField.getValueByKey("labColor"),
                    ColorConfig.getColor("tip_now_major_color"));
            setTextSize(labelView, mField.getValueByKey("labSize"));
            // Any non-empty labLine value enables the line effect, as labItalic does for italic.
            setShowLine(labelView, !StringUtils.isEmpty(mField.getValueByKey("labLine")));
            setItalic(labelView, !StringUtils.isEmpty(mField.getValueByKey("labItalic")));
        }

        // value
        TextView valueView = (TextView) convertView.findViewById(R.id.value);
        if (valueView != null) {
            String value = mField.getValue();
            Log.d(TAG, "applyTo value:" + value);
            // The divider hides and shows together with the value, and the visible branch restores
            // both, so a view reused after an empty value recovers.
            if (StringUtils.isEmpty(value)) {
                valueView.setVisibility(View.GONE);
                View dividing = convertView.findViewById(R.id.label_value_dividing);
                if (dividing != null) {
                    dividing.setVisibility(View.GONE);
                }
            } else {
                valueView.setVisibility(View.VISIBLE);
                View dividing = convertView.findViewById(R.id.label_value_dividing);
                if (dividing != null) {
                    dividing.setVisibility(View.VISIBLE);
                }
                valueView.setText(value);
                setTextColor(valueView, mField.getValueByKey("valColor"),
                        ColorConfig.getColor("tip_now_minor_color"));
                setTextSize(valueView, mField.getValueByKey("valSize"));
                setShowLine(valueView, !StringUtils.isEmpty(mField.getValueByKey("valLine")));
                setItalic(valueView, !StringUtils.isEmpty(mField.getValueByKey("valItalic")));
            }
        }

        // icon
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        if (iconView != null) {
            String iconUrl = mField.getIcon();
            Log.d(TAG, "applyTo iconUrl:" + mField.getIcon());
            if (StringUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                // A transparent drawable replaces any earlier image, so a reused view shows
                // nothing until the new icon arrives.
                Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
                iconView.setImageDrawable(drawable);
                int width = mContext.getResources().getDimensionPixelOffset(R.dimen.tip_now_movie2_p_icon_width);
                int height = mContext.getResources().getDimensionPixelOffset(R.dimen.tip_now_movie2_p_icon_height);
                // TipBase cards load the icon at the dimension sizes; other cards use the plain
                // load.
                if (mCard instanceof TipBase) {
                    ((TipBase)mCard).displayImage(iconUrl, width, height, iconView);
                } else {
                    mCard.displayImage(iconUrl, iconView);
                }
            }
        }

        // star
        parseStar(convertView, mField.getValue());

        // Tag
        String type = mField.getType();
        if (!StringUtils.isEmpty(type)) {
            OnTouchTag tag = new OnTouchTag();
            tag.type = type;
            if ("jump".equals(type) || "jumpAlipay".equals(type)) {
                fillTagFromUnitModel(mField, tag);
            }
            // The tag also records the field key as its position, even for non-jump types.
            tag.position = mField.getKey();

            convertView.setTag(tag);
        }
    }

    // Parse Rating Star
    private void parseStar(View convertView, String rate) {
        View starContainer = convertView.findViewById(R.id.star_container);
        if (StringUtils.isEmpty(rate)) {
            starContainer.setVisibility(View.GONE);
        } else {
            starContainer.setVisibility(View.VISIBLE);
            try {
                // A reused view keeps the stars of its last rating, so all five are emptied first.
                for (int s = 0; s <= 4; s++) {
                    ((ImageView) convertView.findViewById(mContext.getResources()
                            .getIdentifier("star_" + s, "id", mContext.getPackageName()))).setImageDrawable(null);
                }
                double dbRate = Double.parseDouble(rate);
                int star = (int)Math.floor(dbRate);
                // Integer division halves the floored rate into full stars: 7.5 floors to 7, and 7
                // / 2 gives 3.
                double percent = star / 2;
                int i = 0;
                // Fills stars 0 to percent-1, capped at five; i is kept so a half star lands in
                // the next slot. A rate of 10 gives percent 5 and fills all five.
                for (i = 0; i < percent && i <= 4; i++) {
                    ImageView star_id = (ImageView) convertView.findViewById(mContext.getResources()
                            .getIdentifier("star_" + i, "id", mContext.getPackageName()));
                    // A missing star id stops drawing, leaving the later stars cleared.
                    if (star_id == null) {
                        Log.e(TAG, "Can not find the resource ID: star_" + i);
                        return;
                    }
                    star_id.setImageResource(R.drawable.ic_star);
                }
                // the rate is on a ten-point scale, each star counts for two points
                if (Double.compare(dbRate / 2 - percent, 0.5) >= 0) {
                    ImageView star_id = (ImageView) convertView.findViewById(mContext.getResources()
                            .getIdentifier("star_" + i, "id", mContext.getPackageName()));
                    if (star_id == null) {
                        Log.e(TAG, "Can not find the resource ID: star_" + i);
                        return;
                    }
                    star_id.setImageResource(R.drawable.ic_halfstar);
                }
            } catch (Exception e) {
                // A non-numeric rate fails in parseDouble and ends here after all stars were
                // cleared, so the row shows but is empty.
                Log.e(TAG, "Render Rating Star Occur Error!", e);
            }

        }
    }

    @Override
    public int getFieldLayoutId() {
        // The movie2 layout supplies the label, value, icon, divider, star_container and star_0 to
        // star_4 ids looked up above.
        return R.layout.tip_primary_movie2_field;
    }

}
