/*
 * Static helpers that turn an SMS sender and body into a map of extracted fields plus a JSON list
 * of buttons. parseMessageWithmap classifies the sender through a helper class loaded once from
 * DexUtil's class loader, then hands the body to a category parser chosen by that type and the
 * client's switches. The regex overload of parseMessage maps a stored pattern's capture groups
 * onto field names. makeMap turns those captures into the final map with defaults, appended text,
 * instalment plans and parsed train or airport fields. parseMessage(srcNumber, ...) runs a
 * MyThread on the caller's thread; on status 1 it calls handleAd to write buttons into ADACTION by
 * title number, copies the client map in with putExtendToMap, and lets handleMap move each
 * button's payload into hex-encoded action_data, so handleAd must run before handleMap. Callers
 * share the mutable separators split, GROUP_SPLIT and the pick markers, the debug flag and the two
 * cached Class fields.
 */
package cn.com.xy.sms.sdk.Iservice;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.xy.sms.sdk.constant.Constant;
import cn.com.xy.sms.sdk.db.ParseItemManager;
import cn.com.xy.sms.sdk.dex.DexUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so its non-final public statics such as debug and the separators are
 * shared by every caller in the process.
 */
public class ParseUtilCommon {

	public static final int TYPE_SHOW = 2;
	public static final int TYPE_ACTION = 3;
	public static final int TYPE_IDENTIFY = 1;

	/**
	 * Action codes returned by getActionCode, which maps action names onto the first five of them.
	 */
	public static final int ACTION_SMS = 1;
	public static final int ACTION_CALL = 2;
	public static final int ACTION_URL = 3;
	public static final int ACTION_MAP = 4;
	public static final int ACTION_PAY_CHONGZHI = 5;
	public static final int ACTION_PAY_HUANKUAN = 6;

	/**
	 * Upper-case hex digits indexed by nibble value, so encode turns the byte 0x4E into the
	 * characters '4' and 'E'.
	 */
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Charset encode uses to turn text into bytes before hex conversion.
	 */
	private final static String charsetName = "UTF-8";

	/**
	 * Country-code forms tested by getPhoneNumberNo86 in the order +86, 0086, 86; the first one
	 * that prefixes the cleaned number is removed once.
	 */
	private static final String plusCountryCode = "+86";
	private static final String plusCountryCodeRegex = "\\+86";
	private static final String countryCodePrefix00 = "0086";
	private static final String countryCode86 = "86";

	/**
	 * Dialing prefixes removed by getPhoneNumberNo86 only when the whole number is longer than ten
	 * characters, so a short number that merely starts with them keeps them.
	 */
	private static final String prefix17951 = "17951";
	private static final String prefix12593 = "12593";

	public static final String phoneFiled10193 = "10193";
	public static final String phoneFiled12520 = "12520";
	public static final String phoneFiled17908 = "17908";
	public static final String phoneFiled17909 = "17909";
	public static final String phoneFiled17911 = "17911";
	public static final String phoneFiled179110 = "179110";

	/**
	 * Gates every stack trace and console print in this class except the ones in getFromToPlaces
	 * and the seat-matching loop of parseTrainSeatRegex.
	 */
	public static boolean debug = false;
	/**
	 * Text the regex parseMessage stores for a capture group that matched nothing; makeMap skips
	 * entries equal to it, and its default-filling step replaces elements equal to it.
	 */
	public static String NULL = "NULL";
	/**
	 * Joins repeated captures of one field into one string, e.g. two captures "A" and "B" become
	 * "A__ARR__B"; makeMap and parseTrainSeatRegex split or strip it again.
	 */
	public static String split = "__ARR__";
	public static String split2 = "__SEAT__";
	/**
	 * Separates the three parts of a field name "a##b##c"; only the last part decides whether the
	 * field is a pick@ or input@ reference.
	 */
	public static String GROUP_SPLIT = "##";
	/**
	 * PICK_INPUT_SPLIT splits "pick@src@dest" names; PICK_SPLIT_START and PICK_SPLIT_END wrap the
	 * stored reference so findString can cut out the text between them.
	 */
	public static String PICK_INPUT_SPLIT = "@";
	public static String PICK_SPLIT_START = "@&#";
	public static String PICK_SPLIT_END = "#&@";
	/**
	 * Written inside a pick or input placeholder instead of the name when its capture was empty.
	 */
	public static String ERROR = "#ERROR#";
	public static String TRAIN_KEY = "";

	/**
	 * Stands for a capture whose text was literally NULL, so it is not confused with an empty
	 * capture; makeMap turns it back into NULL for keys without a leading "*".
	 */
	private static final String nbspMarker = "'~NBSP_'";

	/**
	 * Package checked with isInstallPackageName before handleAd offers its recharge and repayment
	 * buttons, and sent to them as appName.
	 */
	public static final String ZFB_PACKAGE = "com.eg.android.AlipayGphone";

	/**
	 * Filled on the first parseMessageWithmap call from DexUtil's class loader and reused
	 * afterwards; being static, they are shared by all callers.
	 */
	private static Class parseHelperClass;
	private static Class parseUtilCommonClass;

	/**
	 * Parses one message with the sender cleaned by getPhoneNumberNo86 and the content trimmed.
	 * monitor.status is read right after run() returns, and only status 1 gives a result.
	 */
	public static Map<String, Object> parseMessage(String srcNumber,
			String content, Map<String, String> clientJar) {
		// The normalised number is what handleAd later stores as phoneNum, so reply buttons
		// without their own phone use the cleaned sender.
		String phoneNumberNo86 = getPhoneNumberNo86(srcNumber);
		if (!isNull(content)) {
			content = content.trim();
		}
		Monitor monitor = new Monitor();
		MyThread thread = new MyThread(monitor, 1, phoneNumberNo86, content,
				clientJar);
		String recognise_level = clientJar != null ? clientJar.get("RECOGNIZE_LEVEL") : null;
		if (recognise_level != null) {
			try {
				int pri = Integer.valueOf(recognise_level);
				switch (pri) {
				case 1:
					break;
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		}
		// run() is called directly rather than through a new thread, so parsing finishes on the
		// caller's thread before monitor.status is read below.
		thread.run();
		Map<String, Object> resultMap = null;
		// Only status 1 builds a result; any other status returns null.
		switch (monitor.status) {
		case 1:
			resultMap = thread.resultMap;
			// Order matters: handleAd adds raw buttons first, putExtendToMap then copies every
			// client entry into the result, and handleMap last moves each button's payload into
			// action_data, so a button added after handleMap would stay raw.
			handleAd(phoneNumberNo86, content, clientJar, resultMap);
			if (clientJar != null) {
				String versionStr = clientJar.get("version");
				// Without a version entry the real fields are withheld: a non-empty result becomes
				// the single entry nothing=nothing, and an empty or null one becomes null.
				if (!isNull(versionStr)) {
					putExtendToMap(resultMap, clientJar);
					handleMap(resultMap);
				} else {
					if (resultMap != null && !resultMap.isEmpty()) {
						resultMap = new HashMap<String, Object>();
						resultMap.put("nothing", "nothing");
					} else {
						resultMap = null;
					}
				}
			} else {
				// No client map means no result even when the message matched.
				resultMap = null;
			}
			break;
		case 2:

			break;
		case 3:
			break;
		}
		return resultMap;
	}

	/**
	 * Adds buttons for a parsed message by looking at title_num: the first matching branch of the
	 * else-if chain wins, and most branches prepend their button to an existing ADACTION array
	 * through addADACTION while some replace it outright. Buttons are built either as JSON text
	 * with a "%d" group placeholder that String.format fills with 1, or as JSONObject and
	 * JSONArray values. The province comes from the client map and gates several branches; a null
	 * map or a missing title_num leaves the map untouched.
	 */
	public static void handleAd(String currentNumber, String content, Map<String, String> extend, Map<String, Object> map) {
		if (map == null) {
			return;
		}
		// title_num must be a String; a map without it gets neither phoneNum nor buttons.
		String titleNo = (String) map.get("title_num");
		if (titleNo == null) {
			return;
		}
		// getChangeJsonObject falls back to this number for reply_sms buttons that carry no phone
		// of their own.
		map.put("phoneNum", currentNumber);
		String province = "";
		if (extend != null) {
			province = extend.get("province");
		}
		// Top-up branch: nothing is added unless the package in ZFB_PACKAGE is installed. For
		// titles starting 02029 the phone stays empty and is sent as an empty JSON string.
		if (titleNo.startsWith("02001") || titleNo.startsWith("02004") || titleNo.startsWith("02029")) {
			if (isInstallPackageName(Constant.getContext(), ParseUtilCommon.ZFB_PACKAGE)) {
				String phoneNum = "";
				if (titleNo.startsWith("02001")) {
					phoneNum = (String) map.get("op_balance_phonenum");
				} else if (titleNo.startsWith("02004")) {
					phoneNum = (String) map.get("op_suspendwarnning_phonenum");
				}
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				// The %d is filled by the String.format call below; any % inside quoted values has
				// already been doubled by quoteJson, so format leaves it as a single %.
				sb.append("\"group\":\"%d\",");
				sb.append("\"btn_name\":\"充值\",");
				sb.append("\"phone\":" + quoteJson(phoneNum) + ",");
				sb.append("\"appName\":\"" + ZFB_PACKAGE + "\",");
				sb.append("\"action\":\"recharge\"");
				sb.append("}");
				// format turns the template into one object whose group is "1", and the brackets
				// make it a one-element JSON array.
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				// For this exact title and province the top-up button is swapped for a link
				// button, and logkey records the top-up.
				if (titleNo.equals("02004001") && !isNull(province) && province.equals("湖南")) {
					sb = new StringBuffer();
					sb.append("{");
					sb.append("\"group\":\"%d\",");
					sb.append("\"btn_name\":\"话费充值\",");
					sb.append("\"action\":\"access_url\",");
					sb.append("\"url\":\"http://u.10010.cn/hn0001\"");
					sb.append("}");
					ACTION = "[" + String.format(sb.toString(), 1) + "]";
					String ADACTION = (String) map.get("ADACTION");
					if (!isNull(ADACTION)) {
						// addADACTION puts the new button first in the existing array.
						map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
					} else {
						map.put("ADACTION", ACTION);
					}
					map.put("logkey", "recharge");
				} else {
					String ADACTION = (String) map.get("ADACTION");
					if (!isNull(ADACTION)) {
						map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
					} else {
						map.put("ADACTION", ACTION);
					}
				}
			}
		} else if (titleNo.startsWith("01003") || titleNo.startsWith("01007")) {
			if (isInstallPackageName(Constant.getContext(), ParseUtilCommon.ZFB_PACKAGE)) {
				String bankName = null;
				String curMoney = null;
				String cardNumber = null;
				String holderName = null;
				// The 01003 and 01007 titles read the same four facts from differently prefixed
				// keys.
				if (titleNo.startsWith("01003")) {
					curMoney = (String) map.get("bank_cardbill_curmoney1");
					holderName = (String) map.get("bank_cardbill_owner");
					cardNumber = (String) map.get("bank_cardbill_cardnum");
					bankName = getCodeByBankName((String) map.get("bank_cardbill_bankname"));
				} else if (titleNo.startsWith("01007")) {
					curMoney = (String) map.get("bank_cardexpire_money1");
					holderName = (String) map.get("bank_cardexpire_owner");
					cardNumber = (String) map.get("bank_cardexpire_cardnum");
					bankName = getCodeByBankName((String) map.get("bank_cardexpire_bankname"));
				}
				// Both an amount and a known bank code are needed; getCodeByBankName returns an
				// empty string for unknown names, which blocks the button.
				if (!isNull(curMoney) && !isNull(bankName)) {
					String cardNumberType = null;
					if (cardNumber != null) {
						// Only one trailing asterisk is removed ("1234*" becomes "1234"). A
						// 16-character value is sent whole as CARDNO; four or more characters keep
						// just the last four as TAIL, e.g. "62251234" gives "1234"; shorter values
						// are sent without a type.
						cardNumber = replaceMatcherAll(cardNumber.trim(), "\\*$");
						int cardNumberLength = cardNumber.length();
						if (cardNumberLength == 16) {
							cardNumberType = "CARDNO";
						} else if (cardNumberLength >= 4) {
							cardNumberType = "TAIL";
							cardNumber = cardNumber.substring(cardNumberLength - 4);
						}
					}
					StringBuffer sb = new StringBuffer();
					sb.append("{");
					sb.append("\"group\":\"%d\",");
					sb.append("\"btn_name\":\"还款\",");
					sb.append("\"action\":\"repayment\",");
					sb.append("\"appName\":\"" + ZFB_PACKAGE + "\",");
					sb.append("\"repayAmount\":" + quoteJson(curMoney) + ",");
					sb.append("\"bankCode\":" + quoteJson(bankName) + ",");
					if (!isNull(cardNumber)) {
						sb.append("\"cardNumber\":" + quoteJson(cardNumber) + ",");
					}
					if (!isNull(cardNumberType)) {
						sb.append("\"cardNumberType\":" + quoteJson(cardNumberType) + ",");
					}
					if (!isNull(holderName)) {
						sb.append("\"holderName\":" + quoteJson(holderName) + ",");
					}
					// bankCode always ends with a comma and each optional field adds its own, so
					// there is always exactly one trailing comma to drop before closing the
					// object.
					sb.deleteCharAt(sb.length() - 1);
					sb.append("}");
					String ACTION = "[" + String.format(sb.toString(), 1) + "]";
					String ADACTION = (String) map.get("ADACTION");
					if (!isNull(ADACTION)) {
						map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
					} else {
						map.put("ADACTION", ACTION);
					}
				}
			}
		} else if (titleNo.startsWith("04002018")) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"日程提醒\",");
			sb.append("\"action\":\"time_remind\"");
			sb.append("}");
			map.put("ADACTION", "[" + String.format(sb.toString(), 1) + "]");
		} else if (titleNo.startsWith("04007018")) {
			try {
				JSONObject json = new JSONObject();
				json.put("action", "open_map");
				json.put("btn_name", "查看地图");
				json.put("address", getValue(map, "company_hotelbooking_hoteladd"));
				JSONObject callJson = new JSONObject();
				callJson.put("action", "call_phone");
				callJson.put("btn_name", "联系酒店");
				callJson.put("phone", getValue(map, "company_hotelbooking_hotelphonenum"));
				JSONArray arrJsons = new JSONArray();
				arrJsons.put(json);
				arrJsons.put(callJson);
				map.put("ADACTION", arrJsons.toString());
				if (debug) {
					System.out.println("resultMap=" + map + " ADACTION=" + arrJsons.toString());
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("01025")) {
			// Verification-code titles: each passes the key holding the code to addCopyCodeAction.
			addCopyCodeAction(map, "bank_verifycode_verifycode");
		} else if (titleNo.startsWith("12003")) {
			addCopyCodeAction(map, "internet_verifycode_verifycode");
		} else if (titleNo.startsWith("13004")) {
			// For this title a copy button is offered only when no password field was extracted.
			if (isNull(getValue(map, "ecommerce_verifycode_password"))) {
				addCopyCodeAction(map, "ecommerce_verifycode_verifycode");
			}
		} else if (titleNo.startsWith("15003")) {
			addCopyCodeAction(map, "ticket_verifycode_verifycode");
		} else if (titleNo.startsWith("16002")) {
			addCopyCodeAction(map, "medical_verifycode_verifycode");
		} else if (titleNo.startsWith("02044")) {
			addCopyCodeAction(map, "op_verifycode_verifycode");
		} else if (titleNo.startsWith("03015")) {
			addCopyCodeAction(map, "ebank_verifycode_verifycode");
		} else if (titleNo.startsWith("08104")) {
			addCopyCodeAction(map, "groupbuying_phoneverifycode_verifycode_arr");
		} else if (titleNo.startsWith("03006")) {
			addCopyCodeAction(map, "ebank_payverify_verifycode");
		} else if ("广西".equals(province) && titleNo.startsWith("02003004")) {
			try {
				JSONObject json = new JSONObject();
				JSONArray arrs = new JSONArray();
				arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "100M;流量包", "phone", "10655955361", "send_code", "gxltll10"));
				arrs.put(getJsonObject("pType", "1", "pName", "20元", "pDesc", "300M;流量包", "phone", "10655955361", "send_code", "gxltll20"));
				arrs.put(getJsonObject("pType", "1", "pName", "30元", "pDesc", "500M;流量包", "phone", "10655955361", "send_code", "gxltll30"));
				arrs.put(getJsonObject("pType", "2", "pName", "10元", "pDesc", "100M;叠加包", "phone", "10655955361", "send_code", "gxltlldj10"));
				arrs.put(getJsonObject("pType", "2", "pName", "20元", "pDesc", "300M;叠加包", "phone", "10655955361", "send_code", "gxltlldj20"));
				arrs.put(getJsonObject("pType", "2", "pName", "30元", "pDesc", "500M;叠加包", "phone", "10655955361", "send_code", "gxltlldj30"));

				json.put("config", arrs);
				json.put("action", "WEB_TRAFFIC_ORDER");
				json.put("btn_name", " 流量订购");
				JSONArray arrJsons = new JSONArray();
				arrJsons.put(json);
				String ADACTION = (String) map.get("ADACTION");
				if (!isNull(ADACTION)) {
					map.put("ADACTION", addADACTION(ADACTION, json.toString()));
				} else {
					map.put("ADACTION", arrJsons.toString());
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("02009")) {
			// Only this exact title with the matching province gets the link button; every other
			// 02009 title falls to the bill check below.
			if (titleNo.equals("02009001") && !isNull(province) && province.equals("湖南")) {
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append("\"group\":\"%d\",");
				sb.append("\"btn_name\":\"话费充值\",");
				sb.append("\"action\":\"access_url\",");
				sb.append("\"url\":\"http://u.10010.cn/hn0001\"");
				sb.append("}");
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				String ADACTION = (String) map.get("ADACTION");
				if (!isNull(ADACTION)) {
					map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
				} else {
					map.put("ADACTION", ACTION);
				}
				map.put("logkey", "recharge");
			} else {
				String callsphonenum = (String) map.get("op_billreminders_totalcalls");
				String calltimes = (String) map.get("op_billreminders_monthfee");
				String sumbalance = (String) map.get("op_billreminders_payable");
				String balance = (String) map.get("op_billreminders_unpaid");
				String amount = (String) map.get("op_billreminders_balance");
				String total = (String) map.get("op_billreminders_historicalarrears");
				// A top-up button is offered when the package is installed and at least one of the
				// six bill fields is non-empty.
				if (isInstallPackageName(Constant.getContext(), ParseUtilCommon.ZFB_PACKAGE)) {
					if (!(isNull(callsphonenum) && isNull(calltimes) && isNull(sumbalance)
							&& isNull(balance) && isNull(amount) && isNull(total))) {
						StringBuffer sb = new StringBuffer();
						sb.append("{");
						sb.append("\"group\":\"%d\",");
						sb.append("\"btn_name\":\"充值\",");
						sb.append("\"action\":\"recharge\"");
						sb.append("}");
						String ACTION = "[" + String.format(sb.toString(), 1) + "]";
						String ADACTION = (String) map.get("ADACTION");
						if (!isNull(ADACTION)) {
							map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
						} else {
							map.put("ADACTION", ACTION);
						}
						map.put("logkey", "recharge");
					}
				}
			}
		} else if ("广西".equals(province) && titleNo.startsWith("02012004")) {
			// The offer list depends on both the package name and the flow type extracted from the
			// message; combinations not listed add nothing.
			try {
				String flowtype = (String) map.get("op_ordernetflow_type"); // 国内 省内 3G
				String packagename = (String) map.get("op_ordernetflow_packagename"); // 流量叠加包 流量包
				if (!isNull(packagename) && !isNull(flowtype)) {
					if ("流量叠加包".equals(packagename)) {
						if ("国内".equals(flowtype)) {
							JSONObject json = new JSONObject();
							JSONArray arrs = new JSONArray();
							arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "30M", "phone", "10655955361", "send_code", "gxltlldj5"));
							arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "100M", "phone", "10655955361", "send_code", "gxltlldj10"));
							arrs.put(getJsonObject("pType", "1", "pName", "20元", "pDesc", "300M", "phone", "10655955361", "send_code", "gxltlldj20"));
							arrs.put(getJsonObject("pType", "1", "pName", "30元", "pDesc", "500M", "phone", "10655955361", "send_code", "gxltlldj30"));
							json.put("config", arrs);
							json.put("action", "WEB_TRAFFIC_ORDER");
							json.put("btn_name", " 流量订购");
							JSONArray arrJsons = new JSONArray();
							arrJsons.put(json);
							String ADACTION = (String) map.get("ADACTION");
							if (!isNull(ADACTION)) {
								map.put("ADACTION", addADACTION(ADACTION, json.toString()));
							} else {
								map.put("ADACTION", arrJsons.toString());
							}
						} else if ("省内".equals(flowtype)) {
							JSONObject json = new JSONObject();
							JSONArray arrs = new JSONArray();
							arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "30M", "phone", "10655955361", "send_code", "gxltlldj5"));
							arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "100M", "phone", "10655955361", "send_code", "gxltlldj10"));
							arrs.put(getJsonObject("pType", "1", "pName", "20元", "pDesc", "300M", "phone", "10655955361", "send_code", "gxltlldj20"));
							arrs.put(getJsonObject("pType", "1", "pName", "30元", "pDesc", "500M", "phone", "10655955361", "send_code", "gxltlldj30"));
							arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "500M;0:00-8:00使用", "phone", "10655955361", "send_code", "gxltllLLW5"));
							json.put("config", arrs);
							json.put("action", "WEB_TRAFFIC_ORDER");
							json.put("btn_name", " 流量订购");
							JSONArray arrJsons = new JSONArray();
							arrJsons.put(json);
							String ADACTION = (String) map.get("ADACTION");
							if (!isNull(ADACTION)) {
								map.put("ADACTION", addADACTION(ADACTION, json.toString()));
							} else {
								map.put("ADACTION", arrJsons.toString());
							}
						}
					} else if ("流量包".equals(packagename)) {
						if ("国内".equals(flowtype)) {
							JSONObject json = new JSONObject();
							JSONArray arrs = new JSONArray();
							arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "30M", "phone", "10655955361", "send_code", "gxltll530"));
							arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "100M", "phone", "10655955361", "send_code", "gxltll10"));
							arrs.put(getJsonObject("pType", "1", "pName", "20元", "pDesc", "300M", "phone", "10655955361", "send_code", "gxltll20"));
							arrs.put(getJsonObject("pType", "1", "pName", "30元", "pDesc", "500M", "phone", "10655955361", "send_code", "gxltll30"));
							arrs.put(getJsonObject("pType", "1", "pName", "50元", "pDesc", "1GB", "phone", "10655955361", "send_code", "gxltll1"));
							arrs.put(getJsonObject("pType", "1", "pName", "100元", "pDesc", "2.5GB", "phone", "10655955361", "send_code", "gxltll2.5"));
							arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "500M;0:00-8:00使用", "phone", "10655955361", "send_code", "gxltllLLW5"));
							json.put("config", arrs);
							json.put("action", "WEB_TRAFFIC_ORDER");
							json.put("btn_name", " 流量订购");
							JSONArray arrJsons = new JSONArray();
							arrJsons.put(json);
							String ADACTION = (String) map.get("ADACTION");
							if (!isNull(ADACTION)) {
								map.put("ADACTION", addADACTION(ADACTION, json.toString()));
							} else {
								map.put("ADACTION", arrJsons.toString());
							}
						} else if ("省内".equals(flowtype)) {
							JSONObject json = new JSONObject();
							JSONArray arrs = new JSONArray();
							arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "30M", "phone", "10655955361", "send_code", "gxltlldj5"));
							arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "100M", "phone", "10655955361", "send_code", "gxltlldj10"));
							arrs.put(getJsonObject("pType", "1", "pName", "20元", "pDesc", "300M", "phone", "10655955361", "send_code", "gxltlldj20"));
							arrs.put(getJsonObject("pType", "1", "pName", "30元", "pDesc", "500M", "phone", "10655955361", "send_code", "gxltlldj30"));
							arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "500M;0:00-8:00使用", "phone", "10655955361", "send_code", "gxltllLLW5"));
							json.put("config", arrs);
							json.put("action", "WEB_TRAFFIC_ORDER");
							json.put("btn_name", " 流量订购");
							JSONArray arrJsons = new JSONArray();
							arrJsons.put(json);
							String ADACTION = (String) map.get("ADACTION");
							if (!isNull(ADACTION)) {
								map.put("ADACTION", addADACTION(ADACTION, json.toString()));
							} else {
								map.put("ADACTION", arrJsons.toString());
							}
						} else if ("3G".equals(flowtype)) {
							JSONObject json = new JSONObject();
							JSONArray arrs = new JSONArray();
							arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "100M", "phone", "10655955361", "send_code", "gxltll10"));
							arrs.put(getJsonObject("pType", "1", "pName", "20元", "pDesc", "300M", "phone", "10655955361", "send_code", "gxltll20"));
							arrs.put(getJsonObject("pType", "1", "pName", "30元", "pDesc", "500M", "phone", "10655955361", "send_code", "gxltll30"));
							arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "1G;0:00-8:00使用", "phone", "10655955361", "send_code", "gxltllLLW10"));
							json.put("config", arrs);
							json.put("action", "WEB_TRAFFIC_ORDER");
							json.put("btn_name", " 流量订购");
							JSONArray arrJsons = new JSONArray();
							arrJsons.put(json);
							String ADACTION = (String) map.get("ADACTION");
							if (!isNull(ADACTION)) {
								map.put("ADACTION", addADACTION(ADACTION, json.toString()));
							} else {
								map.put("ADACTION", arrJsons.toString());
							}
						}
					}
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("02010") || titleNo.startsWith("02022")) {
			// Call-back button: it replaces ADACTION rather than prepending, and power is set to
			// "*" only when a phone number was found.
			String phoneNum = "";
			if (titleNo.startsWith("02010")) {
				phoneNum = (String) map.get("op_callsreminder_sidephonenum");
			} else if (titleNo.startsWith("02022")) {
				phoneNum = (String) map.get("op_phonesecretary_sidephonenum");
			}
			map.get("ADACTION");
			if (!isNull(phoneNum)) {
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append("\"group\":\"%d\",");
				sb.append("\"btn_name\":\"一键回拔\",");
				sb.append("\"action\":\"call_phone\",");
				sb.append("\"phone\":" + quoteJson(phoneNum));
				sb.append("}");
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				map.put("ADACTION", ACTION);
				map.put("power", "*");
			}
		} else if ("02024002".equals(titleNo)) {
			// Fixed link and reply buttons for exact title numbers; each is prepended to any
			// existing ADACTION.
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"会员权益\",");
			sb.append("\"action\":\"access_url\",");
			sb.append("\"url\":\"http://www.rewards.example/P/turn.action?t=uEnUfa\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			String ADACTION = (String) map.get("ADACTION");
			if (!isNull(ADACTION)) {
				map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
			} else {
				map.put("ADACTION", ACTION);
			}
		} else if ("02027002".equals(titleNo)) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"玩游戏\",");
			sb.append("\"action\":\"access_url\",");
			sb.append("\"url\":\"http://c.rewards.example/u?a=uqIVnq\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			String ADACTION = (String) map.get("ADACTION");
			if (!isNull(ADACTION)) {
				map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
			} else {
				map.put("ADACTION", ACTION);
			}
		} else if ("02025002".equals(titleNo)) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"订阅天气预报\",");
			sb.append("\"action\":\"reply_sms\",");
			sb.append("\"send_code\":\"BLTQ\",");
			sb.append("\"phone\":\"10086\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			String ADACTION = (String) map.get("ADACTION");
			if (!isNull(ADACTION)) {
				map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
			} else {
				map.put("ADACTION", ACTION);
			}
			// Also sets the label for a second view button.
			map.put("view_button_two_text", "开通天气预报");
		} else if (titleNo.equals("02033002")) {
			// Shown when the client province matches or the body names the operator; otherwise
			// ADACTION is left as it was.
			if (!isNull(province) && province.equals("山西")
					|| (!isNull(content) && content.indexOf("山西移动") != -1)) {
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append("\"group\":\"%d\",");
				sb.append("\"btn_name\":\"了解详情\",");
				sb.append("\"action\":\"access_url\",");
				sb.append("\"url\":\"http://www.sx.10086.cn/4gyjhx\"");
				sb.append("}");
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				map.put("ADACTION", ACTION);
			}
		} else if (titleNo.equals("02034002") || titleNo.equals("02035002")) {
			// Existing buttons are removed first, so outside the matching province this title ends
			// up with no ADACTION at all.
			map.remove("ADACTION");
			if (!isNull(province) && province.equals("山西")) {
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append("\"group\":\"%d\",");
				sb.append("\"btn_name\":\"上网管家\",");
				sb.append("\"action\":\"access_url\",");
				sb.append("\"url\":\"http://203.0.113.42:4553/wapserver/sxdownloadforall_02.jsp\"");
				sb.append("}");
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				map.put("ADACTION", ACTION);
			}
		} else if (titleNo.equals("02034003")) {
			// Plan-order list for this title, each offer with its price, size, reply number and
			// code.
			try {
				JSONObject json = new JSONObject();
				JSONArray arrs = new JSONArray();
				arrs.put(getJsonObject("pType", "1", "pName", "5元", "pDesc", "30M", "phone", "10001", "send_code",
						"60225"));
				arrs.put(getJsonObject("pType", "1", "pName", "10元", "pDesc", "60M", "phone", "10001", "send_code",
						"602210"));
				arrs.put(getJsonObject("pType", "1", "pName", "20元", "pDesc", "150M", "phone", "10001", "send_code",
						"602220"));
				arrs.put(
						getJsonObject("pType", "1", "pName", "30元", "pDesc", "300M", "phone", "10001", "send_code",
								"602230"));
				arrs.put(
						getJsonObject("pType", "1", "pName", "50元", "pDesc", "800M", "phone", "10001", "send_code",
								"602250"));
				arrs.put(getJsonObject("pType", "1", "pName", "100元", "pDesc", "2G", "phone", "10001", "send_code",
						"6022100"));

				json.put("config", arrs);
				json.put("action", "WEB_TRAFFIC_ORDER");
				json.put("btn_name", " 流量订购");
				JSONArray arrJsons = new JSONArray();
				arrJsons.put(json);
				String ADACTION = (String) map.get("ADACTION");
				if (!isNull(ADACTION)) {
					map.put("ADACTION", addADACTION(ADACTION, json.toString()));
				} else {
					map.put("ADACTION", arrJsons.toString());
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("11101")) {
			// Courier tracking: both the courier name and the tracking number must be present.
			try {
				String channelName = getValue(map, "life_signforremind_channelname");
				String trackingNum = getValue(map, "life_signforremind_trackingnum");
				if (!isNull(channelName) && !isNull(trackingNum)) {
					JSONObject json = new JSONObject();
					json.put("action", "WEB_QUERY_EXPRESS_FLOW");
					json.put("express_name", channelName);
					json.put("express_no", trackingNum);
					json.put("btn_name", "查询快递");
					JSONArray arrJsons = new JSONArray();
					arrJsons.put(json);
					String ADACTION = (String) map.get("ADACTION");
					if (!isNull(ADACTION)) {
						map.put("ADACTION", addADACTION(ADACTION, json.toString()));
					} else {
						map.put("ADACTION", arrJsons.toString());
					}
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("11102")) {
			try {
				String channelName = getValue(map, "life_sendremind_channelname");
				String trackingNum = getValue(map, "life_sendremind_trackingnum");
				if (!isNull(channelName) && !isNull(trackingNum)) {
					JSONObject json = new JSONObject();
					json.put("action", "WEB_QUERY_EXPRESS_FLOW");
					json.put("express_name", channelName);
					json.put("express_no", trackingNum);
					json.put("btn_name", "查询快递");
					JSONArray arrJsons = new JSONArray();
					arrJsons.put(json);
					String ADACTION = (String) map.get("ADACTION");
					if (!isNull(ADACTION)) {
						map.put("ADACTION", addADACTION(ADACTION, json.toString()));
					} else {
						map.put("ADACTION", arrJsons.toString());
					}
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("05001") || titleNo.startsWith("05002") || titleNo.startsWith("05003")
				|| titleNo.startsWith("05007")|| titleNo.startsWith("04004")) {
			// Flight-status button: each title family reads from its own key prefix. getValue
			// yields an empty string for a value that is not a String, and a button needs both
			// flight number and date.
			try {
				String flightNum = null;
				String departuredate = null;
				String[] fromto = null;
				if (titleNo.startsWith("05001")) {
					flightNum = getValue(map, "travel_issueairticket_flightnum_arr");
					departuredate = getValue(map, "travel_issueairticket_departuredate_arr");
					fromto = getFromToPlaces(map, "travel_issueairticket_");
				} else if (titleNo.startsWith("05002")) {
					flightNum = getValue(map, "travel_airticketpayment_flightnum_arr");
					departuredate = getValue(map, "travel_airticketpayment_departuredate_arr");
					fromto = getFromToPlaces(map, "travel_airticketpayment_");
				} else if (titleNo.startsWith("05003")) {
					flightNum = getValue(map, "travel_bookairticket_flightnum_arr");
					departuredate = getValue(map, "travel_bookairticket_departuredate_arr");
					fromto = getFromToPlaces(map, "travel_bookairticket_");
				} else if (titleNo.startsWith("05007")) {
					flightNum = getValue(map, "travel_flightadjustment_flightnum_arr");
					departuredate = getValue(map, "travel_flightadjustment_departuredate_arr");
					fromto = getFromToPlaces(map, "travel_flightadjustment_");
				}else if (titleNo.startsWith("04004")) {
					flightNum = getValue(map, "company_flightreservation_flightnum_arr");
					departuredate = getValue(map, "company_flightreservation_departuredate_arr");
					fromto = getFromToPlaces(map, "company_flightreservation_");
				}
				if (!isNull(flightNum) && !isNull(departuredate)) {
					String from = "";
					String to = "";
					// getFromToPlaces always returns two strings, empty when no place was parsed.
					if (fromto != null) {
						from = fromto[0];
						to = fromto[1];
					}
					JSONObject json = new JSONObject();
					json.put("action", "WEB_QUERY_FLIGHT_TREND");
					json.put("flight_num", flightNum);
					json.put("flight_date", departuredate);
					json.put("flight_from", from);
					json.put("flight_to", to);
					json.put("btn_name", "查询航班动态");
					JSONArray arrJsons = new JSONArray();
					arrJsons.put(json);
					String ADACTION = (String) map.get("ADACTION");
					if (!isNull(ADACTION)) {
						map.put("ADACTION", addADACTION(ADACTION, json.toString()));
					} else {
						map.put("ADACTION", arrJsons.toString());
					}
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("05008") || titleNo.startsWith("05009") || titleNo.startsWith("05014")) {
			// Train timetable button: the prefix picks where the seat data for this title family
			// lives.
			String prefix = "";
			if (titleNo.startsWith("05008")) {
				prefix = "travel_trainticketorder_";
			} else if (titleNo.startsWith("05009")) {
				prefix = "travel_trainticketpayment_";
			} else if (titleNo.startsWith("05014")) {
				prefix = "op_buytrainticketsuccessfully_";
			}
			// The value is the LinkedHashMap that parseTrainSeatRegex stores only when it holds at
			// least one train, so next() yields the first train in message order.
			Object obj = map.get(prefix + "train_seat_arr_complex");
			if (obj != null) {
				LinkedHashMap<String, Map<String, StringBuffer>> trainseats = (LinkedHashMap<String, Map<String, StringBuffer>>) obj;
				String trainnums = trainseats.keySet().iterator().next();
				String departure = "";
				String destination = "";
				// Only String values are read; departure and destination default to empty strings.
				obj = map.get(prefix + "departure_arr");
				if (obj != null) {
					departure = (String)obj;
				}
				obj = map.get(prefix + "destination_arr");
				if (obj != null) {
					destination = (String)obj;
				}
				
                StringBuffer sb = new StringBuffer();
                sb.append("{");
				sb.append("\"group\":\"%d\",");
                sb.append("\"btn_name\":\"列车时刻表\",");
				sb.append("\"action\":\"WEB_TRAIN_STATION\",");
                sb.append("\"trainNum\":" + quoteJson(trainnums) + ",");
				sb.append("\"departure\":" + quoteJson(departure) + ",");
				sb.append("\"destination\":" + quoteJson(destination));
                sb.append("}");
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				String ADACTION = (String) map.get("ADACTION");
				if (!isNull(ADACTION)) {
					map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
				} else {
					map.put("ADACTION", ACTION);
				}
			}
		} else if (titleNo.startsWith("05015")) {
			// A hotel address gives a map button that replaces existing buttons.
			try {
				String hoteladd = getValue(map, "travel_hotelorder_hoteladd");
				if (!isNull(hoteladd)) {
					JSONObject json = new JSONObject();
					json.put("action", "open_map");
					json.put("btn_name", "地图导航");
					json.put("address", getValue(map, "travel_hotelorder_hoteladd"));
					JSONArray arrJsons = new JSONArray();
					arrJsons.put(json);
					map.put("ADACTION", arrJsons.toString());
					if (debug) {
						System.out.println("resultMap=" + map + " ADACTION=" + arrJsons.toString());
					}
				}
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		} else if (titleNo.startsWith("05018")) {
			// Boarding-pass download, offered only when the check-in message carried a link.
			String echeckCard = (String) map.get("travel_checkin_echeckcard");
			if (!isNull(echeckCard)) {
			    StringBuffer sb = new StringBuffer();
			    sb.append("{");
				sb.append("\"group\":\"%d\",");
			    sb.append("\"btn_name\":\"登机牌下载\",");
				sb.append("\"action\":\"down_url\",");
			    sb.append("\"url\":" + quoteJson(echeckCard));
			    sb.append("}");
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				String ADACTION = (String) map.get("ADACTION");
				if (!isNull(ADACTION)) {
					map.put("ADACTION", addADACTION(ADACTION, String.format(sb.toString(), 1)));
				} else {
					map.put("ADACTION", ACTION);
				}
			}
		} else if ("14001000".equals(titleNo)) {
			// Five exact titles each get a single fixed link button that replaces ADACTION, with
			// logkey set for logging.
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"查看物流\",");
			sb.append("\"action\":\"access_url\",");
			sb.append("\"url\":\"http://h5.m.taobao.com/hd/7be2.html?sta=1&spm=a2141.7622098.1998259680.2\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			map.put("logkey", "chakanshangpin");
			map.put("ADACTION", ACTION);
		} else if ("14002000".equals(titleNo)) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"查看物流\",");
			sb.append("\"action\":\"access_url\",");
			sb.append("\"url\":\"http://h5.m.taobao.com/hd/7be2.html?sta=1&spm=a2141.7622098.1998259680.1\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			map.put("logkey", "chakanshangpin");
			map.put("ADACTION", ACTION);
		} else if ("14003000".equals(titleNo)) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"查看订单\",");
			sb.append("\"action\":\"access_url\",");
			sb.append("\"url\":\"http://h5.m.taobao.com/hd/7be2.html?sta=4&spm=a2141.7622098.1998259680.4\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			map.put("logkey", "chakanshangpin");
			map.put("ADACTION", ACTION);
		} else if ("14004000".equals(titleNo)) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"立即付款\",");
			sb.append("\"action\":\"access_url\",");
			sb.append("\"url\":\"http://h5.m.taobao.com/hd/7be2.html?sta=0&spm=a2141.7622098.1998259680.3\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			map.put("logkey", "chakanshangpin");
			map.put("ADACTION", ACTION);
		} else if ("14005000".equals(titleNo)) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"group\":\"%d\",");
			sb.append("\"btn_name\":\"我的淘宝\",");
			sb.append("\"action\":\"access_url\",");
			sb.append("\"url\":\"http://h5.m.taobao.com/hd/cda0.html?spm=a2141.7622103.1998259737\"");
			sb.append("}");
			String ACTION = "[" + String.format(sb.toString(), 1) + "]";
			map.put("logkey", "chakanshangpin");
			map.put("ADACTION", ACTION);
		}
	}

	/**
	 * Reads the first element of the String[] stored under prefix + from_place_arr_complex or
	 * to_place_arr_complex and keeps the text before its first comma; missing arrays give "". Any
	 * failure, such as a value of another type, is printed and leaves that place empty; the result
	 * always has two elements, from then to.
	 */
	private static String[] getFromToPlaces(Map<String, Object> map, String prefix) {
		String from = "";
		String to = "";
		try {
			String[] fromplau = (String[]) map.get(prefix + "from_place_arr_complex");
			String[] toplau = (String[]) map.get(prefix + "to_place_arr_complex");
			if (fromplau != null) {
				from = fromplau[0].split(",")[0];
			}
			if (toplau != null) {
				to = toplau[0].split(",")[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] { from, to };
	}

	/**
	 * Inserts addAction just after the first character of addContent, which is the "[" of a JSON
	 * array, adding a separating comma unless the array is empty. E.g. "[{a}]" with "{b}" gives
	 * "[{b},{a}]", and "[]" gives "[{b}]". A blank addContent returns an empty string.
	 */
	public static String addADACTION(String addContent, String addAction){
        String result = "";
        try {
        	StringBuffer sb = new StringBuffer();
        	if (!isNull(addContent)) {
        		sb.append(addContent);
        		StringBuffer ADACTIONSb = new StringBuffer();
        		ADACTIONSb.append(addContent.substring(1).trim().startsWith("]") ? addAction : addAction+",");
        		sb.insert(1, ADACTIONSb.toString());
			}
        	result = sb.toString();
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return result;
    }
	
	/**
	 * Adds a copy button for the code under key. A value holding several codes joined by split
	 * gets no button.
	 */
	private static void addCopyCodeAction(Map<String, Object> map, String key) {
		String verifycode = getValue(map, key);
		if (!isNull(verifycode)) {
			// E.g. "1234__ARR__5678" holds two codes, so no button is added.
			if (!verifycode.contains(split)) {
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append("\"group\":\"%d\",");
				sb.append("\"btn_name\":\"复制验证码\",");
				sb.append("\"action\":\"copy_code\",");
				sb.append("\"code\":" + quoteJson(verifycode));
				sb.append("}");
				String ACTION = "[" + String.format(sb.toString(), 1) + "]";
				String ADACTION = (String) map.get("ADACTION");
				// With no buttons yet the one-element array is stored; otherwise the button is
				// prepended.
				if (isNull(ADACTION)) {
					map.put("ADACTION", ACTION);
				} else {
					map.put("ADACTION",
							addADACTION(ADACTION, String.format(sb.toString(), 1)));
				}
			}
		}
	}

	/**
	 * Quotes a value as a JSON string, turning null into the text "null", then doubles every % so
	 * a later String.format over the surrounding template keeps it; e.g. 5%off becomes "5%%off"
	 * here and "5%off" after formatting.
	 */
	private static String quoteJson(String value) {
		return JSONObject.quote(String.valueOf(value)).replace("%", "%%");
	}

	/**
	 * Backslash-escapes ASCII and full-width round brackets so the text can be used as a regex,
	 * e.g. "(1/2)" becomes "\(1/2\)"; other regex metacharacters are left as they are.
	 */
	public static String dealSpecialCharacters(String text) {
		return text.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)").replaceAll("\\（", "\\\\（").replaceAll("\\）", "\\\\）");
	}

	/**
	 * Hex-encodes the UTF-8 bytes of content, two upper-case digits per byte with the high nibble
	 * first, e.g. "A" gives "41" and a three-byte character gives six digits. Returns null only if
	 * UTF-8 is unsupported; a null content throws.
	 */
	public static String encode(final String content) {
		String data = null;
		try {
			final byte[] bytes = content.getBytes(charsetName);
			final StringBuilder sb = new StringBuilder(bytes.length << 1);
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xf0 before shifting keeps negative bytes in 0..15, e.g. the byte
				// -28 (0xE4) gives 'E' then '4'.
				sb.append(HEX_DIGITS.charAt((bytes[i] & 0xf0) >> 4));
				sb.append(HEX_DIGITS.charAt(bytes[i] & 0x0f));
			}
			data = sb.toString();
		} catch (UnsupportedEncodingException e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Returns the capture groups of the first match in order, using "" for a group that did not
	 * take part or captured the text "null"; a matching pattern with no groups gives an empty
	 * list. No match, or a pattern that fails to compile, gives null.
	 */
	public static List<String> findRegex(String srcStr, String patternStr) {
		List<String> list = null;
		try {
			Matcher m = matcherFind(srcStr, patternStr);
			if (m != null && m.find()) {
				int count = m.groupCount();
				list = new ArrayList<String>();
				for (int i = 1; i <= count; i++) {
					String one = m.group(i);
					if (one != null && !one.equals("null")) {
						list.add(one);
					} else {
						list.add("");
					}
				}
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
			return list;
		}
	}

	/**
	 * Returns the text between the first PICK_SPLIT_START and the first PICK_SPLIT_END; i + 3
	 * skips the three-character start marker. E.g. "x@&#pick@a#&@" gives "pick@a". A missing
	 * marker gives null, as does an end marker before the start, whose substring call throws and
	 * is caught.
	 */
	public static String findString(String string) {
		String str = null;
		try {
			int i = string.indexOf(PICK_SPLIT_START);
			if (i != -1) {
				int j = string.indexOf(PICK_SPLIT_END);
				if (j != -1) {
					str = string.substring(i + 3, j);
				}
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * Normalises field names the way the regex parseMessage keys its result (leading "*" and
	 * trailing "#" dropped, pick@ and input@ names reduced to their destination with any "a##b##"
	 * prefix) and returns true when returnMap has exactly as many entries as there are distinct
	 * names. E.g. "g##h##pick@x@b" counts as "g##h##b". With isSetRet, success also writes
	 * is_return=true, which isValid tests.
	 */
	public static boolean checkKeysUnique(String[] param, Map<String, Object> returnMap, boolean isSetRet) {
		if (param == null || returnMap == null) {
			return false;
		}
		HashSet<String> set = new HashSet<String>();
		for (String s : param) {
			if (s != null && s.startsWith("*")) {
				s = s.substring(1);
			}
			if (s != null && s.endsWith("#")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.indexOf("pick@") != -1 || s.indexOf("input@") != -1) {
				String[] splits = s.split("@");
				if (splits.length == 3) {
					String[] keys = splits[0].split("\\" + GROUP_SPLIT);
					if (keys.length == 3) {
						s = keys[0] + GROUP_SPLIT + keys[1] + GROUP_SPLIT + splits[2];
					} else {
						s = splits[2];
					}
				}
			}
			set.add(s);
		}
		if (returnMap.size() == set.size()) {
			if (isSetRet)
				returnMap.put("is_return", "true");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps an action name, ignoring case, to an ACTION_ code: the reply_sms variants to SMS, the
	 * url-like names to URL, and both top-up names to CHONGZHI. Blank or unknown names give -1.
	 */
	public static int getActionCode(String action) {
		try {
			if (!isNull(action)) {
				if (action.equalsIgnoreCase("url")) {
					return ACTION_URL;
				} else if (action.equalsIgnoreCase("reply_sms")) {
					return ACTION_SMS;
				} else if (action.equalsIgnoreCase("reply_sms_fwd")) {
					return ACTION_SMS;
				} else if (action.equalsIgnoreCase("call_phone")) {
					return ACTION_CALL;
				} else if (action.equalsIgnoreCase("reply_sms_open")) {
					return ACTION_SMS;
				} else if (action.equalsIgnoreCase("access_url")
						|| action.equalsIgnoreCase("down_url")
						|| action.equalsIgnoreCase("send_email")
						|| action.equalsIgnoreCase("weibo_url")
				) {
					return ACTION_URL;
				} else if (action.equalsIgnoreCase("map_site")) {
					return ACTION_MAP;
				} else if (action.equalsIgnoreCase("chong_zhi")
						|| action.equalsIgnoreCase("recharge")
				) {
					return ACTION_PAY_CHONGZHI;
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Parses the ADACTION array text and runs each object through getChangeJsonObject, dropping
	 * objects for which it returns null. Malformed JSON or an element that is not an object gives
	 * "", which handleMap treats as keeping the old value; an empty input array gives "[]".
	 */
	public static String getChangeADACTION(Map<String, Object> hashMap, String action) {
		String ADACTION = "";
		try {
			JSONArray resultJsonArr = new JSONArray();
			JSONArray orgJsonArr = new JSONArray(action);
			if (orgJsonArr.length() > 0) {
				int length = orgJsonArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject json = orgJsonArr.getJSONObject(i);
					JSONObject changeObj = getChangeJsonObject(hashMap, json);
					if (debug) {
						System.out.println("changeObj=" + changeObj);
					}
					if (changeObj != null) {
						resultJsonArr.put(changeObj);
					}
				}
			}
			ADACTION = resultJsonArr.toString();
			if (isNull(ADACTION)) {
				ADACTION = "";
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
			ADACTION = "";
		}
		return ADACTION;
	}

	/**
	 * Rewrites one button in place so its payload travels as action_data: for each known action
	 * the payload fields are removed from the button and packed, with type and titleNo, into
	 * hex-encoded JSON by getJsonString or getJsonEncode. E.g. {action:copy_code, code:1234} loses
	 * code and gains action_data = encode of {type:copy_code, titleNo:..., code:1234}. Unknown
	 * actions come back unchanged; a missing required field in the simpler branches makes it
	 * return null so the button is dropped, while the web branches catch their own errors and
	 * return the button as it stands.
	 */
	public static JSONObject getChangeJsonObject(Map<String, Object> hashMap, JSONObject json) {
		JSONObject changeObj = null;
		try {
			if (json != null) {
				String title_num = (String) hashMap.get("title_num");
				String action = (String) json.get("action");
				if ("reply_sms".equalsIgnoreCase(action)) {
					String send_code = (String) json.get("send_code");
					String phone = getValue(json, "phone");

					// A reply button with no phone of its own takes phoneNum, which handleAd set
					// from the cleaned sender.
					if (isNull(phone)) {
						phone = getValue(hashMap, "phoneNum");
					}

					String action_data = getJsonString("type", action, "send_code", send_code, "phone", phone,
							"titleNo", title_num);
					json.remove("send_code");
					json.remove("phone");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("send_sms".equalsIgnoreCase(action)) {
					String send_code = (String) json.get("send_code");
					String phone = (String) json.get("phone");
					String action_data = getJsonString("type", action, "send_code", send_code, "phone", phone,
							"titleNo", title_num);
					json.remove("send_code");
					json.remove("phone");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("access_url".equalsIgnoreCase(action)) {
					String url = (String) json.get("url");
					String action_data = getJsonString("type", action, "url", url, "titleNo", title_num);
					json.remove("url");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("down_url".equalsIgnoreCase(action) || "download".equalsIgnoreCase(action)) {
					String url = (String) json.get("url");
					String action_data = getJsonString("type", action, "url", url, "titleNo", title_num);
					json.remove("url");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("weibo_url".equalsIgnoreCase(action)) {
					String url = (String) json.get("url");
					String action_data = getJsonString("type", action, "url", url, "titleNo", title_num);
					json.remove("url");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("call_phone".equalsIgnoreCase(action) || "call".equalsIgnoreCase(action)) {
					String phone = (String) json.get("phone");
					String action_data = getJsonString("type", action, "phone", phone, "titleNo", title_num);
					json.remove("phone");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("map_site".equalsIgnoreCase(action) || "open_map".equalsIgnoreCase(action)) {
					String address = (String) json.get("address");
					// Both map action names end up as open_map, in the button and in action_data.
					String action_data = getJsonString("type", "open_map", "address", address, "titleNo", title_num);
					json.remove("address");
					json.remove("action");
					json.put("action", "open_map");
					json.put("action_data", action_data);
					changeObj = json;

				} else if ("recharge".equalsIgnoreCase(action)) {
					// recharge copies phone and appName into action_data but removes only phone,
					// so appName stays on the button.
					String phone = getValue(json, "phone");
					String appName = getValue(json, "appName");
					String action_data = getJsonString("type", action, "titleNo", title_num, "phone", phone, "appName",
							appName);
					json.remove("phone");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("copy_code".equalsIgnoreCase(action)) {
					String code = (String) json.get("code");
					String action_data = getJsonString("type", action, "titleNo", title_num, "code", code);
					json.remove("code");
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("time_remind".equalsIgnoreCase(action)) {
					// time_remind has no payload; action_data carries only type and titleNo.
					String action_data = getJsonString("type", action, "titleNo", title_num);
					json.put("action_data", action_data);
					changeObj = json;
				} else if ("WEB_TRAFFIC_ORDER".equalsIgnoreCase(action)) {
					try {
						JSONObject object = getJsonObject("type", action, "titleNo", title_num);
						// config is copied as the JSON array it already is, so the offers keep
						// their structure inside action_data.
						object.put("config", json.get("config"));
						if (debug) {
							System.out.println("handleMap WEB_TRAFFIC_ORDER=" + object.toString());
						}
						String action_data = getJsonEncode(object);
						json.remove("config");
						json.put("action_data", action_data);
						changeObj = json;
					} catch (Exception e) {
						if (debug) {
							e.printStackTrace();
						}
						changeObj = json;
					}
				} else if ("WEB_INSTALMENT_PLAN".equalsIgnoreCase(action)) {
					try {
						// The amount is tried as an Integer, then, if that failed or was zero, as
						// a Float; a failed cast leaves 0, and a zero amount is sent as an empty
						// string. E.g. Integer 5000 gives "5000".
						Integer amountInt = 0;
						Float amount = 0.0f;
						try {
							amountInt = (Integer) json.get("amount");
						} catch (Exception e) {
							if (debug) {
								e.printStackTrace();
							}
						}

						if (amountInt == 0) {
							try {
								amount = (Float) json.get("amount");
							} catch (Exception e) {
								if (debug) {
									e.printStackTrace();
								}
							}
						}
						String amountStr = "";
						if (amountInt != 0) {
							amountStr = String.valueOf(amountInt);
						}

						if (amount != 0) {
							amountStr = String.valueOf(amount);
						}

						JSONObject object = getJsonObject("type", action, "titleNo", title_num, "amount", amountStr);
						object.put("config", json.get("config"));
						object.put("budgetSmsTemplate", getValue(json, "budgetSmsTemplate"));
						object.put("phone", getValue(json, "phone"));
						if (debug) {
							System.out.println("handleMap WEB_INSTALMENT_PLAN=" + object.toString());
						}
						String action_data = getJsonEncode(object);
						json.remove("budgetSmsTemplate");
						json.remove("phone");
						json.remove("config");
						json.put("action_data", action_data);
						changeObj = json;
					} catch (Exception e) {
						if (debug) {
							e.printStackTrace();
						}
						changeObj = json;
					}
				} else if ("WEB_QUERY_EXPRESS_FLOW".equalsIgnoreCase(action)) {
					try {
						String express_name = (String) json.get("express_name");
						String express_no = (String) json.get("express_no");
						JSONObject object = getJsonObject("type", action, "titleNo", title_num, "express_name",
								express_name, "express_no", express_no);
						// postValue repeats the query fields as a nested object next to the flat
						// copies.
						object.put("postValue",
								getJsonObject("express_name", express_name, "express_no", express_no));
						if (debug) {
							System.out.println("handleMap WEB_QUERY_EXPRESS_FLOW=" + object.toString());
						}
						String action_data = getJsonEncode(object);
						json.remove("express_name");
						json.remove("express_no");
						json.put("action_data", action_data);
						changeObj = json;
					} catch (Exception e) {
						if (debug) {
							e.printStackTrace();
						}
						changeObj = json;
					}
				} else if ("WEB_QUERY_FLIGHT_TREND".equalsIgnoreCase(action)) {
					try {
						String flight_num = (String) json.get("flight_num");
						String flight_date = (String) json.get("flight_date");
						String flight_from = (String) json.get("flight_from");
						String flight_to = (String) json.get("flight_to");
						JSONObject object = getJsonObject("type", action, "titleNo", title_num, "flight_num",
								flight_num, "flight_date", flight_date, "flight_from", flight_from, "flight_to",
								flight_to);
						object.put("postValue", getJsonObject("flight_num", flight_num, "flight_date", flight_date,
								"flight_from", flight_from, "flight_to", flight_to));
						if (debug) {
							System.out.println("handleMap WEB_QUERY_FLIGHT_TREND=" + object.toString());
						}
						String action_data = getJsonEncode(object);
						json.remove("flight_num");
						json.remove("flight_date");
						json.remove("flight_from");
						json.remove("flight_to");
						json.put("action_data", action_data);
						changeObj = json;
					} catch (Exception e) {
						if (debug) {
							e.printStackTrace();
						}
						changeObj = json;
					}
				} else if ("WEB_TRAIN_STATION".equalsIgnoreCase(action)) {
					try {
						String trainNum = (String) json.get("trainNum");
						String departure = (String) json.get("departure");
						String destination = (String) json.get("destination");
						JSONObject object = getJsonObject("type", action, "titleNo", title_num, "trainNum",
								trainNum, "departure", departure, "destination", destination);
						object.put("postValue", getJsonObject("trainNum", trainNum, "departure", departure,
								"destination", destination));
						String action_data = getJsonEncode(object);
						json.remove("trainNum");
						json.remove("departure");
						json.remove("destination");
						json.put("action_data", action_data);
						changeObj = json;
					} catch (Exception e) {
						if (debug) {
							e.printStackTrace();
						}
						changeObj = json;
					}
				} else if ("repayment".equalsIgnoreCase(action)) {
					String repayAmount = getValue(json, "repayAmount");
					String bankCode = getValue(json, "bankCode");
					String cardNumber = getValue(json, "cardNumber");
					String cardNumberType = getValue(json, "cardNumberType");
					String holderName = getValue(json, "holderName");
					String action_data = getJsonString("type", action, "titleNo", title_num, "repayAmount", repayAmount,
							"bankCode", bankCode, "cardNumber", cardNumber, "cardNumberType", cardNumberType,
							"holderName", holderName);
					json.remove("repayAmount");
					json.remove("bankCode");
					json.remove("cardNumber");
					json.remove("cardNumberType");
					json.remove("holderName");
					json.put("action_data", action_data);
					changeObj = json;
				} else {
					changeObj = json;
				}
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
			changeObj = null;
		}
		return changeObj;
	}

	/**
	 * Maps a bank's Chinese name to a short code: most names must match exactly, while a few are
	 * matched as substrings so longer forms of them also map. Blank or unmatched names give "".
	 */
	public static String getCodeByBankName(String bankName) {
		if (isNull(bankName)) {
			return "";
		}
		String bankCode = "";
		if (bankName.equals("招商银行")) {
			bankCode = "CMB";
		} else if (bankName.indexOf("工商银行") != -1) {
			bankCode = "ICBC";
		} else if (bankName.indexOf("建设银行") != -1) {
			bankCode = "CCB";
		} else if (bankName.equals("中国银行")) {
			bankCode = "BOC";
		} else if (bankName.equals("中国农业银行")) {
			bankCode = "ABC";
		} else if (bankName.equals("交通银行")) {
			bankCode = "COMM";
		} else if (bankName.equals("广发银行")) {
			bankCode = "GDB";
		} else if (bankName.equals("中信银行")) {
			bankCode = "CITIC";
		} else if (bankName.equals("兴业银行")) {
			bankCode = "CIB";
		} else if (bankName.indexOf("民生银行") != -1) {
			bankCode = "CMBC";
		} else if (bankName.equals("平安银行")) {
			bankCode = "SPABANK";
		} else if (bankName.equals("浦发银行")) {
			bankCode = "SPDB";
		} else if (bankName.indexOf("光大银行") != -1) {
			bankCode = "CEBBANK";
		} else if (bankName.equals("华夏银行")) {
			bankCode = "HXBANK";
		} else if (bankName.equals("宁波银行")) {
			bankCode = "NBBANK";
		} else if (bankName.equals("北京银行")) {
			bankCode = "BJBANK";
		} else if (bankName.equals("江苏银行")) {
			bankCode = "JSBANK";
		} else if (bankName.equals("上海农商银行")) {
			bankCode = "SHRCB";
		} else if (bankName.equals("包商银行")) {
			bankCode = "BSB";
		} else if (bankName.equals("杭州银行")) {
			bankCode = "HZCB";
		} else if (bankName.equals("南京银行")) {
			bankCode = "NJCB";
		} else if (bankName.equals("河北银行")) {
			bankCode = "BHB";
		} else if (bankName.equals("重庆农村商业银行")) {
			bankCode = "CQRCB";
		} else if (bankName.equals("盛京银行")) {
			bankCode = "SJBANK";
		} else if (bankName.equals("成都农商银行")) {
			bankCode = "CDRCB";
		} else if (bankName.equals("上饶银行")) {
			bankCode = "SRBANK";
		} else if (bankName.equals("尧都农村商业银行")) {
			bankCode = "YDRCB";
		} else if (bankName.equals("商丘市商业银行")) {
			bankCode = "SCBBANK";
		} else if (bankName.equals("广州银行")) {
			bankCode = "GZCB";
		} else if (bankName.equals("温州银行")) {
			bankCode = "WZCB";
		} else if (bankName.equals("天津银行")) {
			bankCode = "TCCB";
		} else if (bankName.equals("乌鲁木齐市商业银行")) {
			bankCode = "WCCB";
		} else if (bankName.equals("威海市商业银行")) {
			bankCode = "WHCCB";
		} else if (bankName.equals("哈尔滨银行")) {
			bankCode = "HRBANK";
		} else if (bankName.equals("重庆银行")) {
			bankCode = "CQBANK";
		} else if (bankName.equals("汉口银行")) {
			bankCode = "HKB";
		} else if (bankName.equals("南昌银行")) {
			bankCode = "NCCB";
		} else if (bankName.equals("徽商银行")) {
			bankCode = "HSBANK";
		} else if (bankName.equals("上海银行")) {
			bankCode = "SHBANK";
		}
		return bankCode;
	}

	/**
	 * Wraps pattern in one capture group, e.g. "a|b" becomes "(a|b)"; blank input gives null.
	 */
	public static String getIncludePatternStr(String pattern) {
		String ret = null;
		if (!isNull(pattern)) {
			ret = "(" + pattern + ")";
		}
		return ret;
	}

	/**
	 * Hex-encodes the object's JSON text with encode; a null object gives "".
	 */
	public static String getJsonEncode(JSONObject object) {
		String jsonStr = "";
		if (object != null) {
			jsonStr = encode(object.toString());
		}
		return jsonStr;
	}

	/**
	 * Builds an object from alternating key/value arguments, e.g. ("a","1","b","2") gives
	 * {"a":"1","b":"2"}; an odd count or a null array gives null. A pair whose put fails is
	 * skipped, and a null value leaves its key absent, as JSONObject.put removes a key given null.
	 */
	public static JSONObject getJsonObject(String... params) {
		if (params == null || params.length % 2 != 0) {
			return null;
		}
		JSONObject object = new JSONObject();
		for (int i = 0; i < params.length; i += 2) {
			try {
				object.put(params[i], params[i + 1]);
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	/**
	 * Same pairing as getJsonObject, but returns the hex-encoded JSON text, or "" for an odd count
	 * or a failed put.
	 */
	public static String getJsonString(String... params) {
		String result = "";
		try {
			JSONObject object = new JSONObject();
			if (params == null || params.length % 2 != 0) {
				return result;
			}
			for (int i = 0; i < params.length; i += 2) {
				object.put(params[i], params[i + 1]);
			}
			result = encode(object.toString());
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the whole text of the first match, or "" when nothing matches or the pattern is
	 * invalid.
	 */
	public static String getMatchString(String srcStr, String patternStr) {
		try {
			Pattern p = Pattern.compile(patternStr);
			Matcher m = p.matcher(srcStr);
			if (m.find()) {
				return m.group();
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Removes spaces, dashes, round brackets and plus signs, then strips at most one leading
	 * prefix: the country-code forms first, then the dialing prefixes when the number is longer
	 * than ten characters. E.g. "+86 139 1234 5678" becomes "8613912345678" and then
	 * "13912345678"; "1795113912345678" becomes "13912345678". Null or blank input is returned
	 * unchanged.
	 */
	public static String getPhoneNumberNo86(String sendTo) {
		if (!isNull(sendTo)) {
			sendTo = sendTo.replace(" ", "");
			sendTo = sendTo.replace("-", "");
			sendTo = sendTo.replace("(", "");
			sendTo = sendTo.replace(")", "");
			sendTo = sendTo.replace("+", "");

			if (sendTo.startsWith(plusCountryCode)) {
				sendTo = sendTo.replaceFirst(plusCountryCodeRegex, "");
			} else if (sendTo.startsWith(countryCodePrefix00)) {
				sendTo = sendTo.replaceFirst(countryCodePrefix00, "");
			} else if (sendTo.startsWith(countryCode86)) {
				sendTo = sendTo.replaceFirst(countryCode86, "");
			} else if (sendTo.startsWith(prefix17951) && sendTo.length() > 10) {
				sendTo = sendTo.replaceFirst(prefix17951, "");
			} else if (sendTo.startsWith(prefix12593) && sendTo.length() > 10) {
				sendTo = sendTo.replaceFirst(prefix12593, "");
			} else if (sendTo.startsWith("12520") && sendTo.length() > 10) {
				sendTo = sendTo.replaceFirst("12520", "");
			}
		}

		return sendTo;
	}

	/**
	 * Returns the String under key; "" when the map is null or empty, the key is blank or absent,
	 * or the value is not a String. A key present with a null value returns null, so callers that
	 * test with isNull cover both cases.
	 */
	public static String getValue(Map<String, Object> map, String key) {
		String v = "";
		try {
			if (map != null && !map.isEmpty() && !isNull(key) && map.containsKey(key)) {
				v = (String) map.get(key);
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
			v = "";
		}
		return v;
	}

	/**
	 * Returns the String under key, or "" when the object is null, the key is absent or the value
	 * is not a String.
	 */
	public static String getValue(JSONObject json, String key) {
		String value = "";
		try {
			if (json != null && json.has(key)) {
				value = (String) json.get(key);
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Replaces ADACTION with the converted array from getChangeADACTION; a result of "" leaves the
	 * original text in place. Run it once, after all buttons are added: converted buttons have
	 * lost their payload fields, so a second pass would drop buttons, such as copy_code, whose
	 * required field was already moved.
	 */
	public static void handleMap(Map<String, Object> hashMap) {
		if (hashMap == null || hashMap.isEmpty()) {
			return;
		}
		String action = (String) hashMap.get("ADACTION");
		if (!isNull(action)) {
			if (debug) {
				System.out.println("handleMap org=" + action);
			}
			String newValue = getChangeADACTION(hashMap, action);
			if (!isNull(newValue)) {
				hashMap.put("ADACTION", newValue);
			}
			if (debug) {
				System.out.println("handleMap change=" + newValue);
			}
		}
	}

	/**
	 * Decides from the normalised sender alone: an exact match in the listed service numbers
	 * first, then any listed prefix, then the two 12520 rules. E.g. a sender that starts with 106
	 * after getPhoneNumberNo86 counts.
	 */
	public static boolean isEnterpriseSms(Context context, String currentNumber, String sendNo, Map<String, String> map) {
		String[] enterSmsNo = { "10088", "10198", "101901", "123662", "12306", "12110110",
				"121100020", "11888", "11868", "1186666", "118388", "118200", "118114",
				"118100", "118067", "11803080", "11185", "11183", "13800138000", "095583",
				"1252004411", "12520", "12520029", "12520035", "125200353", "125200352",
				"125200304", "125200351", "12520010", "12520021", "125200303", "1252003300000",
				"12520032", "125200302", "12520028", "12520038", "12520024", "12520036", "125200301",
				"12520027", "125200354", "1252003300000"
		};
		String noVal = getPhoneNumberNo86(currentNumber);
		for (int i = 0; i < enterSmsNo.length; i++) {
			if (enterSmsNo[i].equals(noVal)) {
				return true;
			}
		}
		String[] entrStartsWith = { "96", "95", "106", "10178", "10086", "1006", "1001", "1000", "116114" };
		for (int i = 0; i < entrStartsWith.length; i++) {
			if (noVal.startsWith(entrStartsWith[i])) {
				return true;
			}
		}
		if (noVal.startsWith("12520030") && noVal.length() <= 10) {
			return true;
		}
		if (noVal.startsWith("12520036") && noVal.length() == 19) {
			// 12520036 followed by a mobile number
			return sj(noVal.replace("12520036", ""));
		}
		return false;
	}

	/**
	 * getPackageGids throws when the package is not installed, so reaching the next line means it
	 * is; any exception, including one from a null context, gives false.
	 */
	public static boolean isInstallPackageName(Context context, String packageName) {
		boolean installPackageName = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageManager.getPackageGids(packageName);
			installPackageName = true;
		} catch (Exception e) {

		}
		return installPackageName;
	}

	/**
	 * True for null or for text that is empty after trimming, e.g. "  ".
	 */
	public static boolean isNull(String val) {
		if (val == null || val.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Looks up the sender's type through ParseHelper.getPhoneType and reads the matching switch:
	 * the four daily kinds use DAILY, any type containing 金融 uses FINANCE, and the three operators
	 * use TELE, each on only when the switch is "true". A null or empty switch map, an unknown or
	 * blank type, or any exception leaves the category on.
	 */
	public static boolean isTypeOn(String phoneNum, Map<String, String> map) {
		try {
			Map phoneMap = ParseHelper.getPhoneType(phoneNum);
			String num_type = (String) phoneMap.get("type");
			if (map == null || map.isEmpty()) {
				return true;
			}
			if (!isNull(num_type)) {
				if ("日常".equals(num_type) || "差旅".equals(num_type) || "休闲".equals(num_type) || "电商互联网".equals(num_type)) {
					String type = map.get("DAILY");
					return "true".equals(type);
				} else if (num_type.indexOf("金融") != -1) {
					String type = map.get("FINANCE");
					return "true".equals(type);
				} else if ("联通".equals(num_type) || "移动".equals(num_type) || "电信".equals(num_type)) {
					String type = map.get("TELE");
					return "true".equals(type);
				}
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * A switch is off only when map has the key with a value other than "true"; a null or empty
	 * map, a missing key or the presence of newTypeOpen leaves it on. E.g. {"TELE":"false"} turns
	 * TELE off but not DAILY.
	 */
	public static boolean isTypeOn(Map<String, String> map, String type) {
		if (map == null || map.isEmpty() || map.containsKey("newTypeOpen")) {
			return true;
		}
		if (!map.containsKey(type)) {
			return true;
		}
		String currentType = map.get(type);
		return "true".equals(currentType);
	}

	/**
	 * True when is_return holds the text "true", as checkKeysUnique writes when isSetRet is set.
	 */
	public static boolean isValid(Map<String, Object> returnMap) {
		if (returnMap != null && returnMap.containsKey("is_return") && returnMap.get("is_return").equals("true")) {
			return true;
		}
		return false;
	}

	/**
	 * group is a comma list of ids, "deft" when blank; every id must map to an array whose first
	 * element is "true". E.g. "a,b" needs both map.get("a")[0] and map.get("b")[0] to be "true".
	 */
	public static boolean isValidMatch(Map<String, String[]> map, String group) {
		group = isNull(group) ? "deft" : group;
		String[] splits = group.split(",");
		for (String id : splits) {
			String[] value = map.get(id);
			if (!"true".equals(value[0])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the content passes both tests; a blank includes or excludes imposes nothing. A
	 * single term is a plain substring test, while a comma list becomes a regex alternation, e.g.
	 * "a,b" becomes "(a|b)", so list terms are read as regex and single terms are not.
	 */
	public static boolean isValidMsg(String content, String includes, String excludes) {
		boolean include = false;
		boolean exclude = false;
		boolean includeIsNull = isNull(includes);
		boolean excludeIsNull = isNull(excludes);

		if (includeIsNull || (includes.indexOf(",") == -1 ? content.indexOf(includes) != -1
				: matcherFinded(content, "(" + includes.replaceAll(",", "|") + ")"))) {
			include = true;
		}
		if (excludeIsNull || (excludes.indexOf(",") == -1 ? content.indexOf(excludes) == -1
				: !matcherFinded(content, "(" + excludes.replaceAll(",", "|") + ")"))) {
			exclude = true;
		}
		return include && exclude;
	}

	/**
	 * Same rules with a chosen separator, "," when blank. The separator is searched literally by
	 * indexOf but replaced as a regex by replaceAll.
	 */
	public static boolean isValidMsg(String content, String includes, String excludes, String splitchar) {
		boolean include = false;
		boolean exclude = false;
		boolean includeIsNull = isNull(includes);
		boolean excludeIsNull = isNull(excludes);
		splitchar = isNull(splitchar) ? "," : splitchar;
		if (includeIsNull || (includes.indexOf(splitchar) == -1 ? content.indexOf(includes) != -1 : (matcherFinded(content, "(" + includes.replaceAll(splitchar, "|") + ")")))) {
			include = true;
		}
		if (excludeIsNull || (excludes.indexOf(splitchar) == -1 ? content.indexOf(excludes) == -1 : !(matcherFinded(content, "(" + excludes.replaceAll(splitchar, "|") + ")")))) {
			exclude = true;
		}
		return include && exclude;
	}

	/**
	 * Builds a fresh result map from one set of captures: title fields and power first, then the
	 * captures themselves, an optional instalment plan, the one_key_call and map_navigation
	 * promotions, the trains pairs, appendCondition rules and finally valueTypes conversions.
	 * Returns null for a null returnMap or an odd trains count, and throws when a default list has
	 * a different element count from the captured value.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> makeMap(Map<String, String> clientJar, 
			Map<String, Object> returnMap, 
			String titleNum,
			String titleName, 
			String common_id,
			String prefix, 
			String statusPower,
			Map<String, String> valueTypes,
			Map<String, String> appendCondition,
	         String  ... trains) throws Exception {
		if (returnMap == null) {
			return null;
		}
		if(trains == null || trains.length % 2 != 0){
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title_num", titleNum);
		map.put("title_name", titleName);
		map.put("mactchs_id", common_id);
		// power is set only when statusPower is non-blank and not the text "null".
		if(statusPower!=null && !isNull(statusPower) && !statusPower.equals("null")){
			map.put("power", statusPower);
		}
		String BQ = null;
		// Copies every capture except null, "" and NULL; a leading "*" on a key is dropped, and
		// for other keys nbspMarker is turned back into NULL. The key containing "permitsepmoney;"
		// is kept as BQ; if there are several, the last one in iteration order wins.
		for (String key : returnMap.keySet()) {
			if (returnMap.get(key)!=null) {
			Object value = returnMap.get(key);
			if( value.equals("")|| returnMap.get(key).equals("NULL")){
				continue;
			}
			if (key.startsWith("*")) {
				key = key.substring(1);
			} else if (nbspMarker.equals(value)) {
				value = NULL;
			}
			map.put(key, value);
			if(key.indexOf("permitsepmoney;") != -1){
				BQ = key;
			}
		}
		}
		// BQ: "<amount field>;<rate>;<budget type>", budget type constructionBudget or guangfaBudget[Single]
		if(!isNull(BQ) && BQ!=null && BQ.indexOf(";") != -1){
			String[] alias = BQ.split(";");
			if(alias!=null && alias.length == 3){
				String value = (String)map.get(BQ);
				// curmoney1 falls back to the budget value when the message had none.
				if(!map.containsKey(prefix + "curmoney1")){
					map.put(prefix + "curmoney1", value);
				}
				// constructionBudget needs a card number; it stores the period/charge table under
				// config, overwrites the amount field named by alias[0] with the computed amount,
				// and adds a WEB_INSTALMENT_PLAN button. E.g. card 1234 and amount 5000 give the
				// template "CCZZ#1234#5000#periods".
				if("constructionBudget".equals(alias[2])){
					String cardNum = (String)map.get(prefix + "cardnum");
					if(!isNull(cardNum)){
						boolean isGuangxi  = false;
						if(clientJar!=null&& !clientJar.isEmpty()){
							String phoneNumber = clientJar.get("phoneNumber");
							String province = clientJar.get("province");
							// Only this sender in this province gets the fixed reply number;
							// otherwise the button's phone is the client's phoneNumber.
							if(!isNull(phoneNumber) && phoneNumber.equals("106980095533") && !isNull(province) && province.equals("广西")){
								isGuangxi = true;
							}
						}
						int sendMoney = computeBudgetAmount(map, value,alias[1],prefix);
						List<String[]> list = new ArrayList<String[]>();
						list.add(new String[] { "3", "68" });
						list.add(new String[] { "6", "63" });
						list.add(new String[] { "12", "54" });
						list.add(new String[] { "18", "54" });
						list.add(new String[] { "24", "56" });
						map.put("config", list);
						map.put("logkey", "fenqi");
						map.put("budgetSmsTemplate", "CCZZ#" + cardNum + "#" + sendMoney + "#periods" );
						map.put(alias[0], sendMoney+"");
						map.put("view_isshowchange", true);
						if(isGuangxi){
							 map.put("view_sendback_num", "95533");
						}
						try {
							JSONObject object = new JSONObject();
							JSONArray configs = new JSONArray();
							configs.put(getJsonObject("periods", "3", "charge", "68"));
							configs.put(getJsonObject("periods", "6", "charge", "63"));
							configs.put(getJsonObject("periods", "12", "charge", "54"));
							configs.put(getJsonObject("periods", "18", "charge", "54"));
							configs.put(getJsonObject("periods", "24", "charge", "56"));
							object.put("config", configs);
							object.put("budgetSmsTemplate", "CCZZ#" + cardNum + "#" + sendMoney + "#periods" );
							object.put("action", "WEB_INSTALMENT_PLAN");
							object.put("amount", sendMoney);
							if(isGuangxi){
								object.put("phone", "95533");
							}else{
								object.put("phone", clientJar != null ? clientJar.get("phoneNumber") : null);
							}
							object.put("btn_name", "分期付款");
							JSONArray arrJsons = new JSONArray();
							arrJsons.put(object);
							String ADACTION = (String) map.get("ADACTION");
							if (!isNull(ADACTION)) {
								map.put("ADACTION", addADACTION(ADACTION, object.toString()));
							} else {
								map.put("ADACTION", arrJsons.toString());
							}
						} catch (Exception e) {
							if (debug) {
								e.printStackTrace();
							}
						}
					}
				}else if(alias[2].startsWith("guangfaBudget")){
					String cardNum = (String)map.get(prefix + "cardnum");
					if(!isNull(cardNum)){
						List<String[]> list = new ArrayList<String[]>();
						list.add(new String[] { "6", "70" });
						list.add(new String[] { "12", "70" });
						list.add(new String[] { "18", "72" });
						list.add(new String[] { "24", "72" });
						map.put("config", list);
						map.put("logkey", "fenqi");
						if(alias[2].endsWith("Single")){
							float sendMoney = computeBudgetAmount(map, value, alias[1],prefix);
							map.put("budgetSmsTemplate", "ZDY" + cardNum + "periods" + sendMoney );
							map.put(alias[0], sendMoney+"");
							try {
								JSONObject object = new JSONObject();
								JSONArray configs = new JSONArray();
								configs.put(getJsonObject("periods", "6", "charge", "70"));
								configs.put(getJsonObject("periods", "12", "charge", "70"));
								configs.put(getJsonObject("periods", "18", "charge", "72"));
								configs.put(getJsonObject("periods", "24", "charge", "72"));
								object.put("config", configs);
								object.put("action", "WEB_INSTALMENT_PLAN");
								object.put("amount", sendMoney);
								object.put("budgetSmsTemplate", "ZDY" + cardNum + "periods" + sendMoney);
								object.put("phone", clientJar != null ? clientJar.get("phoneNumber") : null);
								object.put("btn_name", "分期付款");
								JSONArray arrJsons = new JSONArray();
								arrJsons.put(object);
								String ADACTION = (String) map.get("ADACTION");
								if (!isNull(ADACTION)) {
									map.put("ADACTION", addADACTION(ADACTION, object.toString()));
								} else {
									map.put("ADACTION", arrJsons.toString());
								}
							} catch (Exception e) {
								if (debug) {
									e.printStackTrace();
								}
							}
						}else{
							try {
								JSONObject object = new JSONObject();
								JSONArray configs = new JSONArray();
								configs.put(getJsonObject("periods", "6", "charge", "70"));
								configs.put(getJsonObject("periods", "12", "charge", "70"));
								configs.put(getJsonObject("periods", "18", "charge", "72"));
								configs.put(getJsonObject("periods", "24", "charge", "72"));
								object.put("config", configs);
								object.put("action", "WEB_INSTALMENT_PLAN");
								object.put("amount", 0);
								object.put("budgetSmsTemplate", "SZF" + cardNum + "periods" );
								object.put("phone", clientJar != null ? clientJar.get("phoneNumber") : null);
								object.put("btn_name", "分期付款");
								JSONArray arrJsons = new JSONArray();
								arrJsons.put(object);
								String ADACTION = (String) map.get("ADACTION");
								if (!isNull(ADACTION)) {
									map.put("ADACTION", addADACTION(ADACTION, object.toString()));
								} else {
									map.put("ADACTION", arrJsons.toString());
								}
							} catch (Exception e) {
								if (debug) {
									e.printStackTrace();
								}
							}
							map.put("budgetSmsTemplate", "SZF" + cardNum + "periods");
						}
					}
				}
			}
		}
		// Prefixed one_key_call and map_navigation values are also exposed under their plain
		// names.
		String key = prefix + "one_key_call";
		String one_key_call = (String) map.get(key);
		if (one_key_call != null) {
			map.put("one_key_call", one_key_call);
		}
		key = prefix + "map_navigation";
		String map_navigation = (String) map.get(key);
		if (map_navigation != null) {
			map.put("map_navigation", map_navigation);
		} 
		// trains is read as key/value pairs; pairs with a null or empty value are skipped so they
		// do not overwrite captured fields. E.g. ("a","1","b","") adds only a=1.
		for (int j = 0; j < trains.length; j += 2) {
			if (trains[j + 1]==null || trains[j + 1].equals("")) {
				continue;
			}
			map.put(trains[j], trains[j + 1]);
		}
		if (appendCondition != null) {
			for (Map.Entry<String, String> entry : appendCondition.entrySet()) {
					// append_X: each ";" part of the condition is appended to the matching __ARR__
					// element of X unless the element already ends with it; "NULL" parts leave the
					// element alone. Example: "A__ARR__B" with "号;NULL" gives "A号__ARR__B". Parts
					// beyond the value's elements are ignored.
					if (entry.getKey().startsWith("append_")) {
						String key2 = entry.getKey().replaceFirst("append_", "");
						String originalValue2 = (String) map.get(key2);
						if (isNull(originalValue2)) {
							continue;
						}
						String conditionValue2 = entry.getValue();
						
						String[] conditionValue2arr = conditionValue2.split(";");
						int length2 = conditionValue2arr.length;
						String[] originalValue2arr = originalValue2.split(split);
						StringBuffer sb2 = new StringBuffer();
						
						for (int j = 0; j < originalValue2arr.length; j++) {
							if (j < length2 && !NULL.equals(conditionValue2arr[j])) {
								if (!originalValue2arr[j].endsWith(conditionValue2arr[j])) {
									originalValue2arr[j] += conditionValue2arr[j];
								}
							}
							if (j == 0) {
								sb2.append(originalValue2arr[j]);
							}else {
								sb2.append(split + originalValue2arr[j]);
							}
						}
						map.put(key2, sb2.toString());
					} else {
						String t = (String) map.get(entry.getKey());
						if (t != null) {
							// Any other key gives defaults. Each NULL element of the current value
							// is replaced by the default at the same position, e.g. "NULL__ARR__B"
							// with "X__ARR__Y" gives "X__ARR__B". The appended split lets a final
							// NULL element be found too.
							String t2 = t + split;
							if (t2.indexOf(NULL + split) != -1) {
								String[] oldValue = t.split(split);
								String[] newValue = entry.getValue().split(split);
								int length = oldValue.length;
								if (length != newValue.length) {
									// Mismatched default and value counts abort makeMap with this
									// exception.
									throw new Exception("默认名称的个数与获取的个数不一至.");
								}
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < length; i++) {
									if (oldValue[i].equals(NULL)) {
										if (i == 0) {
											sb.append(newValue[i]);
										} else {
											sb.append(split + newValue[i]);
										}
									} else {
										if (i == 0) {
											sb.append(oldValue[i]);
										} else {
											sb.append(split + oldValue[i]);
										}
									}
								}
								map.put(entry.getKey(), sb.toString());
							}
						} else {
							// A field that was not captured takes the whole default text.
							map.put(entry.getKey(), entry.getValue());
						}
				}
			}
		}
		// train seat and airplane place fields
		if (valueTypes != null) {
			// key is prefix plus the valueTypes key. train_seat values are replaced by
			// parseTrainSeatRegex's nested map, or removed when nothing is found; airplane values
			// become a String[] with one parseAirPlace result per split element, e.g. "A__ARR__B"
			// gives two "city;name;suffix;" strings.
			for (Map.Entry<String, String> entry : valueTypes.entrySet()) {
				key = prefix + entry.getKey();
				String value = (String) map.get(key);
				String t = entry.getValue();
				if (t != null) {
					if (t.equals("train_seat")) {
						if (value != null) {
							parseTrainSeatRegex(map, value, key);
						}
					} else if (t.equals("airplane")) {
						if (!isNull(value)) {
							StringBuffer sb = new StringBuffer();
							String[] airplanes = value.split(split);
							int length = airplanes.length;
							String[] str = new String[length];
							for (int i = 0; i < length; i++) {
								str[i] = parseAirPlace(airplanes[i]);
							}
							map.put(key, str);
						}
					}
				}
			}
		}
		
		return map;

	}

	/**
	 * Computes the amount offered for instalments from the budget value with thousands commas
	 * removed. With a minimum payment under prefix + curlowmoney1 it is total minus minimum,
	 * formatted to two decimals and rounded, e.g. 5,000.50 and 500.25 give 4500. The rate path
	 * rounds rate × total, divides by 100 and rounds again, e.g. rate 80 and 1000.4 give 80032,
	 * then 800.32, then 800. Any parse failure returns 0.
	 */
	private static int computeBudgetAmount(Map<String, Object> map,
			String value, String rate, String prefix) {
		int sendMoney = 0;
		try {
			String curlowmoney1 = (String)map.get(prefix + "curlowmoney1");
			float total = Float.valueOf(value.replaceAll(",", ""));
			if(!isNull(curlowmoney1)){
				sendMoney = Math.round(Float.valueOf(new DecimalFormat("0.00").format(total-Float.valueOf(curlowmoney1))));
			}else{
				if(!rate.equals(100)){
					sendMoney = Math.round(Math.round(Integer.valueOf(rate)*total)/100.0F);
				}else{
					sendMoney = Math.round(total);
				}
			}
		} catch (Exception e) {}
		return sendMoney;
	}

	/**
	 * Applies to an explicit budget key "<field>;<rate>;<type>" the same instalment rules as the
	 * budget step inside makeMap: a default curmoney1, a config table, logkey, a template and a
	 * WEB_INSTALMENT_PLAN button prepended to ADACTION. Keys that do not split into exactly three
	 * ";" parts are ignored.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void addBudgetPlan(Map<String, String> clientJar, Map<String, Object> map, String budgetKey,
			String prefix) {
		if (budgetKey != null && budgetKey.indexOf(";") != -1) {
			String[] alias = budgetKey.split(";");
			if (alias != null && alias.length == 3) {
				String value = (String) map.get(budgetKey);
				if (!map.containsKey(prefix + "curmoney1")) {
					map.put(prefix + "curmoney1", value);
				}
				if ("constructionBudget".equals(alias[2])) {
					String cardNum = (String) map.get(prefix + "cardnum");
					if (!isNull(cardNum)) {
						boolean isGuangxi = false;
						if (clientJar != null && !clientJar.isEmpty()) {
							String phoneNumber = clientJar.get("phoneNumber");
							String province = clientJar.get("province");
							if (!isNull(phoneNumber) && phoneNumber.equals("106980095533") && !isNull(province)
									&& province.equals("广西")) {
								isGuangxi = true;
							}
						}
						int sendMoney = computeBudgetAmount(map, value, alias[1], prefix);
						List<String[]> list = new ArrayList<String[]>();
						list.add(new String[] { "3", "68" });
						list.add(new String[] { "6", "63" });
						list.add(new String[] { "12", "54" });
						list.add(new String[] { "18", "54" });
						list.add(new String[] { "24", "56" });
						map.put("config", list);
						map.put("logkey", "fenqi");
						map.put("budgetSmsTemplate", "CCZZ#" + cardNum + "#" + sendMoney + "#periods");
						map.put(alias[0], sendMoney + "");
						map.put("view_isshowchange", true);
						if (isGuangxi) {
							map.put("view_sendback_num", "95533");
						}
						try {
							JSONObject object = new JSONObject();
							JSONArray configs = new JSONArray();
							configs.put(getJsonObject("periods", "3", "charge", "68"));
							configs.put(getJsonObject("periods", "6", "charge", "63"));
							configs.put(getJsonObject("periods", "12", "charge", "54"));
							configs.put(getJsonObject("periods", "18", "charge", "54"));
							configs.put(getJsonObject("periods", "24", "charge", "56"));
							object.put("config", configs);
							object.put("budgetSmsTemplate", "CCZZ#" + cardNum + "#" + sendMoney + "#periods");
							object.put("action", "WEB_INSTALMENT_PLAN");
							object.put("amount", sendMoney);
							if (isGuangxi) {
								object.put("phone", "95533");
							} else {
								object.put("phone", clientJar.get("phoneNumber"));
							}
							object.put("btn_name", "分期付款");
							JSONArray arrJsons = new JSONArray();
							arrJsons.put(object);
							String ADACTION = (String) map.get("ADACTION");
							if (!isNull(ADACTION)) {
								map.put("ADACTION", addADACTION(ADACTION, object.toString()));
							} else {
								map.put("ADACTION", arrJsons.toString());
							}
						} catch (Exception e) {
							if (debug) {
								e.printStackTrace();
							}
						}
					}
				} else if (alias[2].startsWith("guangfaBudget")) {
					String cardNum = (String) map.get(prefix + "cardnum");
					if (!isNull(cardNum)) {
						List<String[]> list = new ArrayList<String[]>();
						list.add(new String[] { "6", "70" });
						list.add(new String[] { "12", "70" });
						list.add(new String[] { "18", "72" });
						list.add(new String[] { "24", "72" });
						map.put("config", list);
						map.put("logkey", "fenqi");
						if (alias[2].endsWith("Single")) {
							float sendMoney = computeBudgetAmount(map, value, alias[1], prefix);
							map.put("budgetSmsTemplate", "ZDY" + cardNum + "periods" + sendMoney);
							map.put(alias[0], sendMoney + "");
							try {
								JSONObject object = new JSONObject();
								JSONArray configs = new JSONArray();
								configs.put(getJsonObject("periods", "6", "charge", "70"));
								configs.put(getJsonObject("periods", "12", "charge", "70"));
								configs.put(getJsonObject("periods", "18", "charge", "72"));
								configs.put(getJsonObject("periods", "24", "charge", "72"));
								object.put("config", configs);
								object.put("action", "WEB_INSTALMENT_PLAN");
								object.put("amount", sendMoney);
								object.put("budgetSmsTemplate", "ZDY" + cardNum + "periods" + sendMoney);
								object.put("phone", clientJar.get("phoneNumber"));
								object.put("btn_name", "分期付款");
								JSONArray arrJsons = new JSONArray();
								arrJsons.put(object);
								String ADACTION = (String) map.get("ADACTION");
								if (!isNull(ADACTION)) {
									map.put("ADACTION", addADACTION(ADACTION, object.toString()));
								} else {
									map.put("ADACTION", arrJsons.toString());
								}
							} catch (Exception e) {
								if (debug) {
									e.printStackTrace();
								}
							}
						} else {
							try {
								JSONObject object = new JSONObject();
								JSONArray configs = new JSONArray();
								configs.put(getJsonObject("periods", "6", "charge", "70"));
								configs.put(getJsonObject("periods", "12", "charge", "70"));
								configs.put(getJsonObject("periods", "18", "charge", "72"));
								configs.put(getJsonObject("periods", "24", "charge", "72"));
								object.put("config", configs);
								object.put("action", "WEB_INSTALMENT_PLAN");
								object.put("amount", 0);
								object.put("budgetSmsTemplate", "SZF" + cardNum + "periods");
								object.put("phone", clientJar.get("phoneNumber"));
								object.put("btn_name", "分期付款");
								JSONArray arrJsons = new JSONArray();
								arrJsons.put(object);
								String ADACTION = (String) map.get("ADACTION");
								if (!isNull(ADACTION)) {
									map.put("ADACTION", addADACTION(ADACTION, object.toString()));
								} else {
									map.put("ADACTION", arrJsons.toString());
								}
							} catch (Exception e) {
								if (debug) {
									e.printStackTrace();
								}
							}
							map.put("budgetSmsTemplate", "SZF" + cardNum + "periods");
						}
					}
				}
			}
		}
	}

	/**
	 * Compiles the pattern and returns an unstarted matcher; a pattern that fails to compile or a
	 * null argument gives null, so callers check before find().
	 */
	public static Matcher matcherFind(String srcStr, String patternStr) {
		try {
			Pattern p = Pattern.compile(patternStr);
			return p.matcher(srcStr);
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * True when the pattern occurs anywhere in srcStr; false for no match or an invalid pattern.
	 */
	public static boolean matcherFinded(String srcStr, String patternStr) {
		Matcher m = matcherFind(srcStr, patternStr);
		if (m != null && m.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Splits an airport text into "city;name;suffix;" with NULL for any missing part. Airline
	 * names and round brackets are removed first, a trailing terminal or bracketed code is cut off
	 * as suffix, a listed city at the start is taken as city, and 机场 is deleted from the rest.
	 * E.g. "上海浦东机场T2" gives "上海;浦东;T2;".
	 */
	public static String parseAirPlace(String str) {
		String[] prov = { "嘉峪关", "香港", "上海", "南京", "南通", "无锡", "常州", "徐州", "盐城", "连云港", "杭州", "宁波", "温州", "舟山", "黄岩", "义乌", "济南", "青岛", "威海", "烟台", "临沂", "潍坊", "东营", "济宁", "福州", "厦门", "泉州", "龙岩", "南昌", "赣州", "九江", "景德镇", "合肥", "黄山", "安庆", "阜阳", "北京", "天津", "石家庄", "秦皇岛", "太原", "大同", "长治", "运城", "呼和浩特", "海拉尔", "赤峰", "满洲", "乌兰", "锡林", "包头", "通辽", "沈阳", "大连", "锦州", "丹东", "长春", "吉林", "延吉", "哈尔滨", "齐齐哈尔", "佳木斯", "牡丹江", "西安", "汉中", "延安", "榆林", "安康五", "兰州", "西宁", "银川", "乌鲁木齐", "阿克苏", "新疆", "广州", "深圳", "珠海", "汕头", "南宁", "桂林", "柳州", "北海", "梧州", "海口", "三亚", "武汉", "宜昌", "荆州", "襄樊", "恩施", "长沙", "张家界", "常德", "永州", "怀化", "郑州", "洛阳", "南阳", "重庆", "万州", "成都", "泸州", "九寨沟", "攀枝花", "南充", "宜宾", "绵阳", "西昌", "广元", "达州", "昆明", "丽江", "德宏", "保山", "迪庆", "文山", "昭通", "贵阳", "铜仁", "安顺", "拉萨", "昌都" };
		str = replaceMatcherAll(str, "[/s/S]*((?:(?:中国)?[^A-Za-z0-9]{2}航空)|(?:中国)?[^A-Za-z0-9]{1}航(?!空|站))"); // 替换航空公司
		str = replaceMatcherAll(str, "[/s/S]*(飞\\(|飞（|\\(|（)"); // 替换飞（
		str = replaceMatcherAll(str, "[/s/S]*(\\)|）)");
		// A trailing terminal or bracketed code (see regex) is cut off into suffix.
		List<String> list = findRegex(str, regex);
		String suffix = null;
		if (list != null && list.size() == 1) {
			suffix = list.get(0);
			if (suffix != null && suffix.trim().length() == 0) {
				suffix = null;
			} else {
				str = str.substring(0, str.length() - suffix.length());
			}
		}
		String city = null;
		// List order matters: the first city that prefixes the text wins, and each city tries its
		// 市 form before the bare name.
		for (int i = 0; i < prov.length; i++) {
			if (str.startsWith(prov[i] + "市")) {
				city = prov[i] + "市";
				str = str.replaceFirst(prov[i] + "市", "");
				break;
			} else if (str.startsWith(prov[i])) {
				city = prov[i];
				str = str.replaceFirst(prov[i], "");
				break;
			}
		}
		str = str.replaceAll("机场", "");
		if (str != null && str.trim().length() == 0)
			str = null;
		StringBuffer sb = new StringBuffer();
		sb.append((city == null ? NULL : city.trim())).append(";");
		sb.append((str == null ? NULL : str.trim())).append(";");
		sb.append((suffix == null ? NULL : suffix.trim())).append(";");

		return sb.toString();

	}

	/**
	 * Used by parseAirPlace: the optional group captures a trailing run of letters and digits with
	 * an optional 号, terminal word and square brackets, anchored at the end; when there is none,
	 * the group captures "" at the end of the text.
	 */
	public static final String regex = "[/s/S]*(\\[?[A-Za-z0-9]*[号]?(?:航站楼|楼)?\\]?)?$";
	/**
	 * Matches a leading part counter such as "1/2", "(1/2)" or "<1/2>" when it is not followed by
	 * another digit or by 入住; parseMessageWithmap strips it.
	 */
	public static final String regexSplitNum = "^((?:\\(|\\( |<)?\\d/\\d(?:\\)| \\)|>)?)(?!\\d|入住)";

    /**
     * Applies the pattern that ParseItemManager returns for id, common_id and type to message and
     * maps capture group n onto field[n-1]. A blank migu, blank message, empty field array,
     * missing pattern or no match gives null; a field array shorter than the group count throws
     * inside the loop and also gives null. hashMap, when given, receives keyprefix and every pick
     * or input destination name with an empty value. Each excludeinsidebracket entry names a field
     * and a pattern; if that field's value matches, the whole result is discarded.
     */
    public static Map<String, Object> parseMessage(String message, String[] field, String id, String common_id,
            int type, String migu, HashMap<String, String> hashMap, String keyprefix, Map<String, String> excludeinsidebracket) {
		if(debug)
		System.out.println("userName: "+ migu);
		Map<String, Object> map = null;
		String reg = null;
		if (migu == null || migu.length() <= 0) {
			return null;
		} else {
			reg = ParseItemManager.getParsePatternString(id, common_id, type);
			if (debug) {
				System.out.println("sceneId=" + id + " matchId=" + common_id + " type=" + type);
				System.out.println("patternString=" + reg);
			}
		}
		if (isNull(message) || field == null || field.length == 0) {
			return null;
		}
		if (isNull(reg)) {
			return null;
		}
		if (hashMap != null && !isNull(keyprefix)) {
			hashMap.put("keyprefix", keyprefix);
		}
		try {
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(message);
			if (m.find()) {
				map = new HashMap<String, Object>();
				for (int index = 1; index <= m.groupCount(); index++) {
					String key = field[index - 1];
					// Field markers: a leading "*" is dropped, and a trailing "#" makes repeats
					// join without the split separator.
					if (key.startsWith("*")) {
						key = key.substring(1);
					}
					boolean close = false;
					if (key.endsWith("#")) {
						key = key.substring(0, key.length() - 1);
						close = true;
					}
					// All fields ending in ad_content_arr share one key, so their captures join
					// into a single split-separated value that parseMessageWithmap later reads.
					if (key.endsWith("ad_content_arr")) {
						key = "ad_content_arr";
					}
					String value = m.group(index);
					// An empty capture becomes NULL; captured text that is literally NULL becomes
					// the nbspMarker text so the two stay distinguishable.
					if (isNull(value)) {
						value = NULL;
					} else if (NULL.equals(value)) {
						value = "'~NBSP_'";
					}
					String[] name = key.split("\\" + GROUP_SPLIT);
					String bbKey = null;
					if (name.length == 3) {
						bbKey = name[2];
					} else {
						bbKey = key;
					}
					// pick@src@dest stores the reference "@&#pick@src#&@" under dest, or the ERROR
					// text when nothing was captured. With a three-part name, dest and the
					// reference keep the "a##b##" prefix. Several references to one dest are
					// joined by split, and dest is registered in hashMap with "".
					if(bbKey.startsWith("pick@")) {
						String[] bkt = bbKey.split(PICK_INPUT_SPLIT);
						if (name.length == 3) {
							bkt[2] = name[0] + GROUP_SPLIT + name[1] + GROUP_SPLIT + bkt[2];
						}
						StringBuffer bt = new StringBuffer(PICK_SPLIT_START);
						if(value.equals(NULL))
							bt.append(ERROR);
						else{
							if (name.length == 3) {
								bt.append(name[0] + GROUP_SPLIT + name[1] + GROUP_SPLIT + "pick@" + bkt[1]);
							} else {
								bt.append("pick@" + bkt[1]);
							}
						}
						bt.append(PICK_SPLIT_END);
						String bktValue = (String) map.get(bkt[2]);
						if (bktValue != null) {
							bktValue = bktValue + split + bt.toString();
						} else {
							bktValue = bt.toString();
						}
						map.put(bkt[2], bktValue);
						if(hashMap!=null){
							hashMap.put(bkt[2], "");
						}
					} else if(bbKey.startsWith("input@")) {
						
						// input@name@dest stores "{name}", or "{#ERROR#}" for an empty capture,
						// under dest; repeats are joined with split.
						String[] bkt = key.split(PICK_INPUT_SPLIT);
						StringBuffer bt = new StringBuffer("{");
						if(value.equals(NULL))
							bt.append(ERROR);
						else{
							bt.append(bkt[1]);
						}
						bt.append("}");
					
						if (name.length == 3) {
							bkt[2] = name[0] + GROUP_SPLIT + name[1] + GROUP_SPLIT + bkt[2];
						}
						String bktValue = (String) map.get(bkt[2]);
						if (bktValue != null) {
							bktValue = bktValue + split + bt.toString();
						} else {
							bktValue = bt.toString();
						}
						map.put(bkt[2], bktValue);
						if(hashMap!=null){
							hashMap.put(bkt[2], "");
						}
					}
					else{
					// Plain fields: a repeat is joined with split, or directly when the name ended
					// in "#"; e.g. captures 5 and 6 give "5__ARR__6", or "56" for a "#" field.
					String bt = (String) map.get(key);
					if (bt != null) {
						map.put(key, bt + (close ? "" : split) + value);
					} else {
						map.put(key, value);
					}
					}
				}
				if (excludeinsidebracket == null || excludeinsidebracket.isEmpty()) {
					return map;
				}
				for (Map.Entry<String, String> key : excludeinsidebracket.entrySet()) {
					String value = (String) map.get(key.getKey());
					if (value != null) {
						String include = getIncludePatternStr(key.getValue());
						if(!isNull(include)&&!isNull(getMatchString(value, include))){
							map.clear();
							return null;
						}
					}
				}
				return map;
			}
		} catch (Exception e) {
			if(debug){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Runs the category parser for a sender: it returns null unless the ALL switch is on, strips a
	 * leading part counter, asks ParseHelper.getPhoneType through the dex class loader for the
	 * sender's type, and picks a ParseUtil class by that type and by the DAILY, FINANCE or TELE
	 * switch. That class's parseFuncMessage gets the sender, the body, a fresh shared HashMap and
	 * whether a counter was removed; if its result has ad_content_arr, ParseUtilBase.parseBaseMap
	 * refines it with that content. Any Throwable outside that last step gives null.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseMessageWithmap(String srcNumber, String message, Map<String, String> clientJar) {
		try {
			if (ParseUtilCommon.isTypeOn(clientJar, "ALL")) {
				if (debug) {
					System.out.println("parseMessageWithmap---------------------------------");
				}
				Map<String, Object> hashMap = new HashMap<String, Object>();
				String haveRegexNum = getMatchString(message, regexSplitNum);
				boolean bodySplit = false;
				if (!isNull(haveRegexNum)) {
					// replaceFirst reads its first argument as a regex, hence the bracket
					// escaping; e.g. "(1/2)Your bill" becomes "Your bill" with bodySplit true.
					message = message.replaceFirst(dealSpecialCharacters(haveRegexNum), "");
					bodySplit = true;
				}
				ClassLoader dexLoader = null;
				Method mPhoneType = null;
				Method mBaseParse = null;

				// The helper class is loaded only on the first call; both Class fields then stay
				// set for the process.
				if (parseHelperClass == null) {
					dexLoader = DexUtil.getDexClassLoader();
					if (debug) {
						System.out.println("parseMessageWithmap classLoader=" + dexLoader);
					}
					parseHelperClass = dexLoader.loadClass("cn.com.xy.sms.sdk.Iservice.ParseHelper");
					if (parseUtilCommonClass == null) {
						parseUtilCommonClass = dexLoader.loadClass("cn.com.xy.sms.sdk.Iservice.ParseUtilCommon");
					}
				}
				if (debug) {
					System.out.println("parseHelper=" + parseHelperClass);
				}

				// 调用getPhoneType 获取号码类型
				mPhoneType = parseHelperClass.getMethod("getPhoneType", new Class[] { String.class });
				// invoke ignores the receiver for a static method, so passing the class object
				// works; a null type map ends the parse.
				Map<String, Object> phoneMap = (Map<String, Object>) mPhoneType.invoke(parseHelperClass, srcNumber);

				if (phoneMap == null) {
					return null;
				}
				String num_type = (String) phoneMap.get("type");
				Integer iscore = (Integer) phoneMap.get("iscore");
				if (debug) {
					System.out.println("parseHelper=" + parseHelperClass + " type=" + num_type + " iscore=" + iscore);
				}

				Class cls = null;
				// Unknown or blank types, or a category whose switch is off, leave cls null and
				// the method returns null.
				if ("日常".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "DAILY")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilLife");
					}
				} else if ("差旅".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "DAILY")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilTravel");
					}
				} else if ("休闲".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "DAILY")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilCasual");
					}
				} else if ("电商互联网".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "DAILY")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilEC");
					}
				} else if ("金融L".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "FINANCE")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilFinanceL");
					}
				} else if ("金融M".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "FINANCE")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilFinanceM");
					}
				} else if ("金融S".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "FINANCE")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilFinanceS");
					}
				} else if ("联通".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "TELE")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilUnicom");
					}
				} else if ("移动".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "TELE")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilMove");
					}
				} else if ("电信".equals(num_type)) {
					if (ParseUtilCommon.isTypeOn(clientJar, "TELE")) {
						cls = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilTelecom");
					}
				}
				Map<String, Object> baseMap = null;
				if (cls != null) {
					if (debug) {
						System.out.println("cls: " + cls.getName());
					}
					Method method = cls.getMethod("parseFuncMessage", new Class[] { String.class, String.class, HashMap.class, boolean.class, Map.class });
					baseMap = (Map<String, Object>) method.invoke(cls, srcNumber, message, hashMap, bodySplit, clientJar);
				}

				try {
					if (baseMap == null) {
						return null;
					} else {
						String content = (String) baseMap.get("ad_content_arr");
						if (!isNull(content)) {
							Class cls_common = DexUtil.getClassBymap(clientJar, "cn.com.xy.sms.sdk.Iservice.ParseUtilBase");
							if (cls_common == null) {
								return baseMap;
							}
							// Separator markers become newlines so parseBaseMap sees the ad parts
							// as lines.
							content = content.replaceAll(split, "\n");
							mBaseParse = cls_common.getMethod("parseBaseMap", new Class[] { Map.class, String.class, HashMap.class });
							if (mBaseParse != null) {
								baseMap = (Map<String, Object>) mBaseParse.invoke(cls_common, baseMap, content, hashMap);
							}
						}
					}
				} catch (Throwable e) {
					if (debug) {
						System.err.println("parseBaseMap Exception=" + e.getLocalizedMessage());
					}
				}
				return baseMap;
			}
		} catch (Throwable e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Records in lastIndexes[group] which group matched just before, -2 when none has yet, and
	 * returns the value it replaced.
	 */
	private static int exchangeIndex(int group, int lastGroup, int[] lastIndexes) {
		int marker = lastGroup == -1 ? -2 : lastGroup;
		int previous = lastIndexes[group];
		lastIndexes[group] = marker;
		return previous;
	}

	// Appends ",null" to parts[part] until its last train block has as many entries as the carriages block.
	private static void padSeatCounts(String[] parts, int part) {
		// A null carriage list is treated as the text "null" so the counting below can run.
		if (parts[1] == null) {
			parts[1] = String.valueOf(parts[1]);
		}
		// Commas are counted only after the last "|", i.e. in the current train's block; e.g.
		// parts[1] "1,2|5,6,7" has two, so parts[3] "a|b" becomes "a|b,null,null".
		int index = parts[1].lastIndexOf("|");
		String carriages = parts[1];
		int carriageCommas = 0;
		while ((index = carriages.indexOf(",", index + 1)) >= 0) {
			carriageCommas++;
		}
		String current = String.valueOf(parts[part]);
		int currentIndex = current.lastIndexOf("|");
		int partCommas = 0;
		while ((currentIndex = current.indexOf(",", currentIndex + 1)) >= 0) {
			partCommas++;
		}
		if (carriageCommas > partCommas) {
			for (int i = 0; i < carriageCommas - partCommas; i++) {
				parts[part] = parts[part] + ",null";
			}
		}
	}

	/**
	 * Keeps the five part strings aligned. With lastIndexes null (the final pass) an empty part
	 * becomes "null", a part ending in "|" gets "null", and parts 2 to 4 are padded to the
	 * carriage count. For a new train number (group 0) lastIndexes is reset, parts 2 to 4 are
	 * padded and closed with "|", and parts[1] gets "|" after the loop; parts[0] is joined with
	 * "," by the caller, which is why train numbers are split on "," but the other parts on "|".
	 * For a new carriage (group 1) parts 2 to 4 are padded so each carriage keeps a slot.
	 */
	private static void normalizeSeatParts(String[] parts, int[] lastIndexes, int group) {
		for (int part = 0; part < 5; part++) {
			if (lastIndexes == null) {
				if (parts[part] == null) {
					parts[part] = "null";
				} else if (parts[part].endsWith("|")) {
					parts[part] = parts[part] + "null";
				} else if (part > 1) {
					padSeatCounts(parts, part);
				}
			} else if (group == 0) {
				lastIndexes[part] = -2;
				if (part > 1) {
					padSeatCounts(parts, part);
					parts[part] = parts[part] + "|";
				}
			} else if (group == 1 && part > 1) {
				padSeatCounts(parts, part);
			}
		}
		if (group == 0) {
			parts[1] = parts[1] + "|";
		}
	}

	/**
	 * parts[0..4] collect train numbers, carriages, seat classes, seat numbers and ticket counts;
	 * "|" separates trains and "," separates carriages.
	 */
	public static void parseTrainSeatRegex(Map<String, Object> map, String message, String key) {
		// Split markers, with any NULL elements, are removed and brackets and some Chinese
		// punctuation deleted, so captures from separate fields run together as one text.
		String text = replaceMatcherAll(message.replaceAll(split + NULL, "").replaceAll(split, ""),
				"([\\[\\]【】，。（）()])");
		List<String> trainList = new ArrayList<String>();
		Map<String, Map<String, StringBuffer>> trainSeats = new LinkedHashMap<String, Map<String, StringBuffer>>();
		// Five alternatives, one per part index: the group that is non-null on a match tells which
		// part the value feeds.
		Matcher cm = matcherFind(text,
				"([GgCcDdZzTtKkLlYyXx]?\\d+(?:[/\\-][a-zA-Z0-9]+)?\u6b21)|([a-fA-F]?\\d+[a-fA-F]?(?:\u8f66\u53a2?)|(?:(?<=[\u94fa\u5367\u6b21\u5ea7].{0,5}))\\d{1,2}(?![a-zA-Z]?\u53f7|\\d+|[\u6b21\u5f20]))|((?:[\u4e00\u4e8c\u7279]\u7b49(?:\u8f6f?\u5ea7)|(?:\u5546\u52a1|[\u65e0\u786c\u8f6f])[\u5ea7|\u5367]|[\u4e0a\u4e2d\u4e0b\u786c\u8f6f][\u5367\u94fa]|(?:(?<=[\u94fa|\u5367|\u6b21|\u8f66].{0,5}))[\u4e0a\u4e2d\u4e0b]){1,2})|((?:[\uff08(]?[a-fA-F]?\\d+[a-fA-F]?[)\uff09\uff08(]?(?:\u53f7)[)\uff09]?))|(\\d+\u5f20)");
		String[] parts = new String[5];
		int[] lastIndexes = { -2, -2, -2, -2, -2 };
		int lastGroup = -1;
		int count = 0;
		// Per match: the first value of a part starts it, a value after "|" continues the new
		// train's block, and a new train number or carriage not yet present normalises the other
		// parts and is added after ","; a repeated train number or carriage is ignored. A seat
		// class, seat number or count that follows a value of the same group is joined with "、" (a
		// seat class only when it neither contains the whole part so far nor appears in the
		// current block); otherwise it is added after ",".
		while (cm.find()) {
			int index = 0;
			while (index < 5) {
				int nameIndex = index + 1;
				try {
					String value = cm.group(nameIndex);
					if (value != null) {
						count++;
						exchangeIndex(index, lastGroup, lastIndexes);
						if (parts[index] == null) {
							parts[index] = value;
						} else if (parts[index].endsWith("|")) {
							parts[index] = parts[index] + value;
						} else if (!parts[index].contains(value) && index < 2) {
							normalizeSeatParts(parts, lastIndexes, index);
							parts[index] = parts[index] + "," + value;
						} else if (index > 1) {
							if (lastGroup == index) {
								if (index != 2 || parts[index] == null || !value.contains(parts[index])
										&& !parts[index].substring(parts[index].lastIndexOf("|") + 1).contains(value)) {
									parts[index] = parts[index] + "、" + value;
								}
							} else {
								parts[index] = parts[index] + "," + value;
							}
						}
						lastGroup = index;
						break;
					}
					index++;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		// The final pass fills empty parts and pads, so every split below finds at least one
		// element.
		normalizeSeatParts(parts, null, -1);
		if (count > 0) {
			// Train t uses block t of each "|"-separated part.
			String[] trainNums = (parts[0] == null ? "" : parts[0]).split(",");
			for (int t = 0; t < trainNums.length; t++) {
				String trainNum = trainNums[t];
				trainList.add(trainNum);
				Map<String, StringBuffer> carriageSeats = new LinkedHashMap<String, StringBuffer>();
				trainSeats.put(trainNum, carriageSeats);
				String[] carriageGroups = (parts[1] == null ? "" : parts[1]).split("\\|");
				String[] seatTypeGroups = (parts[2] == null ? "" : parts[2]).split("\\|");
				String[] seatNoGroups = (parts[3] == null ? "" : parts[3]).split("\\|");
				String[] countGroups = (parts[4] == null ? "" : parts[4]).split("\\|");
				String[] carriages = carriageGroups[t].split(",");
				int length = carriages.length;
				String[] seatNos = seatNoGroups[t].split(",");
				// A list shorter than the carriage list is filled with its first element, e.g. one
				// seat class for three carriages is used for all three.
				if (seatNos.length < length) {
					String first = seatNos[0];
					seatNos = new String[length];
					Arrays.fill(seatNos, first);
				}
				String[] seatTypes = seatTypeGroups[t].split(",");
				if (seatTypes.length < length) {
					String first = seatTypes[0];
					seatTypes = new String[length];
					Arrays.fill(seatTypes, first);
				}
				String[] counts = countGroups[t].split(",");
				if (counts.length < length) {
					String first = counts[0];
					counts = new String[length];
					Arrays.fill(counts, first);
				}
				String lastSeatType = "";
				for (int c = 0; c < length; c++) {
					String carriage = carriages[c];
					// Carriage keys get 车厢 appended unless they already contain 车 or 厢; a "null"
					// carriage becomes the key "".
					if (!"null".equals(carriage) && carriage != null) {
						if (!carriage.contains("车") && !carriage.contains("厢")) {
							carriage = carriage + "车厢";
						}
					} else {
						carriage = "";
					}
					StringBuffer sb = carriageSeats.get(carriage);
					if (sb == null) {
						sb = new StringBuffer();
						carriageSeats.put(carriage, sb);
					}
					// When the seat lists are as long as the carriage list, carriage c takes only
					// entry c; when longer, carriage c takes entries c to the end joined by "、",
					// e.g. one carriage with three seat numbers gets all three.
					int max = Math.max(seatNos.length, seatTypes.length);
					if (max == length) {
						max = c + 1;
					}
					int k = c;
					String joined = "-";
					while (k < max) {
						if (k != c) {
							sb.append("、");
						}
						String seatNo;
						if (k >= seatNos.length) {
							seatNo = "";
						} else if (seatNos[k] != null && !"null".equals(seatNos[k])) {
							seatNo = seatNos[k];
						} else {
							seatNo = "";
						}
						boolean seatNoAppended = false;
						// joined holds the text built so far for this carriage; a value equal to
						// its tail is not repeated, and the "、" added for it is removed.
						if (joined.endsWith(seatNo) && seatNo.length() != 0) {
							if (k != c) {
								sb.deleteCharAt(sb.lastIndexOf("、"));
							}
						} else {
							sb.append(seatNo);
							seatNoAppended = true;
						}
						String withSeatNo = joined + seatNo;
						String seatType;
						if (k >= seatTypes.length) {
							seatType = "";
						} else if (seatTypes[k] != null && !"null".equals(seatTypes[k])) {
							seatType = seatTypes[k];
						} else {
							seatType = "";
						}
						if (withSeatNo.endsWith(seatType) && seatType.length() != 0) {
							if (k != c) {
								sb.deleteCharAt(sb.lastIndexOf("、"));
							}
						} else {
							// An empty seat class inherits the previous one.
							if (seatType.length() == 0 && lastSeatType.length() > 0) {
								seatType = lastSeatType;
							}
							if (k != c) {
								// A berth position next to a berth class is written without "、",
								// e.g. 硬卧 then 下 gives 硬卧下.
								if (seatType.matches("^[上中下][铺]?$")
										&& withSeatNo.matches("^.*[硬软][卧铺]$")
										|| seatType.matches("^.*[硬软][卧铺]$")
										&& withSeatNo.matches("^[上中下][铺]?$")) {
									sb.deleteCharAt(sb.lastIndexOf("、"));
								} else if (!seatNoAppended && seatType.length() > 0 && lastSeatType.length() > 0
										&& (lastSeatType.contains(seatType) || seatType.contains(lastSeatType))) {
									sb.deleteCharAt(sb.lastIndexOf("、"));
									if (seatType.length() > lastSeatType.length()) {
										seatType = seatType.replace(lastSeatType, "");
									} else {
										seatType = "";
									}
								}
							}
							sb.append(seatType);
						}
						joined = withSeatNo + seatType;
						if (seatType.length() <= 0) {
							seatType = lastSeatType;
						}
						// The ticket count follows a comma when there is no seat number, or for a
						// single carriage with no extra seats.
						if (("".equals(seatNo) || length == 1 && max <= length) && k < counts.length && counts[k] != null
								&& !"null".equals(counts[k]) && !"".equals(counts[k])) {
							sb.append(",").append(counts[k]);
						}
						k++;
						lastSeatType = seatType;
					}
				}
			}
			// The result is train number to (carriage to seat text) under key, with the train list
			// under key + "_LIST"; otherwise key is removed.
			if (!trainSeats.isEmpty()) {
				map.put(key, trainSeats);
				map.put(key + "_LIST", trainList);
				return;
			}
			map.remove(key);
			return;
		}
		map.remove(key);
	}

	/**
	 * Copies every client entry into the result, overwriting parsed fields with the same key; null
	 * on either side does nothing.
	 */
	public static void putExtendToMap(Map<String, Object> resultMap, Map<String, String> extendClone) {
		if (resultMap != null && extendClone != null) {
			try {
				resultMap.putAll(extendClone);
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes every match of regex from str; no match, an invalid pattern or null input returns
	 * str unchanged.
	 */
	public static String replaceMatcherAll(String str, String regex) {
		try {
			Matcher m = matcherFind(str, regex);
			if (m != null && m.find()) {
				str = m.replaceAll("");
			}
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * True for an 11-character string starting 13, 14, 15 or 18; only the length and prefix are
	 * checked, not that the rest are digits.
	 */
	public static boolean sj(String number) {
		if (number != null && number.length() == 11) {
			if (number.startsWith("13") || number.startsWith("14") || number.startsWith("15")
					|| number.startsWith("18")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
