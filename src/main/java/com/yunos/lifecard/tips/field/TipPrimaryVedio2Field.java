/*
 * Renders a video tip whose layout can have a background picture. getView takes the base view and
 * calls applyTo, which runs the shared binding and then shows the bg image when it has a URL, or
 * hides it when it does not. Any exception is logged and gives a null view.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

/**
 * 视频展示tips 2, 带背景图
 *
 */
public class TipPrimaryVedio2Field extends TipPrimaryBaseField{

    public static final String TAG = TipPrimaryVedio2Field.class.getSimpleName();

    public TipPrimaryVedio2Field(Context context, ListViewCard card, EInfoUnitModel field, String location) {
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
        super.applyTo(convertView);

        // The background view is optional, so a layout without R.id.bg skips this step.
        ImageView bgView = (ImageView) convertView.findViewById(R.id.bg);
        if (null != bgView) {
            // The background URL is the picture keyed "bg"; an empty URL hides the view, so a
            // reused row shows no leftover picture.
            String bgUrl = mField.getPicUrl("bg");
            if (StringUtils.isEmpty(bgUrl)) {
                bgView.setVisibility(View.GONE);
            }
            else {
                bgView.setVisibility(View.VISIBLE);
                // The download and display are handed to the card, which owns image loading for
                // its rows.
                mCard.displayImage(bgUrl, bgView);
            }
        }

    }

    @Override
    public int getFieldLayoutId() {
        return R.layout.tip_vedio2_primary_field;
    }
}
