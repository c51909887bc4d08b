package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-bank parsers for credit card bill messages. Each method accepts only its own flag values and
 * skips sent messages. It returns the first non-null result from an ordered list of template
 * attempts, or null.
 */
public class ParseUtilFinanceS {
	private static boolean initialized = false;
	/**
	 * Gates every parser below. As a static boolean it starts false, so all of them return null
	 * until it is set.
	 */
	private static boolean enabled;

	/**
	 * Handles flags 287 to 290. Bank code 01003061 is used for the test check and for every
	 * template call.
	 */
	private static Map<String, Object> parseQinghaiBankBill(Map<String, String> r_Map, String fullMsg,
			HashMap<String, String> resultMap, int flag, boolean isSend) {
		// Outgoing messages (isSend true) never produce a result.
		if (!enabled || !eq(flag, 287, 288, 289, 290) || isSend) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		// Each keyword result is turned into text with + "" so it can be compared against the
		// literal "false" below. The other keys carry "deft" as a second element, which ties them
		// to this entry.
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "账单金额,账单应扣", "", "") + "" });
		duoquParam.put("k_daoqi", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "到期还款日", "", "") + "", "deft" });
		duoquParam.put("k_zhangdan", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "贷记卡账单", "", "") + "",
				"deft" });
		String[] tmp = duoquParam.get("deft");
		// Only a deft result of exactly "false" skips all templates.
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			// When isTestMatch holds for this bank code, null is returned before any template
			// runs.
			if (isTestMatch(r_Map, "01003061")) {
				return null;
			}
			// Key/value pair for bank_cardbill_bankname, shared by every attempt in this method.
			String[] bankDefult = new String[] { "bank_cardbill_bankname", "青海银行" };
			// Attempts run in order and the first non-null result wins. Reordering changes which
			// template parses a message that fits several. This one marks bank_cardbill_owner with
			// a leading "*"; the later k_daoqi attempt has the same fields without the mark.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_daoqi")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "*bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" }, "01003061",
						"05051544", "duoqu", resultMap,
						"bank_cardbill_", null, r_Map,
						"", "青海银行信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zhangdan")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_cardname",
						"bank_cardbill_curmoney1",
						"bank_cardbill_repay1" },
						"01003061",
						"09011504", "duoqu",
						resultMap, "bank_cardbill_", null,
						r_Map, "", "青海银行信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Repeats the first k_daoqi condition with template 13160954, so it runs only when
			// 05051544 yields null.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_daoqi")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" },
						"01003061",
						"13160954", "duoqu",
						resultMap, "bank_cardbill_", null, r_Map,
						"", "青海银行信用卡账单", null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		// Every non-null result returns early, so reaching this line always returns null.
		return parseResult;
	}

	/**
	 * Handles flags 291 to 296 with a single k_huankuan attempt, template 07161120.
	 */
	private static Map<String, Object> parseJinzhouBankBill(Map<String, String> r_Map, String fullMsg,
			HashMap<String, String> resultMap, int flag, boolean isSend) {
		if (!enabled || !eq(flag, 291, 292, 293, 294, 295, 296) || isSend) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "月账单金额", "", "") + "" });
		duoquParam.put("k_huankuan", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "到期还款日", "", "") + "",
				"deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(r_Map, "01003077")) {
				return null;
			}
			String[] bankDefult = new String[] { "bank_cardbill_bankname", "锦州银行" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_huankuan")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" },
						"01003077",
						"07161120", "duoqu",
						resultMap, "bank_cardbill_", null,
						r_Map, "", "锦州银行信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles flags 297 and 298.
	 */
	private static Map<String, Object> parseJinhuaBankBill(Map<String, String> r_Map, String fullMsg,
			HashMap<String, String> resultMap, int flag, boolean isSend) {
		if (!enabled
				|| !eq(flag, 297, 298)
				|| isSend) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg, "应还款额,最后到期还款日", "", "") + "" });
		duoquParam.put("k_zhangdan", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "账单已产生", "", "") + "",
				"deft" });
		duoquParam.put("k_touzhin", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "已透支", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(r_Map, "01003079")) {
				return null;
			}
			String[] bankDefult = new String[] { "bank_cardbill_bankname", "金华银行" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zhangdan")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" },
						"01003079",
						"05061145", "duoqu",
						resultMap, "bank_cardbill_", null,
						r_Map, "", "金华银行信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Sits between the two k_zhangdan attempts. A message matching both keys tries
			// 05061145, then 15031006, then 15031021.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_touzhin")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_curmoney1",
						"bank_cardbill_curdate" },
						"01003079",
						"15031006", "duoqu",
						resultMap, "bank_cardbill_", null, r_Map,
						"", "金华银行信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Same condition and fields as the first k_zhangdan attempt; only the template id
			// differs.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zhangdan")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" },
						"01003079",
						"15031021", "duoqu",
						resultMap, "bank_cardbill_", null, r_Map, "",
						"金华银行信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles flags 120 to 123. The flag sets of all parsers here are disjoint, so at most one of
	 * them accepts a given flag.
	 */
	private static Map<String, Object> parseZhejiangRuralBankBill(Map<String, String> r_Map, String fullMsg,
			HashMap<String, String> resultMap, int flag, boolean isSend) {
		if (!enabled || !eq(flag, 120, 121, 122, 123) || isSend) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		// The keywords are joined with "#" and "#" is passed as the fourth argument. Keep the two
		// in step when editing the list.
		duoquParam.put("deft",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg,
						"月份账单应还人民币#账单已出#账单尚欠#本期账单尚有", "", "#") + "" });
		duoquParam.put("k_zuidi",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg,
						"最低还款额,最低还款", "", "") + "", "deft" });
		duoquParam.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(fullMsg,
				"之前还,最后还款日,到期还款", "", "") + "", "deft" });
		duoquParam.put("k_qianming",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg, "浙江农信联社,浙江农信", "","") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(r_Map, "01003081")) {
				return null;
			}
			String[] bankDefult = new String[] { "bank_cardbill_bankname", "浙江农信联社" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003081",
						"07161263", "duoqu",
						resultMap, "bank_cardbill_", null,
						r_Map, "", "浙江农信联社信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Same condition and field list as the attempt above; only the template id differs. It
			// runs only when 07161263 yields null.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003081",
						"11190952", "duoqu",
						resultMap, "bank_cardbill_", null, r_Map,
						"", "浙江农信联社信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Needs only k_riqi and k_qianming, so it can also fire when no minimum-payment
			// keyword is present. It is tried before 11191557, which asks for the same fields
			// minus curdate.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(
						fullMsg,
						new String[] { "bank_cardbill_remainmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_curdate" },
						"01003081",
						"11191541", "duoqu",
						resultMap, "bank_cardbill_", null, r_Map,
						"", "浙江农信联社信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_remainmoney1",
								"bank_cardbill_unit1" },
						"01003081",
						"11191557", "duoqu",
						resultMap, "bank_cardbill_", null, r_Map,
						"", "浙江农信联社信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Placed after the two looser k_riqi attempts, so they take precedence over this one
			// when all apply.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003081",
						"14020955", "duoqu",
						resultMap, "bank_cardbill_", null, r_Map, "",
						"浙江农信联社信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles flags 299 and 300.
	 */
	private static Map<String, Object> parseZhejiangChouzhouBankBill(Map<String, String> r_Map, String fullMsg,
			HashMap<String, String> resultMap, int flag, boolean isSend) {
		if (!enabled || !eq(flag, 299, 300) || isSend) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "账单应还款", "", "") + "" });
		duoquParam.put("k_zuidi", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "最低还款额", "", "") + "",
				"deft" });
		duoquParam.put("k_zhejiang",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg, "浙江稠州", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(r_Map, "01003095")) {
				return null;
			}
			String[] bankDefult = new String[] { "bank_cardbill_bankname", "浙江稠州商业银行" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_zhejiang")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003095",
						"05101044", "duoqu",
						resultMap, "bank_cardbill_", null,
						r_Map, "", "浙江稠州商业银行信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles flags 126 and 127.
	 */
	private static Map<String, Object> parseYunnanRuralBankBill(Map<String, String> r_Map, String fullMsg,
			HashMap<String, String> resultMap, int flag, boolean isSend) {
		if (!enabled || !eq(flag, 126, 127) || isSend) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(fullMsg,
				"日的账单金额为人民币#日账单尚欠款", "", "#") + "" });
		duoquParam.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(fullMsg, "到期还款日为", "", "") + "",
				"deft" });
		duoquParam.put("k_qita",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg, "若已还款请忽略", "", "") + "", "deft" });
		duoquParam.put("k_qianming",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg, "云南农信", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(r_Map, "01003117")) {
				return null;
			}
			String[] bankDefult = new String[] { "bank_cardbill_bankname", "云南农信" };
			// Marks cardnum and curlowmoney1 with "*". The third attempt repeats this condition
			// with unmarked fields plus ad_content_arr.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"*bank_cardbill_cardnum",
						"bank_cardbill_date",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"*bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003117",
						"07170913", "duoqu",
						resultMap, "bank_cardbill_", null,
						r_Map, "", "云南农信信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// The only attempt that also needs k_qita.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qita,k_qianming")) {
				parseResult = parseAndBuildBill(
						fullMsg,
						new String[] { "bank_cardbill_cardnum",
								"bank_cardbill_date",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_curdate",
								"bank_cardbill_ad_content_arr" },
						"01003117",
						"07171048",
						"duoqu", resultMap, "bank_cardbill_", null,
						r_Map, "", "云南农信信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_owner",
								"bank_cardbill_cardname",
						"bank_cardbill_cardnum",
						"bank_cardbill_date",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" },
						"01003117",
						"11201219",
						"duoqu", resultMap, "bank_cardbill_", null, r_Map, "",
						"云南农信信用卡账单", null,
						null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles flags 128 to 130 with a single attempt, template 07211650.
	 */
	private static Map<String, Object> parseFujianRuralBankBill(Map<String, String> r_Map, String fullMsg,
			HashMap<String, String> resultMap, int flag, boolean isSend) {
		if (!enabled || !eq(flag, 128, 129, 130) || isSend) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(fullMsg,
				"本期账单应还款为人民币", "", "#") + "" });
		duoquParam.put("k_zuidi", new String[] { ParseUtilCommon.isValidMsg(fullMsg,
				"最低还款额", "", "") + "", "deft" });
		duoquParam.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(fullMsg,
				"到期还款日为", "", "") + "", "deft" });
		duoquParam.put("k_qianming",
				new String[] { ParseUtilCommon.isValidMsg(fullMsg, "福建农信", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(r_Map, "01003120")) {
				return null;
			}
			String[] bankDefult = new String[] { "bank_cardbill_bankname", "福建农信" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_zuidi,k_qianming")) {
				parseResult = parseAndBuildBill(fullMsg,
						new String[] { "bank_cardbill_cardname",
						"bank_cardbill_cardnum",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" },
						"01003120",
						"07211650", "duoqu",
						resultMap, "bank_cardbill_", null,
						r_Map, "", "福建农信信用卡账单",
						null, null, bankDefult);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}
}
