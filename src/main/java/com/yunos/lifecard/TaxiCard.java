/*
 * Renders a taxi order card from the JSON string in mData's content field, which holds an
 * "orderDO" object and an "orderStateDO" object. applyTo fills the header with the licence,
 * destination and a status label. applyToBodyView picks a body layout from the order's numeric
 * status: 0, 1 and 4 give the received-order body plus click handlers, 2 gives the completed body,
 * and any other value leaves the body unchanged. Each of these methods and each click handler
 * parses the content again, so it always uses the data current at that moment. The big-card
 * lifecycle overrides show or hide the circle and header-line views in mCardLayout.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxiCard extends NowFragmentCard {

    private final static String TAG = TaxiCard.class.getSimpleName();

    /**
     * Holds the last body inflated by renderCardInComplete. Each render replaces it with a newly
     * inflated layout.
     */
    private RelativeLayout mCompleteLayout;
    /**
     * Holds the last body inflated by renderCardInRecvState. Each render replaces it in the same
     * way.
     */
    private RelativeLayout mRecvLayout;

    public TaxiCard(Context context, String cardid, String serviceid) {
        super(context, cardid, serviceid);
    }

    @Override
    public void onEnterBigCard(Context context) {
        super.onEnterBigCard(context);
        // Opening with animation shows both circles and the header line. The no-animation path
        // below shows only the circles.
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.header_line).setVisibility(View.VISIBLE);
    }

    @Override
    public void onExistBigCard(Context context) {
        super.onExistBigCard(context);
    }

    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        super.onEnterBigCardWithoutAnim(context);
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
    }

    @Override
    public void onExistBigCardWithoutAnim(Context context) {
        super.onExistBigCardWithoutAnim(context);
    }
    
    /**
     * Used only when mNowFragment is set. It skips the label quietly if the layout has no
     * taxi_name view.
     */
    private void applyToNowFragment(View convertView) {
        TextView textView;
        textView = (TextView) convertView.findViewById(R.id.taxi_name);
        if (textView != null) {
            textView.setText(mContext.getResources().getString(R.string.card_taxi_name));
        }
    }
    
    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        if(mNowFragment) {
            applyToNowFragment(convertView);
        }
        // Any failure in this block is caught and logged below, such as a missing key or a status
        // that is not an integer. Views already set keep their new text and the rest keep their
        // old text.
        if (mData != null) {
            try {
                JSONObject contentData = new JSONObject(((CardData)mData).content);
                JSONObject orderStateDO = contentData.getJSONObject("orderStateDO");
                TextView licenseTextView = (TextView)convertView.findViewById(R.id.taxi_license);
                licenseTextView.setText(JsonUtils.getString(orderStateDO, "driverLicense"));

                JSONObject orderDO = contentData.getJSONObject("orderDO");
                TextView destination = (TextView)convertView.findViewById(R.id.taxi_title_dest_value);
                destination.setText(JsonUtils.getString(orderDO, "to"));

                // A status that is not numeric throws NumberFormatException here. The catch below
                // takes it, so the status label is not updated.
                int status = Integer.parseInt(JsonUtils.getString(orderDO, "status"));
                Log.i(TAG, "--------------[taxi card] status : " + status);
                TextView statusTextView;
                switch (status) {
                    case 0:
                    case 1:
                    case 4:
                        statusTextView = (TextView) convertView.findViewById(R.id.taxi_status);
                        statusTextView.setText(gets(R.string.taxi_title_status_recvorder));
                        Object type = JsonUtils.getData(orderDO, "type");
                        // Within the received states, an order type equal to the Integer 1
                        // replaces the received-order label with the order-success label. Any
                        // other type, or a non-Integer value, keeps the received-order label.
                        if (type instanceof Integer && (Integer) type == 1) {
                            statusTextView = (TextView) convertView.findViewById(R.id.taxi_status);
                            statusTextView.setText(gets(R.string.taxi_title_status_order_success));
                        }
                        break;
                    // Status 2 is the completed order. Values not listed in this switch leave the
                    // status label as it was.
                    case 2:
                        statusTextView = (TextView)convertView.findViewById(R.id.taxi_status);
                        statusTextView.setText(gets(R.string.taxi_title_status_complete));
                        break;
                }

                ImageView imageButton = (ImageView)convertView.findViewById(R.id.header_line);
                imageButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }catch (Exception e) {
                Log.e(TAG, "Exception: ", e);
            }
        }
    }

    /**
     * Called by applyToBodyView only for statuses 0, 1 and 4. The completed body gets no handlers.
     * Both handlers read mData when clicked rather than when registered, so they use the latest
     * card data.
     */
    private void registerListeners(View convertView) {
        convertView.findViewById(R.id.taxi_woyishangche).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    JSONObject contentData = new JSONObject(((CardData)mData).content);
                    JSONObject orderStateDO = contentData.getJSONObject("orderStateDO");
                    String orderId = JsonUtils.getString(orderStateDO, "orderId");
                    String outOrderId = JsonUtils.getString(orderStateDO, "outOrderId");
                    // Here "type" is read from orderStateDO. The header status code reads a field
                    // of the same name from orderDO.
                    String type = JsonUtils.getString(orderStateDO, "type");
                    // The "out" path segment is always the constant "0" for this button.
                    String out = "0";

                    JSONObject orderDO = contentData.getJSONObject("orderDO");
                    String cityCode = JsonUtils.getString(orderDO, "cityCode");

                    Account2 account = new Account2(mContext);
                    // The address comes from wrapUriString. A JSON failure means no page is opened
                    // and the error is only logged.
                    account.openRemoteLoginURL(wrapUriString(orderId, outOrderId, type, out, cityCode));
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "UnsupportedEncodingException ", e);
                }

            }

        });
        convertView.findViewById(R.id.taxi_call_phone).setOnClickListener(new Card.CardOnclickListener() {

            @Override
            public void onCardClick(View v) {
                String phoneNo;
                try {
                    JSONObject contentData = new JSONObject(((CardData)mData).content);
                    JSONObject orderStateDO = contentData.getJSONObject("orderStateDO");
                    phoneNo = JsonUtils.getString(orderStateDO, "driverPhone");
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. If driverPhone is missing, the error is caught below and the
                    // dialer is not opened.
                    Intent callIntent = new Intent (Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
                    // Android rejects startActivity from a non-Activity context without this flag.
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(callIntent);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }
            }

        });
    }

    /**
     * Appends the fields to a fixed address as path segments in the order orderId, outOrderId,
     * out, type, cityCode. Note that out comes before type, unlike the parameter order. For
     * example, orderId "A", outOrderId "B", type "1", out "0" and cityCode "C" end the address
     * with "/A/B/0/1/C". Values are inserted without encoding.
     */
    protected String wrapUriString(String orderId, String outOrderId, String type, String out, String cityCode) {

        return "http://h5.m.taobao.com/nearby/taxi/index.html?source=yunos#ready/"
                + orderId + "/" + outOrderId + "/" + out + "/" + type + "/" + cityCode;
    }

    /**
     * Clears the taxi_content_skel container and inflates the completed layout without attaching
     * it. It fills departure, destination, creation time, driver name and licence, then adds the
     * layout to the container. A JSONException stops the filling part way, but the layout is still
     * added.
     */
    private void renderCardInComplete(View convertView, JSONObject contentData) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.taxi_content_skel);
        rl.removeAllViewsInLayout();
        // Passing rl with attachToRoot false gives the child the container's layout params without
        // adding it yet. It is added at the end, after its fields are set.
        mCompleteLayout = (RelativeLayout) inflater.inflate(R.layout.card_taxi_state_complete, rl, false);
        try {
            JSONObject orderDO = contentData.getJSONObject("orderDO");
            ((TextView)mCompleteLayout.findViewById(R.id.taxi_dep_value)).setText(
                    JsonUtils.getString(orderDO, "from"));
            ((TextView)mCompleteLayout.findViewById(R.id.taxi_terminal_value)).setText(
                    JsonUtils.getString(orderDO, "to"));
            ((TextView)mCompleteLayout.findViewById(R.id.taxi_time_value)).setText(
                    getFormatTime(JsonUtils.getString(orderDO, "gmtCreate")));

            JSONObject orderStateDO = contentData.getJSONObject("orderStateDO");
            ((TextView)mCompleteLayout.findViewById(R.id.taxi_driver_name)).setText(
                    JsonUtils.getString(orderStateDO, "driverName"));
            ((TextView)mCompleteLayout.findViewById(R.id.taxi_license_no)).setText(
                    JsonUtils.getString(orderStateDO, "driverLicense"));

        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
        }

        rl.addView(mCompleteLayout);
    }

    // Drops the seconds and everything after them from the timestamp
    private CharSequence getFormatTime(String time) {
        // Matches only when the seconds are followed by a dot and more text. "12:34:56.0" becomes
        // "12:34", but "12:34:56" has no dot and is returned unchanged.
        return time.replaceAll(":\\d{2}\\..+$", "");
    }

    /**
     * Builds the received-order body in the same clear, inflate, fill and add order as the
     * completed body. Each JSON object has its own try block, so a missing orderStateDO still lets
     * the route and order-time fields from orderDO be filled.
     */
    private void renderCardInRecvState(View convertView, JSONObject contentData) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.taxi_content_skel);
        rl.removeAllViewsInLayout();
        mRecvLayout = (RelativeLayout) inflater.inflate(R.layout.card_taxi_state_recvorder, rl, false);

        try {
            JSONObject orderStateDO = contentData.getJSONObject("orderStateDO");
            Log.d(TAG, "taxi content license: " + mRecvLayout.findViewById(R.id.taxi_content_license));
            ((TextView)mRecvLayout.findViewById(R.id.taxi_content_license)).setText(
                    JsonUtils.getString(orderStateDO, "driverLicense"));
            ((TextView)mRecvLayout.findViewById(R.id.taxi_content_driver)).setText(
                    JsonUtils.getString(orderStateDO, "driverName"));
        } catch (JSONException e) {
            Log.e(TAG, "orderStateDO is null");
        }

        try {
            JSONObject orderDO = contentData.getJSONObject("orderDO");
            Object type = JsonUtils.getData(orderDO, "type");
            // The order-success text and the order-time rows apply only when type is the Integer
            // 1. If stime is empty, or type is anything else, the time rows keep the visibility
            // set in the layout file.
            if (type instanceof Integer && (Integer)type == 1) {
                ((TextView)mRecvLayout.findViewById(R.id.taxi_order_status_value)).setText(
                        gets(R.string.taxi_status_order_success));
                String stime = JsonUtils.getString(orderDO, "stime");
                if (!StringUtils.isEmpty(stime)) {
                    ((TextView)mRecvLayout.findViewById(R.id.taxi_order_time)).setVisibility(View.VISIBLE);
                    ((TextView)mRecvLayout.findViewById(R.id.taxi_order_time_value)).setVisibility(View.VISIBLE);
                    ((TextView)mRecvLayout.findViewById(R.id.taxi_order_time_value)).setText(
                            wrapStime(stime));
                }
            }

            ((TextView)mRecvLayout.findViewById(R.id.taxi_terminal_value)).setText(
                    JsonUtils.getString(orderDO, "to"));
            ((TextView)mRecvLayout.findViewById(R.id.taxi_dep_value)).setText(
                    JsonUtils.getString(orderDO, "from"));
        } catch (JSONException e) {
            Log.e(TAG, "orderDO is null");
        }

        rl.addView(mRecvLayout);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm...". For example, "2015-03-04 09:30:00" gives "3" + month + "4" +
     * day + " 9:30", with leading zeros stripped from month, day and hour.
     */
    private CharSequence wrapStime(String stime) {
        if (StringUtils.isEmpty(stime)) {
            Log.e(TAG, "Order time (stime) is empty!");
            return "";
        }
        try {
            String[] times = stime.split(" ");
            // The input must be exactly one date part and one time part separated by a single
            // space. Any other shape, such as two spaces, is logged and returned unchanged.
            if (times.length != 2) {
                Log.e(TAG, "Unsupported format ! stime: " + stime);
                return stime;
            }
            String[] arrDate =  times[0].split("-");
            String[] arrTime = times[1].split(":");
            StringBuffer buf = new StringBuffer();
            // Month and day lose every leading zero, so "00" would become empty.
            buf.append(arrDate[1].replaceAll("^0+", ""));
            buf.append(gets(R.string.credit_month));
            buf.append(arrDate[2].replaceAll("^0+", ""));
            buf.append(gets(R.string.credit_day));
            buf.append(" ");
            // The hour loses at most one leading zero, and only when a digit follows it. "09"
            // becomes "9" and "00" becomes "0". Minutes are kept as they are, so "05" stays "05".
            buf.append(arrTime[0].replaceAll("^0(?=\\d)", ""));
            buf.append(":");
            buf.append(arrTime[1]);
            return buf.toString();
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }
        return stime;
    }

    @Override
    protected void onCollapseBigCard() {
        super.onCollapseBigCard();
        // Hides all three views that onEnterBigCard shows.
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.GONE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.GONE);
        mCardLayout.findViewById(R.id.header_line).setVisibility(View.GONE);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_taxi_big;
    }

    @Override
    public void applyToBodyView(View bodyView) throws Exception {
        // mData is cast to CardData without a null check. A null or wrongly typed value falls to
        // the catch below along with JSON and number errors, and the body is left as it was.
        Log.i(TAG, "--------------[taxi card] data provided");

        try {
            JSONObject contentData = new JSONObject(((CardData)mData).content);
            Log.i(TAG, "--------------[taxi card] content" + ((CardData)mData).content);
            JSONObject orderDO = contentData.getJSONObject("orderDO");
            // getJSONObject throws when the key is absent rather than returning null. A missing
            // orderDO therefore reaches the catch block and is not handled by this branch.
            if (orderDO == null) {
                Log.e(TAG, "orderTakenInfoDO[orderStateDO] is null");
            }else {
                int status =
                Integer.parseInt(JsonUtils.getString(orderDO, "status"));
                Log.i(TAG, "--------------[taxi card] status : " + status
                        + "bodyView: " + bodyView);
                switch (status) {
                    case 0:
                    case 1:
                    case 4:
                        // Listeners are attached after rendering. Both handlers look up views in
                        // bodyView itself, so they do not depend on the inflated child layouts.
                        renderCardInRecvState(bodyView, contentData);
                        registerListeners(bodyView);
                        break;
                    case 2:
                        renderCardInComplete(bodyView, contentData);
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    @Override
    protected void onRotateBacksideView() {
        super.onRotateBacksideView();
        // The header line is hidden while the back side is showing and shown again when the front
        // returns. This follows the base class's value of mIsBacksideshowing after super has run.
        if (mIsBacksideshowing) {
            mCardLayout.findViewById(R.id.header_line).setVisibility(View.GONE);
         } else {
            mCardLayout.findViewById(R.id.header_line).setVisibility(View.VISIBLE);
         }
    }

    /**
     * These overrides give NowFragmentCard the view ids and drawables it needs inside this card's
     * layouts.
     */
    @Override
    protected int getCardTitleId() {
        return R.id.title;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.taxi_status;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.taxi_status_img;
    }

    @Override
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.card_backside_delete;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_taxi_title_border_exp;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_taxi_title_border;
    }

    /**
     * Left empty, so a status refresh changes nothing on this card. Status text is set only in
     * applyTo.
     */
    @Override
    protected void refreshStatus() {
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_taxi_big_body;
    }

    @Override
    public boolean saveCard() {
        return false;
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_taxi;
    }
}
