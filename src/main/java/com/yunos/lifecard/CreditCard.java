/*
 * A card that shows a repayment reminder from the JSON content of its CardData. It builds a bank
 * title from a template, shows the due date as month and day, and shows a status counting days to
 * the due date. applyTo fills the compact card, applyToBodyView the expanded body with bank logo,
 * tail number and message text, and refreshStatus recomputes the status when the app is entered.
 * Dates are expected as "yyyy-MM-dd", and the layout and view ids the base uses come from the
 * getters at the end.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard extends NowFragmentCard {

    private static final String TAG = CreditCard.class.getSimpleName();

    private static final String DATE_SEPERATOR = "-";

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public CreditCard(Context context, String cardId, String serviceId) {
        super(context, cardId, serviceId);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_credit_big;
    }
    
    private void applyToNowFragment(View convertView){
        TextView nameView = (TextView) convertView.findViewById(R.id.credit_name);
        if(nameView != null){
            nameView.setText(this.mContext.getResources().getString(R.string.card_credit_name));
        }
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        // In now-fragment mode the fixed name label is set before any data check.
        if(this.mNowFragment){
            applyToNowFragment(convertView);
        }
        // Without data only the base rendering remains.
        if (null == mData) {
            return;
        }
        try {
            JSONObject contentData = new JSONObject(((CardData) mData).content);
            String title = this.renderContent(this.gets(R.string.credit_title),
                    JsonUtils.getString(contentData, "bank"));
            ((TextView) convertView.findViewById(R.id.credit_title)).setText(title);
            String date = JsonUtils.getString(contentData, "repay_date");
            ((TextView) convertView.findViewById(R.id.credit_duedate))
                    .setText(this.getFormatDate(date));
            ((TextView) convertView.findViewById(R.id.credit_status))
                    .setText(this.calDateFromNow(date));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ", e);
        }
    }

    @Override
    public void onEnterApp() {
        super.onEnterApp();
        refreshStatus();
    }

    /**
     * An empty template yields "" and the bank name is dropped; otherwise every "=BANK=" marker is
     * replaced by the bank.
     */
    private String renderContent(String msgSkel, String bank) {
        if (StringUtils.isEmpty(msgSkel)) {
            Log.e(TAG, "Message skel is not exist! ");
            return "";
        }

        msgSkel = msgSkel.replaceAll("=BANK=", bank);
        return msgSkel;
    }

    private String calDateFromNow(String dueDate) throws Exception {

        String ret = "";
        // A null date, from empty or unparseable input, logs and returns "".
        Date d = this.stringToDate(dueDate, DATE_FORMAT);
        if (d == null) {
            Log.e(TAG, "Unsupported Date foramt: " + dueDate);
            return ret;
        }
        // One day is added so the whole due day still counts. Thirty hours before the due day's
        // midnight leaves 54 h, giving 2 days; ten hours into the due day leaves 14 h, giving day
        // 0 and "today". Zero or less gives "expired".
        long time = d.getTime() + 24 * 60 * 60 * 1000 - System.currentTimeMillis();
        if (time > 0) {
            long day = time / 1000 / 3600 / 24;

            if (day > 0) {
                ret = day + this.gets(R.string.credit_tian);
            }

            if (day == 0) {
                ret = this.gets(R.string.credit_today);
            }

        } else {
            ret = this.gets(R.string.credit_expired);
        }

        return ret;
    }

    /**
     * Uses the ParsePosition overload, which returns null on failure instead of throwing; empty
     * input returns null before parsing.
     */
    private Date stringToDate(String aDate, String aFormat) throws Exception {
        if (StringUtils.isEmpty(aDate) || StringUtils.isEmpty(aFormat)) {
             return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat, Locale.US);
        return simpledateformat.parse(aDate, pos);
    }

    @Override
    protected String gets(int id) {
        return this.mContext.getResources().getString(id);
    }

    @Override
    public void onEnterBigCard(Context context) {
        super.onEnterBigCard(context);
    }

    @Override
    public void onExistBigCard(Context context) {
        super.onExistBigCard(context);
    }

    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        super.onEnterBigCardWithoutAnim(context);
    }

    @Override
    public void onExistBigCardWithoutAnim(Context context) {
        super.onExistBigCardWithoutAnim(context);
    }

    /**
     * Relies on mData and mCardLayout being set; any failure, including null data, is caught and
     * logged.
     */
    @Override
    protected void refreshStatus() {
        try {
            JSONObject contentData = new JSONObject(((CardData) mData).content);
            String date = JsonUtils.getString(contentData, "repay_date");
            ((TextView) this.mCardLayout.findViewById(R.id.credit_status))
                    .setText(this.calDateFromNow(date));
        } catch (Exception e) {
            Log.e(TAG, "Execption", e);
        }
    }

    @Override
    public void applyToBodyView(View bodyView) throws Exception {
        Log.d(TAG, "applytoBodyView");
        if (null == mData) {
            return;
        }
        try {
            JSONObject contentData = new JSONObject(((CardData) mData).content);

            // Title
            ((TextView) bodyView.findViewById(R.id.credit_content_title))
                    .setText(this.renderContent(this.gets(R.string.credit_content_title),
                            JsonUtils.getString(contentData, "bank")));

            // firm icon
            String bank_en = JsonUtils.getString(contentData, "bank_en");
            ((ImageView) bodyView.findViewById(R.id.credit_firm_icon)).setImageResource(mContext.getResources().getIdentifier(
                    "ic_creditcard_logo_" + bank_en.toLowerCase(Locale.US), "drawable",
                    mContext.getPackageName()));

            // Tail Number: subtitle
            String tail_num = JsonUtils.getString(contentData, "num");
            // The tail number and subtitle appear only when a number is present; otherwise they
            // keep the layout's default state.
            if (!tail_num.isEmpty()) {
                ((TextView) bodyView.findViewById(R.id.credit_tail_number)).setText(tail_num);
                ((TextView) bodyView.findViewById(R.id.credit_content_subtitle))
                        .setVisibility(View.VISIBLE);
            }

            // Huankuanri
            String date = JsonUtils.getString(contentData, "repay_date");
            ((TextView) bodyView.findViewById(R.id.credit_huankuanri_value)).setText(this
                    .getFormatDate(date));

            // Sms Content
            String smsContent = JsonUtils.getString(contentData, "msg");
            // The message label and text are shown only for a non-empty message.
            if (!StringUtils.isEmpty(smsContent)) {
                ((TextView) bodyView.findViewById(R.id.credit_sms)).setVisibility(View.VISIBLE);
                ((TextView) bodyView.findViewById(R.id.credit_sms_content))
                        .setVisibility(View.VISIBLE);
                ((TextView) bodyView.findViewById(R.id.credit_sms_content)).setText(smsContent);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ", e);
        }
    }

    /**
     * Splits on "-" and shows the second and third tokens with leading zeros removed. Tokens "04"
     * and "09" give "4", the month word, "9" and the day word. Fewer than three tokens, or empty
     * input, give "".
     */
    private CharSequence getFormatDate(String strArrDay) {
        if (StringUtils.isEmpty(strArrDay)) {
            Log.e(TAG, "Param Error, Array Day is empty");
            return "";
        }

        String[] tokens = strArrDay.split(DATE_SEPERATOR);
        StringBuffer buffer = null;
        if (tokens.length >= 3) {
            buffer = new StringBuffer();
            // remove the 0 on the left side
            buffer.append(tokens[1].replaceAll("^0+", ""));
            buffer.append(this.gets(R.string.credit_month));
            buffer.append(tokens[2].replaceAll("^0+", ""));
            buffer.append(this.gets(R.string.credit_day));
        } else {
            return "";
        }

        return buffer;
    }
    
    /**
     * Ids and resources the base class uses to find and style this card's views.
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
        return R.id.credit_status;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.credit_status_img;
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
        return R.drawable.card_credit_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_credit_title_border;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_credit_big_body;
    }
    
    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_credit;
    }
}
