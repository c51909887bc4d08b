/*
 * Turns one card unit into an inflated Android view and binds its label, value, icon and touch
 * tag. Subclasses give the layout id, and getView inflates it. applyTo is then called on that view
 * and fills whichever label, value, divider and icon ids the layout contains, styling the text
 * from keys in the unit's extra map. parseExpandArea lets subclasses bind further views described
 * by ExpandFieldKey entries. The text setters leave the view's own styling alone when a style
 * value is empty, non-numeric or parses to 0.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

public abstract class TipPrimaryBaseField {
    public static final String TAG = TipPrimaryBaseField.class.getSimpleName();
    protected Context mContext = null;
    protected ListViewCard mCard = null;
    /**
     * Built in the constructor, so the picture type used for image keys is fixed when the field is
     * created.
     */
    protected EInfoLifeCardUnitModel mField = null;
    protected View mFieldLayout = null;
    protected String mLocation = null;

    public TipPrimaryBaseField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
        mContext = context;
        mCard = card;
        // field must not be null, because the wrapper reads its extra map immediately.
        mField = new EInfoLifeCardUnitModel(field);
        mLocation = location;
    }

    /**
     * Layout resource that getView inflates; each subclass picks its own.
     */
    public abstract int getFieldLayoutId();

    public View getView() {
        try {
            View convertView = null;
            try {
                // Inflated without a parent view. On failure the error is logged and null is
                // returned.
                convertView = LayoutInflater.from(mContext).inflate(getFieldLayoutId(), null);
            } catch (Exception e) {
                Log.e(TAG, "getView", e);
            }
            return convertView;
        } finally {

        }
    }

    /**
     * 绑定数据
     *
     * @param convertView
     */
    public void applyTo(View convertView) throws Exception {

        // A unit without a label is rejected before any view is touched, so callers get an
        // exception rather than a half-filled view.
        if (isDataFailed()) {
            throw new Exception("applyTo data error.");
        }

        TextView labelView = (TextView) convertView.findViewById(R.id.label);
        if (labelView != null) {
            String label = mField.getLabel();
            Log.d(TAG, "applyTo label:" + label);
            labelView.setText(label);
            // An explicit "labColor" wins; otherwise the configured major tip colour is used.
            setTextColor(labelView, mField.getValueByKey("labColor"), ColorConfig.getColor("tip_now_major_color"));
            setTextSize(labelView, mField.getValueByKey("labSize"));
            // Any non-empty "labLine" or "labItalic" value turns the effect on, even "0". Only an
            // empty or missing key leaves it off.
            setShowLine(labelView, StringUtils.isEmpty(mField.getValueByKey("labLine")) ? false : true);
            setItalic(labelView, StringUtils.isEmpty(mField.getValueByKey("labItalic")) ? false : true);
        }

        TextView valueView = (TextView) convertView.findViewById(R.id.value);
        if (valueView != null) {
            String value = mField.getValue();
            Log.d(TAG, "applyTo value:" + value);
            // An empty value hides both the value view and the divider, so the label stands alone.
            if (StringUtils.isEmpty(value)) {
                valueView.setVisibility(View.GONE);
                View dividingView = convertView.findViewById(R.id.label_value_dividing);
                if (dividingView != null) {
                    dividingView.setVisibility(View.GONE);
                }
            } else {
                valueView.setText(value);
                setTextColor(valueView, mField.getValueByKey("valColor"), ColorConfig.getColor("tip_now_minor_color"));
                setTextSize(valueView, mField.getValueByKey("valSize"));
                setShowLine(valueView, StringUtils.isEmpty(mField.getValueByKey("valLine")) ? false : true);
                setItalic(valueView, StringUtils.isEmpty(mField.getValueByKey("valItalic")) ? false : true);
            }
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        if (iconView != null) {
            String iconUrl = mField.getIcon();
            Log.d(TAG, "applyTo iconUrl:" + mField.getIcon());
            if (StringUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                // Clears the view to a transparent drawable first, so no earlier drawable stays
                // visible while mCard.displayImage handles the URL.
                iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                mCard.displayImage(iconUrl, iconView);
            }
        }

        String type = mField.getType();
        // No tag is set when the type is empty. Only "jump" and "jumpAlipay" get link data, and
        // every typed tag records the unit key as its position.
        if (!StringUtils.isEmpty(type)) {
            OnTouchTag tag = new OnTouchTag();
            tag.type = type;
            if ("jump".equals(type) || "jumpAlipay".equals(type)) {
                fillTagFromUnitModel(mField, tag);
            }
            tag.position = mField.getKey();
            convertView.setTag(tag);
        }
    }

    /**
     * 根据UintModel填充tag
     *
     * @param tag
     */
    public void fillTagFromUnitModel(EInfoLifeCardUnitModel unitModel, OnTouchTag tag) {
        // Sets the type again to the value applyTo already set. trackUrl copies "url", and any
        // missing key leaves its tag field null.
        tag.type = unitModel.getType();
        tag.url = unitModel.getValueByKey("url");
        tag.trackUrl = tag.url;
        tag.scheme_url = unitModel.getValueByKey("scheme_url");
        tag.pkg = unitModel.getValueByKey("pkg");
        tag.scheme_down = unitModel.getValueByKey("scheme_down");
    }

    /**
     * 需要有文本显示 才需要有label
     */
    private boolean isDataFailed() {
        boolean failed = StringUtils.isEmpty(mField.getLabel());
        Log.d(TAG, "isDataFailed failed:" + failed);
        return failed;
    }

    /**
     * For each ExpandFieldKey, the view with its resId is looked up, and absent views are skipped.
     * Image views load getPicUrl(key), so the picture-type variant is preferred. Text views read
     * the plain key and are hidden when it is empty; otherwise they are styled from the derived
     * keys, with textDefColor used as a ColorConfig name.
     */
    protected void parseExpandArea(View convertView, ExpandFieldKey[] expandFieldKeys) {

        if (expandFieldKeys != null) {
            for (int i = 0; i < expandFieldKeys.length; i++) {
                View view = convertView.findViewById(expandFieldKeys[i].resId);
                if (view != null) {
                    String text;

                    if (view instanceof ImageView) {
                        text = mField.getPicUrl(expandFieldKeys[i].key);
                        if (StringUtils.isEmpty(text)) {
                            ((ImageView) view).setVisibility(View.GONE);
                        } else {
                            ((ImageView) view).setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            mCard.displayImage(text, (ImageView) view);
                        }
                    } else if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        text = mField.getValueByKey(expandFieldKeys[i].key);
                        if (StringUtils.isEmpty(text)) {
                            tv.setVisibility(View.GONE);
                        } else {
                            tv.setVisibility(View.VISIBLE);
                            setTextSize(tv, mField.getValueByKey(expandFieldKeys[i].textSize));
                            setTextColor(tv, mField.getValueByKey(expandFieldKeys[i].textColor),
                                    ColorConfig.getColor(expandFieldKeys[i].textDefColor));
                            setTextBgColor(tv, mField.getValueByKey(expandFieldKeys[i].textBgColor));
                            setShowLine(tv, StringUtils.isEmpty(mField.getValueByKey(expandFieldKeys[i].showLine)) ? false
                                    : true);
                            setItalic(tv, StringUtils.isEmpty(mField.getValueByKey(expandFieldKeys[i].italic)) ? false
                                    : true);
                            tv.setText(text);
                        }
                    }
                }
            }
        }
    }

    protected void setTextColor(TextView tv, String color, String defColor) {
        if (tv != null) {
            int intColor;
            // A non-empty colour string is parsed; otherwise defColor is used, and an empty
            // default changes nothing. A parsed value of 0 is also skipped, so the current colour
            // stays.
            if (!StringUtils.isEmpty(color)) {
                intColor = ColorUtil.getColor(color);
            } else {
                if (StringUtils.isEmpty(defColor)) {
                    return;
                }
                intColor = ColorUtil.getColor(defColor);
            }
            if (intColor != 0) {
                tv.setTextColor(intColor);
            }
        }
    }

    protected void setTextSize(TextView tv, String textSize) {
        if (tv != null) {
            // The size is read as whole dp, so "14" becomes 14 and is converted to pixels before
            // being set in px units. Non-numeric text or values below 1 leave the size unchanged.
            if (!StringUtils.isEmpty(textSize) && StringUtil.isNumeric(textSize)) {
                int size = TimeUtil.valueOfInt(textSize);
                if (size >= 1) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.convertDpToPixelInt(mContext, size));
                }
            }
        }
    }

    protected void setTextBgColor(TextView tv, String bgColor) {
        if (tv != null) {
            // Parsed without an emptiness check; a result of 0 leaves the background as it is.
            int intColor = ColorUtil.getColor(bgColor);
            if (intColor != 0) {
                tv.setBackgroundColor(intColor);
            }
        }
    }

    protected void setShowLine(TextView tv, boolean show) {
        if (show) {
            // setFlags replaces every paint flag, so anti-aliasing is switched back on next.
            // Passing false never clears the strike-through.
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv.getPaint().setAntiAlias(true);
        }
    }

    protected void setItalic(TextView tv, boolean italic) {
        if (italic) {
            // A skew of -0.12 slants the glyphs to imitate italics. Passing false never removes an
            // earlier skew.
            tv.getPaint().setTextSkewX(-0.12f);
        }
    }
}
