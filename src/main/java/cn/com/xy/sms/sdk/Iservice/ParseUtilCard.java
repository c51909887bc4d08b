/*
 * Turns the fields parsed from one message into a card record and can write it to a content
 * provider. handerValueMap routes a rule map by the prefix of its title_num to one of five
 * builders. Each builder collects display rows into an items JSONObject through putJsonObj,
 * putJsonObj1 or putJsonObj2, wraps them with logo, scene and action data, and adds a theReturn
 * object holding type, service_id, tpl_id and the validity window. handlejson then flattens the
 * rows into label_N/value_N pairs, and buildContentValues turns the map into provider columns, so
 * it must run after content and theReturn are in the map. The static pendingCount, raised whenever
 * a row key is listed in fieldKeys, decides whether the card is kept; a kept card is inserted, or
 * for a 02003 card possibly updated, only when the rule map has a parseMsgForCard key. Static
 * helpers clean text, money amounts, phone numbers and dates on the way.
 */
package cn.com.xy.sms.sdk.Iservice;
import android.content.ContentValues;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import cn.com.xy.sms.sdk.constant.Constant;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every builder is an instance method, but the state they coordinate through, pendingCount, is
 * static, so all instances share one counter and one call through a builder can affect the next
 * call, whichever instance runs it.
 */
public class ParseUtilCard implements ParseCardInterface {
    private static String currentValue;
    private static final String DEFAULT_PREFIX = "samplevendor";
    private static final String DATE_PATTERN = "yyyy年MM月dd日";
    private static String arrayMarker = "__ARR__";
    private static long timeRange = 31420799999L;
    /**
     * Row keys that make a card worth keeping: putJsonObj, putJsonObj1 and putJsonObj2 give a row
     * with one of these keys level 9 instead of 8 and increment pendingCount. Lookup goes through
     * contains, so order and the entries listed twice, balance and overdraft, make no difference.
     * A builder whose rows use none of these keys, such as the send-remind card when only its
     * state row is filled, cannot keep its card from its own rows.
     */
    private static final String[] fieldKeys = {"balance", "realadvance", "totalcharge", "payable", "unpaid", "availablebalance",
            "realcalls", "arrears", "type", "overdraft", "unaccount", "f_overflow", "dayfee", "useddegree",
            "p_o_charge", "netflowoverfee", "commonadvance", "p_remain", "p_r_domestic", "p_r_provincial", "f_r_4g",
            "realcalls_os", "historicalarrears_os", "advance", "f_r_3g", "f_r_3gdomestic", "f_r_3gprovincial", "p_used",
            "hotelname", "hoteladd", "curtotalmoney", "money", "principal", "interest", "balance", "difference",
            "loanbill_time", "deadline", "totalarrears", "overdraft", "curmoney1", "curlowmoney1", "remainmoney1",
            "overcreditmoney", "curdate", "permitsepmoney", "sidephonenum", "ls_trackingnum", "ls_phonenum", "tp_add"};
    /**
     * Number of level-9 rows added since a builder last consumed the count. Each routed builder
     * keeps its card only when the count is positive, and then resets it to zero; at zero the card
     * is dropped. Nothing else resets it, so increments made during a call that never reaches such
     * a check stay and count toward the next card that is built.
     */
    private static int pendingCount = 0;
    private static char[] BASE36_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static short defaultLength = 20;
    private long timestamp;

    /**
     * Formats epoch milliseconds with a new SimpleDateFormat on each call, using the default
     * locale and time zone. handleTime passes it the pattern built by getOrderDateFormat; an
     * invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String LongToString(long l, String s) {
        return new SimpleDateFormat(s).format(new Date(l));
    }

    /**
     * Parses with a new SimpleDateFormat in its default lenient mode, so out-of-range fields roll
     * over instead of failing (month 13 moves into the next year), and parsing stops once the
     * pattern is used up, so "2013-09-09 10:00" with "yyyy-MM-dd" yields the ninth at midnight.
     */
    public static Date StringToDate(String s, String s1) {
        DateFormat format = new SimpleDateFormat(s1);
        Date date = null;
        try {
            date = format.parse(s);
        } catch (ParseException e) {}
        return date;
    }

    /**
     * Same as the static buildContentValues with a null second argument.
     */
    private ContentValues buildContentValues(Map<String, Object> map) {
        // Passes a null tag, so the arg1 column in the returned ContentValues is null; only the
        // 02003 path in buildCardResult calls the two-argument form with the sceneid as tag.
        return buildContentValues(map, null);
    }

    /** Logo image picked by the last three digits of the id. */
    private static String getImageUrlByCode(String s) {
        // Checks eleven fixed three-digit suffixes in turn and returns "" for any other id.
        // buildCardContent uses it as the fallback logo when its suffix table has no entry;
        // because every test is a full three-digit suffix, no two branches can match the same id,
        // so their order does not matter.
        return s.endsWith("030")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=0YzoHupLR0eJGkKA0jAWygAAAB8AAQEC&zoom=96x96"
                : s.endsWith("029")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=NA8EzkYXR-u2RVqZGURBOgAAAB8AAQEC&zoom=96x96"
                : s.endsWith("001")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=SdaKzytWT3CN5H3zocqQlQAAAB8AAQEC&zoom=96x96"
                : s.endsWith("004")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=K_WwDVIWSJKnBAgF17hffwAAAB8AAQEC&zoom=96x96"
                : s.endsWith("022")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GVvpEZr8TzO_2xOwLmPHtAAAAB8AAQEC&zoom=96x96"
                : s.endsWith("028")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_7gyZGvzRMSoM-xK_YIbIwAAAB8AAQEC&zoom=96x96"
                : s.endsWith("003")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GFWMrFy9TkmojdmMix-gfgAAAB8AAQEC&zoom=96x96"
                : s.endsWith("031")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=SZrFKaBtQ0awcVFFUw4riQAAAB8AAQEC&zoom=96x96"
                : s.endsWith("020")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Jy4hBNzMT1W24G3igr8nvgAAAB8AAQEC&zoom=96x96"
                : s.endsWith("032")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=bcap--kwQW2TVnlLi7IJxgAAAB8AAQEC&zoom=96x96"
                : s.endsWith("021")
                ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GDUAjyYkRI-I5jZXceQacAAAAB8AAQEC&zoom=96x96"
                : "";
    }

    /** Returns the first of the first two values that is not null. */
    private static String firstNonNull(String... ss) {
        // Only indexes 0 and 1 are ever examined, whatever the number of values passed, and each
        // is tested with isNull, so an empty, blank or "null" string also counts as absent. Called
        // with fewer than two values and the first one absent, the loop reads past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 2; i++) {
            if (!isNull(ss[i])) {
                return ss[i];
            }
        }
        return null;
    }

    /**
     * Items and the top-level fields are filled only for ids starting with 08000. sceneid must not
     * be null.
     */
    private Map<String, Object> buildGroupBuyingCard(Map<String, Object> tableNameData, String sceneid) {
        // channelid is only an alias of sceneid. The card is valid for one day: gmtexpired is
        // occurtime plus 24 * 3600 * 1000 = 86,400,000 ms.
        String channelid = sceneid;
        long occurtime = System.currentTimeMillis();
        long gmtexpired = occurtime + (24 * 3600 * 1000);
        if (channelid.startsWith("08000")) {
            Map map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();

            JSONObject smartbody4;
            smartbody4 = new JSONObject();
            // putJsonObj1 drops a row whose value or label is blank, so an absent field leaves no
            // row at all; the index stored in each row is the number of entries the items object
            // held before it was put.
            putJsonObj1(smartbody4,
                    "提示",
                    getContentInfo(
                            false,
                            (String) tableNameData.get("groupbuying_details_warning")), "gd_warning");
            putJsonObj1(smartbody4,
                    "单价",
                    getContentInfo(
                            false,
                            (String) tableNameData.get("groupbuying_details_unitprice"),
                            (String) tableNameData.get("groupbuying_details_util")), "gd_warning");
            putJsonObj1(smartbody4,
                    "价格",
                    getContentInfo(
                            false,
                            (String) tableNameData.get("groupbuying_details_price")), "gd_warning");
            putJsonObj1(smartbody4,
                    "渠道",
                    getContentInfo(
                            false,
                            (String) tableNameData.get("groupbuying_details_channel")), "gd_warning");
            // getContentInfo(false, ...) joins the non-blank date parts with no separator, so a
            // start of "06-01" and an end of "06-30" give "06-0106-30"; when all three parts are
            // blank the joined text is "", which firstNonNull treats as absent and replaces with
            // the fixed label.
            String timeOrName = firstNonNull(
                    getContentInfo(
                            false,
                            (String) tableNameData.get("groupbuying_details_expdatestart"),
                            (String) tableNameData
                                    .get("groupbuying_details_expdateend"),
                            (String) tableNameData
                                    .get("groupbuying_details_exptime")), "商品名称");
            // Same joined date text as timeOrName, but the fallback is the quantity field instead
            // of a fixed label, so it can still be null when both are blank.
            String second_logoText = firstNonNull(
                    getContentInfo(
                            false,
                            (String) tableNameData.get("groupbuying_details_expdatestart"),
                            (String) tableNameData
                                    .get("groupbuying_details_expdateend"),
                            (String) tableNameData
                                    .get("groupbuying_details_exptime")), (String) tableNameData
                    .get("groupbuying_details_quantity"));

            String occurtimeX = String.valueOf(occurtime);
            String gmtexpiredX = String.valueOf(gmtexpired);

            // Any JSONException in this block, for example ADACTION text that is not a JSON array,
            // abandons the remaining puts, so theReturn is left out of the map.
            try {
                jsonObject.put("channelname", (String) tableNameData
                        .get("groupbuying_details_channelname"));
                jsonObject.put("logoText", getContentInfo(false,
                        (String) tableNameData
                                .get("groupbuying_details_commodityname")));
                jsonObject.put("sceneid", channelid);
                jsonObject.put("scene_name", getContentInfo(false,
                        (String) tableNameData.get("title_name")));
                jsonObject.put("timeOrName", timeOrName);
                jsonObject
                        .put("secondLogoText", getContentInfo2(getContentInfo(
                                false, second_logoText)));
                jsonObject.put("items", smartbody4);

                // ADACTION holds a JSON array in string form; each element is copied under
                // action_data_0, action_data_1 and so on, in array order. An element that is not a
                // JSON object makes getJSONObject throw JSONException, which ends the try block at
                // that point.
                if (tableNameData.get("ADACTION") != null) {
                    JSONArray smartbody4Array = new JSONArray(
                            (String) tableNameData.get("ADACTION"));
                    for (int i = 0; i < smartbody4Array.length(); i++) {
                        jsonObject.put("action_data_" + i,
                                smartbody4Array.getJSONObject(i));
                    }
                }

                // The type, service_id and tpl_id strings pass through getContentInfo unchanged,
                // because they are non-blank and contain neither the array marker nor "NULL".
                // occurtime and gmtexpired are stored as decimal strings, which buildContentValues
                // later turns back into longs with Long.parseLong.
                JSONObject theReturnObject = new JSONObject();
                theReturnObject.put("type", getContentInfo(false, "0"));
                theReturnObject.put("service_id",
                        getContentInfo(false, "23170473"));
                theReturnObject.put("tpl_id",
                        getContentInfo(false, "1500000000021"));
                theReturnObject.put("occurtime", occurtimeX);
                theReturnObject.put("gmtexpired", gmtexpiredX);
                map.put("theReturn", theReturnObject);

            } catch (JSONException e) {
                // Unlike the other builders, which swallow the exception silently, a JSON failure
                // here is printed to standard error before the method carries on.
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Icon image for the type of the id. */
    private String getIconUrl(String s) {
        String s1 = "";
        switch (getTypeIndex(s)) {
            case 1:
                s1 = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=IUsfzC9mTFij8Qkexb8irQAAAB8AAQEC&zoom=96x96";
                break;
            case 2:
                s1 = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AXMFPaMwRISQva9BhRI0iwAAAB8AAQEC&zoom=96x96";
                break;
            case 3:
                s1 = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TR75vhAmSjGzGKWmcSQh2wAAAB8AAQEC&zoom=96x96";
                break;
            case 4:
                s1 = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GJ8fwX5CTGOmMRHLr81PFAAAAB8AAQEC&zoom=96x96";
                break;
            case 5:
                s1 = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4w_kYLqZTIyJddpLBXXf6QAAAB8AAQEC&zoom=96x96";
                break;
            default:
                break;
        }
        return s1;
    }

    /**
     * Builds a pickup card for ids starting with 14008000. sceneid must not be null, because
     * startsWith is called on it.
     */
    private Map<String, Object> buildPickupCard(Map<String, Object> tableNameData, String sceneid) {
        String channelid = sceneid;
        long occurtime = System.currentTimeMillis();
        long gmtexpired = occurtime + (24 * 3600 * 1000);
        Map<String, Object> map = null;
        if (channelid.startsWith("14008000")) {
            map = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject();
            JSONObject smartbody4 = new JSONObject();
            // Rows are indexed in the order they are successfully put, so the first non-blank
            // field gets index 0; handlejson is later called with true and copies that row's value
            // into secondLogoText. Of these keys only tp_add is listed in fieldKeys, so the
            // address row is the only one here that raises pendingCount.
            putJsonObj1(smartbody4,
                    "取件地址",
                    getContentInfo(false,
                            (String) tableNameData.get("taobao_pickup_add")), "tp_add");
            putJsonObj1(smartbody4,
                    "取件密码",
                    getContentInfo(false,
                            (String) tableNameData.get("taobao_pickup_password")), "tp_password");
            putJsonObj1(smartbody4,
                    "快递单号",
                    getContentInfo(false,
                            (String) tableNameData.get("taobao_pickup_expressnum")), "tp_expressnum");
            putJsonObj1(smartbody4,
                    "取件时间",
                    getContentInfo(false,
                            (String) tableNameData.get("taobao_pickup_time")), "tp_time");
            // The two-argument getTime joins date and time with a space, or with a CRLF when the
            // date is eleven characters or longer, and returns either part alone when the other is
            // blank.
            putJsonObj1(smartbody4,
                    "到货时间",
                    getContentInfo(false,
                            getTime((String) tableNameData.get("taobao_pickup_arrivaldate"),
                                    (String) tableNameData.get("taobao_pickup_arrivaltime"))), "tp_arrivaldate_time");
            putJsonObj1(smartbody4,
                    "联系电话",
                    getContentInfo(false,
                            (String) tableNameData.get("taobao_pickup_phonenum")), "tp_phonenum");
            putJsonObj1(smartbody4,
                    "取件序号",
                    getContentInfo(false,
                            (String) tableNameData.get("taobao_pickup_pickupid")), "tp_pickupid");
            putJsonObj1(smartbody4,
                    "快递公司",
                    getContentInfo(false,
                            (String) tableNameData.get("taobao_pickup_express")), "tp_express");

            String occurtimeX = String.valueOf(occurtime);
            String gmtexpiredX = String.valueOf(gmtexpired);

            // A JSONException in this block skips the rest of it, so theReturn is left out and
            // buildContentValues then returns null for this map; title, content and sceneid are
            // still put after the block.
            try {
                jsonObject.put("channelname", (String) tableNameData
                        .get("taobao_pickup_channelname"));
                jsonObject.put("logoText", getContentInfo(false,
                        (String) tableNameData.get("title_name")));
                jsonObject.put("sceneid", channelid);
                jsonObject.put("scene_name", getContentInfo(false,
                        (String) tableNameData.get("title_name")));
                // The service object holds the raw phone field, not cleaned by getContentInfo;
                // org.json's put with a null value removes the key, so a missing phone number
                // leaves as_phonenum out. It sits inside items under "service" with no index, so
                // handlejson skips it when building label/value pairs, and because it is added
                // after all rows it does not shift their indexes.
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("as_phonenum", (String) tableNameData
                        .get("taobao_pickup_phonenum"));
                smartbody4.put("service", serviceObject);
                jsonObject.put("items", smartbody4);

                // Action entries are attached to the outer card object, not to items, so they
                // never become label/value pairs.
                if (tableNameData.get("ADACTION") != null) {
                    JSONArray smartbody4Array = new JSONArray(
                            (String) tableNameData.get("ADACTION"));
                    for (int i = 0; i < smartbody4Array.length(); i++) {
                        jsonObject.put("action_data_" + i,
                                smartbody4Array.getJSONObject(i));
                    }
                }

                // Unlike the row values, the validity window here does not depend on any message
                // field: it always starts at the current time and lasts one day.
                JSONObject theReturnObject = new JSONObject();
                theReturnObject.put("type", getContentInfo(false, "0"));
                theReturnObject.put("service_id",
                        getContentInfo(false, "23170473"));
                theReturnObject.put("tpl_id",
                        getContentInfo(false, "1500000000021"));
                theReturnObject.put("occurtime", occurtimeX);
                theReturnObject.put("gmtexpired", gmtexpiredX);
                map.put("theReturn", theReturnObject);

            } catch (JSONException e) {
            }

            // title and scene_name both come from title_name, cleaned by getContentInfo, so a
            // missing title_name gives an empty title rather than null.
            map.put("title", getContentInfo(false,
                    (String) tableNameData.get("title_name")));
            // handlejson mutates jsonObject in place and returns the same object: it adds
            // label_N/value_N for each indexed row and, with true, overwrites secondLogoText with
            // the value of the row at index 0.
            map.put("content", handlejson(jsonObject, true));
            map.put("sceneid", channelid);
            // buildContentValues reads the map as filled so far. Title, content and sceneid are
            // always included, and theReturn only when no JSONException cut the try block short.
            // Anything put into the map after this line would not be included.
            map.put("contentValue", buildContentValues(map, null));
        }
        if (map != null) {
            // the card is only kept while a request is pending
            if (pendingCount > 0) {
                pendingCount = 0;
                // Insertion happens only when the rule map has the parseMsgForCard key, even if
                // its value is null; without it, the built map, carrying contentValue but no
                // Result, goes back to the caller.
                if (tableNameData.containsKey("parseMsgForCard")) {
                    map = insertCard(map, newId());
                }
            } else {
                // With the counter at zero, the built card is thrown away and the method returns
                // null, which differs from the unmatched-prefix case below.
                map = null;
            }
        } else {
            // No map was built because sceneid lacked the prefix; callers get isinnerInsert=true
            // and Result=false instead of null.
            map = new HashMap<String, Object>();
            map.put("isinnerInsert", "true");
            map.put("Result", false);
        }
        return map;
    }

    /** Theme color for the type of the id. */
    private String getThemeColor(String s) {
        String s1 = "";
        switch (getTypeIndex(s)) {
            case 1:
                s1 = "#8bb923";
                break;
            case 2:
                s1 = "#f2c33c";
                break;
            case 3:
                s1 = "#875ba6";
                break;
            case 4:
                s1 = "#0ca5f2";
                break;
            case 5:
                s1 = "#c91f28";
                break;
            default:
                break;
        }
        return s1;
    }

    /**
     * Builds a send-remind card for ids starting with 11102. sceneid must not be null, because
     * startsWith is called on it.
     */
    private Map<String, Object> buildSendRemindCard(Map<String, Object> tableNameData, String sceneid) {
        String channelid = sceneid;
        long occurtime = System.currentTimeMillis();
        long gmtexpired = occurtime + (24 * 3600 * 1000);
        Map<String, Object> map = null;
        if (channelid.startsWith("11102")) {
            map = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject();
            JSONObject smartbody4 = new JSONObject();
            // Of these three rows only ls_trackingnum and ls_phonenum appear in fieldKeys, so the
            // card is kept only when at least one of those fields is present (or an earlier call
            // left the counter positive); the state row alone is not enough.
            putJsonObj1(smartbody4,
                    "派送状态",
                    getContentInfo(false,
                            (String) tableNameData.get("life_sendremind_state")), "ls_state");
            putJsonObj1(smartbody4,
                    "快递单号",
                    getContentInfo(false,
                            (String) tableNameData.get("life_sendremind_trackingnum")), "ls_trackingnum");
            putJsonObj1(smartbody4,
                    "联系电话",
                    getContentInfo(false,
                            (String) tableNameData.get("life_sendremind_phonenum")), "ls_phonenum");

            String occurtimeX = String.valueOf(occurtime);
            String gmtexpiredX = String.valueOf(gmtexpired);

            try {
                // getValueByJson looks up the last three characters of channelid in the inline
                // table; when there is no entry, optString returns "", which isNull treats as
                // absent, and the logo becomes "". The table text is parsed twice, once for the
                // test and once for the value, so an id ending in "003" stores that entry's URL.
                jsonObject.put("logo",
                        !isNull(getValueByJson(channelid,
                                "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iWSfmHUBQyKIM8v0Ucn8mAAAAB8AAQEC&zoom=100x100\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jCHxDyO6TdqMgKRzdPxQawAAAB8AAQEC&zoom=100x100\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Z09jT_ciQNy_3bkGPyhtzgAAAB8AAQEC&zoom=100x100\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-s0HnGuTRVS5qVQj7ugULgAAAB8AAQEC&zoom=100x100\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2Ns27b9lTs6D4DI9RH1sCQAAAB8AAQEC&zoom=100x100\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QwXcTChiS4eHx_TudXXvCQAAAB8AAQEC&zoom=100x100\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6uEhHcTxQkC0X-LBoaEzVAAAAB8AAQEC&zoom=100x100\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kSk6A1EMR_WZPZ_iFkCLfgAAAB8AAQEC&zoom=100x100\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Kzi2qUxLRXirLJXKFTx5pwAAAB8AAQEC&zoom=100x100\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N_IbnkezTTy2sQxTg0sAIQAAAB8AAQEC&zoom=100x100\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=THdN2BOgSKC8q7ZAM8aDGwAAAB8AAQEC&zoom=100x100\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1dEC70fIRnqR3dvS2TenWQAAAB8AAQEC&zoom=100x100\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=53V6hDHVTjCrbtrJ8v9xHwAAAB8AAQEC&zoom=100x100\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=YXSUu1xDQni-Oq91z7FBvgAAAB8AAQEC&zoom=100x100\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1AHBLT1ISnaJ6JGH9dJrtAAAAB8AAQEC&zoom=100x100\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2h6a2m8mTceOLz7TSBjeRwAAAB8AAQEC&zoom=100x100\"}"))
                                ? getValueByJson(channelid,
                                "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iWSfmHUBQyKIM8v0Ucn8mAAAAB8AAQEC&zoom=100x100\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jCHxDyO6TdqMgKRzdPxQawAAAB8AAQEC&zoom=100x100\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Z09jT_ciQNy_3bkGPyhtzgAAAB8AAQEC&zoom=100x100\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-s0HnGuTRVS5qVQj7ugULgAAAB8AAQEC&zoom=100x100\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2Ns27b9lTs6D4DI9RH1sCQAAAB8AAQEC&zoom=100x100\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QwXcTChiS4eHx_TudXXvCQAAAB8AAQEC&zoom=100x100\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6uEhHcTxQkC0X-LBoaEzVAAAAB8AAQEC&zoom=100x100\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kSk6A1EMR_WZPZ_iFkCLfgAAAB8AAQEC&zoom=100x100\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Kzi2qUxLRXirLJXKFTx5pwAAAB8AAQEC&zoom=100x100\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N_IbnkezTTy2sQxTg0sAIQAAAB8AAQEC&zoom=100x100\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=THdN2BOgSKC8q7ZAM8aDGwAAAB8AAQEC&zoom=100x100\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1dEC70fIRnqR3dvS2TenWQAAAB8AAQEC&zoom=100x100\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=53V6hDHVTjCrbtrJ8v9xHwAAAB8AAQEC&zoom=100x100\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=YXSUu1xDQni-Oq91z7FBvgAAAB8AAQEC&zoom=100x100\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1AHBLT1ISnaJ6JGH9dJrtAAAAB8AAQEC&zoom=100x100\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2h6a2m8mTceOLz7TSBjeRwAAAB8AAQEC&zoom=100x100\"}")
                                : "");
                jsonObject.put("channelname", (String) tableNameData
                        .get("life_sendremind_channelname"));
                jsonObject.put("logoText", getContentInfo(false,
                        (String) tableNameData.get("title_name")));
                jsonObject.put("sceneid", channelid);
                jsonObject.put("scene_name", getContentInfo(false,
                        (String) tableNameData.get("title_name")));
                // The service object starts with the channel name; the two putJsonService calls
                // below then add the tracking number and phone number to the same object.
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("as_name", (String) tableNameData
                        .get("life_sendremind_channelname"));
                // The inner call writes as_trackingnum from the tracking field, then the outer
                // call adds as_phonenum to the object it returns. putJsonService treats the last
                // argument as the output key and tries only the entries before it, so with two
                // arguments it reads exactly one field, and a value whose trimmed text is one
                // character or shorter is not written.
                smartbody4.put("service",
                        putJsonService(tableNameData,
                                putJsonService(tableNameData, serviceObject,
                                        "life_sendremind_trackingnum", "as_trackingnum"),
                                "life_sendremind_phonenum", "as_phonenum"));
                jsonObject.put("items", smartbody4);

                if (tableNameData.get("ADACTION") != null) {
                    JSONArray smartbody4Array = new JSONArray(
                            (String) tableNameData.get("ADACTION"));
                    for (int i = 0; i < smartbody4Array.length(); i++) {
                        jsonObject.put("action_data_" + i,
                                smartbody4Array.getJSONObject(i));
                    }
                }

                // The service and template ids differ from the pickup card, but the window is
                // still the current time plus one day.
                JSONObject theReturnObject = new JSONObject();
                theReturnObject.put("type", getContentInfo(false, "0"));
                theReturnObject.put("service_id",
                        getContentInfo(false, "23153875"));
                theReturnObject.put("tpl_id",
                        getContentInfo(false, "1428744249472"));
                theReturnObject.put("occurtime", occurtimeX);
                theReturnObject.put("gmtexpired", gmtexpiredX);
                map.put("theReturn", theReturnObject);

            } catch (JSONException e) {
            }

            map.put("title", getContentInfo(false,
                    (String) tableNameData.get("title_name")));
            map.put("content", handlejson(jsonObject, true));
            map.put("sceneid", channelid);
            // contentValue is taken from the map as it is at this point, so it holds theReturn
            // only when the try block above finished without a JSONException.
            map.put("contentValue", buildContentValues(map, null));
        }
        if (map != null) {
            // the card is only kept while a request is pending
            if (pendingCount > 0) {
                pendingCount = 0;
                // As in the pickup card, the insert depends on the presence of the parseMsgForCard
                // key, not its value.
                if (tableNameData.containsKey("parseMsgForCard")) {
                    map = insertCard(map, newId());
                }
            } else {
                map = null;
            }
        } else {
            // A sceneid that reached this builder through its three-digit prefix but does not
            // start with the full five-digit prefix ends here with Result=false.
            map = new HashMap<String, Object>();
            map.put("isinnerInsert", "true");
            map.put("Result", false);
        }
        return map;
    }

    /**
     * Wraps the array in a fixed-size list view and tests with equals, so a null s matches only a
     * null element and no copy of the array is made.
     */
    public static boolean contains(String[] ss, String s) {
        return Arrays.asList(ss).contains(s);
    }

    /** Color picked by the last two digits of the id. */
    private static String getColorBySuffix(String s) {
        // The ids ending in 01 and 04 share one color, 02 and 03 each have their own, and any
        // other ending gives "".
        String s1 = "";
        if (!s.endsWith("01") && !s.endsWith("04")) {
            if (s.endsWith("02")) {
                s1 = "#099bd7";
            } else if (s.endsWith("03")) {
                s1 = "#0667b6";
            }
        } else {
            s1 = "#f02a29";
        }
        return s1;
    }

	
	private static String cachedSceneName;
	private static final String SOURCE_NAME = "samplevendor";
	/**
	 * getTime compares a parsed millisecond value with this threshold: above it, the value is
	 * returned as is; at or below it, the year-less formats are rebuilt with a year by theallTime
	 * and parsed again.
	 */
	private static long FAR_FUTURE_MILLIS = 31420799999L;
	private static char[] CODE_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	
	/**
	 * 构建为有效卡片
	 */
	private Map<String, Object> buildCardContent(Map<String, Object> param, String sceneid) {
		// Returns null or a map. For a 01011 or 01003 sceneid the map carries title, content,
		// sceneid and contentValue, plus theReturn when every JSON step succeeded. That map is
		// kept only if pendingCount was positive; otherwise the result is null. Any other sceneid
		// yields a map holding just Result=false.
		Map<String, Object> out = null;
		// nowTime is read once, so occurtime and the one-day fallback expiry of the card share the
		// same instant.
		long nowTime = System.currentTimeMillis();
		// startsWith is called on sceneid directly, so a null sceneid throws NullPointerException here
		// and nothing in this method catches it.
		if(sceneid.startsWith("01011")) {// 贷款账单
			out = new HashMap<String, Object>();
			JSONObject operatorultimate = new JSONObject(); //最外层
			JSONObject details = new JSONObject(); //items
			// head
			String leftName = "账号";
			String owner = (String) param.get("bank_loanbill_owner");
			// The header passed to every row joins the owner and the starred card number with
			// trailing spaces, then prepends the account label with no break. With owner "AB" and
			// card number "1234": getContentWithStar gives "*1234", getContentInfo(true, ...)
			// gives "AB *1234 ", and leftName becomes the label followed directly by "AB *1234 ".
			// putJsonObj uses it only as the disname of the first row that is actually added.
			leftName = getContentInfoSplit(false, leftName, getContentInfo(true, owner, getContentWithStar((String) param.get("bank_loanbill_cardnum"))));
			// 时间
			String eventTime = getContentInfo2(getContentInfo(false, (String) param.get("bank_loanbill_date")));
			long cardEndTime = 0;
			// getTime is called with bool true and autoTime nowTime, so a day-only date such as
			// "15日" resolves within the current month; a blank or unrecognised date returns 0. The
			// call is made twice, once for the test and once for the value.
			if(getTime(eventTime, nowTime, true) != 0) {
				cardEndTime = getTime(eventTime, nowTime, true);
			}
			
			// With no usable bill date the card expires one day after it was built.
			if(cardEndTime == 0) {
				cardEndTime = nowTime + 24 * 3600 * 1000;
			}
			// 共计
			String contentInfo2 = getContentInfo(false, getMoney(null, (String) param.get("bank_loanbill_curtotalmoney"), 
					(String)param.get("bank_loanbill_unit")));
			// The first row put into details becomes the header: its value is prefixed with its
			// label and its disname is leftName. With unit "元" and a total of "100", getMoney
			// returns "100元" and the row value becomes the label, a space, then "100元".
			// curtotalmoney and the other money keys below are listed in fieldKeys, so any of them
			// raises pendingCount.
			putJsonObj(details, "共计应还", contentInfo2, "curtotalmoney", leftName);
			// 应还
			String contentInfo3 = getContentInfo(false, getMoney(null, (String)param.get("bank_loanbill_money"), 
					(String)param.get("bank_loanbill_unit")));
			// If the total was blank, this row becomes the first one instead, and the header logic
			// from putJsonObj applies to it.
			putJsonObj(details, "本期需还", contentInfo3, "money", leftName);
			// 本金
			String contentInfo4 = getMoney(null,(String) param.get("bank_loanbill_principal"), 
					(String)param.get("bank_loanbill_unit"));
			putJsonObj(details, "本金", contentInfo4, "principal", leftName);
			// 利息
			String contentInfo5 = getMoney(null,(String) param.get("bank_loanbill_interest"), 
					(String)param.get("bank_loanbill_unit"));
			putJsonObj(details, "利息", contentInfo5, "interest", leftName);
			// 余额
			String contentInfo6 = getContentInfo(false, getMoney(null,(String) param.get("bank_loanbill_balance"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "余额", contentInfo6, "balance", leftName);
			// 差额
			String contentInfo7 = getMoney(null,(String) param.get("bank_loanbill_difference"), 
					(String)param.get("bank_loanbill_unit"));
			putJsonObj(details, "差额", contentInfo7, "difference", leftName);
			// 扣款时间
			String contentInfo8 = getTime((String)param.get("bank_loanbill_date"), (String)param.get("bank_loanbill_time"));
			// The deduction time joins date and time through the two-argument getTime;
			// loanbill_time is in fieldKeys, so a time alone is enough to keep the card.
			putJsonObj(details, "扣款时间", contentInfo8, "loanbill_time", leftName);
			// 到期时间
			String contentInfo9 = getContentInfo(false, (String)param.get("bank_loanbill_deadline"));
			putJsonObj(details, "到期时间", contentInfo9, "deadline", leftName);
			// 管理费
			String contentInfo10 = getContentInfo(false, getMoney(null,(String) param.get("bank_loanbill_managementfee"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "管理费", contentInfo10, "managementfee", leftName);
			// 实扣金额
			String contentInfo11 = getContentInfo(false, getMoney(null,(String) param.get("bank_loanbill_realbucklemoney"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "实扣金额", contentInfo11, "realbucklemoney", leftName);
			// 账单时间
			String contentInfo12 = getTime((String)param.get("bank_loanbill_date1"), (String)param.get("bank_loanbill_time1"));
			putJsonObj(details, "账单时间", contentInfo12, "date_time1", leftName);
			// 结息时间
			String contentInfo13 = (String)param.get("bank_loanbill_interestdate");
			putJsonObj(details, "结息时间", contentInfo13, "interestdate", leftName);
			// 需存款时间
			String contentInfo14 = (String)param.get("bank_loanbill_processingdate");
			putJsonObj(details, "需存款时间", contentInfo14, "processingdate", leftName);
			// 贷款类型
			String contentInfo15 = getContentInfo(true, (String)param.get("bank_loanbill_type"));
			// getContentInfo with true leaves a trailing space after the loan type; type is also a
			// fieldKeys entry.
			putJsonObj(details, "贷款类型", contentInfo15, "type", leftName);
			// 贷款日期
			String contentInfo16 = getTime((String)param.get("bank_loanbill_loanmonth"), (String)param.get("bank_loanbill_loandate"));
			putJsonObj(details, "贷款日期", contentInfo16, "loandate", leftName);
			// 结清状态
			String contentInfo17 = (String)param.get("bank_loanbill_state");
			putJsonObj(details, "结清状态", contentInfo17, "state", leftName);
			// 合同号
			String contentInfo18 = getContentInfo(true, (String)param.get("bank_loanbill_contractnum"));
			putJsonObj(details, "合同号", contentInfo18, "contractnum", leftName);
			// Everything from here to the theReturn put shares one try block, so a single failed
			// JSON step leaves the rest of the card header and theReturn unset.
			try {
				String criticalInfo = (String)param.get("bank_loanbill_warning");
				// The warning text is stripped of the array marker, "NULL" and backslashes; only
				// when something remains are label_warning and value_warning added.
				if(!isNull(getContentInfo2(getContentInfo(false, criticalInfo)))) {
					operatorultimate.put("label_warning", "提示");
					operatorultimate.put("value_warning", getContentInfo2(getContentInfo(false, criticalInfo)));
				}
				// The logo comes from the suffix table keyed by the last three digits of sceneid;
				// when that table has no entry, getImageUrlByCode supplies a second choice, which
				// may itself be "".
				operatorultimate.put("logo", !isNull(getValueByJson(sceneid, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}")) ? 
						getValueByJson(sceneid, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}") : getImageUrlByCode(sceneid));
				// The background color depends only on the last two digits of sceneid, through
				// getColorBySuffix.
				operatorultimate.put("bgColor", getColorBySuffix(sceneid));
				operatorultimate.put("logoText", getContentInfo(false, (String)param.get("title_name")));
				// Because handlejson is later called with true, this secondLogoText is replaced by
				// the value of the row at index 0 whenever at least one row was added; it survives
				// only for a card with no rows.
				operatorultimate.put("secondLogoText", getContentInfo2(getContentInfo(false, (String)param.get("bank_loanbill_bankname"))));
				operatorultimate.put("sceneid", sceneid);
				operatorultimate.put("scene_name", getContentInfo(false, (String)param.get("title_name")));
					// 内嵌金额、时间、类型
				String[] as_money = new String[] {"bank_loanbill_curtotalmoney", 
						"bank_loanbill_money", "bank_loanbill_principal", "bank_loanbill_interest", 
						"bank_loanbill_balance", "bank_loanbill_difference", "as_money"};
				// A semicolon joins keys that are read together: with a date of "09-01" and a time
				// of "10:00", as_time becomes "09-01 10:00 ". The deadline is tried only when both
				// parts are blank or together yield one character or less after trimming.
				String[] as_time = new String[] {"bank_loanbill_date;bank_loanbill_time", 
						"bank_loanbill_deadline", "as_time"};
				// With a non-null param, putJsonService creates the object on the first call and
				// returns it; the second call adds to that same object, so as_money and as_time
				// end up together.
				JSONObject as_operator = putJsonService(param, null, as_money);
				JSONObject as_service = putJsonService(param, as_operator, as_time);
					//code
				if(as_service != null) {
					// as_code comes from a second inline table keyed by the last three digits of
					// sceneid; optString gives "" for an id with no entry.
					String rs = getValueByJson(sceneid, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
					as_service.put("as_code", rs);
				}
				else {
					as_service = new JSONObject();
					String rs = getValueByJson(sceneid, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
					as_service.put("as_code", rs);
				}
				// The bank name is added as as_bankname only when it has more than one character
				// after trimming.
				as_service = putJsonService(param, as_service, "bank_loanbill_bankname", "as_bankname");
				// The service object is added after every row, so it takes no index and handlejson
				// skips it when building label/value pairs.
				details.put("service", as_service);
				
				operatorultimate.put("items", details);
				// Action entries parsed from ADACTION go onto the outer card object as
				// action_data_N.
				if(param.get("ADACTION") != null) {
					JSONArray jsArray = new JSONArray((String)param.get("ADACTION"));
					for(int i = 0; i < jsArray.length(); i++) {
						operatorultimate.put("action_data_" + i, jsArray.getJSONObject(i));
					}
				}
				// Unlike the other fields, gmtexpired here comes from the bill date computed
				// above, so the card lasts until that date.
				JSONObject operator = new JSONObject();
				operator.put("type", getContentInfo(false, "0"));
				operator.put("service_id", getContentInfo(false, "23095143"));
				operator.put("tpl_id", getContentInfo(false, "1053"));
				operator.put("occurtime", "" + nowTime);
				operator.put("gmtexpired", "" + cardEndTime);
				
				out.put("theReturn", operator);
			} catch (JSONException e) {
			
			};
			out.put("title", getContentInfo(false ,(String)param.get("title_name")));
			// handlejson adds label_N/value_N pairs to operatorultimate and returns the same
			// object, so the content stored below already includes them.
			out.put("content", handlejson(operatorultimate, true));
			out.put("sceneid", sceneid);
			// contentValue reads title, content and theReturn from out, so it must be built after
			// those three puts.
			out.put("contentValue", buildContentValues(out, null));
			// The counter is consumed and reset only in the kept case; when it is zero, the card
			// built above is dropped and the method returns null.
			if(pendingCount > 0) {
				pendingCount = 0;
				// insertCard adds card_id to the stored ContentValues and records Result in the
				// same map, which is what the caller receives.
				if(param.containsKey("parseMsgForCard")){
					out = insertCard(out, newId());
				}
			}else {
				out = null;
			}
		} else {
			// 信用卡账单
			if(sceneid.startsWith("01003")) {
				// The credit-card branch builds its card in the same shape as the loan branch,
				// with its own field names and header.
				out = new HashMap<String, Object>();
				JSONObject operatorultimate = new JSONObject(); //最外层
				JSONObject details = new JSONObject(); //items
				// head
				String leftName = "账号";
				String owner = (String) param.get("bank_cardbill_owner");
				// The header joins owner, card name and starred card number with spaces; for owner
				// "AB", card name "Gold" and number "1234" it becomes the account label followed
				// by "AB Gold *1234 ".
				leftName = getContentInfoSplit(false, leftName, getContentInfo(true, owner, (String) param.get("bank_cardbill_cardname"), getContentWithStar((String) param.get("bank_cardbill_cardnum"))));
				// 时间
				String eventTime = getContentInfo2(getContentInfo(false, (String) param.get("bank_cardbill_curdate")));
				long cardEndTime = 0;
				if(getTime(eventTime, nowTime, true) != 0) {
				    cardEndTime = getTime(eventTime, nowTime, true);
				}
				
				if(cardEndTime == 0) {
				    cardEndTime = nowTime + 24 * 3600 * 1000;
				}
				// 欠款总数
				String contentInfo1 = getContentInfo(false, getMoney(null, (String) param.get("bank_cardbill_totalarrears"), 
						(String)param.get("bank_cardbill_unit1")));
				// totalarrears, overdraft, curmoney1, curlowmoney1, remainmoney1, overcreditmoney,
				// curdate and permitsepmoney are fieldKeys entries; any one of them present makes
				// the card worth keeping.
				putJsonObj(details, "欠款总数", contentInfo1, "totalarrears", leftName);
				// 已透支
				String contentInfo2 = getContentInfo(false, getMoney(null, (String) param.get("bank_cardbill_overdraft"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "已透支", contentInfo2, "overdraft", leftName);
				// 账单金额
				String contentInfo3 = (String) param.get("bank_cardbill_curmoney1");
				// When the bill amount field is blank, two alternative keys are read in turn; the
				// second is read only when the first is blank too.
				if(isNull(contentInfo3)) {
				    contentInfo3 = (String) param.get("bank_cardbill_permitsepmoney;90;constructionBudget");
				    if(isNull(contentInfo3)) {
						contentInfo3 = (String) param.get("bank_cardbill_permitsepmoney;90;guangfaBudget");
				    }
				}
				// The chosen amount goes through getMoney with the first unit field, so a missing
				// unit gives the "元" suffix.
				String curmoney1 = getContentInfo(false, getMoney(null, contentInfo3,
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "账单金额", curmoney1, "curmoney1", leftName);
				// 最低还款额
				String curlowmoney1 = getContentInfo(false, getMoney(null, 
						(String)param.get("bank_cardbill_curlowmoney1"), (String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "最低还款额", curlowmoney1, "curlowmoney1", leftName);
				// 剩余还款额
				String remainmoney1 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_remainmoney1"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "剩余还款额", remainmoney1, "remainmoney1", leftName);
				// 已超额度
				String overcreditmoney = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_overcreditmoney"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "已超额度", overcreditmoney, "overcreditmoney", leftName);
				// 本期还钱日
				String curdate = getContentInfo(true, (String)param.get("bank_cardbill_curdate"));
				// Passing true leaves a trailing space after the date text.
				putJsonObj(details, "本期还款日", curdate, "curdate", leftName);
				// 可分期金额
				String permitsepmoney = getContentInfoSplit(true, getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_permitsepmoney"), 
						(String)param.get("bank_cardbill_unit"))), 
						getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_permitsepmoney;100;constructionBudget"), 
								(String)param.get("bank_cardbill_unit"))));
				putJsonObj(details, "可分期金额", permitsepmoney, "permitsepmoney", leftName);
				// 外币透支
				String foreigncurrencyoverdraft = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_foreigncurrencyoverdraft"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "外币已透支", foreigncurrencyoverdraft, "foreigncurrencyoverdraft", leftName);
				// 本期外币还款金额
				String curmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_curmoney2"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "第二账单金额", curmoney2, "curmoney2", leftName);
				// 本期外币最低还款额
				String curlowmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_curlowmoney2"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "第二最低还款额", curlowmoney2, "curlowmoney2", leftName);
				// 本期外币剩余还款额
				String remainmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_remainmoney2"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "第二剩余还款额", remainmoney2, "remainmoney2", leftName);
				// 剩余最低还款额
				String remainlowmoney1 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_remainlowmoney1"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "剩余最低还款额", remainlowmoney1, "remainlowmoney1", leftName);
				// 第二剩余最低还款额
				String remainlowmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_remainlowmoney2"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "第二剩余最低还款额", remainlowmoney2, "remainlowmoney2", leftName);
				// 已还金额
				String repay = getContentInfoSplit(false, getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_repay1"), 
						(String)param.get("bank_cardbill_unit1"))), 
						getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_repay2"), 
								(String)param.get("bank_cardbill_unit1"))));
				putJsonObj(details, "已还金额", repay, "repay", leftName);
				// 可分期期数
				String sepcount = getContentInfo(false, (String)param.get("bank_cardbill_sepcount"));
				putJsonObj(details, "可分期期数", sepcount, "sepcount", leftName);
				// 分期手续费
				String permitsepmoney2 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_septotalfee"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "分期手续费", permitsepmoney2, "septotalfee", leftName);
				// 账单月份
				String month = getContentInfo(false, (String)param.get("bank_cardbill_month"));
				putJsonObj(details, "账单月份", month, "month", leftName);
				// 账单时间
				String billtime = getContentInfo(false, getTime((String)param.get("bank_cardbill_date"), (String)param.get("bank_cardbill_time")));
				putJsonObj(details, "账单时间", billtime, "time", leftName);
				// 存款
				String deposit1 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_deposit1"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "存款", deposit1, "deposit", leftName);
				// 余额
				String balance1 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_balance"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "余额", balance1, "balance1", leftName);
				// 外币余额
				String balance2 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_balance2"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "外币余额", balance2, "balance2", leftName);
				// 信用总额度
				String totalcreditmoney = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_totalcreditmoney"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "信用总额度", totalcreditmoney, "totalcreditmoney", leftName);
				// 可用额度
				String creditmoney = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_creditmoney"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "可用额度", creditmoney, "creditmoney", leftName);
				// 第二可用额度
				String creditmoney2 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_creditmoney2"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "第二可用额度", creditmoney2, "creditmoney2", leftName);
				// 可提现额度
				String withdrawals = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_withdrawals"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "可提现额度", withdrawals, "withdrawals", leftName);
				// 冻结金额
				String frozenamount = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_frozenamount"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "冻结金额", frozenamount, "frozenamount", leftName);
				// 还款账户余额
				String repaybalance = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_repaybalance"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "还款账户余额", repaybalance, "repaybalance", leftName);
				// 积分
				String point = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_point"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "积分", point, "point", leftName);
				// 活动
				String activity = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_activity"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "活动", activity, "activity", leftName);
				// 活动截止时间
				String activitydeadline = getContentInfo(false, (String)param.get("bank_cardbill_activitydeadline"));
				putJsonObj(details, "活动截止时间", activitydeadline, "activitydeadline", leftName);
				
				// Everything up to the theReturn put shares this try block, as in the loan branch.
				try {
					String criticalInfo = (String)param.get("bank_cardbill_warning");
					if(!isNull(getContentInfo2(getContentInfo(false, criticalInfo)))) {
						operatorultimate.put("label_warning", "提示");
						operatorultimate.put("value_warning",  getContentInfo2(getContentInfo(false, (String) param.get("bank_cardbill_warning"))));
					}
					// The logo table and the getImageUrlByCode fallback are the same as in the
					// loan branch.
					operatorultimate.put("logo", !isNull(getValueByJson(sceneid, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}")) ? 
							getValueByJson(sceneid, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}") : getImageUrlByCode(sceneid));
					operatorultimate.put("bgColor", getColorBySuffix(sceneid));
					operatorultimate.put("logoText", getContentInfo(false , (String)param.get("title_name")));
					// Here the bank name goes under bankname, which handlejson never writes, so it
					// survives; the secondLogoText that handlejson sets is a separate key.
					operatorultimate.put("bankname", getContentInfo2(getContentInfo(false, (String)param.get("bank_cardbill_bankname"))));
					operatorultimate.put("sceneid", sceneid);
					operatorultimate.put("scene_name", getContentInfo(false, (String)param.get("title_name")));
										
					// 内嵌金额、时间、类型
					String[] as_money = new String[] {"bank_cardbill_totalarrears", 
							"bank_cardbill_overdraft", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", 
							"bank_cardbill_remainmoney1", "bank_cardbill_overcreditmoney", "bank_cardbill_permitsepmoney", "as_money"};
					// Only the repayment date is a candidate for as_time in this branch.
					String[] as_time = new String[] {"bank_cardbill_curdate", "as_time"};
					JSONObject as_operator = putJsonService(param, null, as_money);
					JSONObject as_service = putJsonService(param, as_operator, as_time);
						//code
					if(as_service != null) {
						// The same suffix-to-code table as in the loan branch fills as_code.
						String rs = getValueByJson(sceneid, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
						as_service.put("as_code", rs);
					}
					else {
						as_service = new JSONObject();
						String rs = getValueByJson(sceneid, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
						as_service.put("as_code", rs);
					}
					as_service = putJsonService(param, as_service, "bank_cardbill_bankname", "as_bankname");
					details.put("service", as_service);
					
					operatorultimate.put("items", details);
					if(param.get("ADACTION") != null) {
						JSONArray jsArray = new JSONArray((String)param.get("ADACTION"));
						for(int i = 0; i < jsArray.length(); i++) {
							operatorultimate.put("action_data_" + i, jsArray.getJSONObject(i));
						}
					}
					JSONObject operator = new JSONObject();
					operator.put("type", getContentInfo(false, "0"));
					operator.put("service_id", getContentInfo(false, "23095143"));
					operator.put("tpl_id", getContentInfo(false, "1053"));
					operator.put("occurtime", "" + nowTime);
					operator.put("gmtexpired", "" + cardEndTime);
					
					out.put("theReturn", operator);
				} catch (JSONException e) {
				
				};
			
				out.put("title", getContentInfo(false ,(String)param.get("title_name")));
				// handlejson with true sets secondLogoText from the first indexed row, so the
				// card's second line shows the header row's value.
				out.put("content", handlejson(operatorultimate, true));
				out.put("sceneid", sceneid);
				out.put("contentValue", buildContentValues(out, null));
			} 
			
			// out is non-null here only in the 01003 case, because the 01011 case was handled in
			// the other branch.
			if(out != null){
				if(pendingCount > 0) {
				    pendingCount = 0;
				    
				    // containsKey tests for the key, not its value, so a parseMsgForCard entry
				    // mapped to null still triggers insertCard, as in the 01011 branch. newId() is
				    // evaluated only when the key is present.
				    if(param.containsKey("parseMsgForCard")){
				    	out = insertCard(out, newId());
					}
			
				}else {
					out = null;
				}
			} else {
				// out is still null here only when sceneid started with neither 01011 nor 01003.
				// Callers then get a map whose only entry is Result=false, not null.
				out = new HashMap<String, Object>();
				out.put("Result", false);
			}
		}
		return out;
	}

    /**
     * newId reads from this table: an index from 0 to 35 gives a digit or an uppercase letter, and
     * indexes 10 to 35 give A to Z.
     */
    private static char[] BASE36_DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private long lastTime;

    // Maps the trailing three digits of an id to a level from 1 to 5
    private static int getTypeIndex(String event) {
        // Groups are tested in order and the first matching suffix wins; every id with none of the
        // listed suffixes, including a very short one, falls through to 5. getIconUrl and
        // getThemeColor turn the result into an icon URL and a color.
        if (event.endsWith("002") || event.endsWith("017") || event.endsWith("178")
                || event.endsWith("075") || event.endsWith("082") || event.endsWith("118")
                || event.endsWith("120") || event.endsWith("121") || event.endsWith("122")
                || event.endsWith("123") || event.endsWith("125") || event.endsWith("126")
                || event.endsWith("130") || event.endsWith("132") || event.endsWith("133")
                || event.endsWith("135") || event.endsWith("136") || event.endsWith("137")
                || event.endsWith("138") || event.endsWith("142") || event.endsWith("162")
                || event.endsWith("163") || event.endsWith("171")) {
            return 1;
        }
        if (event.endsWith("024") || event.endsWith("033") || event.endsWith("013")
                || event.endsWith("009") || event.endsWith("032") || event.endsWith("188")
                || event.endsWith("053") || event.endsWith("086") || event.endsWith("185")
                || event.endsWith("186") || event.endsWith("076") || event.endsWith("088")
                || event.endsWith("115") || event.endsWith("127") || event.endsWith("147")
                || event.endsWith("149") || event.endsWith("174") || event.endsWith("191")) {
            return 2;
        }
        if (event.endsWith("014") || event.endsWith("037") || event.endsWith("061")
                || event.endsWith("116")) {
            return 3;
        }
        if (event.endsWith("031") || event.endsWith("004") || event.endsWith("027")
                || event.endsWith("003") || event.endsWith("008") || event.endsWith("036")
                || event.endsWith("015") || event.endsWith("018") || event.endsWith("012")
                || event.endsWith("176") || event.endsWith("131") || event.endsWith("021")
                || event.endsWith("045") || event.endsWith("065") || event.endsWith("039")
                || event.endsWith("128") || event.endsWith("025") || event.endsWith("054")
                || event.endsWith("023")) {
            return 4;
        }
        return 5;
    }

    /**
     * Builds a hotel-order card for ids starting with 05015; sceneid must not be null, since
     * startsWith is called on it first. The window runs from the check-in date to the check-out
     * date, or to check-in plus the number of nights when check-out is missing or unparsed.
     * hotelname and hoteladd are the only fieldKeys among its rows.
     */
    private Map<String, Object> buildHotelCard(Map<String, Object> params, String sceneid) {
        Map<String, Object> dataMap = null;
        if (sceneid.startsWith("05015")) {
            dataMap = new HashMap<String, Object>();
            JSONObject contentObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            long occurtime;
            // Check-in is parsed with autoTime 0 and bool false, so a day-only value is placed in
            // the current month; a blank or unrecognised value gives 0 and the card then starts at
            // the current time. getTime runs twice, once for the test and once for the value.
            if (getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkindate"))), Long.valueOf(0), false) == 0) {
                occurtime = System.currentTimeMillis();
            } else {
                occurtime = getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkindate"))), Long.valueOf(0), false);
            }
            long gmtExpired = 0;
            // Check-out is parsed relative to occurtime with bool true, so a day-only value lands
            // in the check-in month. The raw field must also be non-blank for this branch to be
            // taken.
            if (getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkoutdate"))), Long.valueOf(occurtime), true) != 0 && !isNull((String) params.get("travel_hotelorder_checkoutdate"))) {
                gmtExpired = getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkoutdate"))), Long.valueOf(occurtime), true);
            } else {
                // Without a usable check-out date, the expiry is check-in plus the number of
                // nights in days. getContentInfo returns "" for a missing field, and getLiveTime
                // gives 1 for that, so "2晚" gives occurtime + 2 * 86,400,000 ms and a blank gives
                // one day.
                gmtExpired = occurtime + getLiveTime(getContentInfo(false, (String) params.get("travel_hotelorder_nightnum"))) * 86400 * 1000;
            }
            if (gmtExpired == 0) {
                gmtExpired = occurtime + 86400 * 1000;
            }
            // Rows are put in this order, and the first non-blank one gets index 0; handlejson is
            // later called with false here, so that index has no special effect on secondLogoText.
            putJsonObj1(jsonObj, "酒店", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_hotelname"))), "hotelname");
            putJsonObj1(jsonObj, "入住时间", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkindate"))), "checkindate");
            putJsonObj1(jsonObj, "退房时间", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkoutdate"))), "checkoutdate");
            // The four-argument getMoney receives the date as label, no currency and the money
            // with its unit field as default. With a blank date and a blank unit, "300" becomes
            // "300元". When the date is non-blank, each part of the money split on the array marker
            // is prefixed with the date part at the same position and no unit suffix is added; any
            // exception inside leaves "".
            putJsonObj1(jsonObj, "价格", getContentInfo(false, getMoney((String) params.get("travel_hotelorder_date"), null, (String) params.get("travel_hotelorder_money"), (String) params.get("travel_hotelorder_unit"))), "hotelorarrears");
            putJsonObj1(jsonObj, "房型", getContentInfo(false, (String) params.get("travel_hotelorder_roomtype")), "roomtype");
            putJsonObj1(jsonObj, "房间数", getContentInfo(false, (String) params.get("travel_hotelorder_roomnum")), "roomnum");
            putJsonObj1(jsonObj, "入住时长", getContentInfo(false, (String) params.get("travel_hotelorder_nightnum")), "nightnum");
            putJsonObj1(jsonObj, "登记人", getContentInfo(false, (String) params.get("travel_hotelorder_subscriber")), "subscriber");
            // getPhone keeps only the text before the array marker, so a field listing several
            // numbers shows only the first.
            putJsonObj1(jsonObj, "酒店电话", getPhone(false, (String) params.get("travel_hotelorder_hotelphonenum")), "hotelphonenum");
            putJsonObj1(jsonObj, "酒店地址", getContentInfo(false, (String) params.get("travel_hotelorder_hoteladd")), "hoteladd");
            putJsonObj1(jsonObj, "提示", getContentInfo(false, (String) params.get("travel_hotelorder_warning")), "warning");
            try {
                // The warning pair is set only when something remains after the array marker,
                // "NULL" and backslashes are removed.
                if (!isNull(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_warning"))))) {
                    contentObj.put("label_warning", "提示");
                    contentObj.put("value_warning", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_warning"))));
                }
                // The same eleven suffix choices as getImageUrlByCode, written inline and passed
                // through getContentInfo; an unmatched id gives "".
                contentObj.put("logo", getContentInfo(false, sceneid.endsWith("030") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=0YzoHupLR0eJGkKA0jAWygAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("029") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=NA8EzkYXR-u2RVqZGURBOgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("001") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=SdaKzytWT3CN5H3zocqQlQAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("004") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=K_WwDVIWSJKnBAgF17hffwAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("022") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GVvpEZr8TzO_2xOwLmPHtAAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("028") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_7gyZGvzRMSoM-xK_YIbIwAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("003") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GFWMrFy9TkmojdmMix-gfgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("031") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=SZrFKaBtQ0awcVFFUw4riQAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("020") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Jy4hBNzMT1W24G3igr8nvgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("032") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=bcap--kwQW2TVnlLi7IJxgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("021") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GDUAjyYkRI-I5jZXceQacAAAAB8AAQEC&zoom=96x96" : ""));
                contentObj.put("logoText", getContentInfo(false, (String) params.get("title_name")));
                contentObj.put("secondLogoText", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_hotelname"))));
                contentObj.put("sceneid", sceneid);
                contentObj.put("scene_name", getContentInfo(false, (String) params.get("title_name")));
                contentObj.put("items", jsonObj);
                if (params.get("ADACTION") != null) {
                    JSONArray adAction = new JSONArray((String) params.get("ADACTION"));
                    for (int i = 0; i < adAction.length(); i++) {
                        contentObj.put("action_data_" + i, adAction.getJSONObject(i));
                    }
                }
                JSONObject theReturn = new JSONObject();
                theReturn.put("type", getContentInfo(false, "0"));
                theReturn.put("service_id", getContentInfo(false, "23091960"));
                theReturn.put("tpl_id", getContentInfo(false, "1050"));
                theReturn.put("occurtime", occurtime + "");
                theReturn.put("gmtexpired", gmtExpired + "");
                dataMap.put("theReturn", theReturn);
            } catch (JSONException e) {
            }
            dataMap.put("title", getContentInfo(false, (String) params.get("title_name")));
            // handlejson with false leaves secondLogoText as the hotel name set above. A row whose
            // itemkey is hoteladd is written as label_hoteladd and value_hoteladd instead of a
            // numbered pair.
            dataMap.put("content", handlejson(contentObj, false));
            dataMap.put("sceneid", sceneid);
            // contentValue is built only after title, content and theReturn are in dataMap, since
            // buildContentValues reads all three.
            dataMap.put("contentValue", buildContentValues(dataMap, null));
        }
        if (dataMap != null) {
            if (pendingCount > 0) {
                pendingCount = 0;
                // As in the other builders, the insert only needs the parseMsgForCard key to be
                // present.
                if (params.containsKey("parseMsgForCard")) {
                    dataMap = insertCard(dataMap, newId());
                }
            } else {
                dataMap = null;
            }
        } else {
            // An id starting with 05 but not with 05015 gets isinnerInsert=true and Result=false
            // here.
            dataMap = new HashMap<String, Object>();
            dataMap.put("isinnerInsert", "true");
            dataMap.put("Result", false);
        }
        return dataMap;
    }

    /**
     * Asks the card provider for rows whose arg1 contains extra, using LIKE with a wildcard on
     * each side, and returns card_id from the first row, or null when no row matches. A percent
     * sign or underscore in extra acts as a wildcard too.
     */
    private static String queryCardId(String extra) {
        String cardId = null;
        Uri CARD_URI = Uri.parse("content://com.yunos.lifecard/cards");
        Cursor cursor = Constant.getContext().getContentResolver().query(CARD_URI, null, " arg1 like ? ", new String[] { "%" + extra + "%" }, null);
        // Only the first row matters; further matches are ignored.
        if (cursor.moveToNext()) {
            cardId = cursor.getString(cursor.getColumnIndex("card_id"));
        }
        // The cursor is closed whether or not a row matched.
        cursor.close();
        return cardId;
    }

	/**
	 * Marker placed between several values of one field: getContentInfo, getContentInfoSplit and
	 * the first getMoney remove it, getPhone keeps the part before it, and the four-argument
	 * getMoney splits on it. It has no regex metacharacters, so replaceAll and split treat it
	 * literally.
	 */
	private static String arrSeparator = "__ARR__";
	private static long SEED = 31420799999L;

	/**
	 * Builds an operator card for ids starting with 02001 (balance), 02004, 02009, 02003 or 02010,
	 * each with its own fields and a one-day window from the current time. The first four store
	 * items as a raw JSONObject without handlejson; the 02010 card is flattened. Only the 02003
	 * card gets an extends value, which lets the ending update an existing card found by
	 * queryCardId instead of inserting. sceneid must not be null.
	 */
	private Map<String, Object> buildCardResult(Map<String, Object> varMap,
			String sceneid) {
		Map<String, Object> resultMap = null;
		long occurtime = System.currentTimeMillis();
		// The long literal keeps the one-day product in long arithmetic before it is added to
		// occurtime.
		long gmtExpired = occurtime + 24 * 60 * 60 * 1000l;
		if (sceneid.startsWith("02001")) {// 余额
			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			// One unit field serves every money row in this card; getMoney uses "元" when it is
			// blank.
			String unit = (String) varMap.get("op_balance_unit");

			// getJsonObjTime returns the first group with a non-blank value: the date and time
			// joined by getTime, then the statement field. The first label equals the literal that
			// getJsonObjTime checks, so it is preceded by the deadline prefix. With "09-01" and
			// "10:00", getContentInfo(true, ...) gives "09-01 10:00 ", and timeInfo becomes that
			// prefix, the label, a space and the value. This text is the disname of the first row
			// added.
			String timeInfo = getJsonObjTime(items, "\u65f6\u95f4",
					getContentInfo(true, getTime((String) varMap.get("op_balance_date"),
							(String) varMap.get("op_balance_time"))), "date_time",
					"\u6708\u7ed3\u65f6\u95f4",
					getContentInfo(true, (String) varMap.get("op_balance_statement")),
					"statement");
			// Each row uses timeInfo as the header; putJsonObj uses it only for the first row
			// actually added and gives later rows their own label as disname.
			putJsonObj(items, "\u5f53\u524d\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_arrears"), unit)),
					"arrears", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_availablebalance"), unit)),
					"availablebalance", timeInfo);
			putJsonObj(items, "\u8d26\u6237\u603b\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_balance"), unit)),
					"balance", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_realadvance"), unit)),
					"realadvance", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_advance"), unit)),
					"advance", timeInfo);
			putJsonObj(items, "\u666e\u901a\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_commonadvance"), unit)),
					"commonadvance", timeInfo);
			// This row uses currentcalls as its item key, which is not in fieldKeys, so unlike
			// arrears or balance it does not raise pendingCount.
			putJsonObj(items, "\u5f53\u524d\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_realcalls"), unit)),
					"currentcalls", timeInfo);
			putJsonObj(items, "\u57fa\u672c\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_basicbalance"), unit)),
					"basicbalance", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_giftbalance"), unit)),
					"giftbalance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_dedicatedadvance"), unit)),
					"dedicatedadvance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_dedicatedbalance"), unit)),
					"dedicatedbalance", timeInfo);
			putJsonObj(items, "\u534f\u8bae\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_tagreementbalance"), unit)),
					"tagreementbalance", timeInfo);
			putJsonObj(items, "\u5176\u5b83\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_otherbalance"), unit)),
					"otherbalance", timeInfo);
			putJsonObj(items, "\u5386\u53f2\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_historicalarrears"), unit)),
					"historicalarrears", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u8d60\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_availablegrant"), unit)),
					"availablegrant", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u534f\u8bae\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_tagreementlimit"), unit)),
					"tagreementlimit", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u8d60\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_grantlimit"), unit)),
					"grantlimit", timeInfo);
			putJsonObj(items, "\u5f85\u8fd4\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_returnbalance"), unit)),
					"returnbalance", timeInfo);
			putJsonObj(items, "\u4e0a\u671f\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_previousbalance"), unit)),
					"previousbalance", timeInfo);
			putJsonObj(items, "\u8fd4\u8fd8\u6b3e\u9879",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_returnfrozen"), unit)),
					"returnfrozen", timeInfo);
			putJsonObj(items, "\u5408\u8d26\u8d26\u6237\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_wholecalls"), unit)),
					"wholecalls", timeInfo);
			putJsonObj(items, "\u4e3b\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_mainadvance"), unit)),
					"mainadvance", timeInfo);
			putJsonObj(items, "\u526f\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_deputyadvance"), unit)),
					"deputyadvance", timeInfo);
			putJsonObj(items, "\u672a\u51fa\u5e10\u8bdd\u8d39\u53ef\u7eed\u7528",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_continuedunaccount"), unit)),
					"continuedunaccount", timeInfo);
			putJsonObj(items, "\u5305\u5e74\u8d26\u6237\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_yearadvance"), unit)),
					"yearadvance", timeInfo);
			putJsonObj(items, "\u5305\u5e74\u8d26\u6237\u672a\u51fa\u8d26",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_yearunaccount"), unit)),
					"yearunaccount", timeInfo);
			putJsonObj(items, "\u6765\u7535\u7ba1\u5bb6\u8d60\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_callsgrantbalance"), unit)),
					"callsgrantbalance", timeInfo);
			putJsonObj(items, "\u7ec4\u7f51\u6708\u79df\u8d60\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_networkgrantbalance"), unit)),
					"networkgrantbalance", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u534f\u8bae\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_u_tagreementlimit"), unit)),
					"u_tagreementlimit", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u534f\u8bae\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_r_tagreementlimit"), unit)),
					"r_tagreementlimit", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u8d60\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_u_grantlimit"), unit)),
					"u_grantlimit", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_r_grantlimit"), unit)),
					"r_grantlimit", timeInfo);
			putJsonObj(items, "\u4fe1\u7528\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_creditmoney"), unit)),
					"creditmoney", timeInfo);
			// Traffic, call and SMS rows skip getMoney, so their values get no currency prefix or
			// suffix.
			putJsonObj(items, "\u5269\u4f59\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_netflowremain")),
					"netflowremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u56fd\u5185\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_domestic")),
					"p_r_domestic", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_provincial")),
					"p_r_provincial", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u672c\u5730\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_local")),
					"p_r_local", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185\u95f2\u65f6\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_f_r_idleprovincial")),
					"f_r_idleprovincial", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u56fd\u5185\u5b9a\u5411\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_giftdirectional")),
					"p_r_giftdirectional", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u672c\u5730\u62e8\u6253",
					getContentInfo(false, (String) varMap.get("op_balance_localcallsremain")),
					"localcallsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u5bb6\u5ead\u5305",
					getContentInfo(false, (String) varMap.get("op_balance_familycallsremain")),
					"familycallsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8bed\u97f3",
					getContentInfo(false, (String) varMap.get("op_balance_callsremain")),
					"callsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u77ed\u4fe1",
					getContentInfo(false, (String) varMap.get("op_balance_smsremain")),
					"smsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59wifi\u65f6\u957f",
					getContentInfo(false, (String) varMap.get("op_balance_r_wifitime")),
					"r_wifitime", timeInfo);
			putJsonObj(items, "M\u503c",
					getContentInfo(false, (String) varMap.get("op_balance_Mvalue")),
					"Mvalue", timeInfo);
			putJsonObj(items, "\u53ef\u5151\u6362M\u503c",
					getContentInfo(false, (String) varMap.get("op_balance_convertibleMvalue")),
					"convertibleMvalue", timeInfo);
			putJsonObj(items, "\u4f59\u989d\u6709\u6548\u671f",
					getContentInfo(false, (String) varMap.get("op_balance_expdate")),
					"expdate", timeInfo);
			putJsonObj(items, "\u7528\u6237\u4e13\u9879\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_userbalance"), unit)),
					"userbalance", timeInfo);
			putJsonObj(items, "\u8d26\u6237\u4e13\u9879\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_accountbalance"), unit)),
					"accountbalance", timeInfo);
			putJsonObj(items, "\u51bb\u7ed3\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_frozenadvance"), unit)),
					"frozenadvance", timeInfo);
			putJsonObj(items, "\u51bb\u7ed3\u8d60\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_frozengrant"), unit)),
					"frozengrant", timeInfo);
			putJsonObj(items, "\u603b\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_totalnetflow")),
					"totalnetflow", timeInfo);
			putJsonObj(items, "\u603b\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_totalnetflow")),
					"totalnetflow", timeInfo);
			putJsonObj(items, "\u4e0a\u671f\u6708\u7ed3\u65f6\u95f4",
					getContentInfo(false, (String) varMap.get("op_balance_laststatement")),
					"laststatement", timeInfo);
			putJsonObj(items, "\u4e0a\u6708\u6708\u7ed3\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_lastmonthcalls"), unit)),
					"lastmonthcalls", timeInfo);
			putJsonObj(items, "\u50a8\u5907\u91d1\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_remainbalance"), unit)),
					"remainbalance", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u534f\u8bae\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_altagreementbalance"), unit)),
					"altagreementbalance", timeInfo);
			putJsonObj(items, "\u8d60\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_availablegrantbalance"), unit)),
					"availablegrantbalance", timeInfo);
			// getContentInfo with false joins the name and the number with no separator between
			// them.
			putJsonObj(items, "\u53f7\u7801",
					getContentInfo(false, (String) varMap.get("op_balance_name"),
							(String) varMap.get("op_balance_phonenum")),
					"phonenum", timeInfo);
			// One try block covers the remaining puts; a failure leaves theReturn out, and
			// buildContentValues then returns null.
			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				// The last two digits of the id choose the type, service and template strings; 01
				// and 04 share one set. For any other ending, theReturn gets only the times, and
				// buildContentValues then fails at its first getString, so the ContentValues it
				// returns carry none of the card columns.
				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				// Times are stored as decimal strings, which buildContentValues parses back with
				// Long.parseLong.
				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			// The items stay nested: this card never goes through handlejson, so content has no
			// label_N/value_N or secondLogoText keys.
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			// The one-argument overload stores arg1 as null, so this card never takes the update
			// path at the end of the method.
			resultMap.put("contentValue", buildContentValues(resultMap));

		} else if (sceneid.startsWith("02004")) {// 停机提醒
			new HashMap<String, Object>();
			// Same structure as the balance card, driven by the suspension-warning fields.
			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			// Every money row below takes its unit from this one field.
			String unit = (String) varMap.get("op_suspendwarnning_unit"); // 单位

			// The date and time go through getTime without getContentInfo, so the array marker is
			// not removed from this header text.
			String timeInfo = getJsonObjTime(items, "\u65f6\u95f4",
					getTime((String) varMap.get("op_suspendwarnning_date"),
							(String) varMap.get("op_suspendwarnning_time")),
					"date_time", "\u6708\u4efd",
					getContentInfo(true, (String) varMap.get("op_suspendwarnning_month")),
					"month");
			putJsonObj(items, "\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_balance"), unit)),
					"balance", timeInfo);
			// The status row uses the key type, which is in fieldKeys, so the status alone is
			// enough to keep the card.
			putJsonObj(items, "\u72b6\u6001",
					getContentInfo(true, (String) varMap.get("op_suspendwarnning_type")),
					"type", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_arrears"), unit)),
					"arrears", timeInfo);
			putJsonObj(items, "\u5df2\u900f\u652f",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_overdraft"), unit)),
					"overdraft", timeInfo);
			putJsonObj(items, "\u672a\u7ed3\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_unaccount"), unit)),
					"unaccount", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_availablebalance"), unit)),
					"availablebalance", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_realadvance"), unit)),
					"realadvance", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_realcalls"), unit)),
					"realcalls_os", timeInfo);
			putJsonObj(items, "\u5386\u53f2\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_historicalarrears"), unit)),
					"historicalarrears_os", timeInfo);
			// getContentInfo with true leaves a trailing space after the rent amount.
			putJsonObj(items, "\u6708\u79df",
					getContentInfo(true,
							getMoney(null, (String) varMap.get("op_suspendwarnning_rent"), unit)),
					"rent", timeInfo);
			putJsonObj(items, "\u9700\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_needadvance"), unit)),
					"needadvance", timeInfo);
			// The suspension date and time are joined by getTime, then spaced by
			// getContentInfo(true, ...).
			putJsonObj(items, "\u505c\u673a\u65f6\u95f4",
					getContentInfo(true,
							getTime((String) varMap.get("op_suspendwarnning_suspenddate"),
									(String) varMap.get("op_suspendwarnning_suspendtime"))),
					"suspenddate_time", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_remaincreditmoney"), unit)),
					"remaincreditmoney", timeInfo);
			putJsonObj(items, "\u57fa\u672c\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_basicbalance"), unit)),
					"basicbalance", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_giftbalance"), unit)),
					"giftbalance", timeInfo);
			putJsonObj(items, "\u4fe1\u7528\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_creditmoney"), unit)),
					"creditmoney", timeInfo);
			putJsonObj(items, "\u900f\u652f\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_overdraftlimit"), unit)),
					"overdraftlimit", timeInfo);
			putJsonObj(items, "\u6708\u7ed3\u65f6\u95f4",
					getContentInfo(true,
							getTime((String) varMap.get("op_suspendwarnning_statement"),
									(String) varMap.get("op_suspendwarnning_statementtime"))),
					"statement", timeInfo);
			// This value goes in without getContentInfo, so a blank result from getTime simply
			// drops the row.
			putJsonObj(items, "\u6709\u6548\u671f",
					getTime((String) varMap.get("op_suspendwarnning_expdate"),
							(String) varMap.get("op_suspendwarnning_exptime")),
					"expdate_time", timeInfo);
			putJsonObj(items, "\u5df2\u6263\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_paid"), unit)),
					"paid", timeInfo);
			putJsonObj(items, "\u53f7\u7801",
					getContentInfo(false, (String) varMap.get("op_suspendwarnning_name"),
							(String) varMap.get("op_suspendwarnning_phonenum")),
					"phonenum", timeInfo);
			putJsonObj(items, "\u505c\u673a\u539f\u56e0",
					getContentInfo(true, (String) varMap.get("op_suspendwarnning_reason")),
					"reason", timeInfo);

			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				// The same suffix choice as the balance card; other endings leave the three id
				// strings out of theReturn.
				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			resultMap.put("contentValue", buildContentValues(resultMap));
		} else if (sceneid.startsWith("02009")) {
			// 月结卡片
			resultMap = new HashMap<String, Object>();
			// Bill-reminder card, built the same way with the op_billreminders fields.
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			String unit = (String) varMap.get("op_billreminders_unit");

			// Three groups are offered here: date and time, month, payment period; getJsonObjTime
			// returns the first one whose value is non-blank.
			String timeInfo = getJsonObjTime(items, "\u65f6\u95f4",
					getTime((String) varMap.get("op_billreminders_date"),
							(String) varMap.get("op_billreminders_time")),
					"date_time", "\u6708\u4efd",
					getContentInfo(true, (String) varMap.get("op_billreminders_month")),
					"month", "\u7f34\u8d39\u671f",
					getContentInfo(true, (String) varMap.get("op_billreminders_paymentperiod")),
					"paymentperiod");
			// arrears, totalcharge, realcalls, unpaid, payable, availablebalance and balance are
			// fieldKeys entries; the other rows here do not raise pendingCount.
			putJsonObj(items, "\u5f53\u524d\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_arrears"), unit)),
					"arrears", timeInfo);
			putJsonObj(items, "\u8bdd\u8d39\u603b\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_totalcharge"), unit)),
					"totalcharge", timeInfo);
			putJsonObj(items, "\u5b9e\u65f6\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_realcalls"), unit)),
					"realcalls", timeInfo);
			putJsonObj(items, "\u672a\u6263\u8d39\u7528",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_unpaid"), unit)),
					"unpaid", timeInfo);
			putJsonObj(items, "\u5e94\u6263\u8d39\u7528",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_payable"), unit)),
					"payable", timeInfo);
			putJsonObj(items, "\u5df2\u900f\u652f\u8d39\u7528",
					getContentInfo(false, (String) varMap.get("op_billreminders_u_overdraftfee")),
					"u_overdraftfee", timeInfo);// 透支金额
			putJsonObj(items, "\u53ef\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_availablebalance"), unit)),
					"availablebalance", timeInfo);
			putJsonObj(items, "\u672c\u6708\u53ef\u7528\u4f59\u989d",
					getContentInfo(false, (String) varMap.get("op_billreminders_thismonthbalance")),
					"thismonthbalance", timeInfo);// 可用余额
			putJsonObj(items, "\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_balance"), unit)),
					"balance", timeInfo);
			putJsonObj(items, "\u4fe1\u7528\u989d\u5ea6",
					getContentInfo(false, (String) varMap.get("op_billreminders_creditmoney")),
					"creditmoney", timeInfo);// 信用额度
			putJsonObj(items, "\u8d60\u9001\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_gift"), unit)),
					"gift", timeInfo);
			putJsonObj(items, "\u603b\u8fd4\u8fd8\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_allreturnmoney"), unit)),
					"allreturnmoney", timeInfo);
			putJsonObj(items, "\u8fd4\u8fd8\u6b3e\u9879",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_returnfrozen"), unit)),
					"returnfrozen", timeInfo);
			putJsonObj(items, "\u5f85\u8fd4\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_returnbalance"), unit)),
					"returnbalance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_dedicatedadvance"), unit)),
					"dedicatedadvance", timeInfo);
			putJsonObj(items, "\u666e\u901a\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_commonbalance"), unit)),
					"commonbalance", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_giftbalance"), unit)),
					"giftbalance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_dedicatedbalance"), unit)),
					"dedicatedbalance", timeInfo);
			putJsonObj(items, "\u4e0b\u6708\u5230\u8d26\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_nextmonthgift"), unit)),
					"nextmonthgift", timeInfo);
			putJsonObj(items, "\u900f\u652f\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_overdraftlimit"), unit)),
					"overdraftlimit", timeInfo);
			putJsonObj(items, "\u5386\u53f2\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_historicalarrears"), unit)),
					"historicalarrears", timeInfo);

			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			resultMap.put("contentValue", buildContentValues(resultMap));

		} else if (sceneid.startsWith("02003")) {// 流量账单
			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			String unit = (String) varMap.get("op_netflow_unit");

			// 账单时间部分
			String timeInfo = getJsonObjTime(items, "\u8d26\u5355\u65f6\u95f4",
					getTime((String) varMap.get("op_netflow_date"),
							(String) varMap.get("op_netflow_time")), "date_time",
					"\u6708\u4efd", (String) varMap.get("op_netflow_month"), "month");
			// The header for the data-usage rows comes from the billing date and time or the
			// month, tried in that order. Every row below passes its value through
			// getContentInfo(true, ...), so each value keeps a trailing space.
			putJsonObj(items, "\u4f7f\u7528\u60c5\u51b5",
					getContentInfo(true, (String) varMap.get("op_netflow_useddegree")),
					"useddegree", timeInfo);
			// Only this row runs its value through getMoney; the other usage rows are shown as raw
			// text.
			putJsonObj(items, "\u5957\u9910\u5916\u4e0a\u7f51\u8d39",
					getContentInfo(true,
							getMoney(null, (String) varMap.get("op_netflow_netflowoverfee"), unit)),
					"netflowoverfee", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_p_remain")),
					"p_remain", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5df2\u8d85\u6536\u8d39\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_o_charge")),
					"p_o_charge", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_domestic")),
					"p_r_domestic", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_provincial")),
					"p_r_provincial", timeInfo);
			// f_r_4g, f_r_3g and the related 3G keys are in fieldKeys, so any of them keeps the
			// card.
			putJsonObj(items, "4G\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_4g")),
					"f_r_4g", timeInfo);
			putJsonObj(items, "3G\u624b\u673a\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_3g")),
					"f_r_3g", timeInfo);
			putJsonObj(items, "\u5269\u4f593G\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_3gdomestic")),
					"f_r_3gdomestic", timeInfo);
			putJsonObj(items, "\u5269\u4f593G\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_3gprovincial")),
					"f_r_3gprovincial", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u5305\u5df2\u8d85",
					getContentInfo(true, (String) varMap.get("op_netflow_f_overflow")),
					"f_overflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_local")),
					"p_r_local", timeInfo);
			putJsonObj(items, "\u7d2f\u8ba1\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_cumulative")),
					"u_cumulative", timeInfo);
			putJsonObj(items, "\u5b9e\u65f6\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_netflowrealused")),
					"netflowrealused", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_p_used")),
					"p_used", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_domestic")),
					"p_u_domestic", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_provincial")),
					"p_u_provincial", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u5b9a\u5411",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_giftdirectional")),
					"p_r_giftdirectional", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u9001\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_giftlocal")),
					"p_r_giftlocal", timeInfo);
			putJsonObj(items, "\u624b\u673a\u6d41\u91cf\u5957\u9910\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_r_phonenetflow")),
					"r_phonenetflow", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_p_giftnetflow")),
					"p_giftnetflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u9001\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_giftnetflow")),
					"p_r_giftnetflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u6821\u56ed",
					getContentInfo(true, (String) varMap.get("op_netflow_r_campusnetflow")),
					"r_campusnetflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u6d41\u91cf\u738b",
					getContentInfo(true, (String) varMap.get("op_netflow_r_netflowking")),
					"r_netflowking", timeInfo);
			putJsonObj(items, "\u53e0\u52a0\u5305\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_superposition")),
					"f_r_superposition", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u968f\u610f\u73a9",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_other")),
					"p_r_other", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u95f2\u65f6\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_idledomestic")),
					"f_r_idledomestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u95f2\u65f6\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_idleprovincial")),
					"f_r_idleprovincial", timeInfo);
			putJsonObj(items, "\u591c\u95f4\u6d41\u91cf\u5957\u9910\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_night")),
					"f_r_night", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u52a0\u6cb9\u5305\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_refuel")),
					"f_r_refuel", timeInfo);
			putJsonObj(items, "\u4e0a\u7f51\u5361\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_networkcard")),
					"f_r_networkcard", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u9001\u7701\u5185\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_r_giftprovincial")),
					"r_giftprovincial", timeInfo);
			putJsonObj(items, "wlan\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_wlanremain")),
					"wlanremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59wifi\u65f6\u957f",
					getContentInfo(true, (String) varMap.get("op_netflow_r_wifitime")),
					"r_wifitime", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u4e1a\u52a1\u533a\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_businessdistrict")),
					"f_r_businessdistrict", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185\u5fae\u4fe1\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_weixinprovincial")),
					"p_r_weixinprovincial", timeInfo);
			putJsonObj(items, "4G\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_4g")),
					"f_u_4g", timeInfo);
			putJsonObj(items, "3G\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_3g")),
					"f_u_3g", timeInfo);
			putJsonObj(items, "\u5df2\u75283G\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_3gdomestic")),
					"f_u_3gdomestic", timeInfo);
			putJsonObj(items, "\u5df2\u75283G\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_3gprovincial")),
					"f_u_3gprovincial", timeInfo);
			putJsonObj(items, "\u624b\u673a\u6d41\u91cf\u5957\u9910\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_phonenetflow")),
					"u_phonenetflow", timeInfo);
			putJsonObj(items, "\u5df2\u4f7f\u7528\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_local")),
					"p_u_local", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u5b9a\u5411",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_giftdirectional")),
					"p_u_giftdirectional", timeInfo);
			putJsonObj(items, "\u53e0\u52a0\u5305\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_superposition")),
					"f_u_superposition", timeInfo);
			putJsonObj(items, "wlan\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_wlanused")),
					"wlanused", timeInfo);
			putJsonObj(items, "\u5957\u9910\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_discount")),
					"discount", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_domestic")),
					"p_domestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_provincial")),
					"p_provincial", timeInfo);
			putJsonObj(items, "4G\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_4g")),
					"f_4g", timeInfo);
			putJsonObj(items, "3G\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_3g")),
					"f_3g", timeInfo);
			putJsonObj(items, "3G\u56fd\u5185\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_3gdomestic")),
					"f_3gdomestic", timeInfo);
			putJsonObj(items, "3G\u7701\u5185\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_3gprovincial")),
					"f_3gprovincial", timeInfo);
			putJsonObj(items, "\u624b\u673a\u6d41\u91cf\u5957\u9910\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_phonenetflow")),
					"phonenetflow", timeInfo);
			putJsonObj(items, "\u672c\u5730\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_local")),
					"p_local", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u7701\u5185\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_giftprovincial")),
					"giftprovincial", timeInfo);
			putJsonObj(items, "\u6628\u65e5\u4f7f\u7528\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_netflowlastday")),
					"netflowlastday", timeInfo);
			putJsonObj(items, "\u4e0a\u6708\u5df2\u4f7f\u7528\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_last_usednetflow")),
					"last_usednetflow", timeInfo);
			putJsonObj(items, "\u56fd\u9645\u6f2b\u6e38\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_internationalnetflow")),
					"u_internationalnetflow", timeInfo);
			putJsonObj(items, "\u7701\u5185\u6f2b\u6e38\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_provincialnetflow")),
					"u_provincialnetflow", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u8d60\u9001\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_giftlocal")),
					"p_u_giftlocal", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u6821\u56ed",
					getContentInfo(true, (String) varMap.get("op_netflow_u_campusnetflow")),
					"u_campusnetflow", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u6d41\u91cf\u738b",
					getContentInfo(true, (String) varMap.get("op_netflow_u_netflowking")),
					"u_netflowking", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u968f\u610f\u73a9",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_other")),
					"p_u_other", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u95f2\u65f6\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_idledomestic")),
					"f_u_idledomestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u95f2\u65f6\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_idleprovincial")),
					"f_u_idleprovincial", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u52a0\u6cb9\u5305\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_refuel")),
					"f_u_refuel", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u8d60\u9001\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_giftnetflow")),
					"p_u_giftnetflow", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u7701\u5185\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_giftprovincial")),
					"u_giftprovincial", timeInfo);
			putJsonObj(items, "\u5df2\u7528wifi\u65f6\u957f",
					getContentInfo(true, (String) varMap.get("op_netflow_u_wifitime")),
					"u_wifitime", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u7701\u5185\u5fae\u4fe1\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_weixinprovincial")),
					"p_u_weixinprovincial", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u4e1a\u52a1\u533a\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_businessdistrict")),
					"f_u_businessdistrict", timeInfo);
			putJsonObj(items, "\u5b9a\u5411\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_directional")),
					"p_directional", timeInfo);
			putJsonObj(items, "\u53e0\u52a0\u5305\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_superposition")),
					"f_superposition", timeInfo);
			putJsonObj(items, "\u7701\u5185\u514d\u8d39\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_provincialfree")),
					"total_provincialfree", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u672c\u5730\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_giftlocal")),
					"giftlocal", timeInfo);
			putJsonObj(items, "\u6821\u56ed\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_campusnetflow")),
					"campusnetflow", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u738b\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_netflowking")),
					"total_netflowking", timeInfo);
			putJsonObj(items, "\u968f\u610f\u73a9\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_other")),
					"total_other", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5df2\u8d85\u514d\u8d39\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_o_free")),
					"p_o_free", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u95f2\u65f6\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_idledomestic")),
					"idledomestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u95f2\u65f6\u6d41\u91cf\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_idleprovincial")),
					"f_idleprovincial", timeInfo);
			putJsonObj(items, "\u591c\u95f4\u6d41\u91cf\u5957\u9910\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_night")),
					"f_night", timeInfo);
			putJsonObj(items, "\u591c\u95f4\u6d41\u91cf\u5957\u9910\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_night")),
					"f_u_night", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u52a0\u6cb9\u5305\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_refuel")),
					"f_refuel", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_p_giftnetflow")),
					"p_giftnetflow", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u56fd\u5185\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_giftdomestic")),
					"giftdomestic", timeInfo);
			putJsonObj(items, "wlan\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_totalwlan")),
					"totalwlan", timeInfo);
			putJsonObj(items, "\u603bwifi\u65f6\u957f",
					getContentInfo(true, (String) varMap.get("op_netflow_wifitime")),
					"wifitime", timeInfo);
			putJsonObj(items, "\u7701\u5185\u5fae\u4fe1\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_weixinprovincial")),
					"p_weixinprovincial", timeInfo);
			putJsonObj(items, "\u672c\u6b21\u4f7f\u7528\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_the_local")),
					"the_local", timeInfo);
			putJsonObj(items, "\u672c\u6b21\u4f7f\u7528\u5168\u56fd",
					getContentInfo(true, (String) varMap.get("op_netflow_the_national")),
					"the_national", timeInfo);
			putJsonObj(items, "\u4e1a\u52a1\u533a\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_businessdistrict")),
					"businessdistrict", timeInfo);
			putJsonObj(items, "\u4e0a\u6708\u5df2\u8d85\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_last_overflow")),
					"last_overflow", timeInfo);
			putJsonObj(items, "\u53ef\u89c6\u7535\u8bdd\u8d44\u8d39",
					getContentInfo(true, (String) varMap.get("op_netflow_videophonefed")),
					"videophonefed", timeInfo);
			putJsonObj(items, "\u526f\u5361\u5df2\u7528\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_vicecardnum_useneflow")),
					"vicecardnum_useneflow", timeInfo);
			putJsonObj(items, "\u526f\u5361\u53f7\u7801",
					getContentInfo(true, (String) varMap.get("op_netflow_vicecardnum")),
					"vicecardnum", timeInfo);
			putJsonObj(items, "\u6709\u6548\u671f",
					getContentInfo(true, (String) varMap.get("op_netflow_expdate"),
							(String) varMap.get("op_netflow_expdate"),
							(String) varMap.get("op_netflow_expdate")),
					"expdate", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u9650\u989d",
					getContentInfo(true, (String) varMap.get("op_netflow_netflowlimit")),
					"netflowlimit", timeInfo);
			putJsonObj(items, "\u53f7\u7801",
					getContentInfo(false, (String) varMap.get("op_netflow_name"),
							(String) varMap.get("op_netflow_phonenum")),
					"phonenum", timeInfo);
			putJsonObj(items, "\u5347\u7ea7\u5957\u9910",
					getContentInfo(true, (String) varMap.get("op_netflow_upgradelevel")),
					"upgradelevel", timeInfo);

			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			// extends is set only for this scene; the ending of the method checks for it to look
			// up an existing card before inserting.
			resultMap.put("extends", sceneid);
			// The sceneid is stored as arg1, which is the column queryCardId matches against with
			// LIKE on a later 02003 card.
			resultMap.put("contentValue", buildContentValues(resultMap, sceneid));
		} else if (sceneid.startsWith("02010")) {// 来电提醒卡片

			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			// getContentInfo with a single argument never returns null, so trim is safe even when
			// the field is missing.
			String attribution = getContentInfo(false,
					(String) varMap.get("op_callsreminder_sideattribution"))
					.trim(); // 归属地
			String phoneNum = getContentInfo(false, (String) varMap
					.get("op_callsreminder_sidephonenum")).trim(); // 号码
			String frequency = getContentInfo(false, (String) varMap
					.get("op_callsreminder_frequency")).trim(); // 次数
			// The second line shows the number and, when a count exists, two spaces, a fixed word
			// and the count: number "12345" and frequency "3" give "12345", two spaces, the word,
			// then "3".
			String secondLogoText = phoneNum; // 号码
			if (!isNull(frequency)) {
				secondLogoText += "  \u6765\u7535" + getContentInfo(true, (String) varMap
						.get("op_callsreminder_frequency")).trim(); // 来电次数
			}
			// putJsonObj2 is the first row added, so its disname is the attribution, or the fixed
			// caller label when the attribution is blank; with an empty hexName the value stays
			// unchanged. sidephonenum is in fieldKeys, so a number alone keeps the card. The
			// isNull test guards leftTrim, which returns null for blank text.
			putJsonObj2(items, "", isNull(secondLogoText) ? "" : leftTrim(secondLogoText).trim(),
					"sidephonenum", attribution, "\u5bf9\u65b9\u53f7\u7801");
			// These later rows use putJsonObj1, so each row's own label is its disname, and a row
			// is skipped when its joined date and time is blank.
			putJsonObj1(items, "\u6765\u7535\u65f6\u95f4", getContentInfo(false,
					(String) varMap.get("op_callsreminder_date"), (String) varMap
							.get("op_callsreminder_time")), "callsreminder_time");
			putJsonObj1(items, "\u672b\u6b21\u65f6\u95f4", getContentInfo(false,
					(String) varMap.get("op_callsreminder_lastdate"),
					(String) varMap.get("op_callsreminder_lasttime")),
					"callsreminder_lasttime");
			putJsonObj1(items, "\u6765\u7535\u65f6\u72b6\u6001", getContentInfo(false,
					(String) varMap.get("op_callsreminder_ownstate")),
					"callsreminder_ownstate");// 我方状态
			putJsonObj1(items, "\u5bf9\u65b9\u72b6\u6001", getContentInfo(false,
					(String) varMap.get("op_callsreminder_sidestate")),
					"callsreminder_sidestate");// 对方状态
			putJsonObj1(items, "\u547c\u53eb\u65f6\u95f4", getContentInfo(false,
					(String) varMap.get("op_callsreminder_calldate"),
					(String) varMap.get("op_callsreminder_calltime")),
					"callsreminder_calltime");// 呼叫时间

			// logo is declared outside the try block so the second try block below can put it into
			// content.
			String logo = "";
			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				// The service object carries the trimmed peer number; it goes into items after all
				// rows, so it takes no index and handlejson ignores it.
				JSONObject service = new JSONObject();
				service.put("as_phone",
						getContentInfo(false, (String) varMap
								.get("op_callsreminder_sidephonenum")).trim());
				items.put("service", service);

				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				// 按运营商后缀选择图标
				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					logo = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=BnuVCH55SAangVZRlHNV_QAAAB8AAQEC&zoom=100x100";
				} else if (sceneid.endsWith("02")) {
					logo = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4rFUHrDLQC6Zv_yJG3UjsgAAAB8AAQEC&zoom=100x100";
				} else if (sceneid.endsWith("03")) {
					logo = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Jp52yAQ6TymFHWeBeVFaBAAAAB8AAQEC&zoom=100x100";
				} else {
					logo = "";
				}

				// Unlike the other operator cards, the ids here do not depend on the suffix, so
				// buildContentValues can always read all three.
				theReturn.put("type", getContentInfo(false, "0"));
				theReturn.put("tpl_id", getContentInfo(false, "1428744249460"));
				theReturn.put("service_id", getContentInfo(false, "SERVICE_ID_PLACEHOLDER"));

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			// The display keys go in a separate try block, so they are set even when the first
			// block failed; sceneid and scene_name are put again with the same values.
			try {
				resultMap.put(
						"title",
						getContentInfo(false,
								(String) varMap.get("title_name")));
				content.put("logo", logo);
				content.put("bgColor", getColorBySuffix(sceneid));
				content.put("logoText", getContentInfo(false, (String) varMap.get("title_name")));
				content.put("secondLogoText", secondLogoText);
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
			} catch (JSONException e) {
			}

			// handlejson with true sets secondLogoText from the row at index 0, which is the
			// peer-number row whenever it was added and carries the same text; without that row,
			// the next indexed row's value takes its place.
			resultMap.put("content", handlejson(content, true));
			resultMap.put("sceneid", sceneid);
			// This card is stored with a null arg1, so it always takes the insert path.
			resultMap.put("contentValue", buildContentValues(resultMap));

		}

		if (resultMap != null) {
			// Here too the card is kept only when pendingCount is positive, and the count is reset
			// when it is consumed.
			if (pendingCount > 0) {
				pendingCount = 0;
				// The insert or update runs only when the parseMsgForCard key is present in the
				// rule map.
				if (varMap.containsKey("parseMsgForCard")) {// 要返回值的操作
					// Only cards carrying extends, that is 02003 cards, look for an existing row;
					// queryCardId matches the trimmed sceneid inside arg1, so an earlier card
					// stored with that id as arg1 is found.
					if (((JSONObject) resultMap.get("content")).toString() != null
							&& resultMap.containsKey("extends")) {
						String cardId = queryCardId(((String) resultMap.get("extends")).trim());
						if (!isNull(cardId)) {
							// A match is updated in place, and the result map from updateCard,
							// holding only Result and isinnerInsert, goes back to the caller.
							return updateCard(resultMap, cardId);
						}
					}
					// With no match, or for any other scene, the card is inserted with a fresh id
					// from newId.
					resultMap = insertCard(resultMap, newId());
				}
			} else {
				// With a zero count, this method returns a Result=false map, while the other
				// routed builders return null in that case.
				resultMap = new HashMap<String, Object>();
				resultMap.put("Result", false);
				resultMap.put("isinnerInsert", "true");
			}
		} else {
			// A 02 id matching none of the five scene prefixes gets the same Result=false answer.
			resultMap = new HashMap<String, Object>();
			resultMap.put("isinnerInsert", "true");
			resultMap.put("Result", false);
		}
		return resultMap;

	}

	/**
	 * Length of the ids made by newId: eight characters from the clock and twelve random ones.
	 */
	private static short idLength = 20;

	/**
	 * 生成一个20个字符的时间戳唯一字符串
	 * */
	public static String newId() {
		// Builds a 20-character id: position 0 is a letter A to Z and positions 1 to 7 are base-36
		// digits of the time, both taken from the clock; positions 8 to 19 are base-36 digits of a
		// random UUID.
		char buf[] = new char[idLength];
		long l = System.currentTimeMillis() - 936748800000l; // 1999-09-08 UTC
		// Halving the elapsed milliseconds gives the time part a resolution of two milliseconds.
		l >>= 1;
		// Fills positions 7 down to 1 with base-36 digits, least significant at position 7. With l
		// = 187 after halving: 187 % 36 = 7 gives '7' at position 7, l becomes 5, which gives '5'
		// at position 6, and positions 5 to 1 get '0'.
		for (int i = 7; i > 0; i--) {
			buf[i] = BASE36_DIGITS[(int) (l % 36)];
			l /= 36;
		}

		// Whatever is left above seven base-36 digits is reduced modulo 26 and moved past the ten
		// digit characters, so an id always starts with a letter; with l = 0 in the example it is
		// 'A'.
		buf[0] = BASE36_DIGITS[(int) (l % 26) + 10];
		UUID uuid = UUID.randomUUID();
		// XORing the two halves of a random UUID gives one long of random bits; it is negated when
		// negative so the remainders below are not negative.
		long l2 = uuid.getLeastSignificantBits() ^ uuid.getMostSignificantBits();
		if (l2 < 0L)
			l2 = -l2;
		// The remaining twelve positions take base-36 digits of the random value, least
		// significant first.
		for (int i = 8; i < idLength; i++) {
			buf[i] = BASE36_DIGITS[(int) (l2 % 36)];
			l2 /= 36;
		}

		return new String(buf);
	}

	/**
	 * True for null, for text that is empty after trimming, and for "null" in any letter case, so
	 * "  NULL " counts as absent.
	 */
	public static boolean isNull(String value) {
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
	}

	/**
	 * Joins the values that remain non-blank after the array marker and "NULL" are removed; with
	 * true each kept value is followed by one space, the last one included. ("a__ARR__b", null,
	 * "c") with false gives "abc". It returns "" when every value is blank and null only for a
	 * null or empty argument array.
	 */
	public static String getContentInfo(boolean isSpace, String... params) {
		StringBuffer sb = new StringBuffer();
		if (params != null && params.length > 0) {
			String str = null;
			for (int i = 0; i < params.length; i++) {
				str = params[i];
				// "NULL" is matched case-sensitively anywhere in the text, so "NULLX" becomes "X"
				// while "null" is left for isNull to reject.
				if (str != null)
					str = str.replaceAll(arrSeparator, "").replaceAll("NULL", "");

				if (!isNull(str)) {
					sb.append(str);
					if (isSpace) {
						sb.append(" ");
					}
				}
			}
			// The result can be "" but is never null once at least one value was passed.
			return sb.toString();
		}
		return null;
	}

	// 换行分割 比如换行显示地址

	public static String getContentInfoSplit(boolean isSpace, String... params) {
		// Like getContentInfo, but with true a CRLF goes before a kept value whenever the value
		// just before it, after cleaning, was non-blank. ("a", "b") gives "a\r\nb", while ("a",
		// "", "b") gives "ab", because only the immediately preceding value is checked.
		StringBuffer sb = new StringBuffer();
		String str = null;
		int len = params.length;
		if (params != null && len > 0) {
			String prt = "";
			for (int i = 0; i < len; i++) {
				str = params[i];
				if (str != null)
					str = str.replaceAll(arrSeparator, "").replaceAll("NULL", "");

				if (!isNull(str)) {
					// The first value never gets a break in front of it, even when earlier null
					// entries precede it.
					if (isSpace && i != 0 && !isNull(prt)) {
						sb.append("\r\n");
					}
					sb.append(str);
				}
				// prt records the cleaned value even when it was blank, which is what lets a blank
				// value suppress the next break.
				prt = str;
			}
			return sb.toString();
		}
		return null;

	}

	/**
	 * Removes every backslash (the regex "\\\\" matches one backslash) and joins the non-blank
	 * results with nothing between them, so the text a\b becomes "ab". Unlike getContentInfo, it
	 * leaves the array marker and "NULL" in place.
	 */
	public static String getContentInfo2(String... params) {
		StringBuffer sb = new StringBuffer();
		String str = null;
		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				str = params[i];
				if (str != null)
					str = str.replaceAll("\\\\", "");

				if (!isNull(str)) {
					sb.append(str);
				}
			}
			return sb.toString();
		}
		return null;
	}

	// 短内容前面加星号
	public static String getContentWithStar(String str) {
		// Blank numbers give "" rather than a lone star.
		if (isNull(str)) {
			return "";
		}
		// Short numbers with no star get one in front: "1234" becomes "*1234", while a
		// twelve-character number or one already containing '*' is left as is.
		if (str.indexOf("*") == -1 && str.length() < 12) {
			str = "*" + str;
		}
		return str;
	}

	//多个号码可以用arrSeparator分割
	public static String getPhone(boolean isSpace, String... params) {

		// Joins the first number of each non-blank value with no separator; null only for a null
		// or empty argument array.
		StringBuffer sb = new StringBuffer();
		String str = null;
		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				str = params[i];

				if (!isNull(str)) {
					// indexOf must be greater than zero, so a value that starts with the marker
					// fails this test and is appended whole, marker included; "111__ARR__222"
					// gives "111".
					if (str.indexOf(arrSeparator) > 0) {
						if (!isNull(str.substring(0, str.indexOf(arrSeparator)))) {
							sb.append(str.substring(0, str.indexOf(arrSeparator)));
						}
					} else {
						sb.append(str);
					}

				}
			}
			return sb.toString();
		}
		return null;

	}

	/**
	 * 去除字符串左侧空格
	 */
	public static String leftTrim(String str) {
		// Returns null, not "", for null or blank text.
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		// Only leading spaces are removed and trailing whitespace is kept: "  ab " becomes "ab ".
		// Text starting with a tab or other control character is returned unchanged, because of
		// the startsWith(" ") test.
		if (str.trim().length() != str.length()) {
			if (str.startsWith(" ")) {
				// trim's first character is the first non-whitespace one; since everything before
				// it is whitespace, indexOf finds that very position.
				char firstChar = str.trim().substring(0, 1).toCharArray()[0];
				str = str.substring(str.indexOf(firstChar));
			}

		}
		return str;
	}

	/**
	 * Turns date text in several layouts into epoch milliseconds, or 0 when the text is blank or
	 * unrecognised. The layout is chosen by which separators the text contains; year-less layouts
	 * get the year from theallTime, and a day-only value is placed in the month of autoTime.
	 * autoTime is unboxed, so it must not be null.
	 */
	public static long getTime(String strTime, Long autoTime, boolean bool) {
		long time = 0;
		if (isNull(strTime)) {
			return time;
		}
		String simpleFormat = "";
		String over = strTime;
		int check = 0;
		// '-' is tested first, so text with both '-' and '年' is read as a dash layout; three
		// dash-separated parts mean a full date.
		if (strTime.contains("-")) {// 2013-09-09
			if (strTime.split("-").length == 3) {
				check = 101;
				simpleFormat = "yyyy-MM-dd";
			} else {
				// Text with '-' and '/' but not three dash parts is cut before the first '/', and
				// that text is then parsed with a month/day pattern.
				if (strTime.contains("/")) {// 12/12
					check = 202;
					simpleFormat = "MM/dd";
					over = strTime.substring(0, strTime.indexOf("/"));
				} else {
					check = 102;
					simpleFormat = "MM-dd";
				}

			}

		} else if (strTime.contains("年")) {// 2012年12月12日
			// '年' is checked before '月' and '日', so a text carrying all three is read with the
			// full year-month-day pattern.
			check = 301;
			simpleFormat = "yyyy年MM月dd日";
		} else if (strTime.contains("月")) {// 12月12日
			// Month and day with no year; a year is added after the first parse.
			check = 302;
			simpleFormat = "MM月dd日";
		} else if (strTime.contains("日")) {// 12日
			// Day only; it takes the separate branch below, built on autoTime.
			check = 303;
			simpleFormat = "dd日";
		} else if (strTime.contains("/")) {// (2013/09/09)
			// A slash layout counts as a full date only with exactly three parts.
			if (strTime.split("/").length == 3) {
				check = 201;
				simpleFormat = "yyyy/MM/dd";
			} else {
				if (strTime.contains("/")) {// 12/12
					check = 202;
					simpleFormat = "MM/dd";
				}
			}
		} else if (strTime.contains(".")) {// (2013.10.09)
			// The dot is escaped because split takes a regex; three parts mean year, month and
			// day.
			if (strTime.split("\\.").length == 3) {
				check = 401;
				simpleFormat = "yyyy.MM.dd";
			} else {
				if (strTime.contains(".")) {// 12.12
					check = 402;
					simpleFormat = "MM.dd";
				}
			}
		} else {
			// With none of the separators, the word for today gives the current time, and an
			// eight-character text is read as yyyyMMdd.
			if (strTime.contains("今天")) {
				time = System.currentTimeMillis();
				return time;
			} else if (strTime.trim().length() == 8) {// (20061023)
				// check stays 0 here, so the switch below leaves this layout unchanged.
				simpleFormat = "yyyyMMdd";
			} else {
				// Anything else is not understood and yields 0.
				return time;

			}

		}
		// Every layout except day-only goes through SimpleDateFormat first.
		if (check != 303) {
			// over is the text to parse; it differs from strTime only in the slash case above,
			// where it was cut.
			Date date = StringToDate(over, simpleFormat);
			if (date != null) {
				long dateTime = date.getTime();
				// A result above the threshold is taken as final; the full-date layouts (101, 201,
				// 301, 401) and yyyyMMdd fall through the switch unchanged and are parsed a second
				// time as they are.
				if (dateTime > FAR_FUTURE_MILLIS) {
					return dateTime;
				}
				// 没有年份的格式补全年份后重新解析
				switch (check) {
				case 101:
					break;
				case 102:
					// theallTime prepends a year to the original text: the current year when the
					// month and day are not before today, the next year otherwise. If today is in
					// September, "12-01" gets the current year and "09-01" gets the next one; the
					// pattern gets the matching year field.
					over = theallTime(over, simpleFormat, "-", dateTime);
					simpleFormat = "yyyy-" + simpleFormat;
					break;
				case 201:
					break;
				case 202:
					over = theallTime(over, simpleFormat, "/", dateTime);
					simpleFormat = "yyyy/" + simpleFormat;
					break;
				case 301:
					break;
				case 302:
					// The year goes before the month here with '年' as separator, matching the
					// year-month-day pattern built on the next line.
					over = theallTime(over, simpleFormat, "年", dateTime);
					simpleFormat = "yyyy年" + simpleFormat;

					break;
				case 401:
					break;
				case 402:
					over = theallTime(over, simpleFormat, ".", dateTime);
					simpleFormat = "yyyy." + simpleFormat;

					break;
				default:
					break;
				}
				// Reparses the text, now with a year when one was added; because StringToDate is
				// lenient, a day past the end of a month rolls into the next month.
				if (!isNull(over)) {
					time = StringToDate(over, simpleFormat).getTime();
				}
			}
		} else {
			// A day-only value with no reference time and bool true is left as 0, so the caller
			// falls back to its own default.
			if (autoTime == 0 && check == 303 && bool) {
				// 29日传家宝发给我
			} else {
				if (autoTime == 0) {
					// Without a reference time, the current month is used.
					autoTime = System.currentTimeMillis();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

				// The reference time is formatted with the full Chinese year-month-day pattern and
				// cut after the month character, then the day text is appended; a reference in
				// March with "15日" yields that year's March 15th.
				String nowData = sdf.format(new Date(autoTime));
				nowData = nowData.substring(0, nowData.indexOf("月") + 1);
				nowData += strTime;
				try {
					// Lenient parsing accepts day 31 in a 30-day month and moves it to the first
					// of the next month; text that still does not parse gives 0.
					time = sdf.parse(nowData).getTime();

				} catch (ParseException e) {
					time = 0;
				}
			}
		}
		return time;
	}

	/**
	 * Joins a date and a time for display, not for parsing: ("09-01", "10:00") gives "09-01
	 * 10:00", and a date eleven characters or longer is followed by CRLF instead of the space.
	 * Either part alone is returned unchanged, and both blank gives "".
	 */
	public static String getTime(String date, String time) {
		String result = "";
		try {
			StringBuffer sb = new StringBuffer();
			if (!isNull(date) && !isNull(time)) {
				// Eleven characters is the cut-off between the space and the line break.
				if (date.length() >= 11) {
					sb.append(date);
					sb.append("\r\n");
					sb.append(time);
				} else {
					sb.append(date);
					sb.append(" ");
					sb.append(time);
				}
			} else {
				// With one part blank the other is used alone, with no separator.
				if (!isNull(date)) {
					sb.append(date);
				}
				if (!isNull(time)) {
					sb.append(time);
				}
			}
			result = sb.toString();
		} catch (Exception e) {

		}
		return result;
	}

	public static String handleTime(String strTime, String... params) {
		// Rewrites a date text with new separators: getTimeFormat reads its layout, StringToDate
		// parses it, getOrderDateFormat builds an output pattern from the separators in params,
		// and LongToString formats it. "2013-09-09" with "/", "/", "" gives the layout
		// "yyyy-MM-dd", the output pattern "yyyy/MM/dd" and the result "2013/09/09". Text with no
		// recognisable date is returned unchanged.
		String simpleFormat = getTimeFormat(strTime);
		if (!isNull(simpleFormat)) {
			Date data = StringToDate(strTime, simpleFormat);
			long time = data.getTime();
			// params must provide the month-day separator, plus the year-month one when the text
			// has a year separator and the trailing one when the text has a trailing separator.
			String output = getOrderDateFormat(strTime, params);
			if (!isNull(output)) {
				strTime = LongToString(time, output);
			}
		}
		return strTime;

	}

	/**
	 * Formats an amount with a currency prefix and a unit suffix. unit is the currency field,
	 * monetary the amount and defaultUnit the suffix used when no currency is given; a blank
	 * amount gives "".
	 */
	public static String getMoney(String unit, String monetary, String defaultUnit) {
		String realMonetary = "";
		StringBuffer sb = new StringBuffer();

		String u = "";

		try {
			// A blank amount returns the empty result at once, before the currency is examined.
			if (isNull(monetary)) {
				return realMonetary;
			}
			if (!isNull(unit)) {
				u = unit.replaceAll(arrSeparator, "").replaceAll("NULL", "");
				// Currency names are compared after the array marker and "NULL" are removed and
				// the text is trimmed; yuan-type names give the "￥ " prefix and "元" suffix,
				// dollar-type names give "$ " and a dollar-word suffix.
				if (u.trim().equals("人民币") || u.trim().equalsIgnoreCase("rmb") || u.trim().equalsIgnoreCase("￥")
						|| u.trim().equalsIgnoreCase("CNY")) {
					u = "￥ ";
					defaultUnit = "元";
				} else if (u.trim().equals("美元") || u.trim().equalsIgnoreCase("USD") || u.trim().equalsIgnoreCase("美金")
						|| u.trim().equalsIgnoreCase("$") || u.trim().equalsIgnoreCase("外币")) {
					u = "$ ";
					defaultUnit = "美元";
				} else {
					// Any other currency text is kept as the prefix, untrimmed, with no suffix:
					// "EUR" and "12" give "EUR12".
					defaultUnit = "";
				}
			} else {
				// With no currency, the caller's suffix is kept when given, otherwise "元" is used,
				// and there is no prefix.
				if (!isNull(defaultUnit)) {
					u = "";
				} else {
					u = "";
					defaultUnit = "元";
				}
			}

			// Amounts that are already descriptive are not decorated: text containing '/' or '元',
			// or equal to the word for used up, is copied as is; text with one of the comparison
			// words gets only the suffix; everything else gets prefix, amount and suffix.
			if (monetary.indexOf("/") != -1 || monetary.equals("已用完") || monetary.indexOf("不足") != -1 || monetary.indexOf("低于") != -1
					|| monetary.indexOf("小于") != -1 || monetary.indexOf("约") != -1 || monetary.indexOf("元") != -1) {
				if ((monetary.indexOf("/") != -1 || monetary.equals("已用完")) || monetary.indexOf("元") != -1) {
					sb.append(monetary);
				} else {
					sb.append(monetary);
					sb.append(defaultUnit);
				}

			} else {
				// The normal case: "100" with no currency and a blank default unit gives "100元".
				sb.append(u);
				sb.append(monetary);
				sb.append(defaultUnit);
			}

			realMonetary = sb.toString();
		} catch (Exception e) {

		}
		return realMonetary;
	}

	/**
	 * 人民币 USD 4043 / 3523
	 */
	public static String getMoney(String label, String u, String monetary, String defaultUnit) {
		// Variant of getMoney that can put a label before each amount; with u "USD", a blank label
		// and "4043", it returns "$ 4043" followed by the dollar word.
		String realMonetary = "";
		StringBuffer sb = new StringBuffer();

		String unit = "";

		try {
			if (isNull(monetary)) {
				return realMonetary;
			}
			// Currency handling is the same as the three-argument form.
			if (!isNull(u)) {
				unit = u.replaceAll(arrSeparator, "").replaceAll("NULL", "");
				if (unit.trim().equals("人民币") || unit.trim().equalsIgnoreCase("rmb") || unit.trim().equalsIgnoreCase("￥")
						|| unit.trim().equalsIgnoreCase("CNY")) {
					unit = "￥ ";
					defaultUnit = "元";
				} else if (unit.trim().equals("美元") || unit.trim().equalsIgnoreCase("USD") || unit.trim().equalsIgnoreCase("美金")
						|| unit.trim().equalsIgnoreCase("$") || unit.trim().equalsIgnoreCase("外币")) {
					defaultUnit = "美元";
					unit = "$ ";
				} else {
					defaultUnit = "";
				}
			} else {
				if (!isNull(defaultUnit)) {
					unit = "";
				} else {
					unit = "";
					defaultUnit = "元";
				}

			}
			String[] splitArr = null;
			String[] splitArr2 = null;

			// Both the label and the amount are split on the array marker, after "NULL" is
			// removed; each array reference is logged under the tag "time".
			if (!isNull(label)) {
				splitArr = label.replaceAll("NULL", "").split(arrSeparator);
				Log.i("time", String.valueOf(splitArr));
			}
			if (!isNull(monetary)) {
				splitArr2 = monetary.replaceAll("NULL", "").split(arrSeparator);
				Log.i("time", String.valueOf(splitArr2));
			}

			// When both are present, each amount part follows the label part at the same position
			// and the unit prefix, and no suffix is added; an exception such as an index past the
			// end of the label parts is caught below and leaves the result "".
			if (splitArr2 != null && splitArr != null) {
				for (int i = 0; i < splitArr2.length; i++) {
					sb.append(splitArr[i]);
					sb.append(unit);
					sb.append(splitArr2[i]);
				}
			} else {

				// With no label, the result is prefix, amount and suffix, as in the three-argument
				// form: "300" with a blank currency and a blank unit gives "300元".
				if (!isNull(label)) {
					sb.append(label);
				}
				sb.append(unit);
				sb.append(monetary);
				sb.append(defaultUnit);
			}

			// realMonetary is assigned only once the whole text has been built, so a failure part
			// way leaves it "".
			realMonetary = sb.toString();
		} catch (Exception e) {

		}
		return realMonetary;
	}

	private static Map<String, Object> updateCard(Map<String, Object> fullMap, String cardId) {
		// Updates the provider row whose card_id equals cardId with the stored ContentValues. On a
		// non-empty content it returns a new map holding only Result and isinnerInsert, so the
		// card fields are not returned to the caller.
		Uri mUri = Uri.parse("content://com.yunos.lifecard/cards/");
		if (fullMap == null) {
			fullMap = new HashMap<String, Object>();
			fullMap.put("Result", false);
		} else {
			// content must hold a JSONObject; its JSON text is non-empty for any object, so the
			// update path is the one taken.
			String content = ((JSONObject) fullMap.get("content")).toString();
			if (content == null || content.equals("")) {
				fullMap.put("Result", false);
			} else {
				int num = -1;
				ContentResolver resolver = Constant.getContext().getContentResolver();
				ContentValues contentValue = (ContentValues) fullMap.get("contentValue");
				if (contentValue != null) {
					// The tag column is removed from the stored ContentValues itself before the
					// update, so the existing row keeps its tag.
					contentValue.remove("card_tag");
					num = resolver.update(mUri, contentValue, "card_id = ?", new String[] { cardId });
				}

				// Result is true only when the provider reports at least one updated row; a
				// missing contentValue leaves num at -1 and so false.
				fullMap = new HashMap<String, Object>();
				if (num <= 0) {
					fullMap.put("Result", false);
				} else {
					fullMap.put("Result", true);
				}
			}
			fullMap.put("isinnerInsert", "true");
		}

		return fullMap;
	}

	/**
	 * 构造生活卡片ContentValues
	 */

	private static ContentValues buildContentValues(Map<String, Object> fullMap, String cardTag) {

		// Converts a built card map into provider columns; it returns null for a null map or when
		// theReturn is absent. The map must already hold content as a JSONObject, since it is cast
		// and converted to text without a null check.
		if (fullMap == null) {
			return null;
		}
		ContentValues cv = null;
		// The whole content object, including label_N/value_N pairs when handlejson ran, is stored
		// as one JSON string.
		String content = ((JSONObject) fullMap.get("content")).toString();
		JSONObject theReturn = (JSONObject) fullMap.get("theReturn");
		// theReturn is absent when the builder's try block failed early, and the card then has no
		// values to store.
		if (!isNull(content) && theReturn != null) {
			try {
				cv = new ContentValues();
				// cv is created before the first getString, so a theReturn lacking type,
				// service_id or tpl_id gives back an empty ContentValues rather than null.
				cv.put("type", theReturn.getString("type"));
				cv.put("service_id", theReturn.getString("service_id"));
				cv.put("tpl_id", theReturn.getString("tpl_id"));
				cv.put("content", content);
				cv.put("status", "1");
				cv.put("title", (String) fullMap.get("title"));
				// A fixed tag string is stored on insert; updateCard removes it so an update does
				// not overwrite it.
				cv.put("card_tag", "xiaoyuan");
				// The times were stored as decimal strings of longs, so they parse back without
				// loss.
				cv.put("occurtime", Long.parseLong(theReturn.getString("occurtime")));
				cv.put("gmtexpired", Long.parseLong(theReturn.getString("gmtexpired")));
				// arg1 holds the tag passed in, the sceneid for 02003 cards and null for the
				// others; queryCardId searches this column.
				cv.put("arg1", cardTag);
			} catch (JSONException e) {

			}
		}
		return cv;
	}

	/**
	 * 生活卡片插入
	 */
	private static Map<String, Object> insertCard(Map<String, Object> fullMap, String cardId) {

		// Inserts the card under a new id and records the outcome in the same map, which keeps its
		// card fields as well.
		Uri mUri = Uri.parse("content://com.yunos.lifecard/cards");
		if (fullMap == null) {
			fullMap = new HashMap<String, Object>();
			fullMap.put("Result", false);
		} else {
			String content = ((JSONObject) fullMap.get("content")).toString();

			if (content == null || content.equals("")) {
				fullMap.put("Result", false);
			} else {
				Uri uri = null;
				ContentResolver resolver = Constant.getContext().getContentResolver();
				ContentValues contentValue = (ContentValues) fullMap.get("contentValue");

				if (contentValue != null) {
					// The id is written into the stored ContentValues, so the map returned to the
					// caller holds it too.
					contentValue.put("card_id", cardId);
					uri = resolver.insert(mUri, contentValue);
				}
				// A null Uri from the provider, or a missing contentValue, gives Result=false.
				if (uri == null) {
					fullMap.put("Result", false);
				} else {
					fullMap.put("Result", true);
				}
			}
			// isinnerInsert is set in both outcomes once the map is non-null, so callers can tell
			// the write was attempted here.
			fullMap.put("isinnerInsert", "true");
		}
		return fullMap;
	}

	/**
	 * Reads a system property by reflection on android.os.SystemProperties.get(String, String),
	 * passing the default through; any failure, such as the class being absent, returns the
	 * default.
	 */
	public static String getSystemProperty(String propName, String define) {
		String line = define;
		try {
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");

			Method method = SystemProperties.getMethod("get", new Class[] { String.class, String.class });
			line = (String) method.invoke(null, new Object[] { propName, define });

		} catch (Exception ex) {
			line = define;
		}
		return line;
	}

	/**
	 * Builds a SimpleDateFormat pattern from the first date-like part of the text, copying its
	 * separators. Returns null when nothing matches or when the pattern starts with '年' or ends
	 * with '/' or '-'.
	 */
	public static String getTimeFormat(String strTime) {
		String simpleFormat = "";
		// Groups: 2 an optional four-digit year that is not 0000, 3 an optional separator, 4 the
		// month 1 to 12 with an optional leading zero, 5 a required non-digit separator that is
		// not '年', '日' or '号', 7 an optional day and 8 an optional trailing non-digit. "12-05"
		// gives month "12", separator "-" and day "05", so the pattern is "MM-dd".
		Pattern pn = Pattern.compile("(((?!0000)[0-9]{4})?(\\D)?(0?[1-9]|1[0-2])((?!(年|日|号))\\D)(\\d{1,2})?(\\D)?)");
		Matcher mt = pn.matcher(strTime);
		StringBuffer answer = new StringBuffer(); // 用来存放时间的格式类
		if (mt.find()) {
			// The year group only ever has four digits, so the two-digit test after it never
			// fires.
			if (mt.group(2) != null && mt.group(2).length() == 4) { // 如果出现四位数字的话
				answer.append("yyyy");
			}
			if (mt.group(2) != null && mt.group(2).length() == 2) { // 如果出现两位数字的话
				answer.append("yy");
			}
			if (mt.group(3) != null) {// 年份和月份之间的分隔符
				answer.append(mt.group(3));
			}
			if (mt.group(4) != null) { // 如果是月份
				answer.append("MM");
			}
			if (mt.group(5) != null) { // 月份和日期之间的分隔符
				answer.append(mt.group(5));
			}
			if (mt.group(7) != null) {
				answer.append("dd");
			}
			if (mt.group(8) != null) {
				answer.append(mt.group(8));
			}
			// A pattern that would end with its separator, such as "yyyy-MM-" from "2013-09-", or
			// start with the year character alone, is rejected.
			if (answer.toString().startsWith("年") || answer.toString().endsWith("/") || answer.toString().endsWith("-")) {
				return null;
			}
			simpleFormat = answer.toString();
		} else {
			return null;
		}

		return simpleFormat;
	}

	/**
	 * 获取排序字段的格式化类型不支持0-09
	 * 返回值例子：yyyyMMdd
	 */
	public static String getOrderDateFormat(String strTime, String... args) {
		// Same match as getTimeFormat, but the separators come from args instead of the text:
		// args[0] for the year separator, args[1] for the month separator, which is always read on
		// a match, and args[2] for a trailing separator.
		String simpleFormat = null;
		Pattern pn = Pattern.compile("(((?!0000)[0-9]{4})?(\\D)?(0?[1-9]|1[0-2])((?!(年|日|号))\\D)(\\d{1,2})?(\\D)?)");
		Matcher mt = pn.matcher(strTime);
		StringBuffer answer = new StringBuffer(); // 用来存放时间的格式类
		if (mt.find()) {
			if (mt.group(2) != null && mt.group(2).length() == 4) { // 如果出现四位数字的话
				answer.append("yyyy");
			} else if (mt.group(2) != null && mt.group(2).length() == 2) { // 如果出现两位数字的话
				answer.append("yy");
			}
			if (mt.group(3) != null) {// 年份和月份之间的分隔符
				// args must have enough entries for each separator that matched; a missing one
				// throws ArrayIndexOutOfBoundsException.
				answer.append(args[0]);
			}
			if (mt.group(4) != null) { // 如果是月份
				answer.append("MM");
			}
			if (mt.group(5) != null) { // 月份和日期之间的分隔符
				answer.append(args[1]);
			}
			if (mt.group(7) != null) {
				answer.append("dd");
			}
			if (mt.group(8) != null) {
				answer.append(args[2]);
			}
			// Same rejection rule as getTimeFormat, applied to the rebuilt pattern.
			if (answer.toString().startsWith("年") || answer.toString().endsWith("/") || answer.toString().endsWith("-")) {
				return null;
			}
			simpleFormat = answer.toString();

		}
		return simpleFormat;
	}

	/**
	 * Flattens the rows in content's items into top-level label_N/value_N pairs keyed by each
	 * row's index, and returns the same object it changed. content must hold items, and every
	 * items value must be a JSONObject.
	 */
	public static JSONObject handlejson(JSONObject content, boolean isneedSecondLogoText) {
		try {
			// A missing items entry gives null here and a NullPointerException on keys(), which
			// the JSONException catch does not handle.
			JSONObject itemsjson = (JSONObject) content.opt("items");
			Iterator<String> it = itemsjson.keys();
			int index2;
			String key;
			JSONObject childjsonObject;
			while (it.hasNext()) {
				key = it.next();
				childjsonObject = (JSONObject) itemsjson.get(key);
				String disname = childjsonObject.optString("disname");
				String itemvalue = childjsonObject.optString("itemvalue");
				// Entries added without an index, such as the service objects, get -1 and produce
				// no pair.
				index2 = childjsonObject.optInt("index", -1);
				String itemkey = childjsonObject.optString("itemkey");
				// The row at index 0 is the first one added, and with true its value becomes
				// secondLogoText, replacing any earlier value.
				if (isneedSecondLogoText && index2 == 0) {
					content.put("secondLogoText", itemvalue);
				}
				// A hotel address row gets its own fixed keys and no numbered pair, but can still
				// set secondLogoText first when it is at index 0.
				if (itemkey.equals("hoteladd")) {
					content.put("label_hoteladd", disname);
					content.put("value_hoteladd", itemvalue);
					continue;
				}
				// Indexes come from the row count at put time, so pairs are numbered from 0 in
				// insertion order.
				if (index2 != -1) {
					String label = "label_" + String.valueOf(index2);
					String value = "value_" + String.valueOf(index2);
					content.put(label, disname);
					content.put(value, itemvalue);
				}
			}

		} catch (JSONException e) {
		}
		return content;
	}

	// 参数每三个一组：名称、值、第三项；返回第一个有值的组
	public static String getJsonObjTime(JSONObject itemsjson, String... params) {
		// Reads params as triples of name, value and item key, but uses only the name and value,
		// and returns the first pair whose value is non-blank; trailing values that do not fill a
		// triple are ignored.
		int groupCount = params.length / 3;
		int emptyCount = 0;
		for (int i = 0; i < groupCount; i++) {
			if (isNull(params[i * 3 + 1])) {
				emptyCount++;
			}
		}
		// When every value is blank, the result is "" and the rows that use it get an empty
		// header.
		if (emptyCount < groupCount) {
			for (int i = 0; i < groupCount; i++) {
				String value = params[i * 3 + 1];
				if (!isNull(value)) {
					String name = params[i * 3];
					// Only the first label gets the fixed prefix; any other name is returned with
					// a single space before its value.
					if (name.equals("时间")) {
						return "截止" + name + " " + value;
					}
					return name + " " + value;
				}
			}
			return "";
		}
		return "";
	}

	/**
	 * Adds one display row under itemKey, unless the value or key is blank. disnm is the card
	 * header, used only by the first row.
	 */
	public static void putJsonObj(JSONObject itemsjson, String key, String value, String itemKey, String disnm) {
		if (isNull(value) || isNull(itemKey)) {
			return;
		}

		JSONObject childjsonObject = new JSONObject();
		int level = 8;
		// Keys listed in fieldKeys mark the row level 9 and raise the shared pendingCount that the
		// builders test.
		if (contains(fieldKeys, itemKey)) {
			level = 9;
			pendingCount++;
		}
		String itemValue = value;
		// The first row carries the header: its value is prefixed with its label and its disname
		// is disnm. Later rows use their label as disname. For the first row with label "X" and
		// value "10元", the stored value is "X 10元".
		if (itemsjson.length() == 0) {
			itemValue = key + " " + value;
		} else {
			disnm = key;
		}

		try {
			childjsonObject.put("disname", disnm);
			childjsonObject.put("itemkey", itemKey);
			childjsonObject.put("itemvalue", itemValue);
			childjsonObject.put("level", level);
			// index is the entry count before this put, so it is 0 for the first row; putting an
			// existing itemKey replaces that entry.
			childjsonObject.put("index", itemsjson.length());
			itemsjson.put(itemKey, childjsonObject);
		} catch (JSONException e) {

		}

	}

	/**
	 * Like putJsonObj without the header rule: every row uses its own label as disname, and a
	 * blank label also drops the row.
	 */
	public static void putJsonObj1(JSONObject itemsjson, String key, String value, String itemKey) {
		if (isNull(value) || isNull(itemKey) || isNull(key)) {
			return;
		}

		JSONObject childjsonObject = new JSONObject();
		int level = 8;
		if (contains(fieldKeys, itemKey)) {
			level = 9;
			pendingCount++;
		}
		String disnm = key;
		String itemValue = value;

		try {
			childjsonObject.put("disname", disnm);
			childjsonObject.put("itemkey", itemKey);
			childjsonObject.put("itemvalue", itemValue);
			childjsonObject.put("level", level);
			childjsonObject.put("index", itemsjson.length());
			itemsjson.put(itemKey, childjsonObject);
		} catch (JSONException e) {

		}

	}

    private static String sharedValue;
    private static final String NAME = "examplevendor";
    private static final String CHINESE_DATE_PATTERN = "yyyy\u5e74MM\u6708dd\u65e5";

    /**
     * Like putJsonObj, except that the first row prefixes hexName to the value when hexName is
     * non-blank and takes testTag, or keywordTag when testTag is blank, as its disname; later rows
     * use hexName as disname.
     */
    public static void putJsonObj2(JSONObject object, String hexName, String lastToken, String fieldKey,
                                   String testTag, String keywordTag) {
        if (!(isNull(lastToken) || isNull(fieldKey))) {
            JSONObject innerObj = new JSONObject();
            int val = 8;
            if (contains(fieldKeys, fieldKey)) {
                val = 9;
                pendingCount++;
            }
            String key = hexName;
            // Only an empty object triggers the first-row rule; the call in buildCardResult is the
            // first one into a fresh items object.
            if (object.length() == 0) {
                if (!isNull(hexName)) {
                    lastToken = new StringBuilder(String.valueOf(hexName)).append(" ").append(lastToken).toString();
                }
                if (!isNull(testTag)) {
                    key = testTag;
                } else {
                    key = keywordTag;
                }
            }
            try {
                innerObj.put("disname", key);
                innerObj.put("itemkey", fieldKey);
                innerObj.put("itemvalue", lastToken);
                innerObj.put("level", val);
                innerObj.put("index", object.length());
                object.put(fieldKey, innerObj);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Prefixes a year and a separator to a year-less date text. Today's month and day are parsed
     * with the same year-less pattern as timestamp, so the test compares month and day only: when
     * today is not after the given date the current year is used, otherwise the next year.
     */
    public static String theallTime(String lastValue, String timePattern, String separator, long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timePattern);
        // 当天 的时间总数
        Date hmtime = StringToDate(simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())),
                timePattern);
        String time;
        // Equal month and day count as the current year.
        if (hmtime.getTime() <= timestamp) {
            time = new StringBuilder(String.valueOf(new Date().getYear() + 1900)).append(separator).append(lastValue)
                    .toString();
        } else {
            // A date earlier in the year than today moves to next year.
            time = new StringBuilder(String.valueOf((new Date().getYear() + 1900) + 1)).append(separator)
                    .append(lastValue).toString();
        }
        return time;
    }
    /**
     * Number of days or nights as a long, defaulting to 1. '天' is checked before '晚', and only the
     * first occurrence of the unit is removed before parsing.
     */
    public long getLiveTime(String liveTime) {
    	long time = 1;
    	// "3晚" gives 3; a unit-less value or a non-numeric remainder gives 1.
    	try {
    		// Callers pass getContentInfo output, which is never null for a single argument, so
    		// contains is safe there.
    		if (liveTime.contains("天")) {
    			time = Long.valueOf(liveTime.replaceFirst("天", "").trim());
    		} else if (liveTime.contains("晚")) {
    			time = Long.valueOf(liveTime.replaceFirst("晚", "").trim());
    		}
    	} catch (NumberFormatException e) {
    		time = 1;
    	}
    	return time;
    }
    
    /**
     * Looks up the last three characters of key in a JSON object text; key must be at least three
     * characters long, or substring throws.
     */
    public String getValueByJson(String key,String info){
    	if(!isNull(info)){
    		// Only the suffix is used, so ids with different prefixes but the same last three
    		// digits share an entry.
    		key = key.substring(key.length()-3);
    		try {
				JSONObject object = new JSONObject(info);
				// optString returns "" for a missing entry; blank or malformed info gives null.
				return object.optString(key);
			} catch (JSONException e) {
			}
    	}
		return null;
    }
    @SuppressWarnings("unchecked")
    public Map<String, Object> handerValueMap(Map<String, Object> ruleMap) {
        // Chooses the builder by the prefix of title_num: 02, 05, 01, 111 and 14, tested in that
        // order, and returns null for any other prefix. title_num must be present in ruleMap.
        Map<String, Object> map = null;
        // title_num is cast and read again in each test, so a missing value throws
        // NullPointerException at the first startsWith.
        if (((String) ruleMap.get("title_num")).startsWith("02")) {
            map = buildCardResult(ruleMap, (String) ruleMap.get("title_num"));
        } else if (((String) ruleMap.get("title_num")).startsWith("05")) {
            map = buildHotelCard(ruleMap, (String) ruleMap.get("title_num"));
        } else if (((String) ruleMap.get("title_num")).startsWith("01")) {
            map = buildCardContent(ruleMap, (String) ruleMap.get("title_num"));
        } else if (((String) ruleMap.get("title_num")).startsWith("111")) {
            map = buildSendRemindCard(ruleMap, (String) ruleMap.get("title_num"));
        } else if (((String) ruleMap.get("title_num")).startsWith("14")) {
            map = buildPickupCard(ruleMap, (String) ruleMap.get("title_num"));
        }
        return map;
    }
    //业务标记
    public JSONObject putJsonService(Map<String, Object> ruleMap, JSONObject jsonBody, String... paramNums) {
        // The last of paramNums is the output key; each entry before it is a candidate made of one
        // or more map keys joined by ';'. Returns null when ruleMap or paramNums is null;
        // otherwise it returns the object, creating one when jsonBody is null, even if nothing was
        // written.
        if (paramNums != null && ruleMap != null) {
            int i, j;
            if(jsonBody==null){
                jsonBody=new JSONObject();
            }
            // The loop stops at the last entry, which is never read as a candidate, and ends early
            // at the first candidate that is written.
            for (i = 0; i < paramNums.length - 1; i++) {
                // A candidate's keys are read in order, and each non-blank value is appended with
                // one space after it: "09-01" and "10:00" give "09-01 10:00 ".
                String[] valueNames = paramNums[i].split(";");
                StringBuffer print = new StringBuffer();
                for (j = 0; j < valueNames.length; j++) {
                   String value=(String) ruleMap.get(valueNames[j]);
                    if(!ParseUtilCard.isNull(value)){
                       print.append(ruleMap.get(valueNames[j])+ " ");
                    }
                }
                try {
                    // A candidate is used only when its joined text, trimmed, has more than one
                    // character, so a single-character value is passed over for the next
                    // candidate.
                    if(!ParseUtilCard.isNull(print.toString())&&print.toString().trim().length()>1){
                        jsonBody.put( paramNums[paramNums.length - 1], print.toString());
                        break;
                    }
                } catch (JSONException e) {
                    continue;
                }
            }
        }else{
            return null;
        }
        return jsonBody;
    }
    /**
     * time is unboxed for Date, so it must not be null; the format uses the default locale and
     * time zone.
     */
    public String theTimeformat(Long time, String dateFormat) {
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(time));
    }
}
