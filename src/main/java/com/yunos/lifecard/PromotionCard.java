/*
 * Shows a promotion card whose CardData content is a JSON string: the collapsed head gets the
 * title and a yuan price, the status line gets a used/invalid label or a countdown to "endtime",
 * and the expanded body gets the picture, validity date, code, address and provider. Each method
 * builds its own JSONObject from mData's content, so no parsed state is kept between calls.
 * applyTo fills the head and then calls refreshStatus, and onEnterApp calls refreshStatus again so
 * the countdown is recomputed against the current clock. The entering and collapsing hooks show
 * and hide the two circle views of the big card.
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

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionCard extends NowFragmentCard {

    /**
     * Pattern that stringToDate expects for "endtime"; a value in any other form fails to parse
     * and calDateFromNow then yields an empty string.
     */
    private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String TAG = PromotionCard.class.getSimpleName();
    public int mImage;
    /**
     * Filled in applyToBodyView and used as the target of displayImage for the promotion picture.
     */
    private ImageView mImageView;

    public PromotionCard(Context context, String cardid, String serviceid) {
        super(context, cardid, serviceid);
    }
    /**
     * The label is set only when the inflated layout contains promotion_name, so layouts without
     * it are left alone.
     */
    private void applyToNowFragment(View convertView){
        TextView head_type = (TextView) convertView.findViewById(R.id.promotion_name);
        if(null!=head_type){
            head_type.setText(mContext.getResources().getString(R.string.card_promotion_name));
        }
    }
    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        // mNowFragment comes from the base card and selects the extra now-fragment labelling.
        if(mNowFragment){
            applyToNowFragment(convertView);
        }
        if (mData != null) {
            try {
                // A missing or malformed content string throws here; the catch below only logs it,
                // so the title and price views keep whatever they showed before.
                JSONObject json = new JSONObject(((CardData) mData).content);
                String title = ((CardData) mData).title;
                TextView v1 = (TextView) convertView.findViewById(R.id.promotion_title);
                v1.setText(title);
                // "tradePrice" holds cents; getFormatAmount scales and prefixes it.
                CharSequence price = getFormatAmount(JsonUtils.getString(json, "tradePrice"));
                TextView t2 = (TextView) convertView.findViewById(R.id.promotion_title_price);
                t2.setText(price);
                // refreshStatus writes through mCardLayout, not convertView, and does nothing
                // while mCardLayout is null.
                refreshStatus();
            } catch (Exception e) {
                Log.e(TAG, "Exception: ", e);
            }
        }
    }

    /**
     * An empty string counts as zero, giving "¥0.00 ". "123456" becomes 1234.56 and then
     * "¥1,234.56 "; the space in the pattern is a literal suffix, and the separators follow the
     * default locale. A non-numeric string makes parseDouble throw, and the raw string comes back
     * unchanged. A null string throws on isEmpty, and null is returned.
     */
    private CharSequence getFormatAmount(String string) {
        String formatString = "";
        try {
            if (string.isEmpty()) {
                string = "0";
            }
            DecimalFormat df = new DecimalFormat("#,##0.00 ");

            // amount is given in cents
            formatString = "\u00a5" + df.format(Double.parseDouble(string) / 100);

        } catch (Exception e) {
            formatString = string;
        }
        return formatString;
    }

    /**
     * Gives the status text. A value equal to the promotion_weiguoqi string is returned as is; an
     * unparseable date gives "". A future end time gives a countdown, and a past or current one
     * gives promotion_delay. A null timeEnd throws here, and refreshStatus catches that.
     */
    private String calDateFromNow(String timeEnd) {
        String after = "";
        if (timeEnd.equals(gets(R.string.promotion_weiguoqi))) {
            after = timeEnd;
        } else {
            Date endTime = stringToDate(timeEnd, DATE_FORMAT);
            if (endTime != null) {

                // Milliseconds left; zero or negative takes the promotion_delay branch.
                long delay = endTime.getTime() - System.currentTimeMillis();
                if (delay > 0) {
                    // The remainder is split by integer division. For 9,005,000 ms: days = 0,
                    // hours = 9,005,000 / 3,600,000 = 2, minutes = (9,005,000 − 7,200,000) /
                    // 60,000 = 30. The leftover seconds are dropped.
                    long days = delay / 1000 / 3600 / 24;
                    long hours = (delay - 1000 * days * 3600 * 24) / 1000 / 3600;
                    long minutes = (delay - 1000 * days * 3600 * 24 - 3600 * hours
                            * 1000) / 1000 / 60;
                    // Only the largest unit is used once whole days exist. Hours are shown
                    // together with minutes. Under one minute left, every count is 0, and the
                    // result stays "".
                    if (days > 0) {
                        after = days + gets(R.string.promotion_day) +gets(R.string.promotion_after)+ "\n"+ gets(R.string.promotion_status_suffix);
                    }else{
                        if (hours > 0) {
                            after = hours + gets(R.string.promotion_hour) + minutes
                                    + gets(R.string.promotion_minute) + gets(R.string.promotion_after)
                                    + "\n" + gets(R.string.promotion_status_suffix);
                        } else {
                            if (minutes > 0) {
                                after = minutes + gets(R.string.promotion_minute) + gets(R.string.promotion_after)
                                        + "\n" + gets(R.string.promotion_status_suffix);
                            }

                        }
                    }
                }else{
                    after = gets(R.string.promotion_delay);
                }
            }
        }
        return after;
    }

    /**
     * Keeps the text before the first space and splits it on '-'. A "yyyy-MM-dd HH:mm" value
     * becomes "yyyy/MM/dd". Any other shape, such as a status word with no dashes, is logged and
     * returned unchanged, and applyToBodyView relies on that for its promotion_weiguoqi
     * comparison. A null input throws NullPointerException out of this method.
     */
    private String getFormatDate(String string) {

        String[] parts = string.split(" ");
        parts = parts[0].split("-");
        if (3 != parts.length) {
            Log.e(TAG, "Format Date occur error : " + string);
        }
        else
            string = join_string(parts, "/");

        return string;
    }

    /**
     * The separator goes only between elements, so {"a","b","c"} with "/" gives "a/b/c". An empty
     * array gives "".
     */
    private String join_string(Object[] parts, String sep) {
        StringBuffer buffer = new StringBuffer();
        int len = parts.length;
        for (int i = 0;i<len;i++) {
            buffer.append(String.valueOf(parts[i]));
            if (i<parts.length-1)
                buffer.append(sep);
        }

        return buffer.toString();
    }

    /**
     * Inserts a space after every fourth character. "ABCDEFGHIJ" becomes "ABCD EFGH IJ", and a
     * length that is a multiple of four leaves a trailing space ("ABCDEFGH" becomes "ABCD EFGH ").
     */
    private String wrapCode(String code) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < code.length(); i++) {
            stringBuffer.append(code.charAt(i));
            if (i % 4 == 3)
                stringBuffer.append(" ");
        }

        return stringBuffer.toString();
    }

    /**
     * The ParsePosition overload returns null on failure instead of throwing. It reads only a
     * leading match, so text after the pattern is ignored. Locale.US keeps parsing independent of
     * the device language.
     */
    private Date stringToDate(String aDate, String aFormat) {
        if (aDate == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat,
                Locale.US);
        return simpledateformat.parse(aDate, pos);
    }

    @Override
    public void onEnterApp() {
        super.onEnterApp();
        // The countdown is relative to the current time, so it is rebuilt whenever the app is
        // entered.
        refreshStatus();
    }

    /**
     * A "status" of -2 shows the used label, and -1 shows the invalid label. Any other integer
     * shows calDateFromNow("endtime"). A missing or non-numeric status, bad JSON or a null mData
     * all land in the catch, which also shows the invalid label.
     */
    @Override
    protected void refreshStatus() {
        if(mCardLayout!=null){
            try {
                JSONObject jsonContentData = new JSONObject(((CardData) mData).content);
                String endTime = JsonUtils.getString(jsonContentData, "endtime");
                int status = Integer.valueOf(JsonUtils.getString(jsonContentData, "status"));
                if (status == -2) {
                    ((TextView)mCardLayout.findViewById(R.id.promotion_status)).setText(gets(R.string.promotion_status_used));
                } else if (status == -1) {
                    ((TextView)mCardLayout.findViewById(R.id.promotion_status)).setText(gets(R.string.promotion_status_invalid));
                } else {
                    ((TextView)mCardLayout.findViewById(R.id.promotion_status)).setText(calDateFromNow(endTime));
                }
            } catch (Exception e) {
                Log.e(TAG, "Execption", e);
                ((TextView)mCardLayout.findViewById(R.id.promotion_status)).setText(gets(R.string.promotion_status_invalid));
            }
        }
    }
    
    @Override
    protected int getCardLayoutId() {
        return R.layout.card_promotion_big;
    }

    @Override
    protected String gets(int id){
        return mContext.getResources().getString(id);
    }

    @Override
    public void onEnterBigCard(Context context) {
        super.onEnterBigCard(context);
        // The circles are shown only while the card is big; onCollapseBigCard hides them again
        // with GONE.
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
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
    @Override
    protected void onCollapseBigCard() {
        super.onCollapseBigCard();
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.GONE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.GONE);
    }

    @Override
    public void applyToBodyView(View convertView) throws Exception {
        ImageView img3 = (ImageView) convertView.findViewById(R.id.promotion_qrcode_line);
        img3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        convertView.findViewById(R.id.body).setVisibility(View.GONE);
        mImageView = (ImageView)convertView.findViewById(R.id.promotion_image);
        JSONObject jsonContentData = null;
        try {
            jsonContentData = new JSONObject(((CardData) mData).content);
        } catch (JSONException e1) {
            Log.e(TAG, "JSONException", e1);
        }
        String oriPicUrl = JsonUtils.getString(jsonContentData, "picture");
        if (!StringUtils.isEmpty(oriPicUrl)) {
            // The suffix is appended verbatim to the stored picture URL before loading; nothing is
            // loaded when "picture" is empty.
            String url = oriPicUrl + "_580x10000.jpg";
            displayImage(url,mImageView);
        }
        String title = ((CardData) mData).title;
        String shop_name = ((CardData) mData).title;
        TextView v1 = (TextView) convertView.findViewById(R.id.promotion_main);
        v1.setText(shop_name);
        Log.d(TAG, "--------------- [Promotion] content Data" + ((CardData) mData).content);
        CharSequence price = getFormatAmount(JsonUtils.getString(jsonContentData, "tradePrice"));
        ((TextView) convertView.findViewById(R.id.promotion_price)).setText(price);
        // When endtime is not in date form it passes through unchanged, so it can still equal
        // promotion_weiguoqi. In that case it gets the promotion_zhuangtai label; otherwise it
        // gets the promotion_valid label.
        String time = getFormatDate(JsonUtils.getString(jsonContentData, "endtime"));
        if (!StringUtils.isEmpty(time)) {
            if (time.equals(gets(R.string.promotion_weiguoqi))) {
                ((TextView) convertView.findViewById(R.id.promotion_valid_info))
                        .setText(gets(R.string.promotion_zhuangtai));
            } else {
                ((TextView) convertView.findViewById(R.id.promotion_valid_info)).setText(gets(R.string.promotion_valid));
            }
            ((TextView) convertView.findViewById(R.id.promotion_valid_date)).setText(time);
            ((TextView)convertView.findViewById(R.id.promotion_valid_info)).setVisibility(View.VISIBLE);
        }

        ((TextView) convertView.findViewById(R.id.promotion_codename))
                .setText(JsonUtils.getString(jsonContentData, "codeName"));
        ((TextView) convertView.findViewById(R.id.promotion_code))
                .setText(wrapCode(JsonUtils.getString(jsonContentData, "code")));

        // "travelAddress" takes precedence over "storeAddress"; when neither is present the
        // address row stays hidden.
        String location = null;
        if (jsonContentData.has("travelAddress")) {
            location = JsonUtils.getString(jsonContentData, "travelAddress");
        } else {
            if (jsonContentData.has("storeAddress")) {
                location = JsonUtils.getString(jsonContentData, "storeAddress");
            }
        }
        // When a provider is given, the price is made INVISIBLE rather than GONE, so its space in
        // the layout is kept while the provider rows appear.
        if(jsonContentData.has("from")){
            ((TextView)convertView.findViewById(R.id.promotion_provider_info)).setVisibility(View.VISIBLE);
            ((TextView)convertView.findViewById(R.id.promotion_provider_name)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.promotion_price)).setVisibility(View.INVISIBLE);
            ((TextView) convertView.findViewById(R.id.promotion_provider_name)).setText(JsonUtils.getString(jsonContentData, "from"));
        }
        if(!StringUtils.isEmpty(location)){
            ((TextView)convertView.findViewById(R.id.promotion_address)).setText(location);
            ((TextView)convertView.findViewById(R.id.promotion_address_name)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * These id getters let the base card find the title, messages, status and backside views
     * inside this card's layouts.
     */
    @Override
    protected int getCardTitleId() {
        return R.id.promotion_head;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessage;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.promotion_status;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.promotion_status_img;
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
        return R.drawable.card_promotion_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_promotion_title_border;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_promotion_big_body;
    }
    @Override
    protected void onRotateBacksideView()
    {
        try {
            JSONObject jsonContentData = new JSONObject(((CardData) mData).content);
            if(jsonContentData.has("from")){
                String backStr = null;
                if(null!=m_viewBackside){
                    backStr = jsonContentData.getString("from");
                    String strContent = gets(R.string.common_backcontent);
                    TextView content = (TextView)m_viewBackside.findViewById(R.id.card_backside_content);
                    content.setText(String.format(strContent,backStr));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onRotateBacksideView", e);
        }
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_promotion;
    }
}
