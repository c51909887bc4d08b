/*
 * Turns a bank message body into a field map whose keys use the bank_loanbill_ or bank_cardbill_
 * prefix. parseFuncMessage finds the sender's position (idx) in a fixed list of numbers, and that
 * position decides which bank blocks do any work. Each block checks the body against a main
 * keyword list and its sub-groups, returns early when the smoke-test entries in params ask it to,
 * then tries its field templates one by one through matchAndBuild, which wraps ParseUtilCommon's
 * parseMessage, checkKeysUnique and makeMap. Blocks run in a fixed order and the first map that
 * ParseUtilCommon.isValid accepts is returned, so that order sets precedence. State lives in
 * static fields that each parseFuncMessage call resets once its null checks pass: enabled gates
 * every parser, testMode picks the value format used by toReplays, and hitIds collects ids
 * recorded by st and end; a true bodySplit makes every block return null.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * All members are static and no instance is needed, so state written by one parseFuncMessage call
 * stays visible until the next call resets it. The public entry points are parseFuncMessage,
 * parseCreditCardBill, st, end, both eq overloads, initeq and toReplays; the other parsers and
 * helpers are private.
 */
public class ParseUtilFinanceM {

    /**
     * Name of the params entry that turns on the smoke-test skip in matchesTestPrefix; its value
     * is compared to "true" ignoring case. parseFuncMessage copies extras into params, so callers
     * set this entry through extras.
     */
    public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
    /**
     * Name of the params entry holding a code prefix for the smoke-test skip; while the flag above
     * is on, a bank block whose code starts with this value returns null before trying any
     * template.
     */
    public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = FOR_XY_SMORKING_TEST
            + "_FIRST_MATCH";

    /**
     * Set by parseFuncMessage: reset to false on each call, then set from the extras entry
     * "isTest", which must be exactly "true" (case-sensitive). toReplays reads it to choose
     * between joined-string values and String[] values.
     */
    private static boolean testMode = false;
    /**
     * Sender numbers in a fixed order. A number's position, not the number itself, is the idx that
     * selects the bank blocks, so inserting, removing or reordering entries shifts idx values away
     * from the ranges hard-coded in the eq calls of every parser.
     */
    private static List<String> bankNumbers;
    /**
     * Ids recorded by st and end when a string passes the prefix or suffix test and
     * matchesLengthRule. parseFuncMessage clears it on each call, and consumeMatch reads it.
     */
    private static HashSet<Integer> hitIds;
    /**
     * Set read by the single-argument eq overload; parseFuncMessage clears it at the start of each
     * call.
     */
    private static HashSet<Integer> otherIds;
    /**
     * True only when the last parseFuncMessage call found the sender in bankNumbers. Every parser
     * tests it first, so they all return null until parseFuncMessage has set it for the current
     * message.
     */
    private static boolean enabled;
    /**
     * Holds the sender of the current parseFuncMessage call; consumeMatch sets it back to null.
     */
    private static String currentNumber;

    // Sender numbers of the supported banks
    static {
        bankNumbers = null;
        // indexOf on this list produces idx, so the list must be an indexable, ordered collection;
        // an ArrayList filled from the literal below keeps the literal's order.
        bankNumbers = new ArrayList<>();
        // Positions 0 to 4 feed the first loan and card blocks, 5 to 9 the next, then 10 to 16, 17
        // to 26, 27 to 77, 78 to 101, 102 to 123 and 124 to 137, the ranges the parsers pass to
        // eq. A number listed twice would always resolve to its first position, because indexOf
        // returns the lowest matching index.
        bankNumbers.addAll(Arrays.asList(new String[] { "1065502010095555", "106575595555", "1065795555",
                "1065962295555", "95555", "106573067150", "106903223630118", "10690559829795", "106980095508", "95508",
                "1065502195568", "10657109009556800", "1065752574895568", "1065902195568", "106902895568",
                "1069033895568", "95568", "106550579609095577", "106902895577", "106901650695577",
                "106590571312495577", "1065905713111495577", "106575257489095577", "106573495577",
                "1065712079095577", "106571203895577", "95577", "9555816", "10659805600395558",
                "10659805412049555850", "106598054120495558", "10659077295558", "1065905713128595558",
                "10659057131259555881", "1065905713111395558", "1065902095558", "106590200913730", "1065901095558",
                "1069009595558", "1069016506095558", "10690165395558", "9555812", "955581101", "9555801",
                "106980095558", "10690219955580", "10690219555812201", "106902195558", "1069019895558",
                "1069016595558", "10690165595558", "10657558775895558", "10657558775825445", "106575580895558",
                "1065730718881600107", "106573028195558", "1065730195558", "10657300955583", "106571207909555888",
                "1065712038569555802", "1065712038569555801", "10657120385695558", "1065712038195558",
                "10657020078955", "1065730718881600142", "1065730718881600147", "1065730718881600154",
                "106575580195558", "10657555115395558", "10657532132695558", "10657516007595558541",
                "1065750595558", "1065750295558", "1065750195558", "10657500829695558", "1065730718886262",
                "1065730718881600219", "10655020095558", "106570895561", "106573073382160001", "10657309556101",
                "10657309556110001", "106573513600", "1065735197908888", "1065739000698888", "106575297158",
                "1065753240298100", "1069000795561", "10690370480118435", "106573067186", "106573064850",
                "10657120330175470", "1065730023119556103", "1065730023119556107", "1065730184359556105",
                "1065730184359556106", "1065730184359556115", "1065730184359556126", "106573023026",
                "1065730613920001", "106573061498160001", "95561", "1065502124365", "106903339551186",
                "1069053100000013", "106980095511", "95501", "95511", "9551186", "955119005", "95512", "9551286",
                "10690285199599551124", "10690260256024994", "106550212436586", "106573067835", "106575196120",
                "10657521840599551124", "106575596120", "10657924365", "106595511", "10659551186", "10659551190003",
                "9551290003", "106550004007888888", "106980095595", "106903615955958888", "1069033584007888888",
                "1069022984007888888", "1065750195595", "106575014007888888", "10657501095595", "106575004007888888",
                "1065750004680505", "1065750001095595", "106573295595", "1065730955950544", "95595" }));
        // Per-call state starts empty and switched off, so any parser reached before a
        // parseFuncMessage call sees enabled as false and returns null without scanning content.
        hitIds = new HashSet<>();
        otherIds = new HashSet<>();
        enabled = false;
        currentNumber = null;
    }

    /**
     * Runs one field template against msg in three steps, any of which can end it with null:
     * parseMessage extracts values for keys using both codes, the match mode and extraParams;
     * checkKeysUnique vets that result against keys; and makeMap builds the output map, adding the
     * name/value pair given in trains. A null return tells the calling parser to move on to its
     * next template, so it stands for both "no match" and "build failed".
     */
    private static Map<String, Object> matchAndBuild(String msg, String[] keys, String configId1, String configId2,
            String matchMode, HashMap<String, String> extraParams, String prefix,
            Map<String, String> holderKeys, Map<String, String> clientJar, String statusPower,
            String titleName, String[][] unit1, String[][] currencyUnits, String[] trains) {
        // Each caller passes its block code as configId1, the same code it checks with
        // matchesTestPrefix, and a template code as configId2 that changes from template to
        // template within a parser. The literal 1 and the trailing null are the same for all
        // templates, and prefix goes to both parseMessage here and makeMap below.
        Map<String, Object> matchResult = ParseUtilCommon.parseMessage(msg, keys, configId1, configId2, 1, matchMode,
                extraParams, prefix, null);
        // A null extraction means the template did not fit this body; the caller then tries its
        // next template.
        if (matchResult == null) {
            return null;
        }
        // The flag true is passed as given. When the check fails, the extracted values are dropped
        // instead of being built into a partial map.
        if (!ParseUtilCommon.checkKeysUnique(keys, matchResult, true)) {
            return null;
        }
        // Callers pass their fields map as clientJar and the loan-bill title as titleName, so both
        // reach makeMap here.
        try {
            return ParseUtilCommon.makeMap(clientJar, matchResult, configId1, titleName, configId2, prefix, statusPower, null,
                null, trains);
        } catch (Exception e) {
            // Any exception from makeMap is swallowed here, so a template that cannot be built
            // behaves like a non-match and the caller's chain of templates keeps going.
            return null;
        }
    }

    /**
     * Loan parser for idx 0 to 4 under block code 01011006. It checks the body against the deft
     * keyword list and the k1 group, honours the smoke-test skip, then tries four k1-gated
     * templates and returns the first map built.
     */
    private static Map<String, Object> parseMerchantsBankLoan(Map<String, String> params, String content,
            HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // The disabled state, the bodySplit and idx are all checked before the body is
        // scanned, so rejected calls cost no string work.
        if (!enabled || !eq(idx, 0x0, 0x1, 0x2, 0x3, 0x4) || bodySplit) {
            return null;
        }
        // Group map read by isValidMatch: each value's first element is the keyword check turned
        // into the text "true" or "false", and a sub-group adds "deft" as a second element naming
        // the group it sits under.
        Map<String, String[]> matchMap = new HashMap<>();
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(content, "贷款,还贷,车购易账户,分期账单", "", "") + "" });
        matchMap.put("k1",
                new String[] {
                        ParseUtilCommon.isValidMsg(content, "扣款,到期", "", "") + "",
                        "deft" });
        // Only the deft flag is tested directly here; k1 is left to isValidMatch in the template
        // gates below.
        String[] deftResult = matchMap.get("deft");
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        // The smoke-test skip comes after the keyword filter, so a body without the deft keywords
        // returns null here whatever the test entries in params say.
        if (matchesTestPrefix(params, "01011006")) {
            return null;
        }
        // Passed as the last argument of every matchAndBuild call below and forwarded to makeMap;
        // all four templates share this one array object.
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "招商银行" };
        Map<String, Object> merged;

        // First of four k1-gated templates; each returns as soon as a map is built, so a body that
        // two templates could read is claimed by the earlier one. This one reads a contract
        // number, date, balance and unit under template code 08081127.
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_balance",
                            "bank_loanbill_unit" },
                    "01011006", "08081127", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }

        // Reached only when the template above built nothing. Same k1 gate, but the key list swaps
        // the contract number and balance for a card number, amount, processing date and ad
        // content.
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                            "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_ad_content_arr" },
                    "01011006", "02171344", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }

        // Third k1 template: owner, loan type, loan month, money type, amount and date under code
        // 10220951.
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_loanmonth",
                            "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_date" },
                    "01011006", "10220951", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }

        // Last template; it shares the owner, type, money type, amount and date keys with the one
        // above but reads a warning in place of the loan month.
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_moneytype",
                            "bank_loanbill_money", "bank_loanbill_date", "bank_loanbill_warning" },
                    "01011006", "12151432", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // Reached when deft passed but every template returned null, or when k1 failed so that no
        // template ran at all.
        return null;
    }

    private static void placeholder() {
    }

    /**
     * Clears currentNumber on every call, before the lookup, so a number never outlives
     * one call.
     */
    private static boolean consumeMatch(int hitId) {
        if (currentNumber != null) {
            currentNumber = null;
        }
        // The int is autoboxed to Integer, matching the boxed values that st and end store, so the
        // lookup compares by value.
        return hitIds.contains(hitId);
    }

    /**
     * Exactly eleven characters beginning with 13, 14, 15 or 18 pass; the remaining characters are
     * not checked to be digits. "15000000000" passes, while an eleven-character string starting
     * with 17 fails on its prefix. A null number throws NullPointerException at length().
     */
    private static boolean isMobileNumber(String number) {
        return number.length() == 11
                && (number.startsWith("13") || number.startsWith("14") || number.startsWith("15")
                        || number.startsWith("18"));
    }

    /**
     * Shared by st and end: it strips removed from original and applies up to three checks to what
     * is left. With rule "sj" the rest must look like an eleven-character number starting 13, 14,
     * 15 or 18; then a positive exactLen demands that exact length, otherwise a positive maxLen
     * caps it. With no sj rule and both lengths zero or below, any remainder passes.
     */
    private static boolean matchesLengthRule(String original, String removed, int exactLen, int maxLen,
            String rule) {
        // replaceFirst treats removed as a regular expression and deletes only its first
        // occurrence; for st, where original starts with the prefix, that is the prefix itself.
        // Example: removing "1065755" from "1065755" + "13000000000" leaves "13000000000", eleven
        // characters.
        String remaining = original.replaceFirst(removed, "");
        // The same test as isMobileNumber, written out inline. The literal sits on the left of
        // equals, so a null rule simply skips this check.
        if ("sj".equals(rule)) {
            boolean mobile = remaining.length() == 11
                    && (remaining.startsWith("13") || remaining.startsWith("14") || remaining.startsWith("15")
                            || remaining.startsWith("18"));
            if (!mobile) {
                return false;
            }
        }
        // exactLen takes precedence: with exactLen 11 and maxLen 5, an eleven-character remainder
        // returns true and maxLen is never consulted.
        if (exactLen > 0) {
            return remaining.length() == exactLen;
        }
        // Reached only with exactLen zero or below; a maxLen of zero or below sets no upper limit,
        // so a remainder of any length passes.
        if (maxLen > 0 && remaining.length() > maxLen) {
            return false;
        }
        return true;
    }

    /**
     * Three-argument form, forwarded unchanged to ParseUtilCommon.isValidMsg.
     */
    private static boolean isValidSms(String msg, String param1, String param2) {
        return ParseUtilCommon.isValidMsg(msg, param1, param2);
    }

    /**
     * Four-argument form used by parseFuncMessage's inline blocks; the boolean it returns is
     * turned into the "true" or "false" text stored in their group maps.
     */
    private static boolean isValidSms(String smsBody, String param1, String param2, String param3) {
        return ParseUtilCommon.isValidMsg(smsBody, param1, param2, param3);
    }

    /**
     * parseFuncMessage tests each block's result with this; a map that ParseUtilCommon.isValid
     * rejects is treated like null and the next block runs.
     */
    private static boolean isValidResult(Map<String, Object> map) {
        return ParseUtilCommon.isValid(map);
    }

    // True when smoke testing is on and the given config id starts with the requested first match
    private static boolean matchesTestPrefix(Map<String, String> fields, String configId) {
        // A missing flag gives null, which equalsIgnoreCase treats as unequal, so without the flag
        // in params this method returns false.
        if ("true".equalsIgnoreCase(fields.get(FOR_XY_SMORKING_TEST))) {
            String firstMatch = fields.get(FOR_XY_SMORKING_TEST_FIRST_MATCH);
            // startsWith lets one value cover many codes: with the flag on and a first-match value
            // of "0101", every loan block (codes 01011006 to 01011014) returns null, while
            // "01003011" skips only the parser that uses exactly that code.
            if (firstMatch != null && configId.startsWith(firstMatch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new array literal is built on each call, so a caller that changes an element affects
     * neither bankNumbers nor the result of the next call.
     */
    private static String[] getBankNumbers() {
        return new String[] { "1065502010095555", "106575595555", "1065795555", "1065962295555",
                "95555", "106573067150", "106903223630118", "10690559829795", "106980095508",
                "95508", "1065502195568", "10657109009556800", "1065752574895568", "1065902195568",
                "106902895568", "1069033895568", "95568", "106550579609095577", "106902895577",
                "106901650695577", "106590571312495577", "1065905713111495577", "106575257489095577",
                "106573495577", "1065712079095577", "106571203895577", "95577", "9555816",
                "10659805600395558", "10659805412049555850", "106598054120495558", "10659077295558",
                "1065905713128595558", "10659057131259555881", "1065905713111395558", "1065902095558",
                "106590200913730", "1065901095558", "1069009595558", "1069016506095558", "10690165395558",
                "9555812", "955581101", "9555801", "106980095558", "10690219955580", "10690219555812201",
                "106902195558", "1069019895558", "1069016595558", "10690165595558", "10657558775895558",
                "10657558775825445", "106575580895558", "1065730718881600107", "106573028195558", "1065730195558",
                "10657300955583", "106571207909555888", "1065712038569555802", "1065712038569555801",
                "10657120385695558", "1065712038195558", "10657020078955", "1065730718881600142",
                "1065730718881600147", "1065730718881600154", "106575580195558", "10657555115395558",
                "10657532132695558", "10657516007595558541", "1065750595558", "1065750295558",
                "1065750195558", "10657500829695558", "1065730718886262", "1065730718881600219",
                "10655020095558", "106570895561", "106573073382160001", "10657309556101",
                "10657309556110001", "106573513600", "1065735197908888", "1065739000698888",
                "106575297158", "1065753240298100", "1069000795561", "10690370480118435",
                "106573067186", "106573064850", "10657120330175470", "1065730023119556103",
                "1065730023119556107", "1065730184359556105", "1065730184359556106", "1065730184359556115",
                "1065730184359556126", "106573023026", "1065730613920001", "106573061498160001",
                "95561", "1065502124365", "106903339551186", "1069053100000013",
                "106980095511", "95501",
                "95511", "9551186", "955119005", "95512", "9551286", "10690285199599551124",
                "10690260256024994", "106550212436586", "106573067835",
                "106575196120", "10657521840599551124", "106575596120",
                "10657924365", "106595511", "10659551186", "10659551190003", "9551290003",
                "106550004007888888", "106980095595", "106903615955958888", "1069033584007888888",
                "1069022984007888888", "1065750195595", "106575014007888888", "10657501095595",
                "106575004007888888", "1065750004680505", "1065750001095595", "106573295595",
                "1065730955950544", "95595" };
    }

    /**
     * Loan parser for idx 5 to 9 under block code 01011007, with one template gated on the k1
     * group; parseFuncMessage calls it after all of its inline loan blocks.
     */
    private static Map<String, Object> parseGuangfaBankLoan(Map<String, String> params, String content,
            HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Rejected calls return before any keyword scan. The range 5 to 9 does not overlap the 0
        // to 4 range of the first loan parser, so for one idx at most one of them does work.
        if (!enabled || !eq(idx, 0x5, 0x6, 0x7, 0x8, 0x9) || bodySplit) {
            return null;
        }
        Map<String, String[]> matchMap = new HashMap<>();
        // Here deft is a single phrase, so a body lacking that phrase ends the parser before k1 is
        // consulted.
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(content, "当期供款", "", "") + "" });
        matchMap.put("k1",
                new String[] {
                        ParseUtilCommon.isValidMsg(content, "划扣", "", "") + "",
                        "deft" });
        String[] deftResult = matchMap.get("deft");
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        // Code 01011007 appears both here and in the template call below; changing one without the
        // other would detach the smoke-test skip from the template it is meant to cover.
        if (matchesTestPrefix(params, "01011007")) {
            return null;
        }
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "广发银行" };
        Map<String, Object> merged;
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            // The card number key carries a leading '*' and reaches parseMessage and
            // checkKeysUnique in that form, as every key in the list is passed unchanged.
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_date", "bank_loanbill_type", "bank_loanbill_money",
                            "bank_loanbill_unit", "*bank_loanbill_cardnum", "bank_loanbill_ad_content_arr" },
                    "01011007", "02211534", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "广发银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // Null when k1 fails or when the single template builds nothing.
        return null;
    }

    /**
     * Wrapper over ParseUtilCommon.isValidMatch used by the inline blocks of parseFuncMessage;
     * several group names are passed as one comma-joined string, for example "k_ts,k_hk".
     */
    private static boolean isValidMatchMap(Map<String, String[]> matchMap, String name) {
        return ParseUtilCommon.isValidMatch(matchMap, name);
    }

    /**
     * Loan parser for idx 10 to 16 under block code 01011008. Two sub-groups, k1 and k2, each gate
     * one template, and k1's template is tried first.
     */
    private static Map<String, Object> parseMinshengBankLoan(Map<String, String> params, String content,
            HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        if (!enabled || !eq(idx, 0xa, 0xb, 0xc, 0xd, 0xe, 0xf, 0x10) || bodySplit) {
            return null;
        }
        Map<String, String[]> matchMap = new HashMap<>();
        // deft is a single phrase; k1 and k2 each look for a different reminder phrase and both
        // name deft as their parent.
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(content, "贷款", "", "") + "" });
        matchMap.put("k1",
                new String[] {
                        ParseUtilCommon.isValidMsg(content, "保持还款账户内足够余额", "", "")
                                + "",
                        "deft" });
        matchMap.put("k2",
                new String[] {
                        ParseUtilCommon.isValidMsg(content, "扣款日之前及时缴存", "", "")
                                + "",
                        "deft" });
        String[] deftResult = matchMap.get("deft");
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        if (matchesTestPrefix(params, "01011008")) {
            return null;
        }
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "民生银行" };
        Map<String, Object> merged;
        // k1 template: owner, card number, date, amount, unit, processing date and ad content
        // under code 02141728.
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_date",
                            "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate",
                            "bank_loanbill_ad_content_arr" },
                    "01011008", "02141728", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "民生银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // k2 template with a shorter list: card number, amount, unit and processing date under
        // code 07081347. It is reached when the k1 template produced no map, either because k1
        // failed or because the build returned null.
        if (ParseUtilCommon.isValidMatch(matchMap, "k2")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_cardnum", "bank_loanbill_money", "bank_loanbill_unit",
                            "bank_loanbill_processingdate" },
                    "01011008", "07081347", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "民生银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // Null when neither group holds or neither template builds a map.
        return null;
    }

    /**
     * Loan parser for idx 17 to 26 under block code 01011010, with three templates. The first two
     * share both the gate and the key list and differ only in their template code, so the second
     * runs only when the first builds nothing.
     */
    private static Map<String, Object> parseHuaxiaBankLoan(Map<String, String> params, String content,
            HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        if (!enabled || !eq(idx, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1a) || bodySplit) {
            return null;
        }
        Map<String, String[]> matchMap = new HashMap<>();
        // deft accepts either of two phrases. The k_bj phrase begins with one of k_hk's two
        // phrases, so a body containing it also contains k_hk text and can be claimed by the
        // earlier templates when k_ts holds as well.
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(content, "贷款账号,流动资金贷款", "", "")
                        + "" });
        matchMap.put("k_ts",
                new String[] {
                        ParseUtilCommon.isValidMsg(content, "华夏银行提示", "", "")
                                + "",
                        "deft" });
        matchMap.put("k_hk",
                new String[] {
                        ParseUtilCommon.isValidMsg(content, "当前应还款额,本期应还款额", "", "")
                                + "",
                        "deft" });
        matchMap.put("k_bj",
                new String[] {
                        ParseUtilCommon.isValidMsg(content, "本期应还款额为", "", "")
                                + "",
                        "deft" });
        String[] deftResult = matchMap.get("deft");
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        if (matchesTestPrefix(params, "01011010")) {
            return null;
        }
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "华夏银行" };
        Map<String, Object> merged;
        // The gate names two groups in one comma-joined string; the first two templates share it.
        if (ParseUtilCommon.isValidMatch(matchMap, "k_ts,k_hk")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_type", "bank_loanbill_cardnum", "*bank_loanbill_warning",
                            "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
                    "01011010", "07081530", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "华夏银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // Identical key list to the block above, tried under code 12101630 only when that one
        // built nothing.
        if (ParseUtilCommon.isValidMatch(matchMap, "k_ts,k_hk")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_type", "bank_loanbill_cardnum", "*bank_loanbill_warning",
                            "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
                    "01011010", "12101630", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "华夏银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // k_bj template: owner, type, card number, date, money type, current total and unit under
        // code 01121045.
        if (ParseUtilCommon.isValidMatch(matchMap, "k_bj")) {
            merged = matchAndBuild(content,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_cardnum",
                            "bank_loanbill_date", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney",
                            "bank_loanbill_unit" },
                    "01011010", "01121045", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "华夏银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // Null when no gate holds or every gated template builds nothing.
        return null;
    }

    /**
     * 中信银行贷款账单
     *
     * @return
     */
    private static Map<String, Object> parseLoanBillBatchA(Map<String, String> params,
                                                           String content, HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Returns null unless parsing is enabled, idx lies in 27 to 77 and bodySplit is false; the
        // four batches own disjoint id ranges (27–77, 78–101, 102–123, 124–137).
        if (!enabled || !eq(idx, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44,
                45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64,
                65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77) || bodySplit) {
            return null;
        }
        // deft accepts either of two phrases; k_jk's phrase is one of them and k_yhk's phrase
        // begins with the other, so text for either sub-group also counts as deft text.
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "借款合同,按揭贷款", "", "")});
        factorMap.put("k_jk", new String[]{"" + ParseUtilCommon.isValidMsg(content, "借款合同", "", ""), "deft"});
        factorMap.put("k_bx", new String[]{"" + ParseUtilCommon.isValidMsg(content, "归还本息", "", ""), "deft"});
        factorMap.put("k_yhk", new String[]{"" + ParseUtilCommon.isValidMsg(content, "按揭贷款应还款", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        // The same code passed to matchAndBuild below is checked against params first; a
        // positive answer ends the batch with null.
        if (matchesTestPrefix(params, "01011011")) {
            return null;
        }

        // Name/value pair handed to makeMap through the last argument of matchAndBuild.
        String[] strs1 = new String[]{"bank_loanbill_bankname", "中信银行"};
        Map<String, Object> map = null;

        // Both templates require k_jk. The first pairs it with k_bx and reads a contract number,
        // date, current total and unit; the second pairs it with k_yhk and reads a month, amount
        // and processing date instead.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_jk,k_bx")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"}, "01011011", "07081811", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "中信银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k_jk,k_yhk")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_contractnum", "bank_loanbill_month1", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate"}, "01011011", "09011638", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "中信银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }

        // Null when neither pair of groups holds or neither template builds a map.
        return null;
    }


    /**
     * Records index in hitIds when sms ends with suffix and the rest passes matchesLengthRule.
     * Example: sms "12395558", suffix "95558", exactLen 3 and rule null leave "123", three
     * characters, so index is added. A null sms or suffix throws NullPointerException, and ids are
     * only added here, never removed.
     */
    public static void end(String sms, int index, String suffix, int exactLen, int maxLen, String rule) {
        if (sms.endsWith(suffix)) {
            if (matchesLengthRule(sms, suffix, exactLen, maxLen, rule)) {
                hitIds.add(index);
            }
        }
    }

    /**
     * Set membership test on otherIds, by boxed value.
     */
    public static boolean eq(int id) {
        // Java picks this overload over the varargs one for a single int argument, so eq(5)
        // consults otherIds rather than scanning an empty list.
        return otherIds.contains(Integer.valueOf(id));
    }

    /**
     * Linear scan of ids: eq(7, 5, 6, 7, 8, 9) is true and eq(10, 5, 6, 7, 8, 9) is false. The
     * parsers pass their whole idx range as literals, so adding a bank means adding its number to
     * bankNumbers and its position to the matching eq lists.
     */
    public static boolean eq(int id, int... ids) {
        // A call with idx alone goes to the other overload, so this check only catches an
        // explicitly passed empty array.
        if (ids.length <= 0) {
            return false;
        }
        for (int current : ids) {
            if (id == current) {
                return true;
            }
        }
        return false;
    }

    /**
     * 兴业银行贷款账单
     *
     * @return
     */
    private static Map<String, Object> parseLoanBillBatchB(Map<String, String> params,
                                                           String content, HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Same gate as batch A, for idx 78 to 101.
        if (!enabled || !eq(idx, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
                96, 97, 98, 99, 100, 101) || bodySplit) {
            return null;
        }
        // deft lists four phrases. k_hk's phrase ends with one of them, so k_hk text also counts
        // as deft text; the other sub-groups look for independent phrases.
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "的贷款,贷款合同,其他贷款,住房贷款", "", "")});
        factorMap.put("k_hk", new String[]{"" + ParseUtilCommon.isValidMsg(content, "还款账户的贷款", "", ""), "deft"});
        factorMap.put("k_hkr", new String[]{"" + ParseUtilCommon.isValidMsg(content, "还款日", "", ""), "deft"});
        factorMap.put("k_hklx", new String[]{"" + ParseUtilCommon.isValidMsg(content, "本期应还利息合计", "", ""), "deft"});
        factorMap.put("k_sk", new String[]{"" + ParseUtilCommon.isValidMsg(content, "实扣", "", ""), "deft"});
        factorMap.put("k_yhk", new String[]{"" + ParseUtilCommon.isValidMsg(content, "本期应还,每期应归还", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        if (matchesTestPrefix(params, "01011012")) {
            return null;
        }

        String[] strs1 = new String[]{"bank_loanbill_bankname", "兴业银行"};
        Map<String, Object> map = null;

        // Gated on three groups at once. The next two blocks need other pairs and the last three
        // gate on a single group, so bodies that carry fewer reminder phrases still get templates
        // of their own.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_hk,k_hkr,k_yhk")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_cardnum", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date"}, "01011012", "03181407", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // Needs k_hkr with k_hklx; reads owner, type, date, current total, unit and ad content.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_hkr,k_hklx")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_ad_content_arr"}, "01011012", "07101349", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // Needs k_yhk with k_sk; reads the contract number, amount, unit, date, the deducted
        // amount and a warning.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_yhk,k_sk")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_contractnum", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_realbucklemoney", "bank_loanbill_warning"}, "01011012", "07101421", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // Single-group gate on k_hk; reads date1 where other templates read date.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_hk")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_cardnum", "bank_loanbill_date1", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"}, "01011012", "15031501", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // First of two k_yhk-only templates with identical key lists.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_yhk")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_ad_content_arr"}, "01011012", "15031638", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "兴业银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // Same gate and key list as the previous block, under code 15031705; it runs only when
        // that one builds nothing.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_yhk")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_ad_content_arr"}, "01011012", "15031705", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "兴业银行贷款账单", null, null, strs1);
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
    private static Map<String, Object> parseLoanBillBatchC(Map<String, String> params,
                                                           String content, HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Same gate, for idx 102 to 123.
        if (!enabled || !eq(idx, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115,
                116, 117, 118, 119, 120, 121, 122, 123) || bodySplit) {
            return null;
        }
        // deft is either of two words; k_huankuan lists three phrases and gates the first two
        // templates.
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "贷款,借款", "", "")});
        factorMap.put("k_huankuan", new String[]{"" + ParseUtilCommon.isValidMsg(content, "贷款本期还款额,贷款本期应还款额,到期应还", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        if (matchesTestPrefix(params, "01011013")) {
            return null;
        }

        String[] strs1 = new String[]{"bank_loanbill_bankname", "平安银行"};
        Map<String, Object> map = null;

        // The first two templates differ in which keys carry a leading '*' and in whether a time
        // key is read.
        if (ParseUtilCommon.isValidMatch(factorMap, "k_huankuan")) {
            map = matchAndBuild(content, new String[]{"*bank_loanbill_owner", "*bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_time", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}, "01011013", "03261408", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "平安银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k_huankuan")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_owner", "*bank_loanbill_type", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}, "01011013", "16011137", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "平安银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        // This template has no group gate: any body that passed deft and the smoke-test check
        // reaches it after the two above fail.
        map = matchAndBuild(content, new String[]{"bank_loanbill_owner", "bank_loanbill_deadline", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_warning"}, "01011013", "17111741", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "平安银行贷款账单", null, null, strs1);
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
    private static Map<String, Object> parseLoanBillBatchD(Map<String, String> params,
                                                           String content, HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Same gate, for idx 124 to 137.
        if (!enabled || !eq(idx, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137) || bodySplit) {
            return null;
        }
        Map<String, String[]> factorMap = new HashMap<String, String[]>();
        // deft lists four words; k1, k2 and k3 each hold one or two phrases and all name deft as
        // their parent.
        factorMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "贷款,还贷,按揭,借款", "", "")});
        factorMap.put("k1", new String[]{"" + ParseUtilCommon.isValidMsg(content, "贷款本期还款日为,贷款的本期还款日为", "", ""), "deft"});
        factorMap.put("k2", new String[]{"" + ParseUtilCommon.isValidMsg(content, "还款金额", "", ""), "deft"});
        factorMap.put("k3", new String[]{"" + ParseUtilCommon.isValidMsg(content, "您的还款账户余额不足,您还款账户余额不足", "", ""), "deft"});

        String[] dpubs = factorMap.get("deft");
        if (dpubs != null && "false".equals(dpubs[0])) {
            return null;
        }
        if (matchesTestPrefix(params, "01011014")) {
            return null;
        }

        String[] strs1 = new String[]{"bank_loanbill_bankname", "光大银行"};
        Map<String, Object> map = null;

        // Both templates use the same three-group gate and differ in key list and template code;
        // the second reads date1 in place of the processing date and warning.
        if (ParseUtilCommon.isValidMatch(factorMap, "k1,k2,k3")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_warning"}, "01011014", "07091714", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "光大银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(factorMap, "k1,k2,k3")) {
            map = matchAndBuild(content, new String[]{"bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date1"}, "01011014", "03181452", "duoqu", simInfo, "bank_loanbill_", null, params, "*", "光大银行贷款账单", null, null, strs1);
            if (map != null) {
                return map;
            }
        }

        return null;
    }

    /**
     * Returns null if enabled is false, if idx fails the eq check, if bodySplit is true, if
     * the deft keyword check comes back "false", if matchesTestPrefix rejects params, or if every
     * template yields null. Otherwise returns the first non-null matchAndBuild result. Block order
     * therefore decides which template wins when several keyword groups match.
     */
    private static Map<String, Object> parseBankCardBill(Map<String, String> params,
                                                         String content,
                                                         HashMap<String, String> simInfo,
                                                         int idx,
                                                         boolean bodySplit) {
        // resultMap stays null unless a template builds a map; every failed check or exhausted
        // template list ends at the return null at the bottom.
        Map<String, Object> resultMap = null;
        if (enabled && eq(idx, 0, 1, 2, 3, 4)) {
            if (!bodySplit) {
                Map<String, String[]> msgFilter = new HashMap<String, String[]>();
                // The deft list holds thirteen comma-separated keywords; a body with none of them
                // ends the parser at the check below.
                msgFilter.put("deft",
                    new String[] { "" + ParseUtilCommon.isValidMsg(content,
                            "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,扣款", "",
                            "") });

                // k_yuezhang gates four templates, more than any other group here, and its blocks
                // are spread through the order, so they compete with the templates of other groups
                // that hold for the same body.
                msgFilter.put("k_yuezhang",
                    new String[] { "" + ParseUtilCommon.isValidMsg(content,
                            "月账单,月信用卡账单", "", ""), "deft" });
                msgFilter.put("k_dangqi",
                    new String[] { "" + ParseUtilCommon.isValidMsg(content, "当期账单", "", ""),
                            "deft" });
                msgFilter.put("k_geren", new String[] { "" + ParseUtilCommon.isValidMsg(content,
                        "个人信用卡账单,个人信用卡帐单,账户账单", "", ""), "deft" });
                msgFilter.put("k_keyong",
                    new String[] { "" + ParseUtilCommon.isValidMsg(content,
                            "当前可用额度为,目前可用额度为,账户余额不足", "", ""), "deft" });
                msgFilter.put("k_yuqi", new String[] { "" + ParseUtilCommon.isValidMsg(content,
                        "逾期影响征信", "", ""), "deft" });
                msgFilter.put("k_zuidi", new String[] { "" + ParseUtilCommon.isValidMsg(content,
                        "账单最低还款额", "", ""), "deft" });
                // Both k_jine phrases contain the k_dajine phrase as text, so a body holding
                // either also holds k_dajine's phrase, and the k_dajine template further down is
                // tried before the k_jine one.
                msgFilter.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(content,
                        "日账单金额,信用卡账单金额", "", ""), "deft" });
                msgFilter
                    .put(
                        "k_dajine",
                        new String[] { ""
                                + ParseUtilCommon.isValidMsg(content, "账单金额", "", ""),
                                "deft" });
                msgFilter.put("k_jiezhi", new String[] { "" + ParseUtilCommon.isValidMsg(content,
                        "缴款截止日", "", ""), "deft" });

                // cardType5 is the block code for every template; cardType3 is reassigned before
                // each later template call, so a new block must set its own template code or it
                // reuses whatever the previous block left there.
                String cardType5 = "01003006";
                String cardType3 = "01161117";
                // Passed as statusPower to matchAndBuild, which forwards it to makeMap.
                String defKey = "*";
                // This check runs before matchesTestPrefix and before any matchAndBuild call, so a
                // message without any deft keyword never reaches a template.
                if (null != msgFilter && "false".equals(msgFilter.get("deft")[0])) {//优先规则过滤
                    return null;
                }
                if (matchesTestPrefix(params, "01003006")) {
                    return null;
                }

                // The same array object is passed to every matchAndBuild call below.
                String[] dynamicKeyValue = new String[] { "bank_cardbill_bankname", "招商银行" };
                // First template; it runs under the initial template code 01161117 because
                // cardType3 has not been reassigned yet.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_cardname", "bank_cardbill_month",
                            "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                            "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // Same gate and the same keys minus owner, under code 10220949; tried only when
                // the longer list above builds nothing.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {
                    String[] fieldArray = new String[] { "bank_cardbill_cardname",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curmoney2", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };
                    cardType3 = "10220949";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }

                // First k_geren template: money type, current amount, due date, remaining amount
                // and ad content.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_geren")) {
                    String[] fieldArray = new String[] { "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_curdate",
                            "bank_cardbill_remainmoney1", "bank_cardbill_ad_content_arr" };

                    cardType3 = "02101222";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                // First k_dangqi template; besides the current amount it reads total arrears and
                // the lowest amount due.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_dangqi")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                            "bank_cardbill_totalarrears", "bank_cardbill_curmoney1",
                            "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "01201225";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                // Second k_geren template; adds owner, card name and unit around the current
                // amount and due date.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_geren")) {
                    cardType3 = "02200220";
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                            "bank_cardbill_curdate", "bank_cardbill_remainmoney1" };
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                // Second k_dangqi template; reads only lowest amounts in two currencies, with
                // owner and ad content.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_dangqi")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curlowmoney2",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06301714";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                // Third k_yuezhang template; lowest amounts in two currencies with month and due
                // date, and no ad content.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curlowmoney2", "bank_cardbill_curdate" };

                    cardType3 = "06271640";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }

                // Third k_geren template; current amounts with units in two currencies plus a
                // warning.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_geren")) {

                    String[] fieldArray = new String[] { "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                            "bank_cardbill_unit2", "bank_cardbill_warning",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06271732";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // k_dajine template under code 06301100; the fourth k_yuezhang block further down
                // uses the identical key list.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_dajine")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curmoney2", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06301100";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // k_jiezhi template: remaining amount and remaining lowest amount, with unit and
                // due date.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_jiezhi")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_moneytype1", "bank_cardbill_remainmoney1",
                            "bank_cardbill_unit1", "bank_cardbill_remainlowmoney1",
                            "bank_cardbill_curdate" };

                    cardType3 = "06301124";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // First of two k_yuqi templates; this one reads the unit, while the next reads the
                // money type in its place.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuqi")) {
                    String[] fieldArray = new String[] { "bank_cardbill_cardnum",
                            "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                            "bank_cardbill_unit1", "bank_cardbill_warning",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06271023";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuqi")) {
                    String[] fieldArray = new String[] { "bank_cardbill_cardnum",
                            "bank_cardbill_curdate", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_warning",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "10221021";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // Reached only after the k_dajine block has had its chance, since any body with
                // k_jine text also carries the k_dajine phrase.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_jine")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_date", "bank_cardbill_curmoney1",
                            "bank_cardbill_moneytype1", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06301023";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // Same key list as the k_dajine template at code 06301100, here gated on
                // k_yuezhang and tried under code 11201228.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curmoney2", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "11201228";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // k_keyong template: card name, money type, warning, total arrears, unit and
                // repayment.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_keyong")) {
                    String[] fieldArray = new String[] { "bank_cardbill_cardname",
                            "bank_cardbill_moneytype1", "bank_cardbill_warning",
                            "bank_cardbill_totalarrears", "bank_cardbill_unit1",
                            "bank_cardbill_repay1", "bank_cardbill_ad_content_arr" };

                    cardType3 = "02211026";
                    resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3,
                        "duoqu", simInfo, "bank_cardbill_", null, params, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }

                // Fallback template when no specific keyword group matched
                String[] fieldArray = new String[] { "bank_cardbill_cardname",
                        "bank_cardbill_month", "bank_cardbill_moneytype1",
                        "bank_cardbill_curmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                // The fallback is reached only after the deft check and matchesTestPrefix have both
                // passed and every gated template has returned null. It runs no matter which
                // keyword groups matched.
                cardType3 = "15131146";
                resultMap = matchAndBuild(content, fieldArray, cardType5, cardType3, "duoqu",
                    simInfo, "bank_cardbill_", null, params, defKey, "招商银行信用卡账单",
                    null, null, dynamicKeyValue);
                if (resultMap != null) {
                    return resultMap;

                }
            }
        }

        // Also reached when enabled is false, when idx fails the eq check, or when bodySplit
        // is true.
        return null;
    }

    /**
     * Returns the index of the first element equal to phoneNumber, or -1 if none is equal. bankNumbers
     * must be assigned before the call, otherwise this throws NullPointerException.
     */
    public static int initeq(String phoneNumber) {
        // The first listed number gives 0; a number not in the list gives -1, which
        // parseFuncMessage turns into enabled = false so that every block is skipped.
        return bankNumbers.indexOf(phoneNumber);
    }

    /**
     * Parses a credit card bill message of the "\u5e7f\u53d1\u94f6\u884c" bank by trying each known template in turn.
     * Returns null when parsing is disabled, the idx is not handled here, or no template matches.
     */
    public static Map<String, Object> parseCreditCardBill(Map<String, String> params, String content,
                                                          HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Any one of these conditions returns null before the message is scanned. The idx must be
        // one of 5 through 9 as eq checks it, enabled must be true, and bodySplit must be false.
        if (!enabled || !eq(idx, 5, 6, 7, 8, 9) || bodySplit) {
            return null;
        }
        // Raw HashMap, so its String[] values are cast back when read. deft holds the result for
        // the escaped keyword list, and each sub-group stores its own result plus "deft" as its
        // parent.
        HashMap keywordMap = new HashMap();
        keywordMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(
                content,
                "\u8d26\u5355,\u5e94\u8fd8,\u6b20\u6b3e,\u5e94\u6263,\u6700\u4f4e\u8fd8\u6b3e\u989d,\u8d26\u6b3e,\u8fd8\u6b3e\u91d1\u989d,\u900f\u652f,\u6ea2\u7f34\u6b3e,\u53ef\u7528\u989d\u5ea6,\u4fe1\u7528\u989d\u5ea6,\u5230\u671f\u8fd8\u6b3e\u65e5,\u6ea2\u5b58\u6b3e",
                "", "")});
        keywordMap.put("k_zhangdan", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u8d26\u5355\u65e5", "", ""), "deft"});
        keywordMap.put("k_wuxu", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u8d26\u5355\u65e0\u9700\u8fd8\u6b3e", "", ""), "deft"});
        keywordMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u8d26\u5355\u91d1\u989d", "", ""), "deft"});
        keywordMap.put("k_yichu", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u5df2\u51fa\u8d26\u5355", "", ""), "deft"});
        keywordMap.put("k_zidong", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u81ea\u52a8\u8f6c\u8d26\u4f59\u989d", "", ""), "deft"});
        keywordMap.put("k_daoqi", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u8fd8\u6b3e\u5230\u671f", "", ""), "deft"});
        keywordMap.put("k_jiaokuan", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u5b89\u6392\u7f34\u6b3e", "", ""), "deft"});
        keywordMap.put("k_qiankuan", new String[]{"" + ParseUtilCommon.isValidMsg(content,
                "\u5361\u5185\u6b20\u6b3e,\u5361\u5185\u65e0\u6b20\u6b3e", "", ""), "deft"});
        String[] deft = (String[]) keywordMap.get("deft");
        if ((deft != null) && ("false".equals(deft[0]))) {
            return null;
        }
        // The templates run only inside this if; when the smoke-test skip matches, control jumps
        // to the final return null, the same outcome as the early returns in the other parsers.
        if (!matchesTestPrefix(params, "01003007")) {
            // The pair's value is an escaped string; the same array is passed as the last
            // matchAndBuild argument to every template here.
            String[] bankName = new String[]{"bank_cardbill_bankname", "\u5e7f\u53d1\u94f6\u884c"};

            // k_jiaokuan template, tried first: date, card name, card number, money type,
            // overdraft and warning.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jiaokuan")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_date", "bank_cardbill_cardname",
                                "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_overdraft",
                                "bank_cardbill_warning"},
                        "01003007", "07071108", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // First of several k_jine templates. The permitsepmoney key carries extra
            // ';'-separated parts and, like every key, is passed whole to parseMessage and
            // checkKeysUnique.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_totalarrears",
                                "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "01241452", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // Same list as the previous template with curdate inserted before totalarrears, under
            // code 10221115.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_totalarrears", "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "10221115", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // Same list as the first k_jine template with warning in place of totalarrears, under
            // code 10221117.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_warning",
                                "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "10221117", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // k_jine template that adds card name, month, due date and ad content; its unit key
            // carries a leading '*'.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "*bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_ad_content_arr"},
                        "01003007", "01241518", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // k_yichu template; its permitsepmoney key carries 100 where the k_jine templates
            // carry 90.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_yichu")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney;100;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_warning",
                                "*bank_cardbill_ad_content_arr"},
                        "01003007", "07041015", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // k_qiankuan template: money type, credit amount, unit, withdrawals, total arrears
            // marked with '*', and ad content.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_qiankuan")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_moneytype1", "bank_cardbill_creditmoney",
                                "bank_cardbill_unit1", "bank_cardbill_withdrawals",
                                "*bank_cardbill_totalarrears", "bank_cardbill_ad_content_arr"},
                        "01003007", "07071155", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // k_daoqi template: card number, card name, month, money type, total arrears, lowest
            // amount and due date.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_daoqi")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_totalarrears",
                                "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},
                        "01003007", "07071035", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // k_jine template ending with a repayment key; the next one extends the same idea to
            // two currencies.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney;90;guangfaBudget",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_repay1"},
                        "01003007", "07040934", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // Fourteen keys covering amounts, lowest amounts, units and repayments in two
            // currencies, the longest list in this parser.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1", "bank_cardbill_month", "bank_cardbill_curmoney1",
                                "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                                "bank_cardbill_repay1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                                "bank_cardbill_unit2", "bank_cardbill_curlowmoney2", "bank_cardbill_repay2"},
                        "01003007",
                        "07041200", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null,
                        bankName);
                if (result != null) {
                    return result;
                }
            }
            // k_zidong template: card number, month, money type, repayment balance, current amount
            // and warning.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_zidong")) {
                Map result = matchAndBuild(
                        content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_month",
                                "bank_cardbill_moneytype1", "bank_cardbill_repaybalance",
                                "bank_cardbill_curmoney1", "bank_cardbill_warning"},
                        "01003007", "07041747", "duoqu",
                        simInfo, "bank_cardbill_", null, params, "*",
                        "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355",
                        null, null, bankName);
                if (result != null) {
                    return result;
                }
            }
            // The nested block below runs only when this template returns null and repeats the
            // k_jine check, so the two act as consecutive templates; the only key difference is
            // the '*' on this one's warning key.
            if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                Map result = matchAndBuild(
                        content,
                        new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                "bank_cardbill_permitsepmoney;90;guangfaBudget", "bank_cardbill_unit1",
                                "bank_cardbill_curlowmoney1", "*bank_cardbill_warning", "bank_cardbill_remainmoney1",
                                "bank_cardbill_creditmoney", "bank_cardbill_withdrawals"},
                        "01003007", "10301120", "duoqu",
                        simInfo, "bank_cardbill_", null,
                        params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                        null, bankName);
                if (result != null) {
                    return result;
                }
                if (ParseUtilCommon.isValidMatch(keywordMap, "k_jine")) {
                    result = matchAndBuild(
                            content,
                            new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                                    "bank_cardbill_permitsepmoney;90;guangfaBudget", "bank_cardbill_unit1",
                                    "bank_cardbill_curlowmoney1", "bank_cardbill_warning",
                                    "bank_cardbill_remainmoney1", "bank_cardbill_creditmoney",
                                    "bank_cardbill_withdrawals"},
                            "01003007", "10301127", "duoqu",
                            simInfo, "bank_cardbill_", null,
                            params, "*", "\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null,
                            null, bankName);
                    if (result != null) {
                        return result;
                    }
                }
            }
            // Reached when every gated template returned null or no gate held.
            return null;
        }
        // Reached only when the smoke-test skip matched.
        return null;
    }

    //民生银行信用卡账单
    private static Map<String, Object> parseCardBillFirstBank(Map<String, String> params, String content, HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Runs only when enabled is true, bodySplit is false, and eq accepts idx against 10 to
        // 16. Every other case returns null without reading content.
        Map<String, Object> ret = null;
        if (enabled && eq(idx, 10, 11, 12, 13, 14, 15, 16) && !bodySplit) {
            // Raw HashMap, cast back on read. deft holds fourteen comma-separated keywords; each
            // k_ group stores its own result and "deft" as its parent.
            Map m_rules = new HashMap();
            m_rules.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,账单剩余未还金额", "", "")});

            m_rules.put("k_zuihou", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最后还款日", "", ""), "deft"});

            m_rules.put("k_jiaona", new String[]{"" + ParseUtilCommon.isValidMsg(content, "缴纳信用卡欠款,欠款尚未还清", "", ""), "deft"});

            m_rules.put("k_shengyu", new String[]{"" + ParseUtilCommon.isValidMsg(content, "剩余未还金额为", "", ""), "deft"});

            m_rules.put("k_weifentan", new String[]{"" + ParseUtilCommon.isValidMsg(content, "未分摊部分", "", ""), "deft"});

            m_rules.put("k_zuidi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最低还款", "", ""), "deft"});



            String[] v = (String[]) m_rules.get("deft");
            if (v != null && "false".equals(v[0])) {
                return null;
            }


            if (matchesTestPrefix(params, "01003008")) {
                return null;
            }


            String[] m_bankInfo = new String[]{"bank_cardbill_bankname", "民生银行"};


            // Needs k_zuihou and k_zuidi together, and most keys here carry a leading '*'. The
            // k_zuihou-only templates that follow cover bodies that lack k_zuidi text.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou,k_zuidi")) {
                ret = matchAndBuild(content, new String[]{"*bank_cardbill_cardnum", "bank_cardbill_cardname", "*bank_cardbill_month", "*bank_cardbill_moneytype1", "*bank_cardbill_curmoney1", "*bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003008", "02141555", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // First of the k_zuihou-only templates: card name, money type, month, current amount,
            // unit, due date and ad content.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003008", "02141656", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // k_zuihou template reading date, time, card name, overdraft in two currencies, two
            // balances and points.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_balance", "bank_cardbill_balance2", "bank_cardbill_point"}, "01003008", "04221052", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_curdate"}, "01003008", "07080933", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003008", "07080936", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003008", "10131157", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"}, "01003008", "10131208", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_moneytype2", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003008", "10151109", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // No group gate, placed among the k_zuihou blocks: every body that got this far
            // reaches it, and the two k_zuihou templates after it run only when it also returns
            // null. Its keys are those of the 04221052 template with a second unit key added.
            ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2", "bank_cardbill_balance", "bank_cardbill_balance2", "bank_cardbill_point"}, "01003008", "11141136", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
            if (ret != null) {
                return ret;
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003008", "11141224", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Two-currency variant of the lowest-amount template, with current and lowest amounts
            // for each currency.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuihou")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate"}, "01003008", "11141415", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // The two k_jiaona templates share the owner and total-arrears keys and differ only in
            // template code, 01061359 before 01061358.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_jiaona")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_owner", "bank_cardbill_totalarrears"}, "01003008", "01061359", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_jiaona")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_owner", "bank_cardbill_totalarrears"}, "01003008", "01061358", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // k_shengyu template: date, time, card name and remaining amounts in two currencies.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_shengyu")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_remainmoney2", "bank_cardbill_unit2"}, "01003008", "14111025", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // k_weifentan template: date, time, card name, credit amount, overdraft and warning.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_weifentan")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_creditmoney", "bank_cardbill_unit1", "bank_cardbill_overdraft", "bank_cardbill_warning"}, "01003008", "15031356", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "民生银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    //华夏银行信用卡账单
    private static Map<String, Object> parseCardBillSecondBank(Map<String, String> params, String content, HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Runs only when enabled is true, bodySplit is false, and eq accepts idx against 17 to
        // 26. Uses the same rule layout and first-match order as the parser above.
        Map<String, Object> ret = null;
        if (enabled && eq(idx, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26) && !bodySplit) {
            Map m_rules = new HashMap();
            // deft lists six phrases; k_keyong's phrase is the start of one of them, so that deft
            // phrase in a body also satisfies k_keyong text-wise.
            m_rules.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "华夏信用卡本期应还,华夏标准信用卡账户,可用余额人民币,账单的应缴款金额,单独为易达金卡还款,人民币账单", "", "")});

            m_rules.put("k_zuidi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最低还款", "", ""), "deft"});

            m_rules.put("k_zhuangtai", new String[]{"" + ParseUtilCommon.isValidMsg(content, "已还清账款,已还款", "", ""), "deft"});

            m_rules.put("k_keyong", new String[]{"" + ParseUtilCommon.isValidMsg(content, "可用余额", "", ""), "deft"});

            m_rules.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "到期还款日", "", ""), "deft"});

            m_rules.put("k_fenqi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最高可申请分期", "", ""), "deft"});


            String[] v = (String[]) m_rules.get("deft");
            if (v != null && "false".equals(v[0])) {
                return null;
            }


            if (matchesTestPrefix(params, "01003010")) {
                return null;
            }


            String[] m_bankInfo = new String[]{"bank_cardbill_bankname", "华夏银行"};


            // First template, gated on k_zuidi: card number, current amount, unit, lowest amount
            // and due date.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zuidi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003010", "07081620", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // First k_zhuangtai template; several second-currency keys and the warning carry a
            // leading '*'.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zhuangtai")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2", "bank_cardbill_curdate", "*bank_cardbill_warning"}, "01003010", "07081703", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_keyong")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2", "bank_cardbill_balance", "*bank_cardbill_balance2", "*bank_cardbill_point"}, "01003010", "07081649", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_riqi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2", "bank_cardbill_curdate"}, "01003010", "07081636", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // The two k_fenqi templates share one key list and differ only in code, 11181401
            // before 11201106.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_fenqi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "*bank_cardbill_time", "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, "01003010", "11181401", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            // Second k_zhuangtai template, a shorter list without the second unit and the warning.
            if (ParseUtilCommon.isValidMatch(m_rules, "k_zhuangtai")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "bank_cardbill_curdate"}, "01003010", "11201045", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            if (ParseUtilCommon.isValidMatch(m_rules, "k_fenqi")) {
                ret = matchAndBuild(content, new String[]{"bank_cardbill_date", "*bank_cardbill_time", "bank_cardbill_moneytype1", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, "01003010", "11201106", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "华夏银行信用卡账单", null, null, m_bankInfo);
                if (ret != null) {
                    return ret;
                }
            }

            return null;
        } else {
            return null;
        }
    }

	/**
	 * Tries a fixed sequence of field templates against content and returns the first map that
	 * matchAndBuild builds. It returns null when parsing is disabled, when the idx/bodySplit
	 * gate fails, when the main keyword check reads "false", when the record map matches the test
	 * prefix, or when no template builds a map. The order of the attempts below decides which
	 * template claims a message that several could match, so moving a block changes results.
	 */
	private static Map<String, Object> parseBankCardBill2(Map<String, String> params,
			String content, HashMap<String, String> simInfo,
			int idx, boolean bodySplit) {

		Map<String, Object> resultMap = null;
		// Checked alone first, so a disabled call returns before the long idx list is scanned.
		if (enabled == false) {
			return resultMap;
		}

		// Because of the ||, a true bodySplit returns null whatever idx is.
		if (eq(idx, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
				40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55,
				56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71,
				72, 73, 74, 75, 76, 77) == false || bodySplit) {
			return resultMap;
		}

		// Keyword groups: each entry holds the match result and, for sub-groups, the parent key
		Map matchMap1D = new HashMap<String, String[]>();

		// rule1 joins its phrases with '#' and its call passes "#" as the fourth argument; the
		// other rules below join with commas and pass an empty fourth argument.
		String rule1 = "卡本期账单金额为#信用卡总欠款:#前还款#卡片本期账单为#，最后还款日#关联账户余额不足仍需#份账单金额#账单应还#最低还款额未还#未出账单欠款#本期账单金额#还款到期";
		matchMap1D.put("deft", new String[] {
				ParseUtilCommon.isValidMsg(content, rule1, "", "#")
						+ "" });

		// The last two k_qita phrases also appear in rule1, so those phrases satisfy both deft and
		// k_qita text-wise.
		String rule2 = "此欠款不包括,在关联卡中存足金额,自动转账扣款,目前可申请本期账单中,如已还款,最低还款额未还,未出账单欠款";
		matchMap1D.put("k_qita", new String[] {
				ParseUtilCommon.isValidMsg(content, rule2, "", "") + "",
				"deft" });

		String rule3 = "月份账单应还,月份账单金额,本期仍需还款金额,本期仍需还款金额";
		matchMap1D.put("k_yinghuan", new String[] {
				ParseUtilCommon.isValidMsg(content, rule3, "", "") + "",
				"deft" });

		// k_keyong, k_zuidi and k_riqi each hold a single phrase.
		String rule4 = "当前可用额度为";
		matchMap1D.put("k_keyong", new String[] {
				ParseUtilCommon.isValidMsg(content, rule4, "", "") + "",
				"deft" });

		String rule5 = "最低还款额未还部分为";
		matchMap1D.put("k_zuidi", new String[] {
				ParseUtilCommon.isValidMsg(content, rule5, "", "") + "",
				"deft" });

		String rule6 = "到期还款日为";
		matchMap1D.put("k_riqi", new String[] {
				ParseUtilCommon.isValidMsg(content, rule6, "", "") + "",
				"deft" });

		String deft[] = (String[]) matchMap1D.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return resultMap;
		}

		if (matchesTestPrefix(params, "01003011")) {
			return null;
		}

		// Shared by every template below as the name/value pair handed to makeMap.
		String[] bankInfo = new String[] { "bank_cardbill_bankname", "中信银行" };

		// Gates are interleaved below; a body matching both k_keyong and k_qita has template
		// 07081850 tried before 07101026, and so on down the list, so moving a block changes which
		// template wins.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_keyong")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_repay1",
					"bank_cardbill_creditmoney" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07081850", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// First k_qita template: card number, overdraft, remaining amount and foreign-currency
		// overdraft with units.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_overdraft",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_foreigncurrencyoverdraft",
					"bank_cardbill_unit2" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07101026", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// First k_riqi template: card number, money type, current amount, unit and due date.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07091123", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// First k_yinghuan template; unit and lowest amount carry a leading '*'.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"*bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07091156", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// Second k_qita template: card number, money type, current amount, unit and due date.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07091221", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_repay1" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07091214", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}
		// Two-currency k_yinghuan template with current and lowest amounts for both currencies.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum", "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curlowmoney2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07091229", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_remainmoney1" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07141412", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}
		// First k_zuidi template; reads the remaining lowest amount and a repayment.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_zuidi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_repay1",
					"bank_cardbill_remainlowmoney1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07091348", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07101020", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07091209", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// k_qita template with remaining amounts; most second-currency keys carry a leading '*'.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_curdate",
					"bank_cardbill_moneytype1",
					"bank_cardbill_repay1",
					"bank_cardbill_unit1",
					"*bank_cardbill_moneytype2",
					"*bank_cardbill_repay2",
					"*bank_cardbill_unit2",
					"bank_cardbill_remainmoney1",
					"*bank_cardbill_remainmoney2" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07101064", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// Second k_keyong template; twelve keys including a second credit amount and unit.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_keyong")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_repay1",
					"bank_cardbill_warning",
					"bank_cardbill_creditmoney", "bank_cardbill_moneytype2",
					"bank_cardbill_creditmoney2",
					"bank_cardbill_unit2" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"07100952", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_zuidi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10081632", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_curdate",
					"bank_cardbill_warning" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10081614", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// The next two k_qita blocks have identical key lists, codes 10131706 then 10131720; the
		// second runs only when the first builds nothing.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_sepcount",
					"bank_cardbill_septotalfee",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10131706", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_sepcount",
					"bank_cardbill_septotalfee",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10131720", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_ad_content_arr" };

			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10151034", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10151129", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10151144", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10151151", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_cardname",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10151154", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// Same list as those two blocks, but with a '*' on unit1.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"*bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_sepcount",
					"bank_cardbill_septotalfee",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"10151410", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"11191019", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"11191043", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"11191110", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"11201033", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_yinghuan")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
					"bank_cardbill_ad_content_arr" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"11201350", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curlowmoney1" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"01081923", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// k_qita template reading only card number, money type, total arrears and a warning.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_qita")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears",
					"bank_cardbill_warning" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"01081048", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_riqi")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_remainmoney2",
					"bank_cardbill_unit2",
					"bank_cardbill_curdate" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"01081254", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// Last gated template: twelve keys including total credit, credit amount, withdrawals and
		// total arrears.
		if (ParseUtilCommon.isValidMatch(matchMap1D, "k_keyong")) {
			String[] templates = new String[] {
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_repay1",
					"bank_cardbill_warning",
					"bank_cardbill_remainlowmoney1",
					"bank_cardbill_totalcreditmoney",
					"bank_cardbill_creditmoney", "bank_cardbill_withdrawals",
					"bank_cardbill_totalarrears" };
			resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
					"01091101", "duoqu", simInfo, "bank_cardbill_", null,
					params, "*", "中信银行信用卡账单", null, null, bankInfo);
			if (resultMap != null)
				return resultMap;
		}

		// No gate from here on: after every gated template has returned null, these two run for
		// any body that passed deft and the smoke-test check.
		String[] templates = new String[] {
				"bank_cardbill_cardnum",
				"bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1",
				"bank_cardbill_curdate",
				"bank_cardbill_ad_content_arr" };
		resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
				"17051125", "duoqu", simInfo, "bank_cardbill_", null,
				params, "*", "中信银行信用卡账单", null, null, bankInfo);
		if (resultMap != null)
			return resultMap;

		// templates is reused for the second ungated list, which adds month and remaining amount.
		templates = new String[] {
				"bank_cardbill_cardnum",
				"bank_cardbill_month",
				"bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1",
				"bank_cardbill_curdate",
				"bank_cardbill_remainmoney1" };
		resultMap = ParseUtilFinanceM.matchAndBuild(content, templates, "01003011",
				"17051154", "duoqu", simInfo, "bank_cardbill_", null,
				params, "*", "中信银行信用卡账单", null, null, bankInfo);
		if (resultMap != null)
			return resultMap;

		return null;
	}

    private static boolean featureFlag = false;
    
    /**
     * Returns null unless enabled is set, bodySplit is false and the eq check passes for idx
     * against 78 to 101. These values do not overlap the 102 to 123 list in parsePinganBankBill.
     * The code 01003012 is used both for the matchesTestPrefix check and for every matchAndBuild
     * call, so a change must be made in all of those places.
     */
    private static Map<String, Object> parseXingyeBankBill(final Map<String, String> params, final String content, final HashMap<String, String> simInfo, final int idx, final boolean bodySplit) {
        // The local variable shares the method's name; Java keeps them apart because the method is
        // only referred to in calls with parentheses.
        Map<String, Object> matchAndBuild;
        if (enabled && eq(idx, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101) && !bodySplit) {
            // keyword groups: match result of the message, then the group it depends on
            final HashMap hashMap = new HashMap<String, Object>();
            // StringBuilder.append of the boolean yields the same "true" or "false" text as
            // concatenation. deft joins its phrases with '#' and passes "#" as the fourth
            // argument, while the other two groups use commas.
            hashMap.put("deft", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\u672c\u671f\u8d26\u5355#\uff0c\u5230\u671f\u8fd8\u6b3e\u65e5", "", "#")).toString() });
            hashMap.put("k_qita", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\u5174\u4e1a\u661f\u5ea7\u4fe1\u7528\u5361\u672c\u671f,VIP\u4fe1\u7528\u5361,\u82e5\u5df2\u8fd8\u6b3e\u8bf7\u5ffd\u7565,\u4f4e\u78b3\u4fe1\u7528\u5361", "", "")).toString(), "deft" });
            hashMap.put("k_zuidi", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\u6700\u4f4e\u8fd8\u6b3e\u989d", "", "")).toString(), "deft" });
            final String[] array = (String[]) hashMap.get("deft");
            if (array != null && "false".equals(array[0])) {
                return null;
            }
            if (matchesTestPrefix(params, "01003012")) {
                return null;
            }
            final String[] array2 = { "bank_cardbill_bankname", "\u5174\u4e1a\u94f6\u884c" };
            // The assignment inside the condition runs only when k_qita passes, because && stops
            // at a false left side; a null build falls through to the next block.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_qita") && (matchAndBuild = matchAndBuild(content, new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003012", "03180931", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2)) != null) {
                return matchAndBuild;
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_qita")) {
                // Second k_qita template: card name before card number, with due date and lowest
                // amount marked '*'.
                final Map<String, Object> matchAndBuild2 = matchAndBuild(content, new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_curdate", "*bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr" }, "01003012", "03180952", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild2 != null) {
                    return matchAndBuild2;
                }
            }
            // First k_zuidi template: card number, month, money type, current amount, unit, lowest
            // amount and due date.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_zuidi")) {
                final Map<String, Object> matchAndBuild3 = matchAndBuild(content, new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate" }, "01003012", "07101226", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild3 != null) {
                    return matchAndBuild3;
                }
            }
            // Second k_zuidi template; adds card name and warning and drops month and unit.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_zuidi")) {
                final Map<String, Object> matchAndBuild4 = matchAndBuild(content, new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_warning" }, "01003012", "10151140", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild4 != null) {
                    return matchAndBuild4;
                }
            }
            return null;
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns null unless enabled is set, bodySplit is false and the eq check passes for idx
     * against 102 to 123. The code 01003013 is shared by the matchesTestPrefix check and all fifteen
     * template calls.
     */
    private static Map<String, Object> parsePinganBankBill(final Map<String, String> params, final String content, final HashMap<String, String> simInfo, final int idx, final boolean bodySplit) {
        Map<String, Object> matchAndBuild;
        if (enabled && eq(idx, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123) && !bodySplit) {
            // keyword groups: match result of the message, then the group it depends on
            final HashMap hashMap = new HashMap<String, Object>();
            // deft joins seven escaped phrases with '#' and passes "#" as the fourth argument; the
            // four sub-groups use commas.
            hashMap.put("deft", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\uff0c\u5230\u671f\u8fd8\u6b3e\u65e5#\u672a\u5230\u8d26\uff0c#\u5143\u8bf7\u901f\u7f34\u7eb3\uff0c#\u5361\u5df2\u900f\u652f\u91d1\u989d\u4e3a#\u60a8\u672c\u671f\u8d26\u5355#\u8d26\u5355\u672a\u8fd8\u6b3e#\u7f34\u6b3e\u622a\u6b62\u65e5", "", "#")).toString() });
            hashMap.put("k_tixing", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\u4fe1\u7528\u5361\u8d26\u5355\u63d0\u9192", "", "")).toString(), "deft" });
            hashMap.put("k_yinghuan", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\u4fe1\u7528\u5361\u8d26\u6b3e,\u8d26\u6b3e\u6700\u4f4e,\u6700\u4f4e\u5e94\u8fd8,\u672a\u8fd8\u6b3e\u91d1\u989d\u4e3a,\u6708\u8d26\u5355\u91d1\u989d\u4e3a", "", "")).toString(), "deft" });
            hashMap.put("k_touzhi", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\u5df2\u900f\u652f\u91d1\u989d\u4e3a", "", "")).toString(), "deft" });
            hashMap.put("k_fenqi", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(content, "\u8d26\u5355\u5206\u671f\u8fd8", "", "")).toString(), "deft" });
            final String[] array = (String[]) hashMap.get("deft");
            if (array != null && "false".equals(array[0])) {
                return null;
            }
            if (matchesTestPrefix(params, "01003013")) {
                return null;
            }
            final String[] array2 = { "bank_cardbill_bankname", "\u5e73\u5b89\u94f6\u884c" };
            // First k_tixing template; warning and remaining amount carry a leading '*'.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing") && (matchAndBuild = matchAndBuild(content, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "*bank_cardbill_warning", "*bank_cardbill_remainmoney1", "bank_cardbill_ad_content_arr" }, "01003013", "03181219", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2)) != null) {
                return matchAndBuild;
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild2 = matchAndBuild(content, new String[] { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2" }, "01003013", "03261014", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild2 != null) {
                    return matchAndBuild2;
                }
            }
            // Second k_yinghuan template; reads the lowest amount and unit where the first read
            // current amounts in two currencies.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild3 = matchAndBuild(content, new String[] { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003013", "03261138", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild3 != null) {
                    return matchAndBuild3;
                }
            }
            // k_touzhi template: date, card name, over-credit amount, unit and warning.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_touzhi")) {
                final Map<String, Object> matchAndBuild4 = matchAndBuild(content, new String[] { "bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1", "bank_cardbill_warning" }, "01003013", "03261336", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild4 != null) {
                    return matchAndBuild4;
                }
            }
            // The two k_fenqi templates have the same three keys, codes 03281249 then 11201152,
            // and sit apart in the order.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_fenqi")) {
                final Map<String, Object> matchAndBuild5 = matchAndBuild(content, new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003013", "03281249", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild5 != null) {
                    return matchAndBuild5;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild6 = matchAndBuild(content, new String[] { "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_repay1", "*bank_cardbill_remainmoney1", "bank_cardbill_curdate" }, "01003013", "07081118", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild6 != null) {
                    return matchAndBuild6;
                }
            }
            // Two-currency k_tixing template; the next three k_tixing templates read shorter
            // single-currency lists.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild7 = matchAndBuild(content, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curlowmoney1", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate" }, "01003013", "07081218", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild7 != null) {
                    return matchAndBuild7;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild8 = matchAndBuild(content, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate" }, "01003013", "10131523", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild8 != null) {
                    return matchAndBuild8;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild9 = matchAndBuild(content, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_remainmoney1" }, "01003013", "10151053", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild9 != null) {
                    return matchAndBuild9;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild10 = matchAndBuild(content, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" }, "01003013", "10151106", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild10 != null) {
                    return matchAndBuild10;
                }
            }
            // k_yinghuan template reading month, amount, date and remaining amount, with no money
            // type.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild11 = matchAndBuild(content, new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_ad_content_arr" }, "01003013", "11201117", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild11 != null) {
                    return matchAndBuild11;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild12 = matchAndBuild(content, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curlowmoney1", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate", "bank_cardbill_warning" }, "01003013", "11201137", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild12 != null) {
                    return matchAndBuild12;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild13 = matchAndBuild(content, new String[] { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" }, "01003013", "11201146", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild13 != null) {
                    return matchAndBuild13;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_fenqi")) {
                final Map<String, Object> matchAndBuild14 = matchAndBuild(content, new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003013", "11201152", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild14 != null) {
                    return matchAndBuild14;
                }
            }
            // This last template has no keyword-group guard. It is tried for every message that
            // passed the "deft" and matchesTestPrefix checks and missed all templates above. Any
            // template added after it is reached only when this one also returns null.
            final Map<String, Object> matchAndBuild15 = matchAndBuild(content, new String[] { "bank_cardbill_owner", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curlowmoney1", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate" }, "01003013", "17131406", "duoqu", simInfo, "bank_cardbill_", null, params, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
            if (matchAndBuild15 != null) {
                return matchAndBuild15;
            }
            return null;
        }
        else {
            return null;
        }
    }

	
	/**
	 * Tries the bank's credit card bill templates against content and returns the first non-null
	 * result from matchAndBuild, or null. params and simInfo are passed to every attempt.
	 */
	private static Map<String, Object> buildBankCardBillResult(Map<String, String> params, String content,
            HashMap<String, String> simInfo, int idx, boolean bodySplit) {
        // Runs only when enabled and bodySplit is false, and only for the fourteen filter ids 0x7c
        // through 0x89 (124 to 137). Any other id returns null.
        if (enabled && 
                eq(idx, 0x7c, 0x7d, 0x7e, 0x7f, 0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89)
                && !bodySplit) {
            // Raw HashMap; values are cast back to String[] on read. Each k_ group stores its
            // result and "deft" as its parent.
            Map validations = new HashMap<String, String[]>();
            // deft joins eleven phrases with '#' and passes "#" as the fourth argument; the
            // sub-groups below use commas.
            validations.put("deft", new String[]{
                    "" + ParseUtilCommon.isValidMsg(content, "前应还款#。到期还款日#，到期还款日#本期账单尚未还款#。本期已出账单#卡本月应还#自动还款#未成功，未还款金额#人民币总欠款为#卡账款仍未偿还#本月应缴", "", "#")
            });
            validations.put("k_qita", new String[]{
                    "" + ParseUtilCommon.isValidMsg(content, "自动还款未成功,如今日无法还款,卡自动还款,还款日自动扣款", "", ""),
                    "deft"
            });
            // k_yinghuan's last phrase also appears in the deft list, so that phrase alone
            // satisfies both texts.
            validations.put("k_yinghuan", new String[]{
                    "" + ParseUtilCommon.isValidMsg(content, "卡应还,最低应还,账单应还款,全款应还,最低还款额,本月应缴", "", ""),
                    "deft"
            });
            validations.put("k_qiankuan", new String[]{
            "" + ParseUtilCommon.isValidMsg(content, "当前账户总欠款,欠款金额", "", ""),
            "deft"
            });
            validations.put("k_fenqi", new String[]{
                    "" + ParseUtilCommon.isValidMsg(content, "可分期金额", "", ""),
                    "deft"
            });
            validations.put("k_keyong", new String[]{
                    "" + ParseUtilCommon.isValidMsg(content, "可用额度为", "", ""),
                    "deft"
            });

            String[] deftResult = (String[]) validations.get("deft");
            if (deftResult != null && "false".equals(deftResult[0])) {
                return null;
            }
            // the template group may be excluded for this message
            if (matchesTestPrefix(params, "01003014")) {
                return null;
            }
            // The bank pair is built from two locals and passed as the last argument to every
            // template.
            String bankKey = "bank_cardbill_bankname";
            String bankValue = "光大银行";
            String[] bankMeta = new String[]{bankKey, bankValue};
            Map<String, Object> matchResult;
            
            // First template, gated on k_qita: card number, card name, date, current amount, unit,
            // money type, warning and due date.
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
                        "bank_cardbill_date",
                        "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1",
                        "bank_cardbill_moneytype1",
                        "bank_cardbill_warning",
                        "bank_cardbill_curdate"
                                },
                        "01003014", "08121116", "duoqu", simInfo, "bank_cardbill_", null, params, "*",
                        "光大银行信用卡账单", null, null, bankMeta);
                if (matchResult != null) {
                    return matchResult;
                }
            }

            // First of four k_yinghuan templates, tried in the order 03211027, 03181426, 03181451
            // and, further down, 07091618.
            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")){
                matchResult = matchAndBuild(content, 
                        new String[]
                        {"bank_cardbill_month",
                        "*bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
                        "*bank_cardbill_curlowmoney1",
                        "*bank_cardbill_unit1",
                        "*bank_cardbill_curlowmoney2",
                        "*bank_cardbill_unit2",
                        "bank_cardbill_curmoney1",
                        "*bank_cardbill_curmoney2",
                        "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr"
                                },
                        "01003014", "03211027", "duoqu", simInfo, "bank_cardbill_", null, params, "*",
                        "光大银行信用卡账单", null, null, bankMeta);
                if (matchResult != null) {
                    return matchResult;
                }
            }

            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")) {
            	matchResult = matchAndBuild(content, 
            			new String[]
            			{
            			"bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
            			"bank_cardbill_date",
            			"bank_cardbill_curmoney1",
            			"bank_cardbill_unit1",
            			"bank_cardbill_moneytype1",
            			"bank_cardbill_curlowmoney1",
            			"bank_cardbill_curdate",
            			"bank_cardbill_ad_content_arr"
            					},
            			"01003014", "03181426", "duoqu", simInfo, "bank_cardbill_", null, params,
            			"*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }

            // Shortest k_yinghuan list: card number, lowest amount, unit and current amount.
            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")) {
            	matchResult = matchAndBuild(content,
            		new String[]{"bank_cardbill_cardnum",
                        "bank_cardbill_curlowmoney1",
                        "bank_cardbill_unit1",
            			"bank_cardbill_curmoney1"
            					},
            		"01003014",
            		"03181451",
            		"duoqu",
            		simInfo,
            		"bank_cardbill_",
            		null,
            		params,
            		"*",
            		"光大银行信用卡账单", null,
            		null, bankMeta);
            		
            	if (matchResult != null) {
            		return matchResult;
            	}
            }

            // First k_qiankuan template; the second-currency keys and the due date carry a leading
            // '*'.
            if (ParseUtilCommon.isValidMatch(validations,"k_qiankuan")) {
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                        "bank_cardbill_unit1",
                                "bank_cardbill_remainmoney1",
                        "*bank_cardbill_moneytype2",
                        "*bank_cardbill_remainmoney2",
                        "*bank_cardbill_unit2",
                        "*bank_cardbill_curdate",
                       "bank_cardbill_ad_content_arr"
                                },
                        "01003014", "03181514", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            // k_fenqi template: instalment amount, count and total fee with card number and
            // current amount.
            if (ParseUtilCommon.isValidMatch(validations,"k_fenqi")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                "bank_cardbill_cardnum",
            	"bank_cardbill_curmoney1",
            	"bank_cardbill_unit1",
                "bank_cardbill_permitsepmoney",
            	"bank_cardbill_sepcount",
            	"bank_cardbill_septotalfee",
                       "bank_cardbill_ad_content_arr"}, 
                "01003014",
            	"03181628",
            	"duoqu",
            	simInfo,
            	"bank_cardbill_",
            	null,
            	params,
            	"*",
            	"光大银行信用卡账单",
            	null,
            	null,
            	bankMeta);
				
					if (matchResult != null) {
						return matchResult;
					}
				}

            // The comma after the last key is allowed in a Java array initializer and adds no
            // element; the list has four keys.
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_cardname",
                                "bank_cardbill_curdate",
                                "bank_cardbill_remainmoney1",
                        "bank_cardbill_unit1",
                              },
                         "01003014",
             			"03191139",
             			"duoqu",
             			simInfo,
             			"bank_cardbill_",
             			null,
             			params,
             			"*",
             			"光大银行信用卡账单",
             			null,
             			null,
             			bankMeta);
             	if (matchResult != null) {
             		return matchResult;
             	}
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_owner",
                                "bank_cardbill_cardname",
                                "bank_cardbill_cardnum",
                                "bank_cardbill_month",
                                "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1",
                        "bank_cardbill_curdate",
                       "bank_cardbill_ad_content_arr"
                                },
                        "01003014", "07091502", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            // k_keyong template with six keys, again with a trailing comma that adds nothing.
            if (ParseUtilCommon.isValidMatch(validations,"k_keyong")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                        "bank_cardbill_unit1",
                        "bank_cardbill_creditmoney",
                       },
                        "01003014", "07091744", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            // Second k_qiankuan template; its warning key carries a leading '*'.
            if (ParseUtilCommon.isValidMatch(validations,"k_qiankuan")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                                "bank_cardbill_curlowmoney1",
                       "*bank_cardbill_warning"
                                },
                        "01003014", "07091702", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_month",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1",
                                "bank_cardbill_curlowmoney1",
                        "bank_cardbill_curdate",
                       "bank_cardbill_ad_content_arr"},
                        "01003014", "07091618", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "光大银行信用卡账单", null, null, bankMeta);
              if (matchResult != null) {
                   return matchResult;
              }
            }
            
            // Third k_qiankuan template; like the one at 07091702 but without card name and with
            // an unmarked warning.
            if (ParseUtilCommon.isValidMatch(validations,"k_qiankuan")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                                "bank_cardbill_curlowmoney1",
                       "bank_cardbill_warning",
                               },
                        "01003014", "01051714", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            // Last template; every key but remainmoney1 carries a leading '*'.
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(content,
                        new String[]{
                        "*bank_cardbill_cardname",
                        "*bank_cardbill_date",
                        "*bank_cardbill_cardnum",
                        "bank_cardbill_remainmoney1",
                        "*bank_cardbill_unit1",
                       },
                        "01003014", "07091757", "duoqu", simInfo, "bank_cardbill_",
                        null, params, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
        }
        // Null here means one of these: disabled, bodySplit true, an id outside the set, a failed or
        // excluded pre-check, or no template matched.
        return null;
    }

	/*
	 * Tries the bank loan and card bill templates one after another and
	 * returns the first valid result, or null when none matches.
	 */
	public static Map<String, Object> parseFuncMessage(String phoneNumber, String content,
			HashMap<String, String> simInfo, boolean bodySplit,
			Map<String, String> extras) {
		// Either argument failing ParseUtilCommon.isNull ends the call before any shared state is
		// touched, so hitIds, otherIds, enabled and testMode keep the previous call's values in
		// that case.
		if (ParseUtilCommon.isNull(phoneNumber) || ParseUtilCommon.isNull(content)) {
			return null;
		}
		// A fresh map for each call; it is handed to every template as the client map and to
		// matchesTestPrefix, so the smoke-test entries reach the parsers through extras.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("content", content);
		// Extras are added after phoneNumber and content, so an extra with either key replaces it
		// in params. Matching still uses the content argument.
		testMode = false;
		// Null and empty extras both leave testMode false; only the exact string "true" under
		// "isTest" turns it on, so "TRUE" does not.
		if (extras != null && !extras.isEmpty()) {
			params.putAll(extras);
			testMode = "true".equals(extras.get("isTest"));
		}
		try {
			// Any ids recorded by st or end before this call are discarded here, before the sender
			// lookup.
			hitIds.clear();
			otherIds.clear();
			// Kept for the duration of the call; consumeMatch clears it.
			currentNumber = phoneNumber;
			Map<String, Object> result = null;
			// idx is the sender's position in bankNumbers, or -1; each block below compares it
			// with its own range, so only the blocks whose range contains idx do any work.
			int idx = initeq(phoneNumber);
			// enabled is static, so the private parsers called later read the value set here
			// instead of receiving it as an argument.
			enabled = idx >= 0;
			Map<String, String[]> tagMapBase = new HashMap<String, String[]>();
			// A true bodySplit skips every inline block. The helper parsers further down receive the
			// same bodySplit.
			if (!enabled || !eq(idx, 0, 1, 2, 3, 4)) {
				result = null;
			} else if (bodySplit) {
				result = null;
			} else {
				// Inline loan block for idx 0 to 4, with the same keywords, codes and template
				// order as parseMerchantsBankLoan.
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,
						"贷款,还贷,车购易账户,分期账单", "", "") + ""});
				mm.put("k1", new String[]{ParseUtilCommon.isValidMsg(content,
						"扣款,到期", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				// The negated form of the helpers' early return: a null deft array or any value
				// other than "false" lets the block continue.
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011006")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "招商银行"};
						String[] tmpKeys = {
								"bank_loanbill_contractnum", "bank_loanbill_date",
								"bank_loanbill_balance", "bank_loanbill_unit"};
						if (ParseUtilCommon.isValidMatch(mm, "k1")) {
							result = matchAndBuild(content, tmpKeys,
									"01011006", "08081127", "duoqu",
									simInfo, "bank_loanbill_", null, params, "*",
									"招商银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						// Each later template runs only while result is still null, which gives
						// the same first-match order as the return-on-success chains in the
						// private parsers.
						if (result == null) {
							String[] moreKeys = {
									"bank_loanbill_cardnum", "bank_loanbill_date",
									"bank_loanbill_money", "bank_loanbill_unit",
									"bank_loanbill_processingdate",
									"bank_loanbill_ad_content_arr"};
							if (ParseUtilCommon.isValidMatch(mm, "k1")) {
								result = matchAndBuild(content, moreKeys,
										"01011006", "02171344",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"招商银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
						}
						if (result == null) {
							String[] altKeys = {
									"bank_loanbill_owner", "bank_loanbill_type",
									"bank_loanbill_loanmonth",
									"bank_loanbill_moneytype",
									"bank_loanbill_money", "bank_loanbill_date"};
							if (ParseUtilCommon.isValidMatch(mm, "k1")) {
								result = matchAndBuild(content, altKeys,
										"01011006", "10220951",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"招商银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
						}
						if (result == null) {
							String[] altKeys2 = {
									"bank_loanbill_owner", "bank_loanbill_type",
									"bank_loanbill_moneytype",
									"bank_loanbill_money",
									"bank_loanbill_date", "bank_loanbill_warning"};
							if (ParseUtilCommon.isValidMatch(mm, "k1")) {
								result = matchAndBuild(content, altKeys2,
										"01011006", "12151432",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"招商银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
						}
					}
				} else {
					result = null;
				}
			}
			// The map is returned only if ParseUtilCommon.isValid accepts it; otherwise the next
			// block runs even when result is a non-null map.
			if (ParseUtilCommon.isValid(result)) {
				return result;
			}
			// Loan block for idx 5 to 9, with the keywords, code and single template of
			// parseGuangfaBankLoan.
			if (!enabled || !eq(idx, 5, 6, 7, 8, 9) || bodySplit) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"当期供款", "", "") + ""});
				mm.put("k1", new String[]{isValidSms(content,
						"划扣", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011007")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "广发银行"};
						String[] tmpKeys = {
								"bank_loanbill_date", "bank_loanbill_type",
								"bank_loanbill_money", "bank_loanbill_unit",
								"*bank_loanbill_cardnum",
								"bank_loanbill_ad_content_arr"};
						if (isValidMatchMap(mm, "k1")) {
							result = matchAndBuild(content, tmpKeys,
									"01011007", "02211534",
									"duoqu", simInfo, "bank_loanbill_",
									null, params, "*",
									"广发银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							result = null;
						}
					}
				} else {
					result = null;
				}
			}
			if (ParseUtilCommon.isValid(result)) {
				return result;
			}
			// Loan block for idx 10 to 16, with the two k1/k2 templates of parseMinshengBankLoan
			// in the same order.
			if (!enabled || !eq(idx, 10, 11, 12, 13, 14, 15, 16) || bodySplit) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"贷款", "", "") + ""});
				mm.put("k1", new String[]{isValidSms(content,
						"保持还款账户内足够余额", "", "") + "", "deft"});
				mm.put("k2", new String[]{isValidSms(content,
						"扣款日之前及时缴存", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011008")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "民生银行"};
						String[] tmpKeys1 = {
								"bank_loanbill_owner",
								"bank_loanbill_cardnum",
								"bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit",
								"bank_loanbill_processingdate",
								"bank_loanbill_ad_content_arr"};
						if (isValidMatchMap(mm, "k1")) {
							result = matchAndBuild(content, tmpKeys1,
									"01011008", "02141728",
									"duoqu", simInfo, "bank_loanbill_",
									null, params, "*",
									"民生银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							String[] tmpKeys2 = {
									"bank_loanbill_cardnum",
									"bank_loanbill_money",
									"bank_loanbill_unit",
									"bank_loanbill_processingdate"};
							if (isValidMatchMap(mm, "k2")) {
								result = matchAndBuild(content, tmpKeys2,
										"01011008", "07081347",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"民生银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
							if (result == null) {
								result = null;
							}
						}
					}
				} else {
					result = null;
				}
			}
			if (isValidResult(result)) {
				return result;
			}
			// Loan block for idx 17 to 26, with the three templates of parseHuaxiaBankLoan in the
			// same order.
			if (!enabled || !eq(idx, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26) || bodySplit) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"贷款账号,流动资金贷款", "", "") + ""});
				mm.put("k_ts", new String[]{isValidSms(content,
						"华夏银行提示", "", "") + "", "deft"});
				mm.put("k_hk", new String[]{isValidSms(content,
						"当前应还款额,本期应还款额", "", "") + "", "deft"});
				mm.put("k_bj", new String[]{isValidSms(content,
						"本期应还款额为", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011010")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "华夏银行"};
						String[] tmpKeys1 = {
								"bank_loanbill_type", "bank_loanbill_cardnum",
								"*bank_loanbill_warning", "bank_loanbill_money",
								"bank_loanbill_unit",
								"bank_loanbill_ad_content_arr"};
						if (isValidMatchMap(mm, "k_ts,k_hk")) {
							result = matchAndBuild(content, tmpKeys1,
									"01011010", "07081530",
									"duoqu", simInfo, "bank_loanbill_",
									null, params, "*",
									"华夏银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							String[] altKeys1 = {
									"bank_loanbill_type", "bank_loanbill_cardnum",
									"*bank_loanbill_warning",
									"bank_loanbill_money",
									"bank_loanbill_unit",
									"bank_loanbill_ad_content_arr"};
							if (isValidMatchMap(mm, "k_ts,k_hk")) {
								result = matchAndBuild(content, altKeys1,
										"01011010", "12101630",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"华夏银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
							if (result == null) {
								String[] altKeys2 = {
										"bank_loanbill_owner", "bank_loanbill_type",
										"bank_loanbill_cardnum",
										"bank_loanbill_date",
										"bank_loanbill_moneytype",
										"bank_loanbill_curtotalmoney",
										"bank_loanbill_unit"};
								if (isValidMatchMap(mm, "k_bj")) {
									result = matchAndBuild(content, altKeys2,
											"01011010", "01121045",
											"duoqu", simInfo, "bank_loanbill_",
											null, params, "*",
											"华夏银行贷款账单", null, null, bankInfo);
								} else {
									result = null;
								}
								if (result == null) {
									result = null;
								}
							}
						}
					}
				} else {
					result = null;
				}
			}
			if (isValidResult(result)) {
				return result;
			}
			// Loan block for idx 27 to 77, with the two templates of parseLoanBillBatchA.
			if (!enabled || !eq(idx, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77) || bodySplit) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"借款合同,按揭贷款", "", "") + ""});
				mm.put("k_jk", new String[]{isValidSms(content,
						"借款合同", "", "") + "", "deft"});
				mm.put("k_bx", new String[]{isValidSms(content,
						"归还本息", "", "") + "", "deft"});
				mm.put("k_yhk", new String[]{isValidSms(content,
						"按揭贷款应还款", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011011")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "中信银行"};
						String[] tmpKeys1 = {
								"bank_loanbill_contractnum", "bank_loanbill_date",
								"bank_loanbill_curtotalmoney",
								"bank_loanbill_unit"};
						if (isValidMatchMap(mm, "k_jk,k_bx")) {
							result = matchAndBuild(content, tmpKeys1,
									"01011011", "07081811",
									"duoqu", simInfo, "bank_loanbill_",
									null, params, "*",
									"中信银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							String[] altKeys1 = {
									"bank_loanbill_contractnum", "bank_loanbill_month1",
									"bank_loanbill_money", "bank_loanbill_unit",
									"bank_loanbill_processingdate"};
							if (isValidMatchMap(mm, "k_jk,k_yhk")) {
								result = matchAndBuild(content, altKeys1,
										"01011011", "09011638",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"中信银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
							if (result == null) {
								result = null;
							}
						}
					}
				} else {
					result = null;
				}
			}
			if (isValidResult(result)) {
				return result;
			}
			// Loan block for idx 78 to 101, with the six templates of parseLoanBillBatchB in the
			// same order.
			if (!enabled || !eq(idx, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101) || bodySplit) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"的贷款,贷款合同,其他贷款,住房贷款", "", "") + ""});
				mm.put("k_hk", new String[]{isValidSms(content,
						"还款账户的贷款", "", "") + "", "deft"});
				mm.put("k_hkr", new String[]{isValidSms(content,
						"还款日", "", "") + "", "deft"});
				mm.put("k_hklx", new String[]{isValidSms(content,
						"本期应还利息合计", "", "") + "", "deft"});
				mm.put("k_sk", new String[]{isValidSms(content,
						"实扣", "", "") + "", "deft"});
				mm.put("k_yhk", new String[]{isValidSms(content,
						"本期应还,每期应归还", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011012")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "兴业银行"};
						String[] tmpKeys1 = {
								"bank_loanbill_cardnum", "bank_loanbill_money",
								"bank_loanbill_unit", "bank_loanbill_date"};
						if (isValidMatchMap(mm, "k_hk,k_hkr,k_yhk")) {
							result = matchAndBuild(content, tmpKeys1,
									"01011012", "03181407",
									"duoqu", simInfo, "bank_loanbill_",
									null, params, "*",
									"兴业银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							String[] altKeys1 = {
									"bank_loanbill_owner", "bank_loanbill_type",
									"bank_loanbill_date", "bank_loanbill_curtotalmoney",
									"bank_loanbill_unit",
									"bank_loanbill_ad_content_arr"};
							if (isValidMatchMap(mm, "k_hkr,k_hklx")) {
								result = matchAndBuild(content, altKeys1,
										"01011012", "07101349",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"兴业银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
							if (result == null) {
								String[] altKeys2 = {
										"bank_loanbill_contractnum",
										"bank_loanbill_money",
										"bank_loanbill_unit",
										"bank_loanbill_date",
										"bank_loanbill_realbucklemoney",
										"bank_loanbill_warning"};
								if (isValidMatchMap(mm, "k_yhk,k_sk")) {
									result = matchAndBuild(content, altKeys2,
											"01011012", "07101421",
											"duoqu", simInfo, "bank_loanbill_",
											null, params, "*",
											"兴业银行贷款账单", null, null, bankInfo);
								} else {
									result = null;
								}
								if (result == null) {
									String[] altKeys3 = {
											"bank_loanbill_cardnum", "bank_loanbill_date1",
											"bank_loanbill_curtotalmoney",
											"bank_loanbill_unit"};
									if (isValidMatchMap(mm, "k_hk")) {
										result = matchAndBuild(content, altKeys3,
												"01011012", "15031501",
												"duoqu", simInfo, "bank_loanbill_",
												null, params, "*",
												"兴业银行贷款账单", null, null, bankInfo);
									} else {
										result = null;
									}
									if (result == null) {
										String[] altKeys4 = {
												"bank_loanbill_owner", "bank_loanbill_type",
												"bank_loanbill_date",
												"bank_loanbill_curtotalmoney",
												"bank_loanbill_unit",
												"bank_loanbill_ad_content_arr"};
										if (isValidMatchMap(mm, "k_yhk")) {
											result = matchAndBuild(content, altKeys4,
													"01011012", "15031638",
													"duoqu", simInfo, "bank_loanbill_",
													null, params, "*",
													"兴业银行贷款账单", null, null, bankInfo);
										} else {
											result = null;
										}
										if (result == null) {
											String[] altKeys5 = {
													"bank_loanbill_owner", "bank_loanbill_type",
													"bank_loanbill_date",
													"bank_loanbill_curtotalmoney",
													"bank_loanbill_unit",
													"bank_loanbill_ad_content_arr"};
											if (isValidMatchMap(mm, "k_yhk")) {
												result = matchAndBuild(content, altKeys5,
														"01011012", "15031705",
														"duoqu", simInfo, "bank_loanbill_",
														null, params, "*",
														"兴业银行贷款账单", null, null, bankInfo);
											} else {
												result = null;
											}
											if (result == null) {
												result = null;
											}
										}
									}
								}
							}
						}
					}
				} else {
					result = null;
				}
			}
			if (isValidResult(result)) {
				return result;
			}
			// Loan block for idx 102 to 123, with the three templates of parseLoanBillBatchC.
			if (!enabled || !eq(idx, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123) || bodySplit) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"贷款,借款", "", "") + ""});
				mm.put("k_huankuan", new String[]{isValidSms(content,
						"贷款本期还款额,贷款本期应还款额,到期应还", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011013")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "平安银行"};
						String[] tmpKeys1 = {
								"*bank_loanbill_owner", "*bank_loanbill_type",
								"bank_loanbill_money", "bank_loanbill_unit",
								"bank_loanbill_date", "bank_loanbill_time",
								"bank_loanbill_warning",
								"bank_loanbill_ad_content_arr"};
						if (isValidMatchMap(mm, "k_huankuan")) {
							result = matchAndBuild(content, tmpKeys1,
									"01011013", "03261408",
									"duoqu", simInfo, "bank_loanbill_",
									null, params, "*",
									"平安银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							String[] altKeys1 = {
									"bank_loanbill_owner", "*bank_loanbill_type",
									"bank_loanbill_date", "bank_loanbill_money",
									"bank_loanbill_unit", "bank_loanbill_warning",
									"bank_loanbill_ad_content_arr"};
							if (isValidMatchMap(mm, "k_huankuan")) {
								result = matchAndBuild(content, altKeys1,
										"01011013", "16011137",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"平安银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
							if (result == null) {
								String[] altKeys2 = {
										"bank_loanbill_owner", "bank_loanbill_deadline",
										"bank_loanbill_money", "bank_loanbill_unit",
										"bank_loanbill_warning"};
								// This last template is not gated on k_huankuan; it runs whenever
								// the two above left result null.
								result = matchAndBuild(content, altKeys2,
										"01011013", "17111741",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"平安银行贷款账单", null, null, bankInfo);
								if (result == null) {
									result = null;
								}
							}
						}
					}
				} else {
					result = null;
				}
			}
			if (isValidResult(result)) {
				return result;
			}
			// Loan block for idx 124 to 137, with the two templates of parseLoanBillBatchD.
			if (!enabled || !eq(idx, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137) || bodySplit) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"贷款,还贷,按揭,借款", "", "") + ""});
				mm.put("k1", new String[]{isValidSms(content,
						"贷款本期还款日为,贷款的本期还款日为", "", "") + "", "deft"});
				mm.put("k2", new String[]{isValidSms(content,
						"还款金额", "", "") + "", "deft"});
				mm.put("k3", new String[]{isValidSms(content,
						"您的还款账户余额不足,您还款账户余额不足",
						"", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01011014")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "光大银行"};
						String[] tmpKeys1 = {
								"bank_loanbill_cardnum", "bank_loanbill_date",
								"bank_loanbill_money", "bank_loanbill_unit",
								"bank_loanbill_processingdate",
								"bank_loanbill_warning"};
						if (isValidMatchMap(mm, "k1,k2,k3")) {
							result = matchAndBuild(content, tmpKeys1,
									"01011014", "07091714",
									"duoqu", simInfo, "bank_loanbill_",
									null, params, "*",
									"光大银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							String[] altKeys1 = {
									"bank_loanbill_date", "bank_loanbill_money",
									"bank_loanbill_unit", "bank_loanbill_date1"};
							if (isValidMatchMap(mm, "k1,k2,k3")) {
								result = matchAndBuild(content, altKeys1,
										"01011014", "03181452",
										"duoqu", simInfo, "bank_loanbill_",
										null, params, "*",
										"光大银行贷款账单", null, null, bankInfo);
							} else {
								result = null;
							}
							if (result == null) {
								result = null;
							}
						}
					}
				} else {
					result = null;
				}
			}
			if (isValidResult(result)) {
				return result;
			}
			// After the inline loan banks, the helper parsers run: two loan parsers, then the card
			// bill parsers, all before the inline card bill block. This order sets precedence when
			// more than one of them could match.
			result = parseGuangfaBankLoan(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Loan parser for idx 10 to 16.
			result = parseMinshengBankLoan(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 0 to 4.
			result = parseBankCardBill(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 5 to 9.
			result = parseCreditCardBill(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 10 to 16.
			result = parseCardBillFirstBank(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill templates for the same idx range as the loan block above. They are reached
			// only when the inline loan banks and every helper parser above, loan and card bill,
			// produced no valid result.
			if (!enabled || !eq(idx, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26) || bodySplit) {
				result = null;
			} else {
				// Same keywords, codes and template order as parseCardBillSecondBank.
				Map<String, String[]> mm = new HashMap<String, String[]>();
				mm.put("deft", new String[]{isValidSms(content,
						"华夏信用卡本期应还,华夏标准信用卡账户,可用余额人民币,账单的应缴款金额,单独为易达金卡还款,人民币账单",
						"", "") + ""});
				mm.put("k_zuidi", new String[]{isValidSms(content,
						"最低还款", "", "") + "", "deft"});
				mm.put("k_zhuangtai", new String[]{isValidSms(content,
						"已还清账款,已还款", "", "") + "", "deft"});
				mm.put("k_keyong", new String[]{isValidSms(content,
						"可用余额", "", "") + "", "deft"});
				mm.put("k_riqi", new String[]{isValidSms(content,
						"到期还款日", "", "") + "", "deft"});
				mm.put("k_fenqi", new String[]{isValidSms(content,
						"最高可申请分期", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					if (matchesTestPrefix(params, "01003010")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_cardbill_bankname", "华夏银行"};
						String[] tmpKeys1 = {
								"bank_cardbill_cardnum",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_curlowmoney1",
								"bank_cardbill_curdate"};
						if (isValidMatchMap(mm, "k_zuidi")) {
							result = matchAndBuild(content, tmpKeys1,
									"01003010", "07081620",
									"duoqu", simInfo, "bank_cardbill_",
									null, params, "*",
									"华夏银行信用卡账单", null, null, bankInfo);
						} else {
							result = null;
						}
						if (result == null) {
							String[] altKeys1 = {
									"bank_cardbill_cardname", "bank_cardbill_month",
									"bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1",
									"bank_cardbill_unit1",
									"*bank_cardbill_moneytype2",
									"*bank_cardbill_curmoney2",
									"*bank_cardbill_unit2",
									"bank_cardbill_curdate",
									"*bank_cardbill_warning"};
							if (isValidMatchMap(mm, "k_zhuangtai")) {
								result = matchAndBuild(content, altKeys1,
										"01003010", "07081703",
										"duoqu", simInfo, "bank_cardbill_",
										null, params, "*",
										"华夏银行信用卡账单", null, null, bankInfo);
							} else {
								result = null;
							}
							if (result == null) {
								String[] altKeys2 = {
										"bank_cardbill_date", "bank_cardbill_moneytype1",
										"bank_cardbill_overdraft",
										"bank_cardbill_unit1",
										"bank_cardbill_moneytype2",
										"bank_cardbill_foreigncurrencyoverdraft",
										"bank_cardbill_unit2",
										"bank_cardbill_balance",
										"*bank_cardbill_balance2",
										"*bank_cardbill_point"};
								if (isValidMatchMap(mm, "k_keyong")) {
									result = matchAndBuild(content, altKeys2,
											"01003010", "07081649",
											"duoqu", simInfo, "bank_cardbill_",
											null, params, "*",
											"华夏银行信用卡账单", null, null, bankInfo);
								} else {
									result = null;
								}
								if (result == null) {
									String[] altKeys3 = {
											"bank_cardbill_month", "bank_cardbill_moneytype1",
											"bank_cardbill_overdraft",
											"bank_cardbill_unit1",
											"bank_cardbill_moneytype2",
											"bank_cardbill_foreigncurrencyoverdraft",
											"bank_cardbill_unit2",
											"bank_cardbill_curdate"};
									if (isValidMatchMap(mm, "k_riqi")) {
										result = matchAndBuild(content, altKeys3,
												"01003010", "07081636",
												"duoqu", simInfo, "bank_cardbill_",
												null, params, "*",
												"华夏银行信用卡账单", null, null, bankInfo);
									} else {
										result = null;
									}
									if (result == null) {
										String[] altKeys4 = {
												"bank_cardbill_date", "*bank_cardbill_time",
												"bank_cardbill_moneytype1",
												"bank_cardbill_permitsepmoney",
												"bank_cardbill_unit1",
												"bank_cardbill_ad_content_arr"};
										if (isValidMatchMap(mm, "k_fenqi")) {
											result = matchAndBuild(content, altKeys4,
													"01003010", "11181401",
													"duoqu", simInfo, "bank_cardbill_",
													null, params, "*",
													"华夏银行信用卡账单", null, null, bankInfo);
										} else {
											result = null;
										}
										if (result == null) {
											String[] altKeys5 = {
													"bank_cardbill_cardname", "bank_cardbill_month",
													"bank_cardbill_moneytype1",
													"bank_cardbill_curmoney1",
													"bank_cardbill_unit1",
													"*bank_cardbill_moneytype2",
													"*bank_cardbill_curmoney2",
													"bank_cardbill_curdate"};
											if (isValidMatchMap(mm, "k_zhuangtai")) {
												result = matchAndBuild(content, altKeys5,
														"01003010", "11201045",
														"duoqu", simInfo, "bank_cardbill_",
														null, params, "*",
														"华夏银行信用卡账单", null, null, bankInfo);
											} else {
												result = null;
											}
											if (result == null) {
												String[] altKeys6 = {
														"bank_cardbill_date", "*bank_cardbill_time",
														"bank_cardbill_moneytype1",
														"bank_cardbill_permitsepmoney",
														"bank_cardbill_unit1",
														"bank_cardbill_ad_content_arr"};
												if (isValidMatchMap(mm, "k_fenqi")) {
													result = matchAndBuild(content, altKeys6,
															"01003010", "11201106",
															"duoqu", simInfo, "bank_cardbill_",
															null, params, "*",
															"华夏银行信用卡账单", null, null, bankInfo);
												} else {
													result = null;
												}
												if (result == null) {
													result = null;
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					result = null;
				}
			}
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 17 to 26.
			result = parseCardBillSecondBank(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 27 to 77.
			result = parseBankCardBill2(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 78 to 101.
			result = parseXingyeBankBill(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 102 to 123.
			result = parsePinganBankBill(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill parser for idx 124 to 137, the last block in the chain.
			result = buildBankCardBillResult(params, content, simInfo, idx, bodySplit);
			if (isValidResult(result)) {
				return result;
			}
		} catch (Exception e) {
			// The stack trace is printed and control falls to return null; the shared fields keep
			// whatever values they held when the exception was thrown.
			e.printStackTrace();
		}
		// Reached when no block produced a map that isValid accepts, or after an exception.
		return null;
	}

	/**
	 * Adds hitIndex to hitIds when content starts with prefix and matchesLengthRule accepts it
	 * with exactLen, maxLen and rule. content and prefix must be non-null, because startsWith
	 * throws on null. Hits are only added here, never removed, so they accumulate until
	 * parseFuncMessage clears them.
	 */
	public static void st(String content, int hitIndex,
			String prefix, int exactLen, int maxLen, String rule) {
		if (!content.startsWith(prefix)) {
			return;
		}
		// Example: prefix "1065755", content "1065755" followed by "13000000000", exactLen 11 and
		// rule "sj" leave an eleven-character remainder starting with 13, so hitIndex is added.
		if (matchesLengthRule(content, prefix, exactLen, maxLen, rule)) {
			hitIds.add(hitIndex);
		}
	}

	/**
	 * Appends the first value stored under tagPrefix + sourceKey to the value under tagPrefix +
	 * targetKey, repeated count times. A count of zero or less leaves the map unchanged. The
	 * format branch depends on testMode, so the map must use the format that was last selected.
	 */
	public static void toReplays(Map<String, Object> resultMap,
			String tagPrefix, int count, String sourceKey, String targetKey) {
		if (testMode) {
			// String mode: values are joined with ParseUtilCommon.split, and only the part before
			// the first separator is copied. With source "a" + split + "b", target "x" and count
			// 2, the target becomes "x" + split + "a" + split + "a".
			String tmp = resultMap.get(tagPrefix + sourceKey) + "";
			// String.split reads the separator as a regular expression. A missing source turns
			// into the text "null" through the concatenation above, and that text is what gets
			// copied.
			String[] ss = tmp.split(ParseUtilCommon.split);
			String t = ss[0];
			for (int i = 0; i < count; i++) {
				String newKey = tagPrefix + targetKey;
				// A missing target starts as the text "null", because curr + "" turns a null value
				// into that word before the separator and copy are appended.
				Object curr = resultMap.get(newKey);
				resultMap.put(newKey, (curr + "") + ParseUtilCommon.split + t);
			}
		} else {
			// Array mode: the cast throws ClassCastException if the stored value is not a
			// String[], while a missing or empty source leaves the map unchanged.
			String[] oldA = (String[]) resultMap.get(tagPrefix + sourceKey);
			if (oldA != null && oldA.length > 0) {
				String t = oldA[0];
				int i = 0;
				while (i < count) {
					i++;
					String newKey = tagPrefix + targetKey;
					// The target must already hold an array, because Arrays.copyOf throws
					// NullPointerException on null. Each pass grows it by one element, so source
					// {"a","b"}, target {"x"} and count 2 give {"x","a","a"}.
					String[] newA = (String[]) resultMap.get(newKey);
					String[] tmp = Arrays.copyOf(newA, newA.length + 1);
					tmp[newA.length] = t;
					resultMap.put(newKey, tmp);
				}
			}
		}
	}
}
