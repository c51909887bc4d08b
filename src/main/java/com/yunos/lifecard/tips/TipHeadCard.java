/*
 * Header card that shows a signature line on a coloured background. The text, the fallback text,
 * the expiry time and the colour are all supplied through setters and read only in applyTo, so
 * they must be set before the view is bound. applyTo shows the signature while the current time
 * has not passed the expiry time, and the fallback text afterwards. With the default expiry of 0,
 * the fallback text is shown.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.utils.Log;

public class TipHeadCard extends TipBase {

    private static final String TAG = TipHeadCard.class.getSimpleName();
    private String mSceneDesc; // 头部卡片签名
    private String mColor; // 头部卡片背景颜色
    private String sceneDescExpiration;// 卡片签名过期后的内容
    /**
     * Milliseconds since the epoch, compared against System.currentTimeMillis in applyTo.
     */
    private long expirationTime;// 签名过期时间

    public TipHeadCard(final Context context, final String serviceId, LifeMsgModel tip) {
        super(context, serviceId, tip);
    }

    @Override
    public View getView(final Context context) {
        // The resource background set here is replaced by the parsed mColor once applyTo succeeds.
        View contentView = super.getView(context);
        if (contentView != null) {
            contentView.setBackgroundResource(R.color.app_header_bg);
        }
        return contentView;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo convertView " + convertView);
        if (convertView != null) {
            try {
                // Assumes the root view is a LinearLayout. Any other type throws
                // ClassCastException, which the catch below logs, leaving the view untouched.
                LinearLayout topLayout = (LinearLayout) convertView;

                TextView view = (TextView) topLayout.findViewById(R.id.textItem);
                if (view != null) {
                    // Inclusive comparison: at exactly expirationTime the signature is still
                    // shown. One millisecond later, the fallback text is shown.
                    if (System.currentTimeMillis() <= expirationTime) {
                        view.setText(mSceneDesc);
                    } else {
                        view.setText(sceneDescExpiration);
                    }
                }
                // Runs after the text is set, so if parseColor throws on a null or malformed
                // colour string the text change remains and only the background is skipped.
                topLayout.setBackgroundColor(Color.parseColor(mColor));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.now_header_item;
    }

    @Override
    public void doItemMoreClick() {

    }

    public String getSceneDesc() {
        return mSceneDesc;
    }

    public void setSceneDesc(String mSceneDesc) {
        this.mSceneDesc = mSceneDesc;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public String getSceneDescExpiration() {
        return sceneDescExpiration;
    }

    public void setSceneDescExpiration(String sceneDescExpiration) {
        this.sceneDescExpiration = sceneDescExpiration;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }



}
