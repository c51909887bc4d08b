/*
 * Renders a small movie tip card: one head field with a background image, an optional icon and a
 * label and value, followed by a row of primary movie fields. Layout and content are rebuilt on
 * each applyTo. Image-loader callbacks come back to onLoadingComplete and onLoadingFailed. The
 * head background and head icon are handled there, and every other view is forwarded to the
 * primary fields kept in tipField. The height of the loaded background is cached in headBgHeight,
 * so the next applyTo can size the background before its image arrives. The first primary field's
 * background size is handed on to the next set of fields in the same way.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tips.field.TipPrimaryMovieField;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影小卡片的对外接口
 *
 */
public class TipMovieCard extends TipBase {
    public static final String TAG = TipMovieCard.class.getSimpleName();
    
    //头条的背景，用于判断bg和icon是否加载完成的
    private  boolean headBgLoadedFlag = false;
    private  boolean headIconLoadedFlag = false;
    private  ImageView headBgView = null;
    private  ImageView headIconView = null;
    /**
     * This stays 0 until a background image has loaded. After that it holds that bitmap's pixel
     * height.
     */
    private  int headBgHeight = 0;

    /**
     * These fields come from the last parse and receive image callbacks for their own views.
     */
    private List<TipPrimaryMovieField> tipField = new ArrayList<TipPrimaryMovieField>();

    public  TipMovieCard(Context context, String cardid, LifeMsgModel tip){
        super(context, cardid, tip);
    }

    /**
     * 刷新UI
     * @throws Exception
     */
    @Override
    public void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        // Unlike the movie3 card, exceptions from parsing are not caught here and reach the
        // caller.
        parseData(convertView, mPassTpl.getEvoucherInfo());
    }

    private void parseData(View convertView, EVoucherInfoModel evoucherInfo){
        parseEInfo(convertView, evoucherInfo);

        View titleBar = convertView.findViewById(R.id.tip_title_bar);
        parseOperationFields(titleBar, evoucherInfo.getOperation(), this);

        /**
         * ui_更多按钮
         * */
        
        parseMoreOperation(titleBar,R.drawable.tip_more_selector2);
    }

    /**
     * 对Einfo内容解析，循环赋给相应的对应选项
     * @param convertView
     * @param evoucherInfo
     */
    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo){
        // No style is passed to the title parser for this card.
        parseTitle(convertView, evoucherInfo, null);

        EInfoModel einfo = evoucherInfo.getEinfo();
        parseHeadFields(convertView, einfo.getHeadFields());
        parsePrimaryFields(convertView, einfo.getPrimaryFields());
    }

    /**
     *对Einfo对应的headField的内容填充赋予控件
     * @param convertView
     * @param headFields
     */
    private void parseHeadFields(View convertView, List<EInfoUnitModel> headFields) {
        View headFieldView = convertView.findViewById(R.id.head_fields);
        ImageView imgBg = (ImageView) convertView.findViewById(R.id.bg);
        TextView labelView = (TextView) headFieldView.findViewById(R.id.label);
        TextView valueView = (TextView) headFieldView.findViewById(R.id.value);
        ImageView iconView = (ImageView) headFieldView.findViewById(R.id.icon);
        // headBgView and headIconView are reassigned further down, so a reused card tracks only
        // the current head images.
        headBgLoadedFlag = false;


        //*** head ***
        if((headFields == null) || (headFields.size() < 1)) {
            imgBg.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            headBgView  = null;
            return;
        }
        headBgView  = imgBg;

        imgBg.setVisibility(View.VISIBLE);

        // Only the first head field is shown. Any further entries are ignored.
        EInfoLifeCardUnitModel headField = new EInfoLifeCardUnitModel(headFields.get(0));

        // The background is cleared to transparent before loading, so a recycled view does not
        // flash the previous tip's image.
        imgBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        String bgUrl = headField.getPicUrl("bg");
        // If an earlier load cached a height, say 240px, the view is sized to 240px now, so the
        // card keeps that height while the new image loads.
        if(headBgHeight != 0) {
            resetBgViewHeight(headBgView, headBgHeight);
        }
        displayImage(bgUrl, imgBg);

        String label = headField.getLabel();
        if(StringUtils.isEmpty(label)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setText(label);
            labelView.setVisibility(View.VISIBLE);
        }

        String value = headField.getValue();
        if(StringUtils.isEmpty(value)) {
            valueView.setVisibility(View.GONE);
        } else {
            valueView.setText(value);
            valueView.setVisibility(View.VISIBLE);
        }
        headIconLoadedFlag = false;

        String icon = headField.getIcon();
        // An empty icon string hides the icon and clears headIconView, so no icon callback is
        // matched later.
        if(StringUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
            headIconView = null;
        } else {
            headIconView = iconView;
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            displayImage(icon, iconView);
        }

        String actionType = headField.getType();
        // A head field with an action type becomes touchable. Its tag carries the type and the
        // field key as position, and for "jump" also the extra data filled from the field.
        if(!StringUtils.isEmpty(actionType)) {
            OnTouchTag tag = new OnTouchTag();
            tag.type = actionType;
            if("jump".equals(actionType)) {
                fillTagFromUnitModel(headField, tag);
            }
            tag.position = headField.getKey();
            headFieldView.setTag(tag);
            headFieldView.setOnTouchListener(this);
        } else {
            // The tag and listener are cleared explicitly, so a recycled view does not keep the
            // previous tip's touch action.
            headFieldView.setTag(null);
            headFieldView.setOnTouchListener(null);
        }
    }

    /**
     * 放入主要field
     * @param convertView
     * @param primaryFields
     */
    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
        pFieldsView.removeAllViews();

        // Only a null list hides the row. An empty list leaves it visible but with no children.
        if(primaryFields == null) {
            pFieldsView.setVisibility(View.GONE);
            return;
        }
        pFieldsView.setVisibility(View.VISIBLE);

        int len = primaryFields.size();


        int bgWidth = 0;
        int bgHeight = 0;
        // The first old field's background size is carried over to the new fields before the list
        // is cleared. When no fields exist yet, both values are 0.
        if(tipField.size() > 0){
            TipPrimaryMovieField pmf = tipField.get(0);
            bgWidth = pmf.getBgWidth();
            bgHeight = pmf.getBgHeight();
            tipField.clear();
        }

        for(int i=0; i<len; i++) {
            TipPrimaryMovieField field = new TipPrimaryMovieField(mContext, this, primaryFields.get(i), getPosition("p_", i));
            field.setBgWidth(bgWidth);
            field.setBgHeight(bgHeight);
            View fieldView = field.getView();
            // A field without a view is skipped and never added to tipField.
            if(fieldView == null) {
                continue;
            }
            // The field is added before applyTo and removed again if applyTo throws, so tipField
            // holds only fields that were applied.
            tipField.add(field);

            try {
                field.applyTo(fieldView);
            }catch(Exception e) {
                tipField.remove(field);
                continue;
            }
            fieldView.setOnTouchListener(this);
            // Each field takes an equal share of the row's width, with 6dp above and 8dp below,
            // converted to pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            int padMargin = 0;
            int padTop = Utils.convertDpToPixelInt(mContext, 6);
            int padBottom = Utils.convertDpToPixelInt(mContext, 8);
            layoutParams.setMargins(padMargin, padTop, padMargin, padBottom);
            fieldView.setLayoutParams(layoutParams);
            fieldView.requestLayout();
            pFieldsView.addView(fieldView);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.d(TAG, "onLoadingComplete");
        super.onLoadingComplete(imageUri, view, loadedImage);
        // The head background and icon each count their first load once, and loads after both are
        // done are ignored. If the icon loads first, it is hidden until the background arrives;
        // when the background then loads, the icon is shown again.
        if(view.equals(headBgView)) {
            if(headBgLoadedFlag && headIconLoadedFlag){
                return;
            }
            headBgLoadedFlag = true;

            if(headIconLoadedFlag && (headIconView != null) && isViewDisplayed(headIconView)) {
                headIconView.setVisibility(View.VISIBLE);
            }
            // The bitmap's height becomes the view height and is cached, so a 300px bitmap makes
            // the view 300px tall now and on the next applyTo.
            headBgHeight = loadedImage.getHeight();
            resetBgViewHeight(headBgView, headBgHeight);

        } else if(view.equals(headIconView)) {
            if(headIconLoadedFlag && headBgLoadedFlag){
                return;
            }
            headIconLoadedFlag = true;

            // When the icon finishes first, it is made invisible rather than gone, so it keeps its
            // space until the background completes.
            if(!headBgLoadedFlag){
                view.setVisibility(View.INVISIBLE);
            }
        }else {
            // Any view that is not a head image is offered to each primary field in turn.
            for(TipPrimaryMovieField field : tipField) {
                field.onLoadingComplete(imageUri, view, loadedImage);
            }
        }
    }

    private void resetBgViewHeight(View bgView, int bgHeight) {
        // The background view is assumed to sit in a FrameLayout, since its layout params are cast
        // to that type.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgView.getLayoutParams();
        layoutParams.height = bgHeight;
        bgView.setLayoutParams(layoutParams);
        bgView.requestLayout();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.d(TAG, "onLoadingFailed view:"+view+", failReason:"+failReason.getType());
        if(view == null) {
            return;
        }
        // A failed background load leaves a transparent background. The failure is still passed on
        // to every primary field afterward.
        if(view.equals(headBgView)) {
            headBgView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        for(TipPrimaryMovieField field : tipField) {
            field.onLoadingFailed(imageUri, view, failReason);
        }
    }

    @Override
    protected int getCardLayoutId() {
    		return R.layout.tip_movie_big;
    }

    @Override
    public void doItemMoreClick() {
    	
    }
}
