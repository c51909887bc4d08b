package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns bill text messages into field maps by trying a fixed list of field templates in order. The
 * first template that yields a non-null map wins.
 */
public class ParseUtilFinanceM {
    private static List<String> keywords;
    private static boolean initialized = false;
    /**
     * Static boolean fields start out false, so parseBankCardBill returns null until enabled is
     * set to true.
     */
    private static boolean enabled;

    /**
     * Returns null if enabled is false, if typeId fails the eq check, if DBMessageBoo is true, if
     * the deft keyword check comes back "false", if isFiltered rejects paramsMap, or if every
     * template yields null. Otherwise returns the first non-null parseByFields result. Block order
     * therefore decides which template wins when several keyword groups match.
     */
    private static Map<String, Object> parseBankCardBill(Map<String, String> paramsMap,
                                                         String msgcontent,
                                                         HashMap<String, String> ReMap,
                                                         int typeId,
                                                         boolean DBMessageBoo) {
        // Stays null unless a template produces a map, so reaching the end without a match gives
        // null.
        Map<String, Object> resultMap = null;
        if (enabled && eq(typeId, 0, 1, 2, 3, 4)) {
            if (!DBMessageBoo) {
                Map<String, String[]> msgFilter = new HashMap<String, String[]>();
                // deft holds the widest keyword list. It is the only entry that can end the method
                // before any template is tried.
                msgFilter.put("deft",
                    new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                            "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,扣款", "",
                            "") });

                msgFilter.put("k_yuezhang",
                    new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                            "月账单,月信用卡账单", "", ""), "deft" });
                msgFilter.put("k_dangqi",
                    new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent, "当期账单", "", ""),
                            "deft" });
                msgFilter.put("k_geren", new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                        "个人信用卡账单,个人信用卡帐单,账户账单", "", ""), "deft" });
                msgFilter.put("k_keyong",
                    new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                            "当前可用额度为,目前可用额度为,账户余额不足", "", ""), "deft" });
                msgFilter.put("k_yuqi", new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                        "逾期影响征信", "", ""), "deft" });
                msgFilter.put("k_zuidi", new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                        "账单最低还款额", "", ""), "deft" });
                msgFilter.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                        "日账单金额,信用卡账单金额", "", ""), "deft" });
                msgFilter
                    .put(
                        "k_dajine",
                        new String[] { ""
                                + ParseUtilCommon.isValidMsg(msgcontent, "账单金额", "", ""),
                                "deft" });
                msgFilter.put("k_jiezhi", new String[] { "" + ParseUtilCommon.isValidMsg(msgcontent,
                        "缴款截止日", "", ""), "deft" });

                String cardType5 = "01003006";
                String cardType3 = "01161117";
                String defKey = "*";
                // This check runs before isFiltered and before any parseByFields call, so a
                // message without any deft keyword never reaches a template.
                if (null != msgFilter && "false".equals(msgFilter.get("deft")[0])) {//优先规则过滤
                    return null;
                }
                // This literal equals the cardType5 value above. Keep the two in step if either
                // changes.
                if (isFiltered(paramsMap, "01003006")) {
                    return null;
                }

                // The same array object is passed to every parseByFields call below.
                String[] dynamicKeyValue = new String[] { "bank_cardbill_bankname", "招商银行" };
                // This is the only block that uses the initial cardType3 value. Every later block
                // assigns cardType3 before its call. If this block were moved after one of them,
                // it would pass that block's value instead.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_cardname", "bank_cardbill_month",
                            "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                            "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // This has the same guard as the block above, so it runs only when the first
                // k_yuezhang template returned null. Its field list is the same minus
                // bank_cardbill_owner.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {
                    String[] fieldArray = new String[] { "bank_cardbill_cardname",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curmoney2", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };
                    cardType3 = "10220949";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }

                if (ParseUtilCommon.isValidMatch(msgFilter, "k_geren")) {
                    String[] fieldArray = new String[] { "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_curdate",
                            "bank_cardbill_remainmoney1", "bank_cardbill_ad_content_arr" };

                    cardType3 = "02101222";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_dangqi")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                            "bank_cardbill_totalarrears", "bank_cardbill_curmoney1",
                            "bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "01201225";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_geren")) {
                    cardType3 = "02200220";
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                            "bank_cardbill_curdate", "bank_cardbill_remainmoney1" };
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_dangqi")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curlowmoney2",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06301714";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }
                // This is the third of four k_yuezhang templates. It is reached only when the two
                // above returned null.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curlowmoney2", "bank_cardbill_curdate" };

                    cardType3 = "06271640";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }
                }

                if (ParseUtilCommon.isValidMatch(msgFilter, "k_geren")) {

                    String[] fieldArray = new String[] { "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                            "bank_cardbill_unit2", "bank_cardbill_warning",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06271732";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_dajine")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curmoney2", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06301100";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // This is the only template that asks for bank_cardbill_remainlowmoney1.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_jiezhi")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_moneytype1", "bank_cardbill_remainmoney1",
                            "bank_cardbill_unit1", "bank_cardbill_remainlowmoney1",
                            "bank_cardbill_curdate" };

                    cardType3 = "06301124";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // k_yuqi gates this template and the next one. The two field lists share cardnum,
                // curdate, curmoney1, warning and ad_content_arr. They differ only in unit1 versus
                // moneytype1.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuqi")) {
                    String[] fieldArray = new String[] { "bank_cardbill_cardnum",
                            "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                            "bank_cardbill_unit1", "bank_cardbill_warning",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06271023";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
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
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_jine")) {
                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_date", "bank_cardbill_curmoney1",
                            "bank_cardbill_moneytype1", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "06301023";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // This is the last k_yuezhang template. Its field list is the same as the first
                // k_yuezhang template, except that bank_cardbill_month replaces
                // bank_cardbill_cardname.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_yuezhang")) {

                    String[] fieldArray = new String[] { "bank_cardbill_owner",
                            "bank_cardbill_month", "bank_cardbill_moneytype1",
                            "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                            "bank_cardbill_curmoney2", "bank_cardbill_curdate",
                            "bank_cardbill_ad_content_arr" };

                    cardType3 = "11201228";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
                        "招商银行信用卡账单", null, null, dynamicKeyValue);
                    if (resultMap != null) {
                        return resultMap;
                    }

                }
                // This is the only template that asks for bank_cardbill_repay1.
                if (ParseUtilCommon.isValidMatch(msgFilter, "k_keyong")) {
                    String[] fieldArray = new String[] { "bank_cardbill_cardname",
                            "bank_cardbill_moneytype1", "bank_cardbill_warning",
                            "bank_cardbill_totalarrears", "bank_cardbill_unit1",
                            "bank_cardbill_repay1", "bank_cardbill_ad_content_arr" };

                    cardType3 = "02211026";
                    resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3,
                        "duoqu", ReMap, "bank_cardbill_", null, paramsMap, defKey,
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
                // The fallback is reached only after the deft check and isFiltered have both
                // passed and every gated template has returned null. It runs no matter which
                // keyword groups matched.
                cardType3 = "15131146";
                resultMap = parseByFields(msgcontent, fieldArray, cardType5, cardType3, "duoqu",
                    ReMap, "bank_cardbill_", null, paramsMap, defKey, "招商银行信用卡账单",
                    null, null, dynamicKeyValue);
                if (resultMap != null) {
                    return resultMap;

                }
            }
        }

        // Also reached when enabled is false, when typeId fails the eq check, or when DBMessageBoo
        // is true.
        return null;
    }

    /**
     * Returns the index of the first element equal to sample, or -1 if none is equal. keywords
     * must be assigned before the call, otherwise this throws NullPointerException.
     */
    public static int initeq(String sample) {
        return keywords.indexOf(sample);
    }

}
