package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ParseUtilFinanceM {
    private static boolean initialized = false;

    /**
     * 中信银行贷款账单
     *
     * @return
     */
    private static Map<String, Object> parseLoanBillBatchA(Map<String, String> paramMap,
                                                           String serviceName, HashMap<String, String> smsContentMap, int ids, boolean hit) {
        // Returns null unless parsing is enabled, ids lies in 27 to 77 and no earlier parser has
        // hit; the four batches own disjoint id ranges (27–77, 78–101, 102–123, 124–137).
        if (!enabled || !eq(ids, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44,
                45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64,
                65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77) || hit) {
            return null;
        }
        // Each entry holds the keyword check result as the string "true" or "false", followed by
        // the key "deft", which every specific factor lists after its own result.
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "借款合同,按揭贷款", "", "")});
        factorMap.put("k_jk", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "借款合同", "", ""), "deft"});
        factorMap.put("k_bx", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "归还本息", "", ""), "deft"});
        factorMap.put("k_yhk", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "按揭贷款应还款", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        // Without any of the general loan keywords the message is rejected before any template is
        // tried.
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        // The same code passed to matchAndBuild below is checked against paramMap first; a
        // positive answer ends the batch with null.
        if (matchesTestPrefix(paramMap, "01011011")) {
            return null;
        }

        // Extra key/value pair handed to matchAndBuild with every template of this batch.
        String[] strs1 = new String[]{"bank_loanbill_bankname", "中信银行"};
        Map<String, Object> map = null;

        // Templates are tried in order and the first non-null result is returned, so moving a
        // block changes which template wins when several would match.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_jk,k_bx")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"}, "01011011", "07081811", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "中信银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k_jk,k_yhk")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_contractnum", "bank_loanbill_month1", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate"}, "01011011", "09011638", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "中信银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }

        return null;
    }


    /**
     * Records index in hitIds only when sms ends with the given suffix and matchesLengthRule also
     * accepts it; hitIds is a set, so repeated hits for one index are stored once.
     */
    public static void end(String sms, int index, String end, int start, int end1, String regex) {
        if (sms.endsWith(end)) {
            if (matchesLengthRule(sms, end, start, end1, regex)) {
                hitIds.add(index);
            }
        }
    }

    private static boolean enabled;

    private static HashSet<Integer> excludedIndexes;

    /**
     * Set membership test on excludedIndexes, by boxed value.
     */
    public static boolean eq(int id) {
        return excludedIndexes.contains(Integer.valueOf(id));
    }

    private static String pendingPrefix;

    /**
     * Java resolves a one-argument call eq(x) to eq(int) above, not to this method, so an empty
     * ids array arrives only when passed explicitly; it yields false.
     */
    public static boolean eq(int id, int... ids) {
        if (ids.length <= 0) {
            return false;
        }
        // Linear scan, first equal value wins, so duplicates in ids are harmless.
        for (int current : ids) {
            if (id == current) {
                return true;
            }
        }
        return false;
    }

    private static HashSet<Integer> hitIds;

    /**
     * 兴业银行贷款账单
     *
     * @return
     */
    private static Map<String, Object> parseLoanBillBatchB(Map<String, String> paramMap,
                                                           String serviceName, HashMap<String, String> smsContentMap, int ids, boolean hit) {
        // Same gate as batch A, for ids 78 to 101.
        if (!enabled || !eq(ids, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
                96, 97, 98, 99, 100, 101) || hit) {
            return null;
        }
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "的贷款,贷款合同,其他贷款,住房贷款", "", "")});
        factorMap.put("k_hk", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "还款账户的贷款", "", ""), "deft"});
        factorMap.put("k_hkr", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "还款日", "", ""), "deft"});
        factorMap.put("k_hklx", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "本期应还利息合计", "", ""), "deft"});
        factorMap.put("k_sk", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "实扣", "", ""), "deft"});
        factorMap.put("k_yhk", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "本期应还,每期应归还", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        if (matchesTestPrefix(paramMap, "01011012")) {
            return null;
        }

        String[] strs1 = new String[]{"bank_loanbill_bankname", "兴业银行"};
        Map<String, Object> map = null;

        // The stricter three-factor match comes first, so messages that also satisfy a looser
        // combination below are parsed by this template.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_hk,k_hkr,k_yhk")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_cardnum", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date"}, "01011012", "03181407", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k_hkr,k_hklx")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_ad_content_arr"}, "01011012", "07101349", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k_yhk,k_sk")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_contractnum", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_realbucklemoney", "bank_loanbill_warning"}, "01011012", "07101421", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k_hk")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_cardnum", "bank_loanbill_date1", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"}, "01011012", "15031501", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // This block and the next test the same factor and request the same fields; the second
        // template is tried only when the first returns null.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_yhk")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_ad_content_arr"}, "01011012", "15031638", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k_yhk")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_ad_content_arr"}, "01011012", "15031705", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }

        return null;
    }


    /**
     * 平安银行贷款账单
     *
     * @return
     */
    private static Map<String, Object> parseLoanBillBatchC(Map<String, String> paramMap,
                                                           String serviceName, HashMap<String, String> smsContentMap, int ids, boolean hit) {
        // Same gate, for ids 102 to 123.
        if (!enabled || !eq(ids, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115,
                116, 117, 118, 119, 120, 121, 122, 123) || hit) {
            return null;
        }
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "贷款,借款", "", "")});
        factorMap.put("k_huankuan", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "贷款本期还款额,贷款本期应还款额,到期应还", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        if (matchesTestPrefix(paramMap, "01011013")) {
            return null;
        }

        String[] strs1 = new String[]{"bank_loanbill_bankname", "平安银行"};
        Map<String, Object> map = null;

        if (ParseUtilCommon.isValidMatch(factorMap, "k_huankuan")) {
            // Field names prefixed with "*" are passed as given to matchAndBuild, which also
            // receives "*" as an argument.
            map = matchAndBuild(serviceName, new String[]{"*bank_loanbill_owner", "*bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_time", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}, "01011013", "03261408", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "平安银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // Same factor as the block above; this template runs only when the first returns null.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_huankuan")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_owner", "*bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}, "01011013", "16011137", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "平安银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // Tried without any factor check, so it runs whenever the general keywords passed and both
        // earlier templates failed.
        map = matchAndBuild(serviceName, new String[]{"bank_loanbill_owner", "bank_loanbill_deadline", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_warning"}, "01011013", "17111741", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "平安银行贷款账单", null, null, strs1);
        if (map != null) {
            return map;
        }

        return null;
    }

    /**
     * 光大银行贷款账单
     *
     * @return
     */
    private static Map<String, Object> parseLoanBillBatchD(Map<String, String> paramMap,
                                                           String serviceName, HashMap<String, String> smsContentMap, int ids, boolean hit) {
        // Same gate, for ids 124 to 137.
        if (!enabled || !eq(ids, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137) || hit) {
            return null;
        }
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "贷款,还贷,按揭,借款", "", "")});
        factorMap.put("k1", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "贷款本期还款日为,贷款的本期还款日为", "", ""), "deft"});
        factorMap.put("k2", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "还款金额", "", ""), "deft"});
        factorMap.put("k3", new String[]{"" + ParseUtilCommon.isValidMsg(serviceName, "您的还款账户余额不足,您还款账户余额不足", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        if (matchesTestPrefix(paramMap, "01011014")) {
            return null;
        }

        String[] strs1 = new String[]{"bank_loanbill_bankname", "光大银行"};
        Map<String, Object> map = null;

        // Both templates in this batch require all of k1, k2 and k3; the second is reached only
        // when the first returns null.
        if (ParseUtilCommon.isValidMatch(factorMap, "k1,k2,k3")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_warning"}, "01011014", "07091714", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "光大银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k1,k2,k3")) {
            map = matchAndBuild(serviceName, new String[]{"bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date1"}, "01011014", "03181452", "duoqu", smsContentMap, "bank_loanbill_", null, paramMap, "*", "光大银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }

        return null;
    }


}
