/*
 * Shows a hint card with a header and a primary area linked to another card. renderHeadFields sets
 * the header title, the settings button and a header background in the card colour.
 * renderPrimaryFields inflates a summary view with icon, titles and status lines, and a tap on it
 * is tracked and jumps to the related card. It then appends the linked card's view below. The icon
 * is loaded through displayImage with this card as listener, and a failed load clears the bitmap.
 */
package com.yunos.lifecard.now.hintcards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class HintTPLACard extends HintBase implements View.OnClickListener {
    private static final String TAG = HintTPLACard.class.getSimpleName();

    public HintTPLACard(Context context, String cardid,
            String serviceid, LifeMsgModel data) {
        super(context, cardid, data);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        Log.d(TAG, "applyTo.subData: " + mSubData.toString());
    }

    @Override
    public void renderHeadFields(View convertView) {
        super.renderHeadFields(convertView);
        Log.d(TAG, "renderHeadFields...");
        try {
            // Any missing view or bad colour in the header is caught and logged, so the rest of
            // the render can go on.
            TextView headTitle = (TextView) convertView.findViewById(R.id.hint_head_label);
            headTitle.setText(getCardHeadTitle());
            
            convertView.findViewById(R.id.hint_diving_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            
            View vHeadBtn = convertView.findViewById(R.id.hint_setting_btn);
            vHeadBtn.setOnClickListener(this);

            View vHead = convertView.findViewById(R.id.hint_head_fields);
            GradientDrawable gdDefault = new GradientDrawable();
            // The card background colour string is turned into a colour and used for both the
            // header and the primary title strip.
            gdDefault.setColor(ColorUtil.getColor(getCardBackgroundColor()));  
            vHead.setBackground(gdDefault);
        } catch (Exception e) {
            Log.e(TAG, "renderHeadFields.exception: ", e);
        }
    }

    @Override
    public void renderPrimaryFields(View convertView) {
        super.renderPrimaryFields(convertView);
        Log.d(TAG, "renderPrimaryFields...");

        // Without a linked card nothing is added to the primary area, only the superclass
        // rendering remains.
        if (m_linkCard == null) {
            Log.e(TAG, "renderPrimaryFields.m_linkCard is null!!!");
            return;
        }
        
        try {
            ViewGroup group = (ViewGroup) convertView.findViewById(R.id.hint_cardMessages);
            ViewGroup primaryContainer = (ViewGroup) convertView.findViewById(R.id.hint_primary_fields);
            // A new summary view is inflated and added on each call.
            View vPrimary = View.inflate(mContext, R.layout.hint_a_primary_big, null);

            renderPrimaryView(vPrimary);
            vPrimary.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
			        // For appid a1 and relId r9 the tracked substyle is "a1/r9/mc"; the jump then
			        // opens card r9 with source "now".
			        String substyles = getAppid() + "/" + mSubData.getRelId()
							+ "/mc";
					TrackUtil.ctrlClicked("detail", substyles);
			        jump2card( mSubData.getRelId(),"now");
				}
			});
            primaryContainer.addView(vPrimary);

            View vPrimaryTitle = primaryContainer.findViewById(R.id.title);
            GradientDrawable gdDefault = new GradientDrawable();
            gdDefault.setColor(ColorUtil.getColor(getCardBackgroundColor()));  
            vPrimaryTitle.setBackground(gdDefault);
            // An empty card title hides the summary view, but the linked card view is still added
            // below it.
            if (StringUtils.isEmpty(getCardTitle())) {
                vPrimary.setVisibility(View.GONE);
            }

            View vLink = m_linkCard.getView(mContext);
            // A view can have only one parent, and addView would throw if vLink were still
            // attached to an earlier container.
            ViewGroup parent = (ViewGroup) vLink.getParent();
            if (parent != null) {
                parent.removeView(vLink);
            }
            
            primaryContainer.addView(vLink);
        } catch (Exception e) {
            Log.e(TAG, "renderPrimaryFields.exception: ", e);
        }
    }

    /**
     * Fills the summary view; the logo and each status line are hidden when their string is empty
     * and shown otherwise.
     */
    private void renderPrimaryView(View vPrimary) {
        String cardIcon = getCardIcon();
        ImageView vLogo = (ImageView) vPrimary.findViewById(R.id.hint_logo);
        if (!StringUtils.isEmpty(cardIcon)) {
            // Passing this as listener routes the loading callbacks below for this image.
            renderImage(getCardIcon(), vLogo);
            vLogo.setVisibility(View.VISIBLE);
        } else {
            vLogo.setVisibility(View.GONE);
        }

        TextView vTitle = (TextView) vPrimary.findViewById(R.id.hint_title_top);
        TextView vSubTitle = (TextView) vPrimary.findViewById(R.id.hint_title_bottom);
        vTitle.setText(getCardTitle());
        vSubTitle.setText(getCardSubTitle());

        TextView vStatusTitle = (TextView) vPrimary.findViewById(R.id.hint_status);
        TextView vStatusSubTitle = (TextView) vPrimary.findViewById(R.id.hint_status_detail);
        String status = getBizStatus();
        if (!StringUtils.isEmpty(status)) {
            vStatusTitle.setText(status);
            vStatusTitle.setVisibility(View.VISIBLE);
        } else {
            vStatusTitle.setVisibility(View.GONE);
        }

        String subStatus = getBizDetailStatus();
        if (!StringUtils.isEmpty(subStatus)) {
            vStatusSubTitle.setText(subStatus);
            vStatusSubTitle.setVisibility(View.VISIBLE);
        } else {
            vStatusSubTitle.setVisibility(View.GONE);
        }
    }

    private void renderImage(String url, ImageView vImage) {
        displayImage(url, vImage, this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setImageBitmap(null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri,view,loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.hint_a_big;
    }

    @Override
    public void onClick(View view) {
        // Only the header settings button is handled; other ids are logged.
        switch(view.getId()) {
        case R.id.hint_setting_btn:
            doClickSetting(view);
            break;
            
        default:
            Log.d(TAG, "Unimplemented view id: " + view.getId());
            break;
        }
    }

    /**
     * Opens the context menu anchored at the tapped settings view.
     */
    private void doClickSetting(View view) {
        Log.d(TAG, "doClickSetting...");
        popupHintContextMenu(view);
    }
}
