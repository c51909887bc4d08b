/*
 * Stand-in for the SMS parsing SDK's card entry: runs the app's own parse classes
 * (ParseUtilCommon, then ParseUtilCard) on one message. No data leaves the device.
 */
package cn.com.xy.sms.util;

import android.content.Context;

import cn.com.xy.sms.sdk.Iservice.ParseUtilCard;
import cn.com.xy.sms.sdk.Iservice.ParseUtilCommon;
import cn.com.xy.sms.sdk.constant.Constant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParseYCardManager {
    private static final String VERSION = "1";

    /** Parses the message and stores its card; Result tells whether a card was stored. */
    public static Map<String, Object> parseMsgForCard(Context context, String sender, String serviceCenter,
            String body, Map<String, String> extend) {
        Map<String, Object> card = parse(context, sender, body, extend, true);
        if (card == null) {
            card = new HashMap<String, Object>();
        }
        if (!(card.get("Result") instanceof Boolean)) {
            card.put("Result", false);
        }
        return card;
    }

    /** The card that the message gives, as JSON object text, without storing it; null for none. */
    public static String parseMsgForCardData(Context context, String sender, String serviceCenter, String body,
            Map<String, String> extend) {
        Map<String, Object> card = parse(context, sender, body, extend, false);
        if (card == null || card.get("content") == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("title", card.get("title"));
            obj.put("content", card.get("content"));
            JSONObject ret = (JSONObject) card.get("theReturn");
            if (ret != null) {
                for (Iterator<String> it = ret.keys(); it.hasNext();) {
                    String key = it.next();
                    obj.put(key, ret.get(key));
                }
            }
            return obj.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> parse(Context context, String sender, String body, Map<String, String> extend,
            boolean store) {
        Constant.setContext(context);
        Map<String, String> clientJar = new HashMap<String, String>();
        if (extend != null) {
            clientJar.putAll(extend);
        }
        clientJar.put("version", VERSION);
        if (store) {
            clientJar.put("parseMsgForCard", "true");
        }
        Map<String, Object> parsed = ParseUtilCommon.parseMessage(sender, body, clientJar);
        if (parsed == null || parsed.get("title_num") == null) {
            return null;
        }
        return new ParseUtilCard().handerValueMap(parsed);
    }
}
