package cn.com.xy.sms.sdk.Iservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// Parses bank loan bill SMS: each sender group is matched against its keyword flags and then
// tried template by template until one yields a result.
public class ParseUtilFinanceL {
    /**
     * Chooses the storage mode in toReplays: false keeps values as String[] arrays, true keeps
     * them as one string joined by ParseUtilCommon.spilt. It is only reassigned when params is
     * non-empty, so a call without params keeps the mode left by the previous call.
     */
    private static boolean initialized = false;
    private static List<String> stringList;
    /**
     * Filled by st() with the codes whose prefix and number checks pass. A set, so adding the same
     * code twice keeps one entry.
     */
    private static HashSet<Integer> matchedIds;
    private static HashSet<Integer> excludedIds;
    /**
     * True only when initeq returned a group of 0 or more. It gates every in-method bank group
     * below.
     */
    private static boolean enabled;
    /**
     * Holds the sender number of the call in progress.
     */
    private static String currentBank;

    /**
     * Tries each sender group in a fixed order, then the separate bill parsers, and returns the
     * first result that isValid accepts. Returns null when number or message is empty, when
     * nothing matches, or when any step throws. The per-message state lives in static fields that
     * are reset at the start of each call.
     */
    public static Map<String, Object> parseFuncMessage(
            String number, String message,
            HashMap<String, String> context,
            boolean notify,
            Map<String, String> params) {
        // Both inputs must pass the isNull check. Otherwise the method returns null without
        // touching any static state.
        if (!ParseUtilCommon.isNull(number) && !ParseUtilCommon.isNull(message)) {
            Map<String, String> vars = new HashMap<>();
            vars.put("phoneNumber", number);
            vars.put("content", message);
            // params is merged after phoneNumber and content are set. A params entry with either
            // of those keys replaces the value taken from the arguments.
            if (params != null && !params.isEmpty()) {
                vars.putAll(params);
                initialized = "true".equals(params.get("isTest"));
            }

            try {
                // Both sets are emptied before initeq runs, so ids collected for an earlier
                // message cannot steer this one.
                matchedIds.clear();
                excludedIds.clear();
                currentBank = number;
                // A negative group sets enabled to false. That skips every bank group in this
                // method, but the fallback parsers at the end still run with that group value.
                int group = initeq(number);
                enabled = group >= 0;
                new HashMap<>();
                Map<String, Object> result;

                // group 0: 中国银行
                if (enabled && eq(group, 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29) && !notify) {
                    // "deft" holds the base keyword result for the group. Each k_ entry holds its
                    // own keyword result, with "deft" as the second element. isValidMatch reads
                    // these entries by name, so a key passed to it must be put here first.
                    Map<String, String[]> flags = new HashMap<>();
                    // The "" + turns the isValidMsg result into text, so the checks below can
                    // compare it with "false".
                    String smsTag = "" + isValidMsg(message, "贷款还款日,的贷款,贷款当月还款日,按揭还款,的个人贷款,住房贷款,商业贷款,贷款将于,商业用房贷款,贷款账户,最近一期还款日", "", "");
                    flags.put("deft", new String[]{smsTag});
                    flags.put("k_money", new String[]{"" + isValidMsg(message, "还款金额,还款总额为,扣款,足额", "", ""), "deft"});
                    flags.put("k_capital", new String[]{"" + isValidMsg(message, "本金,资金", "", ""), "deft"});
                    flags.put("k_lastdate", new String[]{"" + isValidMsg(message, "扣款日为,将于,还款日为,为保证,余额不足请及时存入", "", ""), "deft"});
                    flags.put("k_sign", new String[]{"" + isValidMsg(message, "中国银行,中行", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    // smsFlag cannot be null here, because "deft" is put just above. The group is
                    // entered only when the base keywords did not give "false" and
                    // isSmorkingTestMatch does not match the group's code.
                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011001")) {
                        // The same bank-name pair is passed as the last argument to every template
                        // in this group. The templates run in order, and each one runs only when
                        // the one before was skipped by its flag check or returned null. The first
                        // non-null result stops the chain, so moving a template changes which rule
                        // wins for a message that several rules accept.
                        String[] bi = {"bank_loanbill_bankname", "中国银行"};
                        // 模板1
                        if (!isValidMatch(flags, "k_money")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_processingdate"}, "01011001", "02211420", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板2
                        if (!isValidMatch(flags, "k_lastdate,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","*bank_loanbill_type","bank_loanbill_date","bank_loanbill_ad_content_arr"}, "01011001", "04191505", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板3
                        if (!isValidMatch(flags, "k_lastdate,k_sign")
                                || (result = parseWithRule(message, new String[]{"*bank_loanbill_cardnum","bank_loanbill_date","*bank_loanbill_processingdate","bank_loanbill_ad_content_arr"}, "01011001", "04191533", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板4
                        if (!isValidMatch(flags, "k_money,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money"}, "01011001", "04191446", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板5
                        if (!isValidMatch(flags, "k_money,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011001", "04191557", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板6
                        if (!isValidMatch(flags, "k_lastdate,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_money","bank_loanbill_unit","bank_loanbill_date"}, "01011001", "04191618", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板7
                        if (!isValidMatch(flags, "k_lastdate,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_type","bank_loanbill_cardnum","bank_loanbill_date"}, "01011001", "04191645", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板8
                        if (!isValidMatch(flags, "k_money,k_lastdate,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011001", "04191703", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板9
                        if (!isValidMatch(flags, "k_capital,k_lastdate,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_type","bank_loanbill_principal","bank_loanbill_unit","bank_loanbill_balance","bank_loanbill_date"}, "01011001", "04191713", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板10
                        if (!isValidMatch(flags, "k_money")
                                || (result = parseWithRule(message, new String[]{"*bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011001", "12171136", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板11
                        if (!isValidMatch(flags, "k_money")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011001", "12171214", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板12
                        if (!isValidMatch(flags, "k_money")
                                || (result = parseWithRule(message, new String[]{"*bank_loanbill_owner","bank_loanbill_type","bank_loanbill_date","bank_loanbill_warning"}, "01011001", "12171224", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板13
                        if (!isValidMatch(flags, "k_money,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011001", "12171424", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板14
                        if (!isValidMatch(flags, "k_money,k_sign")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_type","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011001", "12181042", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板15
                        if (!isValidMatch(flags, "k_capital")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_type","bank_loanbill_date","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011001", "12181029", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板16
                        if (!isValidMatch(flags, "k_money")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011001", "12181144", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板17
                        if (!isValidMatch(flags, "k_money")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_date","bank_loanbill_warning"}, "01011001", "12181607", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // 模板18
                        if (!isValidMatch(flags, "k_lastdate")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_contractnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit"}, "01011001", "17041107", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国银行贷款账单", null, null, bi)) == null) {
                        // Reached only when every template above was skipped or returned null.
                        result = null;
                        }}}}}}}}}}}}}}}}}}
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
                // Only a result that isValid accepts ends the search. A non-null result it rejects
                // lets the next group be tried.
                if (isValid(result)) return result;

                // group 1: 农业银行
                if (enabled && eq(group, 30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70,71,72,73,74,75,76,77,78) && !notify) {
                    Map<String, String[]> flags = new HashMap<>();
                    // The base keyword list includes the short word "贷款" on its own, so almost any
                    // loan message passes the "deft" check for this group. The flag checks per
                    // template do the narrowing.
                    String smsTag = "" + isValidMsg(message, "的贷款,个人贷款,贷款", "", "");
                    flags.put("deft", new String[]{smsTag});
                    flags.put("k_yinghuan", new String[]{"" + isValidMsg(message, "应还金额,应还款", "", ""), "deft"});
                    flags.put("k_riqi", new String[]{"" + isValidMsg(message, "还款日为,还款账号", "", ""), "deft"});
                    flags.put("k_tixing", new String[]{"" + isValidMsg(message, "请您于还款日", "", ""), "deft"});
                    flags.put("k_qita", new String[]{"" + isValidMsg(message, "存款余额不足,账户资金不足,请存足金额,已结清", "", ""), "deft"});
                    flags.put("k_geren", new String[]{"" + isValidMsg(message, "个人贷款", "", ""), "deft"});
                    flags.put("k_qianming", new String[]{"" + isValidMsg(message, "农业银行,农行", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    // Same gate as the first group, using this group's own code for
                    // isSmorkingTestMatch.
                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011002")) {
                        String[] bi = {"bank_loanbill_bankname", "中国农业银行"};
                        // The flag names given to each isValidMatch call must match keys put into
                        // flags above.
                        if (!isValidMatch(flags, "k_yinghuan,k_qita,k_qianming")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit"}, "01011002", "02091938", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan,k_riqi,k_tixing,k_qianming")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_processingdate"}, "01011002", "02101754", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan,k_riqi,k_tixing")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_processingdate","bank_loanbill_warning"}, "01011002", "06141308", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan,k_riqi,k_tixing,k_qianming")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_warning"}, "01011002", "11051100", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_riqi,k_qita")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_state"}, "01011002", "12221536", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan,k_qita,k_qianming")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_warning"}, "01011002", "12221641", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_riqi,k_qita")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_state"}, "01011002", "12221656", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        // Here only "k_geren" is checked. Its keyword also appears in the base
                        // list, so a message that passes the base check has it too.
                        if (!isValidMatch(flags, "k_geren")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_month1","bank_loanbill_type","bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011002", "12231838", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_type","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_warning"}, "01011002", "12241120", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan,k_qita")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_date1","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011002", "12261208", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        result = null;
                        }}}}}}}}}}
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
                if (isValid(result)) return result;

                // group 2: 交通银行
                if (enabled && eq(group, 79,80,81,82,83,84,85,86,87,88,89,90,91,92,93,94,95,96,97,98,99,100,101,102,103,104,105,106,107,108,109)) {
                    Map<String, String[]> flags = new HashMap<>();
                    // The base keyword list is broad. Both templates below also require "k1" to
                    // pass.
                    String smsTag = "" + isValidMsg(message, "贷款,还贷,供款,本息,按揭,账款,借款", "", "");
                    flags.put("deft", new String[]{smsTag});
                    flags.put("k1", new String[]{"" + isValidMsg(message, "扣款,还款,划扣,存足,归还,应还,偿还,余额充足", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011003")) {
                        String[] bi = {"bank_loanbill_bankname", "交通银行"};
                        // Fields starting with "*" are passed to parseWithRule with that prefix
                        // kept, as in the other groups.
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_contractnum","bank_loanbill_type","bank_loanbill_date","*bank_loanbill_money","*bank_loanbill_unit","*bank_loanbill_processingdate"}, "01011003", "01202128", "duoqu", context, "bank_loanbill_", null, vars, "*", "交通银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_type","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit"}, "01011003", "16131432", "duoqu", context, "bank_loanbill_", null, vars, "*", "交通银行贷款账单", null, null, bi)) == null) {
                        result = null;
                        }}
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
                if (isValid(result)) return result;

                // group 3: 建设银行
                if (enabled && eq(group, 110,111,112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,127,128,129,130,131,132,133) && !notify) {
                    Map<String, String[]> flags = new HashMap<>();
                    // Here "deft" is built inline rather than from a separate smsTag, which has
                    // the same effect.
                    flags.put("deft", new String[]{"" + isValidMsg(message, "贷款", "", "")});
                    flags.put("k1", new String[]{"" + isValidMsg(message, "到期,补存,存入,存足,补充,还款额", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011004")) {
                        String[] bi = {"bank_loanbill_bankname", "建设银行"};
                        // Every template in this group is checked against the same flag, "k1". So
                        // once "k1" fails, all of them are skipped and result ends as null.
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_date1","bank_loanbill_cardnum","bank_loanbill_warning","bank_loanbill_difference","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011004", "06141010", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","*bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011004", "01211517", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date1","bank_loanbill_money"}, "01011004", "02101658", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_type","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit"}, "01011004", "02101215", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_balance","bank_loanbill_money","bank_loanbill_ad_content_arr"}, "01011004", "02122236", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_date","bank_loanbill_ad_content_arr"}, "01011004", "06141232", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_money","bank_loanbill_unit"}, "01011004", "06141621", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date1","bank_loanbill_money"}, "01011004", "11241019", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        // This template and the next use the same field list and differ only in
                        // the rule id passed. The first of the two to return non-null wins.
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_warning","bank_loanbill_processingdate","bank_loanbill_difference","bank_loanbill_ad_content_arr"}, "01011004", "01061547", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_warning","bank_loanbill_processingdate","bank_loanbill_difference","bank_loanbill_ad_content_arr"}, "01011004", "01061550", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_date1","bank_loanbill_cardnum","bank_loanbill_warning","bank_loanbill_difference","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011004", "16081305", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_balance","bank_loanbill_money","bank_loanbill_ad_content_arr"}, "01011004", "16081056", "duoqu", context, "bank_loanbill_", null, vars, "*", "建设银行贷款账单", null, null, bi)) == null) {
                        result = null;
                        }}}}}}}}}}}}
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
                if (isValid(result)) return result;

                // group 4: 工商银行
                if (enabled && eq(group, 134,135,136,137,138,139,140,141,142,143) && !notify) {
                    Map<String, String[]> flags = new HashMap<>();
                    // The "个贷余额" keyword is both in the base list and the whole of "k3", so "k3"
                    // narrows only through isValidMatch's own handling of the "deft" reference.
                    flags.put("deft", new String[]{"" + isValidMsg(message, "个人贷款,个贷,逸贷,住房贷款,个贷余额", "", "")});
                    flags.put("k1", new String[]{"" + isValidMsg(message, "扣款,应还,前还款", "", ""), "deft"});
                    flags.put("k2", new String[]{"" + isValidMsg(message, "还款金额本息合计,应还款金额共计,还款额本息合计,本次还款额", "", ""), "deft"});
                    flags.put("k3", new String[]{"" + isValidMsg(message, "个贷余额", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011005")) {
                        String[] bi = {"bank_loanbill_bankname", "工商银行"};
                        // Templates in this group need "k1", "k2" or both, in the combinations
                        // shown. Which templates can run depends on which of these flags the
                        // message hits.
                        if (!isValidMatch(flags, "k1,k2")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_type","bank_loanbill_date","*bank_loanbill_time","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_cardnum","bank_loanbill_ad_content_arr"}, "01011005", "02201406", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1,k3")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date1","bank_loanbill_type","bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_date","bank_loanbill_money","bank_loanbill_ad_content_arr"}, "01011005", "06141046", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1,k2")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_type","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_cardnum","bank_loanbill_processingdate"}, "01011005", "06141408", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1,k2")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_type","bank_loanbill_date","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_cardnum","*bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011005", "13291837", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1,k2")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_type","bank_loanbill_date","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_cardnum","*bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011005", "13291844", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k2")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_type","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_cardnum"}, "01011005", "13291905", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k1")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_loanmonth","bank_loanbill_type","bank_loanbill_date","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011005", "13291914", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi)) == null) {
                        // This last template has no flag check. It always runs once every template
                        // above has been skipped or returned null, as long as the group itself was
                        // entered.
                        result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_date1","bank_loanbill_type","bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_date","bank_loanbill_money","bank_loanbill_ad_content_arr"}, "01011005", "14021740", "duoqu", context, "bank_loanbill_", null, vars, "*", "工商银行贷款账单", null, null, bi);
                        if (result == null) result = null;
                        }}}}}}}
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
                if (isValid(result)) return result;

                // The remaining parsers run in this fixed order with the same vars, context, group
                // and notify. Each is reached only when everything before it produced no valid
                // result, and they are called even when group is negative.
                result = parseBocCreditBill(vars, message, context, group, notify);
                if (isValid(result)) return result;

                result = parseAbcCreditBill(vars, message, context, group, notify);
                if (isValid(result)) return result;

                result = matchBankCardBill(vars, message, context, group, notify);
                if (isValid(result)) return result;

                result = parseBankCardBill(vars, message, context, group, notify);
                if (isValid(result)) return result;

                result = parseBankCardBill2(vars, message, context, group, notify);
                if (isValid(result)) return result;
            } catch (Exception e) {
                // Any exception stops the whole search, including groups and parsers not yet
                // tried, and the method returns null.
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * Records code in matchedIds only when message starts with prefix and isValidNumber accepts it
     * with the given bounds and service number. Otherwise the set is left unchanged.
     */
    public static void st(String message, int code, String prefix, int minCat, int maxCat, String svcNumber) {
        if (message.startsWith(prefix) && isValidNumber(message, prefix, minCat, maxCat, svcNumber)) {
            matchedIds.add(code);
        }
    }

    /**
     * Appends the first value stored under key+src to the entry key+dst, count times. A count of 0
     * or less leaves the entry unchanged. The form of the values depends on initialized. For
     * example, with key "x_", src "a" and dst "b": in array mode, x_a={"1","2"}, x_b={"0"} and
     * count 2 give x_b={"0","1","1"}. In string mode, x_a="1"+spilt+"2", x_b="0" and count 2 give
     * x_b="0"+spilt+"1"+spilt+"1".
     */
    public static void toReplays(Map<String, Object> data, String key, int count, String src, String dst) {
        if (!initialized) {
            // Array mode: the src entry must be a String[]. When it is missing or has no elements,
            // nothing is appended.
            String[] srcArr = (String[]) data.get(key + src);
            if (srcArr != null && srcArr.length > 0) {
                String val = srcArr[0];
                for (int i = 0; i < count; i++) {
                    String dfKey = key + dst;
                    String[] old = (String[]) data.get(dfKey);
                    // The dst entry must already hold an array. Arrays.copyOf throws
                    // NullPointerException on a missing one. Each pass copies the array into a new
                    // one that is one slot longer.
                    String[] newArr = Arrays.copyOf(old, old.length + 1);
                    newArr[old.length] = val;
                    data.put(dfKey, newArr);
                }
            }
        } else {
            // String.split treats ParseUtilCommon.spilt as a regular expression. Only the part
            // before its first match is copied.
            String val = ("" + data.get(key + src)).split(ParseUtilCommon.spilt)[0];
            for (int i = 0; i < count; i++) {
                String dfKey = key + dst;
                String old = "" + data.get(dfKey);
                data.put(dfKey, old + ParseUtilCommon.spilt + val);
            }
        }
    }
}
