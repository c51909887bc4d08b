package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ParseUtilFinanceL {
    private static boolean initialized = false;
    private static String currentBank = null;
    private static HashSet<Integer> matchedIds;
    private static List<String> keywords = null;
    private static boolean enabled = false;

    /**
     * This clears currentBank as a side effect on every call, before the lookup. matchedIds must
     * be set before this is called.
     */
    private static boolean isMatchedId(int id) {
        if (currentBank != null) {
            String bank = currentBank;
            currentBank = null;
        }
        return matchedIds.contains(id);
    }

    private static boolean isMobileNumber(String number) {
        // Only 11-digit numbers starting with 13, 14, 15 or 18 pass; an 11-digit number starting
        // with 17 fails. A null number throws.
        return number.length() == 11
                && (number.startsWith("13") || number.startsWith("14") || number.startsWith("15")
                        || number.startsWith("18"));
    }

    // Strips the prefix, then checks the mobile format (type "sj") and the exact or maximum length.
    private static boolean isValidNumber(String number, String prefix, int exactLength, int maxLength, String type) {
        // replaceFirst treats prefix as a regular expression and removes only its first match. If
        // nothing matches, the number is left unchanged.
        String rest = number.replaceFirst(prefix, "");
        // Types other than "sj" skip the mobile check. A positive exactLength overrides maxLength,
        // and when both are 0 or below, any length passes. For example, prefix "86" on a 13-digit
        // number starting "8613" leaves 11 digits starting "13", which passes as "sj" with
        // exactLength 11.
        return (!"sj".equals(type) || (rest.length() == 11
                && (rest.startsWith("13") || rest.startsWith("14") || rest.startsWith("15")
                        || rest.startsWith("18"))))
                && (exactLength > 0 ? rest.length() == exactLength : maxLength <= 0 || rest.length() <= maxLength);
    }

    private static boolean isValidMsg(String msgContent, String include, String exclude) {
        return ParseUtilCommon.isValidMsg(msgContent, include, exclude);
    }

    private static boolean isValidMsg(String msgContent, String include, String exclude, String extra) {
        return ParseUtilCommon.isValidMsg(msgContent, include, exclude, extra);
    }

    private static boolean isValid(Map<String, Object> result) {
        return ParseUtilCommon.isValid(map(result));
    }

    /**
     * This returns the same map object it was given.
     */
    private static Map<String, Object> map(Map<String, Object> result) {
        return result;
    }

    // Smoke tests may force a rule to be skipped when its id starts with the configured first match.
    private static boolean isSmorkingTestMatch(Map<String, String> pdu, String ruleId) {
        // equalsIgnoreCase returns false for a missing key, so without the flag no rule is
        // skipped. pdu itself must not be null.
        if ("true".equalsIgnoreCase(pdu.get("FOR_XY_SMORKING_TEST"))) {
            String firstMatch = pdu.get("FOR_XY_SMORKING_TEST_FIRST_MATCH");
            // This is a prefix test, so one configured value can cover a whole family of rule ids.
            if (firstMatch != null && ruleId.startsWith(firstMatch)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> parseBankLoanBill(Map<String, String> pdu, final String msgContent,
            final HashMap<String, String> hopeMap, final int flag, final boolean phoneConfirm) {
        Map<String, Object> map = null;
        if (enabled && eq(flag, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
                52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
                78)) {
            // With phoneConfirm set, no rule is tried and the method returns null.
            if (!phoneConfirm) {
                Map<String, String[]> mustMap = new HashMap<String, String[]>();
                mustMap.put("deft",
                        new String[] {
                                "" + ParseUtilCommon.isValidMsg(msgContent, "的贷款,个人贷款,贷款", "", ""), });
                mustMap.put("k_yinghuan",
                        new String[] { "" + ParseUtilCommon.isValidMsg(msgContent, "应还金额,应还款", "", ""), "deft" });
                mustMap.put("k_riqi",
                        new String[] { "" + ParseUtilCommon.isValidMsg(msgContent, "还款日为,还款账号", "", ""), "deft" });
                mustMap.put("k_tixing",
                        new String[] {
                                "" + ParseUtilCommon.isValidMsg(msgContent, "请您于还款日", "", ""),
                                "deft" });
                mustMap.put("k_qita",
                        new String[] {
                                "" + ParseUtilCommon.isValidMsg(msgContent,
                                        "存款余额不足,账户资金不足,请存足金额,已结清", "", ""),
                                "deft" });

                mustMap.put("k_geren",
                        new String[] { "" + ParseUtilCommon.isValidMsg(msgContent, "个人贷款", "", ""), "deft" });
                mustMap.put("k_qianming",
                        new String[] { "" + ParseUtilCommon.isValidMsg(msgContent, "农业银行,农行", "", ""), "deft" });
                boolean valid = true;
                boolean hardCodeValid = false;
                String[] valids = mustMap.get("deft");
                // Each entry stores its keyword test as the text "true" or "false" at index 0, so
                // this compares strings; index 1 of the other entries names the "deft" entry. If
                // none of the loan words appear, no rule below is tried and the method returns
                // null.
                if (valids != null && "false".equals(valids[0])) {
                    valid = false;
                }
                if (valid) {
                    // When a smoke test names a first-match prefix of "01011002", every rule below
                    // is skipped and null is returned.
                    hardCodeValid = isSmorkingTestMatch(pdu, "01011002");
                }
                // This field name and fixed bank name are passed to every rule call in this
                // method.
                String[] hardcodebank = new String[] { "bank_loanbill_bankname", "中国农业银行" };

                if (valid && !hardCodeValid) {
                    // Rules run in this fixed order and the first non-null result is returned, so
                    // when several conditions hold, the earlier rule wins. Reordering the blocks
                    // changes which rule id parses a message.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_qita,k_qianming")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit" },
                                "01011002", "02091938", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_riqi,k_tixing,k_qianming")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_processingdate" },
                                "01011002", "02101754", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_riqi,k_tixing")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_warning" },
                                "01011002", "06141308", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    // This is the same condition as the block at 118. It is reached only when the
                    // rules at 118 and 129 both returned null, so it acts as a fallback with a
                    // different field list.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_riqi,k_tixing,k_qianming")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_warning" },
                                "01011002", "11051100", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    if (ParseUtilCommon.isValidMatch(mustMap, "k_riqi,k_qita")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_state" }, "01011002", "12221536",
                                "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*", "中国农业银行贷款账单", null, null,
                                hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }
                    // This repeats the condition at 107 and runs only after every earlier rule has
                    // returned null.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_qita,k_qianming")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_warning" },
                                "01011002", "12221641", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    // This repeats the condition at 151 and runs only after every earlier rule has
                    // returned null.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_riqi,k_qita")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_state" }, "01011002", "12221656",
                                "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*", "中国农业银行贷款账单", null, null,
                                hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    if (ParseUtilCommon.isValidMatch(mustMap, "k_geren")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_owner", "bank_loanbill_month1", "bank_loanbill_type",
                                        "bank_loanbill_balance", "bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
                                "01011002", "12231838", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*", "中国农业银行贷款账单",
                                null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Only "k_yinghuan" is required here, so it accepts more messages than the
                    // rules above it. It stays after them so that they get the first chance.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_warning" },
                                "01011002", "12241120", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }
                    // This runs only when the broader "k_yinghuan" rule above returned null,
                    // although any message passing this condition also passes that one.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_qita")) {
                        map = parseWithRule(msgContent,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_date1", "bank_loanbill_warning",
                                        "bank_loanbill_ad_content_arr" },
                                "01011002", "12261208", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                }
            }
        }
        return null;
    }

    private static boolean isValidMatch(Map<String, String[]> matchMap, String mulConditions) {
        return ParseUtilCommon.isValidMatch(matchMap, mulConditions);
    }

    private static String[] getServiceNumbers() {
        // A new array is built on every call, so changes a caller makes to it do not reach later
        // callers.
        return new String[] { "05946893068",
                "1065735124065566",
                "10657398700921899",
                "106575297165",
                "106575595566",
                "106583095566",
                "1069002995566",
                "10690361195566",
                "10690559259813",
                "106573095566",
                "106501695566",
                "1065502595566",
                "1065573095566",
                "1065712038095566",
                "95566",
                "106573028917",
                "1065730259995566",
                "1065730095566",
                "10657302895566",
                "88895566",
                "895566",
                "85388895566",
                "106077195566",
                "1061095566",
                "106595566",
                "10651095566",
                "106520095566",
                "1065595566",
                "106573519695566",
                "106575256495566",
                "95599",
                "106575595599",
                "1065755895599",
                "106575321095599",
                "106575208895599",
                "106575195599",
                "1065751695599",
                "106573450295599",
                "106573095599",
                "106575595599001",
                "10657565095599",
                "106586095599",
                "55988195599",
                "195599",
                "1069095599",
                "10659695599",
                "10659295599",
                "106592010295599",
                "10659021295599",
                "1065902095599",
                "1065730295599",
                "1065730195599",
                "106059395599",
                "106363095599",
                "106380095599",
                "10655057795599",
                "10655020395599",
                "10655021895599",
                "1065502195599",
                "1065502895599",
                "075595599",
                "10657100395599",
                "10657001095599",
                "10655988195599",
                "106559695599",
                "106350095599",
                "106366695599",
                "106595599",
                "1065920595599",
                "1065902595599",
                "1065902195599",
                "1065595599",
                "1065752574295599",
                "106575257495599",
                "106576695599",
                "1065502595599",
                "10655057995599",
                "106501695599",
                "1065505795599",
                "1065502195559",
                "1065753259888",
                "1065753259888888",
                "10657555039888",
                "106590571699888",
                "1065905716999888",
                "10690007100050",
                "1069009888",
                "106903339888",
                "1069033399888",
                "106908669888",
                "1069800000959888",
                "106980095559",
                "10657532589888",
                "95559",
                "10655059888",
                "106550598888",
                "1065507712269888",
                "10657101409888",
                "10657101499888",
                "106571014998888",
                "106571203988888",
                "10657120399888",
                "10657309555901",
                "106573881164",
                "1065751611609888",
                "1065751619559888",
                "10657516195599888",
                "106903299888",
                "1065902195559",
                "106575195559",
                "10625533", "10690121397048797", "106902251164", "106903368042566",

                "10690389397048797", "10690559256628", "106980095533", "10698009553301013711",
                "10698009553301013712", "10698009553301013713", "10698009553301020300", "10698009553301020310",
                "10690042042566", "1069003737391018", "10655895533",

                "10657109041097", "106571618100095",

                "1065730095533", "1065730251955338888", "106573455295533", "10658009700027042566", "106596095533",

                "95533", "106596295533", "1069013395588", "1065755595588", "106573095588", "106573002395588", "95588",
                "106571204990395588", "1065702195588", "10655020095588", "10659095588", "10690133195588", };
    }

    private static Map<String, Object> parseCommBankLoanBill(Map<String, String> pdu, final String msgContent,
            final HashMap<String, String> hopeMap, final int flag, final boolean phoneConfirm) {
        Map<String, Object> map = null;
        // Unlike parseBankLoanBill, this path does not check phoneConfirm, so it runs whether or
        // not the phone was confirmed.
        if (enabled && eq(flag, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100,
                101, 102, 103, 104, 105, 106, 107, 108, 109)) {

            // Values are stored as "true"/"false" strings in the same layout as in
            // parseBankLoanBill. "k1" also names "deft" at index 1.
            Map<String, String[]> mustMap = new HashMap<String, String[]>();
            mustMap.put("deft", new String[] {
                    "" + ParseUtilCommon.isValidMsg(msgContent, "贷款,还贷,供款,本息,按揭,账款,借款", "", "") });
            mustMap.put("k1",
                    new String[] {
                            "" + ParseUtilCommon.isValidMsg(msgContent, "扣款,还款,划扣,存足,归还,应还,偿还,余额充足",
                                    "", ""),
                            "deft" });
            boolean valid = true;
            boolean hardCodeValid = false;
            String[] valids = mustMap.get("deft");
            // If none of the loan words appear, both rules are skipped and null is returned.
            if (valids != null && "false".equals(valids[0])) {
                valid = false;
            }

            if (valid) {
                // A smoke-test first-match prefix of "01011003" skips both rules below.
                hardCodeValid = isSmorkingTestMatch(pdu, "01011003");
            }
            String[] hardcodebank = new String[] { "bank_loanbill_bankname", "交通银行" };

            if (valid && !hardCodeValid) {

                if (ParseUtilCommon.isValidMatch(mustMap, "k1")) {
                    map = parseWithRule(msgContent,
                            new String[] { "bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_date",
                                    "*bank_loanbill_money", "*bank_loanbill_unit", "*bank_loanbill_processingdate" },
                            "01011003", "01202128", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*", "交通银行贷款账单",
                            null, null, hardcodebank);
                    if (map != null) {
                        return map;
                    }
                }

                // This uses the same "k1" condition as the rule above and runs only when that rule
                // returned null. It reads a card number instead of a contract number.
                if (ParseUtilCommon.isValidMatch(mustMap, "k1")) {
                    map = parseWithRule(msgContent,
                            new String[] { "bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date",
                                    "bank_loanbill_money", "bank_loanbill_unit" },
                            "01011003", "16131432", "duoqu", hopeMap, "bank_loanbill_", null, pdu, "*", "交通银行贷款账单",
                            null, null, hardcodebank);
                    if (map != null) {
                        return map;
                    }
                }
            }
        }
        return null;
    }

}
