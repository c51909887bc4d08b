package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Per-bank bill builders. Each runs only when enabled is true, index falls in its own fixed band
 * and hasSubBill is false; otherwise it returns null. The bands are 360, 3–30, 31–32, 33–38,
 * 39–48, 49–53, 54–63 and 64–66. They do not overlap, so a given index passes at most one
 * builder's guard.
 */
public class ParseUtilFinanceS {

    private static boolean initialized = false;
    private static List<String> bankSenderList;
    /**
     * Filled by end(); being a set, a code added twice is kept once.
     */
    private static HashSet<Integer> codes;
    /**
     * Read only by eq(int).
     */
    private static HashSet<Integer> eqCodes;
    /**
     * When false, every builder returns null without looking at the message.
     */
    private static boolean enabled;
    private static String lastMatch;

    /**
     * Gated on index 360 and needs the "date" keyword entry to pass isValidMatch. It makes one
     * parse attempt.
     */
    private static Map<String, Object> buildCardBill(Map<String, String> matchItems, String smsPhone,
                                                     HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 360) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            // "" + boolean stores the text "true" or "false". Only this one-element "deft" entry
            // is compared against "false" below.
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "日账单", "", "")});
            // The second element names the "deft" entry. "date" is read only through isValidMatch.
            timeValueMap.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "到期还款日", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            // A "false" keyword result ends the method with null before the test-match check and
            // before any parsing.
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            // A true result returns null. This check comes after the keyword gate, so a message
            // failing that gate never reaches it.
            if (isTestMatch(matchItems, "01003175")) return result;

            // Key and bank name pair, passed unchanged to every parse attempt below.
            String[] eparam = new String[]{"bank_cardbill_bankname", "赣州银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "date")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}
                        , "01003175", "13221748", "duoqu", mapHashMap, "bank_cardbill_", null, matchItems, "", "赣州银行信用卡账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on index 3–30. A gated attempt is followed by an ungated one that uses the same field
     * list.
     */
    private static Map<String, Object> buildLoanBillPostal(Map<String, String> matchItems, String smsPhone,
                                                           HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款本息", "", "")});
            timeValueMap.put("k_yue", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "活期余额", "", ""), "deft"});
            timeValueMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "将于", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(matchItems, "01011017")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "中国邮政储蓄银行"};

            // Attempts run in order and the first non-null result is returned. Reordering them
            // changes which template wins when more than one could match.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_yue,k_riqi")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance", "bank_loanbill_unit", "bank_loanbill_date",
                                "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}
                        , "01011017", "07171156", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "", "中国邮政储蓄银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // No isValidMatch gate here. This runs whenever the keyword gate and test-match check
            // pass and the attempt above gave null.
            result = parseAndBuildBill(smsPhone, new String[]{
                            "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance", "bank_loanbill_unit", "bank_loanbill_date",
                            "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}
                    , "01011017", "17051755", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "", "中国邮政储蓄银行贷款账单", null, null, eparam);
            if (result != null)
                return result;
        }
        return result;
    }

    /**
     * Gated on index 31–32 and needs k1 to pass isValidMatch. It makes one attempt.
     */
    private static Map<String, Object> buildLoanBillShanghai(Map<String, String> matchItems, String smsPhone,
                                                             HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 31, 32) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款约定还款日", "", "")});
            timeValueMap.put("k1", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "本期应还款", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(matchItems, "01011018")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "上海银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k1")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_date", "bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit"}
                        , "01011018", "07111102", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "上海银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on index 33–38. It makes three attempts in order, and the last has the loosest gate.
     */
    private static Map<String, Object> buildLoanBillStandardChartered(Map<String, String> matchItems, String smsPhone,
                                                                      HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 33, 34, 35, 36, 37, 38) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款编号,房屋抵押贷款", "", "")});
            timeValueMap.put("k_benxi", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "本月到期本息,到期本息", "", ""), "deft"});
            timeValueMap.put("k_feiyong", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "管理费", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(matchItems, "01011019")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "渣打银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_benxi,k_feiyong")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_unit",
                                "bank_loanbill_managementfee", "bank_loanbill_curtotalmoney", "bank_loanbill_date", "bank_loanbill_ad_content_arr"}
                        , "01011019", "03271648", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "", "渣打银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Same gate and field list as the attempt above, differing only in the fourth
            // argument, so it runs only when that attempt returned null.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_benxi,k_feiyong")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_unit",
                                "bank_loanbill_managementfee", "bank_loanbill_curtotalmoney", "bank_loanbill_date", "bank_loanbill_ad_content_arr"}
                        , "01011019", "15091428", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "", "渣打银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Requires only k_benxi, so a message without the management-fee keyword can still
            // reach this attempt. Its field list leaves out the contract number and the fee.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_benxi")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_type", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
                                "bank_loanbill_date", "bank_loanbill_ad_content_arr"}
                        , "01011019", "15091452", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "", "渣打银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Adds code to codes only when text ends with suffix and matchesLengthRule also agrees. Adding
     * the same code again leaves one entry. A null text throws NullPointerException, since
     * endsWith is called on it.
     */
    public static void end(String text, int code, String suffix, int minLength, int maxLength, String extra) {
        if (text.endsWith(suffix) && matchesLengthRule(text, suffix, minLength, maxLength, extra))
            codes.add(code);
    }

    /**
     * eqCodes is null until it is assigned, and this throws NullPointerException if called before
     * then.
     */
    public static boolean eq(int index) {
        return eqCodes.contains(index);
    }

    /**
     * Java picks the fixed-arity eq(int) over this overload when no extra values are given, so
     * eq(x) alone checks eqCodes and never reaches here. The values are compared one by one, and
     * the first equal one returns true.
     */
    public static boolean eq(int index, int... any) {
        if (any.length > 0) {
            for (int v : any) {
                if (index == v)
                    return true;
            }
        }
        return false;
    }

    /**
     * Gated on index 39–48. It makes two attempts that share a gate and a field list.
     */
    private static Map<String, Object> buildLoanBillBeijing(Map<String, String> matchItems, String smsPhone,
                                                            HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "本期贷款", "", "")});
            timeValueMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "本息为", "", ""), "deft"});
            timeValueMap.put("k_yue", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "活期存款可用余额为", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(matchItems, "01011022")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "北京银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_jine,k_yue")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
                                "bank_loanbill_date1", "bank_loanbill_cardnum", "bank_loanbill_balance"}
                        , "01011022", "07171401", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "北京银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Runs only when the attempt above returned null. Only the fourth argument differs.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_jine,k_yue")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
                                "bank_loanbill_date1", "bank_loanbill_cardnum", "bank_loanbill_balance"}
                        , "01011022", "15121445", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "北京银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on index 49–53 and needs both k_zhuanghu and k_jine. It makes one attempt.
     */
    private static Map<String, Object> buildLoanBillTianjin(Map<String, String> matchItems, String smsPhone,
                                                            HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 49, 50, 51, 52, 53) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款", "", "")});
            timeValueMap.put("k_zhuanghu", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "还款帐户", "", ""), "deft"});
            timeValueMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "本期应还款金额", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(matchItems, "01011025")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "天津银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_zhuanghu,k_jine")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_processingdate"}
                        , "01011025", "07101424", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "天津银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on index 54–63. The first two attempts need all three keywords, and the last two run
     * with no isValidMatch gate.
     */
    private static Map<String, Object> buildLoanBillJiangsu(Map<String, String> matchItems, String smsPhone,
                                                            HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款,授信业务,结息日", "", "")});
            timeValueMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "本期还款日", "", ""), "deft"});
            timeValueMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "还款金额", "", ""), "deft"});
            timeValueMap.put("k_zhanghao", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款账号", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(matchItems, "01011027")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "江苏银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_riqi,k_jine,k_zhanghao")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                                "bank_loanbill_unit", "bank_loanbill_processingdate"}
                        , "01011027", "04231544", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "江苏银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Reached only when the first attempt returned null. Only the fourth argument differs.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_riqi,k_jine,k_zhanghao")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                                "bank_loanbill_unit", "bank_loanbill_processingdate"}
                        , "01011027", "13161218", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "江苏银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Ungated fallback with a different field list (deadline, card number, balance) from
            // the gated attempts.
            result = parseAndBuildBill(smsPhone, new String[]{
                            "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_deadline", "bank_loanbill_cardnum", "bank_loanbill_money",
                            "bank_loanbill_unit", "bank_loanbill_curtotalmoney", "bank_loanbill_balance"}
                    , "01011027", "17141046", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "江苏银行贷款账单", null, null, eparam);
            if (result != null)
                return result;

            // Last fallback with yet another field list (interest date, warning). When it also
            // returns null, the method returns null.
            result = parseAndBuildBill(smsPhone, new String[]{
                            "bank_loanbill_owner", "bank_loanbill_interestdate", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_curtotalmoney",
                            "bank_loanbill_balance", "bank_loanbill_cardnum", "bank_loanbill_warning"}
                    , "01011027", "17141051", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "*", "江苏银行贷款账单", null, null, eparam);
            if (result != null)
                return result;
        }
        return result;
    }

    /**
     * Gated on index 64–66 and needs both k_cunkuan and k_riqi. It makes two attempts that differ
     * only in the fourth argument.
     */
    private static Map<String, Object> buildLoanBillChangsha(Map<String, String> matchItems, String smsPhone,
                                                             HashMap<String, String> mapHashMap, int index, boolean hasSubBill) {
        Map<String, Object> result = null;
        if (enabled && eq(index, 64, 65, 66) && !hasSubBill) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款", "", "")});
            timeValueMap.put("k_cunkuan", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "及时存款", "", ""), "deft"});
            timeValueMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(smsPhone, "贷款还款日", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(matchItems, "01011028")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "长沙银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_cunkuan,k_riqi")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit"}
                        , "01011028", "04231125", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "", "长沙银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_cunkuan,k_riqi")) {
                result = parseAndBuildBill(smsPhone, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit"}
                        , "01011028", "13271213", "duoqu", mapHashMap, "bank_loanbill_", null, matchItems, "", "长沙银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Returns the position of name in bankSenderList. The result is -1 when name is absent, and
     * the first position when it appears more than once. bankSenderList must be assigned before
     * this is called.
     */
    public static int initeq(String name) {
        return bankSenderList.indexOf(name);
    }
}
