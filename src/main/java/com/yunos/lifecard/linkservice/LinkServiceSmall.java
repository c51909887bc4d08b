/*
 * Renders a compact link-service card from a JSON result. It first lets the base class handle the
 * result, then fills the title, the optional subtitle, the icon, the click handler and the "more"
 * label inside mCardLayout. After that it shows the service and reports success to the creation
 * listener. If any step throws, the card clears mLocation, hides the service and only logs, so the
 * listener hears neither success nor failure.
 */
package com.yunos.lifecard.linkservice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

public class LinkServiceSmall extends LinkServiceBase {
    private static final String TAG = LinkServiceSmall.class.getSimpleName();

    public LinkServiceSmall(String cardId, String serviceId, Card linkedCard) {
        super(linkedCard.getContext(), cardId, serviceId, linkedCard);
    }

    @Override
    protected void setLinkServiceView(final JSONObject result) {
        // The base class runs first, so every field read below (titleExpr, isSimple, showMore and
        // the rest) reflects this result before the views are filled.
        super.setLinkServiceView(result);
        try {
            // 设置标题内容
            String maintext = getExprValue(titleExpr, result, false, false);
            TextView maintextview = (TextView) mCardLayout.findViewById(R.id.linkservice_maintext);
            maintextview.setText(maintext);
            // 设置子标题内容
            if (!isSimple) {
                // 如果是简洁卡片则无子标题
                String subtext = getExprValue(subTitleExpr, result, false, false);
                // The subtitle is hidden only when its text exactly equals hideSubTitleWhen; a
                // null hideSubTitleWhen never hides it.
                if (hideSubTitleWhen != null && hideSubTitleWhen.equals(subtext)) {
                    ((TextView) mCardLayout.findViewById(R.id.linkservice_subtext)).setVisibility(View.GONE);
                } else {
                    ((TextView) mCardLayout.findViewById(R.id.linkservice_subtext)).setText(subtext);
                    ((TextView) mCardLayout.findViewById(R.id.linkservice_subtext)).setVisibility(View.VISIBLE);
                }
            }

            // 设置图标
            ImageView icon = (ImageView) mCardLayout.findViewById(R.id.titleicon);
            // A prefix check on "http" also matches "https" URIs, which are loaded remotely; any
            // other value is looked up as a drawable name in this package.
            if(getImgURI().startsWith("http")) {
                displayImage(getImgURI(), icon);
            } else {
                icon.setImageResource(mContext.getResources().getIdentifier(getImgURI(), "drawable", mContext.getPackageName()));
            }

            // 设置最外层布局的click事件
            RelativeLayout titleLayout = (RelativeLayout) mCardLayout.findViewById(R.id.linkservice_content);
            // The listener captures this same result, so a later click acts on the data the card
            // was drawn from.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkServiceSmall.this.onClickLinkService(result);
                }
            });

            // 设置more图标
            if (showMore) {
                TextView moreView = (TextView) mCardLayout.findViewById(R.id.linkservice_more);
                moreView.setText(mContext.getResources().getString(R.string.more));
                moreView.setVisibility(View.VISIBLE);
            }
            // This point is reached only if every step above succeeded, because an exception jumps
            // straight to the catch block.
            showLinkService();

            // 回调创建成功的接口
            if (m_cbCreationListener != null) {
                m_cbCreationListener.onSuccess(this);
            }

        } catch (Exception ex) {
            // This path calls neither onSuccess nor onFail, so the listener gets no callback for a
            // card that failed to render.
            mLocation = null;
            hideLinkService();
            Log.e(TAG, "", ex);
        }
    }

    @Override
    protected int getCardLayoutId() {
        // The simple layout pairs with the isSimple check above, which skips the subtitle lookups.
        return isSimple ? R.layout.linkservice_simple : R.layout.linkservice;
    }
}
