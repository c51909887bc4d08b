package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Picks bank bill messages apart, either credit card statements or loan repayment notices, and
 * turns them into a result map. The state is static and shared by every call. Each call resets
 * codes, eqCodes, lastMatch and enabled before it matches anything, but initialized carries over
 * unless the caller passes a non-empty filter map.
 */
public class ParseUtilFinanceS {
    private static HashSet<Integer> codes;
    private static boolean enabled;
    private static HashSet<Integer> eqCodes;
    /**
     * This flag is set only when a non-empty filterCodeMap arrives, and it is true exactly when
     * that map holds "isTest" mapped to the string "true". If a later call passes a null or empty
     * filter map, the value from the earlier call stays in place.
     */
    private static boolean initialized = false;

    private static List<String> bankSenderList;

    private static String lastMatch;

    /**
     * Returns the first result that isValidResult accepts, or null. It returns null when
     * isValidResult rejects every candidate, when isNull reports the number or body, or when any
     * exception escapes the chain. The order of the attempts is significant: once one result is
     * accepted, nothing after it is tried. Moving a block earlier changes which template wins when
     * two of them match the same text.
     */
    public static Map<String, Object> parseFuncMessage(String number, String body, HashMap<String, String> serviceNumberMap,
            boolean flag, Map<String, String> filterCodeMap) {
        // When isNull reports either argument, the method returns here. No static state has been
        // touched yet at this point.
        if (ParseUtilCommon.isNull(number) || ParseUtilCommon.isNull(body)) {
            return null;
        }
        // ctx is the per-call context that isTestMatch and parseAndBuildBill receive. It starts
        // with the sender number and the message body.
        Map<String, String> ctx = new HashMap<String, String>();
        ctx.put("phoneNumber", number);
        ctx.put("content", body);
        if (filterCodeMap != null && !filterCodeMap.isEmpty()) {
            // putAll runs after the two put calls. A filter map that carries "phoneNumber" or
            // "content" keys therefore replaces the values set above.
            ctx.putAll(filterCodeMap);
            ParseUtilFinanceS.initialized = "true".equals(filterCodeMap.get("isTest"));
        }
        Map<String, Object> map = null;

        try {
            // These sets are cleared and lastMatch is rewritten on every call. This stops codes
            // from an earlier message from affecting the matching of this one.
            ParseUtilFinanceS.codes.clear();
            ParseUtilFinanceS.eqCodes.clear();
            ParseUtilFinanceS.lastMatch = number;
            // A negative index disables every inline block below, because each one tests enabled
            // first. The delegated parsers further down still run and receive the same sceneIndex.
            int sceneIndex = initeq(number);
            ParseUtilFinanceS.enabled = sceneIndex >= 0;

            // Each bank template is tried in turn; the first valid result is returned.
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 0, 1) && !flag) {
                // kmap holds keyword checks as String arrays. Each entry's first element is the
                // result of checkMsgFull turned into text with "" + …, so it is compared as a
                // string and not as a boolean. The "deft" entry is the block's gating check.
                Map kmap = new HashMap<>();
                // The keywords are passed as a single comma-separated string. Adding or removing a
                // keyword means editing that string, and the comma separators must stay in place.
                kmap.put("deft", new String[] { "" + checkMsgFull(body, "溢缴款,还款日,本期全部应还,本期约定账户应扣"
                        + ",信用卡可用额度,可用信用额度,可分期最高,账单应还款额," + "可办理分期还款最大金额"
                        + ",本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,到期还款日", "", "") });
                // The second element "deft" names the gating entry next to this keyword check.
                kmap.put("k1", new String[] {
                        "" + checkMsgFull(body, "应还款,归还,本期账单,前还款,月账单,本期到期", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                // Only the exact string "false" in deft[0] stops the block; any other text lets it
                // go ahead. The block is also skipped when isTestMatch returns true for this
                // block's id.
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01003166")) {
                    // This pair is passed to parseAndBuildBill with each template. The first
                    // element is a result key and the second is the value for that key.
                    String[] bankFilter = { "bank_cardbill_bankname", "海峡银行" };
                    if (checkMatch(kmap, "k1")) {
                        // The arguments are the body, the ordered list of field keys for the
                        // template, the block id and the template id, a constant source tag, the
                        // service number map, the key prefix shared by the fields, ctx, a mask
                        // string ("*" or ""), the bill title and the bank filter.
                        map = parseAndBuildBill(body, new String[] { "bank_cardbill_owner", "bank_cardbill_date",
                                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                "bank_cardbill_curdate" }, "01003166", "15301145", "duoqu", serviceNumberMap,
                                "bank_cardbill_", null, ctx, "*", "海峡银行信用卡账单", null, null, bankFilter);
                    }
                }
            }
            // A non-null map can still be rejected here. In that case it is discarded and matching
            // moves on to the next block.
            if (isValidResult(map)) {
                return map;
            }

            // map is reset before each block. A rejected result from the previous block must not
            // satisfy the "map == null" fallback checks, or reach isValidResult, in the block that
            // follows.
            map = null;
            // Each inline block is tied to its own list of scene indexes passed to eq. The lists
            // in this method do not overlap: 0–1, 2, 3–30, 31–32, 33–38, 39–48, 49–53, 54–63 and
            // 64–66.
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 2) && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] { "" + checkMsgFull(body, "个人贷款", "", "") });
                kmap.put("k_cunzu", new String[] {
                        "" + checkMsgFull(body, "存足还款额", "", ""), "deft" });
                kmap.put("k_huankuan", new String[] {
                        "" + checkMsgFull(body, "还款", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011015")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "浦发银行" };
                    // Several keys are passed to checkMatch here in one comma-separated string,
                    // for example "k_cunzu,k_huankuan".
                    if (checkMatch(kmap, "k_cunzu,k_huankuan")) {
                        map = parseAndBuildBill(body, new String[] { "bank_loanbill_type", "bank_loanbill_date",
                                "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_warning",
                                "bank_loanbill_ad_content_arr" }, "01011015", "07101724", "duoqu", serviceNumberMap,
                                "bank_loanbill_", null, ctx, "*", "浦发银行贷款账单", null, null, bankFilter);
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            map = null;
            if (ParseUtilFinanceS.enabled
                    && eq(sceneIndex, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                            25, 26, 27, 28, 29, 30)
                    && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] { "" + checkMsgFull(body, "贷款本息", "", "") });
                kmap.put("k_yue", new String[] {
                        "" + checkMsgFull(body, "活期余额", "", ""), "deft" });
                kmap.put("k_riqi", new String[] {
                        "" + checkMsgFull(body, "将于", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011017")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "中国邮政储蓄银行" };
                    if (checkMatch(kmap, "k_yue,k_riqi")) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance",
                                        "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_type",
                                        "bank_loanbill_curtotalmoney", "bank_loanbill_warning",
                                        "bank_loanbill_ad_content_arr" },
                                "01011017", "07171156", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                                "中国邮政储蓄银行贷款账单", null, null, bankFilter);
                    }
                    // This second template runs whenever the first gave null. That includes the
                    // case where checkMatch above was false, so it does not depend on the keyword
                    // match. If the first template returned a non-null map that isValidResult
                    // later rejects, this fallback is never tried.
                    if (map == null) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance",
                                        "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_type",
                                        "bank_loanbill_curtotalmoney", "bank_loanbill_warning",
                                        "bank_loanbill_ad_content_arr" },
                                "01011017", "17051755", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                                "中国邮政储蓄银行贷款账单", null, null, bankFilter);
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            map = null;
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 31, 32) && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] { "" + checkMsgFull(body, "贷款约定还款日", "", "") });
                kmap.put("k1", new String[] {
                        "" + checkMsgFull(body, "本期应还款", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011018")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "上海银行" };
                    if (checkMatch(kmap, "k1")) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_date", "bank_loanbill_type", "bank_loanbill_money",
                                        "bank_loanbill_unit" },
                                "01011018", "07111102", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*",
                                "上海银行贷款账单", null, null, bankFilter);
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            map = null;
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 33, 34, 35, 36, 37, 38) && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] {
                        "" + checkMsgFull(body, "贷款编号,房屋抵押贷款", "", "") });
                kmap.put("k_benxi", new String[] {
                        "" + checkMsgFull(body, "本月到期本息,到期本息", "", ""), "deft" });
                kmap.put("k_feiyong", new String[] {
                        "" + checkMsgFull(body, "管理费", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011019")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "渣打银行" };
                    if (checkMatch(kmap, "k_benxi,k_feiyong")) {
                        map = parseAndBuildBill(body, new String[] { "bank_loanbill_contractnum", "bank_loanbill_type",
                                "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_unit",
                                "bank_loanbill_managementfee", "bank_loanbill_curtotalmoney", "bank_loanbill_date",
                                "bank_loanbill_ad_content_arr" }, "01011019", "03271648", "duoqu", serviceNumberMap,
                                "bank_loanbill_", null, ctx, "", "渣打银行贷款账单", null, null, bankFilter);
                        // The fallback is nested inside the checkMatch branch, so it runs only
                        // when both keyword checks passed. Compare the postal-savings block, whose
                        // fallback runs without them.
                        if (map == null) {
                            map = parseAndBuildBill(body, new String[] { "bank_loanbill_contractnum", "bank_loanbill_type",
                                    "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_unit",
                                    "bank_loanbill_managementfee", "bank_loanbill_curtotalmoney", "bank_loanbill_date",
                                    "bank_loanbill_ad_content_arr" }, "01011019", "15091428", "duoqu", serviceNumberMap,
                                    "bank_loanbill_", null, ctx, "", "渣打银行贷款账单", null, null, bankFilter);
                        }
                    }
                    // This narrower template needs only the principal-and-interest keyword and
                    // extracts fewer fields. It is the last attempt in this block, reached only
                    // when both earlier templates gave null.
                    if (map == null && checkMatch(kmap, "k_benxi")) {
                        map = parseAndBuildBill(body, new String[] { "bank_loanbill_type", "bank_loanbill_moneytype",
                                "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_date",
                                "bank_loanbill_ad_content_arr" }, "01011019", "15091452", "duoqu", serviceNumberMap,
                                "bank_loanbill_", null, ctx, "", "渣打银行贷款账单", null, null, bankFilter);
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            map = null;
            if (ParseUtilFinanceS.enabled
                    && eq(sceneIndex, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48) && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] { "" + checkMsgFull(body, "本期贷款", "", "") });
                kmap.put("k_jine", new String[] {
                        "" + checkMsgFull(body, "本息为", "", ""), "deft" });
                kmap.put("k_yue", new String[] {
                        "" + checkMsgFull(body, "活期存款可用余额为", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011022")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "北京银行" };
                    if (checkMatch(kmap, "k_jine,k_yue")) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_moneytype",
                                        "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_date1",
                                        "bank_loanbill_cardnum", "bank_loanbill_balance" },
                                "01011022", "07171401", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*",
                                "北京银行贷款账单", null, null, bankFilter);
                    }
                    // This repeats the keyword test from the first attempt, with a different
                    // template id. It is reached only when the first template returned null.
                    if (map == null && checkMatch(kmap, "k_jine,k_yue")) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_moneytype",
                                        "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_date1",
                                        "bank_loanbill_cardnum", "bank_loanbill_balance" },
                                "01011022", "15121445", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*",
                                "北京银行贷款账单", null, null, bankFilter);
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            map = null;
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 49, 50, 51, 52, 53) && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] { "" + checkMsgFull(body, "贷款", "", "") });
                kmap.put("k_zhuanghu", new String[] {
                        "" + checkMsgFull(body, "还款帐户", "", ""), "deft" });
                kmap.put("k_jine", new String[] {
                        "" + checkMsgFull(body, "本期应还款金额", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011025")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "天津银行" };
                    if (checkMatch(kmap, "k_zhuanghu,k_jine")) {
                        map = parseAndBuildBill(body, new String[] { "bank_loanbill_type", "bank_loanbill_curtotalmoney",
                                "bank_loanbill_unit", "bank_loanbill_processingdate" }, "01011025", "07101424", "duoqu",
                                serviceNumberMap, "bank_loanbill_", null, ctx, "*", "天津银行贷款账单", null, null, bankFilter);
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            map = null;
            if (ParseUtilFinanceS.enabled
                    && eq(sceneIndex, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63) && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] {
                        "" + checkMsgFull(body, "贷款,授信业务,结息日", "", "") });
                kmap.put("k_riqi", new String[] {
                        "" + checkMsgFull(body, "本期还款日", "", ""), "deft" });
                kmap.put("k_jine", new String[] {
                        "" + checkMsgFull(body, "还款金额", "", ""), "deft" });
                kmap.put("k_zhanghao", new String[] {
                        "" + checkMsgFull(body, "贷款账号", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011027")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "江苏银行" };
                    if (checkMatch(kmap, "k_riqi,k_jine,k_zhanghao")) {
                        map = parseAndBuildBill(body, new String[] { "bank_loanbill_owner", "bank_loanbill_type",
                                "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                                "bank_loanbill_unit", "bank_loanbill_processingdate" }, "01011027", "04231544", "duoqu",
                                serviceNumberMap, "bank_loanbill_", null, ctx, "*", "江苏银行贷款账单", null, null, bankFilter);
                    }
                    // This is the second template under the same three-keyword condition. The two
                    // attempts after it do not test checkMatch at all.
                    if (map == null && checkMatch(kmap, "k_riqi,k_jine,k_zhanghao")) {
                        map = parseAndBuildBill(body, new String[] { "bank_loanbill_owner", "bank_loanbill_type",
                                "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                                "bank_loanbill_unit", "bank_loanbill_processingdate" }, "01011027", "13161218", "duoqu",
                                serviceNumberMap, "bank_loanbill_", null, ctx, "*", "江苏银行贷款账单", null, null, bankFilter);
                    }
                    // This runs even when the keyword checks failed, provided map is still null.
                    // The template extracts a different set of fields: deadline, card number,
                    // money and balance.
                    if (map == null) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_deadline",
                                        "bank_loanbill_cardnum", "bank_loanbill_money", "bank_loanbill_unit",
                                        "bank_loanbill_curtotalmoney", "bank_loanbill_balance" },
                                "01011027", "17141046", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*",
                                "江苏银行贷款账单", null, null, bankFilter);
                    }
                    // This is the last fallback in the block, also free of keyword checks. It
                    // extracts the interest date and a warning field.
                    if (map == null) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_owner", "bank_loanbill_interestdate", "bank_loanbill_money",
                                        "bank_loanbill_unit", "bank_loanbill_curtotalmoney", "bank_loanbill_balance",
                                        "bank_loanbill_cardnum", "bank_loanbill_warning" },
                                "01011027", "17141051", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*",
                                "江苏银行贷款账单", null, null, bankFilter);
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            map = null;
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 64, 65, 66) && !flag) {
                Map kmap = new HashMap<>();
                kmap.put("deft", new String[] { "" + checkMsgFull(body, "贷款", "", "") });
                kmap.put("k_cunkuan", new String[] {
                        "" + checkMsgFull(body, "及时存款", "", ""), "deft" });
                kmap.put("k_riqi", new String[] {
                        "" + checkMsgFull(body, "贷款还款日", "", ""), "deft" });

                String[] deft = (String[]) kmap.get("deft");
                if ((deft == null || !"false".equals(deft[0])) && !isTestMatch(ctx, "01011028")) {
                    String[] bankFilter = new String[] { "bank_loanbill_bankname", "长沙银行" };
                    if (checkMatch(kmap, "k_cunkuan,k_riqi")) {
                        map = parseAndBuildBill(body,
                                new String[] { "bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_money",
                                        "bank_loanbill_unit" },
                                "01011028", "04231125", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                                "长沙银行贷款账单", null, null, bankFilter);
                        // This is nested under the same checkMatch that already passed. It
                        // therefore runs whenever the first template returned null.
                        if (map == null && checkMatch(kmap, "k_cunkuan,k_riqi")) {
                            map = parseAndBuildBill(body,
                                    new String[] { "bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_money",
                                            "bank_loanbill_unit" },
                                    "01011028", "13271213", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                                    "长沙银行贷款账单", null, null, bankFilter);
                        }
                    }
                }
            }
            if (isValidResult(map)) {
                return map;
            }

            // From here on, each bank or pattern has its own method. Every one receives the same
            // ctx, body, serviceNumberMap, sceneIndex and flag, and results are checked one at a
            // time in the order listed. Loan bill parsers come first, then card bill parsers. The
            // generic card bill builder is tried last.
            Map<String, Object> result = parseChengduLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNingboLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNanchangLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHankouLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZheshangLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangxiBeibuwanLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseChongqingRuralLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHuishangLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNanjingLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseFudianLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZhejiangRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangdongRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseDazhouLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseYunnanRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseFujianLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiangsuLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHunanLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillWithMoneyCheck(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillUnsecured(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillOwnerAmount(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillInterest(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillMonthlyDue(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillTotal(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillLoanDue(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillDeduction(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiujiangBankLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseTaizhouBankLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHainanRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLuzhouBankLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseSichuanRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangzhouRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHangzhouBankLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBeijingRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangxiRuralLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            // This general bank loan parser is placed after the bank-specific loan parsers above.
            // A message that fits one of those is taken by it first.
            result = parseBankLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJinchengBankLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLuoheBankLoan(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCode224(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCode225(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCodes226To230(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCodes231To233(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCode234(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCodes235To237(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            // The general loan bill parser comes after every loan-specific variant and before the
            // card bill parsers. A change here affects every loan message that no earlier method
            // accepted.
            result = parseLoanBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillArrears(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillDue(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseShanghaiBankCardBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHuaqiBankCardBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBeijingBankCardBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseTianjinBankCardBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangzhouBankCardBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillA(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillB(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillC(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillD(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003034(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003036(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003037(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003038(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003040(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003041(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCqRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNingxiaBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHuishangBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLanzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillFirst(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillSecond(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseMonthlyBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseRepaymentBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillCodes284To286(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseQinghaiBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJinzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJinhuaBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZhejiangRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZhejiangChouzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseYunnanRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseFujianRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiangxiRuralBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiangsuRuralBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHunanRuralBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseDongyaBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseChongqingBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseChengduBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseQingdaoBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseWeifangBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseQuanzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant1(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant2(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant3(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant4(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant5(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant6(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant7(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant8(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            // The general card bill parser follows all the numbered variants. Any of those
            // variants that accepts a message takes priority over it.
            result = parseCardBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLowRepaymentBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
            // This is the final attempt. If isValidResult rejects what it returns, the method
            // falls through to return null.
            result = buildCardBill(ctx, body, serviceNumberMap, sceneIndex, flag);
            if (isValidResult(result)) {
                return result;
            }
        } catch (Exception e) {
            // Any exception from the parsers, or from the static sets, is printed here. The
            // remaining parsers are not tried, and the method returns null.
            e.printStackTrace();
        }
        // This is reached after an exception, or when no block and no delegated parser gave a
        // result that isValidResult accepts.
        return null;
    }

}
