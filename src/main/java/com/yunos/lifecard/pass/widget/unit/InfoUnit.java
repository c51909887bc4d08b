/*
 * Renders one label/value pair of a card as an inflated layout with two TextViews. It is styled
 * from an InfoStyle that the unit's extra map can override, and map, phone and link values are
 * made clickable. getView must run before onUpdateData, because the update writes into the
 * TextViews that getView creates. On update, the template unit is turned into JSON, filled from
 * the data map and parsed back into the model; then the label, the colors and the value are
 * applied again, but not the sizes.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Map;

public class InfoUnit extends BaseUnit implements View.OnClickListener {
    private static String TAG = InfoUnit.class.getSimpleName();
    /**
     * Keys read from the model's extra map: sizes are dp numbers stored as strings, and colors are
     * strings passed to ColorUtil.
     */
    public static String LAB_COLOR = "labColor";
    public static String LAB_SIZE = "labSize";
    public static String VAL_SIZE = "valSize";
    public static String VAL_COLOR = "valColor";

    LinearLayout mView;

    TextView mLabelTv;
    TextView mValueTv;
    InfoStyle mStyle = new InfoStyle();
    /**
     * Line cap for values shown as multi-line text; it has no effect otherwise.
     */
    public int mMaxLine = 10;
    /**
     * Selects the back-of-card style when onUpdateData rebuilds mStyle.
     */
    boolean isBackUnit = false;
    boolean isTextarea = false;

    EInfoUnitModel mModel;
    EInfoUnitModel mTpl;
    long timestamp;

    public InfoUnit(Context context, EInfoUnitModel model, EInfoUnitModel tpl) {
        super(context);
        this.mModel = model;
        this.mTpl = tpl;

    }

    public boolean isTextarea() {
        return isTextarea;
    }

    public void setTextarea(boolean isTextarea) {
        this.isTextarea = isTextarea;
    }

    public boolean isBackUnit() {
        return isBackUnit;
    }

    public void setBackUnit(boolean isBackUnit) {
        this.isBackUnit = isBackUnit;
    }

    public int getmMaxLine() {
        return mMaxLine;
    }

    public void setmMaxLine(int mMaxLine) {
        this.mMaxLine = mMaxLine;
    }

    public InfoStyle getmStyle() {
        return mStyle;
    }

    public void setmStyle(InfoStyle mStyle) {
        this.mStyle = mStyle;
    }

    @Override
    public View getView() {
        mView = (LinearLayout) mInflater.inflate(R.layout.pass_einfo_unit, null);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(param);
        mLabelTv = (TextView) mView.findViewById(R.id.label);
        mValueTv = (TextView) mView.findViewById(R.id.value);
        // setData needs both TextViews found first; only the value text reacts to clicks.
        setData();
        mValueTv.setOnClickListener(this);
        return mView;
    }

    private void setData() {
        // Overrides go into mStyle before the setters below read from it.
        loadStyle();
        mLabelTv.setText(mModel.getLabel());
        setLabelTextColor(this.mStyle.labelTextColor);
        setLabelTextSize(this.mStyle.labelTextSize);

        setValueTextSize(this.mStyle.valueTextSize);
        setValueTextColor(this.mStyle.valueTextColor);
        setValue(mModel.getValue());
    }

    /**
     * Overrides the style with the sizes (dp) and colors given in the model's extra map.
     */
    private void loadStyle() {

        Map<String, Object> more = mModel.getMore();
        // mStyle can be null after setmStyle(null), or when PassUtil.buildStyle returns null in
        // onUpdateData.
        if (mStyle == null) {
            mStyle = new InfoStyle();
        }
        if (more != null) {
            // Keys are handled in order inside one try. A non-numeric size or a non-String value
            // throws and is logged, so keys handled earlier stay applied and later ones are
            // skipped. Example: labSize "14" becomes 14 dp converted to pixels for the screen
            // density.
            try {
                if (more.containsKey(LAB_SIZE)) {
                    int dp = Integer.parseInt((String) more.get(LAB_SIZE));
                    mStyle.labelTextSize = Utils.convertDpToPixelInt(mContext, dp);
                }
                if (more.containsKey(LAB_COLOR)) {
                    mStyle.labelTextColor = ColorUtil.getColor((String) more.get(LAB_COLOR));
                }

                if (more.containsKey(VAL_SIZE)) {
                    int dp = Integer.parseInt((String) more.get(VAL_SIZE));
                    mStyle.valueTextSize = Utils.convertDpToPixelInt(mContext, dp);
                }
                if (more.containsKey(VAL_COLOR)) {
                    mStyle.valueTextColor = ColorUtil.getColor((String) more.get(VAL_COLOR));
                }

            } catch (Exception e) {
                Log.e(TAG, "ex:", e);
            }

        }
    }

    private void setValue(String value) {
        String type = mModel.getType();
        // A missing type counts as plain text. An unknown type sets no value, leaving whatever
        // text the layout already has.
        if (StringUtils.isEmpty(type)) {
            type = "text";

        }
        // Map, phone and URL values are drawn as HTML links with a placeholder href, and URLs are
        // also underlined; the real action happens in onClick.
        if (type.equals("map")) {// 地图
            mValueTv.setText(Html.fromHtml("<a href=\"#\">" + mModel.getValue() + "</a>"));
        } else if (type.equals("tel")) {// 电话
            mValueTv.setText(Html.fromHtml("<a href=\"#\">" + mModel.getValue() + "</a>"));
        } else if (type.equals("url")) {// URL
            mValueTv.setText(Html.fromHtml("<a href=\"#\"><u>" + mModel.getValue() + "</u></a>"));

        } else if (type.equals("textarea")) {// 多行
            // "textarea" is always multi-line; plain "text" is multi-line only after
            // setTextarea(true).
            setTextArea();
        } else if (type.equals("text")) {// 文本
            if (isTextarea) {
                setTextArea();
            } else {
                mValueTv.setText(mModel.getValue());
            }
        }
    }

    private void setTextArea() {
        mValueTv.setText(mModel.getValue());
        // Turning single-line off lets the mMaxLine cap take effect, for example 2 lines for
        // primary fields.
        mValueTv.setSingleLine(false);
        mValueTv.setMaxLines(mMaxLine);
    }

    private void setLabelTextSize(int px) {
        // A negative size (the unset -1) falls back to the dimension resource; sizes are applied
        // as raw pixels.
        if (px < 0) {
            px = mContext.getResources().getDimensionPixelSize(R.dimen.pass_info_label_textSize);
        }
        mLabelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private void setLabelTextColor(int color) {
        // Color 0 means unset and falls back to the resource color, so a fully transparent 0 can
        // never be chosen.
        if (color == 0) {
            color = mContext.getResources().getColor(R.color.pass_info_label_textColor);
        }
        Log.d(TAG, "color:" + color);
        mLabelTv.setTextColor(color);
    }

    private void setValueTextSize(int px) {
        if (px < 0) {
            px = mContext.getResources().getDimensionPixelSize(R.dimen.pass_info_value_textSize);
        }
        mValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private void setValueTextColor(int color) {
        if (color == 0) {
            color = mContext.getResources().getColor(R.color.pass_info_value_textColor);
        }
        mValueTv.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        try {
            // getType is not checked for null here; a null type throws, and the catch below logs
            // it. The map case builds a POI search URI with the value URI-encoded and targets one
            // fixed package, so if that app is missing, startActivity throws and the catch logs
            // it.
            if (mModel.getType().equals("map")) {
                String uri = "androidamap://poi?sourceApplication=softname&keywords=" + Uri.encode(mModel.getValue());

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setPackage("com.autonavi.minimap");
                i.setData(Uri.parse(uri));
                // NEW_TASK is needed because mContext may not be an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            } else if (mModel.getType().equals("tel")) {
                Uri uri = Uri.parse("tel:" + mModel.getValue());
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (mModel.getType().equals("url")) {
                Utils.startWebRTSafely(mContext, mModel.getValue());
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex:", ex);
        }
    }

    @Override
    public void onUpdateData(Object data, StyleModel style) {
        try {
            // Replaces the style with a fresh one. buildStyle can return null, and loadStyle then
            // creates a default.
            mStyle = isBackUnit ? PassUtil.buildBackStyle(mContext) : PassUtil.buildStyle(style);
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) data;
            // 模板json字串
            String tpljson = GsonUtil.toJson(mTpl);

            // syncTemplate fills the template JSON with values from the data map, giving the
            // updated unit's JSON.
            String modeljson = ParseUtils.syncTemplate(tpljson, map).toString();
            Log.d(TAG, "TPL:" + tpljson);
            Log.d(TAG, "model:" + modeljson);

            mModel = GsonUtil.fromJson(modeljson, EInfoUnitModel.class);
            loadStyle();
            mLabelTv.setText(mModel.getLabel());
            // Only colors are applied again here; text sizes keep the values set in getView.
            setLabelTextColor(this.mStyle.labelTextColor);
            setValueTextColor(this.mStyle.valueTextColor);
            setValue(mModel.getValue());
        } catch (Exception e) {
            Log.e(TAG, "ex", e);
        }catch (Throwable e) {
            Log.e(TAG, "Throwable:", e);
        }

    }
}
