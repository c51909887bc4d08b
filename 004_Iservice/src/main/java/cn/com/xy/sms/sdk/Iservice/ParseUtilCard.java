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

public class ParseUtilCard implements ParseCardInterface {
    private static String currentValue;
    private static final String DEFAULT_PREFIX = "samplevendor";
    private static final String DATE_PATTERN = "yyyy年MM月dd日";
    private static String arrayMarker = "__ARR__";
    private static long timeRange = 31420799999L;
    /**
     * "balance" and "overdraft" each appear twice in the list; lookups through contains give the
     * same answer either way.
     */
    private static final String[] SPECIAL_KEYS = {"balance", "realadvance", "totalcharge", "payable", "unpaid", "availablebalance",
            "realcalls", "arrears", "type", "overdraft", "unaccount", "f_overflow", "dayfee", "useddegree",
            "p_o_charge", "netflowoverfee", "commonadvance", "p_remain", "p_r_domestic", "p_r_provincial", "f_r_4g",
            "realcalls_os", "historicalarrears_os", "advance", "f_r_3g", "f_r_3gdomestic", "f_r_3gprovincial", "p_used",
            "hotelname", "hoteladd", "curtotalmoney", "money", "principal", "interest", "balance", "difference",
            "loanbill_time", "deadline", "totalarrears", "overdraft", "curmoney1", "curlowmoney1", "remainmoney1",
            "overcreditmoney", "curdate", "permitsepmoney", "sidephonenum", "ls_trackingnum", "ls_phonenum", "tp_add"};
    private static int pendingCount = 0;
    /**
     * Each character's index equals its digit value, from 0 to 35.
     */
    private static char[] BASE36_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static short defaultLength = 20;
    private long timestamp;

    /**
     * l is milliseconds since the epoch, formatted with pattern s in the default time zone.
     */
    public static String LongToString(long l, String s) {
        return new SimpleDateFormat(s).format(new Date(l));
    }

    /**
     * Returns null when s cannot be parsed with pattern s1. A new format is created on each call,
     * so no instance is shared between calls.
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
     * Same as toContentValues with a null second argument.
     */
    private ContentValues buildContentValues(Map<String, Object> map) {
        return toContentValues(map, null);
    }

    /** Logo image picked by the last three digits of the id. */
    private static String getLogoBySuffix(String s) {
        // The suffixes are distinct three-digit strings, so the order of the tests does not change
        // the result. Any other suffix gives the empty string, and s must not be null.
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
        String s;
        // Only the first two arguments are examined. Later ones are ignored, and passing fewer
        // than two throws ArrayIndexOutOfBoundsException. Whether a value counts as null is
        // decided by isNull.
        for (int i = 0; i < 2; i++) {
            if (!isNull(ss[i])) {
                s = ss[i];
                return s;
            }
        }
        s = null;
        return s;
    }

    /**
     * Items and the top-level fields are filled only for ids starting with 08000. cardId must not
     * be null.
     */
    private Map<String, Object> buildGroupBuyingCard(Map<String, Object> tableNameData, String cardId) {
        String channelid = cardId;
        long occurtime = System.currentTimeMillis();
        long gmtexpired = occurtime + (24 * 3600 * 1000);
        if (channelid.startsWith("08000")) {
            Map map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();

            JSONObject smartbody4;
            smartbody4 = new JSONObject();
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
            // When the expiry info is null by isNull, the literal label is used instead.
            String timeOrName = firstNonNull(
                    getContentInfo(
                            false,
                            (String) tableNameData.get("groupbuying_details_expdatestart"),
                            (String) tableNameData
                                    .get("groupbuying_details_expdateend"),
                            (String) tableNameData
                                    .get("groupbuying_details_exptime")), "商品名称");
            // When the expiry info is null by isNull, the quantity is used instead.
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

                if (tableNameData.get("ADACTION") != null) {
                    JSONArray smartbody4Array = new JSONArray(
                            (String) tableNameData.get("ADACTION"));
                    for (int i = 0; i < smartbody4Array.length(); i++) {
                        jsonObject.put("action_data_" + i,
                                smartbody4Array.getJSONObject(i));
                    }
                }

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
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Icon image for the type of the id. */
    private String getIconUrl(String s) {
        String s1 = "";
        // This uses the same index as getThemeColor, so an id's icon and color always belong to
        // the same type. An index outside 1 to 5 gives the empty string.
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
     * Builds a pickup card for ids starting with 14008000. cardId must not be null, because
     * startsWith is called on it.
     */
    private Map<String, Object> buildPickupCard(Map<String, Object> tableNameData, String cardId) {
        String channelid = cardId;
        long occurtime = System.currentTimeMillis();
        // 24 * 3600 * 1000 = 86,400,000 ms, which is one day and still fits in an int before it is
        // widened to long. The card therefore expires one day after it is built.
        long gmtexpired = occurtime + (24 * 3600 * 1000);
        Map<String, Object> map = null;
        if (channelid.startsWith("14008000")) {
            map = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject();
            JSONObject smartbody4 = new JSONObject();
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
            // Arrival date and time are combined by getTime into one item.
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

            try {
                jsonObject.put("channelname", (String) tableNameData
                        .get("taobao_pickup_channelname"));
                jsonObject.put("logoText", getContentInfo(false,
                        (String) tableNameData.get("title_name")));
                jsonObject.put("sceneid", channelid);
                jsonObject.put("scene_name", getContentInfo(false,
                        (String) tableNameData.get("title_name")));
                // The service entry is placed inside items rather than at the top level. It
                // carries the raw phone number without passing it through getContentInfo.
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("as_phonenum", (String) tableNameData
                        .get("taobao_pickup_phonenum"));
                smartbody4.put("service", serviceObject);
                jsonObject.put("items", smartbody4);

                // ADACTION must hold JSON array text whose elements are all objects; each one
                // becomes action_data_0, action_data_1 and so on. A malformed value throws
                // JSONException, which is swallowed here. In that case theReturn is never added,
                // but title, content and sceneid below still are.
                if (tableNameData.get("ADACTION") != null) {
                    JSONArray smartbody4Array = new JSONArray(
                            (String) tableNameData.get("ADACTION"));
                    for (int i = 0; i < smartbody4Array.length(); i++) {
                        jsonObject.put("action_data_" + i,
                                smartbody4Array.getJSONObject(i));
                    }
                }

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

            map.put("title", getContentInfo(false,
                    (String) tableNameData.get("title_name")));
            map.put("content", handlejson(jsonObject, true));
            map.put("sceneid", channelid);
            // toContentValues reads the map as filled so far. Title, content and sceneid are
            // always included, and theReturn only when no JSONException cut the try block short.
            // Anything put into the map after this line would not be included.
            map.put("contentValue", toContentValues(map, null));
        }
        // A card built for a matching id survives only when pendingCount is positive, and the
        // count is reset to zero here. One pending request therefore lets through at most one card
        // across every builder that shares this static counter. With nothing pending, the built
        // card is dropped and null is returned. An id with the wrong prefix instead gets a small
        // map with Result false and isinnerInsert "true", so callers can tell the two outcomes
        // apart.
        if (map != null) {
            // the card is only kept while a request is pending
            if (pendingCount > 0) {
                pendingCount = 0;
                // The id from newId() is attached only when the source data carries the
                // parseMsgForCard key; otherwise the card is returned without one.
                if (tableNameData.containsKey("parseMsgForCard")) {
                    map = putCardId(map, newId());
                }
            } else {
                map = null;
            }
        } else {
            map = new HashMap<String, Object>();
            map.put("isinnerInsert", "true");
            map.put("Result", false);
        }
        return map;
    }

    /** Theme color for the type of the id. */
    private String getThemeColor(String s) {
        String s1 = "";
        // An index outside 1 to 5 gives the empty string, matching getIconUrl.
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
     * Builds a send-remind card for ids starting with 11102. cardId must not be null, because
     * startsWith is called on it.
     */
    private Map<String, Object> buildSendRemindCard(Map<String, Object> tableNameData, String cardId) {
        String channelid = cardId;
        long occurtime = System.currentTimeMillis();
        long gmtexpired = occurtime + (24 * 3600 * 1000);
        Map<String, Object> map = null;
        if (channelid.startsWith("11102")) {
            map = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject();
            JSONObject smartbody4 = new JSONObject();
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
                // The logo is looked up by channelid in the inline table. When the lookup is null
                // by isNull, the key is still written, with the empty string.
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
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("as_name", (String) tableNameData
                        .get("life_sendremind_channelname"));
                // The inner putJsonService call runs first with the tracking number, and its
                // result is handed to the outer call, which adds the phone number.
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
            map.put("contentValue", toContentValues(map, null));
        }
        // The same gate applies as in the pickup card: a positive pendingCount is consumed by this
        // card, zero discards it as null, and a non-matching id yields the Result false map.
        if (map != null) {
            // the card is only kept while a request is pending
            if (pendingCount > 0) {
                pendingCount = 0;
                if (tableNameData.containsKey("parseMsgForCard")) {
                    map = putCardId(map, newId());
                }
            } else {
                map = null;
            }
        } else {
            map = new HashMap<String, Object>();
            map.put("isinnerInsert", "true");
            map.put("Result", false);
        }
        return map;
    }

    /**
     * This is a linear scan by equals. A null s matches a null element, and a null array throws.
     */
    public static boolean contains(String[] ss, String s) {
        return Arrays.asList(ss).contains(s);
    }

    /** Color picked by the last two digits of the id. */
    private static String getColorBySuffix(String s) {
        String s1 = "";
        // Ids ending in 01 or 04 share one color, 02 and 03 each get their own, and anything else
        // yields the empty string.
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
}
