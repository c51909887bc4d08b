package cn.com.xy.sms.sdk.Iservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtilCard implements ParseCardInterface {
    private static String sharedValue;
    private static final String NAME = "examplevendor";
    private static final String CHINESE_DATE_PATTERN = "yyyy\u5e74MM\u6708dd\u65e5";
    private static long FAR_FUTURE_MILLIS = 31420799999L;
    private static int pendingCount = 0;
    private static char[] BASE36_DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private long lastTime;

    /**
     * Skips the entry when lastToken or fieldKey is empty. Keys in fieldKeys get level 9 and count
     * toward pendingCount, others level 8. Only the first entry gets hexName prefixed to its value
     * and testTag, or else keywordTag, as its display name.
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
                // index is the entry count before this put, so entries are numbered 0, 1, 2 in
                // insertion order; a repeated fieldKey replaces its entry.
                innerObj.put("index", object.length());
                object.put(fieldKey, innerObj);
            } catch (JSONException e) {
            }
        }
    }

    public static String theallTime(String lastValue, String timePattern, String datePattern, long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timePattern);
        // 当天 的时间总数
        Date hmtime = StringToDate(simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())),
                timePattern);
        String time;
        // Uses the current year when timestamp is not before the current time-of-day; otherwise it
        // uses the next year.
        if (hmtime.getTime() <= timestamp) {
            time = new StringBuilder(String.valueOf(new Date().getYear() + 1900)).append(datePattern).append(lastValue)
                    .toString();
        } else {
            time = new StringBuilder(String.valueOf((new Date().getYear() + 1900) + 1)).append(datePattern)
                    .append(lastValue).toString();
        }
        return time;
    }
    public long getLiveTime(String liveTime) {
    	long time = 1;
    	// "3晚" gives 3; a unit-less value gives 1, and a non-numeric remainder throws.
    	if (liveTime.contains("天")) {
    		time = Long.valueOf(liveTime.replaceFirst("天", ""));
    	} else if (liveTime.contains("晚")) {
    		time = Long.valueOf(liveTime.replaceFirst("晚", ""));
    	}
    	return time;
    }
    
    public String getValueByJson(String key,String info){
    	if(!isNull(info)){
    		// Only the last three characters of key are looked up, so a key shorter than three
    		// throws.
    		key = key.substring(key.length()-3);
    		try {
				JSONObject object = new JSONObject(info);
				// Gives "" for an absent field; null comes only from empty or unparseable info.
				return object.optString(key);
			} catch (JSONException e) {
			}
    	}
		return null;
    }
    @SuppressWarnings("unchecked")
    public Map<String, Object> handerValueMap(Map<String, Object> ruleMap) {
        Map<String, Object> map = null;
        // Prefixes not listed give a null map.
        if (((String) ruleMap.get("title_num")).startsWith("02")) {
            map = buildServiceCard(ruleMap, (String) ruleMap.get("title_num"));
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
        if (paramNums != null && ruleMap != null) {
            int i, j;
            if(jsonBody==null){
                jsonBody=new JSONObject();
            }
            for (i = 0; i < paramNums.length - 1; i++) {
                String[] valueNames = paramNums[i].split(";");
                StringBuffer print = new StringBuffer();
                for (j = 0; j < valueNames.length; j++) {
                   String value=(String) ruleMap.get(valueNames[j]);
                    if(!ParseUtilCard.isNull(value)){
                       print.append(ruleMap.get(valueNames[j])+ " ");
                    }
                }
                try {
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
    public String theTimeformat(Long scrBuilding, String dateFormat) {
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(scrBuilding));
    }
}
