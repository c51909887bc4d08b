package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ParseUtilFinanceS {

	/**
	 * Holds the codes that matchesCode looks up; it must be assigned before matchesCode runs, or
	 * the lookup throws NullPointerException.
	 */
	private static HashSet<Integer> codes;
	/**
	 * Defaults to false, so every parse method returns null until this is set.
	 */
	private static boolean enabled;
	private static boolean initialized = false;
	// Cleared whenever the code set is queried
	private static String lastMatch;

	/**
	 * Returns whether the code set holds the given code, clearing the last match first.
	 */
	private static boolean matchesCode(int code) {
		// The last match is dropped before each lookup, so it never outlives the next query.
		if(lastMatch != null){
			String dummy = lastMatch;
			lastMatch = null;
		}
		return codes.contains(code);
	}

	private static void noOp() {}

	/** Check if phone number is an 11-digit mobile number (13x/14x/15x/18x) */
	private static boolean isMobileNumber(String hm) {
		// The argument must be non-null. For example, "13812345678" passes, while "17012345678"
		// and the ten-digit "1381234567" do not.
		return hm.length() == 11
			&& (hm.startsWith("13") || hm.startsWith("14")
				|| hm.startsWith("15") || hm.startsWith("18"));
	}

	private static boolean matchesLengthRule(String hm, String excludePrefix, int exactLength, int maxLength, String relation) {
		// replaceFirst treats excludePrefix as a regular expression and removes only its first
		// match, wherever it occurs. For example, "\\+86" turns "+8613812345678" into
		// "13812345678", which is 11 long.
		String stripped = hm.replaceFirst(excludePrefix, "");
		// The "sj" relation also requires the stripped number to be a mobile number, before any
		// length test.
		if ("sj".equals(relation)) {
			if (!isMobileNumber(stripped)) {
				return false;
			}
		}
		// A positive exactLength wins and maxLength is ignored. Zero or negative turns off that
		// test, and if both are off, any length passes.
		if (exactLength > 0) {
			return stripped.length() == exactLength;
		}
		if (maxLength > 0) {
			return stripped.length() <= maxLength;
		}
		return true;
	}

	private static boolean checkMsg(String sms, String columns, String split){
		return ParseUtilCommon.isValidMsg(sms, columns, split);
	}

	private static boolean checkMsgFull(String sms, String columns, String split, String splitRule){
		return ParseUtilCommon.isValidMsg(sms, columns, split, splitRule);
	}

	private static boolean isValidResult(Map<String, Object> result){
		return ParseUtilCommon.isValid(result);
	}

	/** True when smoke testing is on and the id starts with the configured first match. */
	private static boolean isTestMatch(Map<String, String> testMap, String subId) {
		// Both arguments must be non-null. equalsIgnoreCase accepts "TRUE" as well, and a missing
		// flag counts as off.
		if(!"true".equalsIgnoreCase(testMap.get("FOR_XY_SMORKING_TEST"))) {
			return false;
		}
		String firstId = testMap.get("FOR_XY_SMORKING_TEST_FIRST_MATCH");
		// A prefix match skips the parser for that module id, so smoke testing can route a message
		// past it.
		return (firstId != null && subId.startsWith(firstId));
	}

	/** Credit card bill for codes 0 and 1. */
	private static Map<String, Object> parseCardBillCodes0And1(Map<String, String> paramMap, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		// The guards run in this order, so a disabled parser returns null whatever the code or
		// goon value. goon set to true also ends the parse.
		if(!enabled || !eq(code, 0, 1) || goon) return null;

		Map<String, String[]> keyWordMap = new HashMap<String, String[]>();
		// The stored value is the text "true" or "false" from string concatenation, so the check
		// below compares text, not a boolean.
		keyWordMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(body, "溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,到期还款日", "", "") });
		keyWordMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(body, "应还款,归还,本期账单,前还款,月账单,本期到期", "", ""), "deft" });
		if(keyWordMap.get("deft") != null && "false".equals(keyWordMap.get("deft")[0])) return null;
		// This test check runs only after the message has already passed the required keyword
		// check.
		if (isTestMatch(paramMap, "01003166")) return null;
		Map<String, Object> re0 = null;
		String[] objSms0 = { "bank_cardbill_bankname","海峡银行" };
		if (ParseUtilCommon.isValidMatch(keyWordMap, "k1")){
			{
				// This is the only caller that passes "*" as noCheckSplitContent; the others pass
				// "".
				re0 = parseAndBuildBill(body, new String[] { "bank_cardbill_owner","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate" },"01003166", "15301145", "duoqu", extendMap,"bank_cardbill_", null, paramMap, "*","海峡银行信用卡账单", null, null, objSms0);
				if (re0 != null) return re0;
			}
		}
		return null;
	}

	/** Credit card bill for codes 284 to 286. */
	private static Map<String, Object> parseCardBillCodes284To286(Map<String, String> paramMap, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		if(!enabled || !eq(code, 284, 285, 286) || goon) return null;
		Map<String, String[]> keyWordMap = new HashMap<String, String[]>();
		keyWordMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(body, "账单应还款金额", "", "") });
		keyWordMap.put("k_daoqi", new String[] { "" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""), "deft" });
		if(keyWordMap.get("deft") != null && "false".equals(keyWordMap.get("deft")[0])) return null;
		if (isTestMatch(paramMap, "01003059")) return null;
		Map<String, Object> re40 = null;
		String[] objSms40 = { "bank_cardbill_bankname","乌鲁木齐市商业银行" };
		if (ParseUtilCommon.isValidMatch(keyWordMap, "k_daoqi")){
			{
				re40 = parseAndBuildBill(body, new String[] { "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate" },"01003059", "10151208", "duoqu", extendMap,"bank_cardbill_", null, paramMap, "","乌鲁木齐市商业银行信用卡账单", null, null, objSms40);
				if (re40 != null) return re40;
			}
		}
		return null;
	}

	/**
	 * Loan bill for code 224.
	 */
	private static Map<String, Object> parseLoanBillCodes224(Map<String, String> xy_handle, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		if (!enabled)
			return null;
		if (!eq(code, 224)) {
			return null;
		}
		if (goon) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		// The "deft" entry is put just above, so the decision rests on the parsed flag alone.
		// Boolean.parseBoolean returns true only for "true", ignoring case.
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "本期应还款", "", "")+"" });
		keyMap.put("D1", new String[] { ParseUtilCommon.isValidMsg(body, "及时缴存", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(xy_handle, "01011159")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "秦皇岛银行" };
		if (ParseUtilCommon.isValidMatch(keyMap, "D1")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_cardnum", "bank_loanbill_contractnum",
					"bank_loanbill_money", "bank_loanbill_unit",
					"bank_loanbill_date", "bank_loanbill_time" },
					"01011159", "12121030", "duoqu", extendMap, "bank_loanbill_",
					null, xy_handle, "", "秦皇岛银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for code 225.
	 */
	private static Map<String, Object> parseLoanBillCode225(Map<String, String> xy_handle, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		if (!enabled)
			return null;
		if (!eq(code, 225)) {
			return null;
		}
		if (goon) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "协议扣款账号", "", "")+"" });
		keyMap.put("D1", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本息", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(xy_handle, "01011165")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "昆山农村商业银行" };
		// The two attempts differ only in scenario id. They are tried in order and the first
		// non-null result wins, so reordering them changes which scenario matches.
		if (ParseUtilCommon.isValidMatch(keyMap, "D1")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney",
					"bank_loanbill_date" }, "01011165", "12121718", "duoqu",
					extendMap, "bank_loanbill_", null, xy_handle, "", "昆山农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "D1")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney",
					"bank_loanbill_date" }, "01011165", "12121719", "duoqu",
					extendMap, "bank_loanbill_", null, xy_handle, "", "昆山农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for codes 226 to 230.
	 */
	private static Map<String, Object> parseLoanBillCodes226To230(Map<String, String> xy_handle, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		if (!enabled)
			return null;
		if (!eq(code, 226, 227, 228, 229, 230)) {
			return null;
		}
		if (goon) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本期还款额", "", "")+"" });
		keyMap.put("k_huankuan", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本期还款额,贷款本期应还款额", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(xy_handle, "01011172")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "广东南粤银行" };
		if (ParseUtilCommon.isValidMatch(keyMap, "k_huankuan")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_owner", "bank_loanbill_money",
					"bank_loanbill_unit", "bank_loanbill_date" }, "01011172",
					"14031415", "duoqu", extendMap, "bank_loanbill_", null,
					xy_handle, "", "广东南粤银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for codes 231 to 233.
	 */
	private static Map<String, Object> parseLoanBillCodes231To233(Map<String, String> xy_handle, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		if (!enabled)
			return null;
		if (!eq(code, 231, 232, 233)) {
			return null;
		}
		if (goon) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款", "", "")+"" });
		keyMap.put("unit", new String[] { ParseUtilCommon.isValidMsg(body, "借据号,欠本息", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(xy_handle, "01011173")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "贵阳银行" };
		// The three scenarios are tried in this order under the same condition, and the first
		// non-null result is returned.
		if (ParseUtilCommon.isValidMatch(keyMap, "unit")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_moneytype",
					"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
					"bank_loanbill_interestdate", "bank_loanbill_money",
					"bank_loanbill_interest", "bank_loanbill_ad_content_arr" },
					"01011173", "01141532", "duoqu", extendMap,
					"bank_loanbill_", null, xy_handle, "", "贵阳银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "unit")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_moneytype", "bank_loanbill_curtotalmoney",
					"bank_loanbill_unit", "bank_loanbill_interest" },
					"01011173", "01141538", "duoqu", extendMap,
					"bank_loanbill_", null, xy_handle, "", "贵阳银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "unit")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_moneytype",
					"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
					"bank_loanbill_interestdate" }, "01011173", "01141542",
					"duoqu", extendMap, "bank_loanbill_", null, xy_handle, "",
					"贵阳银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for code 234.
	 */
	private static Map<String, Object> parseLoanBillCode234(Map<String, String> xy_handle, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		if (!enabled)
			return null;
		if (!eq(code, 234)) {
			return null;
		}
		if (goon) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款", "", "")+"" });
		keyMap.put("interest", new String[] { ParseUtilCommon.isValidMsg(body, "本季利息,利息", "", "")+"","deft" });
		keyMap.put("principal", new String[] { ParseUtilCommon.isValidMsg(body, "应还本金", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(xy_handle, "01011184")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "黄河农村商业银行" };
		// Scenarios that need both principal and interest come first; the interest-only ones
		// follow as later attempts.
		if (ParseUtilCommon.isValidMatch(keyMap, "principal,interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_principal",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_money", "bank_loanbill_date",
					"bank_loanbill_ad_content_arr" }, "01011184", "13291050",
					"duoqu", extendMap, "bank_loanbill_", null, xy_handle, "",
					"黄河农村商业银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "principal,interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_principal",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_money", "bank_loanbill_date",
					"bank_loanbill_ad_content_arr" }, "01011184", "13291053",
					"duoqu", extendMap, "bank_loanbill_", null, xy_handle, "",
					"黄河农村商业银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_money",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_date", "bank_loanbill_ad_content_arr" },
					"01011184", "13291010", "duoqu", extendMap,
					"bank_loanbill_", null, xy_handle, "", "黄河农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_money",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_date", "bank_loanbill_ad_content_arr" },
					"01011184", "13291012", "duoqu", extendMap,
					"bank_loanbill_", null, xy_handle, "", "黄河农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for codes 235 to 237.
	 */
	private static Map<String, Object> parseLoanBillCodes235To237(Map<String, String> xy_handle, String body,
			HashMap<String, String> extendMap, int code, boolean goon) {
		if (!enabled)
			return null;
		if (!eq(code, 235, 236, 237)) {
			return null;
		}
		if (goon) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款余额", "", "")+"" });
		// The condition text "截止" is checked on top of the "deft" keyword. Both scenarios below
		// share it and differ only in scenario id.
		keyMap.put("End", new String[] { ParseUtilCommon.isValidMsg(body, "截止", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(xy_handle, "01011185")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "中国农业发展银行" };
		if (ParseUtilCommon.isValidMatch(keyMap, "End")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_date1", "bank_loanbill_time1",
					"bank_loanbill_balance", "bank_loanbill_unit" }, "01011185",
					"13291520", "duoqu", extendMap, "bank_loanbill_", null,
					xy_handle, "", "中国农业发展银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "End")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_date1", "bank_loanbill_time1",
					"bank_loanbill_balance", "bank_loanbill_unit" }, "01011185",
					"13291515", "duoqu", extendMap, "bank_loanbill_", null,
					xy_handle, "", "中国农业发展银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}



	/** Helper: parse + validate unique + build in one call */
	private static Map<String, Object> parseAndBuildBill(
			String body, String[] dynamicKeyWords, String moduleId,
			String scenarioId, String disposeFlag, HashMap<String, String> extendMap,
			String returnTitle, Map<String, String> paramMap, Map<String, String> extraParams,
			String noCheckSplitContent,
			String tableName, String[][] reservedRows,
			String[][] otherObjIdList,
			String[] fixedParsePairs) {
				// The parse uses dynamicKeyWords as the field list. The result is built only if a
				// parse came back and checkKeysUnique accepts it.
				Map<String, Object> result = ParseUtilCommon.parseMessage(body, dynamicKeyWords,
						moduleId, scenarioId, 1, disposeFlag, extendMap,
						returnTitle, null);
		// A null parse and a failed uniqueness check both give null, so callers go on to their
		// next scenario.
		if (result != null && ParseUtilCommon.checkKeysUnique(dynamicKeyWords, result, true)) {
			// Callers pass null as paramMap and their handle map as extraParams, so the handle map
			// reaches makeMap through extraParams.
			return ParseUtilCommon.makeMap(extraParams, result, moduleId, tableName,
				scenarioId, returnTitle, noCheckSplitContent, null, null, fixedParsePairs);
		}
		return null;
	}

}
