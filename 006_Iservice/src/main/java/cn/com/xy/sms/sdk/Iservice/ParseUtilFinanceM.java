package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Loan-bill SMS parsers for several banks, sharing static state set at class load. Each parser
 * returns the first non-null result map, or null when the message is rejected.
 */
public class ParseUtilFinanceM {

    public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
    public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = FOR_XY_SMORKING_TEST
            + "_FIRST_MATCH";

    /**
     * Written only at declaration, so it stays false in this class.
     */
    private static boolean initialized = false;
    private static List<String> bankNumbers;
    private static HashSet<Integer> hitIds;
    private static HashSet<Integer> otherIds;
    private static boolean enabled;
    private static String pendingPrefix;

    // Sender numbers of the supported banks
    static {
        bankNumbers = null;
        bankNumbers = new ArrayList<>();
        // Keep this list identical to the array in getBankNumbers; an entry added to only one of
        // them makes the two lookups disagree.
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
        // Every parser checks enabled first, so all of them return null until it becomes true.
        hitIds = new HashSet<>();
        otherIds = new HashSet<>();
        enabled = false;
        pendingPrefix = null;
    }

    /**
     * Runs one template match and builds the result map. A null parse result, or a result where
     * the requested keys are not unique, gives null, so the caller moves on to its next template.
     */
    private static Map<String, Object> matchAndBuild(String msg, String[] keys, String configId1, String configId2,
            String matchMode, HashMap<String, String> extraParams, String prefix,
            Map<String, String> holderKeys, Map<String, String> fixedValues, String defaultVal,
            String unit0, String[][] unit1, String[][] currencyUnits, String[] unitAppend) {
        // The fixed argument 1 and the trailing null are the same in every call from this class.
        Map<String, Object> matchResult = ParseUtilCommon.parseMessage(msg, keys, configId1, configId2, 1, matchMode,
                extraParams, prefix, null);
        if (matchResult == null) {
            return null;
        }
        if (!ParseUtilCommon.checkKeysUnique(keys, matchResult, true)) {
            return null;
        }
        // Callers pass their fields map as fixedValues and the loan-bill title as unit0, so both
        // reach makeMap here.
        return ParseUtilCommon.makeMap(fixedValues, matchResult, configId1, unit0, configId2, prefix, defaultVal, null,
                null, unitAppend);
    }

    /**
     * Tries four templates under config "01011006" in order. The first non-null map wins, so
     * reordering the blocks changes which fields a message yields when more than one template
     * fits.
     */
    private static Map<String, Object> parseMerchantsBankLoan(Map<String, String> fields, String smsBody,
            HashMap<String, String> sender, int matchId, boolean flag) {
        // The disabled state, the flag and the match id are all checked before the body is
        // scanned, so rejected calls cost no string work.
        if (!enabled || !eq(matchId, 0x0, 0x1, 0x2, 0x3, 0x4) || flag) {
            return null;
        }
        Map<String, String[]> matchMap = new HashMap<>();
        // Each entry holds the string form of a boolean; "deft" is the gate that every other entry
        // lists as its second element.
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(smsBody, "贷款,还贷,车购易账户,分期账单", "", "") + "" });
        matchMap.put("k1",
                new String[] {
                        ParseUtilCommon.isValidMsg(smsBody, "扣款,到期", "", "") + "",
                        "deft" });
        String[] deftResult = matchMap.get("deft");
        // A "false" gate ends parsing before any template is tried.
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        // In smoke testing, a first-match value that is a prefix of this config id skips this
        // parser entirely.
        if (matchesTestPrefix(fields, "01011006")) {
            return null;
        }
        // Appended to every result so the map carries the bank name even when the template does
        // not extract it.
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "招商银行" };
        Map<String, Object> merged;

        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_balance",
                            "bank_loanbill_unit" },
                    "01011006", "08081127", "duoqu", sender, "bank_loanbill_", null, fields, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }

        // Same guard as the block above; it is reached only when the earlier template produced
        // nothing.
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_money",
                            "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_ad_content_arr" },
                    "01011006", "02171344", "duoqu", sender, "bank_loanbill_", null, fields, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }

        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_loanmonth",
                            "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_date" },
                    "01011006", "10220951", "duoqu", sender, "bank_loanbill_", null, fields, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }

        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_moneytype",
                            "bank_loanbill_money", "bank_loanbill_date", "bank_loanbill_warning" },
                    "01011006", "12151432", "duoqu", sender, "bank_loanbill_", null, fields, "*", "招商银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        return null;
    }

    private static void placeholder() {
    }

    /**
     * Clears pendingPrefix on every call, before the lookup, so a pending prefix never outlives
     * one call.
     */
    private static boolean consumeMatch(int hitId) {
        if (pendingPrefix != null) {
            String prefix = pendingPrefix;
            pendingPrefix = null;
        }
        return hitIds.contains(hitId);
    }

    /**
     * Eleven characters starting with 13, 14, 15 or 18: "13812345678" passes, "17012345678" and
     * "1381234567" do not. A null number throws.
     */
    private static boolean isMobileNumber(String number) {
        return number.length() == 11
                && (number.startsWith("13") || number.startsWith("14") || number.startsWith("15")
                        || number.startsWith("18"));
    }

    /**
     * Strips the first occurrence of removed, then checks what is left. For example, original
     * "8613812345678" with removed "86" leaves "13812345678", which passes rule "sj" and exactLen
     * 11.
     */
    private static boolean matchesLengthRule(String original, String removed, int exactLen, int maxLen,
            String rule) {
        // replaceFirst treats removed as a regular expression, so characters such as "+" or "." in
        // it act as regex syntax, not as literal text.
        String remaining = original.replaceFirst(removed, "");
        // Rule "sj" needs the remainder to be a mobile number, whatever the lengths say.
        if ("sj".equals(rule)) {
            boolean mobile = remaining.length() == 11
                    && (remaining.startsWith("13") || remaining.startsWith("14") || remaining.startsWith("15")
                            || remaining.startsWith("18"));
            if (!mobile) {
                return false;
            }
        }
        // A positive exactLen takes precedence and maxLen is then ignored. A zero or negative
        // value turns either check off.
        if (exactLen > 0) {
            return remaining.length() == exactLen;
        }
        if (maxLen > 0 && remaining.length() > maxLen) {
            return false;
        }
        return true;
    }

    private static boolean isValidSms(String msg, String param1, String param2) {
        return ParseUtilCommon.isValidMsg(msg, param1, param2);
    }

    private static boolean isValidSmsFull(String smsBody, String param1, String param2, String param3) {
        return ParseUtilCommon.isValidMsg(smsBody, param1, param2, param3);
    }

    private static boolean isValidResult(Map<String, Object> map) {
        return ParseUtilCommon.isValid(map);
    }

    // True when smoke testing is on and the given config id starts with the requested first match
    private static boolean matchesTestPrefix(Map<String, String> fields, String configId) {
        // Compared case-insensitively, so "TRUE" also turns smoke testing on. A missing key means
        // off; fields itself must not be null.
        if ("true".equalsIgnoreCase(fields.get(FOR_XY_SMORKING_TEST))) {
            String firstMatch = fields.get(FOR_XY_SMORKING_TEST_FIRST_MATCH);
            if (firstMatch != null && configId.startsWith(firstMatch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new array on every call, so callers may change it without affecting other callers
     * or bankNumbers.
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
     * Only one template, config "01011007"; any message that passes the gate but fails it yields
     * null.
     */
    private static Map<String, Object> parseGuangfaBankLoan(Map<String, String> fields, String smsBody,
            HashMap<String, String> sender, int matchId, boolean flag) {
        if (!enabled || !eq(matchId, 0x5, 0x6, 0x7, 0x8, 0x9) || flag) {
            return null;
        }
        Map<String, String[]> matchMap = new HashMap<>();
        // The gate keyword here is a single phrase, not a comma-separated list.
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(smsBody, "当期供款", "", "") + "" });
        matchMap.put("k1",
                new String[] {
                        ParseUtilCommon.isValidMsg(smsBody, "划扣", "", "") + "",
                        "deft" });
        String[] deftResult = matchMap.get("deft");
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        if (matchesTestPrefix(fields, "01011007")) {
            return null;
        }
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "广发银行" };
        Map<String, Object> merged;
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_date", "bank_loanbill_type", "bank_loanbill_money",
                            "bank_loanbill_unit", "*bank_loanbill_cardnum", "bank_loanbill_ad_content_arr" },
                    "01011007", "02211534", "duoqu", sender, "bank_loanbill_", null, fields, "*", "广发银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        return null;
    }

    private static boolean isValidMatchMap(Map<String, String[]> matchMap, String name) {
        return ParseUtilCommon.isValidMatch(matchMap, name);
    }

    /**
     * Two templates with separate guards, k1 and then k2. A message that passes both guards is
     * parsed by the k1 template first.
     */
    private static Map<String, Object> parseMinshengBankLoan(Map<String, String> fields, String smsBody,
            HashMap<String, String> sender, int matchId, boolean flag) {
        if (!enabled || !eq(matchId, 0xa, 0xb, 0xc, 0xd, 0xe, 0xf, 0x10) || flag) {
            return null;
        }
        Map<String, String[]> matchMap = new HashMap<>();
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(smsBody, "贷款", "", "") + "" });
        matchMap.put("k1",
                new String[] {
                        ParseUtilCommon.isValidMsg(smsBody, "保持还款账户内足够余额", "", "")
                                + "",
                        "deft" });
        // k2 also names "deft" as its gate, so it behaves the same way as k1.
        matchMap.put("k2",
                new String[] {
                        ParseUtilCommon.isValidMsg(smsBody, "扣款日之前及时缴存", "", "")
                                + "",
                        "deft" });
        String[] deftResult = matchMap.get("deft");
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        if (matchesTestPrefix(fields, "01011008")) {
            return null;
        }
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "民生银行" };
        Map<String, Object> merged;
        if (ParseUtilCommon.isValidMatch(matchMap, "k1")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_date",
                            "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate",
                            "bank_loanbill_ad_content_arr" },
                    "01011008", "02141728", "duoqu", sender, "bank_loanbill_", null, fields, "*", "民生银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        if (ParseUtilCommon.isValidMatch(matchMap, "k2")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_cardnum", "bank_loanbill_money", "bank_loanbill_unit",
                            "bank_loanbill_processingdate" },
                    "01011008", "07081347", "duoqu", sender, "bank_loanbill_", null, fields, "*", "民生银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        return null;
    }

    /**
     * Three templates under config "01011010". The first two share a guard and a key list and
     * differ only in the second config id, so their order decides which one's output is returned.
     */
    private static Map<String, Object> parseHuaxiaBankLoan(Map<String, String> fields, String smsBody,
            HashMap<String, String> sender, int matchId, boolean flag) {
        if (!enabled || !eq(matchId, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1a) || flag) {
            return null;
        }
        Map<String, String[]> matchMap = new HashMap<>();
        // Comma-separated alternatives, as in the other parsers' gate entries.
        matchMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(smsBody, "贷款账号,流动资金贷款", "", "")
                        + "" });
        matchMap.put("k_ts",
                new String[] {
                        ParseUtilCommon.isValidMsg(smsBody, "华夏银行提示", "", "")
                                + "",
                        "deft" });
        matchMap.put("k_hk",
                new String[] {
                        ParseUtilCommon.isValidMsg(smsBody, "当前应还款额,本期应还款额", "", "")
                                + "",
                        "deft" });
        matchMap.put("k_bj",
                new String[] {
                        ParseUtilCommon.isValidMsg(smsBody, "本期应还款额为", "", "")
                                + "",
                        "deft" });
        String[] deftResult = matchMap.get("deft");
        if (deftResult != null && "false".equals(deftResult[0])) {
            return null;
        }
        if (matchesTestPrefix(fields, "01011010")) {
            return null;
        }
        String[] unitAppend = new String[] { "bank_loanbill_bankname", "华夏银行" };
        Map<String, Object> merged;
        // The guard names two entries in one comma-joined string.
        if (ParseUtilCommon.isValidMatch(matchMap, "k_ts,k_hk")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_type", "bank_loanbill_cardnum", "*bank_loanbill_warning",
                            "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
                    "01011010", "07081530", "duoqu", sender, "bank_loanbill_", null, fields, "*", "华夏银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // Reached only when template "07081530" returned null for this message.
        if (ParseUtilCommon.isValidMatch(matchMap, "k_ts,k_hk")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_type", "bank_loanbill_cardnum", "*bank_loanbill_warning",
                            "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
                    "01011010", "12101630", "duoqu", sender, "bank_loanbill_", null, fields, "*", "华夏银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        // This template uses its own guard, k_bj, and extracts the current total amount rather
        // than the single amount the earlier templates use.
        if (ParseUtilCommon.isValidMatch(matchMap, "k_bj")) {
            merged = matchAndBuild(smsBody,
                    new String[] { "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_cardnum",
                            "bank_loanbill_date", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney",
                            "bank_loanbill_unit" },
                    "01011010", "01121045", "duoqu", sender, "bank_loanbill_", null, fields, "*", "华夏银行贷款账单", null,
                    null, unitAppend);
            if (merged != null) {
                return merged;
            }
        }
        return null;
    }

}
