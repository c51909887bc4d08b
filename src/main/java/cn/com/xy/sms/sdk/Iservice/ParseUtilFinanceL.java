/*
 * Turns one text message into a field map for loan and credit-card bills, or returns null.
 * parseFuncMessage finds the sender number's index in bankNumbers. That index, called group, falls
 * in one of five ranges (0–29, 30–78, 79–109, 110–133, 134–143), and only the stages that test
 * that range go on. Each stage builds keyword flags from the text and stops when its deft flag is
 * "false" or a smoke-test prefix matches its set id. Otherwise it tries templates in order through
 * parseWithRule until one returns a map. The private parsers read static fields that
 * parseFuncMessage sets, so they expect it to have run first.
 */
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
    /**
     * Key names for the smoke-test switch read from vars. isSmorkingTestMatch looks up the same
     * text through its own string literals rather than through these constants, so changing a
     * value here does not change the keys it reads.
     */
    public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
    public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = "FOR_XY_SMORKING_TEST_FIRST_MATCH";
    /**
     * Picks the value layout toReplays works on: false means each entry is a String[], and true
     * means one String joined with ParseUtilCommon.split. parseFuncMessage sets it to false at the
     * start of every call and to true only when params maps isTest to exactly "true". Unlike the
     * smoke-test flag, that comparison is case-sensitive.
     */
    private static boolean testMode = false;
    /**
     * Sender numbers in a fixed order. A number's index is the group code that every stage
     * range-tests with eq. Inserting or removing an entry shifts the group of each later number
     * and can move it into another stage's range.
     */
    private static List<String> bankNumbers = null;

    static {
        // Arrays.asList gives a fixed-size view of the array, and addAll copies it into the
        // ArrayList that initeq searches. Entry order matters: the first 30 entries get groups 0
        // to 29, the next 49 get 30 to 78, and so on through the ranges the stages test.
        bankNumbers = new ArrayList<String>();
        bankNumbers.addAll(Arrays.asList(new String[]{"05946893068", "1065735124065566", "10657398700921899", "106575297165",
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

    /**
     * Ids recorded by st and end when the start or end of a message passes isValidNumber, and read
     * by isMatchedId. parseFuncMessage clears the set at the start of each message, so ids
     * recorded for an earlier message are not seen for the next one.
     */
    private static HashSet<Integer> matchedIds = new HashSet<Integer>();
    /**
     * Ids consulted by the one-argument eq. parseFuncMessage clears it together with matchedIds
     * before each message, so lookups during a call see only entries added since that call began.
     */
    private static HashSet<Integer> excludedIds = new HashSet<Integer>();
    /**
     * True only while the current sender number was found in bankNumbers. Every stage tests it
     * first. A stage reached for an unknown number, or called before parseFuncMessage has set it,
     * returns null without reading the message.
     */
    private static boolean enabled = false;
    /**
     * Sender number of the message being parsed. parseFuncMessage sets it before any stage runs,
     * and isMatchedId sets it back to null on its first call.
     */
    private static String currentNumber = null;

    private static void reset() {
    }


    /**
     * 按单条规则解析短信，字段校验通过后生成结果
     */
    private static Map<String, Object> parseWithRule(String smsContent, String[] field, String smsTypeTag,
                                                     String ruleId, String matchMode, HashMap<String, String> serviceIdMap, String keyprefix, Map<String, String> filterMap,
                                                     Map<String, String> clientJar, String statusPower, String titleName, String[][] matcherProcessed, String[][] duoquArr, String[] trains) {
        // Parses the message with this one rule only. Arguments are positional: callers pass their
        // filterMap as clientJar, the "*" marker as statusPower and the bank-name pair as
        // trains. So swapping neighbours with the same type still compiles but changes what
        // makeMap receives.
        Map<String, Object> map = ParseUtilCommon.parseMessage(smsContent, field, smsTypeTag, ruleId, 1, matchMode,
                serviceIdMap, keyprefix, null);
        // A null from parseMessage means this rule did not fit, and the null passes straight to
        // the return. Exceptions thrown by parseMessage or checkKeysUnique are not caught in this
        // method. In parseFuncMessage the outer catch prints them, and the message gets a null
        // result.
        if (map != null) {
            // checkKeysUnique gets the requested field list and the parsed map, with true as its
            // flag. When it answers false the whole parse is dropped. So a template yields either
            // a map that passed this check or null, never a partial map.
            if (ParseUtilCommon.checkKeysUnique(field, map, true)) {
                try {
                    // makeMap builds the returned map from the parsed one. clientJar is used only
                    // here, and every caller passes its vars map in that slot, so the phoneNumber,
                    // content and params entries placed in vars by parseFuncMessage reach makeMap.
                    // The title, rule id and key prefix are forwarded as given, and trains carries
                    // the bank-name key and value pair.
                    map = ParseUtilCommon.makeMap(clientJar, map, smsTypeTag, titleName, ruleId, keyprefix,
                        statusPower, null, null, trains);
                } catch (Exception e) {
                    // An exception from makeMap becomes null, so the calling stage moves on to its
                    // next template instead of abandoning the message.
                    map = null;
                }
            } else {
                // The key check failed, so the parse is discarded and the caller's next template
                // can try.
                map = null;
            }
        }
        // Holds the makeMap result, or null from whichever step failed first.
        return map;
    }


    /**
     * 中国银行贷款账单解析
     */
    private static Map<String, Object> parseLoanBill(Map<String, String> vars, String message,
                                                     HashMap<String, String> context, int group, boolean bodySplit) {
        Map<String, Object> map = null;
        // All three gates must pass: the class is enabled, the group is accepted, and bodySplit is
        // false.
        if (enabled && eq(group, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
                22, 23, 24, 25, 26, 27, 28, 29) && !bodySplit) {
            // Each entry maps a flag name to {"true" or "false", parent}. String concatenation
            // turns the boolean from isValidMsg into that text. Every flag other than deft names
            // deft as its parent in the second slot. isValidMatch later receives this map with a
            // comma-separated list of flag names to test.
            Map<String, String[]> matcherMap = new HashMap<String, String[]>();
            // The comma lists passed to isValidMatch below are built from these same variables, so
            // changing one value keeps the map keys and the tests in step.
            String bankKey = "deft";
            String k_money = "k_money";
            String k_capital = "k_capital";
            String k_lastdate = "k_lastdate";
            String k_sign = "k_sign";
            // deft carries the broadest keyword list of this set. When isValidMsg rejects the
            // message with it, the check below returns before any template or the smoke-test check
            // runs.
            matcherMap.put(bankKey, new String[]{"" + ParseUtilCommon.isValidMsg(message, "贷款还款日,的贷款,贷款当月还款日,按揭还款,的个人贷款,住房贷款,商业贷款,贷款将于,商业用房贷款,贷款账户,最近一期还款日", "", "")});
            matcherMap.put(k_money, new String[]{"" + ParseUtilCommon.isValidMsg(message, "还款金额,还款总额为,扣款,足额", "", ""), bankKey});
            matcherMap.put(k_capital, new String[]{"" + ParseUtilCommon.isValidMsg(message, "本金,资金", "", ""), bankKey});
            matcherMap.put(k_lastdate, new String[]{"" + ParseUtilCommon.isValidMsg(message, "扣款日为,将于,还款日为,为保证,余额不足请及时存入", "", ""), bankKey});
            matcherMap.put(k_sign, new String[]{"" + ParseUtilCommon.isValidMsg(message, "中国银行,中行", "", ""), bankKey});
            String[] strings = matcherMap.get(bankKey);
            // strings is the array stored just above under deft, and only its exact text "false"
            // ends the method here.
            if (strings != null && "false".equals(strings[0])) {
                return null;
            }
            // Runs only after deft passed. A configured first-match prefix that begins 01011001
            // turns the whole set off for this message.
            if (isSmorkingTestMatch(vars, "01011001")) {
                return null;
            }
            // Passed as the last parseWithRule argument and from there as trains to makeMap. One
            // array object serves every template call below.
            String[] correctDuoqu = new String[]{"bank_loanbill_bankname", "中国银行"};
            String bankPre = "bank_loanbill_";
            // filterLog serves two roles. It is prepended to field names as a "*" marker, as in
            // the second template's type field, and it is passed as the statusPower argument of
            // each call.
            String filterLog = "*";
            // Templates run top to bottom, and the first non-null map returns at once. Trace:
            // k_money is accepted but the text fits none of 02211420's fields, so parseWithRule
            // gives null. Control then tests k_lastdate,k_sign for 04191505, and so on down the
            // list. A later template is tried only when every earlier one was skipped or returned
            // null.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "date", bankPre + "money",
                        bankPre + "unit", bankPre + "processingdate"}, "01011001", "02211420", "duoqu", context,
                        bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            // Same flag test as the next block but a different field list. A message meeting
            // k_lastdate,k_sign tries 04191505 here before 04191533 below.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", filterLog + bankPre + "type",
                        bankPre + "date", bankPre + "ad_content_arr"}, "01011001", "04191505", "duoqu", context,
                        bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(message, new String[]{filterLog + bankPre + "cardnum", bankPre + "date",
                        filterLog + bankPre + "processingdate", bankPre + "ad_content_arr"}, "01011001", "04191533",
                        "duoqu", context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            // k_money,k_sign guards 04191446 here and 04191557 below. The shorter field list of
            // 04191446 gets the first attempt.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(message,
                        new String[]{bankPre + "cardnum", bankPre + "date", bankPre + "money"},
                        "01011001", "04191446", "duoqu", context, bankPre, null, vars, filterLog,
                        "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "date",
                        bankPre + "money", bankPre + "unit", bankPre + "ad_content_arr"}, "01011001", "04191557",
                        "duoqu", context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }

            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "money", bankPre + "unit",
                        bankPre + "date"}, "01011001", "04191618", "duoqu", context, bankPre, null, vars,
                        filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "type", bankPre + "cardnum",
                        bankPre + "date"}, "01011001", "04191645", "duoqu", context, bankPre, null, vars,
                        filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            // Needs three flags at once. It is reached only after the eight templates above were
            // skipped or returned null.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_lastdate + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "cardnum", bankPre + "date",
                        bankPre + "money", bankPre + "unit", bankPre + "ad_content_arr"}, "01011001", "04191703",
                        "duoqu", context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_capital + "," + k_lastdate + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "type", bankPre + "principal",
                        bankPre + "unit", bankPre + "balance", bankPre + "date"}, "01011001", "04191713", "duoqu",
                        context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }


            // k_money alone guards three templates in a row (12171136, 12171214, 12171224). They
            // differ in field lists and in which names carry the "*" marker, and they run in this
            // order.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(message, new String[]{filterLog + bankPre + "cardnum", bankPre + "date",
                        bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12171136", "duoqu", context,
                        bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(message, new String[]{bankPre + "cardnum", bankPre + "date",
                        bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12171214", "duoqu", context,
                        bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(message, new String[]{filterLog + bankPre + "owner", bankPre + "type",
                        bankPre + "date", bankPre + "warning"}, "01011001", "12171224", "duoqu", context,
                        bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "date", bankPre + "money",
                        bankPre + "unit", bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12171424",
                        "duoqu", context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            if (ParseUtilCommon.isValidMatch(matcherMap, k_money + "," + k_sign)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "type", bankPre + "date",
                        bankPre + "money", bankPre + "unit", bankPre + "warning", bankPre + "ad_content_arr"},
                        "01011001", "12181042", "duoqu", context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            // The only template here gated on k_capital alone; 04191713 above needs k_capital
            // together with k_lastdate and k_sign.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_capital)) {
                map = parseWithRule(message, new String[]{bankPre + "type", bankPre + "date", bankPre + "warning",
                        bankPre + "ad_content_arr"}, "01011001", "12181029", "duoqu", context, bankPre, null, vars,
                        filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "date", bankPre + "money",
                        bankPre + "unit", bankPre + "warning", bankPre + "ad_content_arr"}, "01011001", "12181144",
                        "duoqu", context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }

            if (ParseUtilCommon.isValidMatch(matcherMap, k_money)) {
                map = parseWithRule(message, new String[]{bankPre + "date", bankPre + "warning"},
                        "01011001", "12181607", "duoqu", context, bankPre, null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
            // Last template of the set. If it also fails, control leaves the if and the method
            // returns null.
            if (ParseUtilCommon.isValidMatch(matcherMap, k_lastdate)) {
                map = parseWithRule(message, new String[]{bankPre + "owner", bankPre + "contractnum", bankPre + "date",
                        bankPre + "money", bankPre + "unit"}, "01011001", "17041107", "duoqu", context, bankPre,
                        null, vars, filterLog, "中国银行贷款账单", null, null, correctDuoqu);
                if (map != null) {
                    return map;
                }
            }
        }
        // Reached when a gate failed or no template produced a map.
        return null;
    }

    /**
     * This clears currentNumber as a side effect on every call, before the lookup. matchedIds must
     * be set before this is called.
     */
    private static boolean isMatchedId(int id) {
        if (currentNumber != null) {
            currentNumber = null;
        }
        // id is boxed to Integer for contains, so the lookup compares by value.
        return matchedIds.contains(id);
    }

    /**
     * True for an 11-character string starting with 13, 14, 15 or 18. Example: "15000000000"
     * passes, "17000000000" fails on its prefix, and a 12-character string fails on length. number
     * must not be null.
     */
    private static boolean isMobileNumber(String number) {
        return number.length() == 11
                && (number.startsWith("13") || number.startsWith("14") || number.startsWith("15")
                        || number.startsWith("18"));
    }

    // Strips the prefix, then checks the mobile format (type "sj") and the exact or maximum length.
    private static boolean isValidNumber(String number, String prefix, int exactLength, int maxLength, String type) {
        // replaceFirst reads prefix as a regular expression and removes its first match wherever
        // it lies, not only at the start. When called from end, the suffix is removed at its first
        // match, which can come before the end of the text. Example: number "ab12ab" with prefix
        // "ab" leaves rest "12ab", length 4. Characters such as dot or plus in prefix act as regex
        // syntax.
        String rest = number.replaceFirst(prefix, "");
        // Only one length test applies. exactLength above 0 demands that exact length; otherwise
        // maxLength above 0 is an upper bound; with both at 0 or below, any length passes.
        // Example: rest "12345" fails with exactLength 0 and maxLength 4, and passes with
        // maxLength 5. For type "sj", rest must also be 11 characters starting with 13, 14, 15 or
        // 18.
        return (!"sj".equals(type) || (rest.length() == 11
                && (rest.startsWith("13") || rest.startsWith("14") || rest.startsWith("15")
                        || rest.startsWith("18"))))
                && (exactLength > 0 ? rest.length() == exactLength : maxLength <= 0 || rest.length() <= maxLength);
    }

    /**
     * Delegates to ParseUtilCommon with only the include and exclude lists.
     */
    private static boolean isValidMsg(String msgContent, String include, String exclude) {
        return ParseUtilCommon.isValidMsg(msgContent, include, exclude);
    }

    /**
     * Delegates the four-argument form. parseFuncMessage's inline loan blocks call this one for
     * every flag they build.
     */
    private static boolean isValidMsg(String msgContent, String include, String exclude, String extra) {
        return ParseUtilCommon.isValidMsg(msgContent, include, exclude, extra);
    }

    /**
     * parseFuncMessage checks each stage's result with this. A stage's map is returned only when
     * ParseUtilCommon.isValid accepts it; otherwise the next stage runs.
     */
    private static boolean isValid(Map<String, Object> result) {
        return ParseUtilCommon.isValid(map(result));
    }

    /**
     * Returns its argument as is; isValid passes results through it before checking.
     */
    private static Map<String, Object> map(Map<String, Object> result) {
        return result;
    }

    // Smoke tests may force a rule to be skipped when its id starts with the configured first match.
    private static boolean isSmorkingTestMatch(Map<String, String> pdu, String ruleId) {
        // equalsIgnoreCase accepts "true" in any letter case, such as "TRUE". A missing key or any
        // other value leaves the set enabled. pdu must not be null because get is called on it;
        // parseFuncMessage passes its own vars map, which always exists.
        if ("true".equalsIgnoreCase(pdu.get("FOR_XY_SMORKING_TEST"))) {
            String firstMatch = pdu.get("FOR_XY_SMORKING_TEST_FIRST_MATCH");
            // startsWith makes this a prefix test on the set id. Example: first match "01011"
            // begins 01011001 through 01011005, so every loan set is skipped while the credit sets
            // starting 01003 still run. A null first match skips nothing.
            if (firstMatch != null && ruleId.startsWith(firstMatch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loan rules for groups 30 to 78, with their own flags and ten templates. Deft and the
     * smoke-test answer are kept in the locals valid and hardCodeValid. All templates sit inside
     * one if on both, instead of the early returns parseLoanBill uses.
     */
    private static Map<String, Object> parseBankLoanBill(Map<String, String> vars, final String message,
            final HashMap<String, String> context, final int group, final boolean bodySplit) {
        Map<String, Object> map = null;
        if (enabled && eq(group, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
                52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
                78)) {
            // With bodySplit set, no rule is tried and the method returns null.
            if (!bodySplit) {
                // Same layout as the other flag maps: deft holds a one-element array, and every
                // other flag holds its "true" or "false" text and the parent name deft.
                Map<String, String[]> mustMap = new HashMap<String, String[]>();
                mustMap.put("deft",
                        new String[] {
                                "" + ParseUtilCommon.isValidMsg(message, "的贷款,个人贷款,贷款", "", ""), });
                mustMap.put("k_yinghuan",
                        new String[] { "" + ParseUtilCommon.isValidMsg(message, "应还金额,应还款", "", ""), "deft" });
                mustMap.put("k_riqi",
                        new String[] { "" + ParseUtilCommon.isValidMsg(message, "还款日为,还款账号", "", ""), "deft" });
                mustMap.put("k_tixing",
                        new String[] {
                                "" + ParseUtilCommon.isValidMsg(message, "请您于还款日", "", ""),
                                "deft" });
                mustMap.put("k_qita",
                        new String[] {
                                "" + ParseUtilCommon.isValidMsg(message,
                                        "存款余额不足,账户资金不足,请存足金额,已结清", "", ""),
                                "deft" });

                mustMap.put("k_geren",
                        new String[] { "" + ParseUtilCommon.isValidMsg(message, "个人贷款", "", ""), "deft" });
                mustMap.put("k_qianming",
                        new String[] { "" + ParseUtilCommon.isValidMsg(message, "农业银行,农行", "", ""), "deft" });
                // valid starts true and turns false only on a "false" deft flag. hardCodeValid
                // starts false and is computed only while valid is true, so a message rejected by
                // deft never reaches isSmorkingTestMatch.
                boolean valid = true;
                boolean hardCodeValid = false;
                String[] valids = mustMap.get("deft");
                if (valids != null && "false".equals(valids[0])) {
                    valid = false;
                }
                if (valid) {
                    hardCodeValid = isSmorkingTestMatch(vars, "01011002");
                }
                // Bank-name pair handed as trains to makeMap by every template call in this
                // method. It is built before the gate, even when no template runs.
                String[] hardcodebank = new String[] { "bank_loanbill_bankname", "中国农业银行" };

                // Both gates combined: deft accepted and no smoke-test skip. Otherwise every
                // template is passed over and the method ends with null.
                if (valid && !hardCodeValid) {
                    // Blocks run in order, and each returns its map or falls to the next flag
                    // test. A message meeting k_yinghuan,k_qita,k_qianming tries 02091938 before
                    // any later template.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_qita,k_qianming")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit" },
                                "01011002", "02091938", "duoqu", context, "bank_loanbill_", null, vars, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_riqi,k_tixing,k_qianming")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_processingdate" },
                                "01011002", "02101754", "duoqu", context, "bank_loanbill_", null, vars, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Tests one flag fewer than 02101754 above (no k_qianming) and adds a warning
                    // field to the list.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_riqi,k_tixing")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_warning" },
                                "01011002", "06141308", "duoqu", context, "bank_loanbill_", null, vars, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_riqi,k_tixing,k_qianming")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_warning" },
                                "01011002", "11051100", "duoqu", context, "bank_loanbill_", null, vars, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    // 12221536 and 12221656 share the k_riqi,k_qita test and the same two fields.
                    // The second runs only when the first returned null, so the rule id is all
                    // that differs between the attempts.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_riqi,k_qita")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_state" }, "01011002", "12221536",
                                "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null,
                                hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }
                    // Same flags as 02091938 at the top, with warning added to that field list. It
                    // is reached only after 02091938 and the blocks between returned nothing.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_qita,k_qianming")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_warning" },
                                "01011002", "12221641", "duoqu", context, "bank_loanbill_", null, vars, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    if (ParseUtilCommon.isValidMatch(mustMap, "k_riqi,k_qita")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_state" }, "01011002", "12221656",
                                "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null,
                                hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    // The only template gated on k_geren. Its fields include month1 and balance,
                    // which no other template of this method requests.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_geren")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_owner", "bank_loanbill_month1", "bank_loanbill_type",
                                        "bank_loanbill_balance", "bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
                                "01011002", "12231838", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单",
                                null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Needs only k_yinghuan. It is tried near the end, so templates with longer
                    // flag lists get the message first.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_warning" },
                                "01011002", "12241120", "duoqu", context, "bank_loanbill_", null, vars, "*",
                                "中国农业银行贷款账单", null, null, hardcodebank);
                        if (map != null) {
                            return map;
                        }
                    }
                    // Last template. A null here falls through to the return null below.
                    if (ParseUtilCommon.isValidMatch(mustMap, "k_yinghuan,k_qita")) {
                        map = parseWithRule(message,
                                new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_date1", "bank_loanbill_warning",
                                        "bank_loanbill_ad_content_arr" },
                                "01011002", "12261208", "duoqu", context, "bank_loanbill_", null, vars, "*",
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

    /**
     * Shorthand used by parseFuncMessage's inline blocks for every template gate.
     */
    private static boolean isValidMatch(Map<String, String[]> matchMap, String mulConditions) {
        return ParseUtilCommon.isValidMatch(matchMap, mulConditions);
    }

    /**
     * Builds and returns a new array on each call, so a caller can change it without affecting
     * later calls or bankNumbers.
     */
    private static String[] getServiceNumbers() {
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

    /**
     * Loan rules for groups 79 to 109. deft and k1 are the only flags in this stage, and both
     * templates share the single k1 gate, which is tested again before each.
     */
    private static Map<String, Object> parseCommBankLoanBill(Map<String, String> vars, final String message,
            final HashMap<String, String> context, final int group, final boolean bodySplit) {
        Map<String, Object> map = null;
        // Unlike parseBankLoanBill, this path does not check bodySplit, so it runs whatever bodySplit
        // is.
        if (enabled && eq(group, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100,
                101, 102, 103, 104, 105, 106, 107, 108, 109)) {

            Map<String, String[]> mustMap = new HashMap<String, String[]>();
            mustMap.put("deft", new String[] {
                    "" + ParseUtilCommon.isValidMsg(message, "贷款,还贷,供款,本息,按揭,账款,借款", "", "") });
            mustMap.put("k1",
                    new String[] {
                            "" + ParseUtilCommon.isValidMsg(message, "扣款,还款,划扣,存足,归还,应还,偿还,余额充足",
                                    "", ""),
                            "deft" });
            // Same valid and hardCodeValid pattern as parseBankLoanBill: the smoke-test check runs
            // only when deft passed.
            boolean valid = true;
            boolean hardCodeValid = false;
            String[] valids = mustMap.get("deft");
            if (valids != null && "false".equals(valids[0])) {
                valid = false;
            }

            if (valid) {
                hardCodeValid = isSmorkingTestMatch(vars, "01011003");
            }
            String[] hardcodebank = new String[] { "bank_loanbill_bankname", "交通银行" };

            if (valid && !hardCodeValid) {

                // 01202128 requests contractnum and marks money, unit and processingdate with "*".
                // 16131432 below asks for cardnum and leaves money and unit unmarked, and it runs
                // only on null from this one.
                if (ParseUtilCommon.isValidMatch(mustMap, "k1")) {
                    map = parseWithRule(message,
                            new String[] { "bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_date",
                                    "*bank_loanbill_money", "*bank_loanbill_unit", "*bank_loanbill_processingdate" },
                            "01011003", "01202128", "duoqu", context, "bank_loanbill_", null, vars, "*", "交通银行贷款账单",
                            null, null, hardcodebank);
                    if (map != null) {
                        return map;
                    }
                }

                if (ParseUtilCommon.isValidMatch(mustMap, "k1")) {
                    map = parseWithRule(message,
                            new String[] { "bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date",
                                    "bank_loanbill_money", "bank_loanbill_unit" },
                            "01011003", "16131432", "duoqu", context, "bank_loanbill_", null, vars, "*", "交通银行贷款账单",
                            null, null, hardcodebank);
                    if (map != null) {
                        return map;
                    }
                }
            }
        }
        return null;
    }

	/**
	 * 建设银行贷款账单
	 */
	private static Map<String, Object> parseBankLoanBill2(
			Map<String, String> vars, String message,
			HashMap<String, String> context, int group, boolean bodySplit) {
		Map<String, Object> values = null;
		// Only groups 110 to 133 get through, and only when bodySplit is false; while enabled is
		// false this parser returns null for every type.
		if (enabled
				&& eq(group, 110, 111, 112, 113, 114, 115, 116, 117,
						118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128,
						129, 130, 131, 132, 133) && !bodySplit) {
			// m keeps the shared flag layout. Here the boolean comes before the concatenation,
			// which gives the same "true" or "false" text as the other order.
			Map<String, String[]> m = new HashMap<String, String[]>();
			m.put("deft",
					new String[] { ParseUtilCommon.isValidMsg(message, "贷款", "",
							"") + "" });
			m.put("k1",
					new String[] {
							ParseUtilCommon.isValidMsg(message,
									"到期,补存,存入,存足,补充,还款额", "", "") + "", "deft" });
			// The conditional avoids indexing a null array. A missing deft gives null, which
			// "false".equals rejects, so only a stored "false" ends the method.
			if ("false".equals(m.get("deft") == null ? null : m.get("deft")[0])) {
				return null;
			}
			if (isSmorkingTestMatch(vars, "01011004")) {
				return null;
			}
			// recovery_rule is this method's bank-name pair, given as trains to every template.
			String[] recovery_rule = new String[] { "bank_loanbill_bankname",
					"建设银行" };
			// Every template here is gated by k1 alone, so once k1 passes, block order alone
			// decides which field list is tried first.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {

				String[] keyarr = { "bank_loanbill_date1",
						"bank_loanbill_cardnum", "bank_loanbill_warning",
						"bank_loanbill_difference", "bank_loanbill_unit",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"06141010", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_cardnum", "bank_loanbill_date",
						"bank_loanbill_money", "*bank_loanbill_unit",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"01211517", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			// Same fields as 11241019 further down. That later template is reached only if this
			// one and all templates between returned null.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_cardnum",
						"bank_loanbill_date1", "bank_loanbill_money" };
				values = parseWithRule(message, keyarr, "01011004",
						"02101658", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}

			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_money", "bank_loanbill_unit" };
				values = parseWithRule(message, keyarr, "01011004",
						"02101215", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {

				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_balance", "bank_loanbill_money",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"02122236", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_date", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"06141232", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_money", "bank_loanbill_unit" };
				values = parseWithRule(message, keyarr, "01011004",
						"06141621", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_cardnum",
						"bank_loanbill_date1", "bank_loanbill_money" };
				values = parseWithRule(message, keyarr, "01011004",
						"11241019", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			// 01061547 and 01061550 carry identical field lists. The second runs only on null from
			// the first, so only the rule id changes.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_date", "bank_loanbill_curtotalmoney",
						"bank_loanbill_unit", "bank_loanbill_warning",
						"bank_loanbill_processingdate",
						"bank_loanbill_difference", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"01061547", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_date", "bank_loanbill_curtotalmoney",
						"bank_loanbill_unit", "bank_loanbill_warning",
						"bank_loanbill_processingdate",
						"bank_loanbill_difference", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"01061550", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			// Same fields as 06141010 at the top of this method, under a different rule id.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_date1",
						"bank_loanbill_cardnum", "bank_loanbill_warning",
						"bank_loanbill_difference", "bank_loanbill_unit",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"16081305", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			// Same fields as 02122236 earlier, again under a different rule id. This is the last
			// template of the method.
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_balance", "bank_loanbill_money",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011004",
						"16081056", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "建设银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}

		}
		return null;

	}

	/**
	 * 工商银行-贷款相关
	 */
	private static Map<String, Object> parseLoanBillAlt(
			Map<String, String> vars, String message,
			HashMap<String, String> context, int group, boolean bodySplit) {
		// Assigned before each read. When no template fits, the method returns null at its end
		// instead.
		Map<String, Object> values;
		if (enabled
				&& eq(group, 134, 135, 136, 137, 138, 139, 140, 141,
						142, 143) && !bodySplit) {
			Map<String, String[]> m = new HashMap<String, String[]>();
			m.put("deft",
					new String[] { ParseUtilCommon.isValidMsg(message,
							"个人贷款,个贷,逸贷,住房贷款,个贷余额", "", "") + "" });
			m.put("k1",
					new String[] {
							ParseUtilCommon.isValidMsg(message, "扣款,应还,前还款",
									"", "") + "", "deft" });
			// k2 and k3 each add a narrower keyword test under deft. k3's single keyword also
			// appears in deft's own list.
			m.put("k2",
					new String[] {
							ParseUtilCommon.isValidMsg(message,
									"还款金额本息合计,应还款金额共计,还款额本息合计,本次还款额", "", "") + "",
							"deft" });
			m.put("k3",
					new String[] { ParseUtilCommon
							.isValidMsg(message, "个贷余额", "", "") + "", "deft" });
			if ("false".equals(m.get("deft") == null ? null : m.get("deft")[0])) {
				return null;
			}
			if (isSmorkingTestMatch(vars, "01011005")) {
				return null;
			}
			String[] recovery_rule = new String[] { "bank_loanbill_bankname",
					"工商银行" };
			// k1,k2 guards four templates (02201406, 06141408, 13291837, 13291844). 06141046
			// between them needs k1,k3 instead, and 13291905 needs k2 alone.
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_type",
						"bank_loanbill_date", "*bank_loanbill_time",
						"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
						"bank_loanbill_cardnum", "bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011005",
						"02201406", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "工商银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1,k3")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_date1", "bank_loanbill_type",
						"bank_loanbill_balance", "bank_loanbill_unit",
						"bank_loanbill_date", "bank_loanbill_money",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011005",
						"06141046", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "工商银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_type",
						"bank_loanbill_date", "bank_loanbill_money",
						"bank_loanbill_unit", "bank_loanbill_cardnum",
						"bank_loanbill_processingdate" };
				values = parseWithRule(message, keyarr, "01011005",
						"06141408", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "工商银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			// 13291837 and 13291844 share flags and fields; the second runs only when the first
			// returned null.
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
						"bank_loanbill_cardnum", "*bank_loanbill_warning",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011005",
						"13291837", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "工商银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1,k2")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
						"bank_loanbill_cardnum", "*bank_loanbill_warning",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011005",
						"13291844", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "工商银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k2")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_type", "bank_loanbill_date",
						"bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_cardnum" };
				values = parseWithRule(message, keyarr, "01011005",
						"13291905", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "工商银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			if (ParseUtilCommon.isValidMatch(m, "k1")) {
				String[] keyarr = { "bank_loanbill_owner",
						"bank_loanbill_loanmonth", "bank_loanbill_type",
						"bank_loanbill_date", "bank_loanbill_warning",
						"bank_loanbill_ad_content_arr" };
				values = parseWithRule(message, keyarr, "01011005",
						"13291914", "duoqu", context, "bank_loanbill_",
						null, vars, "*", "工商银行贷款账单", null, null,
						recovery_rule);
				if (values != null) {
					return values;
				}
			}
			// Final template with no flag test. Any message that passed deft and the smoke-test
			// check gets this last attempt before null.
			values = parseWithRule(message, new String[] {
					"bank_loanbill_owner", "bank_loanbill_date1",
					"bank_loanbill_type", "bank_loanbill_balance",
					"bank_loanbill_unit", "bank_loanbill_date",
					"bank_loanbill_money", "bank_loanbill_ad_content_arr" },
					"01011005", "14021740", "duoqu", context,
					"bank_loanbill_", null, vars, "*", "工商银行贷款账单", null,
					null, recovery_rule);
			if (values != null) {
				return values;
			}
		}
		return null;
	}

	/**
	 * 查找结尾数字
	 */
	public static void end(String msg, int bId, String suffix, int exactLength, int maxLength, String type) {
		// 如果包含结尾的字，并且结尾数字满足一定条件，这标注业务id
		if (msg.endsWith(suffix) && isValidNumber(msg, suffix, exactLength, maxLength, type)) {
			// Reached only when msg ends with suffix and the number check passes. msg must not be null
			// because endsWith is called on it, and adding an id that is already present leaves
			// the set unchanged.
			matchedIds.add(bId);
		}
	}

	/**
	 * A call with one int binds here, not to the varargs form, because Java prefers the
	 * fixed-arity overload. So eq(120) tests membership in excludedIds and does not compare
	 * values.
	 */
	public static boolean eq(int bId) {
		return excludedIds.contains(bId);
	}

	/**
	 * Linear scan of ids for bId that stops at the first hit. Example: eq(35, 30, 31, ..., 78)
	 * returns true on reaching 35. eq(-1, ...) never matches, so a sender that initeq did not find
	 * stays out of every stage.
	 */
	public static boolean eq(int bId, int... ids) {
		boolean exist = false;
		if (ids.length > 0) {
			for (int id : ids) {
				if (bId == id) {
					exist = true;
					break;
				}
			}
		}
		// exist is set only inside the loop, so it stays false when ids is empty or holds no
		// match.
		return exist;
	}

    private static String cachedValue;

    /**
     * Returns null when enabled is false, when bodySplit is true, when group is not in the list, when
     * deft is "false", when isSmorkingTestMatch matches, or when no rule set yields a result.
     * vars and context go to every parseWithRule call.
     */
    private static Map<String,Object>	parseBocCreditBill(Map<String,String> vars,String message, HashMap<String,String> context, int group, boolean bodySplit){
    	// Credit card rules for groups 0 to 29, the same range as the first loan block.
    	// parseFuncMessage reaches it only after that block produced nothing valid.
    	if(enabled&&eq(group,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29)&&!bodySplit){
	        Map<String,String[]> ruleMap = new HashMap<String,String[]>();
	        // deft holds one element, and each k_ flag holds its text and the parent deft.
	        ruleMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(message, "月账单结欠,本期账单截至,日账单,本期结欠,账单可分期金额,账户当前欠款,本月账单已出", "", "")+""});
	        ruleMap.put("k_minimoney", new String[]{ParseUtilCommon.isValidMsg(message, "最小还款额,最低还款额", "", "")+"","deft"});
	        ruleMap.put("k_date", new String[]{ParseUtilCommon.isValidMsg(message, "于,截至", "", "")+"","deft"});
	        ruleMap.put("k_lastdate", new String[]{ParseUtilCommon.isValidMsg(message, "最后还款日,到期还款日", "", "")+"","deft"});
	        ruleMap.put("k_usable", new String[]{ParseUtilCommon.isValidMsg(message, "可用额为,可分期金额", "", "")+"","deft"});
	        ruleMap.put("k_sign", new String[]{ParseUtilCommon.isValidMsg(message, "中国银行,中行", "", "")+"","deft"});
	        String[] deft = ruleMap.get("deft");
			// Runs the rules when deft is missing or not "false". The loan parsers use the inverse
			// test as an early return instead.
			if(deft==null||!"false".equals(deft[0])){
				// 01003001 is this set's id for the smoke-test prefix check, and a match skips
				// every rule below.
				if(!isSmorkingTestMatch(vars,"01003001")){
		    		// Rule sets are tried from top to bottom and the first non-null result wins. A
		    		// message that matches several sets gets the template of the earliest one, so
		    		// moving a block changes which fields are extracted.
		    		String rule1 = "k_minimoney,k_lastdate";
		            // isValidMatch reads rule1 as it stands just above, and the variable is
		            // reassigned before each block.
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "*bank_cardbill_curmoney1", "*bank_cardbill_unit1",
		                        "*bank_cardbill_moneytype1", "*bank_cardbill_curlowmoney1",
		                        "bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, 
		                        "01003001", "01201210","duoqu", context, "bank_cardbill_", null, vars,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		      
		                if (resultMap != null)
		                    return resultMap;
		            }
		            rule1 = "k_date,k_lastdate,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_date",
		                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
		                        "bank_cardbill_unit1","bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "01201910","duoqu", context, "bank_cardbill_", null, vars,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		
		                if (resultMap != null)
		                    return resultMap;
		            }
		
		            rule1 = "k_minimoney,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_moneytype1",
		                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
		                        "bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "02211220","duoqu", context, "bank_cardbill_", null, vars,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            // 06141437 requests permitsepmoney, which no earlier template of this method
		            // asks for.
		            rule1 = "k_date,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "06141437","duoqu", context, "bank_cardbill_", null, vars,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_usable,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardnum",
		                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
		                        "bank_cardbill_unit1", "bank_cardbill_creditmoney",
		                        "*bank_cardbill_unit2", "*bank_cardbill_balance2","*bank_cardbill_creditmoney2", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "07231351","duoqu", context, "bank_cardbill_", null, vars,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_lastdate,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
		                        "bank_cardbill_moneytype1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "10140957","duoqu", context, "bank_cardbill_", null, vars,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		            // These are the same keys as the k_usable,k_sign set above. Template 11201200
		            // is reached only when 07231351 returned null for this message.
		            rule1 = "k_usable,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardnum",
		                        "bank_cardbill_cardname", "bank_cardbill_permitsepmoney",
		                        "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "11201200","duoqu", context, "bank_cardbill_", null, vars,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            }
				}
			}
    	}
		return null;
		
    }
    
    /**
     * Credit card rules for groups 30 to 78, run by parseFuncMessage after the loan block for that
     * range. The layout follows parseBocCreditBill: a deft gate, a smoke-test gate for 01003002,
     * then templates in order.
     */
    private static Map<String,Object>	parseAbcCreditBill(Map<String,String> vars,String message, HashMap<String,String> context, int group, boolean bodySplit){
    	if(enabled&&eq(group,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70,71,72,73,74,75,76,77,78)&&!bodySplit){
	        Map<String,String[]> ruleMap = new HashMap<String,String[]>();
	        // deft tests this set's bill keywords. Each k_ flag below tests its own list and names
	        // deft as its parent.
	        ruleMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(message, "月账单,账单最高可分期,信用卡当前账单,贷记卡", "", "")+""});
	        ruleMap.put("k_kahao", new String[]{ParseUtilCommon.isValidMsg(message, "尾号", "", "")+"","deft"});
	        ruleMap.put("k_yinghuan", new String[]{ParseUtilCommon.isValidMsg(message, "应还款额", "", "")+"","deft"});
	        ruleMap.put("k_huanqi", new String[]{ParseUtilCommon.isValidMsg(message, "前还款,到期还款日", "", "")+"","deft"});
	        ruleMap.put("k_qita", new String[]{ParseUtilCommon.isValidMsg(message, "请及时还款,可分期金额为", "", "")+"","deft"});
	        ruleMap.put("k_qianming", new String[]{ParseUtilCommon.isValidMsg(message, "中国农业银行", "", "")+"","deft"});
	        String[] deft = ruleMap.get("deft");
			if(deft==null||!"false".equals(deft[0])){
				if(!isSmorkingTestMatch(vars,"01003002")){
		
					// Shares its flag list with 10131227, 10131553 and 10231452 below. For a
					// message meeting these flags, those templates are tried only after this one
					// returns null.
					String rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
		                        "bank_cardbill_curdate"},
		                         "01003002", "01211508","duoqu", context, "bank_cardbill_", null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		                if (resultMap != null)
		                    return resultMap;
		           
		            }
		
		            // 02211053 and 10131222 share flags and field list; the second is tried only
		            // on null from the first.
		            rule1 = "k_kahao,k_huanqi,k_qita,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month"},
		                    "01003002","02211053","duoqu", context, "bank_cardbill_", null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		              
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_huanqi,k_qita,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month"},
		                    "01003002", "10131222","duoqu", context, "bank_cardbill_", null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		            
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},
		                    "01003002", "10131227", "duoqu", context, "bank_cardbill_", null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
           
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},
		                    "01003002", "10131553","duoqu", context, "bank_cardbill_", null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		             
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"},
		                    "01003002","10231452", "duoqu", context, "bank_cardbill_", null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		              
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"},"01003002", "11171400","duoqu", context, "bank_cardbill_", null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		              
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_qita,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1","bank_cardbill_permitsepmoney",  "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"},"01003002", "11191443","duoqu",context,"bank_cardbill_",null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
                
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                // The only template here asking for two remaining amounts, each with its
		                // own unit field.
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_cardnum", "bank_cardbill_remainmoney1", "bank_cardbill_unit1","bank_cardbill_remainmoney2",  "bank_cardbill_unit2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},"01003002", "11200920","duoqu",context,"bank_cardbill_",null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		            
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            // Single-flag test on k_huanqi, tried last, so templates with longer flag
		            // lists get the message first.
		            rule1 = "k_huanqi";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(message,new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_cardnum","bank_cardbill_warning"},"01003002", "12251457","duoqu",context,"bank_cardbill_",null, vars,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		             
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
				}
			}
	    }
        return null;
    }

	
	
	// Tries the 交通银行 credit card bill rules in order and returns the first successful parse.
	private static Map<String, Object> matchBankCardBill(Map<String, String> vars, String message, HashMap<String, String> context, int group, boolean bodySplit) {
		// Stays null unless a template returns, and the final return hands back null on every
		// fall-through path.
		Map<String, Object> matchBankBillContext = null;
		if(enabled){
			if (eq(group, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109)) {
				// When bodySplit is true, no keyword check and no rule runs, and the method returns
				// null.
				if(!bodySplit){
					// otherMap is a raw HashMap, so get returns Object and the deft lookup needs
					// the cast to String[].
					Map otherMap = new HashMap<>();
					// deft has this method's longest keyword list. When it is "false", no flag
					// below matters, because the check after them returns at once.
					otherMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(message, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,安排还款,账户活期余额", "", "")});
					otherMap.put("k_lastdate", new String[]{"" + ParseUtilCommon.isValidMsg(message, "最后还款日,到期还款,已到期,日到期", "", ""), "deft"});
					otherMap.put("k_surpass", new String[]{"" + ParseUtilCommon.isValidMsg(message, "账户已超过信用额度", "", ""), "deft"});
					otherMap.put("k_available", new String[]{"" + ParseUtilCommon.isValidMsg(message, "可用信用额度", "", ""), "deft"});
					otherMap.put("k_nowtake", new String[]{"" + ParseUtilCommon.isValidMsg(message, "取现额度", "", ""), "deft"});
					otherMap.put("k_arrearage", new String[]{"" + ParseUtilCommon.isValidMsg(message, "信用卡本期账单应还款额,信用卡本期应还款额,当前欠款为,还款日,应还款额,账单应还款额,本期应还款额", "", ""), "deft"});
					otherMap.put("k_minimoney", new String[]{"" + ParseUtilCommon.isValidMsg(message, "最低还款额,最小还款额", "", ""), "deft"});
					otherMap.put("k_warn", new String[]{"" + ParseUtilCommon.isValidMsg(message, "应还款额已生成,当前有溢存款,可分期,账单已生成,余额不足", "", ""), "deft"});
					otherMap.put("k_sign", new String[]{"" + ParseUtilCommon.isValidMsg(message, "交通银行", "", ""), "deft"});
					otherMap.put("k_wuxu", new String[]{"" + ParseUtilCommon.isValidMsg(message, "本期账单无须还款", "", ""), "deft"});
					String[] strResult = (String[]) otherMap.get("deft");
					if (strResult != null && "false".equals(strResult[0])) {
						return null;
					}
					if(isSmorkingTestMatch(vars, "01003003")){
						return null;
					}
				// Bank-name pair given as trains to every template below.
				String[] deftColumnNames = new String[]{"bank_cardbill_bankname", "交通银行"};

					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_sign")) {
						// Across all rules, only the field-name list and the second code (here
						// 08041605) vary. The message, 01003003, "duoqu", context, the
						// "bank_cardbill_" prefix, "*", the title and deftColumnNames are the same
						// in every call.
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"}, "01003003", "08041605", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// Same flags as 08041605 with a longer field list; reached only when 08041605
					// returned null.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_remainmoney1","bank_cardbill_remainlowmoney1","bank_cardbill_ad_content_arr"}, "01003003", "01181111", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}

					// Tests k_lastdate,k_arrearage without k_sign. 11201751 further down uses the
					// same pair.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "10241728", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// This test and the ones for 10151137 and 11081449 below name the same three
					// flags in different orders. Each of these templates is tried in turn when its
					// test passes and nothing earlier returned.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_sign,k_warn,k_lastdate")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "01181320", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// The only template using k_wuxu.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_sign,k_warn,k_wuxu")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_ad_content_arr"}, "01003003", "10241746", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// k_surpass,k_sign guards both 01201320 here and 10241544 further down; this
					// first one also asks for cardname.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_surpass,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1",
								"bank_cardbill_overcreditmoney","bank_cardbill_unit1","bank_cardbill_warning"}, "01003003", "01201320", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_arrearage,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2"}, "01003003", "02091904", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003003", "04221734", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// Same flags and field list as 08041605 at the top; only the rule id differs.
					// This template runs only when every earlier one gave null.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"}, "01003003", "02131013", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_totalarrears","bank_cardbill_remainlowmoney1","bank_cardbill_ad_content_arr"}, "01003003", "02202357", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_warn")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "06141332", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// 10131428 and 10131445 share flags and fields; the second runs only on null
					// from the first.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney","bank_cardbill_ad_content_arr"}, "01003003", "10131428", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney","bank_cardbill_ad_content_arr"}, "01003003", "10131445", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_minimoney,k_minimoney,k_lastdate,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "10141434", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_lastdate,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_warning", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "10151137", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_surpass,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1","bank_cardbill_warning"}, "01003003", "10241544", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_sign,k_warn")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_moneytype2","bank_cardbill_curmoney2", "bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "11081449", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_warn,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_warning", "bank_cardbill_repay1", "bank_cardbill_unit1","bank_cardbill_curmoney1","bank_cardbill_ad_content_arr"}, "01003003", "11181159", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// 11190942 and 11191415 have the same flags and field list; the later one is
					// reached only on null from the earlier.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_sign,k_arrearage")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "11190942", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_repay1","bank_cardbill_ad_content_arr"}, "01003003", "11191026", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_sign,k_arrearage")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003003", "11191415", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_minimoney,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003003", "11191525", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate,k_arrearage")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003003", "11201751", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// Single-flag test on k_lastdate, placed after the multi-flag templates so
					// they get the message first.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_lastdate")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_cardname", "bank_cardbill_curdate","bank_cardbill_warning"}, "01003003", "12271713", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
					// Last template. Its failure leaves matchBankBillContext null for the return
					// below.
					if (ParseUtilCommon.isValidMatch(otherMap, "k_arrearage,k_sign")) {
						matchBankBillContext = parseWithRule(message, new String[]{"bank_cardbill_moneytype1", "bank_cardbill_remainmoney1","bank_cardbill_remainlowmoney1","bank_cardbill_ad_content_arr"}, "01003003", "16101454", "duoqu", context, "bank_cardbill_", null, vars, "*", "交通银行信用卡账单", null, null, deftColumnNames);
						if (matchBankBillContext != null) {
							return matchBankBillContext;
						}
					}
				
				}
			}
		
		}
		
		return matchBankBillContext;
	}

    // Tries the construction bank credit card bill rules in order and returns the first match.
    private static Map<String, Object> parseBankCardBill(Map<String, String> vars, String message,
 HashMap<String,String> context, int group, boolean bodySplit) {
	    Map<String,Object> rs = null;
	    // Three gates, each returning null before any rule is tried: the parser must be enabled,
	    // eq must accept group against the codes 110 through 133, and bodySplit must be false.
	    if (!ParseUtilFinanceL.enabled || !eq(group,110,111,112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,127,128,129,130,131,132,133) || bodySplit) {
	        return null;
	    }
	    Map<String, String[]> s = new HashMap<String, String[]>();
	    // kw first holds the deft flag array, then is re-read from the map just before the check.
	    String[] kw = new String[]{"" + ParseUtilCommon.isValidMsg(message, "溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,当期可申请账单", "", "")};
	    s.put("deft", kw);
	    
	    // k1 is the only flag besides deft in this stage, and most templates test it again before
	    // running.
	    s.put("k1", new String[]{"" + ParseUtilCommon.isValidMsg(message, "应还款,归还,本期账单,前还款,月账单,本期到期,账单分期最大金额", "", ""), "deft"});
	    kw = s.get("deft");
	    if (kw != null && "false".equals(kw[0])) {
	        return null;
	    }
	    
	    boolean po = isSmorkingTestMatch(vars, "01003004");
	    if (po) {
	        return null;
	    }
	    
	    // Bank-name pair passed as trains to every template of this method.
	    String[] dftCallNum1 = new String[]{"bank_cardbill_bankname", "建设银行"};
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		// Some field names carry extra ';'-separated parts after the key, and parseWithRule passes
		// them unchanged to parseMessage and checkKeysUnique.
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_warning" },
				"01003004", "01211212", "duoqu", context,
				"bank_cardbill_", null, vars, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardname",
						"bank_cardbill_month", "bank_cardbill_curdate" },
				"01003004", "02122312", "duoqu", context,
				"bank_cardbill_", null, vars, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_warning" },
				"01003004", "02122252", "duoqu", context,
				"bank_cardbill_", null, vars, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum", "bank_cardbill_cardname",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curdate" },
				"01003004", "02122318", "duoqu", context,
				"bank_cardbill_", null, vars, "*",
				"建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // 02181708 is the only template here asking for activitydeadline and activity.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum", "bank_cardbill_cardname",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_activitydeadline",
						"*bank_cardbill_septotalfee",
						"bank_cardbill_activity" }, "01003004", "02181708",
				"duoqu", context, "bank_cardbill_", null, vars,
				"*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "*bank_cardbill_moneytype2",
						"*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
						"bank_cardbill_curdate", "bank_cardbill_warning",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141030", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname", "bank_cardbill_cardnum",
						"bank_cardbill_month",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curdate" },
				"01003004", "06141038", "duoqu", context,
				"bank_cardbill_", null, vars, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141050", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // No k1 gate. Once deft and the smoke-test check passed, this template is tried whenever
	    // the eight before it produced nothing.
	    rs = parseWithRule(message, new String[] { "bank_cardbill_curmoney1",
			    "bank_cardbill_unit1" }, "01003004", "06141159",
			    "duoqu", context, "bank_cardbill_", null,
			    vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
	    if (rs != null) {
		return rs;
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141240", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_month",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141337", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum", "bank_cardbill_cardname",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141330", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141318", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_curdate",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141310", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum",
						"bank_cardbill_curdate",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"06141353", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"10131131", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // Single-field template asking only for curdate.
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message, new String[] { "bank_cardbill_curdate" },
				"01003004", "10150925", "duoqu", context,
				"bank_cardbill_", null, vars, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" }, "01003004", "10241753",
				"duoqu", context, "bank_cardbill_", null, vars,
				"*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_remainmoney1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" },
				"01003004", "10241755", "duoqu", context,
				"bank_cardbill_", null, vars, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curdate" },
				"01003004", "10241758", "duoqu", context,
				"bank_cardbill_", null, vars, "*", "建设银行信用卡账单",
				null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname", "bank_cardbill_date",
						"bank_cardbill_moneytype1",
						"bank_cardbill_permitsepmoney;90;constructionBudget",
						"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" }, "01003004", "11171352",
				"duoqu", context, "bank_cardbill_", null, vars,
				"*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    // Another template without a k1 gate. It runs whenever the blocks above produced nothing,
	    // as does 11200948 below.
	    rs = parseWithRule(message,
			    new String[] { "bank_cardbill_cardnum",
					    "bank_cardbill_cardname",
					    "bank_cardbill_permitsepmoney;100;constructionBudget",
					    "bank_cardbill_unit1",
					    "bank_cardbill_ad_content_arr" }, "01003004",
			    "11181454", "duoqu", context, "bank_cardbill_", null,
			    vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);

	    if (rs != null) {
		return rs;
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"11191502", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    rs = parseWithRule(message,
			    new String[] { "bank_cardbill_cardnum",
					    "bank_cardbill_cardname",
					    "bank_cardbill_permitsepmoney;100;constructionBudget",
					    "bank_cardbill_unit1",
					    "bank_cardbill_warning",
					    "bank_cardbill_ad_content_arr" }, "01003004",
			    "11200948", "duoqu", context, "bank_cardbill_", null,
			    vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);

	    if (rs != null) {
		return rs;
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
			rs = parseWithRule(message,
					new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_permitsepmoney;100;constructionBudget",
							"bank_cardbill_unit1",
							"bank_cardbill_ad_content_arr" }, "01003004",
					"11201631", "duoqu", context, "bank_cardbill_", null,
					vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
			if (rs != null) {
			    return rs;
			}
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardnum",
						"bank_cardbill_curdate",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"16151127", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    
	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"17040936", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }

	    if (ParseUtilCommon.isValidMatch(s, "k1")) {
		rs = parseWithRule(message,
				new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_permitsepmoney;100;constructionBudget",
						"bank_cardbill_unit1",
						"bank_cardbill_ad_content_arr" }, "01003004",
				"17050921", "duoqu", context, "bank_cardbill_", null,
				vars, "*", "建设银行信用卡账单", null, null, dftCallNum1);
		if (rs != null) {
		    return rs;
		}
	    }
	    
	     // Reached when every template above returned null.
	     return null;

        }

    /**
     * Returns the position of number in bankNumbers, or -1 when it is absent. bankNumbers must
     * already be assigned, or indexOf throws a NullPointerException.
     */
    public static int initeq(String number) {
        // Matches exactly through equals; with repeated entries the first index would be returned.
        // Example: the list's first number gives 0. An unlisted number gives -1, which
        // parseFuncMessage turns into enabled false.
        return bankNumbers.indexOf(number);
    }

    /**
     * Tries a fixed sequence of bill-parsing rules on message and returns the first non-null
     * result. Returns null when disabled, out of range, marked as test, gated off, or when nothing
     * matches.
     */
    private static Map<String, Object> parseBankCardBill2(Map<String, String> vars, String message,
            HashMap<String, String> context, int group, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        // Only group values 134 to 143 go on to parsing. A message with bodySplit set is
        // rejected even when its group is in range.
        if (!eq(group, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143) || bodySplit) {
            return null;
        }
        // numMap is raw-typed at construction, but the declared type still makes get return
        // String[].
        Map<String, String[]> numMap = new HashMap();
        String[] strs1 = new String[1];
        // String.valueOf(boolean) gives "true" or "false". Building a StringBuilder from it and
        // calling toString returns the same text, matching the flag values of the other stages.
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "应还,账户存款", "", ""))).toString();
        numMap.put("deft", strs1);
        // strs1 is pointed at a new array before each put. Filling the array already stored under
        // deft would overwrite deft's value, since the map keeps a reference to the array, not a
        // copy.
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "最低还款额", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k1", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "前应还人民币", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k2", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "应还款金额为", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k3", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "人民币账户透支", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k4", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "应还款额", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k5", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "到期还款日为", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k6", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "本期应还", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k7", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "账户存款余额为", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("yue", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "如需了解消费明细", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("qita", strs1);
        strs1 = new String[2];
        // bi is tested only by 10150951.
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(message, "英镑,港币,新西兰", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("bi", strs1);
        String[] deft = numMap.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isSmorkingTestMatch(vars, "01003005")) {
            return null;
        }
        Map<String, Object> map = null;
        String[] bankNames = new String[]{"bank_cardbill_bankname", "工商银行"};
        // Templates run in order and the first non-null map returns. k2 and k3 each gate one
        // single-flag template at the top.
        if (ParseUtilCommon.isValidMatch(numMap, "k2")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003005", "01160943", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_unit1", "*bank_cardbill_warning"}, "01003005", "01160958", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k1,k4,k5")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1"}, "01003005", "01161013", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k1,k6,k7")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1"}, "01003005", "04181545", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k6,k7")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_deadline", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003005", "06141020", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        // 10131551 and 10141215 share the k3,k6,qita test. 10141215 adds ad_content_arr to the
        // same fields and is reached only on null from 10131551.
        if (ParseUtilCommon.isValidMatch(numMap, "k3,k6,qita")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003005", "10131551", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3,qita")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003005", "10131558", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3,yue,k6")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_deposit", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney1", "bank_cardbill_unit2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003005", "10141143", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3,k6,qita")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003005", "10141215", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "yue,k3,k6,bi")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_balance", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003005", "10150951", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        // Last template; on its failure the method returns null.
        if (ParseUtilCommon.isValidMatch(numMap, "k1,k6")) {
            map = parseWithRule(message, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "*bank_cardbill_moneytype2", "*bank_cardbill_balance2", "bank_cardbill_ad_content_arr"}, "01003005", "01081420", "duoqu", context, "bank_cardbill_", null, vars, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        return null;
    }

    private static List<String> stringList;

    /**
     * Public entry point. It returns the first stage result that isValid accepts, or null in three
     * cases: ParseUtilCommon.isNull flags number or message, no stage yields a valid map, or an
     * exception is thrown inside the try.
     */
    public static Map<String, Object> parseFuncMessage(
            String number, String message,
            HashMap<String, String> context,
            boolean bodySplit,
            Map<String, String> params) {
        if (!ParseUtilCommon.isNull(number) && !ParseUtilCommon.isNull(message)) {
            Map<String, String> vars = new HashMap<>();
            // vars carries the number and text under phoneNumber and content, then every params
            // entry. putAll runs after, so a params key of either name replaces it in vars, while
            // message itself is still what the stages parse.
            vars.put("phoneNumber", number);
            vars.put("content", message);
            // Cleared on every call before params are read, so an earlier test call cannot leave
            // toReplays in string mode.
            testMode = false;
            if (params != null && !params.isEmpty()) {
                vars.putAll(params);
                testMode = "true".equals(params.get("isTest"));
            }

            try {
                // Per-message state is reset first, so ids recorded by st or end for an earlier
                // message cannot be seen during this one.
                matchedIds.clear();
                excludedIds.clear();
                currentNumber = number;
                // group is the sender's index in bankNumbers. Example: the first listed number
                // gives group 0 and enabled true, and the first loan block and parseBocCreditBill
                // are then the only stages whose range test passes. An unlisted number gives -1
                // and enabled false, and every stage returns null.
                int group = initeq(number);
                // Every stage reads this static field rather than a parameter, so it must be set
                // before the first stage runs.
                enabled = group >= 0;
                new HashMap<>();
                Map<String, Object> result;

                // group 0: 中国银行
                if (enabled && eq(group, 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29) && !bodySplit) {
                    Map<String, String[]> flags = new HashMap<>();
                    // smsTag holds the deft text built from the same keyword list parseLoanBill
                    // uses.
                    String smsTag = "" + isValidMsg(message, "贷款还款日,的贷款,贷款当月还款日,按揭还款,的个人贷款,住房贷款,商业贷款,贷款将于,商业用房贷款,贷款账户,最近一期还款日", "", "");
                    flags.put("deft", new String[]{smsTag});
                    flags.put("k_money", new String[]{"" + isValidMsg(message, "还款金额,还款总额为,扣款,足额", "", ""), "deft"});
                    flags.put("k_capital", new String[]{"" + isValidMsg(message, "本金,资金", "", ""), "deft"});
                    flags.put("k_lastdate", new String[]{"" + isValidMsg(message, "扣款日为,将于,还款日为,为保证,余额不足请及时存入", "", ""), "deft"});
                    flags.put("k_sign", new String[]{"" + isValidMsg(message, "中国银行,中行", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    // Combines both gates in one test: deft is missing or not "false", and there
                    // is no smoke-test skip for 01011001.
                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011001")) {
                        // bi is the bank-name pair for makeMap. Each nested if below skips its
                        // template when the flags fail, otherwise runs it, and enters the next
                        // level when it was skipped or returned null. A non-null parse makes the
                        // condition false, so the block is passed over and result keeps that map.
                        // Trace: with k_money false the || stops before parsing, so 02211420 never
                        // runs and control enters the level testing k_lastdate,k_sign for
                        // 04191505.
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
                        // Reached only when every template was skipped or returned null. result is
                        // declared without a value, and Java demands it be definitely assigned
                        // before isValid(result). On the path into each nested block the || may
                        // have stopped before the parse assigned it, so this line and the else
                        // branches below supply the value.
                        result = null;
                        }}}}}}}}}}}}}}}}}}
                    } else {
                        // deft rejected the message or the smoke-test prefix matched, so this
                        // stage contributes nothing.
                        result = null;
                    }
                } else {
                    // Out of range, disabled, or bodySplit set; result still needs a value for the
                    // isValid check below.
                    result = null;
                }
                // Returned only when isValid accepts it. Otherwise the next range blocks run, and
                // because the ranges do not overlap, their eq tests fail until the credit-card
                // stage for the same range.
                if (isValid(result)) return result;

                // group 1: 农业银行
                if (enabled && eq(group, 30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70,71,72,73,74,75,76,77,78) && !bodySplit) {
                    Map<String, String[]> flags = new HashMap<>();
                    String smsTag = "" + isValidMsg(message, "的贷款,个人贷款,贷款", "", "");
                    flags.put("deft", new String[]{smsTag});
                    flags.put("k_yinghuan", new String[]{"" + isValidMsg(message, "应还金额,应还款", "", ""), "deft"});
                    flags.put("k_riqi", new String[]{"" + isValidMsg(message, "还款日为,还款账号", "", ""), "deft"});
                    flags.put("k_tixing", new String[]{"" + isValidMsg(message, "请您于还款日", "", ""), "deft"});
                    flags.put("k_qita", new String[]{"" + isValidMsg(message, "存款余额不足,账户资金不足,请存足金额,已结清", "", ""), "deft"});
                    flags.put("k_geren", new String[]{"" + isValidMsg(message, "个人贷款", "", ""), "deft"});
                    flags.put("k_qianming", new String[]{"" + isValidMsg(message, "农业银行,农行", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011002")) {
                        String[] bi = {"bank_loanbill_bankname", "中国农业银行"};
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
                        if (!isValidMatch(flags, "k_geren")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_owner","bank_loanbill_month1","bank_loanbill_type","bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011002", "12231838", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_type","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_warning"}, "01011002", "12241120", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        if (!isValidMatch(flags, "k_yinghuan,k_qita")
                                || (result = parseWithRule(message, new String[]{"bank_loanbill_cardnum","bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_date1","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011002", "12261208", "duoqu", context, "bank_loanbill_", null, vars, "*", "中国农业银行贷款账单", null, null, bi)) == null) {
                        // Same definite-assignment role as in the block above; set when every
                        // template was skipped or failed.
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
                    // Same deft and k1 keyword lists as parseCommBankLoanBill.
                    String smsTag = "" + isValidMsg(message, "贷款,还贷,供款,本息,按揭,账款,借款", "", "");
                    flags.put("deft", new String[]{smsTag});
                    flags.put("k1", new String[]{"" + isValidMsg(message, "扣款,还款,划扣,存足,归还,应还,偿还,余额充足", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011003")) {
                        String[] bi = {"bank_loanbill_bankname", "交通银行"};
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
                if (enabled && eq(group, 110,111,112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,127,128,129,130,131,132,133) && !bodySplit) {
                    Map<String, String[]> flags = new HashMap<>();
                    // Same deft and k1 keyword lists as parseBankLoanBill2.
                    flags.put("deft", new String[]{"" + isValidMsg(message, "贷款", "", "")});
                    flags.put("k1", new String[]{"" + isValidMsg(message, "到期,补存,存入,存足,补充,还款额", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011004")) {
                        String[] bi = {"bank_loanbill_bankname", "建设银行"};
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
                if (enabled && eq(group, 134,135,136,137,138,139,140,141,142,143) && !bodySplit) {
                    Map<String, String[]> flags = new HashMap<>();
                    // Same deft, k1, k2 and k3 keyword lists as parseLoanBillAlt.
                    flags.put("deft", new String[]{"" + isValidMsg(message, "个人贷款,个贷,逸贷,住房贷款,个贷余额", "", "")});
                    flags.put("k1", new String[]{"" + isValidMsg(message, "扣款,应还,前还款", "", ""), "deft"});
                    flags.put("k2", new String[]{"" + isValidMsg(message, "还款金额本息合计,应还款金额共计,还款额本息合计,本次还款额", "", ""), "deft"});
                    flags.put("k3", new String[]{"" + isValidMsg(message, "个贷余额", "", ""), "deft"});
                    String[] smsFlag = flags.get("deft");

                    if ((smsFlag == null || !"false".equals(smsFlag[0])) && !isSmorkingTestMatch(vars, "01011005")) {
                        String[] bi = {"bank_loanbill_bankname", "工商银行"};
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
                        // Runs with no flag test when the seven above produced nothing. Its
                        // result, null or not, goes to isValid below.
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
                // and bodySplit. Each is reached only when everything before it produced no valid
                // result, and they are called even when group is negative.
                result = parseBocCreditBill(vars, message, context, group, bodySplit);
                if (isValid(result)) return result;

                result = parseAbcCreditBill(vars, message, context, group, bodySplit);
                if (isValid(result)) return result;

                result = matchBankCardBill(vars, message, context, group, bodySplit);
                if (isValid(result)) return result;

                result = parseBankCardBill(vars, message, context, group, bodySplit);
                if (isValid(result)) return result;

                result = parseBankCardBill2(vars, message, context, group, bodySplit);
                if (isValid(result)) return result;
            } catch (Exception e) {
                // An exception from any stage, for example one raised by parseMessage, is printed
                // here, and the method goes on to return null.
                e.printStackTrace();
            }
            return null;
        }
        // Reached when ParseUtilCommon.isNull reports number or message. No per-message state is
        // reset in that case.
        return null;
    }

    /**
     * Records code in matchedIds only when message starts with prefix and isValidNumber accepts it
     * with the given lengths and type. Otherwise the set is left unchanged.
     */
    public static void st(String message, int code, String prefix, int exactLength, int maxLength, String type) {
        // Example: prefix "ab", message "ab13800000000", type "sj", exactLength 0 and maxLength 0.
        // The rest after stripping is "13800000000", 11 characters starting with 13, so code is
        // added. message must not be null because startsWith is called on it.
        if (message.startsWith(prefix) && isValidNumber(message, prefix, exactLength, maxLength, type)) {
            matchedIds.add(code);
        }
    }

    /**
     * Appends the first value stored under key+src to the entry key+dst, count times. A count of 0
     * or less leaves the entry unchanged. The form of the values depends on testMode. For
     * example, with key "x_", src "a" and dst "b": in array mode, x_a={"1","2"}, x_b={"0"} and
     * count 2 give x_b={"0","1","1"}. In string mode, x_a="1"+split+"2", x_b="0" and count 2 give
     * x_b="0"+split+"1"+split+"1".
     */
    public static void toReplays(Map<String, Object> data, String key, int count, String src, String dst) {
        // Array mode. key+dst must already hold a String[], since copyOf reads old's length.
        if (!testMode) {
            String[] srcArr = (String[]) data.get(key + src);
            if (srcArr != null && srcArr.length > 0) {
                // Only the first source element is used, the same value on every pass.
                String val = srcArr[0];
                for (int i = 0; i < count; i++) {
                    String dfKey = key + dst;
                    String[] old = (String[]) data.get(dfKey);
                    // copyOf returns a new array one longer, with its last slot empty. That slot
                    // is filled and the new array replaces the stored one, so any other holder of
                    // the old array sees no change.
                    String[] newArr = Arrays.copyOf(old, old.length + 1);
                    newArr[old.length] = val;
                    data.put(dfKey, newArr);
                }
            }
        } else {
            // String.split treats ParseUtilCommon.split as a regular expression. Only the part
            // before its first match is copied.
            String val = ("" + data.get(key + src)).split(ParseUtilCommon.split)[0];
            // A count of 0 or less skips the loop. If key+dst is absent, concatenating null yields
            // the text null, so the stored string then starts with null.
            for (int i = 0; i < count; i++) {
                String dfKey = key + dst;
                String old = "" + data.get(dfKey);
                // Each pass rereads the stored string, so appended values build up; a count of 3
                // adds three copies.
                data.put(dfKey, old + ParseUtilCommon.split + val);
            }
        }
    }
}
