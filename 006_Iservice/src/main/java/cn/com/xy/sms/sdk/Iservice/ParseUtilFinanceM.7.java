package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Two parsers for card-bill messages. Each tries a fixed list of templates in order and returns
 * the first result that is not null. A null return means the message was not handled here.
 */
public class ParseUtilFinanceM
{
    private static boolean featureFlag = false;
    private static boolean parseEnable;
    
    /**
     * Returns null unless parseEnable is set, skipParse is false and the eq check passes for n
     * against 78 to 101. These values do not overlap the 102 to 123 list in parsePinganBankBill.
     * The code 01003012 is used both for the getFromToPlaces check and for every matchAndBuild
     * call, so a change must be made in all of those places.
     */
    private static Map<String, Object> parseXingyeBankBill(final Map<String, String> map, final String s, final HashMap<String, String> map2, final int n, final boolean skipParse) {
        Map<String, Object> matchAndBuild;
        if (parseEnable && eq(n, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101) && !skipParse) {
            // keyword groups: match result of the message, then the group it depends on
            final HashMap hashMap = new HashMap<String, Object>();
            // "deft" is the only group with "#" as the last argument and no dependency. Its result
            // text decides whether the method goes on at all.
            hashMap.put("deft", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\u672c\u671f\u8d26\u5355#\uff0c\u5230\u671f\u8fd8\u6b3e\u65e5", "", "#")).toString() });
            hashMap.put("k_qita", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\u5174\u4e1a\u661f\u5ea7\u4fe1\u7528\u5361\u672c\u671f,VIP\u4fe1\u7528\u5361,\u82e5\u5df2\u8fd8\u6b3e\u8bf7\u5ffd\u7565,\u4f4e\u78b3\u4fe1\u7528\u5361", "", "")).toString(), "deft" });
            hashMap.put("k_zuidi", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\u6700\u4f4e\u8fd8\u6b3e\u989d", "", "")).toString(), "deft" });
            // Element 0 holds the match result turned into text by StringBuilder. Only the exact
            // text "false" stops parsing here. Any other text, including "null", lets it continue.
            final String[] array = (String[]) hashMap.get("deft");
            if (array != null && "false".equals(array[0])) {
                return null;
            }
            // This check runs only after the "deft" test passes. When it returns true, no template
            // is tried.
            if (getFromToPlaces(map, "01003012")) {
                return null;
            }
            // This key/value pair is passed unchanged as the last argument of every template call
            // below.
            final String[] array2 = { "bank_cardbill_bankname", "\u5174\u4e1a\u94f6\u884c" };
            // The first template that yields a non-null map wins. Reordering these blocks changes
            // which field list and template code a message that fits several templates ends up
            // with.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_qita") && (matchAndBuild = matchAndBuild(s, new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003012", "03180931", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2)) != null) {
                return matchAndBuild;
            }
            // Same keyword group as the block above, but with a different field list and template
            // code. It is reached only when the earlier template returned null.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_qita")) {
                final Map<String, Object> matchAndBuild2 = matchAndBuild(s, new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_curdate", "*bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr" }, "01003012", "03180952", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild2 != null) {
                    return matchAndBuild2;
                }
            }
            // Both "k_zuidi" templates are tried only after both "k_qita" ones have failed or been
            // skipped.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_zuidi")) {
                final Map<String, Object> matchAndBuild3 = matchAndBuild(s, new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate" }, "01003012", "07101226", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild3 != null) {
                    return matchAndBuild3;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_zuidi")) {
                final Map<String, Object> matchAndBuild4 = matchAndBuild(s, new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_warning" }, "01003012", "10151140", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild4 != null) {
                    return matchAndBuild4;
                }
            }
            // This is reached when no keyword group matched or every tried template returned null.
            return null;
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns null unless parseEnable is set, skipParse is false and the eq check passes for n
     * against 102 to 123. The code 01003013 is shared by the getFromToPlaces check and all fifteen
     * template calls.
     */
    private static Map<String, Object> parsePinganBankBill(final Map<String, String> map, final String s, final HashMap<String, String> map2, final int n, final boolean skipParse) {
        Map<String, Object> matchAndBuild;
        if (parseEnable && eq(n, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123) && !skipParse) {
            // keyword groups: match result of the message, then the group it depends on
            final HashMap hashMap = new HashMap<String, Object>();
            // Several alternatives are joined by "#" here, like the single-alternative "deft"
            // string above. Only this group decides early exit. The four groups below only choose
            // which templates are tried.
            hashMap.put("deft", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\uff0c\u5230\u671f\u8fd8\u6b3e\u65e5#\u672a\u5230\u8d26\uff0c#\u5143\u8bf7\u901f\u7f34\u7eb3\uff0c#\u5361\u5df2\u900f\u652f\u91d1\u989d\u4e3a#\u60a8\u672c\u671f\u8d26\u5355#\u8d26\u5355\u672a\u8fd8\u6b3e#\u7f34\u6b3e\u622a\u6b62\u65e5", "", "#")).toString() });
            hashMap.put("k_tixing", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\u4fe1\u7528\u5361\u8d26\u5355\u63d0\u9192", "", "")).toString(), "deft" });
            hashMap.put("k_yinghuan", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\u4fe1\u7528\u5361\u8d26\u6b3e,\u8d26\u6b3e\u6700\u4f4e,\u6700\u4f4e\u5e94\u8fd8,\u672a\u8fd8\u6b3e\u91d1\u989d\u4e3a,\u6708\u8d26\u5355\u91d1\u989d\u4e3a", "", "")).toString(), "deft" });
            hashMap.put("k_touzhi", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\u5df2\u900f\u652f\u91d1\u989d\u4e3a", "", "")).toString(), "deft" });
            hashMap.put("k_fenqi", new String[] { new StringBuilder().append(ParseUtilCommon.isValidMsg(s, "\u8d26\u5355\u5206\u671f\u8fd8", "", "")).toString(), "deft" });
            // The early exit again depends only on element 0 being exactly "false".
            final String[] array = (String[]) hashMap.get("deft");
            if (array != null && "false".equals(array[0])) {
                return null;
            }
            if (getFromToPlaces(map, "01003013")) {
                return null;
            }
            final String[] array2 = { "bank_cardbill_bankname", "\u5e73\u5b89\u94f6\u884c" };
            // Templates from different groups are interleaved, so the order of groups is not
            // grouped by key. For example, "k_tixing" is tried first, then again after the
            // "k_yinghuan" and "k_fenqi" templates. Keep this order unless the change of winner is
            // intended.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing") && (matchAndBuild = matchAndBuild(s, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "*bank_cardbill_warning", "*bank_cardbill_remainmoney1", "bank_cardbill_ad_content_arr" }, "01003013", "03181219", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2)) != null) {
                return matchAndBuild;
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild2 = matchAndBuild(s, new String[] { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2" }, "01003013", "03261014", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild2 != null) {
                    return matchAndBuild2;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild3 = matchAndBuild(s, new String[] { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003013", "03261138", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild3 != null) {
                    return matchAndBuild3;
                }
            }
            // "k_touzhi" guards only this one template. It is the only one here that fills
            // bank_cardbill_overcreditmoney.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_touzhi")) {
                final Map<String, Object> matchAndBuild4 = matchAndBuild(s, new String[] { "bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1", "bank_cardbill_warning" }, "01003013", "03261336", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild4 != null) {
                    return matchAndBuild4;
                }
            }
            // This field list is identical to the other "k_fenqi" template further down. Only the
            // template code differs, so the later one runs only when this one returns null.
            if (ParseUtilCommon.isValidMatch(hashMap, "k_fenqi")) {
                final Map<String, Object> matchAndBuild5 = matchAndBuild(s, new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003013", "03281249", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild5 != null) {
                    return matchAndBuild5;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild6 = matchAndBuild(s, new String[] { "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_repay1", "*bank_cardbill_remainmoney1", "bank_cardbill_curdate" }, "01003013", "07081118", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild6 != null) {
                    return matchAndBuild6;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild7 = matchAndBuild(s, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curlowmoney1", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate" }, "01003013", "07081218", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild7 != null) {
                    return matchAndBuild7;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild8 = matchAndBuild(s, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate" }, "01003013", "10131523", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild8 != null) {
                    return matchAndBuild8;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild9 = matchAndBuild(s, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_remainmoney1" }, "01003013", "10151053", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild9 != null) {
                    return matchAndBuild9;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild10 = matchAndBuild(s, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" }, "01003013", "10151106", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild10 != null) {
                    return matchAndBuild10;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild11 = matchAndBuild(s, new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_ad_content_arr" }, "01003013", "11201117", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild11 != null) {
                    return matchAndBuild11;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_tixing")) {
                final Map<String, Object> matchAndBuild12 = matchAndBuild(s, new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curlowmoney1", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate", "bank_cardbill_warning" }, "01003013", "11201137", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild12 != null) {
                    return matchAndBuild12;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_yinghuan")) {
                final Map<String, Object> matchAndBuild13 = matchAndBuild(s, new String[] { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" }, "01003013", "11201146", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild13 != null) {
                    return matchAndBuild13;
                }
            }
            if (ParseUtilCommon.isValidMatch(hashMap, "k_fenqi")) {
                final Map<String, Object> matchAndBuild14 = matchAndBuild(s, new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" }, "01003013", "11201152", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
                if (matchAndBuild14 != null) {
                    return matchAndBuild14;
                }
            }
            // This last template has no keyword-group guard. It is tried for every message that
            // passed the "deft" and getFromToPlaces checks and missed all templates above. Any
            // template added after it is reached only when this one also returns null.
            final Map<String, Object> matchAndBuild15 = matchAndBuild(s, new String[] { "bank_cardbill_owner", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curlowmoney1", "bank_cardbill_curlowmoney2", "bank_cardbill_curdate" }, "01003013", "17131406", "duoqu", map2, "bank_cardbill_", null, map, "*", "\u5e73\u5b89\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, array2);
            if (matchAndBuild15 != null) {
                return matchAndBuild15;
            }
            return null;
        }
        else {
            return null;
        }
    }
}
