/*
 * Wraps the Xiaoyuan SMS SDK for SmsToCardTask. It initializes the SDK with a key taken from a
 * fetched, zipped JSON config, and it uses that config's sender list to decide whether a message
 * goes to the SDK. It also asks the SDK to turn a message into a card or into card data. Each
 * public method except formatXiaoyuanMsg catches Throwable and logs it, so callers get false, null
 * or a partial result rather than an exception. SmsToCardTask calls initXiaoyuanSDK before it uses
 * the other methods.
 */
package com.yunos.lifecard.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.com.xy.sms.sdk.log.LogManager;
import cn.com.xy.sms.util.ParseManager;
import cn.com.xy.sms.util.ParseYCardManager;

import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaoyuanParse {
    protected static final String TAG = XiaoyuanParse.class.getSimpleName();
    /**
     * Config read by both initXiaoyuanSDK and needParseByXiaoyuan; the JSON supplies "SECRETKEY"
     * and "filter_num".
     */
    private static final String URL = "http://config.example/2.7.0/xiaoyuan.json";

    public static void initXiaoyuanSDK(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // SIM serial number, passed to initSdk below.
            String iccid = tm.getSimSerialNumber();
            Log.d(TAG, "iccid:" + iccid);
            ConfigFileManager cfm = new ConfigFileManager(context);
            cfm.setIsZip(true);
            // Both update callbacks are empty; only the returned string is used.
            String xiaoyuanConfig = cfm.getResultByUrl(URL, new ConfigFileCallback() {

                @Override
                public void onFileUpdateSuccess(String content) {
                    // ignore
                }

                @Override
                public void onFileUpdateFailed() {
                    // ignore
                }
            });
            // A missing or unparsable config throws here, and initSdk is never reached because the
            // catch below only logs.
            String SECRETKEY = JsonUtils.getString(new JSONObject(xiaoyuanConfig), "SECRETKEY");

            Map<String, String> map = new HashMap<String, String>();

            map.put("SECRETKEY", SECRETKEY);
            // 是否开启自动更新SDK保证最新 可选值 0-关闭|1-开启 可选
            map.put("ONLINE_UPDATE_SDK", "1");
            // 自动更新SDK周期 单位天 可选
            map.put("ONLINE_UPDATE_SDK_PERIOD", "2");
            // sdk内服务器请求的地址 为空不修改 可选
            map.put("CUSTOM_SDK_SERVER_URL", "http://proxy.example/v2/proxy/checkVersion.htm");
            map.put("CUSTOM_PUBLIC_SERVER_URL", "http://proxy.example/v2/proxy/");

            // The options map carries the key plus the update and server settings built above.
            ParseManager.initSdk(context, "YOUR_APP_ID", iccid, true, true, map);
            ParseManager.setmUseNewDes(true);
            LogManager.debug = true;
            Log.d(TAG, "xiaoyuan sdk init finished");
        } catch (Throwable e) {
            Log.e(TAG, "initXiaoyuanSDK:", e);
        }
    }

    /**
     * Returns true only when the sender matches an entry of the config's comma-separated
     * "filter_num" list; an empty list, an unreadable config or any other failure gives false.
     */
    public static boolean needParseByXiaoyuan(Context context, String sender) {
        boolean result = false;
        try {
            ConfigFileManager cfm = new ConfigFileManager(context);
            cfm.setIsZip(true);
            String xiaoyuanConfig = cfm.getResultByUrl(URL, new ConfigFileCallback() {

                @Override
                public void onFileUpdateSuccess(String content) {
                }

                @Override
                public void onFileUpdateFailed() {
                }
            });

            String filter_num = JsonUtils.getString(new JSONObject(xiaoyuanConfig), "filter_num");
            Log.d(TAG, "filter_num" + filter_num);
            if (StringUtils.isEmpty(filter_num)) {
                Log.d(TAG, "get empty filter_num");
                result = false;
            } else {
                // Entries are trimmed in contains, so a list written with spaces after the commas
                // still matches.
                String numArray[] = filter_num.split(",");
                if (contains(numArray, sender)) {
                    result = true;
                }
                Log.d(TAG, "need parse by xiaoyuan result:" + result);
            }

        } catch (Throwable e) {
            Log.e(TAG, "needParseByXiaoyuan:", e);
        }
        return result;

    }

    /**
     * Strips part markers, asks the SDK to build a card and returns its "Result" flag; a null map
     * or a missing or non-Boolean flag lands in the catch and gives false.
     */
    public static boolean parseSmsByXiaoyuan(Context context, String sender, String service_center, String sms_body,
            Map<String, String> extend) {
        boolean result = false;
        try {
            String s = formatXiaoyuanMsg(sms_body);
            Log.d(TAG, "sms0body:" + s);
            Map<String, Object> map_result = ParseYCardManager.parseMsgForCard(context, sender, service_center, s,
                    extend);
            Log.d(TAG, "map_result:" + map_result.toString());
            result = (Boolean) map_result.get("Result");
        } catch (Throwable e) {
            Log.e(TAG, "parseSmsByXiaoyuan:", e);
        }
        return result;

    }

    /**
     * Returns the SDK's card data as a one-element JSON array string, adding a fresh card_id,
     * occurtime, a gmt_expire one day ahead, and service_id copied from serviceID when present. An
     * empty SDK result is returned unchanged; if the JSON step throws, the raw SDK string is
     * returned.
     */
    public static String getXiaoyuanParseData(Context context, String sender, String service_center, String sms_body,
            Map<String, String> extend) {
        String result = null;
        try {
            result = ParseYCardManager.parseMsgForCardData(context, sender, service_center,
                    formatXiaoyuanMsg(sms_body), extend);
            if (!StringUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);
                String card_id = UUIDUtils.newId();
                obj.put("card_id", card_id);
                // 24*60*60*1000 = 86,400,000 ms; the long literal makes the sum use long
                // arithmetic.
                long gmt_expire = System.currentTimeMillis() + 24 * 60 * 60 * 1000l;
                obj.put("gmt_expire", gmt_expire);
                obj.put("occurtime", System.currentTimeMillis());
                if (!StringUtils.isEmpty(JsonUtils.getString(obj, "serviceID"))) {
                    obj.put("service_id", JsonUtils.getString(obj, "serviceID"));
                }
                result = obj.toString();
                result = "[" + result + "]";
            }
            Log.d(TAG, "map_result:" + result);
        } catch (Throwable e) {
            Log.e(TAG, "parseSmsByXiaoyuan:", e);
        }
        return result;

    }

    /**
     * Matches an entry exactly or, when it ends in "*", by prefix: "123*" matches "12345". A bare
     * "*" has an empty prefix and matches every sender.
     */
    private static boolean contains(String[] array, String num) {
        for (String item : array) {
            item = item.trim();
            if (item.equals(num)) {
                return true;
            }
            if (item.endsWith("*")) {
                // 以*结尾，按前缀匹配
                if (num.startsWith(item.substring(0, item.length() - 1))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes every parenthesised marker such as "(1/2)" before the SDK sees the text; markers
     * without parentheses, which getMsgIndex also accepts, are kept.
     */
    public static String formatXiaoyuanMsg(String msg) {
        String reg = "(\\([1-9]/[1-9]\\))";
        return msg.replaceAll(reg, "");
    }
}
