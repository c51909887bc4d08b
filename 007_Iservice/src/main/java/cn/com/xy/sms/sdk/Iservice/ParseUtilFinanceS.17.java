package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Static loan-bill SMS parsers for three rural-credit banks. Each returns a result map, or null
 * when the message is not handled.
 */
public class ParseUtilFinanceS {

    private static boolean initialized = false;
    /**
     * Gate for every parser here: while enabled is false, each method returns null without reading
     * the body.
     */
    private static boolean enabled;

    /**
     * Fujian loan bill. Runs only when enabled is true and isTestMode is false; otherwise it
     * returns null.
     */
    private static Map<String, Object> parseFujianLoanBill(
            Map<String, String> smsMatchMap, String body,
            HashMap<String, String> headMap, int subId, boolean isTestMode) {
        if (enabled && eq(subId, 128, 129, 130)
                && !isTestMode) {
            Map matchKeywords = new HashMap<>();
            // "" + boolean gives the string "true" or "false". For example, a body without 个人贷款
            // stores {"false"} here and returns at the deft check before any template is tried.
            matchKeywords.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "个人贷款", "", "")});
            // Every other keyword entry holds its own match string first and the key "deft"
            // second.
            matchKeywords.put("k_riqi", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "本期还款日为,截止,到期", "", ""),
                    "deft"});
            matchKeywords.put("k_qiankuan", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "应还款,累计欠款,应还", "", ""),
                    "deft"});
            matchKeywords.put("k_chae", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "现约差", "", ""),
                    "deft"});
            matchKeywords.put("k_zhuangtai", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "未能扣款成功", "", ""),
                    "deft"});
            matchKeywords.put("k_weihao", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "尾号", "", ""),
                    "deft"});
            matchKeywords.put("k_qianming", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "福建农信", "", ""),
                    "deft"});
            matchKeywords.put("k_buzu", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "补足,存足", "", ""),
                    "deft"});
            // The deft check must run before isTestMatch and parsing, so an unrelated body never
            // reaches parseAndBuildBill.
            String[] deftVerify = (String[]) matchKeywords.get("deft");
            if (deftVerify != null && "false".equals(deftVerify[0])) {
                return null;
            }
            // When isTestMatch is true for the same id later passed to parseAndBuildBill, no
            // template is tried.
            if (isTestMatch(smsMatchMap, "01011120")) {
                return null;
            }
            String[] bankNameArr = new String[]{"bank_loanbill_bankname", "福建农信"};
            // Branches run in order and the first non-null result wins. This branch and the third
            // use the same keywords, so the third runs only when this parse gives null. Its field
            // list drops bank_loanbill_warning, so keep this one first.
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_chae,k_weihao,k_qianming")) {
                String[] fieldNames = new String[]{"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date",
                        "bank_loanbill_moneytype", "bank_loanbill_money",
                        "bank_loanbill_difference", "bank_loanbill_processingdate",
                        "bank_loanbill_warning", "bank_loanbill_ad_content_arr"};
                // All four calls share the id, "duoqu", the field prefix, the title and
                // bankNameArr. Only the second id and the field list differ.
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "07211442", "duoqu",
                        headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_riqi,k_weihao,k_qianming")) {
                String[] fieldNames = new String[]{"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_moneytype",
                        "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_warning",
                        "bank_loanbill_ad_content_arr"};
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "07211622", "duoqu",
                        headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_chae,k_weihao,k_qianming")) {
                String[] fieldNames = new String[]{"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date",
                        "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_difference",
                        "bank_loanbill_processingdate", "bank_loanbill_ad_content_arr"};
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "15311045", "duoqu",
                        headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_buzu,k_weihao,k_qianming")) {
                // This list alone starts with the contract number and puts the card number near
                // the end.
                String[] fieldNames = new String[]{"bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_date",
                        "bank_loanbill_moneytype", "bank_loanbill_difference", "bank_loanbill_processingdate",
                        "bank_loanbill_cardnum", "bank_loanbill_ad_content_arr"};
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "15311105", "duoqu",
                        headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
        }
        // Also reached when every branch yields null.
        return null;
    }

    /**
     * Jiangsu loan bill. It has one template, which needs all three of k_qiankuan, k_qita and
     * k_qianming to match.
     */
    private static Map<String, Object> parseJiangsuLoanBill(Map<String, String> smsMatchMap, String body, HashMap<String, String> headMap, int subId, boolean isTestMode) {
        if (enabled && eq(subId, 131, 132, 133, 134) && !isTestMode) {
            Map keyWordsMap = new HashMap<>();
            keyWordsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "按揭贷款", "", "")});
            keyWordsMap.put("k_qiankuan", new String[]{"" + ParseUtilCommon.isValidMsg(body, "月还款额为", "", ""), "deft"});
            keyWordsMap.put("k_qita", new String[]{"" + ParseUtilCommon.isValidMsg(body, "足额打入", "", ""), "deft"});
            keyWordsMap.put("k_qianming", new String[]{"" + ParseUtilCommon.isValidMsg(body, "江苏农信", "", ""), "deft"});
            // A body without 按揭贷款 stops here, as in the Fujian parser.
            String[] deftTestResult = (String[]) keyWordsMap.get("deft");
            if (deftTestResult != null && "false".equals(deftTestResult[0])) {
                return null;
            }
            if (isTestMatch(smsMatchMap, "01011123")) {
                return null;
            }
            String[] bankNameArr = new String[]{"bank_loanbill_bankname", "江苏农信"};
            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_qiankuan,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_date1"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011123", "07211717", "duoqu", headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "江苏农信贷款账单", null, null,
                        bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> parseHunanLoanBill(Map<String, String> smsMatchMap, String body, HashMap<String, String> headMap, int subId, boolean isTestMode) {
        // Hunan loan bill. Runs only when enabled is true and isTestMode is false.
        if (enabled && eq(subId, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !isTestMode) {
            Map keyWordsMap = new HashMap<>();
            // Either phrase in the comma list is enough to set deft.
            keyWordsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "的贷款,有贷款", "", "")});
            keyWordsMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期,截止", "", ""), "deft"});
            keyWordsMap.put("k_qita", new String[]{"" + ParseUtilCommon.isValidMsg(body, "请及时筹集资金,付息账户余额充足", "", ""), "deft"});
            keyWordsMap.put("k_qianming", new String[]{"" + ParseUtilCommon.isValidMsg(body, "湖南农信", "", ""), "deft"});
            String[] deftTestResult = (String[]) keyWordsMap.get("deft");
            if (deftTestResult != null && "false".equals(deftTestResult[0])) {
                return null;
            }
            if (isTestMatch(smsMatchMap, "01011124")) {
                return null;
            }
            String[] bankNameArr = new String[]{"bank_loanbill_bankname", "湖南农信"};
            // All three branches test the same keywords, so only their order decides which
            // template is tried first. The second one adds bank_loanbill_interest and runs only
            // when this parse gives null.
            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_riqi,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011124", "07221222", "duoqu", headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "湖南农信贷款账单", null, null, bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }

            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_riqi,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_interest"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011124", "10231044", "duoqu", headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "湖南农信贷款账单", null, null, bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }

            // Same field list as the first branch, with a different template id. It is reached
            // only when both earlier parses give null.
            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_riqi,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011124", "13261443", "duoqu", headMap, "bank_loanbill_", null, smsMatchMap, "",
                        "湖南农信贷款账单", null, null, bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }
        }
        return null;
    }
}
