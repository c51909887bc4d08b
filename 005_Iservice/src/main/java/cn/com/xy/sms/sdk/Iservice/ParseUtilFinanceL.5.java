package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Static holder for the 交通银行 credit card bill rule chain. It keeps no per-call state, so calls
 * share only the two static flags.
 */
public class ParseUtilFinanceL {
	private static boolean initialized = false;
	/**
	 * Starts false, so matchBankCardBill returns null for every message until something sets this
	 * flag.
	 */
	private static boolean enabled;
	
	
	// Tries the 交通银行 credit card bill rules in order and returns the first successful parse.
	private static Map<String, Object> matchBankCardBill(Map<String, String> businessSmsMap, String content, HashMap<String, String> requestParams, int num, boolean isHit) {
		// Stays null unless a rule parses. Each non-null result is returned at once, so any path
		// that reaches the end returns null.
		Map<String, Object> matchBankBillContext = null;
		if(enabled){
			if (eq(num, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109)) {
				// When isHit is true, no keyword check and no rule runs, and the method returns
				// null.
				if(!isHit){
					// Raw map of String[] values. Element 0 is the string form of the isValidMsg
					// result. Every k_ entry also carries "deft" as element 1. Keep that shape
					// when adding a key, because isValidMatch receives the whole map.
					Map otherMap = new HashMap<>();
					// The deft list is the broad gate for the whole chain. The k_ lists below are
					// narrower phrase sets that the rules combine.
					otherMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,安排还款,账户活期余额", "", "")});
					otherMap.put("k_lastdate", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最后还款日,到期还款,已到期,日到期", "", ""), "deft"});
					otherMap.put("k_surpass", new String[]{"" + ParseUtilCommon.isValidMsg(content, "账户已超过信用额度", "", ""), "deft"});
					otherMap.put("k_available", new String[]{"" + ParseUtilCommon.isValidMsg(content, "可用信用额度", "", ""), "deft"});
					otherMap.put("k_nowtake", new String[]{"" + ParseUtilCommon.isValidMsg(content, "取现额度", "", ""), "deft"});
					otherMap.put("k_arrearage", new String[]{"" + ParseUtilCommon.isValidMsg(content, "信用卡本期账单应还款额,信用卡本期应还款额,当前欠款为,还款日,应还款额,账单应还款额,本期应还款额", "", ""), "deft"});
					otherMap.put("k_minimoney", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最低还款额,最小还款额", "", ""), "deft"});
					otherMap.put("k_warn", new String[]{"" + ParseUtilCommon.isValidMsg(content, "应还款额已生成,当前有溢存款,可分期,账单已生成,余额不足", "", ""), "deft"});
					otherMap.put("k_sign", new String[]{"" + ParseUtilCommon.isValidMsg(content, "交通银行", "", ""), "deft"});
					otherMap.put("k_wuxu", new String[]{"" + ParseUtilCommon.isValidMsg(content, "本期账单无须还款", "", ""), "deft"});
					// Only the exact text "false" stops the chain here. Any other result string
					// lets the rules run.
					String[] strResult = (String[]) otherMap.get("deft");
					if (strResult != null && "false".equals(strResult[0])) {
						return null;
					}
					// A true result for 01003003, the code every rule below also passes, returns
					// null before any rule is tried.
					if(isSmorkingTestMatch(businessSmsMap, "01003003")){
						return null;
					}
				// This same array instance is passed to every rule, pairing bank_cardbill_bankname
				// with 交通银行.
				String[] deftColumnNames = new String[]{"bank_cardbill_bankname", "交通银行"};

					// Order decides the result: the first rule whose gate passes and whose parse
					// is non-null wins. Several rules share a gate; for example,
					// "k_lastdate,k_arrearage,k_sign" guards this rule and the ones at 44 and 89.
					// Moving a rule ahead of another that shares its gate changes which output a
					// message gets.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_sign")) {
						// Across all rules, only the field-name list and the second code (here
						// 08041605) vary. The content, 01003003, "duoqu", requestParams, the
						// "bank_cardbill_" prefix, "*", the title and deftColumnNames are the same
						// in every call.
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"}, "01003003", "08041605", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_remainmoney1","bank_cardbill_remainlowmoney1","bank_cardbill_ad_content_arr"}, "01003003", "01181111", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}

					// This gate drops k_sign, so messages without 交通银行 can reach this rule and
					// every later rule with the same looser gate.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "10241728", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_sign,k_warn,k_lastdate")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "01181320", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_sign,k_warn,k_wuxu")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_ad_content_arr"}, "01003003", "10241746", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_surpass,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1",
								"bank_cardbill_overcreditmoney","bank_cardbill_unit1","bank_cardbill_warning"}, "01003003", "01201320", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_arrearage,k_sign")) {
						// The three names starting with "*" reach parseWithRule with the asterisk
						// included. Keep the prefix exactly as written, here and in the list at
						// 120.
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2"}, "01003003", "02091904", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003003", "04221734", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// This rule uses the same gate and field list as the rule at 38; only its
					// code, 02131013, differs. It runs only when the earlier rules with a passing
					// gate all returned null.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"}, "01003003", "02131013", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_totalarrears","bank_cardbill_remainlowmoney1","bank_cardbill_ad_content_arr"}, "01003003", "02202357", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_warn")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "06141332", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney","bank_cardbill_ad_content_arr"}, "01003003", "10131428", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// Same gate and fields as the rule at 107, differing only in its code,
					// 10131445. It is tried only after 10131428 returned null.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney","bank_cardbill_ad_content_arr"}, "01003003", "10131445", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_minimoney,k_minimoney,k_lastdate,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "10141434", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_lastdate,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_warning", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "10151137", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_surpass,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1","bank_cardbill_warning"}, "01003003", "10241544", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_sign,k_warn")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_moneytype2","bank_cardbill_curmoney2", "bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "11081449", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_warning", "bank_cardbill_repay1", "bank_cardbill_unit1","bank_cardbill_curmoney1","bank_cardbill_ad_content_arr"}, "01003003", "11181159", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_sign,k_arrearage")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "11190942", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_repay1","bank_cardbill_ad_content_arr"}, "01003003", "11191026", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// Same gate and fields as the rule at 149; only the code 11191415 differs, and
					// it runs only if 11190942 returned null.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_sign,k_arrearage")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "11191415", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003003", "11191525", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003003", "11201751", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// The loosest gate in the chain, needing only k_lastdate. It sits near the end
					// so the more specific rules get the first try.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_curdate","bank_cardbill_warning"}, "01003003", "12271713", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// Last rule in the chain. A null here falls through to the final return, so
					// the method returns null.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_arrearage,k_sign")) {
						matchBankBillContext = parseWithRule(content, new String[]{"bank_cardbill_moneytype1", "bank_cardbill_remainmoney1","bank_cardbill_remainlowmoney1","bank_cardbill_ad_content_arr"}, "01003003", "16101454", "duoqu", requestParams, "bank_cardbill_", null, businessSmsMap, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
				
				}
			}
		
		}
		
		// Always null at this point, since every successful parse above has already returned.
		return matchBankBillContext;
	}

}
