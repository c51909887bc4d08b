/*
 * Turns SMS data into life cards and stores action cards through the content provider.
 * buildSmsCardData parses a JSON parameter string and wraps its fields, plus the contact and
 * title, into a CardData whose expiry and occurrence times are both the given start time.
 * getDefaultTitle and getTimeInMillis derive a short title and a timestamp from message text using
 * localized resource strings. saveActionCard rejects expired cards, then inserts or updates by
 * card_id according to the action code and shows a toast for the outcome. All members are static
 * and share only the two constants.
 */
package com.yunos.lifecard.sms;

import android.content.ContentValues;
import android.content.Context;

import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.activity.ActionCardData;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.CardField;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCardCreateHelper {
    private static final String TAG = SmsCardCreateHelper.class.getSimpleName();
    private static final String TIME_FORMAT = "HH:mm";

    public static CardData buildSmsCardData(Context context, String params,
            String contact, String title, long startTime, String card_id,
            String content_m) {
        // Stays null when the params string or the JSON building fails with a JSONException, so
        // callers must check for null.
        CardData cardData = null;
        try {
            JSONObject contentData = new JSONObject(params);
            String content = JsonUtils.getString(contentData, "content");
            String from = JsonUtils.getString(contentData, "from");
            String to = JsonUtils.getString(contentData, "to");
            String source = JsonUtils.getString(contentData, "source");
            JSONObject obj = new JSONObject();
            // A non-empty content_m replaces the content read from params; null or empty keeps the
            // parsed value.
            if (!StringUtils.isEmpty(content_m)) {
                content = content_m;
            }
            obj.put("content", content);
            obj.put("address", contact);
            obj.put("formal", "n");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("source", source);
            cardData = new CardData();
            cardData.status = "1";
            cardData.title = title;
            cardData.gmtexpired = startTime;
            // The occurrence time mirrors the expiry, so both hold startTime.
            cardData.occurtime = cardData.gmtexpired;
            cardData.content = obj.toString();
            cardData.card_id = card_id;
            cardData.service_id = "smscard_s_0000";
            cardData.type = "17";
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e);
        }
        return cardData;
    }

    /**
     * 在括号（[【]）中存在，且距离不超过8，取括号中的内容；括号内容过长时取括号后的8个字；无括号时取前8个字为title
     * @param msg 短信内容
     */
    public static String getDefaultTitle(Context context, String msg) {
        // indexOf finds the first left and first right bracket independently, so a right bracket
        // before the left one falls to the prefix branch. Example: "abcdefghij" has no brackets
        // and gives "abcdefgh"; "abc" is returned whole.
        String tmptitle = msg;
        int start = tmptitle.indexOf(context.getResources().getString(R.string.sms_leftBracket_ch));
        int end = tmptitle.indexOf(context.getResources().getString(R.string.sms_rightBracket_ch));
        if ((start < 0) || (end <= start)) {
            if (msg.length() >= 9) {
                tmptitle = tmptitle.substring(0, 8);
            } else {
                tmptitle = msg;
            }
        } else {
            // Example: left bracket at 0 and right at 5 gives substring(1, 5), four characters.
            // Left at 2 and right at 15 (gap 13) gives substring(3, 11), the eight characters
            // after the left bracket.
            if ((end - start) <= 8) {
                tmptitle = tmptitle.substring(start + 1, end);
            } else {
                tmptitle = tmptitle.substring(start + 1, start + 9);
            }
        }
        return tmptitle;
    }

    /**
     * Yields a pattern such as yyyy, year unit, MM, month unit, dd, day unit, using the localized
     * unit strings so it matches text written with them.
     */
    private static String getFormatString(Context context) {
        return "yyyy" + context.getResources().getString(R.string.sms_year_ch) + "MM"
                + context.getResources().getString(R.string.sms_month_ch) + "dd"
                + context.getResources().getString(R.string.sms_date_ch);
    }

    public static long getTimeInMillis(String time, Context context) {
        // Returns -1 when the text does not match the date pattern followed by a space and HH:mm.
        long timeInMillis = -1;
        String format = getFormatString(context) + " " + TIME_FORMAT;
        try {
            // The pattern's unit strings come from resources, so the formatter is built per call.
            SimpleDateFormat formater = new SimpleDateFormat(format, Locale.getDefault());
            Date date = formater.parse(time);
            timeInMillis = date.getTime();
        } catch (ParseException e) {
            Log.e(TAG, "ParseException:", e);
        }
        return timeInMillis;
    }

    public static boolean saveActionCard(Context context, Object data) {
        boolean result = false;
        // The default message is update_fail, shown when action 2 or 3 updates no rows.
        int toastRid = R.string.update_fail;
        // The data argument must be an ActionCardData or the cast throws.
        ActionCardData cardData = (ActionCardData) data;
        // Expired cards get a toast and return false without touching the provider.
        if (cardData.gmtexpired < System.currentTimeMillis()) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_card_expired), Toast.LENGTH_SHORT).show();
            return result;
        }
        // From here the result stays true unless the action is 4 or the insert or update below
        // fails. An unknown action also returns true, with no toast.
        result = true;
        switch (cardData.action) {
            case 1:
                ContentValues cv = cardData.toContentValues();
                // Cards for the calendar_s_0001 service are stored with sync_status set to "y".
                if (cardData.service_id.equals("calendar_s_0001")) {
                    cv.put(LifeCardField.sync_status.name(), "y");
                }
                cv.put("card_tag", "handcard_sms");
                // A null URI from insert means the row was not created.
                if (context.getContentResolver().insert(LifeCardProvider.CONTENT_URI, cv) == null) {
                    toastRid = R.string.toast_card_create_failed;
                    result = false;
                } else {
                    toastRid = R.string.toast_card_create_success;
                }
                Toast.makeText(context, context.getResources().getString(toastRid), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // Updates the row whose card_id matches; a positive row count means success.
                int ret = context.getContentResolver().update(LifeCardProvider.CONTENT_URI, cardData.toContentValues(),
                        CardField.card_id.name() + " = ?", new String[]{cardData.card_id});
                result = ret > 0;
                if (ret > 0) {
                    toastRid = R.string.update_meal_success;
                }
                Toast.makeText(context, context.getResources().getString(toastRid), Toast.LENGTH_SHORT).show();
                break;
            // Same update as action 2; only the success message differs.
            case 3:
                int ret2 = context.getContentResolver().update(LifeCardProvider.CONTENT_URI, cardData.toContentValues(),
                        CardField.card_id.name() + " = ?", new String[]{cardData.card_id});
                result = ret2 > 0;
                if (ret2 > 0) {
                    toastRid = R.string.update_return_success;
                }
                Toast.makeText(context, context.getResources().getString(toastRid), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // card already exists
                result = false;
                Toast.makeText(context, context.getResources().getString(R.string.card_exist), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return result;
    }
}
