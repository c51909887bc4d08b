/*
 * Renders a booked-service card from CardData, whose content is a JSON object carrying sellerNick,
 * zdg_time, buyAmount, servicerName, auctionPrice and phoneNumber. applyTo fills the compact card
 * and stores its layout in mCardLayout. refreshStatus then rebuilds the countdown and status text
 * against the current clock; it runs again from onEnterApp and at the end of applyToBodyView.
 * applyToBodyView fills the expanded body with the service details, the cost and an optional dial
 * button. The remaining overrides hand the base class this card's layout, view and drawable IDs.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaZhengCard extends NowFragmentCard {

    private static final String TAG = JiaZhengCard.class.getSimpleName();

    public JiaZhengCard(Context context,String cardId, String serviceId) {
        super(context, cardId, serviceId);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_jiazheng_big;
    }

    /**
     * The name label is set only when the current layout contains it, so layouts without that view
     * are left untouched.
     */
    private void applyToNowFragment(View convertView) {
        TextView jiazhengName = (TextView) convertView.findViewById(R.id.jiazheng_name);
        if (null != jiazhengName) {
            jiazhengName.setText(mContext.getResources().getString(R.string.card_jiazheng_name));
        }
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);

        // Only the now-fragment variant gets the fixed name label.
        if (mNowFragment) {
            applyToNowFragment(convertView);
        }
        // This must be stored before refreshStatus runs, because refreshStatus reads its views
        // from mCardLayout and returns early while it is null.
        mCardLayout = convertView;
        refreshStatus();

        TextView buyAmountTextView = (TextView) convertView.findViewById(R.id.buyAmount);
        // The card title is written into the view with id buyAmount. The JSON is parsed separately
        // below, so a parse failure is only logged and the title stays set.
        buyAmountTextView.setText(((CardData) mData).title);
        try {
            JSONObject contentData = new JSONObject(((CardData) mData).content);
            Object sellerNick = JsonUtils.getData(contentData, "sellerNick");
            if (null != sellerNick) {
                TextView sellerNickTextView = (TextView) convertView.findViewById(R.id.sellerNick);
                sellerNickTextView.setText(String.valueOf(sellerNick));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
        }
    }

    @Override
    public void onEnterApp() {
        refreshStatus();
    }

    @Override
    protected void refreshStatus() {
        // Does nothing until applyTo has stored a layout and card data is present.
        if(mCardLayout == null || mData == null){
            return;
        }
        // refresh status
        Log.i(TAG , "refreshStatus");
        try {
            JSONObject contentData = new JSONObject(((CardData) mData).content);
            Object zdg_time = JsonUtils.getData(contentData, "zdg_time");
            Object buyAmount = JsonUtils.getData(contentData, "buyAmount");

            if (zdg_time != null) {
                TextView openlastTextView = (TextView) mCardLayout.findViewById(R.id.openlast);
                TextView statusTextView = (TextView) mCardLayout.findViewById(R.id.status);

                // zdg_time is read as a digit string of at least twelve characters: year in 0–3,
                // month in 4–5, day in 6–7, hour in 8–9 and minute in 10–11. A shorter value
                // throws, and the catch below handles it.
                String year = String.valueOf(zdg_time).substring(0, 4);
                String month = String.valueOf(zdg_time).substring(4, 6);
                String day = String.valueOf(zdg_time).substring(6, 8);
                String hour = String.valueOf(zdg_time).substring(8, 10);
                String min = String.valueOf(zdg_time).substring(10, 12);
                // The deprecated Date constructor counts years from 1900 and months from 0, hence
                // the two subtractions. The result is in the device's local time zone.
                Date date = new Date(Integer.parseInt(year) - 1900, Integer.parseInt(month) - 1, Integer.parseInt(day),
                        Integer.parseInt(hour), Integer.parseInt(min));
                // time is the number of milliseconds until the start; a positive value means the
                // start is still ahead.
                long time = date.getTime() - System.currentTimeMillis();

                if (time > 0) {
                    // The remaining time is split into whole days, hours and minutes, and leftover
                    // seconds are dropped. Example: time = 90,061,000 ms gives dday 1, dhour 1
                    // (3,661,000 ms left over) and dmin 1.
                    long dday = time / 1000 / 3600 / 24;
                    long dhour = ((time - dday * 1000 * 3600 * 24) / 1000) / 3600;
                    long dmin = ((time - dday * 1000 * 3600 * 24 - dhour * 3600 * 1000) / 1000) / 60;

                    // When more than a day remains, only the day count is shown and hours and
                    // minutes are ignored.
                    if (dday > 0) {
                        openlastTextView.setText(dday + gets(R.string.day) + gets(R.string.after));
                        statusTextView.setText(gets(R.string.clean));
                        openlastTextView.setVisibility(View.VISIBLE);
                    }
                    if (dday == 0) {
                        // Under one minute left: the card shows the "less than 1 minute" form.
                        if (dhour == 0 && dmin == 0) {
                            openlastTextView.setText(gets(R.string.less) + "1" + gets(R.string.min));
                            statusTextView.setText(gets(R.string.after) + gets(R.string.clean));
                            openlastTextView.setVisibility(View.VISIBLE);
                        } else if (dhour == 0 && dmin != 0) {
                            openlastTextView.setText(dmin + gets(R.string.min) + gets(R.string.after));
                            statusTextView.setText(gets(R.string.clean));
                            openlastTextView.setVisibility(View.VISIBLE);
                        } else {
                            // When both hours and minutes are nonzero, the text is split across
                            // the two views. The openlast view gets the hour count, hour label and
                            // minute number, and the status view starts with the minute label.
                            if (dmin != 0) {
                                openlastTextView.setText(dhour + gets(R.string.hour) + dmin);
                                statusTextView.setText(gets(R.string.min)
                                        + gets(R.string.after)
                                        + gets(R.string.clean));
                            } else {
                                openlastTextView.setText(dhour + gets(R.string.hour));
                                statusTextView.setText(gets(R.string.after)
                                        + gets(R.string.clean));
                            }
                            openlastTextView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The start has passed, so the countdown is hidden. buyAmount, in hours, gives
                    // the service length. Example: buyAmount "3" is 10,800,000 ms; if the start
                    // was 7,200,000 ms ago, the sum is 3,600,000 ≥ 0, so the status reads in
                    // progress.
                    openlastTextView.setVisibility(View.GONE);
                    if (buyAmount != null) {
                        // buyAmount must parse as a whole number here. A value such as "2.5"
                        // throws NumberFormatException, which the catch below handles, and the
                        // status text stays as it was.
                        long buy_time = Integer.parseInt(buyAmount.toString()) * 3600 * 1000;
                        if (time + buy_time >= 0) {
                            statusTextView.setText(gets(R.string.clean_in_progress));
                        } else {
                            statusTextView.setText(gets(R.string.clean_complete));
                        }
                    } else {
                        // With no duration there is no way to tell in-progress from complete, so
                        // the status view is hidden.
                        statusTextView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a short zdg_time and non-numeric fields all end up here. Each is
            // only logged, and views keep whatever was set before the failure.
            Log.e(TAG, "Exception", e);
        }
    }

    @Override
    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Compact mode shows the status text line and hides the status image, and full screen swaps
     * them. It must be called after applyTo has stored mCardLayout.
     */
    public void toggleTitleStatusWithEnterBig(boolean this_face_is_full_screen) {
        if (!this_face_is_full_screen) {
            mCardLayout.findViewById(R.id.status_line).setVisibility(View.VISIBLE);
            mCardLayout.findViewById(R.id.jiazheng_status_img).setVisibility(View.GONE);
        } else {
            if (this_face_is_full_screen) {
                mCardLayout.findViewById(R.id.status_line).setVisibility(View.GONE);
                mCardLayout.findViewById(R.id.jiazheng_status_img).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the expanded body view from the same JSON. Fields that are absent leave the layout's
     * default text in place.
     */
    @Override
    public void applyToBodyView(View convertView) throws Exception {
        ((ImageView) convertView.findViewById(R.id.header_line_end)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ((TextView) convertView.findViewById(R.id.orderStatus)).setText(gets(R.string.server_create));
        ((TextView) convertView.findViewById(R.id.server_kind)).setText(((CardData) mData).title);
        try {
            JSONObject contentData = new JSONObject(((CardData) mData).content);
            Object sellerNick = JsonUtils.getData(contentData, "sellerNick");
            Object buyAmount = JsonUtils.getData(contentData, "buyAmount");
            Object servicerName = JsonUtils.getData(contentData, "servicerName");
            Object zdg_time = JsonUtils.getData(contentData, "zdg_time");
            Object auctionPrice = JsonUtils.getData(contentData, "auctionPrice");
            final Object phoneNumber = JsonUtils.getData(contentData, "phoneNumber");

            if (null != sellerNick) {
                ((TextView) convertView.findViewById(R.id.seller_name)).setText(String.valueOf(sellerNick));
            }
            // An empty servicerName is treated the same as a missing one.
            if (servicerName != null
                    && !String.valueOf(servicerName).equals("")) {
                ((TextView) convertView.findViewById(R.id.servername)).setText(String.valueOf(servicerName));
            }
            if (zdg_time != null) {
                // The body shows only month, day, hour and minute, formatted as "MM/dd  HH:mm"
                // with two spaces; the year digits are skipped.
                String month = String.valueOf(zdg_time).substring(4, 6);
                String day = String.valueOf(zdg_time).substring(6, 8);
                String hour = String.valueOf(zdg_time).substring(8, 10);
                String min = String.valueOf(zdg_time).substring(10, 12);
                ((TextView) convertView.findViewById(R.id.edg_time)).setText(String
                        .valueOf(month + "/" + day + "  " + hour + ":" + min));
            }
            if (null != buyAmount) {
                ((TextView) convertView.findViewById(R.id.server_time)).setText(buyAmount + gets(R.string.hour));
            }
            // Cost is auctionPrice × buyAmount / 100, formatted with exactly two decimals and at
            // least one integer digit. Example: auctionPrice 3500 and buyAmount 2 give 70.00,
            // shown as ¥70.00. Float parsing accepts fractional values here, unlike refreshStatus.
            if (null != auctionPrice && null != buyAmount) {
                float price = Float.parseFloat(String.valueOf(auctionPrice)) * Float.parseFloat(String.valueOf(buyAmount))
                        / 100;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                String dd = fnum.format(price);
                ((TextView) convertView.findViewById(R.id.server_cost)).setText("¥" + dd);
            }
            // Each branch sets all three pieces: the divider, the button row, and whether edg_time
            // is pinned to the parent bottom. A non-empty phone number shows the button row and
            // removes the pin; otherwise the row is hidden and edg_time drops to the bottom.
            if (null != phoneNumber && !String.valueOf(phoneNumber).equals("")) {
                ((ImageView) convertView.findViewById(R.id.header_line_end)).setVisibility(View.VISIBLE);
                ((RelativeLayout) convertView.findViewById(R.id.btn_layout)).setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) ((TextView) convertView.findViewById(R.id.edg_time)).getLayoutParams())
                        .removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((ImageView) convertView.findViewById(R.id.phone_call_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in, but does not
                        // place the call.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + String.valueOf(phoneNumber)));
                        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                        // non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                ((ImageView) convertView.findViewById(R.id.header_line_end)).setVisibility(View.GONE);
                ((RelativeLayout) convertView.findViewById(R.id.btn_layout)).setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) ((TextView) convertView.findViewById(R.id.edg_time)).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // Updates the compact card's status through mCardLayout, not through this body view.
            refreshStatus();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    @Override
    protected int getCardTitleId() {
        return R.id.cardtitle;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    /**
     * The status text and image IDs name the same two views that toggleTitleStatusWithEnterBig
     * swaps.
     */
    @Override
    protected int getCardStatusTextId() {
        return R.id.status_line;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.jiazheng_status_img;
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
        return R.drawable.card_jiazheng_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_jiazheng_title_border;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_jiazheng_big_body;
    }

    @Override
    public boolean saveCard() {

        return false;
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_jiazheng;
    }

}
