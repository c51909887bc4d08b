package cn.com.xy.sms.sdk.Iservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import cn.com.xy.sms.sdk.constant.Constant;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtilCard implements ParseCardInterface {
	private static long FAR_FUTURE_MILLIS = 31420800000l-1;
	/**
	 * Joins several values packed in one string. It is used as a regex, so it must contain no
	 * regex metacharacters.
	 */
	private static String arrSeparator = "__ARR__";
	private static int pendingCount = 0;
	private static char[] BASE36_DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private static short idLength = 20;

	/**
	 * 生成一个20个字符的时间戳唯一字符串
	 * */
	public static String newId() {
		// The first 8 characters come from the clock and the last 12 from random UUID bits, so the
		// id is always 20 characters.
		char buf[] = new char[idLength];
		long l = System.currentTimeMillis() - 936748800000l; // 1999-09-08 UTC
		// Halving the elapsed milliseconds gives the time part a resolution of 2 ms.
		l >>= 1;
		// Positions 7 down to 1 hold base-36 digits, most significant first, so ids compare in
		// creation order while the leading letter has not wrapped.
		for (int i = 7; i > 0; i--) {
			buf[i] = BASE36_DIGITS[(int) (l % 36)];
			l /= 36;
		}

		// Offset by 10 so the first character is always a letter A to Z.
		buf[0] = BASE36_DIGITS[(int) (l % 26) + 10];
		UUID uuid = UUID.randomUUID();
		long l2 = uuid.getLeastSignificantBits() ^ uuid.getMostSignificantBits();
		if (l2 < 0L)
			l2 = -l2;
		// Twelve base-36 digits taken from the folded UUID bits.
		for (int i = 8; i < idLength; i++) {
			buf[i] = BASE36_DIGITS[(int) (l2 % 36)];
			l2 /= 36;
		}

		return new String(buf);
	}

	public static boolean isNull(String value) {
		// The literal text "null", in any case, also counts as empty.
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
	}

	public static String getContentInfo(boolean isSpace, String... params) {
		StringBuffer sb = new StringBuffer();
		if (params != null && params.length > 0) {
			String str = null;
			for (int i = 0; i < params.length; i++) {
				str = params[i];
				if (str != null)
					str = str.replaceAll(arrSeparator, "").replaceAll("NULL", "");

				if (!isNull(str)) {
					sb.append(str);
					if (isSpace) {
						sb.append(" ");
					}
				}
			}
			return sb.toString();
		}
		return null;
	}

	// 换行分割 比如换行显示地址

	public static String getContentInfoSplit(boolean isSpace, String... params) {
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
					// A line break goes only between two consecutive non-empty values, because prt
					// holds the previous cleaned value.
					if (isSpace && i != 0 && !isNull(prt)) {
						sb.append("\r\n");
					}
					sb.append(str);
				}
				prt = str;
			}
			return sb.toString();
		}
		return null;

	}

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
		if (isNull(str)) {
			return "";
		}
		if (str.indexOf("*") == -1 && str.length() < 12) {
			str = "*" + str;
		}
		return str;
	}

	//多个号码可以用arrSeparator分割
	public static String getPhone(boolean isSpace, String... params) {

		StringBuffer sb = new StringBuffer();
		String str = null;
		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				str = params[i];

				if (!isNull(str)) {
					// Only the part before the first separator is kept. A value that starts with
					// the separator is appended whole. Values are joined with no space.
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
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		if (str.trim().length() != str.length()) {
			if (str.startsWith(" ")) {
				// Cuts at the first occurrence of the first non-blank character, e.g. "  ab"
				// becomes "ab". Only a leading ' ' triggers this, and blank input returns null.
				char firstChatt = str.trim().substring(0, 1).toCharArray()[0];
				str = str.substring(str.indexOf(firstChatt));
			}

		}
		return str;
	}

	public static long getTime(String strTime, Long autoTime, boolean bool) {
		long time = 0;
		if (isNull(strTime)) {
			return time;
		}
		String simpleFormat = "";
		String over = strTime;
		int check = 0;
		if (strTime.contains("-")) {// 2013-09-09
			if (strTime.split("-").length == 3) {
				check = 101;
				simpleFormat = "yyyy-MM-dd";
			} else {
				if (strTime.contains("/")) {// 12/12
					check = 202;
					simpleFormat = "MM/dd";
					// over keeps only the text before the first slash.
					over = strTime.substring(0, strTime.indexOf("/"));
				} else {
					check = 102;
					simpleFormat = "MM-dd";
				}

			}

		} else if (strTime.contains("年")) {// 2012年12月12日
			check = 301;
			simpleFormat = "yyyy年MM月dd日";
		} else if (strTime.contains("月")) {// 12月12日
			check = 302;
			simpleFormat = "MM月dd日";
		} else if (strTime.contains("日")) {// 12日
			check = 303;
			simpleFormat = "dd日";
		} else if (strTime.contains("/")) {// (2013/09/09)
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
			if (strTime.contains("今天")) {
				time = System.currentTimeMillis();
				return time;
			} else if (strTime.trim().length() == 8) {// (20061023)
				simpleFormat = "yyyyMMdd";
			} else {
				return time;

			}

		}
		// A day-only string such as "12日" takes its year and month from autoTime rather than from
		// the parsed value.
		if (check != 303) {
			Date date = StringToDate(over, simpleFormat);
			if (date != null) {
				long dateTime = date.getTime();
				// A parsed value above FAR_FUTURE_MILLIS is taken to carry its own year and is
				// returned as is. A format without a year parses into 1970, stays below the
				// threshold and has its year filled in below.
				if (dateTime > FAR_FUTURE_MILLIS) {
					return dateTime;
				}
				// 没有年份的格式补全年份后重新解析
				switch (check) {
				case 101:
					break;
				case 102:
					over = theallTime(over, simpleFormat, "-", dateTime);
					// theallTime rewrites over, and the format gains a leading year with the same
					// separator, so the two must change together.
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
				if (!isNull(over)) {
					time = StringToDate(over, simpleFormat).getTime();
				}
			}
		} else {
			// When autoTime is 0 and bool is true, a day-only string yields 0.
			if (autoTime == 0 && check == 303 && bool) {
				// 29日传家宝发给我
			} else {
				if (autoTime == 0) {
					autoTime = System.currentTimeMillis();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

				String nowData = sdf.format(new Date(autoTime));
				// Keeps the "yyyy年MM月" prefix of the reference time and appends the input, e.g.
				// "12日" becomes "<year>年<month>月12日".
				nowData = nowData.substring(0, nowData.indexOf("月") + 1);
				nowData += strTime;
				try {
					time = sdf.parse(nowData).getTime();

				} catch (ParseException e) {
					time = 0;
				}
			}
		}
		return time;
	}

	public static String getTime(String date, String time) {
		String result = "";
		try {
			StringBuffer sb = new StringBuffer();
			if (!isNull(date) && !isNull(time)) {
				// Dates of 11 or more characters put the time on a new line. When only one value
				// is present, no separator is added.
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
		String simpleFormat = getTimeFromat(strTime);
		if (!isNull(simpleFormat)) {
			Date data = StringToDate(strTime, simpleFormat);
			long time = data.getTime();
			// When no format is recognised, the input is returned unchanged.
			String output = getOrderDateFromat(strTime, params);
			if (!isNull(output)) {
				strTime = LongToString(time, output);
			}
		}
		return strTime;

	}

	public static String getMoney(String unit, String monetary, String defaultUnit) {
		String realMonetary = "";
		StringBuffer sb = new StringBuffer();

		String u = "";

		try {
			if (isNull(monetary)) {
				return realMonetary;
			}
			if (!isNull(unit)) {
				u = unit.replaceAll(arrSeparator, "").replaceAll("NULL", "");
				// Known aliases map to a ￥ or $ prefix with a 元 or 美元 suffix. An unknown unit
				// keeps its cleaned text as prefix and drops the suffix. For example, "rmb" with
				// "100" gives "￥ 100元".
				if (u.trim().equals("人民币") || u.trim().equalsIgnoreCase("rmb") || u.trim().equalsIgnoreCase("￥")
						|| u.trim().equalsIgnoreCase("CNY")) {
					u = "￥ ";
					defaultUnit = "元";
				} else if (u.trim().equals("美元") || u.trim().equalsIgnoreCase("USD") || u.trim().equalsIgnoreCase("美金")
						|| u.trim().equalsIgnoreCase("$") || u.trim().equalsIgnoreCase("外币")) {
					u = "$ ";
					defaultUnit = "美元";
				} else {
					defaultUnit = "";
				}
			} else {
				if (!isNull(defaultUnit)) {
					u = "";
				} else {
					u = "";
					defaultUnit = "元";
				}
			}

			// Amounts that already carry text get no unit prefix. A slash, "已用完" or 元 also
			// suppress the suffix.
			if (monetary.indexOf("/") != -1 || monetary.equals("已用完") || monetary.indexOf("不足") != -1 || monetary.indexOf("低于") != -1
					|| monetary.indexOf("小于") != -1 || monetary.indexOf("约") != -1 || monetary.indexOf("元") != -1) {
				if ((monetary.indexOf("/") != -1 || monetary.equals("已用完")) || monetary.indexOf("元") != -1) {
					sb.append(monetary);
				} else {
					sb.append(monetary);
					sb.append(defaultUnit);
				}

			} else {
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
		String realMonetary = "";
		StringBuffer sb = new StringBuffer();

		String unit = "";

		try {
			if (isNull(monetary)) {
				return realMonetary;
			}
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

			if (!isNull(label)) {
				splitArr = label.replaceAll("NULL", "").split(arrSeparator);
				Log.i("time", String.valueOf(splitArr));
			}
			// monetary is already known to be non-empty here, so the else branch below runs only
			// when label is empty.
			if (!isNull(monetary)) {
				splitArr2 = monetary.replaceAll("NULL", "").split(arrSeparator);
				Log.i("time", String.valueOf(splitArr2));
			}

			// Labels and amounts are paired by position after splitting on arrSeparator. If label
			// has fewer parts than monetary, the exception is caught and "" is returned. This
			// branch appends no defaultUnit.
			if (splitArr2 != null && splitArr != null) {
				for (int i = 0; i < splitArr2.length; i++) {
					sb.append(splitArr[i]);
					sb.append(unit);
					sb.append(splitArr2[i]);
				}
			} else {

				if (!isNull(label)) {
					sb.append(label);
				}
				sb.append(unit);
				sb.append(monetary);
				sb.append(defaultUnit);
			}

			realMonetary = sb.toString();
		} catch (Exception e) {

		}
		return realMonetary;
	}

	private static Map<String, Object> updateCard(Map<String, Object> fullMap, String cardId) {
		Uri mUri = Uri.parse("content://com.yunos.lifecard/cards/");
		if (fullMap == null) {
			fullMap = new HashMap<String, Object>();
			fullMap.put("Result", false);
		} else {
			String content = ((JSONObject) fullMap.get("content")).toString();
			if (content == null || content.equals("")) {
				fullMap.put("Result", false);
			} else {
				int num = -1;
				ContentResolver resolver = Constant.getContext().getContentResolver();
				ContentValues contentValue = (ContentValues) fullMap.get("contentValue");
				if (contentValue != null) {
					// card_tag is dropped from the caller's values so the update leaves the stored
					// tag unchanged.
					contentValue.remove("card_tag");
					num = resolver.update(mUri, contentValue, "card_id = ?", new String[] { cardId });
				}

				// The caller's map is replaced, so only Result and isinnerInsert are returned.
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

		if (fullMap == null) {
			return null;
		}
		ContentValues cv = null;
		String content = ((JSONObject) fullMap.get("content")).toString();
		JSONObject theReturn = (JSONObject) fullMap.get("theReturn");
		if (!isNull(content)) {
			try {
				cv = new ContentValues();
				cv.put("type", theReturn.getString("type"));
				cv.put("service_id", theReturn.getString("service_id"));
				cv.put("tpl_id", theReturn.getString("tpl_id"));
				cv.put("content", content);
				cv.put("status", "1");
				cv.put("title", (String) fullMap.get("title"));
				cv.put("card_tag", "xiaoyuan");
				// occurtime and gmtexpired must be numeric strings. A JSONException leaves cv
				// partly filled and returns it.
				cv.put("occurtime", Long.parseLong(theReturn.getString("occurtime")));
				cv.put("gmtexpired", Long.parseLong(theReturn.getString("gmtexpired")));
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
					// card_id is written into the caller's ContentValues, and the caller's own map
					// is returned with Result added.
					contentValue.put("card_id", cardId);
					uri = resolver.insert(mUri, contentValue);
				}
				if (uri == null) {
					fullMap.put("Result", false);
				} else {
					fullMap.put("Result", true);
				}
			}
			fullMap.put("isinnerInsert", "true");
		}
		return fullMap;
	}

	public static String getSystemProperty(String propName, String define) {
		String line = define;
		try {
			// Read by reflection. Any failure returns define.
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");

			Method method = SystemProperties.getMethod("get", new Class[] { String.class, String.class });
			line = (String) method.invoke(null, new Object[] { propName, define });

		} catch (Exception ex) {
			line = define;
		}
		return line;
	}

	public static String getTimeFromat(String strTime) {
		String simpleFormat = "";
		// Groups: 2 is an optional four-digit year other than 0000, 3 the separator after it, 4 a
		// month 1 to 12, 5 a non-digit other than 年/日/号, 7 a one- or two-digit day, 8 a trailing
		// non-digit. For example, "2013-09-09" gives "yyyy-MM-dd" and "12月12日" gives "MM月dd日".
		// find() describes only the first match.
		Pattern pn = Pattern.compile("(((?!0000)[0-9]{4})?(\\D)?(0?[1-9]|1[0-2])((?!(年|日|号))\\D)(\\d{1,2})?(\\D)?)");
		Matcher mt = pn.matcher(strTime);
		StringBuffer answer = new StringBuffer(); // 用来存放时间的格式类
		if (mt.find()) {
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
			// Formats that start with 年 or end with / or - return null.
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
	public static String getOrderDateFromat(String strTime, String... args) {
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
				// args replaces the matched separators: args[0] after the year, args[1] after the
				// month, args[2] after the day. It needs as many entries as separators are
				// matched.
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
			if (answer.toString().startsWith("年") || answer.toString().endsWith("/") || answer.toString().endsWith("-")) {
				return null;
			}
			simpleFormat = answer.toString();

		}
		return simpleFormat;
	}

	public static JSONObject handlejson(JSONObject content, boolean isneedSecondLogoText) {
		try {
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
				index2 = childjsonObject.optInt("index", -1);
				String itemkey = childjsonObject.optString("itemkey");
				if (isneedSecondLogoText && index2 == 0) {
					content.put("secondLogoText", itemvalue);
				}
				// hoteladd is stored under fixed keys instead of index keys.
				if (itemkey.equals("hoteladd")) {
					content.put("label_hoteladd", disname);
					content.put("value_hoteladd", itemvalue);
					continue;
				}
				// Items without an index are skipped, and items sharing an index overwrite each
				// other.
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
		// Params are read in groups of three. The first group with a non-empty value wins, and the
		// name "时间" gets a 截止 prefix.
		int groupCount = params.length / 3;
		int emptyCount = 0;
		for (int i = 0; i < groupCount; i++) {
			if (isNull(params[i * 3 + 1])) {
				emptyCount++;
			}
		}
		if (emptyCount < groupCount) {
			for (int i = 0; i < groupCount; i++) {
				String value = params[i * 3 + 1];
				if (!isNull(value)) {
					String name = params[i * 3];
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

	public static void putJsonObj(JSONObject itemsjson, String key, String value, String itemKey, String disnm) {
		if (isNull(value) || isNull(itemKey)) {
			return;
		}

		JSONObject childjsonObject = new JSONObject();
		int level = 8;
		// Keys in fieldKeys get level 9 and increment the shared static pendingCount, which this
		// class only ever increments.
		if (contains(fieldKeys, itemKey)) {
			level = 9;
			pendingCount++;
		}
		String itemValue = value;
		// The first item merges key into its value and keeps disnm. Later items use key as
		// disname.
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
			// index is the item count before insertion. Reusing an itemKey overwrites the earlier
			// entry.
			childjsonObject.put("index", itemsjson.length());
			itemsjson.put(itemKey, childjsonObject);
		} catch (JSONException e) {

		}

	}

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

}
