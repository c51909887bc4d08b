package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one bill parser per issuing bank. Each parser tries a fixed sequence of templates and
 * returns the first non-null result. When no template yields a map, or a gate fails, it returns
 * null.
 */
public class ParseUtilFinanceS {

	/**
	 * Not read by any of the parsers here. Only enabled gates them.
	 */
	private static boolean initialized = false;
	private static boolean enabled;

	/**
	 * Returns null unless enabled is true, isCqFlag is false and the result gate passes. Otherwise
	 * returns the map from the first template, in source order, that yields a non-null value.
	 */
	private static Map<String, Object> parseCqRuralBankBill(Map<String, String> smsMap, String smsBody,
			HashMap<String, String> configParserMap, int result, boolean isCqFlag) {
		Map<String, Object> resultMap = null;
		// The gate is checked before any keyword scan, so a rejected message costs nothing.
		if (enabled && eq(result, 102, 103, 104, 105, 106, 107, 108, 109) && !isCqFlag) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			// The "deft" entry stores the keyword check as text. The early exit below compares
			// against the literal "false".
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(smsBody, "账单", "", "") + "" });
			// Each named check stores its own keyword result, followed by the key "deft".
			// isValidMatch is later given these names as a comma-separated list.
			checkValidMap.put("k_qian", new String[] { ParseUtilCommon.isValidMsg(smsBody, "账单应还款为", "", "") + "", "deft" });
			checkValidMap.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(smsBody, "最后还款日", "", "") + "", "deft" });
			
			String[] standardContent = checkValidMap.get("deft");
			// When the "deft" check reads "false", every template is skipped and null is returned.
			// A null entry would not stop parsing, but "deft" is always put just above.
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			// A true isTestMatch result also ends with null, before any template is tried. The
			// same code is passed as noSt1 below.
			if(isTestMatch(smsMap,"01003042")) return resultMap;
			String bankCHName = "重庆农村商业银行";
			String billTitle = "重庆农村商业银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003042";

			// Templates are tried in order, and a non-null result returns at once. Reordering
			// these blocks changes which template wins when several would match.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_qian,k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "*bank_cardbill_cardnum", "*bank_cardbill_cardname", "bank_cardbill_date",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				String noSt2 = "08041738";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			{
				// This template has no isValidMatch guard. It is tried for every message that
				// passed the "deft" check and was not claimed by the first template.
				String[] fields = { "bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
				String noSt2 = "11191716";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			// Uses the same checks as the first template. It is reached only when both earlier
			// templates returned null.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_qian,k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "11191723";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}
		}
		return resultMap;
	}

	/**
	 * Same flow as the parser above, with its own result codes, keyword lists and template
	 * sequence. This bank passes "" where the parser above passes "*".
	 */
	private static Map<String, Object> parseNingxiaBankBill(Map<String, String> smsMap, String smsBody,
			HashMap<String, String> configParserMap, int result, boolean isCqFlag) {
		Map<String, Object> resultMap = null;
		if (enabled && eq(result, 179, 180) && !isCqFlag) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			// Each keyword argument is a single comma-separated string holding several
			// alternatives.
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(smsBody, "本期账单应还,账单应还,信用卡已欠款,本期剩余应还,透支人民币", "", "") + "" });
			checkValidMap.put("k_benqi", new String[] { ParseUtilCommon.isValidMsg(smsBody, "本期剩余应还,信用卡已欠款,全额还款", "", "") + "", "deft" });
			checkValidMap.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(smsBody, "最后还款日,前还款,截止", "", "") + "", "deft" });
			String[] standardContent = checkValidMap.get("deft");
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			if(isTestMatch(smsMap,"01003048")) return resultMap;
			String bankCHName = "宁夏银行";
			String billTitle = "宁夏银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003048";

			// Some templates further down use an identical field list with a different noSt2 (for
			// example, 08041800 here and 11201223 later). The earlier one is tried first, so the
			// later one only runs if this one returns null.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_date",
						"bank_cardbill_remainmoney1", "bank_cardbill_curdate" };
				String noSt2 = "08041800";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			// The guards alternate between "k_benqi" and "k_riqi". Each block needs only its own
			// named check to pass, so one message can reach templates under both guards.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "08041801";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardnum", "*bank_cardbill_month", "*bank_cardbill_date", "*bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "04251222";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_warning",
						"bank_cardbill_ad_content_arr" };
				String noSt2 = "04251240";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
						"bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_curdate" };
				String noSt2 = "10141659";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" };
				String noSt2 = "11191117";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_date",
						"bank_cardbill_remainmoney1", "bank_cardbill_curdate" };
				String noSt2 = "11201223";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "01141525";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_balance" };
				String noSt2 = "01141931";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				// Last template for this bank. If it also returns null, the method falls through
				// and returns null.
				String[] fields = { "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "13151008";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}
		}
		return resultMap;
	}

	/**
	 * Same flow, with three named checks. The "k_qiankuan" check guards only one template.
	 */
	private static Map<String, Object> parseHuishangBankBill(Map<String, String> smsMap, String smsBody,
			HashMap<String, String> configParserMap, int result, boolean isCqFlag) {
		Map<String, Object> resultMap = null;
		if (enabled && eq(result, 110, 111, 112, 113, 114, 115, 116) && !isCqFlag) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(smsBody, "账单金额为,欠款金额为,未出账单为", "", "") + "" });
			// The "k_riqi" keyword list holds both a longer and a shorter form of one phrase, so a
			// message containing either form passes.
			checkValidMap.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(smsBody, "最后还款日为,最后还款日,记账日", "", "") + "", "deft" });
			checkValidMap.put("k_qiankuan", new String[] { ParseUtilCommon.isValidMsg(smsBody, "累计欠款", "", "") + "", "deft" });
			String[] standardContent = checkValidMap.get("deft");
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			if(isTestMatch(smsMap,"01003049")) return resultMap;
			String bankCHName = "徽商银行";
			String billTitle = "徽商银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003049";

			// Every template under "k_riqi" is tried before the "k_qiankuan" one, except the last.
			// A message passing both checks is offered to the earlier "k_riqi" templates first.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "08041744";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
				String noSt2 = "04251435";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			// Same field list as the previous template, but with a different noSt2. This one is
			// reached only when the previous template returns null.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
				String noSt2 = "01131147";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_qiankuan")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
				String noSt2 = "01131113";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				// Only template here that asks for a second money type, amount and unit. Its field
				// list must stay aligned with noSt2 01131122.
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2" };
				String noSt2 = "01131122";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

		}
		return resultMap;
	}

	/**
	 * Same flow, with a single named check, "k_daoqi", guarding all four templates.
	 */
	private static Map<String, Object> parseLanzhouBankBill(Map<String, String> smsMap, String smsBody,
			HashMap<String, String> configParserMap, int result, boolean isCqFlag) {
		Map<String, Object> resultMap = null;
		if (enabled && eq(result, 267, 268, 269, 270) && !isCqFlag) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			// The message must contain one of these phrases. Otherwise "deft" reads "false" and
			// the method returns null before isTestMatch is called.
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(smsBody, "账单余额为,账单金额为,账单尚有,账单仍有,本期账单", "", "") + "" });
			checkValidMap.put("k_daoqi", new String[] { ParseUtilCommon.isValidMsg(smsBody, "到期还款日,前及时还款,已过最后还款日,账单应还", "", "") + "", "deft" });
			String[] standardContent = checkValidMap.get("deft");
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			if(isTestMatch(smsMap,"01003050")) return resultMap;
			String bankCHName = "兰州银行";
			String billTitle = "兰州银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003050";

			// All four templates share the "k_daoqi" guard, so only their order decides which one
			// is tried first.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				String[] fields = { "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "10141557";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				String noSt2 = "11191428";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				// Asks for the remaining amount instead of the current amount. It runs after the
				// two templates that ask for the current amount.
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "11201038";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
						"bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				String noSt2 = "15091618";
				resultMap = parseAndBuildBill(smsBody, fields, noSt1, noSt2, abbName, configParserMap, "bank_cardbill_", null, smsMap, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

		}
		return resultMap;
	}

}
