package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bank-specific parsers for card and loan bill messages. Each parser tries its templates in a
 * fixed order and returns the first non-null result. It returns null when it is switched off, when
 * the category does not fit, or when no template yields.
 */
public class ParseUtilFinanceS {
	private static List<String> bankSenderList;
	private static boolean initialized = false;
	/**
	 * Java defaults this to false, so every parser below returns null until it is set.
	 */
	private static boolean enabled;

	// 南京银行信用卡
	private static Map<String, Object> parseCardBillFirst(Map<String, String> metaData, String curSmsContent,
			HashMap<String, String> parseTemplate, int smsCategory, boolean isFull) {
		// Runs only when enabled is true and isFull is false, and the category test passes;
		// otherwise it returns null without reading the content.
		if (enabled && eq(smsCategory, 117, 118) && !isFull) {// 流程是否开启、当前短信分类是否匹配
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			// Appending "" stores whatever isValidMsg returns as text. Only the exact text "false"
			// stops parsing below.
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "未足额还款,账单最后到期还款日,账单金额", "", "") + "" });//解析此短信是否有效
			// The second element names the deft entry alongside this key's own check result.
			parseMatch.put("k_daoqi", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "到期还款日,账单最后到期还款日", "", "") + "", "deft" });//匹配到期，
			String[] isParse = parseMatch.get("deft");//有效
			// Parsing stops when deft reads exactly "false", or when isTestMatch reports a match
			// for this bank's id "01003051". Any other text lets it through.
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(metaData, "01003051")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "南京银行" };
				// All four attempts use the same k_daoqi condition and differ only in field list
				// and template id. Their order decides which template wins when more than one
				// could build a bill from the same message.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname",
									"bank_cardbill_month", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curdate" },
							"01003051", "07141428", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "*", "南京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname",
									"bank_cardbill_month", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1" },
							"01003051", "10141553", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "*", "南京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_month",
									"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
									"bank_cardbill_unit1", "bank_cardbill_curdate" },
							"01003051", "15121032", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "*", "南京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname",
									"bank_cardbill_month", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_ad_content_arr" },
							"01003051", "15121103", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "*", "南京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				// Always null here, since every non-null result has already returned above.
				return billResult;
			} else {
				return null;
			}
		}
		return null;
	}

	// 盛京银行信用卡
	private static Map<String, Object> parseCardBillSecond(Map<String, String> metaData, String curSmsContent,
			HashMap<String, String> parseTemplate, int smsCategory, boolean isFull) {
		// Same gating as parseCardBillFirst, with this bank's category list and id "01003052".
		if (enabled && eq(smsCategory, 271, 272, 273, 274) && !isFull) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "账单金额,到期还款日", "", "") + "" });
			parseMatch.put("k_daoqi", new String[] {
					ParseUtilCommon.isValidMsg(curSmsContent, "到期还款日,账单最后到期还款日", "", "") + "", "deft" });
			String[] isParse = parseMatch.get("deft");
			// Parsing stops only on an exact "false" from the deft check or a test match for
			// "01003052".
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(metaData, "01003052")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "盛京银行" };
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum",
									"bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" },
							"01003052", "10141530", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "", "盛京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				// Always null here, since a non-null result returns inside the branch above.
				return billResult;
			} else {
				return null;
			}
		}

		return null;
	}

	// 温州银行信用卡 
	private static Map<String, Object> parseMonthlyBill(Map<String, String> metaData, String curSmsContent,
			HashMap<String, String> parseTemplate, int smsCategory, boolean isFull) {
		// Same gating as the other parsers, for category 275 and id "01003053".
		if (enabled && eq(smsCategory, 275) && !isFull) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "本月账单应还额", "", "") + "" });
			// Uses the same keyword as deft, so this check repeats the deft check on the same
			// text.
			parseMatch.put("k_benyue", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "本月账单应还额", "", "") + "",
					"deft" });
			String[] isParse = parseMatch.get("deft");
			// Unlike the parsers above, this one has no else. A failed gate or a null template
			// result falls through to the final return null.
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(metaData, "01003053")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "温州银行" };
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_benyue")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_date", "bank_cardbill_cardnum",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" },
							"01003053", "05041634", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "*", "温州银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
			}
		}

		return null;
	}

	// 东莞银行信用卡
	private static Map<String, Object> parseRepaymentBill(Map<String, String> metaData, String curSmsContent,
			HashMap<String, String> parseTemplate, int smsCategory, boolean isFull) {
		// Covers categories 276 to 283 under one bank id, "01003056".
		if (enabled && eq(smsCategory, 276, 277, 278, 279, 280, 281, 282, 283) && !isFull) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "应还账单", "", "") + "" });
			parseMatch.put("k_zhangdan", new String[] {
					ParseUtilCommon.isValidMsg(curSmsContent, "账单温馨提示", "", "") + "", "deft" });
			parseMatch.put("k_huankuan", new String[] {
					ParseUtilCommon.isValidMsg(curSmsContent, "最后还款日", "", "") + "", "deft" });
			String[] isParse = parseMatch.get("deft");
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(metaData, "01003056")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "东莞银行" };
				// k_zhangdan is tried before k_huankuan. A message that passes both checks reaches
				// the 10141548 template only if the 05051341 template returns null.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_zhangdan")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_curdate", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_ad_content_arr" },
							"01003056", "05051341", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "", "东莞银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				// This template is tried after the k_zhangdan attempt, whether or not that check
				// passed.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_huankuan")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_date",
									"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
									"bank_cardbill_unit1", "bank_cardbill_curdate",
									"bank_cardbill_ad_content_arr" },
							"01003056", "10141548", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "", "东莞银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				// Always null here, since both attempts return early on a non-null result.
				return billResult;
			} else {
				return null;
			}
		}
		return null;
	}

	// 浦发银行贷款
	private static Map<String, Object> parseLoanBill2(Map<String, String> metaData, String curSmsContent,
			HashMap<String, String> parseTemplate, int smsCategory, boolean isFull) {
		// Loan parser for category 2. It uses the bank_loanbill_ key prefix instead of
		// bank_cardbill_.
		if (enabled && eq(smsCategory, 2) && !isFull) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "个人贷款", "", "") + "" });
			parseMatch.put("k_cunzu", new String[] {
					ParseUtilCommon.isValidMsg(curSmsContent, "存足还款额", "", "") + "", "deft" });
			// 还款 is part of 存足还款额, so any text holding the longer phrase also holds this one.
			parseMatch.put("k_huankuan", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "还款", "", "") + "",
					"deft" });
			String[] isParse = parseMatch.get("deft");
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(metaData, "01011015")) {
				// The bank name goes under a bank_loanbill_ key, matching the field list and
				// prefix passed below.
				String[] bankInfo = new String[] { "bank_loanbill_bankname", "浦发银行" };
				// Both keys go in one comma-separated string. How they combine is decided in
				// ParseUtilCommon.isValidMatch.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_cunzu,k_huankuan")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_loanbill_type", "bank_loanbill_date",
									"bank_loanbill_money", "bank_loanbill_unit",
									"bank_loanbill_warning", "bank_loanbill_ad_content_arr" },
							"01011015", "07101724", "duoqu", parseTemplate, "bank_loanbill_", null,
							metaData, "*", "浦发银行贷款账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Passes the key string straight through, in the same comma-separated format as the direct
	 * calls.
	 */
	private static boolean checkMatch(Map<String, String[]> parseMatch, String keys) {
		return ParseUtilCommon.isValidMatch(parseMatch, keys);
	}

	/**
	 * Builds a new array on every call, so a caller can change its copy without affecting later
	 * calls.
	 */
	private static String[] getBankSenderNumbers() {
		return new String[] { "10690007939999", "106980009399", "95528", "10635900095580", "106575000185",
				"10657500018530", "106575256798113585", "10657552002185", "1065755801851111",
				"106575589558", "1065756311185", "106575651185", "106576695580", "10657951850288", "11185",
				"95580", "106573455211185", "10657337120315001", "1065501095580", "1065507714007150",
				"10657130721680105", "106573011185", "106573071311185", "106573081185", "106573091185",
				"106573095580", "106573311185", "106573311185112", "106573311185933", "106573371203",
				"955800118", "1065796288", "95594", "106575206109", "106575206109527", "106575587688",
				"1069011651527", "10690133555", "106980004008527", "106550571609601169", "10690351955269957000",
				"10690289601169", "10690219552655", "106575257489601169", "10657520630510600044",
				"1065750195526", "106573071539160001", "106571204999570001", "95526", "106550223150",
				"106550571609960296", "106575065999", "106590221130", "10690007960296", "1065502596098",
				"10690289280888", "106902196098", "1069009596098", "1065902596098", "106581083903256210",
				"1065796098", "106575257489280888", "106573514018", "106980096098", "106380096511",
				"106902899096511", "1069800096511", "106296511", "10655020055296511", "106571203596511",
				"1069000796511", "1069055096511", "106980096511", "106550579396528", "106980096528096528",
				"106980096528", "10690361595574", "106902896528", "106902895574", "1065863595574",
				"1065752574896528", "106573037166", "95574", "10657525748992666", "1065753696266",
				"10690007992666", "106980006266", "106571206930196658", "106571207730196558",
				"106902896558", "1069055096558", "10698000096558", "95527", "10655077196288",
				"10655077196289", "10657120773096288", "106575629628", "10659296288", "1069000796288",
				"106902899096288", "1069040096288", "1069055096288", "1065502000966866", "10655023000522",
				"1065712038966866", "10657563966866", "10659023966866", "10690289966866", "1069032966866",
				"106903613966866", "1065506896588", "106575296588", "10657529689396588", "106583096588",
				"1065905596588", "10690289396588", "196588", "106900079096400", "106980096400", "96533",
				"1065505796596", "106576696596", "10659057196596", "1069000796596", "106350096138",
				"10657563335501", "1069000796500", "96500", "059188857200", "10657532296336", "106980096336",
				"10655025896008", "10657520896008", "1065902596008", "1069000796008", "02796568",
				"1065901020139", "10659805296633", "106598204296588", "106900079096518", "10690067296568",
				"10690318962268", "10690408962268", "10690999962268", "962268", "1065756596633",
				"10657565096633", "1062962268", "106350000096", "106350096888", "106380096518",
				"106550105393", "1065502896633", "106550896588", "106573096588", "106575024068", "96568",
				"1065502193811", "1065793811", "1065902193811", "106900079338", "10657520612162",
				"106575206276", "106575210026", "106575550183", "106900977765013", "106901165162",
				"106901987765013", "10698000400862", "106550206588", "106575550796588", "106575580796588",
				"1065902003693", "10690007996588", "10657099", "106575096368", "10659031196368",
				"10690289096368", "1069800096368", "10690289096558", "106980009655", "106980006636",
				"106571203836588", "1065712039236588", "10657345036588", "1065902100955", "106900079936588",
				"10690333136588", "106575091602", "10690290005196202", "10690335795962022", "106908661252",
				"106908662", "106980009620", "1069800096202", "10698000962065032", "10698000962092", "95316",
				"106988311777", "10657563335596830", "106590236335596830", "10655020961111",
				"1065755961111", "1065902001961111", "10655057996523", "10690007996523",
				"1065905710008396523", "1065905710008296523", "1065902020729414649", "10657525748996523",
				"1065752551996523", "106571611189990000", "106571205996523", "10657001020365",
				"1069040805322756207", "96198", "10655077966888", "10659077966888", "106592966888",
				"966888", "106350196368", "1065503100026", "106980005757", "106351115588", "106350096336",
				"106351296079", "1065712077961818", "106575551804", "1065902017088", "106900079961818",
				"10690550961818", "106296033", "1065756602011", "10658009700027223412", "10636555",
				"106571005610113", "106901591599881", "106901599881", "106909996065", "1065902001900",
				"1069000796699", "10690289996699", "1069800096699", "96699", "106550105397", "106575120058",
				"106575120559", "1065752574896699", "106598052022", "1069028999999", "1065505796095537",
				"1065752574895537", "1069028995537", "95537", "10690333295537", "1065507716333961200",
				"10690333961200", "106903333961200", "1069032963961200", "1065905713123961200",
				"1065905713103961200", "10657520611961200", "1065712079961200", "1065712039961200",
				"10657120380961200", "10655077295961200", "106903613961200", "10655093010480196799",
				"106575696799", "1065909396799", "10659296796799", "106550571609096666", "106575257489096666",
				"10659057110009096666", "10690289096666", "1065752596699", "10655020096228",
				"106571203896228", "106575550396228", "1065905713111396228", "106590571312396228",
				"1065920112630", "10690007996228", "1069800096228", "106309556518", "106388896518",
				"1069000796518", "10626999", "106575257489096399", "1069000796399", "10690289096399",
				"1065502296178", "106575120108", "106575257489996178", "1065902419617", "106900079996178",
				"106902899996178", "10657525796528", "10657525891596528", "106575257489096527",
				"106575259178", "1069009796899", "1069019896899", "106902896899", "1069030096899",
				"106980096899", "10655053296588", "106903256696588", "1069022896588", "1069019596588",
				"1069015996588", "106901598196588", "10690089896588", "106900079196588", "106593096588",
				"1065817802506819658", "10657100561020796588", "106571005610063", "10655796588",
				"1069034196588", "1065573696588", "1065730696588", "1065930965", "106902600090196588",
				"106902899596588", "1069036196588", "10635900096312", "1065505950296312", "10657305200596312",
				"10657532596312", "106573296299", "10657562962996", "10657562962999", "10659296299",
				"10690007996299", "1069004296299", "1069013396299", "1069016096299", "10690336896299",
				"1069000796696", "96696", "1069000796016", "106980096016", "10655021962999181001",
				"10659021962999181001", "10659021962999051005", "10659021962999", "1065751962999231001",
				"1065751962999181001", "1065751962999080001", "1065751962999051005", "1065751962999",
				"1069028962999", "106900079096561", "106900079096656", "106380096599", "1069000096599",
				"1069018921138114160", "1069038996599", "1069099996599", "1069000796296" };
	}

	// 华融湘江银行信用卡
	private static Map<String, Object> parseLowRepaymentBill(Map<String, String> metaData, String curSmsContent,
			HashMap<String, String> parseTemplate, int smsCategory, boolean isFull) {
		// Gated on categories 355 to 359 and id "01003143". Like parseMonthlyBill, every failure
		// path ends at the final return null.
		if (enabled && eq(smsCategory, 355, 356, 357, 358, 359) && !isFull) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			// The deft check here looks for 本期账单 and 月账单, and the date and low checks both point
			// back to it.
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "本期账单,月账单", "", "") + "" });
			parseMatch.put("date", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "到期还款日", "", "") + "",
					"deft" });
			parseMatch.put("low", new String[] { ParseUtilCommon.isValidMsg(curSmsContent, "最低还款额", "", "") + "",
					"deft" });
			String[] isParse = parseMatch.get("deft");
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(metaData, "01003143")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "华融湘江银行" };
				// The low-only template is tried first. The date,low template runs only when the
				// first attempt gave null or its check failed, and it also requires the date
				// check.
				if (ParseUtilCommon.isValidMatch(parseMatch, "low")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_month",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" },
							"01003143", "13281553", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "", "华融湘江银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				// This template lists curdate after curmoney1 and unit1, and it has no month
				// field, unlike the template above.
				if (ParseUtilCommon.isValidMatch(parseMatch, "date,low")) {
					billResult = parseAndBuildBill(curSmsContent,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_curmoney1",
									"bank_cardbill_unit1", "bank_cardbill_curdate",
									"bank_cardbill_curlowmoney1" },
							"01003143", "13281600", "duoqu", parseTemplate, "bank_cardbill_", null,
							metaData, "", "华融湘江银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
			}
		}
		return null;
	}
	
}
