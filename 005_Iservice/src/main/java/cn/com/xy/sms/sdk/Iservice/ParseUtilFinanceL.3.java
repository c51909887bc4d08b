package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Loan-bill parsers for two banks, plus static business-id sets and a flag shared by every caller
 * of this class.
 */
public class ParseUtilFinanceL {

	/**
	 * 建设银行贷款账单
	 */
	private static Map<String, Object> parseBankLoanBill2(
			Map<String, String> matcherMap, String msgcontent,
			HashMap<String, String> ruleMap, int businessType, boolean isSmork) {
		// Stays null unless some rule below returns a map, so null means no rule accepted the
		// text.
		Map<String, Object> values = null;
		// Only types 110 to 133 get through, and only when isSmork is false; while enabled is
		// false this parser returns null for every type.
		if (enabled
				&& eq(businessType, 110, 111, 112, 113, 114, 115, 116, 117,
						118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128,
						129, 130, 131, 132, 133) && !isSmork) {
			// Each value is stored as a String through concatenation with "", and k1 carries
			// "deft" as a second element that is passed along to isValidMatch.
			Map<String, String[]> m = new HashMap<String, String[]>();
			m.put("deft",
					new String[] { ParseUtilCommon.isValidMsg(msgcontent, "贷款", "",
							"") + "" });
			m.put("k1",
					new String[] {
							ParseUtilCommon.isValidMsg(msgcontent,
									"到期,补存,存入,存足,补充,还款额", "", "") + "", "deft" });
			// The stored value is text, so the early exit compares against the string "false"; a
			// text without 贷款 stops here before any rule runs.
			if ("false".equals(m.get("deft") == null ? null : m.get("deft")[0])) {
				return null;
			}
			// Reached only by text that passed the 贷款 check above.
			if (isSmorkingTestMatch(matcherMap, "01011004")) {
				return null;
			}
			// The same field name and value pair goes to every rule below, naming 建设银行 for the
			// bankname field.
			String[] receovery_rule = new String[] { "bank_loanbill_bankname",
					"建设银行" };
			// Rules are tried in order and the first non-null map wins, so moving a block changes
			// which rule id parses a text that several rules accept. The k1 test repeats before
			// each rule, but m never changes in between.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {

				String[] keyarr = { "bank_loanbill_date1",
						"bank_loanbill_cardnum", "bank_loanbill_warning",
						"bank_loanbill_difference", "bank_loanbill_unit",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"06141010", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_cardnum", "bank_loanbill_date",
						"bank_loanbill_money", "*bank_loanbill_unit",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"01211517", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_cardnum",
						"bank_loanbill_date1", "bank_loanbill_money" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"02101658", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}

			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_money", "bank_loanbill_unit" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"02101215", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {

				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_balance", "bank_loanbill_money",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"02122236", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_date", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"06141232", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_money", "bank_loanbill_unit" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"06141621", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_cardnum",
						"bank_loanbill_date1", "bank_loanbill_money" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"11241019", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			// These keys match the next block and only the rule id differs, so 01061547 takes
			// precedence over 01061550.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_date", "bank_loanbill_curtotalmoney",
						"bank_loanbill_unit", "bank_loanbill_warning",
						"bank_loanbill_processingdate",
						"bank_loanbill_difference", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"01061547", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_date", "bank_loanbill_curtotalmoney",
						"bank_loanbill_unit", "bank_loanbill_warning",
						"bank_loanbill_processingdate",
						"bank_loanbill_difference", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"01061550", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			// These keys match the first block, so rule 16081305 runs only after every earlier
			// rule returned null.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_date1",
						"bank_loanbill_cardnum", "bank_loanbill_warning",
						"bank_loanbill_difference", "bank_loanbill_unit",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"16081305", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_balance", "bank_loanbill_money",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011004",
						"16081056", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "建设银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}

		}
		return null;

	}

	/**
	 * 工商银行-贷款相关
	 */
	private static Map<String, Object> parseLoanBillAlt(
			Map<String, String> matcherMap, String msgcontent,
			HashMap<String, String> ruleMap, int businessType, boolean isSmork) {
		// Not set here; every path that reads it assigns it first.
		Map<String, Object> values;
		if (enabled
				&& eq(businessType, 134, 135, 136, 137, 138, 139, 140, 141,
						142, 143) && !isSmork) {
			// k1, k2 and k3 each carry "deft" as a second element. The blocks below test them in
			// combinations such as "k1,k2" and "k1,k3".
			Map<String, String[]> m = new HashMap<String, String[]>();
			m.put("deft",
					new String[] { ParseUtilCommon.isValidMsg(msgcontent,
							"个人贷款,个贷,逸贷,住房贷款,个贷余额", "", "") + "" });
			m.put("k1",
					new String[] {
							ParseUtilCommon.isValidMsg(msgcontent, "扣款,应还,前还款",
									"", "") + "", "deft" });
			m.put("k2",
					new String[] {
							ParseUtilCommon.isValidMsg(msgcontent,
									"还款金额本息合计,应还款金额共计,还款额本息合计,本次还款额", "", "") + "",
							"deft" });
			m.put("k3",
					new String[] { ParseUtilCommon
							.isValidMsg(msgcontent, "个贷余额", "", "") + "", "deft" });
			if ("false".equals(m.get("deft") == null ? null : m.get("deft")[0])) {
				return null;
			}
			if (isSmorkingTestMatch(matcherMap, "01011005")) {
				return null;
			}
			// The pair names 工商银行 for the bankname field in every rule below.
			String[] receovery_rule = new String[] { "bank_loanbill_bankname",
					"工商银行" };
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_type",
						"bank_loanbill_date", "*bank_loanbill_time",
						"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
						"bank_loanbill_cardnum", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011005",
						"02201406", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "工商银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1,k3")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_date1", "bank_loanbill_type",
						"bank_loanbill_balance", "bank_loanbill_unit",
						"bank_loanbill_date", "bank_loanbill_money",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011005",
						"06141046", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "工商银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_type",
						"bank_loanbill_date", "bank_loanbill_money",
						"bank_loanbill_unit", "bank_loanbill_cardnum",
						"bank_loanbill_processingdate" };
				values = parseWithRule(msgcontent, keyarr, "01011005",
						"06141408", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "工商银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
						"bank_loanbill_cardnum", "*bank_loanbill_warning",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011005",
						"13291837", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "工商银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
						"bank_loanbill_cardnum", "*bank_loanbill_warning",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011005",
						"13291844", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "工商银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			// Later blocks require fewer keywords: this one needs only k2 and the next only k1.
			if (ParseUtilCommon.isValidMatch(m, "k2")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_cardnum" };
				values = parseWithRule(msgcontent, keyarr, "01011005",
						"13291905", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "工商银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_loanmonth", "bank_loanbill_type",
						"bank_loanbill_date", "bank_loanbill_warning",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(msgcontent, keyarr, "01011005",
						"13291914", "duoqu", ruleMap, "bank_loanbill_",
						null, matcherMap, "*", "工商银行贷款账单", null, null,
						receovery_rule);
				if (values != null) {
					return values;
				}
			}
			// No k test guards this rule, so any type 134 to 143 text that passed the deft check
			// reaches it once every earlier rule fails. It uses the same keys as the k1,k3 block
			// but rule 14021740.
			values = parseWithRule(msgcontent, new String[] {
					"bank_loanbill_owner", "bank_loanbill_date1",
					"bank_loanbill_type", "bank_loanbill_balance",
					"bank_loanbill_unit", "bank_loanbill_date",
					"bank_loanbill_money", "bank_loanbill_ad_content_arr" },
					"01011005", "14021740", "duoqu", ruleMap,
					"bank_loanbill_", null, matcherMap, "*", "工商银行贷款账单", null,
					null, receovery_rule);
			if (values != null) {
				return values;
			}
		}
		return null;
	}

	private static boolean initialized = false;

	/**
	 * Filled by end.
	 */
	private static HashSet<Integer> matchedBusinessId;

	/**
	 * Read by eq(int).
	 */
	private static HashSet<Integer> excludedBusinessId;

	/**
	 * Both parsers check this first.
	 */
	private static boolean enabled;

	/**
	 * 查找结尾数字
	 */
	public static void end(String msg, int bId, String j, int d, int n, String e) {
		// 如果包含结尾的字，并且结尾数字满足一定条件，这标注业务id
		if (msg.endsWith(j) && isValidNumber(msg, j, d, n, e)) {
			// Reached only when msg ends with j and the number check passes. msg must not be null
			// because endsWith is called on it, and adding an id that is already present leaves
			// the set unchanged.
			matchedBusinessId.add(bId);
		}
	}

	/**
	 * A call with one int binds here, not to the varargs form, because Java prefers the
	 * fixed-arity overload. So eq(120) tests membership in excludedBusinessId and does not compare
	 * values.
	 */
	public static boolean eq(int bId) {
		return excludedBusinessId.contains(bId);
	}

	/**
	 * True when bId equals any entry of ids. eq(120, 110, 120) is true, eq(120, 110) is false, and
	 * an empty ids array gives false.
	 */
	public static boolean eq(int bId, int... ids) {
		boolean exist = false;
		if (ids.length > 0) {
			for (int id : ids) {
				if (bId == id) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}
}
