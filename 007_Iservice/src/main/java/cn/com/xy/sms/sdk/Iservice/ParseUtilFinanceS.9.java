package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-bank credit card bill parsers. Each method tries its templates in a fixed order and returns
 * the first non-null bill. It returns null when a gate fails or no template yields a bill.
 */
public class ParseUtilFinanceS {
	private static boolean enabled = false;
	/**
	 * Every parser below returns null while this is false.
	 */
	private static boolean initialized;

	// 江苏银行信用卡账单
	private static Map<String, Object> parseBankCardBillA(
			Map<String, String> msgPerson, String msgbo,
			HashMap<String, String> entityMap,
			int currentLocalGatherIndex, boolean flag) {
		// The gates run in order: initialization, gather index, flag, then the message-text check.
		// Any failure returns null before a template is attempted.
		if (!initialized) {
			return null;
		}
		if (!eq(currentLocalGatherIndex, 54, 55, 56, 57, 58,59, 60, 61, 62, 63)) {
			return null;
		}
		// A true flag always skips this parser.
		if (flag) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		// Each key maps to the string form of an isValidMsg result. The k_ keys also carry "deft"
		// as a second element.
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// Alternatives are joined with '#', the same character passed as the last argument. The k_
		// patterns pass an empty separator instead.
		matchMap.put("deft",
				new String[] {
						""
								+ ParseUtilCommon
										.isValidMsg(
												msgbo,
												"信用卡本期应还金额为#月帐单应还款#信用卡透支#信用卡额度透支#",
												"", "#") });
		matchMap.put("k_zuidi",
				new String[] { "" + ParseUtilCommon.isValidMsg(msgbo, "最低还款额", "", ""),
						"deft" });
		matchMap.put("k_riqi",
				new String[] { "" + ParseUtilCommon.isValidMsg(msgbo, "最后还款日", "", ""),
						"deft" });
		matchMap.put("k_jifen",
				new String[] { "" + ParseUtilCommon.isValidMsg(msgbo, "积分", "", ""),
						"deft" });
		// Results are stored through string concatenation, so the gate compares against the text
		// "false", not a boolean.
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// This code is the same one passed to every parseAndBuildBill call in this method.
		if (isTestMatch(msgPerson, "01003027")) {
			return null;
		}
		// Index 0 names the field and index 1 holds this bank's name. The same array is passed to
		// every template below.
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "江苏银行";
		// Templates are tried top to bottom and the first non-null bill wins. Moving a block
		// changes which template wins when several could apply.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_ad_content_arr" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"04231528", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"*bank_cardbill_date" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"04231541", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_jifen")) {
			String[] colName = { "bank_cardbill_date",
					"bank_cardbill_overdraft", "bank_cardbill_unit1",
					"bank_cardbill_creditmoney", "bank_cardbill_point" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"07111359", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// k_riqi is checked again here. Passing that check earlier does not end the method; only a
		// non-null bill does.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_date", "bank_cardbill_warning" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"07111403", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_overdraft",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"07111411", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// This block and the next have identical column lists and differ only in the template
		// code, so this one is always tried first.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_cardname",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"10131509", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_cardname",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"10131512", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"13161224", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"15061207", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_date" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003027",
					"15061355", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Reached only after every attempt returned null, so this always returns null.
		return bankCardBill;
	}

	// 长沙银行信用卡账单
	private static Map<String, Object> parseBankCardBillB(
			Map<String, String> msgPerson, String msgbo,
			HashMap<String, String> entityMap,
			int currentLocalGatherIndex, boolean flag) {
		// Same gate order as the other parsers: initialization, gather index, flag, then the deft
		// text check.
		if (!initialized) {
			return null;
		}
		if (!eq(currentLocalGatherIndex, 64, 65, 66)) {
			return null;
		}
		if (flag) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// The '#'-joined deft patterns act as a gate for the whole method.
		matchMap.put("deft", new String[] { ""
				+ ParseUtilCommon.isValidMsg(msgbo,
						"本期账单应还款#本期账单实际欠款", "", "#") });
		matchMap.put("k_riqi", new String[] { ""
				+ ParseUtilCommon.isValidMsg(msgbo, "最后还款日为", "", ""), "deft" });
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// Same code as every parseAndBuildBill call below.
		if (isTestMatch(msgPerson, "01003028")) {
			return null;
		}
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "长沙银行";
		// Both templates sit behind the same k_riqi check. The first non-null result is returned.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003028",
					"05051508", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "", "长沙银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_date",
					"bank_cardbill_cardname", "bank_cardbill_cardnum",
					"bank_cardbill_totalarrears", "bank_cardbill_unit1",
					"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003028",
					"10141505", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "", "长沙银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Always null here, since any non-null bill has already been returned.
		return bankCardBill;
	}

	// 河北银行信用卡账单
	private static Map<String, Object> parseBankCardBillC(
			Map<String, String> msgPerson, String msgbo,
			HashMap<String, String> entityMap,
			int currentLocalGatherIndex, boolean flag) {
		if (!initialized) {
			return null;
		}
		if (!eq(currentLocalGatherIndex, 174, 175, 176, 177, 178)) {
			return null;
		}
		if (flag) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// Only one phrase is listed, but '#' is still passed as the separator.
		matchMap.put("deft", new String[] { ""
				+ ParseUtilCommon.isValidMsg(msgbo, "按既定还款方式足额还款", "", "#") });
		matchMap.put("k_benqi", new String[] { ""
				+ ParseUtilCommon.isValidMsg(msgbo, "本期账单应还,本期账单为", "", ""),
				"deft" });
		matchMap.put("k_yuefen", new String[] { ""
				+ ParseUtilCommon.isValidMsg(msgbo, "月账单为", "", ""),
				"deft" });
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// Same code as every parseAndBuildBill call below.
		if (isTestMatch(msgPerson, "01003031")) {
			return null;
		}
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "河北银行";
		// k_benqi guards three of the four templates. The k_yuefen template runs only after the
		// first k_benqi attempt yields nothing.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_benqi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003031",
					"04231449", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_yuefen")) {
			String[] colName = { "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003031",
					"07111631", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_benqi")) {
			String[] colName = { "bank_cardbill_totalarrears",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_curmoney1", "bank_cardbill_warning" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003031",
					"01121702", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Same column list as the first k_benqi template, differing only in the template code, so
		// that one is always tried before this one.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_benqi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003031",
					"15021415", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Always null here, since any non-null bill has already been returned.
		return bankCardBill;
	}

	// 宁波银行信用卡账单
	private static Map<String, Object> parseBankCardBillD(
			Map<String, String> msgPerson, String msgbo,
			HashMap<String, String> entityMap,
			int currentLocalGatherIndex, boolean flag) {
		if (!initialized) {
			return null;
		}
		if (!eq(currentLocalGatherIndex, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82)) {
			return null;
		}
		if (flag) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// The ASCII and full-width comma spellings of the same phrase are listed as separate
		// alternatives.
		matchMap.put(
				"deft",
				new String[] {
						""
								+ ParseUtilCommon
										.isValidMsg(
												msgbo,
												"信用卡本期账单#信用卡本期账单未还金额#信用卡,本期应还#信用卡，本期应还#信用卡本期应还#账户需还款",
												"", "#") });
		matchMap.put("k_zuidi",
				new String[] { "" + ParseUtilCommon.isValidMsg(msgbo, "最低还款额", "", ""),
						"deft" });
		matchMap.put("k_riqi",
				new String[] { "" + ParseUtilCommon.isValidMsg(msgbo, "前及时还款,到期还款日,截止", "", ""),
						"deft" });
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// Same code as every parseAndBuildBill call below.
		if (isTestMatch(msgPerson, "01003033")) {
			return null;
		}
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "宁波银行";
		// Most templates here share the k_riqi check, so their order alone decides precedence.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003033",
					"04231935", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_owner", "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2",
					"*bank_cardbill_unit2", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003033",
					"04231965", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// The only k_zuidi template sits between k_riqi ones. Moving it changes which template
		// wins when both keys pass.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "*bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003033",
					"04240950", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardname",
					"bank_cardbill_cardnum", "bank_cardbill_warning",
					"bank_cardbill_date", "bank_cardbill_time",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003033",
					"13191017", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003033",
					"13191752", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			// Like the earlier owner template, except the second currency columns carry no '*'
			// prefix.
			String[] colName = { "bank_cardbill_owner", "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
					"bank_cardbill_unit2", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003033",
					"15101434", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Same column list as the first k_riqi template, differing only in the template code, so
		// that one is always tried first.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(msgbo, colName, "01003033",
					"15101449", "duoqu", entityMap, "bank_cardbill_", null,
					msgPerson, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Always null here, since any non-null bill has already been returned.
		return bankCardBill;
	}
}
