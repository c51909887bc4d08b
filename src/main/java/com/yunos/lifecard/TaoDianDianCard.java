/*
 * Renders an order card from the JSON string in CardData.content, plus the CardData title. applyTo
 * fills the compact card with the title, the total money and a status label. applyToBodyView fills
 * the big body with the seller, status, delivery window, creation time, item count with fee, a
 * one-row preview of the first order line and an optional dial button; it also keeps the body view
 * in mBodyview and the detail array in mMsgList. The expand controls call expand, which rebuilds
 * every order line from mMsgList and grows the body. resetExpand brings back the one-row preview
 * and the minimum height; it runs from the collapse row, on flipping to the backside and on
 * leaving the big card.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaoDianDianCard extends NowFragmentCard {
    private static String TAG = TaoDianDianCard.class.getSimpleName();
    /**
     * Body view last passed to applyToBodyView; it stays null until then, and resetExpand does
     * nothing for a null view, so rotating or exiting before the body is bound is harmless.
     */
    private View mBodyview;
    /**
     * The detailOrderList array captured by applyToBodyView; expand reads rows from here rather
     * than re-parsing, and does nothing while this is null.
     */
    private JSONArray mMsgList;
    protected boolean isExpanding = false;
    /**
     * Rebuilt on every addExpandListener call and shared by both expand triggers, so each reset
     * re-binds them to the current body view.
     */
    private View.OnClickListener m_onClickExp;

    public TaoDianDianCard(Context context, String cardid, String serviceid) {
        super(context, cardid, serviceid);
    }

    @Override
    protected void onRotateBacksideView() {
        // The base rotation runs first, then the order list is collapsed so the big body is back
        // in its preview state.
        super.onRotateBacksideView();
        resetExpand(mBodyview);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_taodiandian_big;
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_taodiandian;
    }

    /**
     * The name label is optional in the layout; a layout without it is skipped instead of
     * throwing.
     */
    private void applyToNowFragment(View view) {
        TextView nowName = (TextView) view.findViewById(R.id.taodiandian_name);
        if (nowName != null) {
            nowName.setText(mContext.getResources().getString(
                    R.string.card_taodiandian_name));
        }
    }

    @Override
    protected void applyTo(View view) throws Exception {
        // Base binding runs first; mCardLayout is set afterwards so the base call sees the value
        // from any earlier bind.
        super.applyTo(view);
        if (mNowFragment) {
            applyToNowFragment(view);
        }
        mCardLayout = view;
        // With no data the inflated layout is left as is.
        if (mData != null) {
            // get card content
            try {
                // Any failure from here on (bad JSON, non-numeric money, a missing view) is caught
                // below, logged, and leaves the remaining fields unfilled.
                JSONObject jsondata = new JSONObject(((CardData) mData).content);
                String title = ((CardData) mData).title;
                Object money = JsonUtils.getData(jsondata, "money");
                Object orderStatus = JsonUtils.getData(jsondata, "orderStatus");
                if (title != null) {
                    ((TextView) view.findViewById(R.id.sellerNick))
                            .setText(String.valueOf(title));
                }
                if (money != null) {
                    // money is taken as a plain amount, not cents, unlike auctionPrice in the body
                    // view: "12.5" becomes "12.50" and "0.5" becomes "0.50", because "##0.00"
                    // always keeps one integer digit and two decimals.
                    float moneyFloat = Float.parseFloat(String.valueOf(money));
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    String dd = fnum.format(moneyFloat);
                    ((TextView) view.findViewById(R.id.money))
                            .setText("¥ " + dd);
                }
                // A status code not in the chain leaves statusStr empty, yet the label is still
                // shown (blank) and the generic status view is still hidden.
                if (orderStatus != null) {
                    String statusStr = "";
                    if (String.valueOf(orderStatus).equals("BUYER_CREATE")) {
                        statusStr = gets(R.string.buyer_create);
                    } else if (String.valueOf(orderStatus)
                            .equals("BUYER_PAYMENT")) {
                        statusStr = gets(R.string.buyer_create);
                    } else if (String.valueOf(orderStatus).equals("BUYER_REFUND")) {
                        statusStr = gets(R.string.buyer_refund);
                    } else if (String.valueOf(orderStatus).equals(
                            "SELLER_CONFIRM")) {
                        statusStr = gets(R.string.seller_confirm);
                    } else if (String.valueOf(orderStatus)
                            .equals("ORDER_CLOSED")) {
                        statusStr = gets(R.string.order_closed);
                    } else if (String.valueOf(orderStatus).equals(
                            "ORDER_CLOSED_UNPAY")) {
                        statusStr = gets(R.string.order_closed_unpay);
                    } else if (String.valueOf(orderStatus).equals(
                            "TRADE_SUCCESS")) {
                        statusStr = gets(R.string.trade_success);
                    } else if (String.valueOf(orderStatus).equals(
                            "ORDER_DETAIL_REFUND_SUCCESS")) {
                        statusStr = gets(R.string.order_detail_refund_success);

                    } else if (String.valueOf(orderStatus)
                            .equals("ADMIN_CLOSE")) {
                        statusStr = gets(R.string.admin_close);
                    }

                    // 订单状态
                    ((TextView) view.findViewById(R.id.openlast)).setText(statusStr);
                    ((TextView) view.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.status)).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }
    }

    /**
     * Resolves strings through this card's context; the status mapping and the expanded rows use
     * it.
     */
    @Override
    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Both expand controls get the same listener bound to this view, so expand always works on the
     * body the listener was attached with.
     */
    private void addExpandListener(final View view) {
        m_onClickExp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(view);
            }
        };
        view.findViewById(R.id.taodiandian_express_add).setOnClickListener(
                m_onClickExp);
        view.findViewById(R.id.taodiandian_chakanjilu).setOnClickListener(
                m_onClickExp);
    }

    protected void expand(final View bodyview) {
        // Both the body and the captured list are required; until applyToBodyView has stored
        // mMsgList, a click does nothing.
        if (bodyview != null && mMsgList != null) {
            LinearLayout lLayout = (LinearLayout) bodyview
                    .findViewById(R.id.taodiandian_path_image_layout);
            // Clears the single preview row that addExpLayout put here, so the first item does not
            // appear twice.
            lLayout.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int len = mMsgList.length();
            for (int i = 0; i < len; ++i) {
                try {
                    JSONObject ele = mMsgList.getJSONObject(i);
                    RelativeLayout eleLayout = (RelativeLayout) inflater
                            .inflate(R.layout.card_taodiandian_exp_unit, null);

                    // Every row gets the same fixed pixel height, which is what makes the height
                    // sum further down correct.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            mContext.getResources().getDimensionPixelSize(
                                    R.dimen.card_taodiandian_exp_unit_height));
                    eleLayout.setLayoutParams(lp);

                    // the last unit has no connecting border below it
                    if (i == mMsgList.length() - 1) {
                        // Only the final row loses the view tagged "wuliu_vborder"; each earlier
                        // row keeps its connector.
                        eleLayout.removeViewInLayout(eleLayout
                                .findViewWithTag("wuliu_vborder"));
                    }
                    ((TextView) eleLayout
                            .findViewById(R.id.taodiandian_top_message))
                            .setText(JsonUtils.getString(ele,"auctionTitle"));
                    // auctionPrice is in cents: "1250" becomes 12.5 and shows as "¥12.50". A
                    // missing or non-numeric value throws here and is handled by the catch below.
                    float price = Float.parseFloat(JsonUtils.getString(ele,"auctionPrice")) / 100.0f;
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    String dd = fnum.format(price);
                    ((TextView) eleLayout
                            .findViewById(R.id.taodiandian_top_message_price))
                            .setText("¥" + dd);
                    ((TextView) eleLayout
                            .findViewById(R.id.taodiandian_top_message_count))
                            .setText(JsonUtils.getString(ele, "buyAmount") + gets(R.string.fen));
                    lLayout.addView(eleLayout);
                } catch (Exception e) {
                    // The first bad row stops the loop; rows already added stay, and the collapse
                    // row is still appended after them.
                    Log.e(TAG, "Exception: ", e);
                    break;
                }
            }

            // Trailing row whose click collapses the list back to the preview through resetExpand.
            RelativeLayout end = (RelativeLayout) inflater.inflate(
                    R.layout.card_taodiandian_retrieve_exp, null);
            end.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetExpand(bodyview);
                }
            });

            lLayout.addView(end);
            ViewGroup body = (ViewGroup) bodyview.findViewById(R.id.body);
            ViewGroup.LayoutParams lps = body.getLayoutParams();
            // The collapsed body already holds one row, so only len - 1 extra rows are added: with
            // 3 items and 60px rows the height grows by 120px. This adds to the current height,
            // and resetExpand is what sets it back to the base value.
            lps.height += mContext.getResources().getDimensionPixelSize(R.dimen.card_taodiandian_exp_unit_height) * (len - 1);
            Log.d(TAG, "height:" + lps.height);
            body.setLayoutParams(lps);

        }
    }

    /**
     * Re-reads detailOrderList from mData instead of using mMsgList, so the preview reflects the
     * current data. Only JSONException is caught here.
     */
    protected void resetExpand(View bodyview) {
        if (bodyview != null) {
            LinearLayout lLayout = (LinearLayout) bodyview
                    .findViewById(R.id.taodiandian_path_image_layout);

            try {
                JSONObject jsondata = new JSONObject(((CardData) mData).content);
                JSONArray msglist = (JSONArray) JsonUtils.getData(jsondata, "detailOrderList");

                // addExpLayout clears the layout (expanded rows and collapse row included) and
                // puts back the first item; for a null or empty list it returns without touching
                // the layout.
                addExpLayout(lLayout, msglist);

                // The expand listeners are bound again so the next click expands this same body.
                addExpandListener(bodyview);
                ViewGroup body = (ViewGroup) bodyview.findViewById(R.id.body);
                ViewGroup.LayoutParams lps = body.getLayoutParams();
                // Sets an absolute height instead of subtracting, which undoes however much expand
                // added.
                lps.height = (int) mContext.getResources().getDimension(R.dimen.card_min_height);
                body.setLayoutParams(lps);

            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }

        }
    }

    @Override
    public void onEnterApp() {

    }

    @Override
    public void applyToBodyView(View bodyView) throws Exception {
        // Stored before anything can fail, so later rotate/exit collapses target this body even if
        // parsing throws.
        mBodyview = bodyView;

        ((ImageView) bodyView.findViewById(R.id.header_line))
                .setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ((ImageView) bodyView.findViewById(R.id.header_line_end))
                .setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (mData != null) {
            try {
                JSONObject jsondata = new JSONObject(((CardData) mData).content);
                String title = ((CardData) mData).title;
                Object money = JsonUtils.getData(jsondata,"money");
                Object orderStatus = JsonUtils.getData(jsondata,"orderStatus");
                Object deliveryTimeBegin = JsonUtils.getData(jsondata,
                        "deliveryTimeBegin");
                Object deliveryTimeEnd = JsonUtils.getData(jsondata,
                        "deliveryTimeEnd");
                Object createTime = JsonUtils.getData(jsondata, "createTime");
                Object auctionPrice = JsonUtils.getData(jsondata, "auctionPrice");
                JSONArray msglist = (JSONArray) JsonUtils.getData(jsondata,
                        "detailOrderList");
                // Captured before the fields that can throw below, so expand still has rows even
                // if a later field fails to format.
                mMsgList = msglist;
                // Final so the dial listener can read it when clicked.
                final Object takeoutShopPhone = JsonUtils.getData(jsondata, "takeoutShopPhone");

                if (title != null) {
                    ((TextView) bodyView.findViewById(R.id.sellername))
                            .setText(String.valueOf(title));
                }

                if (orderStatus != null) {
                    String statusStr = "";
                    if (String.valueOf(orderStatus).equals("BUYER_CREATE")) {
                        statusStr = gets(R.string.buyer_create);
                    } else if (String.valueOf(orderStatus)
                            .equals("BUYER_PAYMENT")) {
                        statusStr = gets(R.string.buyer_create);
                    } else if (String.valueOf(orderStatus).equals("BUYER_REFUND")) {
                        statusStr = gets(R.string.buyer_refund);
                    } else if (String.valueOf(orderStatus).equals(
                            "SELLER_CONFIRM")) {
                        statusStr = gets(R.string.seller_confirm);
                    } else if (String.valueOf(orderStatus)
                            .equals("ORDER_CLOSED")) {
                        statusStr = gets(R.string.order_closed);
                    } else if (String.valueOf(orderStatus).equals(
                            "ORDER_CLOSED_UNPAY")) {
                        statusStr = gets(R.string.order_closed_unpay);
                    } else if (String.valueOf(orderStatus).equals(
                            "TRADE_SUCCESS")) {
                        statusStr = gets(R.string.trade_success);
                    } else if (String.valueOf(orderStatus).equals(
                            "ORDER_DETAIL_REFUND_SUCCESS")) {
                        statusStr = gets(R.string.order_detail_refund_success);

                    } else if (String.valueOf(orderStatus)
                            .equals("ADMIN_CLOSE")) {
                        statusStr = gets(R.string.admin_close);
                    }
                    // 订单状态
                    ((TextView) bodyView.findViewById(R.id.orderStatus)).setText(statusStr);
                }

                // Both bounds must be present. They are epoch milliseconds (no scaling, unlike
                // createTime) and show as "HH:mm~HH:mm" in the device locale.
                if (deliveryTimeBegin != null && deliveryTimeEnd != null) {
                    // 配送时间
                    Date dateBegin = new Date(
                            Long.parseLong(String.valueOf(deliveryTimeBegin)));
                    Date dateEnd = new Date(
                            Long.parseLong(String.valueOf(deliveryTimeEnd)));
                    SimpleDateFormat timeSf = new SimpleDateFormat("HH:mm",
                            Locale.getDefault());
                    ((TextView) bodyView.findViewById(R.id.sendtime)).setText(timeSf
                            .format(dateBegin)
                            + "~" + timeSf.format(dateEnd));
                }

                if (createTime != null) {
                    // createTime is given in seconds
                    Date dateCreate = new Date(
                            Long.parseLong(String.valueOf(createTime)) * 1000);
                    SimpleDateFormat timeT = new SimpleDateFormat("HH:mm",
                            Locale.getDefault());
                    SimpleDateFormat timeM = new SimpleDateFormat("MM/dd",
                            Locale.getDefault());
                    ((TextView) bodyView.findViewById(R.id.createtime))
                            .setText(timeM.format(dateCreate) + " "
                                    + timeT.format(dateCreate));
                }

                // All three values are needed. The count shown is the number of detail lines, not
                // the sum of buyAmount. Here auctionPrice is the delivery fee in cents and must
                // parse as an integer.
                if (money != null && auctionPrice != null && msglist != null) {
                    float moneyFloat = Float.parseFloat(String.valueOf(money));
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    String dd=fnum.format(moneyFloat);
                    // A zero fee picks the send_free wording; otherwise the fee is shown in yuan,
                    // e.g. 500 becomes "5.00" followed by the yuan string.
                    if(Integer.parseInt(String.valueOf(auctionPrice))==0){
                        ((TextView) bodyView.findViewById(R.id.foodmenu))
                                .setText(msglist.length() + gets(R.string.food_count) + "," 
                                        + "¥" + dd+"("+gets(R.string.send_free)+")");
                    } else {
                        ((TextView) bodyView.findViewById(R.id.foodmenu))
                                .setText(msglist.length() + gets(R.string.food_count) 
                                        + "¥" + dd+"("
                                        +gets(R.string.send_fee)+fnum.format(Integer.parseInt(String.valueOf(auctionPrice)) / 100.0f)+gets(R.string.yuan)+")");
                    }
                }

                LinearLayout lLayout = (LinearLayout) bodyView
                        .findViewById(R.id.taodiandian_path_image_layout);
                // The body starts collapsed, showing only the first order line; the expand
                // controls are bound right after.
                addExpLayout(lLayout, msglist);
                addExpandListener(bodyView);

                Resources res = mContext.getResources();
                // A missing or empty phone hides the closing header line and the button area and
                // uses the alternate sendtime title margin; otherwise both are shown with the
                // other margin and the dial handler is attached.
                if (takeoutShopPhone == null || String.valueOf(takeoutShopPhone).equals("")) {
                    ((ImageView) bodyView.findViewById(R.id.header_line_end)).setVisibility(View.GONE);
                    ((RelativeLayout) bodyView.findViewById(R.id.btn_layout)).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) ((TextView) bodyView.findViewById(R.id.sendtime_title)).getLayoutParams();
                    // The margin is changed on the existing params object in place, with no
                    // setLayoutParams call.
                    lps.topMargin = res.getDimensionPixelSize(R.dimen.card_tdd_sendtime_title_top2);
                } else {
                    ((ImageView) bodyView.findViewById(R.id.header_line_end)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) bodyView.findViewById(R.id.btn_layout)).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) ((TextView) bodyView.findViewById(R.id.sendtime_title)).getLayoutParams();
                    lps.topMargin = res.getDimensionPixelSize(R.dimen.card_tdd_sendtime_title_top1);
                    ((ImageView) bodyView.findViewById(R.id.phone_call_btn)).setOnClickListener(new Card.CardOnclickListener () {     
                        @Override
                        public void onCardClick(View v){
                            Intent intent = new Intent();
                            // ACTION_DIAL opens the dialer with the number filled in without
                            // placing the call. FLAG_ACTIVITY_NEW_TASK allows starting it from a
                            // context that is not an Activity.
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + takeoutShopPhone));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });

                }

            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }

    }

    /**
     * Builds the collapsed preview from element 0 only. Each field is optional and is skipped when
     * absent.
     */
    private void addExpLayout(LinearLayout lLayout, JSONArray msglist) {
        if(msglist==null || msglist.length()==0){
            return ;
        }
        // Removal happens before inflation and parsing, so if reading element 0 fails the layout
        // is left empty.
        lLayout.removeAllViews();
        ViewGroup child = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.taodiandian_expand_layout , null);
        try {
            JSONObject jsondata = msglist.getJSONObject(0);
            Object title = JsonUtils.getData(jsondata, "auctionTitle");
            Object auctionPrice = JsonUtils.getData(jsondata,"auctionPrice");
            Object buyAmount = JsonUtils.getData(jsondata, "buyAmount");
            if (title != null) {
                ((TextView) child
                        .findViewById(R.id.taodiandian_top_message))
                        .setText(String.valueOf(title));
            }
            if (auctionPrice != null) {
                // Same cents rule as expand: "899" becomes 8.99 and shows as "¥8.99".
                float priceFloat = Float.parseFloat(String.valueOf(auctionPrice)) / 100.0f;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                String dd=fnum.format(priceFloat);
                ((TextView) child
                        .findViewById(R.id.taodiandian_top_message_price))
                        .setText("¥" + dd);
            }
            if (buyAmount != null) {
                ((TextView) child
                        .findViewById(R.id.taodiandian_top_message_count))
                        .setText(buyAmount + "份");
            }

            // The preview row is added only after every field succeeds; the JSONException below is
            // swallowed without logging.
            lLayout.addView(child);
        } catch (JSONException e) {
        }

    }

    @Override
    protected int getCardTitleId() {
        // This getter and those below hand the inherited card code the view and drawable ids of
        // this card's layouts.
        return R.id.cardtitle;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.status_line;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.taodiandian_status_img;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    @Override
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.modify;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_taodiandian_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_taodiandian_title_border;
    }

    @Override
    protected void refreshStatus() {
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_taodiandian_big_body;
    }

    @Override
    public void onExistBigCard(Context context) {
        // The list is collapsed before the base exit handling, so the next open starts from the
        // preview.
        resetExpand(mBodyview);
        super.onExistBigCard( context);
    }

    @Override
    public boolean saveCard() {
        // Always returns false.
        return false;
    }
    
    
}
