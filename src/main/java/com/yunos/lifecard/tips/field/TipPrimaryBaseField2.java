/*
 * Same field binding as TipPrimaryBaseField, but for a TipBase card, with label, value and
 * expandable text parsed through Html.fromHtml using the screen density. getView inflates the
 * subclass layout, and applyTo then binds it. applyTo caches the parsed label and value on the
 * instance and registers the card itself as the touch listener for typed views. Colour fallback
 * differs: a colour that parses to 0 falls back to the default, and the result is applied with no
 * zero check.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.tag.html.Html;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

public abstract class TipPrimaryBaseField2 {
    public static final String TAG = TipPrimaryBaseField2.class.getSimpleName();
    protected Context mContext = null;
    protected TipBase mCard = null;
    protected EInfoLifeCardUnitModel mField = null;
    protected View mFieldLayout = null;
    protected String mLocation = null;
    /**
     * Parsed label and value. They are built on the first applyTo and reused on later calls,
     * because mField is set once in the constructor.
     */
    protected Spanned mSpanned;
    protected Spanned mSpannedValue;

    /**
     * field must not be null, because the wrapper reads its extra map immediately.
     */
    public TipPrimaryBaseField2(Context context, TipBase card, EInfoUnitModel field, String location) {
        mContext = context;
        mCard = card;
        mField = new EInfoLifeCardUnitModel(field);
        mLocation = location;
    }

    public abstract int getFieldLayoutId();

    public View getView() {
        try {
            View convertView = null;
            try {
                // Inflated without a parent view. A failure is logged and null is returned, so
                // callers must check before calling applyTo.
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

        // A unit with an empty label throws here, before any view is bound.
        if (isDataFailed()) {
            throw new Exception("applyTo data error.");
        }

        TextView labelView = (TextView) convertView.findViewById(R.id.label);
        if (labelView != null) {
            String label = mField.getLabel();
            Log.d(TAG, "applyTo label:" + label);
            if (!StringUtils.isEmpty(label)) {
                if (mSpanned == null) {
                    // Parsed only once. Later applyTo calls, even on another view, reuse mSpanned.
                    mSpanned = Html.fromHtml(mContext.getResources().getDisplayMetrics().density, label);
                }
                labelView.setText(mSpanned);
                // "labColor" overrides the major tip colour, and non-empty "labLine" or
                // "labItalic" values switch those effects on.
                setTextColor(labelView, mField.getValueByKey("labColor"), ColorConfig.getColor("tip_now_major_color"));
                setTextSize(labelView, mField.getValueByKey("labSize"));
                setShowLine(labelView, StringUtils.isEmpty(mField.getValueByKey("labLine")) ? false : true);
                setItalic(labelView, StringUtils.isEmpty(mField.getValueByKey("labItalic")) ? false : true);
            }
        }

        TextView valueView = (TextView) convertView.findViewById(R.id.value);
        if (valueView != null) {
            String value = mField.getValue();
            Log.d(TAG, "applyTo value:" + value);
            // An empty value hides both the value view and the divider.
            if (StringUtils.isEmpty(value)) {
                valueView.setVisibility(View.GONE);
                View dividingView = convertView.findViewById(R.id.label_value_dividing);
                if (dividingView != null) {
                    dividingView.setVisibility(View.GONE);
                }
            } else {
                if (mSpannedValue == null) {
                    // Cached the same way as the label, so the value HTML is parsed once per
                    // instance.
                    mSpannedValue = Html.fromHtml(mContext.getResources().getDisplayMetrics().density, value);
                }
                valueView.setText(mSpannedValue);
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
                iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                // mCard is the TipBase passed in, which supplies displayImage here.
                mCard.displayImage(iconUrl, iconView);
            }
        }

        String type = mField.getType();
        if (!StringUtils.isEmpty(type)) {
            OnTouchTag tag = new OnTouchTag();
            tag.type = type;
            // Only "jump" and "jumpAlipay" tags receive link data; any other non-empty type gets
            // just its type and position.
            if ("jump".equals(type) || "jumpAlipay".equals(type)) {
                fillTagFromUnitModel(mField, tag);
            }
            tag.position = mField.getKey();
            // The tag carries the bound view in its more map, and the card receives the view's
            // touches, so whatever reads the tag can reach the view.
            tag.more.put("view", convertView);
            convertView.setTag(tag);
            convertView.setOnTouchListener(mCard);
        }
    }

    /**
     * 根据UintModel填充tag
     *
     * @param tag
     */
    public void fillTagFromUnitModel(EInfoLifeCardUnitModel unitModel, OnTouchTag tag) {
        // Sets the type again; trackUrl copies "url", and any missing key leaves its field null.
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
     * Works as in TipPrimaryBaseField, but image views are made visible again when a URL exists.
     * Text is also HTML-parsed on every call rather than cached.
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
                            ((ImageView) view).setVisibility(View.VISIBLE);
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
                            tv.setText(Html.fromHtml(mContext.getResources().getDisplayMetrics().density, text));
                        }
                    }
                }
            }
        }
    }

    protected void setTextColor(TextView tv, String color, String defColor) {
        if (tv != null) {
            // The explicit colour is tried first. If it yields 0, defColor is parsed instead, and
            // whatever that gives is set on the view.
            int intColor = ColorUtil.getColor(color);
            if (intColor == 0) {
                intColor = ColorUtil.getColor(defColor);
            }
            tv.setTextColor(intColor);
        }
    }

    protected void setTextSize(TextView tv, String textSize) {
        if (tv != null) {
            // The size is read as whole dp, so "20" becomes 20 and is converted to pixels.
            // Non-numeric text or values below 1 are ignored.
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
            // A parsed value of 0 leaves the background as it is.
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
            // A skew of -0.12 slants the glyphs to imitate italics, and passing false never
            // removes it.
            tv.getPaint().setTextSkewX(-0.12f);
        }
    }
}
