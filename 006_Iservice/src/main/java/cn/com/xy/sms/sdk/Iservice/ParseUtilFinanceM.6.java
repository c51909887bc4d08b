package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the card-bill SMS parser. Parsing stays off until the static enabled flag is set to true.
 */
public class ParseUtilFinanceM {

	private static boolean initialized = false;
	/**
	 * A static boolean starts as false, so parseBankCardBill2 returns null for every message until
	 * something sets this to true.
	 */
	private static boolean enabled;

	/**
	 * Tries a fixed sequence of field templates against smsContent and returns the first map that
	 * matchAndBuild builds. It returns null when parsing is disabled, when the tempType/isBank
	 * gate fails, when the main keyword check reads "false", when the record map matches the test
	 * prefix, or when no template builds a map. The order of the attempts below decides which
	 * template claims a message that several could match, so moving a block changes results.
	 */
	private static Map<String, Object> parseBankCardBill2(Map<String, String> recordMapList,
			String smsContent, HashMap<String, String> param,
			int tempType, boolean isBank) {

		// Starts as null so that every early exit below returns null.
		Map<String, Object> resultMap = null;
		if (enabled == false) {
			return resultMap;
		}

		// Because of the ||, a true isBank returns null whatever tempType is.
		if (eq(tempType, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
				40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55,
				56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71,
				72, 73, 74, 75, 76, 77) == false || isBank) {
			return resultMap;
		}

		// Keyword groups: each entry holds the match result and, for sub-groups, the parent key
		Map matchMap1D = new HashMap<String, String[]>();

		// rule1's keywords are joined by '#', the same string passed as the last argument. Rules 2
		// to 6 join with commas and pass an empty string there, so a new rule should keep its
		// separator and that argument in step.
		String rule1 = "卡本期账单金额为#信用卡总欠款:#前还款#卡片本期账单为#，最后还款日#关联账户余额不足仍需#份账单金额#账单应还#最低还款额未还#未出账单欠款#本期账单金额#还款到期";
		// The result is stored as a string through + "", so the gate below compares against the
		// text "false", not a boolean.
		matchMap1D.put("deft", new String[] {
				ParseUtilCommon.isValidMsg(smsContent, rule1, "", "#")
						+ "" });

		String rule2 = "此欠款不包括,在关联卡中存足金额,自动转账扣款,目前可申请本期账单中,如已还款,最低还款额未还,未出账单欠款";
		// The second array element is the parent key "deft". Every sub-group below hangs off the
		// main keyword group.
		matchMap1D.put("k_qita", new String[] {
				ParseUtilCommon.isValidMsg(smsContent, rule2, "", "") + "",
				"deft" });

		String rule3 = "月份账单应还,月份账单金额,本期仍需还款金额,本期仍需还款金额";
		matchMap1D.put("k_yinghuan", new String[] {
				ParseUtilCommon.isValidMsg(smsContent, rule3, "", "") + "",
				"deft" });

		String rule4 = "当前可用额度为";
		matchMap1D.put("k_keyong", new String[] {
				ParseUtilCommon.isValidMsg(smsContent, rule4, "", "") + "",
				"deft" });

		String rule5 = "最低还款额未还部分为";
		matchMap1D.put("k_zuidi", new String[] {
				ParseUtilCommon.isValidMsg(smsContent, rule5, "", "") + "",
				"deft" });

		String rule6 = "到期还款日为";
		matchMap1D.put("k_riqi", new String[] {
				ParseUtilCommon.isValidMsg(smsContent, rule6, "", "") + "",
				"deft" });

		// This check runs before any template. If the main keyword result reads "false", no
		// sub-group or fallback template is tried, even if a sub-group's keywords occur in the
		// text.
		String deft[] = (String[]) matchMap1D.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return resultMap;
		}

		// The prefix checked here is the same code passed to every matchAndBuild call below. A
		// match returns null before any template is attempted.
		if (matchesTestPrefix(recordMapList, "01003011")) {
			return null;
		}

		// This is a key/value pair. The same array goes to every build call, so changing it
		// affects every template.
		String[] bankInfo = new String[] { "bank_cardbill_bankname", "中信银行" };

		// From here on, each block runs only if its keyword sub-group matched. It returns at once
		// when matchAndBuild yields a non-null map, and otherwise falls through to the next block.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_keyong")) {
			// Entries prefixed with '*' in these lists carry the same marker string that is passed
			// as the tenth argument to matchAndBuild.
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_repay1",
					"bank_cardbill_creditmoney" };
			// Every call shares the code, source tag, field prefix, marker, title and bankInfo.
			// Only the template list and the eight-digit id change between attempts.
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07081850", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_overdraft",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_foreigncurrencyoverdraft",
					"bank_cardbill_unit2" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07101026", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07091123", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"*bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07091156", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// This is a second k_qita attempt with a shorter field list. It is reached only when the
		// k_keyong, k_qita, k_riqi and k_yinghuan blocks above all returned null.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07091221", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// Several consecutive k_yinghuan blocks follow. Each differs only in its template list and
		// id, and the first that builds a map ends the method.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_repay1" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07091214", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum", "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curlowmoney2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07091229", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_remainmoney1" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07141412", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}
		// The k_zuidi group depends on rule5's single keyword. Messages without it skip this block
		// and the later k_zuidi block.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_zuidi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_repay1",
					"bank_cardbill_remainlowmoney1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07091348", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07101020", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07091209", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_curdate",
					"bank_cardbill_moneytype1",
					"bank_cardbill_repay1",
					"bank_cardbill_unit1",
					"*bank_cardbill_moneytype2",
					"*bank_cardbill_repay2",
					"*bank_cardbill_unit2",
					"bank_cardbill_remainmoney1",
					"*bank_cardbill_remainmoney2" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07101064", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// This k_keyong attempt lists more fields than the one at the top. It runs only after
		// every block in between has returned null.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_keyong")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_repay1",
					"bank_cardbill_warning",
					"bank_cardbill_creditmoney", "bank_cardbill_moneytype2",
					"bank_cardbill_creditmoney2",
					"bank_cardbill_unit2" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"07100952", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_zuidi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10081632", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_curdate",
					"bank_cardbill_warning" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10081614", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_sepcount",
					"bank_cardbill_septotalfee",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10131706", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_sepcount",
					"bank_cardbill_septotalfee",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10131720", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_ad_content_arr" };

			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10151034", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// k_riqi depends only on rule6's single keyword. Later k_riqi blocks differ by adding
		// cardname or ad content fields.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10151129", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10151144", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10151151", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_cardname",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10151154", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_sepcount",
					"bank_cardbill_septotalfee",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"10151410", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"11191019", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"11191043", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"11191110", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"11201033", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"11201350", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curlowmoney1" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"01081923", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears",
					"bank_cardbill_warning" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"01081048", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_remainmoney2",
					"bank_cardbill_unit2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"01081254", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// This is the last gated attempt. After it, only the ungated templates remain.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_keyong")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_repay1",
					"bank_cardbill_warning",
					"bank_cardbill_remainlowmoney1",
					"bank_cardbill_totalcreditmoney",
					"bank_cardbill_creditmoney", "bank_cardbill_withdrawals",
					"bank_cardbill_totalarrears" };
			resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
					"01091101", "duoqu", param, "bank_cardbill_", null,
					recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// Both fallbacks below run for any message that passed the main keyword check, whether or
		// not any sub-group matched. They are tried only after every gated block returned null.
		String[] templates = new String[] {
				"bank_cardbill_cardnum",
				"bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1",
				"bank_cardbill_curdate",
				"bank_cardbill_ad_content_arr" };
		resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
				"17051125", "duoqu", param, "bank_cardbill_", null,
				recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
		if (resultMap != null)
			return resultMap;

		// This reuses the templates variable declared for the first fallback. It adds month and
		// remainmoney1 and drops ad_content_arr.
		templates = new String[] {
				"bank_cardbill_cardnum",
				"bank_cardbill_month",
				"bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1",
				"bank_cardbill_curdate",
				"bank_cardbill_remainmoney1" };
		resultMap = ParseUtilFinanceM.matchAndBuild(smsContent, templates, "01003011",
				"17051154", "duoqu", param, "bank_cardbill_", null,
				recordMapList, "*", "中信银行信用卡账单", null, null, bankInfo);
		if (resultMap != null)
			return resultMap;

		// Reached when no template, gated or fallback, produced a map.
		return null;
	}
}
