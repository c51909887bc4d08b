/*
 * Builds the card's primary-info row. The constructor takes the primary unit lists from both the
 * card data and its template, and getView turns at most two of them into InfoUnit views inside an
 * InfoLayout. Every unit gets the same style object, with label and value sizes forced to the
 * primary dimensions, and shows its value as multi-line text capped at two lines. If a collector
 * is set, each unit is handed to it, so setmCollector has to be called before getView for that to
 * happen.
 */
package com.yunos.lifecard.pass.widget.fields;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.UnitCollector;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.unit.InfoStyle;
import com.yunos.lifecard.pass.widget.unit.InfoUnit;
import com.yunos.lifecard.pass.widget.view.InfoLayout;

import java.util.List;

/**
 * Field showing up to {@link #MAX_SIZE} primary info units of a card.
 */
public class TitlePrimaryField extends BaseField {
    private static String TAG = TitlePrimaryField.class.getSimpleName();

    /**
     * Caps how many primary units are shown; models past this count are ignored.
     */
    private static int MAX_SIZE = 2;
    private ViewGroup mView;
    /**
     * Card data units, matched by index with the template units in mModelsTpl.
     */
    private List<EInfoUnitModel> mModels;
    private List<EInfoUnitModel> mModelsTpl;

    public TitlePrimaryField(Context context,CloudCardModel pass, CloudCardModel passTpl) {
        super(context, pass, passTpl);
        EInfoModel einfo = this.mEVoucherInfo.getEinfo();
        EInfoModel einfoTpl = this.mEVoucherInfoTpl.getEinfo();
        mModels = einfo.getPrimaryFields();
        mModelsTpl = einfoTpl.getPrimaryFields();
    }

    @Override
    public View getView() {
        // No view at all (null) when either list is null or empty, so callers must cope with a
        // missing field.
        if (ListUtils.isEmpty(mModels) || ListUtils.isEmpty(mModelsTpl)) {
            return null;
        }
        Resources res = mContext.getResources();
        mView = new InfoLayout(mContext);
        // Copies the InfoLayout's own layout params so margins can be added: field margins left
        // and right, the primary top gap above, and 0 below.
        ViewGroup.MarginLayoutParams mLp = new ViewGroup.MarginLayoutParams(mView.getLayoutParams());
        mLp.setMargins(res.getDimensionPixelSize(R.dimen.field_margin_left), res.getDimensionPixelSize(R.dimen.pass_pri_info_field_top), res.getDimensionPixelSize(R.dimen.field_margin_right), 0);
        mView.setLayoutParams(mLp);

        // Unit count is min(model count, 2): 1 model gives 1 unit, 5 give 2; the template list is
        // read at the same indexes, so it needs at least that many entries.
        int len = mModels.size() < MAX_SIZE ? mModels.size() : MAX_SIZE;

        // buildStyle can return null, so a default style is used instead. This one object is
        // passed to every unit, and InfoUnit.loadStyle writes each unit's extra-map overrides into
        // it, so an override from the first unit also reaches the second.
        InfoStyle style = PassUtil.buildStyle(mStyle);
        if (style == null) {
            style = new InfoStyle();
        }
        style.labelTextSize = res.getDimensionPixelSize(R.dimen.primary_label_textSize);
        style.valueTextSize = res.getDimensionPixelSize(R.dimen.primary_value_textSize);
        for (int i = 0; i < len; i++) {
            InfoUnit unit = new InfoUnit(mContext, mModels.get(i), mModelsTpl.get(i));
            unit.setmStyle(style);
            unit.setTextarea(true);
            unit.setmMaxLine(2);
            mView.addView(unit.getView());
            // Units are only registered when a collector was set beforehand.
            if (mCollector != null) {
                mCollector.collect(unit);
            }
        }
        return mView;
    }

    @Override
    public UnitCollector getmCollector() {
        return mCollector;
    }

    @Override
    public void setmCollector(UnitCollector mCollector) {
        this.mCollector = mCollector;
    }

    @Override
    public void onUpdateData(Object data, StyleModel style) {
    }

}
