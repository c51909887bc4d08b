package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Rule set for construction bank credit card bill messages. A rule runs only while enabled is set,
 * and the first rule that returns a non-null result decides the output.
 */
public class ParseUtilFinanceL {
    private static boolean initialized = false;
    private static boolean enabled;

    // Tries the construction bank credit card bill rules in order and returns the first match.
    private static Map<String, Object> parseBankCardBill(Map<String, String> parseResults, String message,
 HashMap<String,String> businessData, int categoryId, boolean handled) {
	    Map<String,Object> rs = null;
	    // Three gates, each returning null before any rule is tried: the parser must be enabled,
	    // eq must accept categoryId against the codes 110 through 133, and handled must be false.
	    if (!ParseUtilFinanceL.enabled || !eq(categoryId,110,111,112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,127,128,129,130,131,132,133) || handled) {
	        return null;
	    }
	    Map<String, String[]> s = new HashMap<String, String[]>();
	    // The keyword check result is turned into a string with "" + so the "false" comparison
	    // below works whatever type isValidMsg returns. This array is stored under "deft" and acts
	    // as the message-wide precondition.
	    String[] kw = new String[]{"" + ParseUtilCommon.isValidMsg(message, "溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,当期可申请账单", "", "")};
	    s.put("deft", kw);
	    
	    // The k1 entry holds its own keyword result followed by the key name "deft", which ties it
	    // to the precondition entry stored above. Every guarded rule below checks it through
	    // isValidMatch(s, "k1").
	    s.put("k1", new String[]{"" + ParseUtilCommon.isValidMsg(message, "应还款,归还,本期账单,前还款,月账单,本期到期,账单分期最大金额", "", ""), "deft"});
	    kw = (String[]) s.get("deft");
	    // If none of the "deft" keywords is found in the message, parsing stops here and no rule
	    // is tried.
	    if (kw != null && "false".equals(kw[0])) {
	        return null;
	    }
	    
	    // A true result for the bill type "01003004" makes the method return null before any rule
	    // runs.
	    boolean po = isSmorkingTestMatch(parseResults, "01003004");
	    if (po) {
	        return null;
	    }
	    
	    // The bank name field and its value are passed to every rule as dftCallNum1.
	    String[] dftCallNum1 = new String[]{"bank_cardbill_bankname", "建设银行"};
	    // Rules are tried top to bottom, and the first non-null result is returned. An earlier
	    // rule that matches hides every rule after it, so moving a rule or inserting a new one can
	    // change which fields a message yields.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_warning" },
				"01003004", "01211212", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    
	    // This rule is tried only if the previous rule returned null. Each rule passes its own
	    // field list and rule code, together with the same bill type, prefix and title.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardname",
						"bank_cardbill_month", "bank_cardbill_curdate" },
				"01003004", "02122312", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_warning" },
				"01003004", "02122252", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum", "bank_cardbill_cardname",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curdate" },
				"01003004", "02122318", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // From here on, several rules ask for the permitsepmoney field with 100 in the middle
	    // segment instead of 90. The whole field string is passed to parseWithRule unchanged.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum", "bank_cardbill_cardname",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_activitydeadline",
						"*bank_cardbill_septotalfee",
						"bank_cardbill_activity" }, "01003004", "02181708",
				"duoqu", businessData, "bank_cardbill_", null, parseResults,
				"*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // Fields marked with a leading "*" are passed to parseWithRule in that form, alongside the
	    // plain field names.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "*bank_cardbill_moneytype2",
						"*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
						"bank_cardbill_curdate", "bank_cardbill_warning",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141030", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname", "bank_cardbill_cardnum",
						"bank_cardbill_month",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curdate" },
				"01003004", "06141038", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141050", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // This rule is not guarded by the k1 check. It runs whenever every earlier rule returned
	    // null, even if the k1 keywords are absent, and any rule after it is reached only if it
	    // also returns null.
	    rs = parseWithRule(message, new String[] { "bank_cardbill_curmoney1",
			    "bank_cardbill_unit1" }, "01003004", "06141159",
			    "duoqu", businessData, "bank_cardbill_", null,
			    parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
	    if (rs != null) {
		return rs;
	    }
	    
	    // Guarded rules resume after the unguarded rule above. From here on they run only if that
	    // rule returned null as well.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141240", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_month",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141337", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum", "bank_cardbill_cardname",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141330", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141318", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_curdate",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141310", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum",
						"bank_cardbill_curdate",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141353", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"10131131", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message, new String[] { "bank_cardbill_curdate" },
				"01003004", "10150925", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" }, "01003004", "10241753",
				"duoqu", businessData, "bank_cardbill_", null, parseResults,
				"*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_remainmoney1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" },
				"01003004", "10241755", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curdate" },
				"01003004", "10241758", "duoqu", businessData,
				"bank_cardbill_", null, parseResults, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname", "bank_cardbill_date",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" }, "01003004", "11171352",
				"duoqu", businessData, "bank_cardbill_", null, parseResults,
				"*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // Unguarded rule: it runs without the k1 check whenever every earlier rule returned null.
	    rs = parseWithRule(message,
			    new String[] { "bank_cardbill_cardnum",
					    "bank_cardbill_cardname",
					    "bank_cardbill_permitsepmoney;100;constructionBudget",
					    "bank_cardbill_unit1",
					    "bank_cardbill_ad_content_arr" }, "01003004",
			    "11181454", "duoqu", businessData, "bank_cardbill_", null,
			    parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);

	    if (rs != null) {
		return rs;
	    }
	    
	    // Reached only if the unguarded rule above returned null, so that rule takes precedence
	    // over this one.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"11191502", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    // Unguarded rule: it runs without the k1 check whenever every earlier rule returned null,
	    // and it takes precedence over every rule after it.
	    rs = parseWithRule(message,
			    new String[] { "bank_cardbill_cardnum",
					    "bank_cardbill_cardname",
					    "bank_cardbill_permitsepmoney;100;constructionBudget",
					    "bank_cardbill_unit1",
					    "bank_cardbill_warning",
					    "bank_cardbill_ad_content_arr" }, "01003004",
			    "11200948", "duoqu", businessData, "bank_cardbill_", null,
			    parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);

	    if (rs != null) {
		return rs;
	    }
	    
	    // Guarded rules continue here. They are reached only if the unguarded rule above returned
	    // null.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
			rs = parseWithRule(message,
					new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_permitsepmoney;100;constructionBudget",
							"bank_cardbill_unit1",
							"bank_cardbill_ad_content_arr" }, "01003004",
					"11201631", "duoqu", businessData, "bank_cardbill_", null,
					parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
			if (rs != null) {
			    return rs;
			}
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum",
						"bank_cardbill_curdate",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"16151127", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"17040936", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"17050921", "duoqu", businessData, "bank_cardbill_", null,
				parseResults, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    
	     // Null means no rule matched, even though the gates and the precondition were passed.
	     return null;

        }
}
