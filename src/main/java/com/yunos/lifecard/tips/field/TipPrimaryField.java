/*
 * Builds one card field's view and caches it: getView inflates the layout id once, then applyTo
 * fills the label and value text with styling read from keyed entries such as labColor or valSize,
 * shows or hides the icon, and attaches a touch tag. A field whose label and value are both empty
 * yields null without inflating. Because the built view is cached, setFieldLayoutId only affects a
 * view not yet built.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class TipPrimaryField {
    public static final String TAG = TipPrimaryField.class.getSimpleName();
    private Context mContext;
    /**
     * Wraps the SDK model given to the constructor; all text, icon and styling reads go through
     * this wrapper.
     */
    private EInfoLifeCardUnitModel mField;
    private Card mCard;
    private int mLayoutId;
    /**
     * View built by the first getView call; while it is null, each call tries to build it again.
     */
    private View mFieldLayout;

    public TipPrimaryField(Context context, Card card,
                           EInfoUnitModel field, int layoutId) {
        this.mContext = context;
        this.mCard = card;
        this.mField = new EInfoLifeCardUnitModel(field);
        this.mLayoutId = layoutId;
    }

    public View getView() {
        View view = null;
        // A cached view is returned as is, so later field or layout changes are not applied to it.
        if (mFieldLayout != null) {
            return mFieldLayout;
        }

        try {
            // Nothing is inflated for an empty field; mFieldLayout stays null, so a later call
            // checks again.
            if (isDataFailed()) {
                return null;
            }
            view = LayoutInflater.from(mContext).inflate(getFieldLayoutId(), null);
            applyTo(view);
        } catch (Exception e) {
            Log.e(TAG, "getView", e);
        } finally {
            // Runs on every path, so a view whose applyTo threw partway is still cached and
            // returned, and the empty-field case stores null.
            mFieldLayout = view;
        }

        return view;
    }

    public void applyTo(View convertView) {
        // label
        TextView labelView = (TextView) convertView.findViewById(R.id.label);
        if (labelView != null) {
            labelView.setText(mField.getLabel());
            labelView.setTextColor(getColor(mField.getValueByKey("labColor"),
                                            mContext.getResources(), R.color.tip_now_major_color));
            setTextSize(labelView, mField.getValueByKey("labSize"));
            // Any non-empty labItalic value turns italic on, whatever the text says.
            setItalic(labelView, !StringUtils.isEmpty(mField.getValueByKey("labItalic")));
        }

        // value
        TextView valueView = (TextView) convertView.findViewById(R.id.value);
        if (valueView != null) {
            String value = mField.getValue();
            if (StringUtils.isEmpty(value)) {
                valueView.setVisibility(View.GONE);
            } else {
                valueView.setText(mField.getValue());
                valueView.setTextColor(getColor(mField.getValueByKey("valColor"),
                                                mContext.getResources(), R.color.tip_now_minor_color));
                setTextSize(valueView, mField.getValueByKey("valSize"));
                setItalic(valueView, !StringUtils.isEmpty(mField.getValueByKey("valItalic")));
            }
        }

        // icon
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        if (iconView != null) {
            String iconUrl = mField.getIcon();
            // An empty icon URL hides the icon; otherwise the card loads the image into the view.
            if (StringUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                mCard.displayImage(iconUrl, iconView);
            }
        }

        // Tag
        String type = mField.getType();
        if (!StringUtils.isEmpty(type)) {
            OnTouchTag tag = new OnTouchTag();
            tag.type = type;
            // Only jump types copy link fields into the tag; other types carry just the type
            // string.
            if ("jump".equals(type) || "jumpAlipay".equals(type)) {
                fillTagFromUnitModel(mField, tag);
            }

            convertView.setTag(tag);
        }
    }

    public void fillTagFromUnitModel(EInfoLifeCardUnitModel field, OnTouchTag tag) {
        tag.type = field.getType();
        tag.url = field.getValueByKey("url");
        // The tracking URL is the same string as the jump URL.
        tag.trackUrl = tag.url;
        tag.scheme_url = field.getValueByKey("scheme_url");
        tag.pkg = field.getValueByKey("pkg");
        tag.scheme_down = field.getValueByKey("scheme_down");
    }

    private boolean isDataFailed() {
        boolean failed = false;
        // Only both empty counts as failed; a field with just a label or just a value still
        // renders.
        if (StringUtils.isEmpty(mField.getLabel()) && StringUtils.isEmpty(mField.getValue())) {
            failed = true;
        }
        Log.d(TAG, "isDataFailed failed:" + failed);
        return failed;
    }

    // falls back to the resource color when the string gives no color
    private int getColor(String strColor, Resources r, int colorId) {
        int color = ColorUtil.getColor(strColor);
        // Any parse result of 0 takes the resource color, so a string that yields exactly 0 cannot
        // select that color.
        if (color == 0) {
            color = r.getColor(colorId);
        }
        return color;
    }

    private void setTextSize(TextView tv, String size) {
        int textSize = 0;
        // The size must pass both the numeric and non-empty checks; it is converted by
        // Utils.convertDpToPixelInt and applied in pixels, and a result of 0 or less keeps the
        // layout's size.
        if (StringUtil.isNumeric(size)) {
            if (!StringUtils.isEmpty(size)) {
                textSize = Integer.parseInt(size);
                textSize = Utils.convertDpToPixelInt(mContext, textSize);

                if (textSize > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    }

    protected void setItalic(TextView tv, boolean needItalic) {
        // A negative skew slants glyphs to the right as a synthetic italic; false leaves the paint
        // untouched rather than undoing an earlier skew.
        if (needItalic) {
            // skewx
            tv.getPaint().setTextSkewX(0 - 0.12f);
        }
    }

    public int getFieldLayoutId() {
        return mLayoutId;
    }

    public void setFieldLayoutId(int newLayoutId) {
        mLayoutId = newLayoutId;
    }
}
