package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 主要用于解析贷款账单的短信规则
 */
public class ParseUtilFinanceL {
    public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
    public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = "FOR_XY_SMORKING_TEST_FIRST_MATCH";
    private static boolean initialized = false;
    private static List<String> keywords = null;

    static {
        // Filled once at class load, so the list is non-null before any static method can run.
        keywords = new ArrayList<String>();
        keywords.addAll(Arrays.asList(new String[]{"05946893068", "1065735124065566", "10657398700921899", "106575297165",
                "106575595566", "106583095566", "1069002995566", "10690361195566", "10690559259813", "106573095566",
                "106501695566", "1065502595566", "1065573095566", "1065712038095566", "95566", "106573028917",
                "1065730259995566", "1065730095566", "10657302895566", "88895566", "895566", "85388895566",
                "106077195566", "1061095566", "106595566", "10651095566", "106520095566", "1065595566",
                "106573519695566", "106575256495566", "95599", "106575595599", "1065755895599", "106575321095599",
                "106575208895599", "106575195599", "1065751695599", "106573450295599", "106573095599",
                "106575595599001", "10657565095599", "106586095599", "55988195599", "195599", "1069095599",
                "10659695599", "10659295599", "106592010295599", "10659021295599", "1065902095599", "1065730295599",
                "1065730195599", "106059395599", "106363095599", "106380095599", "10655057795599",
                "10655020395599", "10655021895599", "1065502195599", "1065502895599", "075595599", "10657100395599",
                "10657001095599", "10655988195599", "106559695599", "106350095599", "106366695599", "106595599",
                "1065920595599", "1065902595599", "1065902195599", "1065595599", "1065752574295599",
                "106575257495599", "106576695599", "1065502595599", "10655057995599", "106501695599",
                "1065505795599", "1065502195559", "1065753259888", "1065753259888888", "10657555039888",
                "106590571699888", "1065905716999888", "10690007100050", "1069009888", "106903339888", "1069033399888",
                "106908669888", "1069800000959888", "106980095559", "10657532589888", "95559", "10655059888",
                "106550598888", "1065507712269888", "10657101409888", "10657101499888", "106571014998888",
                "106571203988888", "10657120399888", "10657309555901", "106573881164", "1065751611609888",
                "1065751619559888", "10657516195599888", "106903299888", "1065902195559", "106575195559",
                "10625533", "10690121397048797", "106902251164", "106903368042566", "10690389397048797",
                "10690559256628", "106980095533", "10698009553301013711", "10698009553301013712",
                "10698009553301013713", "10698009553301020300", "10698009553301020310", "10690042042566",
                "1069003737391018", "10655895533", "10657109041097", "106571618100095", "1065730095533",
                "1065730251955338888", "106573455295533", "10658009700027042566", "106596095533", "95533",
                "106596295533", "1069013395588", "1065755595588", "106573095588", "106573002395588", "95588",
                "106571204990395588", "1065702195588", "10655020095588", "10659095588", "10690133195588"}));
    }

    private static HashSet<Integer> matchedIds = new HashSet<Integer>();
    private static HashSet<Integer> excludedIds = new HashSet<Integer>();
    /**
     * False at class load; parseLoanBill returns null for every message until this is set.
     */
    private static boolean enabled = false;
    private static String currentBank = null;

    private static void reset() {
    }


    /**
     * 按单条规则解析短信，字段校验通过后生成结果
     */
    private static Map<String, Object> parseWithRule(String smsContent, String[] field, String smsTypeTag,
                                                     String ruleId, String matchMode, HashMap<String, String> serviceIdMap, String fingerPrint, Map<String, String> filterMap,
                                                     Map<String, String> filterRuleIdMap, String correctDuoqu, String extMapType, String[][] matcherProcessed, String[][] duoquArr, String[] fieldKeys) {
        // Parses the message with this one rule only. Arguments are positional: callers pass their
        // filterMap as filterRuleIdMap, the "*" marker as correctDuoqu and the bank-name pair as
        // fieldKeys. So swapping neighbours with the same type still compiles but changes what
        // makeMap receives.
        Map<String, Object> map = ParseUtilCommon.parseMessage(smsContent, field, smsTypeTag, ruleId, 1, matchMode,
                serviceIdMap, fingerPrint, null);
        if (map != null) {
            // A parse that matched but fails the key-uniqueness check over the requested fields is
            // dropped to null. The caller then falls through to its next rule instead of returning
            // a partial result.
            if (ParseUtilCommon.checkKeysUnique(field, map, true)) {
                map = ParseUtilCommon.makeMap(filterRuleIdMap, map, smsTypeTag, extMapType, ruleId, fingerPrint,
                        correctDuoqu, null, null, fieldKeys);
            } else {
                map = null;
            }
        }
        return map;
    }


    /**
     * 中国银行贷款账单解析
     */
    private static Map<String, Object> parseLoanBill(Map<String, String> filterMap, String smsContent,
                                                     HashMap<String, String> serviceIdMap, int contentType, boolean isMatched) {
        Map<String, Object> map = null;
        // All three gates must pass: the class is enabled, the content type is accepted, and no
        // earlier parser has already claimed the message (isMatched is false).
        if (enabled && eq(contentType, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
                22, 23, 24, 25, 26, 27, 28, 29) && !isMatched) {
            Map<String, String[]> matcherMap = new HashMap<String, String[]>();
            String bankKey = "deft";
            String k_money = "k_money";
            String k_capital = "k_capital";
            String k_lastdate = "k_lastdate";
            String k_sign = "k_sign";
            // Each matcher entry holds the isValidMsg result as a string, hence the "" +
            // concatenation. The keyword list is comma-separated, so adding a keyword means adding
            // ",word" inside the same literal.
            matcherMap.put(bankKey, new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "贷款还款日,的贷款,贷款当月还款日,按揭还款,的个人贷款,住房贷款,商业贷款,贷款将于,商业用房贷款,贷款账户,最近一期还款日", "", "")});
            // Every non-deft entry carries bankKey as its second element, linking it to the "deft"
            // keyword check.
            matcherMap.put(k_money, new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "还款金额,还款总额为,扣款,足额", "", ""), bankKey});
            matcherMap.put(k_capital, new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "本金,资金", "", ""), bankKey});
            matcherMap.put(k_lastdate, new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "扣款日为,将于,还款日为,为保证,余额不足请及时存入", "", ""), bankKey});
            matcherMap.put(k_sign, new String[]{"" + ParseUtilCommon.isValidMsg(smsContent, "中国银行,中行", "", ""), bankKey});
            String[] strings = matcherMap.get(bankKey);
            // If none of the loan keywords are present, stop before any rule runs. Only the exact
            // string "false" rejects here, so a missing entry does not.
            if (strings != null && "false".equals(strings[0])) {
                return null;
            }
            // Runs after the keyword gate, so the smoke-test filter is consulted only for messages
            // that already look like loan bills. It uses the same type tag, "01011001", that every
            // rule below passes.
            if (isSmorkingTestMatch(filterMap, "01011001")) {
                return null;
            }
            // Bank-name pair handed to each rule, so every result is attributed to this bank
            // whatever the message text says.
            String[] correctDuoqu = new String[]{"bank_loanbill_bankname", "中国银行"};
            String bankPre = "bank_loanbill_";
            // Prepended to some field names, e.g. "*" + "bank_loanbill_" + "type" gives
            // "*bank_loanbill_type". The prefixed key is a different key from
            // "bank_loanbill_type", and the uniqueness check sees it as such.
            String filterLog = "*";
            // Rules are tried in a fixed order and the first non-null result wins, so moving a
            // block changes which rule claims a message. This first rule needs only the money
            // keywords, so it runs ahead of the stricter bank-sign rules further down.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "date", bankPre + "money",
                        bankPre + "unit", bankPre + "processingdate"}, "01011001", "02211420", "duoqu", serviceIdMap,
                        bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            // Guards are keyword names joined by commas, e.g. k_lastdate + "," + k_sign gives
            // "k_lastdate,k_sign".
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", filterLog + bankPre + "type",
                        bankPre + "date", bankPre + "ad_content_arr"}, "01011001", "04191505", "duoqu", serviceIdMap,
                        bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            // Same guard as the block above. This rule is reached only when rule 04191505 yields
            // null for the message.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{filterLog + bankPre + "cardnum", bankPre + "date",
                        filterLog + bankPre + "processingdate", bankPre + "ad_content_arr"}, "01011001", "04191533",
                        "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            // Repeats the following rule's guard with a shorter field list. A message both could
            // parse is claimed here, without owner, unit or ad content.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(smsContent,
                        new String[]{bankPre + "cardnum", bankPre + "date", bankPre + "money"},
                        "01011001", "04191446", "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog,
                        "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "date",
                        bankPre + "money", bankPre + "unit", bankPre + "ad_content_arr"}, "01011001", "04191557",
                        "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }

            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "money", bankPre + "unit",
                        bankPre + "date"}, "01011001", "04191618", "duoqu", serviceIdMap, bankPre, null, filterMap,
                        filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "type", bankPre + "cardnum",
                        bankPre + "date"}, "01011001", "04191645", "duoqu", serviceIdMap, bankPre, null, filterMap,
                        filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            // Needs all three keyword groups, yet it sits after rules with looser guards. Any of
            // those that parse the message first take precedence over it.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_lastdate + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "cardnum", bankPre + "date",
                        bankPre + "money", bankPre + "unit", bankPre + "ad_content_arr"}, "01011001", "04191703",
                        "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_capital + "," + k_lastdate + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "type", bankPre + "principal",
                        bankPre + "unit", bankPre + "balance", bankPre + "date"}, "01011001", "04191713", "duoqu",
                        serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }


            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                // Differs from the next rule only by the "*" on cardnum. When both can parse a
                // message, this one wins because it is tried first.
                map = parseWithRule(smsContent, new String[]{filterLog + bankPre + "cardnum", bankPre + "date",
                        bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12171136", "duoqu", serviceIdMap,
                        bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "cardnum", bankPre + "date",
                        bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12171214", "duoqu", serviceIdMap,
                        bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(smsContent, new String[]{filterLog + bankPre + "owner", bankPre + "type",
                        bankPre + "date", bankPre + "warning"}, "01011001", "12171224", "duoqu", serviceIdMap,
                        bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "date", bankPre + "money",
                        bankPre + "unit", bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12171424",
                        "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "type", bankPre + "date",
                        bankPre + "money", bankPre + "unit", bankPre + "warning", bankPre + "ad_content_arr"},
                        "01011001", "12181042", "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            // The only rule gated on k_capital alone. It is not reached if any money- or
            // lastdate-gated rule above has already returned a result.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_capital)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "type", bankPre + "date", bankPre + "warning",
                        bankPre + "ad_content_arr"}, "01011001", "12181029", "duoqu", serviceIdMap, bankPre, null, filterMap,
                        filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "date", bankPre + "money",
                        bankPre + "unit", bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12181144",
                        "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "date", bankPre + "warning"},
                        "01011001", "12181607", "duoqu", serviceIdMap, bankPre, null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            // Last rule in the chain. When it yields null too, control falls out to the final
            // return and the method returns null.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate)) {
                map = parseWithRule(smsContent, new String[]{bankPre + "owner", bankPre + "contractnum", bankPre + "date",
                        bankPre + "money", bankPre + "unit"}, "01011001", "17041107", "duoqu", serviceIdMap, bankPre,
                        null, filterMap, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
        }
        // Also the result when the entry gates reject the message, so null never distinguishes
        // "not a loan bill" from "no rule parsed it".
        return null;
    }
}
