package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Loan-bill parsers for several banks. Every method has the same shape: return null unless
 * enabled, pass the rule id and system-rule gate, require the "deft" phrase, skip when isTestMatch
 * hits, then try parse attempts in order and return the first non-null result.
 */
public class ParseUtilFinanceS {

    private static boolean initialized = false;
    /**
     * While this is false, every parser returns null before scanning the message.
     */
    private static boolean enabled;

    /**
     * Chengdu loan bill: one attempt, which needs all three keyword entries to pass.
     */
    private static Map<String, Object> parseChengduLoanBill(Map<String, String> config, String content, HashMap<String, String> param, int smsRuleId, boolean isSysRule) {
        if (!enabled) {
            return null;
        }
        // System rules are never handled here; the flag alone forces null whatever the rule id.
        if (!eq(smsRuleId, 67, 68, 69, 70, 71, 72) || isSysRule) {
            return null;
        }
        // Each value goes through +"" so it can sit in a String[]; the gate below compares that
        // text with "false".
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,"借据尾号","","")+""});
        kMaps.put("k_weihao", new String[]{ParseUtilCommon.isValidMsg(content,"借据尾号","","")+"","deft"});
        kMaps.put("k_jk", new String[]{ParseUtilCommon.isValidMsg(content,"借款","","")+"","deft"});
        kMaps.put("k_kouk", new String[]{ParseUtilCommon.isValidMsg(content,"扣款","","")+"","deft"});

        String[] deft = (String[]) kMaps.get("deft");
        // A message without the "deft" phrase leaves before the test-config lookup and all field
        // setup. A missing entry does not stop it.
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        // The code given here repeats bankAbbr below; change both together.
        if (isTestMatch(config, "01011032")) {
            return null;
        }
        String bankName = "成都银行";
        String bkNameKey = "bank_loanbill_bankname";
        // A key/value pair, passed on every attempt, so the bank name is always given as a default
        // for the bank-name field.
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_date",
                "bank_loanbill_time", "bank_loanbill_money", "bank_loanbill_unit",
                "bank_loanbill_ad_content_arr"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011032";
        String merchantNO = "08071230";
        String keyWord = "";
        String billTitle = "成都银行贷款账单";

        // The key list is comma-separated and names entries of kMaps; a name not put above gets no
        // value from the map.
        if (ParseUtilCommon.isValidMatch(kMaps, "k_weihao,k_jk,k_kouk")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }
        // Reaching here means every attempt was skipped or gave null, so this returns null.
        return jMap;
    }

    /**
     * Ningbo loan bill: up to three attempts with the same key check, each tried only when the one
     * before gave null.
     */
    private static Map<String, Object> parseNingboLoanBill(Map<String, String> config, String content, HashMap<String, String> param, int smsRuleId, boolean isSysRule) {
        if (!enabled) {
            return null;
        }
        if (!eq(smsRuleId, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82) || isSysRule) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,"的贷款","","")+""});
        kMaps.put("k_benqi", new String[]{ParseUtilCommon.isValidMsg(content,"本期预计归还,本期须归还利息","","")+"","deft"});
        kMaps.put("k_kx", new String[]{ParseUtilCommon.isValidMsg(content,"营业结束前存入足额款项","","")+"","deft"});

        String[] deft = (String[]) kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(config, "01011033")) {
            return null;
        }
        String bankName = "宁波银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney",
                "bank_loanbill_processingdate"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011033";
        String merchantNO = "04241029";
        String keyWord = "*";
        String billTitle = "宁波银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_benqi,k_kx")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Reassigning fullField and merchantNO changes what every later attempt sends. The third
        // attempt keeps this interest field list.
        fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_interest",
                "bank_loanbill_processingdate"};
        merchantNO = "07171356";
        if (ParseUtilCommon.isValidMatch(kMaps, "k_benqi,k_kx")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Only the merchant number changes for this attempt; fields and key check stay as in the
        // second.
        merchantNO = "13190956";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_benqi,k_kx")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Nanchang loan bill: two attempts that differ only in merchant number.
     */
    private static Map<String, Object> parseNanchangLoanBill(Map<String, String> config, String content, HashMap<String, String> param, int smsRuleId, boolean isSysRule) {
        if (!enabled) {
            return null;
        }
        if (!eq(smsRuleId, 83, 84, 85, 86) || isSysRule) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,"贷款本期应还","","")+""});
        kMaps.put("k_rq", new String[]{ParseUtilCommon.isValidMsg(content,"还款日","","")+"","deft"});
        kMaps.put("k_hkzh", new String[]{ParseUtilCommon.isValidMsg(content,"还款账户","","")+"","deft"});
        // The bank name in the body is one of the required keys.
        kMaps.put("k_qm", new String[]{ParseUtilCommon.isValidMsg(content,"南昌银行","","")+"","deft"});

        String[] deft = (String[]) kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(config, "01011036")) {
            return null;
        }

        String bankName = "南昌银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date",
                "bank_loanbill_cardnum"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011036";
        String merchantNO = "07141131";
        String keyWord = "";
        String billTitle = "南昌银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_rq,k_hkzh,k_qm")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Runs only when the first merchant number gave null; the same three keys are checked
        // again.
        merchantNO = "13161531";
        if (ParseUtilCommon.isValidMatch(kMaps, "k_rq,k_hkzh,k_qm")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Hankou loan bill: one attempt, which needs both the loan-type phrase and the
     * repayment-amount phrase.
     */
    private static Map<String, Object> parseHankouLoanBill(Map<String, String> config, String content, HashMap<String, String> param, int smsRuleId, boolean isSysRule) {
        if (!enabled) {
            return null;
        }
        if (!eq(smsRuleId, 87, 88, 89, 90, 91) || isSysRule) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,"贷款本期还款额","","")+""});
        kMaps.put("k_leix", new String[]{ParseUtilCommon.isValidMsg(content,"汽车消费贷款,居住用房贷款","","")+"","deft"});
        kMaps.put("k_jine", new String[]{ParseUtilCommon.isValidMsg(content,"本期还款额","","")+"","deft"});

        String[] deft = (String[]) kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(config, "01011038")) {
            return null;
        }

        String bankName = "汉口银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_time",
                "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011038";
        String merchantNO = "07171506";
        // Sent unchanged to parseAndBuildBill; the Chengdu, Nanchang, Zheshang and Beibuwan
        // parsers send "" instead.
        String keyWord = "*";
        String billTitle = "汉口银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_leix,k_jine")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Zheshang loan bill: two attempts with different field lists and merchant numbers. The second
     * also needs the "需还款" entry.
     */
    private static Map<String, Object> parseZheshangLoanBill(Map<String, String> config, String content, HashMap<String, String> param, int smsRuleId, boolean isSysRule) {
        if (!enabled) {
            return null;
        }
        if (!eq(smsRuleId, 92) || isSysRule) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,"分次付息的借款,借款","","")+""});
        kMaps.put("k_jine", new String[]{ParseUtilCommon.isValidMsg(content,"应付利息合计,还款账户余额","","")+"","deft"});
        kMaps.put("k_xuhuan", new String[]{ParseUtilCommon.isValidMsg(content,"需还款","","")+"","deft"});

        String[] deft = (String[]) kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(config, "01011016")) {
            return null;
        }

        String bankName = "浙商银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                "bank_loanbill_unit", "bank_loanbill_warning", "bank_loanbill_difference", "bank_loanbill_ad_content_arr"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011016";
        String merchantNO = "09011533";
        String keyWord = "";
        String billTitle = "浙商银行贷款账单";

        // The first attempt needs only k_jine, so a message with both phrases is tried here first.
        if (ParseUtilCommon.isValidMatch(kMaps, "k_jine")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Reassigning fullField before the second attempt means it never sees the first field
        // list.
        fullField = new String[]{"bank_loanbill_loandate", "bank_loanbill_type",
                "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit",
                "bank_loanbill_warning", "bank_loanbill_ad_content_arr"};

        merchantNO = "03250941";
        if (ParseUtilCommon.isValidMatch(kMaps, "k_jine,k_xuhuan")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Guangxi Beibuwan loan bill: one attempt, which needs both the principal-and-interest phrase
     * and the balance phrase.
     */
    private static Map<String, Object> parseGuangxiBeibuwanLoanBill(Map<String, String> config, String content, HashMap<String, String> param, int smsRuleId, boolean isSysRule) {
        if (!enabled) {
            return null;
        }
        if (!eq(smsRuleId, 93, 94, 95, 96, 97, 98, 99, 100, 101) || isSysRule) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,"的贷款","","")+""});
        kMaps.put("k_bx", new String[]{ParseUtilCommon.isValidMsg(content,"应还本息","","")+"","deft"});
        kMaps.put("k_hkcz", new String[]{ParseUtilCommon.isValidMsg(content,"还款账户余额充足","","")+"","deft"});

        String[] deft = (String[]) kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(config, "01011040")) {
            return null;
        }

        String bankName = "广西北部湾银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        // The date field here is bank_loanbill_date1, not bank_loanbill_date as in the other
        // parsers.
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_date1", "bank_loanbill_curtotalmoney"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011040";
        String merchantNO = "08081030";
        String keyWord = "";
        String billTitle = "广西北部湾银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_bx,k_hkcz")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Chongqing rural commercial bank loan bill: one attempt, which needs both keyword entries.
     */
    private static Map<String, Object> parseChongqingRuralLoanBill(Map<String, String> config, String content, HashMap<String, String> param, int smsRuleId, boolean isSysRule) {
        if (!enabled) {
            return null;
        }
        if (!eq(smsRuleId, 102, 103, 104, 105, 106, 107, 108, 109) || isSysRule) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,"贷款还款扣款日","","")+""});
        kMaps.put("k_ke", new String[]{ParseUtilCommon.isValidMsg(content,"扣款额","","")+"","deft"});
        // The same phrase as the "deft" gate, so this entry can pass only when the gate has
        // already passed.
        kMaps.put("k_rq", new String[]{ParseUtilCommon.isValidMsg(content,"贷款还款扣款日","","")+"","deft"});

        String[] deft = (String[]) kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(config, "01011042")) {
            return null;
        }

        String bankName = "重庆农村商业银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_owner", "bank_loanbill_date",
                "bank_loanbill_money", "bank_loanbill_unit"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011042";
        String merchantNO = "08041741";
        String keyWord = "*";
        String billTitle = "重庆农村商业银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_ke,k_rq")) {
            jMap = parseAndBuildBill(content, fullField, bankAbbr,
                    merchantNO, "duoqu", param, tableName,
                    null, config, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

}
