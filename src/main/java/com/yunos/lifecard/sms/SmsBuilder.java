/*
 * Turns a card's CardData back into message text: the title, then the occurrence time, then the
 * address and content taken from the content JSON. Parts are joined with newlines, and empty parts
 * are skipped. buildSms finds a public success(String) method on the callback by reflection and
 * invokes it with the text. Any failure, such as a missing method, bad JSON or data that is not
 * CardData, is only logged, and the callback is not called.
 */
package com.yunos.lifecard.sms;

import android.content.Context;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Turns a card back into SMS text (title, time, address, message) and hands it to the caller's
 * JavaScript-interface callback through its success(String).
 */
public class SmsBuilder {
    private static final String TAG = SmsBuilder.class.getSimpleName();
    private static SmsBuilder instance;

    public static synchronized SmsBuilder getInstance() {
        if (instance == null) {
            instance = new SmsBuilder();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public void buildSms(Context context, Card card, Object callback) {
        try {
            if (context == null) {
                // Without a passed context, the card's own context is used for the resource
                // strings.
                context = card.getContext();
            }
            String sms = buildText(context, (CardData) card.getData());
            // getMethod finds only public methods, inherited ones included, so the callback may be
            // of any class that exposes success(String).
            Method success = callback.getClass().getMethod("success", String.class);
            // Needed when the method is public but declared in a class that is not public;
            // otherwise invoke would throw.
            success.setAccessible(true);
            success.invoke(callback, sms);
        } catch (Exception e) {
            Log.e(TAG, "buildSms", e);
        }
    }

    private String buildText(Context context, CardData data) throws Exception {
        StringBuilder sms = new StringBuilder();
        append(sms, data.title);
        // A time of 0 or below means none, and the time line is left out.
        if (data.occurtime > 0) {
            // The year, month and day labels come from resources and sit between the digit fields,
            // followed by a space and 24-hour HH:mm.
            String format = "yyyy" + context.getString(R.string.sms_year_ch) + "MM"
                    + context.getString(R.string.sms_month_ch) + "dd" + context.getString(R.string.sms_date_ch)
                    + " HH:mm";
            append(sms, new SimpleDateFormat(format, Locale.getDefault()).format(new Date(data.occurtime)));
        }
        if (!StringUtils.isEmpty(data.content)) {
            // Content must be a JSON object text; otherwise the exception ends the build and the
            // callback is not called.
            JSONObject content = new JSONObject(data.content);
            append(sms, JsonUtils.getString(content, "address"));
            append(sms, JsonUtils.getString(content, "content"));
        }
        return sms.toString();
    }

    /**
     * A newline goes only between parts that are present, so title "A" with no time and address
     * "B" gives "A\nB".
     */
    private static void append(StringBuilder sms, String part) {
        if (!StringUtils.isEmpty(part)) {
            if (sms.length() > 0) {
                sms.append('\n');
            }
            sms.append(part);
        }
    }
}
