package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-bank parsers for credit card bill messages. Each parser tries a fixed list of
 * templates in order and returns the first result that is not null.
 */
public class ParseUtilFinanceM {
	private static boolean initialized = false;

	/**
	 * Has no initializer, so it is false by default, and both parsers return null until something
	 * sets it to true.
	 */
	private static boolean enabled ;

    //民生银行信用卡账单
    private static Map<String, Object> parseCardBillFirstBank(Map<String, String> extendMap, String content, HashMap<String, String> valueMap, int matchCodeInt, boolean skip) {
        // Runs only when enabled is true, skip is false, and eq accepts matchCodeInt against 10 to
        // 16. Every other case returns null without reading content.
        Map<String, Object> ret = null;
        if (enabled && eq(matchCodeInt, 10, 11, 12, 13, 14, 15, 16) && !skip) {
            // Each value is the text of a boolean from isValidMsg, optionally followed by "deft".
            // That marks the entry as a keyword rule under the gate rule. All keyword lists are
            // scanned here, before the gate is checked.
            Map m_rules = new HashMap();
            m_rules.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,账单剩余未还金额", "", "")});

            m_rules.put("k_zuihou", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最后还款日", "", ""), "deft"});

            m_rules.put("k_jiaona", new String[]{"" + ParseUtilCommon.isValidMsg(content, "缴纳信用卡欠款,欠款尚未还清", "", ""), "deft"});

            m_rules.put("k_shengyu", new String[]{"" + ParseUtilCommon.isValidMsg(content, "剩余未还金额为", "", ""), "deft"});

            m_rules.put("k_weifentan", new String[]{"" + ParseUtilCommon.isValidMsg(content, "未分摊部分", "", ""), "deft"});

            m_rules.put("k_zuidi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最低还款", "", ""), "deft"});



            // The gate result is stored as text, so only the exact string "false" stops parsing at
            // this point.
            String[] v = (String[]) m_rules.get("deft");
            if (v != null && "false".equals(v[0])) {
                return null;
            }


            // When this returns true for the same code that every template below uses, no template
            // is tried.
            if (matchesTestPrefix(extendMap, "01003008")) {
                return null;
            }


            // Key and fixed value passed unchanged to every template call below.
            String[] m_bankInfo = new String[]{"bank_cardbill_bankname", "民生银行"};


            // Needs both keyword rules, so it is tried before the templates that need only
            // k_zuihou. Moving it later would let a looser template claim messages that have a
            // minimum repayment line.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou,k_zuidi")) {
                ret = matchAndBuild(content, new String[]{"*bank_cardbill_cardnum", "bank_cardbill_cardname", "*bank_cardbill_month", "*bank_cardbill_moneytype1", "*bank_cardbill_curmoney1", "*bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003008", "02141555", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Several blocks share the k_zuihou condition and differ only in field list and
            // template code. The first non-null result wins, so reordering them changes the output
            // for messages that fit more than one.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003008", "02141656", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_balance", "bank_cardbill_balance2", "bank_cardbill_point"}, "01003008", "04221052", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_curdate"}, "01003008", "07080933", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003008", "07080936", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003008", "10131157", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"}, "01003008", "10131208", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_moneytype2", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003008", "10151109", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // No keyword rule guards this template. It is tried for every message that passed the
            // gate and was not matched earlier, so the templates after it only get a chance when
            // this one returns null.
            ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2", "bank_cardbill_balance", "bank_cardbill_balance2", "bank_cardbill_point"}, "01003008", "11141136", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
            if (ret != null) {
                return ret;
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003008", "11141224", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate"}, "01003008", "11141415", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Both k_jiaona templates ask for the same two fields. The second is tried only when
            // the first returns null.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_jiaona")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_owner", "bank_cardbill_totalarrears"}, "01003008", "01061359", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_jiaona")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_owner", "bank_cardbill_totalarrears"}, "01003008", "01061358", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Tried only after every k_zuihou and k_jiaona template has returned null.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_shengyu")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_remainmoney2", "bank_cardbill_unit2"}, "01003008", "14111025", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Last template. If it returns null, the method returns null.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_weifentan")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_creditmoney", "bank_cardbill_unit1", "bank_cardbill_overdraft", "bank_cardbill_warning"}, "01003008", "15031356", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    //华夏银行信用卡账单
    private static Map<String, Object> parseCardBillSecondBank(Map<String, String> extendMap, String content, HashMap<String, String> valueMap, int matchCodeInt, boolean skip) {
        // Runs only when enabled is true, skip is false, and eq accepts matchCodeInt against 17 to
        // 26. Uses the same rule layout and first-match order as the parser above.
        Map<String, Object> ret = null;
        if (enabled && eq(matchCodeInt, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26) && !skip) {
            // All keyword rules are computed here, before the gate check. Each one carries "deft"
            // as its parent rule.
            Map m_rules = new HashMap();
            m_rules.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "华夏信用卡本期应还,华夏标准信用卡账户,可用余额人民币,账单的应缴款金额,单独为易达金卡还款,人民币账单", "", "")});

            m_rules.put("k_zuidi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最低还款", "", ""), "deft"});

            m_rules.put("k_zhuangtai", new String[]{"" + ParseUtilCommon.isValidMsg(content, "已还清账款,已还款", "", ""), "deft"});

            m_rules.put("k_keyong", new String[]{"" + ParseUtilCommon.isValidMsg(content, "可用余额", "", ""), "deft"});

            m_rules.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "到期还款日", "", ""), "deft"});

            m_rules.put("k_fenqi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最高可申请分期", "", ""), "deft"});


            // Only an exact "false" from the gate stops parsing here.
            String[] v = (String[]) m_rules.get("deft");
            if (v != null && "false".equals(v[0])) {
                return null;
            }


            // When this returns true for this parser's code, no template is tried.
            if (matchesTestPrefix(extendMap, "01003010")) {
                return null;
            }


            String[] m_bankInfo = new String[]{"bank_cardbill_bankname", "华夏银行"};


            // Tried first, so a message that has a minimum repayment line is handled here before
            // the status, balance or date templates see it.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuidi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003010", "07081620", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Shares the k_zhuangtai condition with the later template. This one runs first and
            // asks for more fields, some of them marked with "*".
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zhuangtai")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2", "bank_cardbill_curdate", "*bank_cardbill_warning"}, "01003010", "07081703", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_keyong")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2", "bank_cardbill_balance", "*bank_cardbill_balance2", "*bank_cardbill_point"}, "01003010", "07081649", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Reached only when the minimum repayment, status and balance templates all returned
            // null.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_riqi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2", "bank_cardbill_curdate"}, "01003010", "07081636", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // The two k_fenqi templates ask for the same fields. The second is tried only when
            // this one returns null.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_fenqi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "*bank_cardbill_time", "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, "01003010", "11181401", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zhuangtai")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "bank_cardbill_curdate"}, "01003010", "11201045", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_fenqi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "*bank_cardbill_time", "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, "01003010", "11201106", "duoqu", valueMap, "bank_cardbill_", null, extendMap, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Every template returned null, or none had its keyword rule accepted.
            return null;
        } else {
            return null;
        }
    }

}
