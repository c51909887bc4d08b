package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinanceM {
    private static boolean initialized = false;
    private static boolean enabled;

    /**
     * Parses a credit card bill message of the "\u5e7f\u53d1\u94f6\u884c" bank by trying each known template in turn.
     * Returns null when parsing is disabled, the code is not handled here, or no template matches.
     */
    public static Map<String, Object> parseCreditCardBill(Map<String, String> filter, String msg,
                                                          HashMap<String, String> valueMap, int code, boolean skip) {
        // Any one of these conditions returns null before the message is scanned. The code must be
        // one of 5 through 9 as eq checks it, enabled must be true, and skip must be false.
        if (!enabled || !eq(code, 5, 6, 7, 8, 9) || skip) {
            return null;
        }
        // Each entry holds the String form of the isValidMsg result at index 0. Every entry except
        // "deft" names "deft" at index 1, tying it to that entry. The templates below are guarded
        // by these keys through isValidMatch.
        HashMap keywordMap = new HashMap();
        // The "deft" entry tests the broad comma-separated keyword list. Its result alone decides
        // whether any template is tried at all.
        keywordMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(
                msg,
                "\u8d26\u5355,\u5e94\u8fd8,\u6b20\u6b3e,\u5e94\u6263,\u6700\u4f4e\u8fd8\u6b3e\u989d,\u8d26\u6b3e,\u8fd8\u6b3e\u91d1\u989d,\u900f\u652f,\u6ea2\u7f34\u6b3e,\u53ef\u7528\u989d\u5ea6,\u4fe1\u7528\u989d\u5ea6,\u5230\u671f\u8fd8\u6b3e\u65e5,\u6ea2\u5b58\u6b3e",
                "", "")});
        keywordMap.put("k_zhangdan", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u8d26\u5355\u65e5", "", ""), "deft"});
        keywordMap.put("k_wuxu", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u8d26\u5355\u65e0\u9700\u8fd8\u6b3e", "", ""), "deft"});
        keywordMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u8d26\u5355\u91d1\u989d", "", ""), "deft"});
        keywordMap.put("k_yichu", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u5df2\u51fa\u8d26\u5355", "", ""), "deft"});
        keywordMap.put("k_zidong", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u81ea\u52a8\u8f6c\u8d26\u4f59\u989d", "", ""), "deft"});
        keywordMap.put("k_daoqi", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u8fd8\u6b3e\u5230\u671f", "", ""), "deft"});
        keywordMap.put("k_jiaokuan", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u5b89\u6392\u7f34\u6b3e", "", ""), "deft"});
        keywordMap.put("k_qiankuan", new String[]{"" + ParseUtilCommon.isValidMsg(msg,
                "\u5361\u5185\u6b20\u6b3e,\u5361\u5185\u65e0\u6b20\u6b3e", "", ""), "deft"});
        // Only the exact string "false" at index 0 stops parsing here. Any other value lets the
        // templates run.
        String[] deft = (String[]) keywordMap.get("deft");
        if ((deft != null) && ("false".equals(deft[0]))) {
            return null;
        }
        // The same id "01003007" is passed as the first id to every template below. When
        // matchesTestPrefix reports true for it, no template is tried and the method returns null.
        if (!matchesTestPrefix(filter, "01003007")) {
            // This one pair is passed as the last argument to every template, so all results carry
            // the same bank name field.
            String[] bankName = new String[]{"bank_cardbill_bankname", "\u5e7f\u53d1\u94f6\u884c"};

            // Templates are tried in a fixed order, and the first non-null result is returned.
            // Moving a template earlier can let it win for a message that a later, more detailed
            // template would also fit.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jiaokuan")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_date", "bank_cardbill_cardname",
                                "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_overdraft",
                                "bank_cardbill_warning"},
                        "01003007", "07071108", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // Several templates share the k_jine guard and differ only in their field lists and
            // second id. Each list must stay in step with the id it is passed with.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_totalarrears",
                                "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "01241452", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // This list is the one above plus bank_cardbill_curdate. Because the shorter list is
            // tried first, this one runs only when the one above returns null.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_totalarrears", "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "10221115", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_warning",
                                "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "10221117", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // A leading "*" on a field name and a ";90;guangfaBudget" suffix are passed through
            // unchanged to matchAndBuild. Copy them exactly, since otherwise similar templates
            // differ only in these marks.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "*bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_ad_content_arr"},
                        "01003007", "01241518", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // This template uses ";100;" in its permitsepmoney field, where the k_jine templates
            // use ";90;".
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_yichu")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney;100;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_warning",
                                "*bank_cardbill_ad_content_arr"},
                        "01003007", "07041015", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_qiankuan")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_moneytype1", "bank_cardbill_creditmoney",
                                "bank_cardbill_unit1", "bank_cardbill_withdrawals",
                                "*bank_cardbill_totalarrears", "bank_cardbill_ad_content_arr"},
                        "01003007", "07071155", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_daoqi")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_totalarrears",
                                "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},
                        "01003007", "07071035", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_repay1"},
                        "01003007", "07040934", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // This is the only template with a second set of money fields (moneytype2, curmoney2,
            // unit2, curlowmoney2, repay2).
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        msg, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1", "bank_cardbill_month", "bank_cardbill_curmoney1",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_repay1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                                "bank_cardbill_unit2", "bank_cardbill_curlowmoney2", "bank_cardbill_repay2"},
                        "01003007",
                        "07041200", "duoqu", valueMap, "bank_cardbill_",
                        null, filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null,
                        bankName);
                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_zidong")) {
                Map result = matchAndBuild(
                        msg, new String[]{"bank_cardbill_cardnum", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_repaybalance",
                                "bank_cardbill_curmoney1", "bank_cardbill_warning"},
                        "01003007", "07041747", "duoqu",
                        valueMap, "bank_cardbill_", null, filter, "*",
                        "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355",
                        null, null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // This template marks bank_cardbill_warning with "*". The nested template below has
            // the same fields with no "*" on that field.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        msg,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget", "bank_cardbill_unit1",
                                "bank_cardbill_curlowmoney1", "*bank_cardbill_warning", "bank_cardbill_remainmoney1",
                                "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "10301120", "duoqu",
                        valueMap, "bank_cardbill_", null,
                        filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
                // This block sits inside the k_jine block above, so it runs only after the
                // "10301120" template returns null. The guard repeats the outer one.
                if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                    result = matchAndBuild(
                            msg,
                            new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                    "bank_cardbill_permitsepmoney;90;guangfaBudget", "bank_cardbill_unit1",
                                    "bank_cardbill_curlowmoney1", "bank_cardbill_warning",
                                    "bank_cardbill_remainmoney1", "bank_cardbill_creditmoney",
                                    "bank_cardbill_withdrawals"},
                            "01003007", "10301127", "duoqu",
                            valueMap, "bank_cardbill_", null,
                            filter, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                            null, bankName);
                    if (result != null) {
                        return result;
                    }
                }
            }
            // Reached when every guarded template was skipped or returned null. Callers get null
            // in that case, the same as when parsing is disabled.
            return null;
        }
        // Reached when matchesTestPrefix reports true for "01003007".
        return null;
    }
}
