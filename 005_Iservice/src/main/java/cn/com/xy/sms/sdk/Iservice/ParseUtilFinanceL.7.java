package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseUtilFinanceL {
    private static boolean initialized = false;
    private static List<String> keywords;
    private static boolean enabled;

    /**
     * Returns the position of keyword in keywords, or -1 when it is absent. keywords must already
     * be assigned, or indexOf throws a NullPointerException.
     */
    public static int initeq(String keyword) {
        int index = keywords.indexOf(keyword);
        return index;
    }

    /**
     * Tries a fixed sequence of bill-parsing rules on smsBody and returns the first non-null
     * result. Returns null when disabled, out of range, marked as test, gated off, or when nothing
     * matches.
     */
    private static Map<String, Object> parseBankCardBill2(Map<String, String> dataPacket, String smsBody,
            HashMap<String, String> filter, int subindex, boolean isContainTest) {
        if (!enabled) {
            return null;
        }
        // Only subindex values 134 to 143 go on to parsing. A message with isContainTest set is
        // rejected even when its subindex is in range.
        if (!eq(subindex, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143) || isContainTest) {
            return null;
        }
        // Each entry stores the isValidMsg result as text in slot 0. Every key except "deft" also
        // carries "deft" in slot 1. The isValidMatch calls below take comma-separated lists of
        // these keys.
        Map<String, String[]> numMap = new HashMap();
        String[] strs1 = new String[1];
        // The StringBuilder wrapper yields the same text as String.valueOf alone.
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "应还,账户存款", "", ""))).toString();
        numMap.put("deft", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "最低还款额", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k1", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "前应还人民币", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k2", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "应还款金额为", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k3", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "人民币账户透支", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k4", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "应还款额", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k5", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "到期还款日为", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k6", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "本期应还", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("k7", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "账户存款余额为", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("yue", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "如需了解消费明细", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("qita", strs1);
        strs1 = new String[2];
        strs1[0] = new StringBuilder(String.valueOf(ParseUtilCommon.isValidMsg(smsBody, "英镑,港币,新西兰", "", ""))).toString();
        strs1[1] = "deft";
        numMap.put("bi", strs1);
        String[] deft = numMap.get("deft");
        // A "false" under "deft" ends parsing before any rule runs. deft is never null here
        // because it was put just above.
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        // This check runs after the "deft" gate and before any rule call. A match on this template
        // code returns null.
        if (isSmorkingTestMatch(dataPacket, "01003005")) {
            return null;
        }
        // Order matters: the first non-null parseWithRule result is returned. A message satisfying
        // several key lists is handled by the earliest one. For example, text matching "k1,k6,k7"
        // never reaches the "k1,k6" rule at the end.
        Map<String, Object> map = null;
        // The same bank-name pair is passed to every rule call below.
        String[] bankNames = new String[]{"bank_cardbill_bankname", "工商银行"};
        if (ParseUtilCommon.isValidMatch(numMap, "k2")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003005", "01160943", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_unit1", "*bank_cardbill_warning"}, "01003005", "01160958", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k1,k4,k5")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1"}, "01003005", "01161013", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k1,k6,k7")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1"}, "01003005", "04181545", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k6,k7")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_deadline", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003005", "06141020", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3,k6,qita")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003005", "10131551", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3,qita")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003005", "10131558", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k3,yue,k6")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_deposit", "bank_cardbill_unit1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney1", "bank_cardbill_unit2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003005", "10141143", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        // This uses the same key list as the earlier "k3,k6,qita" check. It is reached only when
        // that call returned null. It tries another rule id with an extra ad_content_arr field.
        if (ParseUtilCommon.isValidMatch(numMap, "k3,k6,qita")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003005", "10141215", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "yue,k3,k6,bi")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_balance", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003005", "10150951", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        if (ParseUtilCommon.isValidMatch(numMap, "k1,k6")) {
            map = parseWithRule(smsBody, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "*bank_cardbill_moneytype2", "*bank_cardbill_balance2", "bank_cardbill_ad_content_arr"}, "01003005", "01081420", "duoqu", filter, "bank_cardbill_", null, dataPacket, "*", "工商银行信用卡账单", null, null, bankNames);
            if (map != null) {
                return map;
            }
        }
        // Reached when no key list matched, or when every matching rule returned null.
        return null;
    }
}
