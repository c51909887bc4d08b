package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Credit-card bill parsers, one per sender, each limited to its own set of smsType values. Each
 * returns a field map from the first template that yields one, or null.
 */
public class ParseUtilFinanceS {
    private static boolean initialized = false;
    /**
     * Java defaults this to false, so every parser in this class returns null until it is set.
     */
    private static boolean enabled;

    // Each parser collects keyword fragments, bails out unless the "deft" keywords are present,
    // then tries its bill templates in order and returns the first non-null result.
    private static Map<String, Object> parseJiangxiRuralBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        // Returns null unless the class is enabled, smsType is one of 135 to 156, and filter is
        // false. The Hunan parser accepts the same type range, so only the keyword checks tell the
        // two apart.
        if (enabled && eq(smsType, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            // The "" + ... concatenation stores the check result as text, so the test below
            // compares against the string "false", not a boolean. Unlike the other fragments, this
            // call passes "#" as its last argument.
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u65e5\u8d26\u5355\u91d1\u989d\u4e3a\u4eba\u6c11\u5e01", "", "#") + ""});
            // Every non-"deft" fragment carries "deft" as its second element. isValidMatch
            // receives the whole map, so keep this two-element shape when adding a fragment.
            fragmentsMap.put("k_riqi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5230\u671f\u8fd8\u6b3e\u65e5\u4e3a", "", "") + "", "deft"});
            fragmentsMap.put("k_qianming", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u6c5f\u897f\u519c\u4fe1", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            // Only the literal text "false" rejects the message. Any other result of the "deft"
            // check, including an empty one, moves on to the templates.
            if (defts == null || !"false".equals(defts[0])) {
                // The same id is passed to isTestMatch and as the first argument of every template
                // here. If it matches, the parser returns null without trying any template, so
                // change both places together.
                if (isTestMatch(params, "01003122")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6c5f\u897f\u519c\u4fe1"};
                    // The keys are a comma-separated list of fragment names from the map above.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_riqi,k_qianming")) {
                        // The field names follow the "bank_cardbill_" prefix passed a few
                        // arguments later. The last argument adds the fixed bank-name pair from
                        // source.
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003122", "10141524", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6c5f\u897f\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts smsType 131 to 134 only. For example, 133 is parsed and 135 returns null at once.
     */
    private static Map<String, Object> parseJiangsuRuralBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 131, 132, 133, 134) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u5361,\u672c\u671f\u8d26\u5355\u672a\u8fd8\u6b3e\u989d#\u65e5\u524d\u8fd8\u6b3e\u3002", "", "#") + ""});
            fragmentsMap.put("k_riqi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5230\u671f\u8fd8\u6b3e\u65e5\u4e3a", "", "") + "", "deft"});
            fragmentsMap.put("k_yinghuan", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u8d26\u5355\u5e94\u8fd8", "", "") + "", "deft"});
            fragmentsMap.put("k_qianming", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u6c5f\u82cf\u519c\u4fe1", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003123")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6c5f\u82cf\u519c\u4fe1"};
                    // The first template is checked on k_riqi. The k_yinghuan fragment is used
                    // only by the second template, which also reports the month and the ad
                    // content.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_riqi,k_qianming")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003123", "07211703", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6c5f\u82cf\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Reached only when the first template did not match or returned null.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_yinghuan,k_qianming")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003123", "07211710", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6c5f\u82cf\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts the same smsType range, 135 to 156, as the Jiangxi parser.
     */
    private static Map<String, Object> parseHunanRuralBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u6708\u8d26\u5355", "", "#") + ""});
            // This keyword argument holds two comma-separated phrases, where most fragments use
            // one.
            fragmentsMap.put("k_riqi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5230\u671f\u8fd8\u6b3e\u65e5,\u6700\u540e\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            fragmentsMap.put("k_zuidi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u6700\u4f4e\u8fd8\u6b3e\u989d", "", "") + "", "deft"});
            fragmentsMap.put("k_qianming", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u6e56\u5357\u519c\u4fe1", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003124")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6e56\u5357\u519c\u4fe1"};
                    // The stricter template, which also requires k_zuidi, is tried first. It adds
                    // the owner and the lowest-repayment fields.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_riqi,k_zuidi,k_qianming")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003124", "07221404", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6e56\u5357\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // This fallback needs only the signature and the date keywords, the same ones
                    // the first template checked, so it can match messages without the
                    // lowest-repayment keyword.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_qianming,k_riqi")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003124", "13261352", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6e56\u5357\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts smsType 157 to 160 only.
     */
    private static Map<String, Object> parseDongyaBankBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 157, 158, 159, 160) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            // This "deft" check passes no "#" as its last argument, unlike the rural-bank parsers.
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u4e2a\u4eba\u4fe1\u7528\u5361,\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("low", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u6700\u4f4e\u8fd8\u6b3e\u989d", "", "") + "", "deft"});
            fragmentsMap.put("last", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u6700\u540e\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003020")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u4e1c\u4e9a\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "last")) {
                        // The leading asterisk on remainlowmoney1 is the only field-list
                        // difference from the next template. This one needs only "last", so it is
                        // tried before the template that also needs "low".
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "*bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"}, "01003020", "15021033", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u4e1c\u4e9a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Reached only when the "last"-only template gave no result. It expects
                    // remainlowmoney1 without the asterisk.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "low,last")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"}, "01003020", "15021035", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u4e1c\u4e9a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts smsType 301 to 305. It has three templates, and the first two share one keyword
     * check.
     */
    private static Map<String, Object> parseChongqingBankBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 301, 302, 303, 304, 305) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u6263\u6b3e\u65e5\u524d\u5b58\u5165\u8db3\u591f\u8d44\u91d1,\u5e94\u8fd8\u6b3e\u91d1\u989d", "", "") + ""});
            fragmentsMap.put("repayment", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5177\u4f53\u91d1\u989d\u4ee5\u5b9e\u9645\u6263\u6b3e\u4e3a\u51c6", "", "") + "", "deft"});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003029")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u91cd\u5e86\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "repayment")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003029", "13261542", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u91cd\u5e86\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Same keyword check and same field list as the template above; only the
                    // template id differs, so this one runs only when the first returned null for
                    // this message.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "repayment")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003029", "13261545", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u91cd\u5e86\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // This template is checked on "date" alone. It reports the month, the currency
                    // type and the remaining lowest amount instead of the card number.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_remainlowmoney1"}, "01003029", "15131619", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u91cd\u5e86\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts smsType 67 to 72. It has a single template, keyed on the "date" fragment.
     */
    private static Map<String, Object> parseChengduBankBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 67, 68, 69, 70, 71, 72) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u6708\u7684\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u6700\u540e\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003032")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6210\u90fd\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003032", "15031117", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6210\u90fd\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts smsType 306 to 319. It has a single template, keyed on the "date" fragment.
     */
    private static Map<String, Object> parseQingdaoBankBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u6708\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003043")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u9752\u5c9b\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003043", "15101731", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u9752\u5c9b\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts smsType 320 to 325. It has a single template, keyed on the "date" fragment.
     */
    private static Map<String, Object> parseWeifangBankBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 320, 321, 322, 323, 324, 325) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u65e5\u7684\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003060")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6f4d\u574a\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        // This template reports a bill date rather than a month, plus the ad
                        // content.
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003060", "11191701", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6f4d\u574a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts smsType 326 to 329. Its one template requires both the "date" and "card" fragments.
     */
    private static Map<String, Object> parseQuanzhouBankBill(Map<String, String> params, String smsContent, HashMap<String, String> logMap, int smsType, boolean filter) {
        if (enabled && eq(smsType, 326, 327, 328, 329) && !filter) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "\u65e5\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            fragmentsMap.put("card", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(smsContent, "\u4fe1\u7528\u5361", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(params, "01003063")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6cc9\u5dde\u94f6\u884c"};
                    // Both fragment names must be listed together here; "card" is used by no other
                    // check.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date,card")) {
                        Map<String, Object> map = parseAndBuildBill(smsContent, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003063", "15031200", "duoqu", logMap, "bank_cardbill_", null, params, "", "\u6cc9\u5dde\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
