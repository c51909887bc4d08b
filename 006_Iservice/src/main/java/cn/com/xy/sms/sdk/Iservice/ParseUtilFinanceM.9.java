package cn.com.xy.sms.sdk.Iservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Parses bank loan and card bill messages into result maps. All state is held in static fields, so
 * every call reads and overwrites the same fields. parseFuncMessage resets the hit sets and the
 * prefix when it starts, while toReplays uses whatever value initialized was last given.
 */
public class ParseUtilFinanceM {
	/**
	 * Selects the value format in toReplays: true means separator-joined strings, false means
	 * String arrays. Only parseFuncMessage sets it, from the "isTest" extra.
	 */
	private static boolean initialized = false;
	private static List<String> keywords;
	private static HashSet<Integer> hitIds;
	private static HashSet<Integer> excludedIndexes;
	/**
	 * Set on each call from idx. While it is false, every template block yields null.
	 */
	private static boolean enabled;
	private static String pendingPrefix;

	/*
	 * Tries the bank loan and card bill templates one after another and
	 * returns the first valid result, or null when none matches.
	 */
	public static Map<String, Object> parseFuncMessage(String phoneNumber, String content,
			HashMap<String, String> simInfo, boolean flag,
			Map<String, String> extras) {
		// When ParseUtilCommon.isNull rejects either argument, null is returned before any static
		// field is touched.
		if (ParseUtilCommon.isNull(phoneNumber) || ParseUtilCommon.isNull(content)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("content", content);
		// Extras are added after phoneNumber and content, so an extra with either key replaces it
		// in params. Matching still uses the content argument. When extras is null or empty,
		// initialized keeps the value the previous call gave it.
		if (extras != null && !extras.isEmpty()) {
			params.putAll(extras);
			initialized = "true".equals(extras.get("isTest"));
		}
		try {
			// Cleared first so that hits and exclusions from the previous message cannot carry
			// into this one.
			hitIds.clear();
			excludedIndexes.clear();
			// Overwritten with each call's phone number.
			pendingPrefix = phoneNumber;
			Map<String, Object> result = null;
			// A negative idx disables every block below. Each block also needs eq to accept idx
			// with its own list, for example 0 to 4 for the first bank.
			int idx = initeq(phoneNumber);
			enabled = idx >= 0;
			Map<String, String[]> tagMapBase = new HashMap<String, String[]>();
			// A true flag skips every inline block. The helper parsers further down receive the
			// same flag.
			if (!enabled || !eq(idx, 0, 1, 2, 3, 4)) {
				result = null;
			} else if (flag) {
				result = null;
			} else {
				Map<String, String[]> mm = new HashMap<String, String[]>();
				// deft[0] holds the keyword check result as text, so the block runs unless that
				// text is exactly "false". Each k entry carries "deft" as its second element.
				mm.put("deft", new String[]{ParseUtilCommon.isValidMsg(content,
						"贷款,还贷,车购易账户,分期账单", "", "") + ""});
				mm.put("k1", new String[]{ParseUtilCommon.isValidMsg(content,
						"扣款,到期", "", "") + "", "deft"});
				String[] deft = mm.get("deft");
				if (deft == null || !"false".equals(deft[0])) {
					// When matchesTestPrefix returns true, the whole group for this bank is
					// skipped, not just one template.
					if (matchesTestPrefix(params, "01011006")) {
						result = null;
					} else {
						String[] bankInfo = {
								"bank_loanbill_bankname", "招商银行"};
						String[] tmpKeys = {
								"bank_loanbill_contractnum", "bank_loanbill_date",
								"bank_loanbill_balance", "bank_loanbill_unit"};
						// Templates are tried in order, and the first non-null result stops the
						// chain. A message that fits several templates therefore gets the id of
						// the earliest one, and moving a template changes which id such messages
						// report.
						if (ParseUtilCommon.isValidMatch(mm, "k1")) {
							result = matchAndBuild(content, tmpKeys,
									"01011006", "08081127", "duoqu",
									simInfo, "bank_loanbill_", null, params, "*",
									"招商银行贷款账单", null, null, bankInfo);
						} else {
							result = null;
						}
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
			// A result that exists but fails the validity check falls through to the next bank
			// instead of being returned.
			if (ParseUtilCommon.isValid(result)) {
				return result;
			}
			if (!enabled || !eq(idx, 5, 6, 7, 8, 9) || flag) {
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
						// Keys with a leading "*" use the same marker that is passed as the tenth
						// argument to matchAndBuild.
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
			if (!enabled || !eq(idx, 10, 11, 12, 13, 14, 15, 16) || flag) {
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
			// The idx range 17 to 26 is used again by the card bill block further down. The loan
			// templates run first, so a message that fits both is reported as a loan bill.
			if (!enabled || !eq(idx, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26) || flag) {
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
						// isValidMatchMap takes a comma-separated list of keyword entry names,
						// here two of them.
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
							// Same key list and keyword entries as the template above. Only the
							// template id differs, so order alone decides which id is reported.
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
			if (!enabled || !eq(idx, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77) || flag) {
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
			if (!enabled || !eq(idx, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101) || flag) {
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
											// Same key list and keyword entry as the template
											// above. It is reached only when that template returns
											// null.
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
			if (!enabled || !eq(idx, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123) || flag) {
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
								// Unlike every other template, this one runs with no keyword entry
								// check, whenever the deft check passes.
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
			if (!enabled || !eq(idx, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137) || flag) {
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
			// The helper parsers run after the inline loan banks and before the inline card bill
			// block. This order sets precedence when more than one of them could match.
			result = parseGuangfaBankLoan(params, content, simInfo, idx, flag);
			if (isValidResult(result)) {
				return result;
			}
			result = parseMinshengBankLoan(params, content, simInfo, idx, flag);
			if (isValidResult(result)) {
				return result;
			}
			result = parseBankCardBill(params, content, simInfo, idx, flag);
			if (isValidResult(result)) {
				return result;
			}
			// Card bill templates for the same idx range as the loan block above. They are reached
			// only when every loan parser, including the helpers, produced no valid result.
			if (!enabled || !eq(idx, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26) || flag) {
				result = null;
			} else {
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
												// Same key list and keyword entry as the template
												// with id 11181401. It is tried only when that one
												// and everything between them returned null.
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
			result = parseBankCardBill2(params, content, simInfo, idx, flag);
			if (isValidResult(result)) {
				return result;
			}
			result = parseXingyeBankBill(params, content, simInfo, idx, flag);
			if (isValidResult(result)) {
				return result;
			}
			result = parsePinganBankBill(params, content, simInfo, idx, flag);
			if (isValidResult(result)) {
				return result;
			}
			result = buildBankCardBillResult(params, content, simInfo, idx, flag);
			if (isValidResult(result)) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds hitIndex to hitIds when content starts with prefix and matchesLengthRule accepts it
	 * with minLen, maxLen and targetValue. content and prefix must be non-null, because startsWith
	 * throws on null. Hits are only added here, never removed, so they accumulate until
	 * parseFuncMessage clears them.
	 */
	public static void st(String content, int hitIndex,
			String prefix, int minLen, int maxLen, String targetValue) {
		if (!content.startsWith(prefix)) {
			return;
		}
		if (matchesLengthRule(content, prefix, minLen, maxLen, targetValue)) {
			hitIds.add(hitIndex);
		}
	}

	/**
	 * Appends the first value stored under tagPrefix + sourceKey to the value under tagPrefix +
	 * targetKey, repeated count times. A count of zero or less leaves the map unchanged. The
	 * format branch depends on initialized, so the map must use the format that was last selected.
	 */
	public static void toReplays(Map<String, Object> resultMap,
			String tagPrefix, int count, String sourceKey, String targetKey) {
		if (initialized) {
			// String mode: values are joined with ParseUtilCommon.spilt, and only the part before
			// the first separator is copied. With source "a" + spilt + "b", target "x" and count
			// 2, the target becomes "x" + spilt + "a" + spilt + "a".
			String tmp = resultMap.get(tagPrefix + sourceKey) + "";
			String[] ss = tmp.split(ParseUtilCommon.spilt);
			String t = ss[0];
			for (int i = 0; i < count; i++) {
				String newKey = tagPrefix + targetKey;
				Object curr = resultMap.get(newKey);
				resultMap.put(newKey, (curr + "") + ParseUtilCommon.spilt + t);
			}
		} else {
			String[] oldA = (String[]) resultMap.get(tagPrefix + sourceKey);
			// A missing or empty source array leaves the map unchanged. The target array must
			// already exist. Example: source {"a","b"}, target {"x"} and count 2 give
			// {"x","a","a"}.
			if (oldA != null && oldA.length > 0) {
				String t = oldA[0];
				int i = 0;
				while (i < count) {
					i++;
					String newKey = tagPrefix + targetKey;
					String[] newA = (String[]) resultMap.get(newKey);
					// Each pass copies the target one element longer and fills the new last slot,
					// so the array grows by exactly count elements.
					String[] tmp = Arrays.copyOf(newA, newA.length + 1);
					tmp[newA.length] = t;
					resultMap.put(newKey, tmp);
				}
			}
		}
	}
}
