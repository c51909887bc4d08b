/*
 * Helpers that pass card views use to build child views and text styles from resources or server
 * style models, look up templates, and find the scroll container that holds a view. Colors from a
 * style model go through ColorUtil.getColor, which returns 0 for an unrecognized string, and
 * getAltView treats 0 as no color set.
 */
package com.yunos.lifecard.pass.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.pass.widget.unit.InfoStyle;

import java.util.List;

public class PassUtil {

    /**
     * True only if the model, its evoucher info and the einfo inside it are all non-null, so
     * callers can read einfo without further null checks.
     */
    public static boolean checkPassData(CloudCardModel detail) {
        if(detail != null && detail.getEvoucherInfo() != null && detail.getEvoucherInfo().getEinfo() != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds a full-width, centered label with a top margin. Text size uses COMPLEX_UNIT_PX
     * because getDimensionPixelSize has already converted to pixels; the default sp unit would
     * scale it a second time.
     */
    public static TextView getAltView(Context context, String alt, InfoStyle style) {
        TextView altView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Resources resources = context.getResources();
        int top = resources.getDimensionPixelSize(R.dimen.pass_op_alt_top);
        params.setMargins(0, top, 0, 0);
        altView.setLayoutParams(params);
        altView.setGravity(Gravity.CENTER);
        altView.setText(alt);
        int size = resources.getDimensionPixelSize(R.dimen.pass_op_alt_size);
        altView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int textColor;
        // A value color of 0 counts as unset and falls back to the resource color; fully
        // transparent black is also 0, so it falls back too.
        if(style != null && style.valueTextColor != 0) {
            textColor = style.valueTextColor;
        } else {
            textColor = resources.getColor(R.color.pass_info_value_textColor);
        }
        altView.setTextColor(textColor);
        return altView;
    }

    /**
     * Null in, null out. Only the two colors are set here, and the text sizes are left as
     * InfoStyle initializes them.
     */
    public static InfoStyle buildStyle(StyleModel styleModel) {
        if(styleModel == null) {
            return null;
        }
        int labelColor = ColorUtil.getColor(styleModel.getLabelColor());
        int valueColor = ColorUtil.getColor(styleModel.getValueColor());
        InfoStyle infoStyle = new InfoStyle();
        infoStyle.labelTextColor = labelColor;
        infoStyle.valueTextColor = valueColor;
        return infoStyle;
    }

    /**
     * Label and value share one text size and one color from resources, unlike buildStyle, which
     * sets no sizes.
     */
    public static InfoStyle buildBackStyle(Context context) {
        InfoStyle infoStyle = new InfoStyle();
        Resources resources = context.getResources();
        infoStyle.labelTextSize = resources.getDimensionPixelSize(R.dimen.pass_back_textSize);
        infoStyle.valueTextSize = resources.getDimensionPixelSize(R.dimen.pass_back_textSize);
        int color = resources.getColor(R.color.pass_back_textColor);
        infoStyle.labelTextColor = color;
        infoStyle.valueTextColor = color;
        return infoStyle;
    }

    /**
     * Linear scan that returns the first template whose tpl_id equals the given id, or null. Each
     * entry's tpl_id must be non-null because equals is called on it; a null argument simply
     * matches nothing.
     */
    public static TemplateData getTemplateData(List<TemplateData> tpls, String tpl_id) {
        TemplateData tpl = null;
        for(TemplateData data : tpls) {
            if(data.tpl_id.equals(tpl_id)) {
                tpl = data;
                break;
            }
        }
        return tpl;
    }

    /**
     * Checks the view itself first, then recurses up through its parents. Returns null at the
     * first parent that is not a View, such as the view root, or at a null parent.
     */
    public static ScrollView getParentScrollView(View view) {
        if(view instanceof ScrollView) {
            return (ScrollView)view;
        }

        ViewParent parent = view.getParent();
        if(parent instanceof View) {
            return getParentScrollView((View)parent);
        } else {
            return null;
        }
    }

    /**
     * The height is fixed from a dimension and the width wraps content; adjustViewBounds lets the
     * width follow the image's aspect ratio at that height.
     */
    public static ImageView buildOpImageView(Context context) {
        ImageView imageView = new ImageView(context);
        Resources resources = context.getResources();
        int imgHeight = resources.getDimensionPixelSize(R.dimen.pass_op_img_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, imgHeight);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
}
