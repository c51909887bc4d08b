package cn.com.xy.sms.sdk.Iservice;

import android.database.Cursor;
import android.net.Uri;

import cn.com.xy.sms.sdk.constant.Constant;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtilCard implements ParseCardInterface {

    private static final String DATE_PATTERN = "yyyy\u5e74MM\u6708dd\u65e5";
    private static char[] BASE36_DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static int pendingCount = 0;
    private long lastTime;

    // Maps the trailing three digits of an id to a level from 1 to 5
    private static int resolveLevel(String event) {
        // Groups are tested in order and the first suffix match wins, so moving a suffix into an
        // earlier group changes its level. A null id throws NullPointerException.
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
        // Any unlisted suffix, and any id shorter than three characters, falls through to level 5.
        return 5;
    }

    private Map<String, Object> buildHotelCard(Map<String, Object> params, String sceneid) {
        Map<String, Object> dataMap = null;
        // Only scene ids starting with "05015" build a hotel card. Any other id leaves dataMap
        // null and gets the failure map at the end.
        if (sceneid.startsWith("05015")) {
            dataMap = new HashMap<String, Object>();
            JSONObject contentObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            long occurtime;
            // A check-in date that getTime cannot turn into a nonzero time makes the card start
            // now.
            if (getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkindate"))), Long.valueOf(0), false) == 0) {
                occurtime = System.currentTimeMillis();
            } else {
                occurtime = getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkindate"))), Long.valueOf(0), false);
            }
            long gmtExpired = 0;
            // The checkout date is resolved against occurtime. If it is blank or gives 0, expiry
            // becomes check-in plus the night count, e.g. 2 nights adds 172,800,000 ms.
            if (getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkoutdate"))), Long.valueOf(occurtime), true) != 0 && !isNull((String) params.get("travel_hotelorder_checkoutdate"))) {
                gmtExpired = getTime(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkoutdate"))), Long.valueOf(occurtime), true);
            } else {
                gmtExpired = occurtime + getLiveTime(getContentInfo(false, (String) params.get("travel_hotelorder_nightnum"))) * 86400 * 1000;
            }
            // Last resort: the card expires one day (86,400,000 ms) after occurtime.
            if (gmtExpired == 0) {
                gmtExpired = occurtime + 86400 * 1000;
            }
            putJsonObj1(jsonObj, "酒店", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_hotelname"))), "hotelname");
            putJsonObj1(jsonObj, "入住时间", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkindate"))), "checkindate");
            putJsonObj1(jsonObj, "退房时间", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_checkoutdate"))), "checkoutdate");
            putJsonObj1(jsonObj, "价格", getContentInfo(false, getMoney((String) params.get("travel_hotelorder_date"), null, (String) params.get("travel_hotelorder_money"), (String) params.get("travel_hotelorder_unit"))), "hotelorarrears");
            putJsonObj1(jsonObj, "房型", getContentInfo(false, (String) params.get("travel_hotelorder_roomtype")), "roomtype");
            putJsonObj1(jsonObj, "房间数", getContentInfo(false, (String) params.get("travel_hotelorder_roomnum")), "roomnum");
            putJsonObj1(jsonObj, "入住时长", getContentInfo(false, (String) params.get("travel_hotelorder_nightnum")), "nightnum");
            putJsonObj1(jsonObj, "登记人", getContentInfo(false, (String) params.get("travel_hotelorder_subscriber")), "subscriber");
            putJsonObj1(jsonObj, "酒店电话", getPhone(false, (String) params.get("travel_hotelorder_hotelphonenum")), "hotelphonenum");
            putJsonObj1(jsonObj, "酒店地址", getContentInfo(false, (String) params.get("travel_hotelorder_hoteladd")), "hoteladd");
            putJsonObj1(jsonObj, "提示", getContentInfo(false, (String) params.get("travel_hotelorder_warning")), "warning");
            try {
                if (!isNull(getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_warning"))))) {
                    contentObj.put("label_warning", "提示");
                    contentObj.put("value_warning", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_warning"))));
                }
                // The logo is picked by the last three digits of the scene id. An unlisted suffix
                // gives an empty string.
                contentObj.put("logo", getContentInfo(false, sceneid.endsWith("030") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=0YzoHupLR0eJGkKA0jAWygAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("029") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=NA8EzkYXR-u2RVqZGURBOgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("001") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=SdaKzytWT3CN5H3zocqQlQAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("004") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=K_WwDVIWSJKnBAgF17hffwAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("022") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GVvpEZr8TzO_2xOwLmPHtAAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("028") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_7gyZGvzRMSoM-xK_YIbIwAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("003") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GFWMrFy9TkmojdmMix-gfgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("031") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=SZrFKaBtQ0awcVFFUw4riQAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("020") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Jy4hBNzMT1W24G3igr8nvgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("032") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=bcap--kwQW2TVnlLi7IJxgAAAB8AAQEC&zoom=96x96" : sceneid.endsWith("021") ? "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GDUAjyYkRI-I5jZXceQacAAAAB8AAQEC&zoom=96x96" : ""));
                contentObj.put("logoText", getContentInfo(false, (String) params.get("title_name")));
                contentObj.put("secondLogoText", getContentInfo2(getContentInfo(false, (String) params.get("travel_hotelorder_hotelname"))));
                contentObj.put("sceneid", sceneid);
                contentObj.put("scene_name", getContentInfo(false, (String) params.get("title_name")));
                contentObj.put("items", jsonObj);
                // ADACTION must be a JSON array string. Element i is stored as action_data_i, e.g.
                // two elements give action_data_0 and action_data_1.
                if (params.get("ADACTION") != null) {
                    JSONArray adAction = new JSONArray((String) params.get("ADACTION"));
                    for (int i = 0; i < adAction.length(); i++) {
                        contentObj.put("action_data_" + i, adAction.getJSONObject(i));
                    }
                }
                // theReturn is built last inside the try. A JSONException from any earlier put or
                // from ADACTION leaves it out of dataMap, while title, content and sceneid below
                // are still set.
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
            dataMap.put("content", handlejson(contentObj, false));
            dataMap.put("sceneid", sceneid);
            // buildContentValues receives the map after the other keys are set, so this put must
            // stay last.
            dataMap.put("contentValue", buildContentValues(dataMap, null));
        }
        if (dataMap != null) {
            // pendingCount is static, so all instances share it. Only the first successful build
            // after it goes positive returns a card. Later builds return null until it is raised
            // again.
            if (pendingCount > 0) {
                pendingCount = 0;
                // The card is inserted only when the caller passes the parseMsgForCard key. Its
                // value is ignored.
                if (params.containsKey("parseMsgForCard")) {
                    dataMap = insertCard(dataMap, newId());
                }
            } else {
                dataMap = null;
            }
        } else {
            // Unsupported scene ids get a non-null map with Result false, which differs from the
            // null returned when no card is pending.
            dataMap = new HashMap<String, Object>();
            dataMap.put("isinnerInsert", "true");
            dataMap.put("Result", false);
        }
        return dataMap;
    }

    private static String queryCardId(String extra) {
        String cardId = null;
        Uri CARD_URI = Uri.parse("content://com.yunos.lifecard/cards");
        // Matches rows whose arg1 contains extra anywhere. A % or _ inside extra also acts as a
        // wildcard.
        Cursor cursor = Constant.getContext().getContentResolver().query(CARD_URI, null, " arg1 like ? ", new String[] { "%" + extra + "%" }, null);
        // Only the first matching row is read. With no match the method returns null.
        if (cursor.moveToNext()) {
            cardId = cursor.getString(cursor.getColumnIndex("card_id"));
        }
        cursor.close();
        return cardId;
    }
}
