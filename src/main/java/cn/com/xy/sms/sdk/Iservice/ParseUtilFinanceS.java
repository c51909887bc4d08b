package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * ParseUtilFinanceS - 银行贷款账单解析
 */
public class ParseUtilFinanceS {

	public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
	public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = "FOR_XY_SMORKING_TEST_FIRST_MATCH";

	private static boolean alreadyCreateCodes = false;
	private static List<String> bankSenderList = null;
	static {
		// Runs once at class initialisation, so the list is filled before any static method of
		// this class can use it.
		bankSenderList = new ArrayList<>();
		// 银行短信发送号码
		String[] _nums_1 = { "10690007939999", "106980009399", "95528", "10635900095580",
				"106575000185", "10657500018530", "106575256798113585", "10657552002185",
				"1065755801851111", "106575589558", "1065756311185", "106575651185",
				"106576695580", "10657951850288", "11185", "95580", "106573455211185",
				"10657337120315001", "1065501095580", "1065507714007150", "10657130721680105",
				"106573011185", "106573071311185", "106573081185", "106573091185", "106573095580",
				"106573311185", "106573311185112", "106573311185933", "106573371203",
				"955800118", "1065796288", "95594", "106575206109", "106575206109527",
				"106575587688", "1069011651527", "10690133555", "106980004008527",
				"106550571609601169", "10690351955269957000", "10690289601169",
				"10690219552655", "106575257489601169", "10657520630510600044",
				"1065750195526", "106573071539160001", "106571204999570001", "95526",
				"106550223150", "106550571609960296", "106575065999", "106590221130",
				"10690007960296", "1065502596098", "10690289280888", "106902196098",
				"1069009596098", "1065902596098", "106581083903256210", "1065796098",
				"106575257489280888", "106573514018", "106980096098", "106380096511",
				"106902899096511", "1069800096511", "106296511", "10655020055296511",
				"106571203596511", "1069000796511", "1069055096511", "106980096511",
				"106550579396528", "106980096528096528", "106980096528", "10690361595574",
				"106902896528", "106902895574", "1065863595574", "1065752574896528",
				"106573037166", "95574", "10657525748992666", "1065753696266", "10690007992666",
				"106980006266", "106571206930196658", "106571207730196558", "106902896558",
				"1069055096558", "10698000096558", "95527", "10655077196288", "10655077196289",
				"10657120773096288", "106575629628", "10659296288", "1069000796288",
				"106902899096288", "1069040096288", "1069055096288", "1065502000966866",
				"10655023000522", "1065712038966866", "10657563966866", "10659023966866",
				"10690289966866", "1069032966866", "106903613966866", "1065506896588",
				"106575296588", "10657529689396588", "106583096588", "1065905596588",
				"10690289396588", "196588", "106900079096400", "106980096400", "96533",
				"1065505796596", "106576696596", "10659057196596", "1069000796596",
				"106350096138", "10657563335501", "1069000796500", "96500", "059188857200",
				"10657532296336", "106980096336", "10655025896008", "10657520896008",
				"1065902596008", "1069000796008", "02796568", "1065901020139", "10659805296633",
				"106598204296588", "106900079096518", "10690067296568", "10690318962268",
				"10690408962268", "10690999962268", "962268", "1065756596633", "10657565096633",
				"1062962268", "106350000096", "106350096888", "106380096518", "106550105393",
				"1065502896633", "106550896588", "106573096588", "106575024068", "96568",
				"1065502193811", "1065793811", "1065902193811", "106900079338", "10657520612162",
				"106575206276", "106575210026", "106575550183", "106900977765013",
				"106901165162", "106901987765013", "10698000400862", "106550206588",
				"106575550796588", "106575580796588", "1065902003693", "10690007996588",
				"10657099", "106575096368", "10659031196368", "10690289096368", "1069800096368",
				"10690289096558", "106980009655", "106980006636", "106571203836588",
				"1065712039236588", "10657345036588", "1065902100955", "106900079936588",
				"10690333136588", "106575091602", "10690290005196202", "10690335795962022",
				"106908661252", "106908662", "106980009620", "1069800096202",
				"10698000962065032", "10698000962092", "95316", "106988311777",
				"10657563335596830", "106590236335596830", "10655020961111", "1065755961111",
				"1065902001961111", "10655057996523", "10690007996523", "1065905710008396523",
				"1065905710008296523", "1065902020729414649", "10657525748996523",
				"1065752551996523", "106571611189990000", "106571205996523", "10657001020365",
				"1069040805322756207", "96198", "10655077966888", "10659077966888",
				"106592966888", "966888", "106350196368", "1065503100026", "106980005757",
				"106351115588", "106350096336", "106351296079", "1065712077961818",
				"106575551804", "1065902017088", "106900079961818", "10690550961818",
				"106296033", "1065756602011", "10658009700027223412", "10636555",
				"106571005610113", "106901591599881", "106901599881", "106909996065",
				"1065902001900", "1069000796699", "10690289996699", "1069800096699",
				"96699", "106550105397", "106575120058", "106575120559", "1065752574896699",
				"106598052022", "1069028999999", "1065505796095537", "1065752574895537",
				"1069028995537", "95537", "10690333295537", "1065507716333961200",
				"10690333961200", "106903333961200", "1069032963961200", "1065905713123961200",
				"1065905713103961200", "10657520611961200", "1065712079961200", "1065712039961200",
				"10657120380961200", "10655077295961200", "106903613961200", "10655093010480196799",
				"106575696799", "1065909396799", "10659296796799", "106550571609096666",
				"106575257489096666", "10659057110009096666", "10690289096666", "1065752596699",
				"10655020096228", "106571203896228", "106575550396228", "1065905713111396228",
				"106590571312396228", "1065920112630", "10690007996228", "1069800096228",
				"106309556518", "106388896518", "1069000796518", "10626999", "106575257489096399",
				"1069000796399", "10690289096399", "1065502296178", "106575120108",
				"106575257489996178", "1065902419617", "106900079996178", "106902899996178",
				"10657525796528", "10657525891596528", "106575257489096527", "106575259178",
				"1069009796899", "1069019896899", "106902896899", "1069030096899", "106980096899",
				"10655053296588", "106903256696588", "1069022896588", "1069019596588",
				"1069015996588", "106901598196588", "10690089896588", "106900079196588",
				"106593096588", "1065817802506819658", "10657100561020796588", "106571005610063",
				"10655796588", "1069034196588", "1065573696588", "1065730696588", "1065930965",
				"106902600090196588", "106902899596588", "1069036196588", "10635900096312",
				"1065505950296312", "10657305200596312", "10657532596312", "106573296299",
				"10657562962996", "10657562962999", "10659296299", "10690007996299",
				"1069004296299", "1069013396299", "1069016096299", "10690336896299",
				"1069000796696", "96696", "1069000796016", "106980096016", "10655021962999181001",
				"10659021962999181001", "10659021962999051005", "10659021962999",
				"1065751962999231001", "1065751962999181001", "1065751962999080001",
				"1065751962999051005", "1065751962999", "1069028962999", "106900079096561",
				"106900079096656", "106380096599", "1069000096599", "1069018921138114160",
				"1069038996599", "1069099996599", "1069000796296" };
		// addAll keeps the array order, and because this is a List, a number given twice would be
		// stored twice.
		bankSenderList.addAll(Arrays.asList(_nums_1));
	}

	private static HashSet<Integer> codes = new HashSet<Integer>();
	private static HashSet<Integer> eqCodes = new HashSet<Integer>();
	/**
	 * Every parse method below returns null at its first check while this is false.
	 */
	private static boolean enabled = false;
	private static String currentNumber = null;

	/**
	 * Parses a loan bill message through two templates in turn and returns the first non-null
	 * result, or null. Returns null unless enabled is true, sceneIndex passes the eq check
	 * against 157 to 160, and bodySplit is false.
	 */
	private static Map<String, Object> parseLoanBillWithMoneyCheck(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// A true bodySplit always gives null here, as it does in every method below.
		if (!enabled || !eq(sceneIndex, 157, 158, 159, 160) || bodySplit)
			return null;
		// Raw Map whose values are String arrays. The first element is isValidMsg's result turned
		// into text, which is why the gate below compares it with the string "false".
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款", "", "") + "" });
		// The second element names the "deft" entry and goes to isValidMatch unchanged.
		checkMap.put("k_money", new String[] { ParseUtilCommon.isValidMsg(body, "账户有足额资金", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		// Only a stored "false" stops parsing; a missing entry lets it continue.
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011020";
		// Checked after the keyword gate and before any template runs, so a test match returns
		// null without calling parseAndBuildBill.
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		// The same fixed field goes to every template call in this method.
		String[] staticFields = { "bank_loanbill_bankname", "东亚银行" };
		// Both attempts share the k_money gate and differ only in field list and second template
		// id. Order matters, because the first non-null result is returned and the second attempt
		// never runs.
		if (ParseUtilCommon.isValidMatch(checkMap, "k_money")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_date", "bank_loanbill_type",
							"bank_loanbill_moneytype", "bank_loanbill_money",
							"bank_loanbill_warning" },
					"01011020", "01091153", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "东亚银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		if (ParseUtilCommon.isValidMatch(checkMap, "k_money")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_date",
							"bank_loanbill_moneytype", "bank_loanbill_money",
							"bank_loanbill_warning" },
					"01011020", "15021020", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "东亚银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Same gate pattern as above, for sign values 161 to 168. There is a single template, run only
	 * when the "Unsecured" entry matches.
	 */
	private static Map<String, Object> parseLoanBillUnsecured(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 161, 162, 163, 164, 165, 166, 167, 168) || bodySplit)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本期还款日", "", "") + "" });
		checkMap.put("Unsecured", new String[] { ParseUtilCommon.isValidMsg(body, "无担保", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011021";
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "花旗银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "Unsecured")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_type",
							"bank_loanbill_date", "bank_loanbill_ad_content_arr" },
					"01011021", "15111544", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "花旗银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Sign values 169 to 173. There is no second keyword entry, so both templates depend only on
	 * "deft". The 13151543 template runs only when 13151542 gives null, and both use the same
	 * field list.
	 */
	private static Map<String, Object> parseLoanBillOwnerAmount(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 169, 170, 171, 172, 173) || bodySplit)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本期还款金额", "", "") + "" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011024";
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "珠海华润银行" };
		Map<String, Object> result;
		result = parseAndBuildBill(body,
				new String[] { "bank_loanbill_owner", "bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_processingdate", "bank_loanbill_ad_content_arr" },
				"01011024", "13151542", "duoqu", serviceNumberMap, "bank_loanbill_", null,
				ctx, "", "华润银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;

		result = parseAndBuildBill(body,
				new String[] { "bank_loanbill_owner", "bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_processingdate", "bank_loanbill_ad_content_arr" },
				"01011024", "13151543", "duoqu", serviceNumberMap, "bank_loanbill_", null,
				ctx, "", "华润银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;
		return null;
	}

	/**
	 * Sign values 174 to 178. The "deft" keyword here is shorter than in the method above, so some
	 * messages pass this gate as well. Only the "Interest" entry decides whether the single
	 * template runs.
	 */
	private static Map<String, Object> parseLoanBillInterest(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 174, 175, 176, 177, 178) || bodySplit)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本期", "", "") + "" });
		checkMap.put("Interest", new String[] { ParseUtilCommon.isValidMsg(body, "应缴利息", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011031";
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "河北银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "Interest")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_interest",
							"bank_loanbill_unit", "bank_loanbill_processingdate" },
					"01011031", "01121733", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "河北银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Sign values 179 and 180. The single template runs whenever "deft" passes, with no second
	 * keyword check.
	 */
	private static Map<String, Object> parseLoanBillMonthlyDue(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 179, 180) || bodySplit)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "当月应还款", "", "") + "" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011048";
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "宁夏银行" };
		Map<String, Object> result;
		result = parseAndBuildBill(body,
				new String[] { "bank_loanbill_month1", "bank_loanbill_curtotalmoney",
						"bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
				"01011048", "13150933", "duoqu", serviceNumberMap, "bank_loanbill_", null,
				ctx, "", "宁夏银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;
		return null;
	}

	/**
	 * Only sign value 181 is accepted. The "deft" keyword contains a comma, which must appear in
	 * the message exactly as written.
	 */
	private static Map<String, Object> parseLoanBillTotal(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 181) || bodySplit)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款,进行扣款", "", "") + "" });
		checkMap.put("Total", new String[] { ParseUtilCommon.isValidMsg(body, "本息合计", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011054";
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "威海市商业银行" };
		// Only this first template depends on the "Total" entry.
		if (ParseUtilCommon.isValidMatch(checkMap, "Total")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_type",
							"bank_loanbill_date", "bank_loanbill_curtotalmoney",
							"bank_loanbill_unit", "bank_loanbill_processingdate" },
					"01011054", "15091159", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "威海市商业银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		// Runs even when the "Total" check fails or the first template gives null. It uses a
		// principal/interest field list, so messages without the total keyword can still parse.
		Map<String, Object> result;
		result = parseAndBuildBill(body,
				new String[] { "bank_loanbill_cardnum", "bank_loanbill_type",
						"bank_loanbill_date", "bank_loanbill_principal",
						"bank_loanbill_unit", "bank_loanbill_interest",
						"bank_loanbill_processingdate" },
				"01011054", "17111442", "duoqu", serviceNumberMap, "bank_loanbill_", null,
				ctx, "", "威海市商业银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;
		return null;
	}

	/**
	 * Sign values 182 to 187. Two templates with the same field list share the "loan" gate, and
	 * 01131552 runs only when 01131551 gives null.
	 */
	private static Map<String, Object> parseLoanBillLoanDue(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 182, 183, 184, 185, 186, 187) || bodySplit)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款", "", "") + "" });
		checkMap.put("loan", new String[] { ParseUtilCommon.isValidMsg(body, "应还", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011065";
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "龙江银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "loan")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
							"bank_loanbill_date", "bank_loanbill_warning" },
					"01011065", "01131551", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "龙江银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		if (ParseUtilCommon.isValidMatch(checkMap, "loan")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
							"bank_loanbill_date", "bank_loanbill_warning" },
					"01011065", "01131552", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "龙江银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Only sign value 188 is accepted. There is a single template, gated on the "k_money" entry,
	 * which uses a different keyword from the k_money entry in the first method.
	 */
	private static Map<String, Object> parseLoanBillDeduction(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 188) || bodySplit)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款", "", "") + "" });
		checkMap.put("k_money", new String[] { ParseUtilCommon.isValidMsg(body, "扣款账户余额充足", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011072";
		if (isTestMatch(ctx, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "廊坊银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "k_money")) {
			Map<String, Object> result = parseAndBuildBill(body,
					new String[] { "bank_loanbill_date", "bank_loanbill_contractnum",
							"bank_loanbill_type", "bank_loanbill_moneytype",
							"bank_loanbill_money", "bank_loanbill_unit",
							"bank_loanbill_warning" },
					"01011072", "01091108", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "廊坊银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	private static boolean testMode = false;

	/**
	 * 九江银行贷款账单解析
	 */
	private static Map<String, Object> parseJiujiangBankLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		// This stays null on every early exit, so the caller gets the same null for a message that
		// is not this bank's bill and for a failed extraction.
		Map<String, Object> result = null;
		if(enabled){
		if (eq(sceneIndex, 189, 190, 191, 192, 193, 194, 195, 196, 197) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			// The isValidMsg result is stored as text through "" + concatenation, which is why the
			// check below compares with the string "false".
			expBasic.put("deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(body, "贷款,还款本金", "", "") });
			// Each secondary entry holds its own isValidMsg result followed by "deft", the key of
			// the entry it is grouped with.
			expBasic.put(
					"Overdue",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"逾期信息", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			// A message without the deft keywords ends here, before isTestMatch or any extraction
			// is tried.
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			// This is checked only after the deft keywords pass. A true result drops the message
			// with null even though it looks like this bank's loan bill.
			if(isTestMatch(ctx,"01011074")){
				return result;
			}
			// This field name and bank name pair goes to parseAndBuildBill as its last argument,
			// and every parser below builds one the same way.
			String[] dfcs = new String[] { "bank_loanbill_bankname", "九江银行" };
			// Only the Overdue key gates extraction here.
			if (ParseUtilCommon.isValidMatch(expBasic, "Overdue")) {
				// This call uses the same code as the isTestMatch check above, and every parser
				// keeps the two codes in step.
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_owner",
								"bank_loanbill_date", "bank_loanbill_curtotalmoney",
								"bank_loanbill_unit" }, "01011074",
						"13151211", "duoqu", serviceNumberMap, "bank_loanbill_", null,
						ctx, "", "九江银行贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}

	/**
	 * 烟台银行贷款
	 */
	private static Map<String, Object> parseYantaiBankLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if(enabled){
		// Unlike the other parsers, this one checks no secondary key. Once deft passes and
		// isTestMatch is false, extraction always runs.
		if (eq(sceneIndex, 198) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put(
					"deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(body, "账户办理的贷款",
									"", "") });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011075")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "烟台银行" };
			result = parseAndBuildBill(
					body,
					new String[] { "bank_loanbill_cardnum",
							"bank_loanbill_type", "bank_loanbill_date",
							"*bank_loanbill_moneytype", "bank_loanbill_money",
							"bank_loanbill_unit" }, "01011075",
					"15101554", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,
					"", "烟台银行贷款账单", null, null, dfcs);
			if (result != null)
				return result;
		}}
		return result;
	}

	/**
	 * 海南农信社贷款
	 */
	private static Map<String, Object> parseHainanRuralLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if(enabled){
		// This uses the same sceneIndex set and the same deft keyword "贷款" as parseSichuanRuralLoan.
		// The two are told apart only by their isValidMatch keys: this one needs k_money, k_date
		// and k_sign, the Sichuan one needs IOU and k_sign, and each k_sign holds a different bank
		// keyword.
		if (eq(sceneIndex, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "贷款", "", "") });
			expBasic.put(
					"k_money",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"还息金额", "", ""), "deft" });
			expBasic.put(
					"k_date",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"还息日为", "", ""), "deft" });
			expBasic.put(
					"k_sign",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"海南农信", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011085")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "海南农信社" };
			if (ParseUtilCommon.isValidMatch(expBasic, "k_money,k_date,k_sign")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_interest",
								"bank_loanbill_unit",
								"bank_loanbill_interestdate",
								"bank_loanbill_warning" }, "01011085",
						"13260944", "duoqu", serviceNumberMap, "bank_loanbill_", null,
						ctx, "", "海南农信社贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 泸州银行贷款
	 */
	private static Map<String, Object> parseLuzhouBankLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if(enabled){
		if (eq(sceneIndex, 199, 200) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put(
					"deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(body, "还款账号,贷款",
									"", "") });
			expBasic.put(
					"Repayment",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"逾期未足额还款", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011110")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "泸州市商业银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "Repayment")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit", "bank_loanbill_warning" },
						"01011110", "15091404", "duoqu", serviceNumberMap, "bank_loanbill_", null,
						ctx, "", "泸州市商业银行贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 四川农信社贷款
	 */
	private static Map<String, Object> parseSichuanRuralLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if(enabled){
		// This shares its sceneIndex set and deft keyword with parseHainanRuralLoan, so the IOU and
		// k_sign keys below are what keep the two from parsing the same message.
		if (eq(sceneIndex, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "贷款", "", "") });
			expBasic.put(
					"IOU",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"借据", "", ""), "deft" });
			expBasic.put(
					"k_sign",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"四川农信", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011121")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "四川农信" };
			if (ParseUtilCommon.isValidMatch(expBasic, "IOU,k_sign")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_principal",
								"bank_loanbill_unit", "bank_loanbill_deadline" },
						"01011121", "15161125", "duoqu", serviceNumberMap, "bank_loanbill_", null,
						ctx, "", "四川农信贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 广州农商银行贷款
	 */
	private static Map<String, Object> parseGuangzhouRuralLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if(enabled){
		if (eq(sceneIndex, 201, 202, 203) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put(
					"deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(body, "贷款,供款金额",
									"", "") });
			expBasic.put(
					"availability",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"备足存款", "", ""), "deft" });
			expBasic.put(
					"k_zhanghu",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"贷款帐户", "", ""), "deft" });
			String[] k_deft = expBasic.get("deft");
			if (k_deft != null && "false".equals(k_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011129")){
				return result;
			}
			String[] gogbank = new String[] { "bank_loanbill_bankname", "广州农商银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "availability,k_zhanghu")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit", "bank_loanbill_warning" },
						"01011129", "13241034", "duoqu", serviceNumberMap, "bank_loanbill_", null,
						ctx, "", "广州农商银行贷款账单", null, null, gogbank);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 杭州银行贷款
	 */
	private static Map<String, Object> parseHangzhouBankLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		// The enabled, sceneIndex and bodySplit checks are folded into one condition here, with
		// enabled tested first as in the parsers above.
		if (enabled&&eq(sceneIndex, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "个人贷款", "", "") });
			expBasic.put(
					"period",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"本期应还金额", "", ""), "deft" });
			String[] b_deft = expBasic.get("deft");
			if (b_deft != null && "false".equals(b_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011131")){
				return result;
			}
			String[] hzback = new String[] { "bank_loanbill_bankname", "杭州银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "period")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_owner", "bank_loanbill_date",
								"bank_loanbill_money", "bank_loanbill_unit",
								"bank_loanbill_warning","bank_loanbill_ad_content_arr" }, "01011131",
						"13281135", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,
						"", "杭州银行贷款账单", null, null, hzback);
				if (result != null)
					return result;
			}
		}
		return result;
	}
	
	/**
	 * 北京农商银行贷款账单
	 */
	private static Map<String, Object> parseBeijingRuralLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if (enabled&&eq(sceneIndex, 215) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] {""
					+ ParseUtilCommon.isValidMsg(body, "归还贷款本息", "", "") });
			expBasic.put(
					"low",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"余额不足", "", ""), "deft" });
			String[] b_deft = expBasic.get("deft");
			if (b_deft != null && "false".equals(b_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011134")){
				return result;
			}

			String[] bjbank = new String[] { "bank_loanbill_bankname", "北京农商银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "low")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_date",
								"bank_loanbill_curtotalmoney",
								"bank_loanbill_unit", "bank_loanbill_month1",
								"bank_loanbill_cardnum", "bank_loanbill_warning" },
						"01011134", "13231138", "duoqu", serviceNumberMap,
						"bank_loanbill_", null, ctx, "", "北京农商银行贷款账单",
						null, null, bjbank);
				if (result != null)
					return result;
			}
		}
		return result;
	}
	
	/**
	 * 广西农信社贷款账单
	 */
	private static Map<String, Object> parseGuangxiRuralLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if (enabled&&eq(sceneIndex, 216, 217, 218, 219) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "贷款", "", "") });
			expBasic.put("k_cunzu", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "存足还款额", "", "")
					, "deft"});
			expBasic.put("k_huankuan", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "还款", "", "")
					, "deft"});
			String[] g_deft = expBasic.get("deft");
			if (g_deft != null && "false".equals(g_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011135")){
				return result;
			}
			String[] gxback = new String[] { "bank_loanbill_bankname", "广西农信" };
			if (ParseUtilCommon.isValidMatch(expBasic, "k_huankuan")) {
				// This call alone passes "*" in the argument slot where every other parser passes
				// an empty string.
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit", "bank_loanbill_warning" },
						"01011135", "13301419", "duoqu", serviceNumberMap,
						"bank_loanbill_", null, ctx, "*", "广西农信贷款账单", null, null,
						gxback);
				if (result != null)
					return result;
			}
		}
		return result;
	}
	
	/**
	 * 邯郸银行贷款
	 */
	private static Map<String, Object> parseHandanBankLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if (enabled&&eq(sceneIndex, 220, 221) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "贷款", "", "") });
			expBasic.put(
					"settlement",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body, "结息", "", ""),"deft" });
			String[] hd_deft = expBasic.get("deft");
			if (hd_deft != null && "false".equals(hd_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011144")){
				return result;
			}
			String[] hdback = new String[] { "bank_loanbill_bankname" , "邯郸银行"};
			if (ParseUtilCommon.isValidMatch(expBasic, "settlement")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_loandate",
								"bank_loanbill_balance", "bank_loanbill_unit",
								"bank_loanbill_interestdate", 
								"bank_loanbill_processingdate",
								"bank_loanbill_warning" },
						"01011144", "13221010", "duoqu", serviceNumberMap,
						"bank_loanbill_", null, ctx, "", "邯郸银行贷款账单", null, null,
						hdback);
				if (result != null)
					return result;
			}
		}
		return result;
	}
	
	/**
	 * 晋城银行
	 */
	private static Map<String, Object> parseJinchengBankLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		// This parser is the only one with two extraction attempts, each with its own field list
		// and second code.
		if (enabled&&eq(sceneIndex, 222) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "扣款,按计划应于", "", "") });
			expBasic.put(
					"k_shijikoukuan",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body,
											"实际扣款", "", ""), "deft"});
			expBasic.put("k_jihua", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "按计划应于", "", "")
					, "deft"});
			String[] jc_deft = expBasic.get("deft");
			if (jc_deft != null && "false".equals(jc_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011150")){
				return result;
			}
			String[] jcback = new String[] { "bank_loanbill_bankname" , "晋城银行"};
			// This template is tried first. When it yields a bill, the k_jihua template below is
			// never reached, so swapping the two blocks changes which fields a message gets.
			if (ParseUtilCommon.isValidMatch(expBasic, "k_shijikoukuan")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_date",
								"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
								"bank_loanbill_realbucklemoney" },
						"01011150", "12081529", "duoqu", serviceNumberMap,
						"bank_loanbill_", null, ctx, "", "晋城银行贷款账单", null, null,
						jcback);
				if (result != null)
					return result;
			}
			// This is reached when k_shijikoukuan does not match or its extraction returns null.
			// It uses the same code "01011150" but a different second code and a shorter field
			// list.
			if(ParseUtilCommon.isValidMatch(expBasic, "k_jihua")){
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit" }, "01011150",
								"15071542", "duoqu", serviceNumberMap, "bank_loanbill_", null,
						ctx, "", "晋城银行贷款账单", null, null, jcback);
				if (result != null)
					return result;
			}	
		}
		return result;
	}
	
	/**
	 * 漯河银行贷款
	 */
	private static Map<String, Object> parseLuoheBankLoan(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex,
			boolean bodySplit) {
		Map<String, Object> result = null;
		if (enabled&&eq(sceneIndex, 223) && !bodySplit) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(body, "贷款", "", "") });
			expBasic.put(
					"k_jiexi",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(body, "结息", "", "")
									, "deft"});
			String[] luohe_deft = expBasic.get("deft");
			if (luohe_deft != null && "false".equals(luohe_deft[0]))
				return result;
			if(isTestMatch(ctx,"01011156")){
				return result;
			}
			String[] jcback = new String[] { "bank_loanbill_bankname" , "漯河银行"};
			if (ParseUtilCommon.isValidMatch(expBasic, "k_jiexi")) {
				result = parseAndBuildBill(
						body,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_interestdate", "bank_loanbill_type",
								"bank_loanbill_ad_content_arr" },
						"01011156", "12110951", "duoqu", serviceNumberMap,
						"bank_loanbill_", null, ctx, "", "漯河银行贷款账单", null, null,
						jcback);
				if (result != null)
					return result;
			}
		}
		return result;
	}

	/**
	 * Returns whether the code set holds the given code, clearing the current number first.
	 */
	private static boolean matchesCode(int code) {
		// The current number is dropped before each lookup, so it never outlives the next query.
		if(currentNumber != null){
			currentNumber = null;
		}
		return codes.contains(code);
	}

	private static void noOp() {}

	/** Check if phone number is an 11-digit mobile number (13x/14x/15x/18x) */
	private static boolean isMobileNumber(String hm) {
		// The argument must be non-null. For example, "13812345678" passes, while "17012345678"
		// and the ten-digit "1381234567" do not.
		return hm.length() == 11
			&& (hm.startsWith("13") || hm.startsWith("14")
				|| hm.startsWith("15") || hm.startsWith("18"));
	}

	private static boolean matchesLengthRule(String hm, String excludePrefix, int exactLength, int maxLength, String relation) {
		// replaceFirst treats excludePrefix as a regular expression and removes only its first
		// match, wherever it occurs. For example, "\\+86" turns "+8613812345678" into
		// "13812345678", which is 11 long.
		String stripped = hm.replaceFirst(excludePrefix, "");
		// The "sj" relation also requires the stripped number to be a mobile number, before any
		// length test.
		if ("sj".equals(relation)) {
			if (!isMobileNumber(stripped)) {
				return false;
			}
		}
		// A positive exactLength wins and maxLength is ignored. Zero or negative turns off that
		// test, and if both are off, any length passes.
		if (exactLength > 0) {
			return stripped.length() == exactLength;
		}
		if (maxLength > 0) {
			return stripped.length() <= maxLength;
		}
		return true;
	}

	private static boolean checkMsg(String sms, String columns, String split){
		return ParseUtilCommon.isValidMsg(sms, columns, split);
	}

	private static boolean checkMsgFull(String sms, String columns, String split, String splitRule){
		return ParseUtilCommon.isValidMsg(sms, columns, split, splitRule);
	}

	private static boolean isValidResult(Map<String, Object> result){
		return ParseUtilCommon.isValid(result);
	}

	/** True when smoke testing is on and the id starts with the configured first match. */
	private static boolean isTestMatch(Map<String, String> testMap, String subId) {
		// Both arguments must be non-null. equalsIgnoreCase accepts "TRUE" as well, and a missing
		// flag counts as off.
		if(!"true".equalsIgnoreCase(testMap.get("FOR_XY_SMORKING_TEST"))) {
			return false;
		}
		String firstId = testMap.get("FOR_XY_SMORKING_TEST_FIRST_MATCH");
		// A prefix match skips the parser for that module id, so smoke testing can route a message
		// past it.
		return (firstId != null && subId.startsWith(firstId));
	}

	/** Credit card bill for codes 0 and 1. */
	private static Map<String, Object> parseCardBillCodes0And1(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// The guards run in this order, so a disabled parser returns null whatever the sceneIndex or
		// bodySplit value. bodySplit set to true also ends the parse.
		if(!enabled || !eq(sceneIndex, 0, 1) || bodySplit) return null;

		Map<String, String[]> keyWordMap = new HashMap<String, String[]>();
		// The stored value is the text "true" or "false" from string concatenation, so the check
		// below compares text, not a boolean.
		keyWordMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(body, "溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,到期还款日", "", "") });
		keyWordMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(body, "应还款,归还,本期账单,前还款,月账单,本期到期", "", ""), "deft" });
		if(keyWordMap.get("deft") != null && "false".equals(keyWordMap.get("deft")[0])) return null;
		// This test check runs only after the message has already passed the required keyword
		// check.
		if (isTestMatch(ctx, "01003166")) return null;
		Map<String, Object> re0 = null;
		String[] objSms0 = { "bank_cardbill_bankname","海峡银行" };
		if (ParseUtilCommon.isValidMatch(keyWordMap, "k1")){
			{
				// This is the only caller that passes "*" as noCheckSplitContent; the others pass
				// "".
				re0 = parseAndBuildBill(body, new String[] { "bank_cardbill_owner","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate" },"01003166", "15301145", "duoqu", serviceNumberMap,"bank_cardbill_", null, ctx, "*","海峡银行信用卡账单", null, null, objSms0);
				if (re0 != null) return re0;
			}
		}
		return null;
	}

	/** Credit card bill for codes 284 to 286. */
	private static Map<String, Object> parseCardBillCodes284To286(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(!enabled || !eq(sceneIndex, 284, 285, 286) || bodySplit) return null;
		Map<String, String[]> keyWordMap = new HashMap<String, String[]>();
		keyWordMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(body, "账单应还款金额", "", "") });
		keyWordMap.put("k_daoqi", new String[] { "" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""), "deft" });
		if(keyWordMap.get("deft") != null && "false".equals(keyWordMap.get("deft")[0])) return null;
		if (isTestMatch(ctx, "01003059")) return null;
		Map<String, Object> re40 = null;
		String[] objSms40 = { "bank_cardbill_bankname","乌鲁木齐市商业银行" };
		if (ParseUtilCommon.isValidMatch(keyWordMap, "k_daoqi")){
			{
				re40 = parseAndBuildBill(body, new String[] { "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate" },"01003059", "10151208", "duoqu", serviceNumberMap,"bank_cardbill_", null, ctx, "","乌鲁木齐市商业银行信用卡账单", null, null, objSms40);
				if (re40 != null) return re40;
			}
		}
		return null;
	}

	/**
	 * Loan bill for sceneIndex 224.
	 */
	private static Map<String, Object> parseLoanBillCodes224(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled)
			return null;
		if (!eq(sceneIndex, 224)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		// The "deft" entry is put just above, so the decision rests on the parsed flag alone.
		// Boolean.parseBoolean returns true only for "true", ignoring case.
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "本期应还款", "", "")+"" });
		keyMap.put("D1", new String[] { ParseUtilCommon.isValidMsg(body, "及时缴存", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(ctx, "01011159")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "秦皇岛银行" };
		if (ParseUtilCommon.isValidMatch(keyMap, "D1")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_cardnum", "bank_loanbill_contractnum",
					"bank_loanbill_money", "bank_loanbill_unit",
					"bank_loanbill_date", "bank_loanbill_time" },
					"01011159", "12121030", "duoqu", serviceNumberMap, "bank_loanbill_",
					null, ctx, "", "秦皇岛银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for sceneIndex 225.
	 */
	private static Map<String, Object> parseLoanBillCode225(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled)
			return null;
		if (!eq(sceneIndex, 225)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "协议扣款账号", "", "")+"" });
		keyMap.put("D1", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本息", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(ctx, "01011165")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "昆山农村商业银行" };
		// The two attempts differ only in scenario id. They are tried in order and the first
		// non-null result wins, so reordering them changes which scenario matches.
		if (ParseUtilCommon.isValidMatch(keyMap, "D1")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney",
					"bank_loanbill_date" }, "01011165", "12121718", "duoqu",
					serviceNumberMap, "bank_loanbill_", null, ctx, "", "昆山农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "D1")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney",
					"bank_loanbill_date" }, "01011165", "12121719", "duoqu",
					serviceNumberMap, "bank_loanbill_", null, ctx, "", "昆山农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for codes 226 to 230.
	 */
	private static Map<String, Object> parseLoanBillCodes226To230(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled)
			return null;
		if (!eq(sceneIndex, 226, 227, 228, 229, 230)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本期还款额", "", "")+"" });
		keyMap.put("k_huankuan", new String[] { ParseUtilCommon.isValidMsg(body, "贷款本期还款额,贷款本期应还款额", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(ctx, "01011172")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "广东南粤银行" };
		if (ParseUtilCommon.isValidMatch(keyMap, "k_huankuan")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_owner", "bank_loanbill_money",
					"bank_loanbill_unit", "bank_loanbill_date" }, "01011172",
					"14031415", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "广东南粤银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for codes 231 to 233.
	 */
	private static Map<String, Object> parseLoanBillCodes231To233(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled)
			return null;
		if (!eq(sceneIndex, 231, 232, 233)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款", "", "")+"" });
		keyMap.put("unit", new String[] { ParseUtilCommon.isValidMsg(body, "借据号,欠本息", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(ctx, "01011173")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "贵阳银行" };
		// The three scenarios are tried in this order under the same condition, and the first
		// non-null result is returned.
		if (ParseUtilCommon.isValidMatch(keyMap, "unit")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_moneytype",
					"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
					"bank_loanbill_interestdate", "bank_loanbill_money",
					"bank_loanbill_interest", "bank_loanbill_ad_content_arr" },
					"01011173", "01141532", "duoqu", serviceNumberMap,
					"bank_loanbill_", null, ctx, "", "贵阳银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "unit")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_moneytype", "bank_loanbill_curtotalmoney",
					"bank_loanbill_unit", "bank_loanbill_interest" },
					"01011173", "01141538", "duoqu", serviceNumberMap,
					"bank_loanbill_", null, ctx, "", "贵阳银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "unit")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_moneytype",
					"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
					"bank_loanbill_interestdate" }, "01011173", "01141542",
					"duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
					"贵阳银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for sceneIndex 234.
	 */
	private static Map<String, Object> parseLoanBillCode234(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled)
			return null;
		if (!eq(sceneIndex, 234)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款", "", "")+"" });
		keyMap.put("interest", new String[] { ParseUtilCommon.isValidMsg(body, "本季利息,利息", "", "")+"","deft" });
		keyMap.put("principal", new String[] { ParseUtilCommon.isValidMsg(body, "应还本金", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(ctx, "01011184")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "黄河农村商业银行" };
		// Scenarios that need both principal and interest come first; the interest-only ones
		// follow as later attempts.
		if (ParseUtilCommon.isValidMatch(keyMap, "principal,interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_principal",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_money", "bank_loanbill_date",
					"bank_loanbill_ad_content_arr" }, "01011184", "13291050",
					"duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
					"黄河农村商业银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "principal,interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_principal",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_money", "bank_loanbill_date",
					"bank_loanbill_ad_content_arr" }, "01011184", "13291053",
					"duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
					"黄河农村商业银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_money",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_date", "bank_loanbill_ad_content_arr" },
					"01011184", "13291010", "duoqu", serviceNumberMap,
					"bank_loanbill_", null, ctx, "", "黄河农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "interest")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_contractnum", "bank_loanbill_money",
					"bank_loanbill_unit", "bank_loanbill_interest",
					"bank_loanbill_date", "bank_loanbill_ad_content_arr" },
					"01011184", "13291012", "duoqu", serviceNumberMap,
					"bank_loanbill_", null, ctx, "", "黄河农村商业银行贷款账单", null,
					null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}

	/**
	 * Loan bill for codes 235 to 237.
	 */
	private static Map<String, Object> parseLoanBillCodes235To237(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled)
			return null;
		if (!eq(sceneIndex, 235, 236, 237)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}

		Map<String, String[]> keyMap = new HashMap<String, String[]>();
		keyMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "贷款余额", "", "")+"" });
		// The condition text "截止" is checked on top of the "deft" keyword. Both scenarios below
		// share it and differ only in scenario id.
		keyMap.put("End", new String[] { ParseUtilCommon.isValidMsg(body, "截止", "", "")+"","deft" });
		String[] resultValue1 = keyMap.get("deft");
		if (resultValue1 != null) {
			if (!Boolean.parseBoolean(resultValue1[0])) {
				return null;
			}
		}
		if (isTestMatch(ctx, "01011185")) {
			return null;
		}

		Map<String, Object> parsedData = null;
		String[] findKeyParams = { "bank_loanbill_bankname", "中国农业发展银行" };
		if (ParseUtilCommon.isValidMatch(keyMap, "End")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_date1", "bank_loanbill_time1",
					"bank_loanbill_balance", "bank_loanbill_unit" }, "01011185",
					"13291520", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "中国农业发展银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		if (ParseUtilCommon.isValidMatch(keyMap, "End")) {
			parsedData = parseAndBuildBill(body, new String[] {
					"bank_loanbill_date1", "bank_loanbill_time1",
					"bank_loanbill_balance", "bank_loanbill_unit" }, "01011185",
					"13291515", "duoqu", serviceNumberMap, "bank_loanbill_", null,
					ctx, "", "中国农业发展银行贷款账单", null, null, findKeyParams);
			if (parsedData != null) {
				return parsedData;
			}
		}
		return null;
	}



	/** Helper: parse + validate unique + build in one call */
	private static Map<String, Object> parseAndBuildBill(
			String body, String[] dynamicKeyWords, String moduleId,
			String scenarioId, String disposeFlag, HashMap<String, String> extendMap,
			String keyprefix, Map<String, String> paramMap, Map<String, String> clientJar,
			String statusPower,
			String titleName, String[][] reservedRows,
			String[][] otherObjIdList,
			String[] trains) {
				// The parse uses dynamicKeyWords as the field list. The result is built only if a
				// parse came back and checkKeysUnique accepts it.
				Map<String, Object> result = ParseUtilCommon.parseMessage(body, dynamicKeyWords,
						moduleId, scenarioId, 1, disposeFlag, extendMap,
						keyprefix, null);
		// A null parse and a failed uniqueness check both give null, so callers go on to their
		// next scenario.
		if (result != null && ParseUtilCommon.checkKeysUnique(dynamicKeyWords, result, true)) {
			// Callers pass null as paramMap and their handle map as clientJar, so the handle map
			// reaches makeMap through clientJar.
			try {
				return ParseUtilCommon.makeMap(clientJar, result, moduleId, titleName,
					scenarioId, keyprefix, statusPower, null, null, trains);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Handles sceneIndex 287 to 290. Bank code 01003061 is used for the test check and for every
	 * template call.
	 */
	private static Map<String, Object> parseQinghaiBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// A true bodySplit never produces a result.
		if (!enabled || !eq(sceneIndex, 287, 288, 289, 290) || bodySplit) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		// Each keyword result is turned into text with + "" so it can be compared against the
		// literal "false" below. The other keys carry "deft" as a second element, which ties them
		// to this entry.
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "账单金额,账单应扣", "", "") + "" });
		duoquParam.put("k_daoqi", new String[] { ParseUtilCommon.isValidMsg(body, "到期还款日", "", "") + "", "deft" });
		duoquParam.put("k_zhangdan", new String[] { ParseUtilCommon.isValidMsg(body, "贷记卡账单", "", "") + "",
				"deft" });
		String[] tmp = duoquParam.get("deft");
		// Only a deft result of exactly "false" skips all templates.
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			// When isTestMatch holds for this bank code, null is returned before any template
			// runs.
			if (isTestMatch(ctx, "01003061")) {
				return null;
			}
			// Key/value pair for bank_cardbill_bankname, shared by every attempt in this method.
			String[] bankDefault = new String[] { "bank_cardbill_bankname", "青海银行" };
			// Attempts run in order and the first non-null result wins. Reordering changes which
			// template parses a message that fits several. This one marks bank_cardbill_owner with
			// a leading "*"; the later k_daoqi attempt has the same fields without the mark.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_daoqi")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "*bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" }, "01003061",
						"05051544", "duoqu", serviceNumberMap,
						"bank_cardbill_", null, ctx,
						"", "青海银行信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zhangdan")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_cardname",
						"bank_cardbill_curmoney1",
						"bank_cardbill_repay1" },
						"01003061",
						"09011504", "duoqu",
						serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "青海银行信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Repeats the first k_daoqi condition with template 13160954, so it runs only when
			// 05051544 yields null.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_daoqi")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" },
						"01003061",
						"13160954", "duoqu",
						serviceNumberMap, "bank_cardbill_", null, ctx,
						"", "青海银行信用卡账单", null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		// Every non-null result returns early, so reaching this line always returns null.
		return parseResult;
	}

	/**
	 * Handles sceneIndex 291 to 296 with a single k_huankuan attempt, template 07161120.
	 */
	private static Map<String, Object> parseJinzhouBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 291, 292, 293, 294, 295, 296) || bodySplit) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "月账单金额", "", "") + "" });
		duoquParam.put("k_huankuan", new String[] { ParseUtilCommon.isValidMsg(body, "到期还款日", "", "") + "",
				"deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(ctx, "01003077")) {
				return null;
			}
			String[] bankDefault = new String[] { "bank_cardbill_bankname", "锦州银行" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_huankuan")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" },
						"01003077",
						"07161120", "duoqu",
						serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "锦州银行信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles sceneIndex 297 and 298.
	 */
	private static Map<String, Object> parseJinhuaBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled
				|| !eq(sceneIndex, 297, 298)
				|| bodySplit) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft",
				new String[] { ParseUtilCommon.isValidMsg(body, "应还款额,最后到期还款日", "", "") + "" });
		duoquParam.put("k_zhangdan", new String[] { ParseUtilCommon.isValidMsg(body, "账单已产生", "", "") + "",
				"deft" });
		duoquParam.put("k_touzhin", new String[] { ParseUtilCommon.isValidMsg(body, "已透支", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(ctx, "01003079")) {
				return null;
			}
			String[] bankDefault = new String[] { "bank_cardbill_bankname", "金华银行" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zhangdan")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" },
						"01003079",
						"05061145", "duoqu",
						serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "金华银行信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Sits between the two k_zhangdan attempts. A message matching both keys tries
			// 05061145, then 15031006, then 15031021.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_touzhin")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_curmoney1",
						"bank_cardbill_curdate" },
						"01003079",
						"15031006", "duoqu",
						serviceNumberMap, "bank_cardbill_", null, ctx,
						"", "金华银行信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Same condition and fields as the first k_zhangdan attempt; only the template id
			// differs.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zhangdan")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" },
						"01003079",
						"15031021", "duoqu",
						serviceNumberMap, "bank_cardbill_", null, ctx, "",
						"金华银行信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles sceneIndex 120 to 123. The sceneIndex sets of all parsers here are disjoint, so at
	 * most one of them accepts a given sceneIndex.
	 */
	private static Map<String, Object> parseZhejiangRuralBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 120, 121, 122, 123) || bodySplit) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		// The keywords are joined with "#" and "#" is passed as the fourth argument. Keep the two
		// in step when editing the list.
		duoquParam.put("deft",
				new String[] { ParseUtilCommon.isValidMsg(body,
						"月份账单应还人民币#账单已出#账单尚欠#本期账单尚有", "", "#") + "" });
		duoquParam.put("k_zuidi",
				new String[] { ParseUtilCommon.isValidMsg(body,
						"最低还款额,最低还款", "", "") + "", "deft" });
		duoquParam.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(body,
				"之前还,最后还款日,到期还款", "", "") + "", "deft" });
		duoquParam.put("k_qianming",
				new String[] { ParseUtilCommon.isValidMsg(body, "浙江农信联社,浙江农信", "","") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(ctx, "01003081")) {
				return null;
			}
			String[] bankDefault = new String[] { "bank_cardbill_bankname", "浙江农信联社" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003081",
						"07161263", "duoqu",
						serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "浙江农信联社信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Same condition and field list as the attempt above; only the template id differs. It
			// runs only when 07161263 yields null.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003081",
						"11190952", "duoqu",
						serviceNumberMap, "bank_cardbill_", null, ctx,
						"", "浙江农信联社信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Needs only k_riqi and k_qianming, so it can also fire when no minimum-payment
			// keyword is present. It is tried before 11191557, which asks for the same fields
			// minus curdate.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(
						body,
						new String[] { "bank_cardbill_remainmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_curdate" },
						"01003081",
						"11191541", "duoqu",
						serviceNumberMap, "bank_cardbill_", null, ctx,
						"", "浙江农信联社信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_remainmoney1",
								"bank_cardbill_unit1" },
						"01003081",
						"11191557", "duoqu",
						serviceNumberMap, "bank_cardbill_", null, ctx,
						"", "浙江农信联社信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// Placed after the two looser k_riqi attempts, so they take precedence over this one
			// when all apply.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003081",
						"14020955", "duoqu",
						serviceNumberMap, "bank_cardbill_", null, ctx, "",
						"浙江农信联社信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles sceneIndex 299 and 300.
	 */
	private static Map<String, Object> parseZhejiangChouzhouBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 299, 300) || bodySplit) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "账单应还款", "", "") + "" });
		duoquParam.put("k_zuidi", new String[] { ParseUtilCommon.isValidMsg(body, "最低还款额", "", "") + "",
				"deft" });
		duoquParam.put("k_zhejiang",
				new String[] { ParseUtilCommon.isValidMsg(body, "浙江稠州", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(ctx, "01003095")) {
				return null;
			}
			String[] bankDefault = new String[] { "bank_cardbill_bankname", "浙江稠州商业银行" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_zuidi,k_zhejiang")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"bank_cardbill_month",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003095",
						"05101044", "duoqu",
						serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "浙江稠州商业银行信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles sceneIndex 126 and 127.
	 */
	private static Map<String, Object> parseYunnanRuralBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 126, 127) || bodySplit) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(body,
				"日的账单金额为人民币#日账单尚欠款", "", "#") + "" });
		duoquParam.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(body, "到期还款日为", "", "") + "",
				"deft" });
		duoquParam.put("k_qita",
				new String[] { ParseUtilCommon.isValidMsg(body, "若已还款请忽略", "", "") + "", "deft" });
		duoquParam.put("k_qianming",
				new String[] { ParseUtilCommon.isValidMsg(body, "云南农信", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(ctx, "01003117")) {
				return null;
			}
			String[] bankDefault = new String[] { "bank_cardbill_bankname", "云南农信" };
			// Marks cardnum and curlowmoney1 with "*". The third attempt repeats this condition
			// with unmarked fields plus ad_content_arr.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_owner",
						"bank_cardbill_cardname",
						"*bank_cardbill_cardnum",
						"bank_cardbill_date",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"*bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate" },
						"01003117",
						"07170913", "duoqu",
						serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "云南农信信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			// The only attempt that also needs k_qita.
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qita,k_qianming")) {
				parseResult = parseAndBuildBill(
						body,
						new String[] { "bank_cardbill_cardnum",
								"bank_cardbill_date",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_curdate",
								"bank_cardbill_ad_content_arr" },
						"01003117",
						"07171048",
						"duoqu", serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "云南农信信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_qianming")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_owner",
								"bank_cardbill_cardname",
						"bank_cardbill_cardnum",
						"bank_cardbill_date",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" },
						"01003117",
						"11201219",
						"duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "",
						"云南农信信用卡账单", null,
						null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

	/**
	 * Handles sceneIndex 128 to 130 with a single attempt, template 07211650.
	 */
	private static Map<String, Object> parseFujianRuralBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if (!enabled || !eq(sceneIndex, 128, 129, 130) || bodySplit) {
			return null;
		}
		Map<String, Object> parseResult = null;
		@SuppressWarnings("unchecked")
		Map<String, String[]> duoquParam = new HashMap();
		duoquParam.put("deft", new String[] { ParseUtilCommon.isValidMsg(body,
				"本期账单应还款为人民币", "", "#") + "" });
		duoquParam.put("k_zuidi", new String[] { ParseUtilCommon.isValidMsg(body,
				"最低还款额", "", "") + "", "deft" });
		duoquParam.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(body,
				"到期还款日为", "", "") + "", "deft" });
		duoquParam.put("k_qianming",
				new String[] { ParseUtilCommon.isValidMsg(body, "福建农信", "", "") + "", "deft" });
		String[] tmp = duoquParam.get("deft");
		if ((tmp == null) || (!"false".equals(tmp[0]))) {
			if (isTestMatch(ctx, "01003120")) {
				return null;
			}
			String[] bankDefault = new String[] { "bank_cardbill_bankname", "福建农信" };
			if (ParseUtilCommon.isValidMatch(duoquParam,
					"k_riqi,k_zuidi,k_qianming")) {
				parseResult = parseAndBuildBill(body,
						new String[] { "bank_cardbill_cardname",
						"bank_cardbill_cardnum",
						"bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" },
						"01003120",
						"07211650", "duoqu",
						serviceNumberMap, "bank_cardbill_", null,
						ctx, "", "福建农信信用卡账单",
						null, null, bankDefault);
				if (parseResult != null) {
					return parseResult;
				}
			}
		}
		return parseResult;
	}

    // Each parser collects keyword fragments, bails out unless the "deft" keywords are present,
    // then tries its bill templates in order and returns the first non-null result.
    private static Map<String, Object> parseJiangxiRuralBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        // Returns null unless the class is enabled, sceneIndex is one of 135 to 156, and bodySplit is
        // false. The Hunan parser accepts the same type range, so only the keyword checks tell the
        // two apart.
        if (enabled && eq(sceneIndex, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            // The "" + ... concatenation stores the check result as text, so the test below
            // compares against the string "false", not a boolean. Unlike the other fragments, this
            // call passes "#" as its last argument.
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u65e5\u8d26\u5355\u91d1\u989d\u4e3a\u4eba\u6c11\u5e01", "", "#") + ""});
            // Every non-"deft" fragment carries "deft" as its second element. isValidMatch
            // receives the whole map, so keep this two-element shape when adding a fragment.
            fragmentsMap.put("k_riqi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5230\u671f\u8fd8\u6b3e\u65e5\u4e3a", "", "") + "", "deft"});
            fragmentsMap.put("k_qianming", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u6c5f\u897f\u519c\u4fe1", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            // Only the literal text "false" rejects the message. Any other result of the "deft"
            // check, including an empty one, moves on to the templates.
            if (defts == null || !"false".equals(defts[0])) {
                // The same id is passed to isTestMatch and as the first argument of every template
                // here. If it matches, the parser returns null without trying any template, so
                // change both places together.
                if (isTestMatch(ctx, "01003122")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6c5f\u897f\u519c\u4fe1"};
                    // The keys are a comma-separated list of fragment names from the map above.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_riqi,k_qianming")) {
                        // The field names follow the "bank_cardbill_" prefix passed a few
                        // arguments later. The last argument adds the fixed bank-name pair from
                        // source.
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003122", "10141524", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6c5f\u897f\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts sceneIndex 131 to 134 only. For example, 133 is parsed and 135 returns null at once.
     */
    private static Map<String, Object> parseJiangsuRuralBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 131, 132, 133, 134) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u5361,\u672c\u671f\u8d26\u5355\u672a\u8fd8\u6b3e\u989d#\u65e5\u524d\u8fd8\u6b3e\u3002", "", "#") + ""});
            fragmentsMap.put("k_riqi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5230\u671f\u8fd8\u6b3e\u65e5\u4e3a", "", "") + "", "deft"});
            fragmentsMap.put("k_yinghuan", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u8d26\u5355\u5e94\u8fd8", "", "") + "", "deft"});
            fragmentsMap.put("k_qianming", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u6c5f\u82cf\u519c\u4fe1", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003123")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6c5f\u82cf\u519c\u4fe1"};
                    // The first template is checked on k_riqi. The k_yinghuan fragment is used
                    // only by the second template, which also reports the month and the ad
                    // content.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_riqi,k_qianming")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003123", "07211703", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6c5f\u82cf\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Reached only when the first template did not match or returned null.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_yinghuan,k_qianming")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003123", "07211710", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6c5f\u82cf\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts the same sceneIndex range, 135 to 156, as the Jiangxi parser.
     */
    private static Map<String, Object> parseHunanRuralBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u6708\u8d26\u5355", "", "#") + ""});
            // This keyword argument holds two comma-separated phrases, where most fragments use
            // one.
            fragmentsMap.put("k_riqi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5230\u671f\u8fd8\u6b3e\u65e5,\u6700\u540e\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            fragmentsMap.put("k_zuidi", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u6700\u4f4e\u8fd8\u6b3e\u989d", "", "") + "", "deft"});
            fragmentsMap.put("k_qianming", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u6e56\u5357\u519c\u4fe1", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003124")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6e56\u5357\u519c\u4fe1"};
                    // The stricter template, which also requires k_zuidi, is tried first. It adds
                    // the owner and the lowest-repayment fields.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_riqi,k_zuidi,k_qianming")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"}, "01003124", "07221404", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6e56\u5357\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // This fallback needs only the signature and the date keywords, the same ones
                    // the first template checked, so it can match messages without the
                    // lowest-repayment keyword.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "k_qianming,k_riqi")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003124", "13261352", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6e56\u5357\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts sceneIndex 157 to 160 only.
     */
    private static Map<String, Object> parseDongyaBankBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 157, 158, 159, 160) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            // This "deft" check passes no "#" as its last argument, unlike the rural-bank parsers.
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u4e2a\u4eba\u4fe1\u7528\u5361,\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("low", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u6700\u4f4e\u8fd8\u6b3e\u989d", "", "") + "", "deft"});
            fragmentsMap.put("last", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u6700\u540e\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003020")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u4e1c\u4e9a\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "last")) {
                        // The leading asterisk on remainlowmoney1 is the only field-list
                        // difference from the next template. This one needs only "last", so it is
                        // tried before the template that also needs "low".
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "*bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"}, "01003020", "15021033", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u4e1c\u4e9a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Reached only when the "last"-only template gave no result. It expects
                    // remainlowmoney1 without the asterisk.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "low,last")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"}, "01003020", "15021035", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u4e1c\u4e9a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts sceneIndex 301 to 305. It has three templates, and the first two share one keyword
     * check.
     */
    private static Map<String, Object> parseChongqingBankBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 301, 302, 303, 304, 305) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u6263\u6b3e\u65e5\u524d\u5b58\u5165\u8db3\u591f\u8d44\u91d1,\u5e94\u8fd8\u6b3e\u91d1\u989d", "", "") + ""});
            fragmentsMap.put("repayment", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5177\u4f53\u91d1\u989d\u4ee5\u5b9e\u9645\u6263\u6b3e\u4e3a\u51c6", "", "") + "", "deft"});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003029")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u91cd\u5e86\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "repayment")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003029", "13261542", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u91cd\u5e86\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // Same keyword check and same field list as the template above; only the
                    // template id differs, so this one runs only when the first returned null for
                    // this message.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "repayment")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1"}, "01003029", "13261545", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u91cd\u5e86\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    // This template is checked on "date" alone. It reports the month, the currency
                    // type and the remaining lowest amount instead of the card number.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_remainlowmoney1"}, "01003029", "15131619", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u91cd\u5e86\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts sceneIndex 67 to 72. It has a single template, keyed on the "date" fragment.
     */
    private static Map<String, Object> parseChengduBankBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 67, 68, 69, 70, 71, 72) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u6708\u7684\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u6700\u540e\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003032")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6210\u90fd\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003032", "15031117", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6210\u90fd\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts sceneIndex 306 to 319. It has a single template, keyed on the "date" fragment.
     */
    private static Map<String, Object> parseQingdaoBankBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u6708\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003043")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u9752\u5c9b\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"}, "01003043", "15101731", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u9752\u5c9b\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts sceneIndex 320 to 325. It has a single template, keyed on the "date" fragment.
     */
    private static Map<String, Object> parseWeifangBankBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 320, 321, 322, 323, 324, 325) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u65e5\u7684\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003060")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6f4d\u574a\u94f6\u884c"};
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date")) {
                        // This template reports a bill date rather than a month, plus the ad
                        // content.
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003060", "11191701", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6f4d\u574a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts sceneIndex 326 to 329. Its one template requires both the "date" and "card" fragments.
     */
    private static Map<String, Object> parseQuanzhouBankBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 326, 327, 328, 329) && !bodySplit) {
            Map<String, String[]> fragmentsMap = new HashMap();
            String fragmentStr = "";
            fragmentsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "\u65e5\u8d26\u5355", "", "") + ""});
            fragmentsMap.put("date", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u5230\u671f\u8fd8\u6b3e\u65e5", "", "") + "", "deft"});
            fragmentsMap.put("card", new String[]{fragmentStr + ParseUtilCommon.isValidMsg(body, "\u4fe1\u7528\u5361", "", "") + "", "deft"});
            String[] defts = fragmentsMap.get("deft");
            if (defts == null || !"false".equals(defts[0])) {
                if (isTestMatch(ctx, "01003063")) {
                    return null;
                } else {
                    String[] source = new String[]{"bank_cardbill_bankname", "\u6cc9\u5dde\u94f6\u884c"};
                    // Both fragment names must be listed together here; "card" is used by no other
                    // check.
                    if (ParseUtilCommon.isValidMatch(fragmentsMap, "date,card")) {
                        Map<String, Object> map = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, "01003063", "15031200", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "\u6cc9\u5dde\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", null, null, source);
                        if (map != null) {
                            return map;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

	
	//龙江银行
	private static Map<String, Object> parseCardBillVariant1(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// The returned map is whatever the first accepted parseAndBuildBill call produced;
		// otherwise the result is null.
		Map<String, Object> map = null;
		// Null comes back when enabled is false, when eq(...) is false for this bank's sceneIndex list,
		// or when bodySplit is true, before the message text is looked at.
		if(!enabled || !eq(sceneIndex, 182,183,184,185,186,187)||bodySplit){
			return null;
		}
		// The "" + concatenation turns the isValidMsg result into text. Only the exact text
		// "false" stops parsing below, so a null result becomes "null" and lets the method go on.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "月账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		// The keyword result is the first element of each entry. Later entries also carry "deft"
		// as a second element, and isValidMatch gets the whole map plus a comma-separated list of
		// keys.
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""),"deft"});
		// res cannot be null here because "deft" was just put into the map.
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		// A match for this bank's code ends the method with null before any template is tried.
		if(isTestMatch(ctx,"01003065")){
			return null;
		}
		// Field key and bank name pair, handed unchanged to every parseAndBuildBill call below.
		String[] sigInfo = {"bank_cardbill_bankname","龙江银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_totalarrears",
					"bank_cardbill_unit1","bank_cardbill_curdate"},"01003065","01131614","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","龙江银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	//桂林银行
	private static Map<String, Object> parseCardBillVariant2(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> map = null;
		if(!enabled || !eq(sceneIndex, 330,331,332,333,334,335,336,337,338)||bodySplit){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "本期账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(body, "最低还款额", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(ctx,"01003070")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","桂林银行"};
		// "date,low" here and "low,date" in other parsers name the same two keys in a different
		// order.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_cardname","bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate",
					"bank_cardbill_curlowmoney1"},"01003070","15111202","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","桂林银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//周口银行
	private static Map<String, Object> parseCardBillVariant3(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> map = null;
		if(!enabled || !eq(sceneIndex, 339,340)||bodySplit){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "账单应还款金额", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(body, "最低还款额", "", ""),"deft"});
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(ctx,"01003093")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","周口银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low,date")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date",
					"bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate"},"01003093","14131505","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","周口银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//包商银行
	private static Map<String, Object> parseCardBillVariant4(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> map = null;
		if(!enabled || !eq(sceneIndex, 341,342)||bodySplit){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "月的信用卡账单金额", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(body, "最低还款", "", ""),"deft"});
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(ctx,"01003127")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","包商银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003127","11171150","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","包商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Same condition as the previous attempt but a different id string. It runs only when the
		// first template returned null for this message.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003127","13281455","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","包商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//上海农商行
	private static Map<String, Object> parseCardBillVariant5(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> map = null;
		if(!enabled || !eq(sceneIndex, 343,344,345,346,347,348,349,350,351,352)||bodySplit){
			return null;
		}
		// The keyword list is passed as one comma-separated string, as are several other keyword
		// and key lists in this class.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "信用卡透支,信用卡账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("k_1", new String[]{"" + ParseUtilCommon.isValidMsg(body, "最低还款额", "", ""),"deft"});
		duoquVerify.put("k_2", new String[]{"" + ParseUtilCommon.isValidMsg(body, "可用额度", "", ""),"deft"});
		duoquVerify.put("k_3", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(ctx,"01003128")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","上海农商银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"k_1,k_3")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"},
					"01003128","11181512","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","上海农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Order matters. The k_2 template sits between the two k_1,k_3 templates, so it is tried
		// only after the first k_1,k_3 template returns null. A message passing both checks gets
		// the k_1,k_3 id "11181512" first.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"k_2")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_date","bank_cardbill_time","bank_cardbill_overdraft",
					"bank_cardbill_unit1","bank_cardbill_creditmoney"},
					"01003128","13301350","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","上海农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Reached only when both earlier templates returned null.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"k_1,k_3")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"},
					"01003128","13301406","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","上海农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//广州农商行
	private static Map<String, Object> parseCardBillVariant6(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> map = null;
		if(!enabled || !eq(sceneIndex, 201,202,203)||bodySplit){
			return null;
		}
		
		// Either phrase in this list can qualify a bill or an instalment notice. Which template
		// applies is decided by the "low" and "Apply" entries.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "月账单,当期可申请账单分期", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		
		duoquVerify.put("Apply", new String[]{"" + ParseUtilCommon.isValidMsg(body, "申请金额", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(body, "最低还款", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(ctx,"01003129")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","广州农商银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003129","11181537","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","广州农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Second "low" template with its own id string, tried only when the first returned null.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003129","11191047","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","广州农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// "Apply" is checked last, only after both "low" templates returned null. A message
		// containing both keywords gets the "low" templates first.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"Apply")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_permitsepmoney","bank_cardbill_unit1",
					"bank_cardbill_ad_content_arr"},
					"01003129","11191450","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","广州农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//鄞州银行
	private static Map<String, Object> parseCardBillVariant7(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> map = null;
		if(!enabled || !eq(sceneIndex, 353)||bodySplit){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "本月欠款", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		// This bank uses its own due-date phrase, so the "date" key here is not the same keyword
		// as in the other parsers.
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "欠款到期日", "", ""),"deft"});
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(ctx,"01003130")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","鄞州银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_curmoney1",
					"bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003130","11181548","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","鄞州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//杭州银行
	private static Map<String, Object> parseCardBillVariant8(Map<String, String> ctx, String body,HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> map = null;
		if(!enabled || !eq(sceneIndex, 204,205,206,207,208,209,210,211,212,213,214)||bodySplit){
			return null;
		}
		// Three alternative phrases for the bill keyword, and two for the due date on the next
		// line.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(body, "日的账单,上期账单,日期账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日,最晚还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(body, "最低还款额", "", ""),"deft"});
		duoquVerify.put("Interest", new String[]{"" + ParseUtilCommon.isValidMsg(body, "尚欠利息", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(ctx,"01003131")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","杭州银行"};
		// Six templates are tried in this order, and several share a condition. For a message
		// passing "date" and "low", the first template to return non-null decides the id string.
		// Moving an attempt changes which template wins, not just speed.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_owner","bank_cardbill_date","bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate"},"01003131","11191632","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Only "date" is required, so this also catches messages without a minimum payment once
		// the stricter template above returned null.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_owner","bank_cardbill_curdate","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_ad_content_arr"},"01003131","13281213","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_owner","bank_cardbill_curdate","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_ad_content_arr"},"01003131","13281216","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low,date")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date",
					"bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate"},"01003131","13281056","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date",
					"bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate"},"01003131","13281215","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// The "Interest" template comes last. A message with interest, date and minimum payment
		// goes through every earlier template first.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"Interest,date")){
			map = parseAndBuildBill(body,new String[]{"bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_cardname",
					"bank_cardbill_date","bank_cardbill_curdate","bank_cardbill_curmoney1",
					"bank_cardbill_unit1"},"01003131","13281150","duoqu",serviceNumberMap,"bank_cardbill_",
					null,ctx,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}

	/**
	 * 信用卡账单
	 */
	private static Map<String, Object> parseCardBill(Map<String, String> ctx, 
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {

		// Returns a bill only for sceneIndex 354 when bodySplit is false. Otherwise it returns null.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		if (eq(sceneIndex, 354) && !bodySplit) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			// Each keyword result is turned into a string so it can be compared with "false". Only
			// "deft" is read directly. The other entries carry "deft" as their second element and
			// are checked through isValidMatch.
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "日的账单", "", "")});
			matchMap.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""), "deft"});
			String[] deft = matchMap.get("deft");
			String[] uiOutParam = new String[2];
			uiOutParam[0] = "bank_cardbill_bankname";
			uiOutParam[1] = "\u9752\u6d77\u519c\u4fe1";
			// The main keyword check comes first. A message that fails it returns null before the
			// test-number check or any template runs.
			if (deft != null && "false".equals(deft[0])) {
				bill = null;
				return bill;
			}
			// bill is still null here, so a match on this code returns null. The code is the same
			// value later passed as term.
			if (isTestMatch(ctx, "01003132")) {
				return bill;
			}

			String[] filterArr1 = new String[]{
					"bank_cardbill_cardname",
					"bank_cardbill_cardnum",
					"bank_cardbill_date",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr",
			};
			String term = "01003132";
			String matchId = "11191646";
			String monthlyBillKey = "duoqu";
			String idleNumPrefix = "bank_cardbill_";
			String filterModel = "";
			String billNumName = "青海农信信用卡账单";
			// This is the only template, so the result is null unless the "date" keyword matches.
			if (ParseUtilCommon.isValidMatch(matchMap, "date")) {
				bill = parseAndBuildBill(body, filterArr1, term, matchId, monthlyBillKey, serviceNumberMap, idleNumPrefix, null, ctx, filterModel, billNumName, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
		}

		return bill;
	}

	/**
	 * 贷款账单
	 */
	private static Map<String, Object> parseLoanBill(Map<String, String> ctx, 
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Returns a loan bill only for sceneIndex 238 when bodySplit is false. Otherwise it returns
		// null.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		if (eq(sceneIndex, 238) && !bodySplit) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款", "", "")});
			matchMap.put("mort", new String[]{"" + ParseUtilCommon.isValidMsg(body, "按揭", "", ""), "deft"});
			matchMap.put("deduc", new String[]{"" + ParseUtilCommon.isValidMsg(body, "本期扣款日", "", ""), "deft"});
			String[] deft = matchMap.get("deft");
			String[] uiOutParam = new String[2];
			uiOutParam[0] = "bank_loanbill_bankname";
			uiOutParam[1] = "张家港农村商业银行";
			// Content that fails the "deft" keyword returns null before the test-number check.
			if (deft != null && "false".equals(deft[0])) {
				bill = null;
				return bill;
			}
			// bill is still null, so a match here returns null. The code equals term below.
			if (isTestMatch(ctx, "01011189")) {
				return bill;
			}

			String[] filterArr1 = new String[]{
					"bank_loanbill_type",
					"bank_loanbill_date",
					"bank_loanbill_curtotalmoney",
					"bank_loanbill_unit",
			};
			String term = "01011189";
			String matchId = "13301549";
			String monthlyBillKey = "duoqu";
			String idleNumPrefix = "bank_loanbill_";
			String filterModel = "";
			String billNumName = "张家港农村商业银行贷款账单";
			// The keys are passed as one comma-joined string, "mort,deduc".
			if (ParseUtilCommon.isValidMatch(matchMap, "mort,deduc")) {
				bill = parseAndBuildBill(body, filterArr1, term, matchId, monthlyBillKey, serviceNumberMap, idleNumPrefix, null, ctx, filterModel, billNumName, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
		}

		return bill;
	}
	
	/**
	 * 浦发信用卡账单
	 */
	private static Map<String, Object> parseCardBillArrears(Map<String, String> ctx, 
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit){
		// Tries twelve templates in a fixed order and returns the first non-null bill. Only
		// sceneIndex 2 with bodySplit false is parsed.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		if (eq(sceneIndex, 2) && !bodySplit) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			// This keyword list is split by '#' and the call passes "#" as its last argument. The
			// comma-split lists elsewhere pass an empty string.
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "浦发信用卡本月账单#。最后还款日#卡，当前总共#。到期还款日#剩余额度为#账单人民币总欠款#浦发信用卡账单", "", "#")});
			// These three keys decide which templates are attempted. Templates 4 and 9–12 depend
			// on k_qita and k_low. Every other template depends on k_qiankuan.
			matchMap.put("k_qita", new String[]{"" + ParseUtilCommon.isValidMsg(body, "冻结金额,目前剩余额度", "", ""), "deft"});
			matchMap.put("k_qiankuan", new String[]{"" + ParseUtilCommon.isValidMsg(body, "卡本月账单,月账单欠款,账单金额", "", ""), "deft"});
			matchMap.put("k_low", new String[]{"" + ParseUtilCommon.isValidMsg(body, "最低还款额", "", ""), "deft"});
			String[] deft = matchMap.get("deft");
			String[] uiOutParam = new String[2];
			uiOutParam[0] = "bank_cardbill_bankname";
			uiOutParam[1] = "浦发银行";
			// Failing the main phrase list ends the method with null before any template is tried.
			if (deft != null && "false".equals(deft[0])) {
				bill = null;
				return bill;
			}
			// bill is null at this point, so a match on the test code returns null.
			if (isTestMatch(ctx, "01003015")) {
				return bill;
			}

			// The first template lists the field "*bank_cardbill_curdate" with filterModel "*".
			// Later templates use the same filterModel with unprefixed fields.
			String[] filterArr1 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2",
					"*bank_cardbill_curdate",
			};
			String term = "01003015";
			String matchId = "07110946";
			String monthlyBillKey = "duoqu";
			String idleNumPrefix = "bank_cardbill_";
			String filterModel = "*";
			String billNumName = "浦发银行信用卡账单";
			// Order matters. The first template that builds a bill wins, so a broader field list
			// placed earlier would shadow the narrower ones after it.
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qiankuan")) {
				bill = parseAndBuildBill(body, filterArr1, term, matchId, monthlyBillKey, serviceNumberMap, idleNumPrefix, null, ctx, filterModel, billNumName, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr2 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_warning",
					"bank_cardbill_curdate",
			};
			String term2 = "01003015";
			String matchId2 = "07110954";
			String monthlyBillKey2 = "duoqu";
			String idleNumPrefix2 = "bank_cardbill_";
			String filterModel2 = "*";
			String billNumName2 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qiankuan")) {
				// bill is overwritten on every attempt. It reaches the next template only when the
				// previous attempt left it null.
				bill = parseAndBuildBill(body, filterArr2, term2, matchId2, monthlyBillKey2, serviceNumberMap, idleNumPrefix2, null, ctx, filterModel2, billNumName2, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr3 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_date",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
			};
			String term3 = "01003015";
			String matchId3 = "07111011";
			String monthlyBillKey3 = "duoqu";
			String idleNumPrefix3 = "bank_cardbill_";
			String filterModel3 = "*";
			String billNumName3 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qiankuan")) {
				bill = parseAndBuildBill(body, filterArr3, term3, matchId3, monthlyBillKey3, serviceNumberMap, idleNumPrefix3, null, ctx, filterModel3, billNumName3, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr4 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears",
					"bank_cardbill_unit1",
					"bank_cardbill_frozenamount",
			};
			String term4 = "01003015";
			String matchId4 = "07151746";
			String monthlyBillKey4 = "duoqu";
			String idleNumPrefix4 = "bank_cardbill_";
			String filterModel4 = "*";
			String billNumName4 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qita")) {
				bill = parseAndBuildBill(body, filterArr4, term4, matchId4, monthlyBillKey4, serviceNumberMap, idleNumPrefix4, null, ctx, filterModel4, billNumName4, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr5 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr",
			};
			String term5 = "01003015";
			String matchId5 = "10131033";
			String monthlyBillKey5 = "duoqu";
			String idleNumPrefix5 = "bank_cardbill_";
			String filterModel5 = "*";
			String billNumName5 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qiankuan")) {
				bill = parseAndBuildBill(body, filterArr5, term5, matchId5, monthlyBillKey5, serviceNumberMap, idleNumPrefix5, null, ctx, filterModel5, billNumName5, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr6 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr",
			};
			String term6 = "01003015";
			String matchId6 = "10131040";
			String monthlyBillKey6 = "duoqu";
			String idleNumPrefix6 = "bank_cardbill_";
			String filterModel6 = "*";
			String billNumName6 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qiankuan")) {
				bill = parseAndBuildBill(body, filterArr6, term6, matchId6, monthlyBillKey6, serviceNumberMap, idleNumPrefix6, null, ctx, filterModel6, billNumName6, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr7 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr",
			};
			String term7 = "01003015";
			String matchId7 = "11141439";
			String monthlyBillKey7 = "duoqu";
			String idleNumPrefix7 = "bank_cardbill_";
			String filterModel7 = "*";
			String billNumName7 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qiankuan")) {
				bill = parseAndBuildBill(body, filterArr7, term7, matchId7, monthlyBillKey7, serviceNumberMap, idleNumPrefix7, null, ctx, filterModel7, billNumName7, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr8 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_ad_content_arr",
			};
			String term8 = "01003015";
			String matchId8 = "11201215";
			String monthlyBillKey8 = "duoqu";
			String idleNumPrefix8 = "bank_cardbill_";
			String filterModel8 = "*";
			String billNumName8 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_qiankuan")) {
				bill = parseAndBuildBill(body, filterArr8, term8, matchId8, monthlyBillKey8, serviceNumberMap, idleNumPrefix8, null, ctx, filterModel8, billNumName8, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr9 = new String[]{
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2",
					"bank_cardbill_curlowmoney2",
			};
			String term9 = "01003015";
			String matchId9 = "01091646";
			String monthlyBillKey9 = "duoqu";
			String idleNumPrefix9 = "bank_cardbill_";
			String filterModel9 = "*";
			String billNumName9 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_low")) {
				bill = parseAndBuildBill(body, filterArr9, term9, matchId9, monthlyBillKey9, serviceNumberMap, idleNumPrefix9, null, ctx, filterModel9, billNumName9, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			// Two fields here carry the "*" prefix, unlike the other k_low templates.
			String[] filterArr10 = new String[]{
					"bank_cardbill_month",
					"bank_cardbill_cardnum",
					"bank_cardbill_cardname",
					"bank_cardbill_curdate",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_unit1",
					"*bank_cardbill_moneytype2",
					"*bank_cardbill_curlowmoney2",
			};
			String term10 = "01003015";
			String matchId10 = "01121155";
			String monthlyBillKey10 = "duoqu";
			String idleNumPrefix10 = "bank_cardbill_";
			String filterModel10 = "*";
			String billNumName10 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_low")) {
				bill = parseAndBuildBill(body, filterArr10, term10, matchId10, monthlyBillKey10, serviceNumberMap, idleNumPrefix10, null, ctx, filterModel10, billNumName10, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr11 = new String[]{
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
			};
			String term11 = "01003015";
			String matchId11 = "14051358";
			String monthlyBillKey11 = "duoqu";
			String idleNumPrefix11 = "bank_cardbill_";
			String filterModel11 = "*";
			String billNumName11 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_low")) {
				bill = parseAndBuildBill(body, filterArr11, term11, matchId11, monthlyBillKey11, serviceNumberMap, idleNumPrefix11, null, ctx, filterModel11, billNumName11, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			// This field list is identical to filterArr11 and only the matchId differs. When both
			// could match, the template tried first, 14051358, is the one reported.
			String[] filterArr12 = new String[]{
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
			};
			String term12 = "01003015";
			String matchId12 = "14051354";
			String monthlyBillKey12 = "duoqu";
			String idleNumPrefix12 = "bank_cardbill_";
			String filterModel12 = "*";
			String billNumName12 = "浦发银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_low")) {
				bill = parseAndBuildBill(body, filterArr12, term12, matchId12, monthlyBillKey12, serviceNumberMap, idleNumPrefix12, null, ctx, filterModel12, billNumName12, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
		}
		// Every path that reaches this line leaves bill null. Either no check passed, or every
		// attempted template returned null.
		return bill;
	}
	
	/**
	 * 中国邮政储蓄银行信用卡账单
	 */
	private static Map<String, Object> parseCardBillDue(
			Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Covers sceneIndex 3 through 30 when bodySplit is false. Up to six templates are tried in
		// order.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		// Every value from 3 to 30 is listed one by one. A new sceneIndex has to be added to this
		// list to be parsed here.
		if (eq(sceneIndex, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30) && !bodySplit) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "温馨提示:您尾号,账单应还款人民币,账单", "", "")});
			matchMap.put("k_shijian", new String[]{"" + ParseUtilCommon.isValidMsg(body, "应还款", "", ""), "deft"});
			matchMap.put("k_daoqi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""), "deft"});
			matchMap.put("k_hulue", new String[]{"" + ParseUtilCommon.isValidMsg(body, "忽略此短信", "", ""), "deft"});
			matchMap.put("k_fenqi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "申请账单分期", "", ""), "deft"});
			matchMap.put("k_yukuai", new String[]{"" + ParseUtilCommon.isValidMsg(body, "祝您用卡愉快", "", ""), "deft"});
			String[] deft = matchMap.get("deft");
			String[] uiOutParam = new String[2];
			uiOutParam[0] = "bank_cardbill_bankname";
			uiOutParam[1] = "中国邮政储蓄银行";
			// Content without the main phrase list returns null before the test-number check and
			// the templates.
			if (deft != null && "false".equals(deft[0])) {
				bill = null;
				return bill;
			}
			// bill is still null, so a match on this code returns null.
			if (isTestMatch(ctx, "01003017")) {
				return bill;
			}

			// Here "*bank_cardbill_warning" is paired with an empty filterModel, unlike the
			// parsers that pass "*".
			String[] filterArr1 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"*bank_cardbill_warning",
			};
			String term = "01003017";
			String matchId = "07151445";
			String monthlyBillKey = "duoqu";
			String idleNumPrefix = "bank_cardbill_";
			String filterModel = "";
			String billNumName = "中国邮政储蓄银行信用卡账单";
			// Several keys in one string all go to isValidMatch. Templates 1 and 2 differ only in
			// whether the third key is k_hulue or k_fenqi.
			if (ParseUtilCommon.isValidMatch(matchMap, "k_shijian,k_daoqi,k_hulue")) {
				bill = parseAndBuildBill(body, filterArr1, term, matchId, monthlyBillKey, serviceNumberMap, idleNumPrefix, null, ctx, filterModel, billNumName, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr2 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_warning",
			};
			String term2 = "01003017";
			String matchId2 = "10131608";
			String monthlyBillKey2 = "duoqu";
			String idleNumPrefix2 = "bank_cardbill_";
			String filterModel2 = "";
			String billNumName2 = "中国邮政储蓄银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_shijian,k_daoqi,k_fenqi")) {
				bill = parseAndBuildBill(body, filterArr2, term2, matchId2, monthlyBillKey2, serviceNumberMap, idleNumPrefix2, null, ctx, filterModel2, billNumName2, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr3 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr",
			};
			String term3 = "01003017";
			String matchId3 = "10131626";
			String monthlyBillKey3 = "duoqu";
			String idleNumPrefix3 = "bank_cardbill_";
			String filterModel3 = "";
			String billNumName3 = "中国邮政储蓄银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_daoqi")) {
				bill = parseAndBuildBill(body, filterArr3, term3, matchId3, monthlyBillKey3, serviceNumberMap, idleNumPrefix3, null, ctx, filterModel3, billNumName3, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr4 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curdate",
			};
			String term4 = "01003017";
			String matchId4 = "10131632";
			String monthlyBillKey4 = "duoqu";
			String idleNumPrefix4 = "bank_cardbill_";
			String filterModel4 = "";
			String billNumName4 = "中国邮政储蓄银行信用卡账单";
			if (ParseUtilCommon.isValidMatch(matchMap, "k_daoqi,k_yukuai")) {
				bill = parseAndBuildBill(body, filterArr4, term4, matchId4, monthlyBillKey4, serviceNumberMap, idleNumPrefix4, null, ctx, filterModel4, billNumName4, null, null, uiOutParam);
				if (bill != null) {
					return bill;
				}
			}
			String[] filterArr5 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_curmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr",
			};
			String term5 = "01003017";
			String matchId5 = "17080942";
			String monthlyBillKey5 = "duoqu";
			String idleNumPrefix5 = "bank_cardbill_";
			String filterModel5 = "";
			String billNumName5 = "中国邮政储蓄银行信用卡账单";
			// No keyword guard applies. Once the main phrase check passes, this template always
			// runs if the earlier ones returned null.
			bill = parseAndBuildBill(body, filterArr5, term5, matchId5, monthlyBillKey5, serviceNumberMap, idleNumPrefix5, null, ctx, filterModel5, billNumName5, null, null, uiOutParam);
			if (bill != null) {
				return bill;
			}
			String[] filterArr6 = new String[]{
					"bank_cardbill_cardnum",
					"bank_cardbill_month",
					"bank_cardbill_curdate",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_warning",
					"bank_cardbill_ad_content_arr",
			};
			String term6 = "01003017";
			String matchId6 = "17081455";
			String monthlyBillKey6 = "duoqu";
			String idleNumPrefix6 = "bank_cardbill_";
			String filterModel6 = "";
			String billNumName6 = "中国邮政储蓄银行信用卡账单";
			// This is also unguarded and acts as the last fallback. If it returns null, the method
			// returns null.
			bill = parseAndBuildBill(body, filterArr6, term6, matchId6, monthlyBillKey6, serviceNumberMap, idleNumPrefix6, null, ctx, filterModel6, billNumName6, null, null, uiOutParam);
			if (bill != null) {
				return bill;
			}
		}
		return bill;
	}

    /**
     * Parses Bank of Shanghai credit card bill messages.
     */
    private static Map<String, Object> parseShanghaiBankCardBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        // Nothing is parsed here when bodySplit is true.
        if(!enabled || !eq(sceneIndex,31,32) || bodySplit)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(body, "信用卡账单,账单人民币", "", "") + ""});
        // Every tag except "deft" carries "deft" as its second element.
        tag.put("zuidi", new String[]{ParseUtilCommon.isValidMsg(body, "最低还款额", "", "") + "", "deft"});
        tag.put("jiner", new String[]{ParseUtilCommon.isValidMsg(body, "信用卡账单金额", "", "") + "", "deft"});
        tag.put("zuihou", new String[]{ParseUtilCommon.isValidMsg(body, "最后还款日,到期还款日", "", "") + "", "deft"});
        // The map always holds "deft" at this point, so only the keyword result decides. No other
        // tag is checked or any test lookup run when it is "false".
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        // Uses the same id as the templates below. When this reports true, no template is tried.
        boolean isTest = isTestMatch(ctx, "01003018");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname", "上海银行"};
        Map<String, Object> jsonObj = null;
        // Templates run top to bottom and the first non-null result wins, so reordering changes
        // which field set a message gets when several could fit.
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003018", "03271714","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "jiner,zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},"01003018", "10151010","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003018", "10141511","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_curdate"},"01003018", "14131604","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        // Needs only the closing-date tag, so it is also tried for bills without a minimum-payment
        // phrase.
        if (ParseUtilCommon.isValidMatch(tag, "zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_curdate"},"01003018", "15050951","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_curdate"},"01003018", "15050989","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr", "bank_cardbill_curdate"},"01003018", "16031405","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        // Reached when no template produced a result.
        return null;

    }
    /**
     * Parses Citibank credit card bill messages.
     */
    private static Map<String, Object> parseHuaqiBankCardBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if(!enabled || !eq(sceneIndex,161,162,163,164,165,166,167,168) || bodySplit)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(body, "花旗银行信用卡", "", "") + ""});
        tag.put("k_shijian", new String[]{ ParseUtilCommon.isValidMsg(body, "账单应还款,最低还款额", "", "") + "", "deft"});
        tag.put("k_daozhang", new String[]{ ParseUtilCommon.isValidMsg(body, "还款到账", "", "") + "", "deft"});
        // This method builds no bill without the card-name keyword, even when other tags would
        // match.
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(ctx, "01003021");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname","花旗银行"};
        Map<String, Object> jsonObj = null;
        // Both templates share the same condition; the second runs only if the first returned
        // null.
        if (ParseUtilCommon.isValidMatch(tag, "k_shijian")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003021", "03281205", "duoqu", serviceNumberMap, "bank_cardbill_",null,ctx,"", "花旗银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_shijian")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"},"01003021", "13201625", "duoqu", serviceNumberMap, "bank_cardbill_",null,ctx,"", "花旗银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        return null;
    }
    /**
     * Parses Bank of Beijing credit card bill messages.
     */
    private static Map<String, Object> parseBeijingBankCardBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if(!enabled || !eq(sceneIndex,39,40,41,42,43,44,45,46,47,48) || bodySplit)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        // A single generic keyword gates this parser. The narrower tags below choose among its
        // templates.
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(body, "账单", "", "") + ""});
        tag.put("k_zhangdan", new String[]{ParseUtilCommon.isValidMsg(body, "本月账单金额,账单尚有", "", "") + "", "deft"});
        tag.put("k_zuihou", new String[]{ParseUtilCommon.isValidMsg(body, "最后还款日为", "", "") + "", "deft"});
        tag.put("k_zijin", new String[]{ParseUtilCommon.isValidMsg(body, "入足额资金", "", "") + "", "deft"});
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(ctx, "01003022");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname", "北京银行"};
        Map<String, Object> jsonObj = null;
        if (ParseUtilCommon.isValidMatch(tag, "k_zhangdan,k_zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"*bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},"01003022", "03281639","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*", "北京银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_zhangdan,k_zijin")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"},"01003022", "07101619","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*", "北京银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_zhangdan,k_zuihou")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_cardname", "*bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2",  "bank_cardbill_curdate","bank_cardbill_ad_content_arr"},"01003022", "11111405","duoqu",serviceNumberMap,"bank_cardbill_",null,ctx,"*","北京银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        // jsonObj is always null here, because every non-null result has already been returned.
        return jsonObj;
    }
    /**
     * Parses Bank of Tianjin credit card bill messages.
     */
    private static Map<String, Object> parseTianjinBankCardBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if(!enabled || !eq(sceneIndex,49,50,51,52,53) || bodySplit)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        // The minimum-payment and due-date tags are both required by the only template.
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(body, "本期账单", "", "") + ""});
        tag.put("k_zuidi", new String[]{ParseUtilCommon.isValidMsg(body, "最低还款", "", "") + "", "deft"});
        tag.put("k_daoqi", new String[]{ParseUtilCommon.isValidMsg(body, "到期还款日", "", "") + "", "deft"});
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(ctx, "01003025");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname", "天津银行"};
        Map<String, Object> jsonObj = null;
        if (ParseUtilCommon.isValidMatch(tag, "k_zuidi,k_daoqi")) {
            jsonObj = parseAndBuildBill(body, new String[]{"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003025", "04231033","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*", "天津银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        return null;
    }
    /**
     * Parses Bank of Guangzhou credit card bill messages.
     */
    private static Map<String, Object> parseGuangzhouBankCardBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if(!enabled || !eq(sceneIndex,239,240,241,242,243) || bodySplit)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        // The keyword list holds both the 账 and 帐 spellings of the bill amount phrase.
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(body, "账单金额,账单余额,帐单金额,账单应扣", "", "") + ""});
        tag.put("k_riqi", new String[]{ParseUtilCommon.isValidMsg(body, "到期还款日", "", "") + "", "deft"});
        tag.put("k_yue", new String[]{ParseUtilCommon.isValidMsg(body, "账单余额为", "", "") + "", "deft"});
        tag.put("k_zuidi", new String[]{ParseUtilCommon.isValidMsg(body, "最低还款额为", "", "") + "", "deft"});
        // "k_zdyh" is filled but no condition in this method reads it.
        tag.put("k_zdyh", new String[]{ParseUtilCommon.isValidMsg(body, "账单应扣", "", "") + "", "deft"});
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(ctx, "01003026");
        if (isTest) return null;
        // Named jObj here; it plays the same role as jsonObj in the other parsers.
        Map<String, Object> jObj = null;
        String[] bankInfo = {"bank_cardbill_bankname", "广州银行"};
        if (ParseUtilCommon.isValidMatch(tag, "k_riqi")) {
            jObj = parseAndBuildBill(body, new String[]{"*bank_cardbill_owner", "bank_cardbill_month", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "*bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr"},"01003026", "07101446","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_yue")) {
            jObj = parseAndBuildBill(body, new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"},"01003026", "07101510","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_riqi,k_zuidi")) {
            jObj = parseAndBuildBill(body, new String[]{"bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1", "bank_cardbill_curdate","bank_cardbill_ad_content_arr"},"01003026", "10301401","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_riqi")) {
            jObj = parseAndBuildBill(body, new String[]{"bank_cardbill_owner","bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate","bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr"},"01003026", "11201357","duoqu", serviceNumberMap,"bank_cardbill_",null,ctx, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        // Null when no template matched, including messages that pass the "deft" check but carry
        // none of the narrower phrases.
        return null;
    }

	// 江苏银行信用卡账单
	private static Map<String, Object> parseBankCardBillA(
			Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap,
			int sceneIndex, boolean bodySplit) {
		// The gates run in order: initialization, sceneIndex, bodySplit, then the message-text check.
		// Any failure returns null before a template is attempted.
		if (!enabled) {
			return null;
		}
		if (!eq(sceneIndex, 54, 55, 56, 57, 58,59, 60, 61, 62, 63)) {
			return null;
		}
		// A true bodySplit always skips this parser.
		if (bodySplit) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		// Each key maps to the string form of an isValidMsg result. The k_ keys also carry "deft"
		// as a second element.
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// Alternatives are joined with '#', the same character passed as the last argument. The k_
		// patterns pass an empty separator instead.
		matchMap.put("deft",
				new String[] {
						""
								+ ParseUtilCommon
										.isValidMsg(
												body,
												"信用卡本期应还金额为#月帐单应还款#信用卡透支#信用卡额度透支#",
												"", "#") });
		matchMap.put("k_zuidi",
				new String[] { "" + ParseUtilCommon.isValidMsg(body, "最低还款额", "", ""),
						"deft" });
		matchMap.put("k_riqi",
				new String[] { "" + ParseUtilCommon.isValidMsg(body, "最后还款日", "", ""),
						"deft" });
		matchMap.put("k_jifen",
				new String[] { "" + ParseUtilCommon.isValidMsg(body, "积分", "", ""),
						"deft" });
		// Results are stored through string concatenation, so the gate compares against the text
		// "false", not a boolean.
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// This code is the same one passed to every parseAndBuildBill call in this method.
		if (isTestMatch(ctx, "01003027")) {
			return null;
		}
		// Index 0 names the field and index 1 holds this bank's name. The same array is passed to
		// every template below.
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "江苏银行";
		// Templates are tried top to bottom and the first non-null bill wins. Moving a block
		// changes which template wins when several could apply.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_permitsepmoney",
					"bank_cardbill_ad_content_arr" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"04231528", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"*bank_cardbill_date" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"04231541", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_jifen")) {
			String[] colName = { "bank_cardbill_date",
					"bank_cardbill_overdraft", "bank_cardbill_unit1",
					"bank_cardbill_creditmoney", "bank_cardbill_point" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"07111359", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// k_riqi is checked again here. Passing that check earlier does not end the method; only a
		// non-null bill does.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_date", "bank_cardbill_warning" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"07111403", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_overdraft",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"07111411", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// This block and the next have identical column lists and differ only in the template
		// code, so this one is always tried first.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_cardname",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"10131509", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_cardname",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"10131512", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"13161224", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"15061207", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_date" };
			bankCardBill = parseAndBuildBill(body, colName, "01003027",
					"15061355", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "江苏银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Reached only after every attempt returned null, so this always returns null.
		return bankCardBill;
	}

	// 长沙银行信用卡账单
	private static Map<String, Object> parseBankCardBillB(
			Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap,
			int sceneIndex, boolean bodySplit) {
		// Same gate order as the other parsers: initialization, sceneIndex, bodySplit, then the deft
		// text check.
		if (!enabled) {
			return null;
		}
		if (!eq(sceneIndex, 64, 65, 66)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// The '#'-joined deft patterns act as a gate for the whole method.
		matchMap.put("deft", new String[] { ""
				+ ParseUtilCommon.isValidMsg(body,
						"本期账单应还款#本期账单实际欠款", "", "#") });
		matchMap.put("k_riqi", new String[] { ""
				+ ParseUtilCommon.isValidMsg(body, "最后还款日为", "", ""), "deft" });
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// Same code as every parseAndBuildBill call below.
		if (isTestMatch(ctx, "01003028")) {
			return null;
		}
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "长沙银行";
		// Both templates sit behind the same k_riqi check. The first non-null result is returned.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			bankCardBill = parseAndBuildBill(body, colName, "01003028",
					"05051508", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "", "长沙银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_date",
					"bank_cardbill_cardname", "bank_cardbill_cardnum",
					"bank_cardbill_totalarrears", "bank_cardbill_unit1",
					"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
			bankCardBill = parseAndBuildBill(body, colName, "01003028",
					"10141505", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "", "长沙银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Always null here, since any non-null bill has already been returned.
		return bankCardBill;
	}

	// 河北银行信用卡账单
	private static Map<String, Object> parseBankCardBillC(
			Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap,
			int sceneIndex, boolean bodySplit) {
		if (!enabled) {
			return null;
		}
		if (!eq(sceneIndex, 174, 175, 176, 177, 178)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// Only one phrase is listed, but '#' is still passed as the separator.
		matchMap.put("deft", new String[] { ""
				+ ParseUtilCommon.isValidMsg(body, "按既定还款方式足额还款", "", "#") });
		matchMap.put("k_benqi", new String[] { ""
				+ ParseUtilCommon.isValidMsg(body, "本期账单应还,本期账单为", "", ""),
				"deft" });
		matchMap.put("k_yuefen", new String[] { ""
				+ ParseUtilCommon.isValidMsg(body, "月账单为", "", ""),
				"deft" });
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// Same code as every parseAndBuildBill call below.
		if (isTestMatch(ctx, "01003031")) {
			return null;
		}
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "河北银行";
		// k_benqi guards three of the four templates. The k_yuefen template runs only after the
		// first k_benqi attempt yields nothing.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_benqi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003031",
					"04231449", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_yuefen")) {
			String[] colName = { "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003031",
					"07111631", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_benqi")) {
			String[] colName = { "bank_cardbill_totalarrears",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_curmoney1", "bank_cardbill_warning" };
			bankCardBill = parseAndBuildBill(body, colName, "01003031",
					"01121702", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Same column list as the first k_benqi template, differing only in the template code, so
		// that one is always tried before this one.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_benqi")) {
			String[] colName = { "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003031",
					"15021415", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "河北银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Always null here, since any non-null bill has already been returned.
		return bankCardBill;
	}

	// 宁波银行信用卡账单
	private static Map<String, Object> parseBankCardBillD(
			Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap,
			int sceneIndex, boolean bodySplit) {
		if (!enabled) {
			return null;
		}
		if (!eq(sceneIndex, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82)) {
			return null;
		}
		if (bodySplit) {
			return null;
		}
		Map<String, Object> bankCardBill = null;
		Map<String, String[]> matchMap = new HashMap<String, String[]>();
		// The ASCII and full-width comma spellings of the same phrase are listed as separate
		// alternatives.
		matchMap.put(
				"deft",
				new String[] {
						""
								+ ParseUtilCommon
										.isValidMsg(
												body,
												"信用卡本期账单#信用卡本期账单未还金额#信用卡,本期应还#信用卡，本期应还#信用卡本期应还#账户需还款",
												"", "#") });
		matchMap.put("k_zuidi",
				new String[] { "" + ParseUtilCommon.isValidMsg(body, "最低还款额", "", ""),
						"deft" });
		matchMap.put("k_riqi",
				new String[] { "" + ParseUtilCommon.isValidMsg(body, "前及时还款,到期还款日,截止", "", ""),
						"deft" });
		String[] deft = matchMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			return null;
		}
		// Same code as every parseAndBuildBill call below.
		if (isTestMatch(ctx, "01003033")) {
			return null;
		}
		String fixKeyNoMatchKey[] = new String[2];
		fixKeyNoMatchKey[0] = "bank_cardbill_bankname";
		fixKeyNoMatchKey[1] = "宁波银行";
		// Most templates here share the k_riqi check, so their order alone decides precedence.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003033",
					"04231935", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_owner", "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2",
					"*bank_cardbill_unit2", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003033",
					"04231965", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// The only k_zuidi template sits between k_riqi ones. Moving it changes which template
		// wins when both keys pass.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_zuidi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "*bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003033",
					"04240950", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardname",
					"bank_cardbill_cardnum", "bank_cardbill_warning",
					"bank_cardbill_date", "bank_cardbill_time",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1" };
			bankCardBill = parseAndBuildBill(body, colName, "01003033",
					"13191017", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003033",
					"13191752", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			// Like the earlier owner template, except the second currency columns carry no '*'
			// prefix.
			String[] colName = { "bank_cardbill_owner", "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
					"bank_cardbill_unit2", "bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003033",
					"15101434", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Same column list as the first k_riqi template, differing only in the template code, so
		// that one is always tried first.
		if (ParseUtilCommon.isValidMatch(matchMap, "k_riqi")) {
			String[] colName = { "bank_cardbill_cardnum",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "*bank_cardbill_moneytype2",
					"*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
					"bank_cardbill_curdate" };
			bankCardBill = parseAndBuildBill(body, colName, "01003033",
					"15101449", "duoqu", serviceNumberMap, "bank_cardbill_", null,
					ctx, "*", "宁波银行信用卡账单", null, null,
					fixKeyNoMatchKey);
			if (bankCardBill != null) {
				return bankCardBill;
			}
		}
		// Always null here, since any non-null bill has already been returned.
		return bankCardBill;
	}

	/**
	 * Returns null when disabled, when the sceneIndex is not accepted, when bodySplit is set, when
	 * the general keyword check fails, when the ctx is excluded, or when no template yields a
	 * result.
	 */
	private static Map<String, Object> parseBankBill01003034(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(enabled && eq(sceneIndex,244,245,246,247,248,249) && !bodySplit){				
			Map<String, Object> result = null;
			
			// Maps a key to its keyword check result, kept as text. The optional second element
			// names the entry it depends on, here always "deft", and isValidMatch receives these
			// keys.
			Map<String, String[]> w = new HashMap<String, String[]>();
			// This call passes "#" as the last argument, where the others pass an empty string.
			// Its keyword string uses '#' between groups, and one group holds a comma.
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(body,"还款账户,本期应还#信用卡账单剩余未还金额#您本月的账单金额为#应还金额","","#"),});
			w.put("k_zuidi",new String[]{""+ParseUtilCommon.isValidMsg(body, "最低还款额为","",""),"deft"});w.put("k_riqi",new String[]{""+ParseUtilCommon.isValidMsg(body, "还款日,按时还款","",""),"deft"});
			w.put("k_sb",new String[]{""+ParseUtilCommon.isValidMsg(body, "还款失败","",""),"deft"});
			
			String[] deft = w.get("deft");
			// Rejects early only on the exact text "false". A check that yields any other text
			// lets parsing continue.
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isTestMatch(ctx, "01003034")){
				return null;
			}
			// The bank name is the same for every template of this bank, so one pair is built once
			// and passed to each attempt.
			String[] tmp = new String[]{"bank_cardbill_bankname","大连银行"};
			// This and the next attempt share the k_riqi condition. The second runs only if this
			// one returns null, with a smaller field set.
			if(ParseUtilCommon.isValidMatch(w, "k_riqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_cardnum","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003034", "04240959", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_riqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_remainmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003034", "07141048", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_zuidi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003034", "07141100", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Runs with no keyword condition, so the attempts after it only run when this one
			// returns null. Moving it later changes which template wins.
			result =  parseAndBuildBill(body, new String[]{ "bank_cardbill_remainmoney1","bank_cardbill_unit1"}, "01003034", "11201016", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;
			if(ParseUtilCommon.isValidMatch(w, "k_sb")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning" ,"bank_cardbill_ad_content_arr" }, "01003034", "01121526", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Also has no keyword condition. Only the k_riqi attempt below depends on this call
			// returning null.
			result = parseAndBuildBill(body, new String[]{ "bank_cardbill_totalarrears","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003034", "01121500", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;
			if(ParseUtilCommon.isValidMatch(w, "k_riqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_cardnum","bank_cardbill_curmoney1","bank_cardbill_unit1"}, "01003034", "01121507", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// No template matched. Callers get null, the same as for a disabled or filtered call.
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003036(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(enabled && eq(sceneIndex,83,84,85,86) && !bodySplit){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(body,"账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日","",""),});
			w.put("k_daoqi",new String[]{""+ParseUtilCommon.isValidMsg(body, "到期还款日","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isTestMatch(ctx, "01003036")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","南昌银行"};
			// Both attempts need k_daoqi. The first asks for an extra moneytype field and wins
			// whenever it returns non-null.
			if(ParseUtilCommon.isValidMatch(w, "k_daoqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003036", "04241101", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "南昌银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_daoqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003036", "07141126", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "南昌银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003037(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(enabled && eq(sceneIndex,250,251,252,253,254) && !bodySplit){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(body,"账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日","",""),});
			w.put("k_huankuan",new String[]{""+ParseUtilCommon.isValidMsg(body, "最低还款额","",""),"deft"});w.put("k_daoqi",new String[]{""+ParseUtilCommon.isValidMsg(body, "到期还款日","",""),"deft"});w.put("k_kou",new String[]{""+ParseUtilCommon.isValidMsg(body, "账单应扣","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isTestMatch(ctx, "01003037")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","哈尔滨银行"};
			// From this bank on, the argument before the bill title is "*" rather than an empty
			// string.
			if(ParseUtilCommon.isValidMatch(w, "k_daoqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003037", "04241554", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_kou")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_cardname","bank_cardbill_curmoney1","bank_cardbill_repay1"}, "01003037", "07141721", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// This and the next attempt pass identical field lists and conditions and differ only
			// in the id string. The second is reached only when the first returns null.
			if(ParseUtilCommon.isValidMatch(w, "k_huankuan,k_daoqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_date","bank_cardbill_curmoney1","bank_cardbill_moneytype1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr" }, "01003037", "07141727", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_huankuan,k_daoqi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_date","bank_cardbill_curmoney1","bank_cardbill_moneytype1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003037", "11201049", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003038(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(enabled && eq(sceneIndex,87,88,89,90,91) && !bodySplit){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(body,"账单金额,透支","",""),});
			w.put("k_shijian",new String[]{""+ParseUtilCommon.isValidMsg(body, "到期还款日为","",""),"deft"});w.put("k_touzhi",new String[]{""+ParseUtilCommon.isValidMsg(body, "账单金额为透支,账单金额为存款","",""),"deft"});w.put("k_haoma",new String[]{""+ParseUtilCommon.isValidMsg(body, "尾号","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isTestMatch(ctx, "01003038")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","汉口银行"};
			// A key list separated by commas requires every named check. Each condition here adds
			// keys, so the attempts are not ordered from general to specific.
			if(ParseUtilCommon.isValidMatch(w, "k_shijian,k_touzhi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning","bank_cardbill_ad_content_arr" }, "01003038", "08071600", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_haoma,k_shijian,k_touzhi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning","bank_cardbill_ad_content_arr" }, "01003038", "10141606", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_haoma,k_shijian,k_touzhi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003038", "01141342", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Same condition as the first attempt, but it extracts a deposit instead of curmoney1.
			// It runs only after the three earlier templates return null.
			if(ParseUtilCommon.isValidMatch(w, "k_shijian,k_touzhi")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_deposit","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning","bank_cardbill_ad_content_arr" }, "01003038", "15021923", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003040(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(enabled && eq(sceneIndex,93,94,95,96,97,98,99,100,101) && !bodySplit){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(body,"账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日","",""),});
			w.put("k_shiji",new String[]{""+ParseUtilCommon.isValidMsg(body, "到期还款日为","",""),"deft"});w.put("k_zhangdan",new String[]{""+ParseUtilCommon.isValidMsg(body, "信用卡账单应扣","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isTestMatch(ctx, "01003040")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","广西北部湾银行"};
			if(ParseUtilCommon.isValidMatch(w, "k_shiji")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003040", "04241828", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "广西北部湾银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Reached only if the k_shiji template is skipped or returns null.
			if(ParseUtilCommon.isValidMatch(w, "k_zhangdan")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_curmoney1","bank_cardbill_repay1"}, "01003040", "09011449", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "广西北部湾银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003041(Map<String, String> ctx,
			String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(enabled && eq(sceneIndex,255,256,257,258,259,260,261,262,263,264,265,266) && !bodySplit){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			// The general check and k_jiben test the same single keyword.
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(body,"还款金额","",""),});
			w.put("k_jiben",new String[]{""+ParseUtilCommon.isValidMsg(body, "还款金额","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isTestMatch(ctx, "01003041")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","深圳农商行"};
			// The last field name carries a leading "*", unlike the same field in the other banks'
			// lists.
			if(ParseUtilCommon.isValidMatch(w, "k_jiben")){result = parseAndBuildBill(body, new String[]{ "bank_cardbill_curdate","bank_cardbill_curmoney1","bank_cardbill_unit1","*bank_cardbill_ad_content_arr" }, "01003041", "04241935", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "深圳农商行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}

	/**
	 * Returns null unless enabled is true, bodySplit is false and the sceneIndex gate passes. Otherwise
	 * returns the map from the first template, in source order, that yields a non-null value.
	 */
	private static Map<String, Object> parseCqRuralBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> resultMap = null;
		// The gate is checked before any keyword scan, so a rejected message costs nothing.
		if (enabled && eq(sceneIndex, 102, 103, 104, 105, 106, 107, 108, 109) && !bodySplit) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			// The "deft" entry stores the keyword check as text. The early exit below compares
			// against the literal "false".
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "账单", "", "") + "" });
			// Each named check stores its own keyword result, followed by the key "deft".
			// isValidMatch is later given these names as a comma-separated list.
			checkValidMap.put("k_qian", new String[] { ParseUtilCommon.isValidMsg(body, "账单应还款为", "", "") + "", "deft" });
			checkValidMap.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(body, "最后还款日", "", "") + "", "deft" });
			
			String[] standardContent = checkValidMap.get("deft");
			// When the "deft" check reads "false", every template is skipped and null is returned.
			// A null entry would not stop parsing, but "deft" is always put just above.
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			// A true isTestMatch result also ends with null, before any template is tried. The
			// same code is passed as noSt1 below.
			if(isTestMatch(ctx,"01003042")) return resultMap;
			String bankCHName = "重庆农村商业银行";
			String billTitle = "重庆农村商业银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003042";

			// Templates are tried in order, and a non-null result returns at once. Reordering
			// these blocks changes which template wins when several would match.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_qian,k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "*bank_cardbill_cardnum", "*bank_cardbill_cardname", "bank_cardbill_date",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				String noSt2 = "08041738";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			{
				// This template has no isValidMatch guard. It is tried for every message that
				// passed the "deft" check and was not claimed by the first template.
				String[] fields = { "bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
				String noSt2 = "11191716";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			// Uses the same checks as the first template. It is reached only when both earlier
			// templates returned null.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_qian,k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "11191723";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}
		}
		return resultMap;
	}

	/**
	 * Same flow as the parser above, with its own sceneIndex codes, keyword lists and template
	 * sequence. This bank passes "" where the parser above passes "*".
	 */
	private static Map<String, Object> parseNingxiaBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> resultMap = null;
		if (enabled && eq(sceneIndex, 179, 180) && !bodySplit) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			// Each keyword argument is a single comma-separated string holding several
			// alternatives.
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "本期账单应还,账单应还,信用卡已欠款,本期剩余应还,透支人民币", "", "") + "" });
			checkValidMap.put("k_benqi", new String[] { ParseUtilCommon.isValidMsg(body, "本期剩余应还,信用卡已欠款,全额还款", "", "") + "", "deft" });
			checkValidMap.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(body, "最后还款日,前还款,截止", "", "") + "", "deft" });
			String[] standardContent = checkValidMap.get("deft");
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			if(isTestMatch(ctx,"01003048")) return resultMap;
			String bankCHName = "宁夏银行";
			String billTitle = "宁夏银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003048";

			// Some templates further down use an identical field list with a different noSt2 (for
			// example, 08041800 here and 11201223 later). The earlier one is tried first, so the
			// later one only runs if this one returns null.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_date",
						"bank_cardbill_remainmoney1", "bank_cardbill_curdate" };
				String noSt2 = "08041800";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			// The guards alternate between "k_benqi" and "k_riqi". Each block needs only its own
			// named check to pass, so one message can reach templates under both guards.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "08041801";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardnum", "*bank_cardbill_month", "*bank_cardbill_date", "*bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "04251222";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_warning",
						"bank_cardbill_ad_content_arr" };
				String noSt2 = "04251240";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
						"bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_curdate" };
				String noSt2 = "10141659";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" };
				String noSt2 = "11191117";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_date",
						"bank_cardbill_remainmoney1", "bank_cardbill_curdate" };
				String noSt2 = "11201223";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_benqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "01141525";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_balance" };
				String noSt2 = "01141931";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				// Last template for this bank. If it also returns null, the method falls through
				// and returns null.
				String[] fields = { "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "13151008";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}
		}
		return resultMap;
	}

	/**
	 * Same flow, with three named checks. The "k_qiankuan" check guards only one template.
	 */
	private static Map<String, Object> parseHuishangBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> resultMap = null;
		if (enabled && eq(sceneIndex, 110, 111, 112, 113, 114, 115, 116) && !bodySplit) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "账单金额为,欠款金额为,未出账单为", "", "") + "" });
			// The "k_riqi" keyword list holds both a longer and a shorter form of one phrase, so a
			// message containing either form passes.
			checkValidMap.put("k_riqi", new String[] { ParseUtilCommon.isValidMsg(body, "最后还款日为,最后还款日,记账日", "", "") + "", "deft" });
			checkValidMap.put("k_qiankuan", new String[] { ParseUtilCommon.isValidMsg(body, "累计欠款", "", "") + "", "deft" });
			String[] standardContent = checkValidMap.get("deft");
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			if(isTestMatch(ctx,"01003049")) return resultMap;
			String bankCHName = "徽商银行";
			String billTitle = "徽商银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003049";

			// Every template under "k_riqi" is tried before the "k_qiankuan" one, except the last.
			// A message passing both checks is offered to the earlier "k_riqi" templates first.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "08041744";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
				String noSt2 = "04251435";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			// Same field list as the previous template, but with a different noSt2. This one is
			// reached only when the previous template returns null.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
				String noSt2 = "01131147";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_qiankuan")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
				String noSt2 = "01131113";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_riqi")) {
				// Only template here that asks for a second money type, amount and unit. Its field
				// list must stay aligned with noSt2 01131122.
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2" };
				String noSt2 = "01131122";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "*", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

		}
		return resultMap;
	}

	/**
	 * Same flow, with a single named check, "k_daoqi", guarding all four templates.
	 */
	private static Map<String, Object> parseLanzhouBankBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		Map<String, Object> resultMap = null;
		if (enabled && eq(sceneIndex, 267, 268, 269, 270) && !bodySplit) {
			Map<String, String[]> checkValidMap = new HashMap<String, String[]>();
			// The message must contain one of these phrases. Otherwise "deft" reads "false" and
			// the method returns null before isTestMatch is called.
			checkValidMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "账单余额为,账单金额为,账单尚有,账单仍有,本期账单", "", "") + "" });
			checkValidMap.put("k_daoqi", new String[] { ParseUtilCommon.isValidMsg(body, "到期还款日,前及时还款,已过最后还款日,账单应还", "", "") + "", "deft" });
			String[] standardContent = checkValidMap.get("deft");
			if (standardContent != null && "false".equals(standardContent[0])) {
				return resultMap;
			}
			
			if(isTestMatch(ctx,"01003050")) return resultMap;
			String bankCHName = "兰州银行";
			String billTitle = "兰州银行信用卡账单";
			String[] bankNameAndType = new String[] { "bank_cardbill_bankname", bankCHName };
			String abbName = "duoqu";
			String noSt1 = "01003050";

			// All four templates share the "k_daoqi" guard, so only their order decides which one
			// is tried first.
			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				String[] fields = { "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				String noSt2 = "10141557";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				String noSt2 = "11191428";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				// Asks for the remaining amount instead of the current amount. It runs after the
				// two templates that ask for the current amount.
				String[] fields = { "bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				String noSt2 = "11201038";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

			if (ParseUtilCommon.isValidMatch(checkValidMap,"k_daoqi")) {
				String[] fields = { "bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
						"bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				String noSt2 = "15091618";
				resultMap = parseAndBuildBill(body, fields, noSt1, noSt2, abbName, serviceNumberMap, "bank_cardbill_", null, ctx, "", billTitle, null,
						null, bankNameAndType);
				if (resultMap != null)
					return resultMap;
			}

		}
		return resultMap;
	}

	// 南京银行信用卡
	private static Map<String, Object> parseCardBillFirst(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Runs only when enabled is true and bodySplit is false, and the sceneIndex test passes;
		// otherwise it returns null without reading the content.
		if (enabled && eq(sceneIndex, 117, 118) && !bodySplit) {// 流程是否开启、当前短信分类是否匹配
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			// Appending "" stores whatever isValidMsg returns as text. Only the exact text "false"
			// stops parsing below.
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "未足额还款,账单最后到期还款日,账单金额", "", "") + "" });//解析此短信是否有效
			// The second element names the deft entry alongside this key's own check result.
			parseMatch.put("k_daoqi", new String[] { ParseUtilCommon.isValidMsg(body, "到期还款日,账单最后到期还款日", "", "") + "", "deft" });//匹配到期，
			String[] isParse = parseMatch.get("deft");//有效
			// Parsing stops when deft reads exactly "false", or when isTestMatch reports a match
			// for this bank's id "01003051". Any other text lets it through.
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(ctx, "01003051")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "南京银行" };
				// All four attempts use the same k_daoqi condition and differ only in field list
				// and template id. Their order decides which template wins when more than one
				// could build a bill from the same message.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname",
									"bank_cardbill_month", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curdate" },
							"01003051", "07141428", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "*", "南京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname",
									"bank_cardbill_month", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1" },
							"01003051", "10141553", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "*", "南京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_month",
									"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
									"bank_cardbill_unit1", "bank_cardbill_curdate" },
							"01003051", "15121032", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "*", "南京银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname",
									"bank_cardbill_month", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_ad_content_arr" },
							"01003051", "15121103", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "*", "南京银行信用卡账单", null, null, bankInfo);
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
	private static Map<String, Object> parseCardBillSecond(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Same gating as parseCardBillFirst, with this bank's sceneIndex list and id "01003052".
		if (enabled && eq(sceneIndex, 271, 272, 273, 274) && !bodySplit) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "账单金额,到期还款日", "", "") + "" });
			parseMatch.put("k_daoqi", new String[] {
					ParseUtilCommon.isValidMsg(body, "到期还款日,账单最后到期还款日", "", "") + "", "deft" });
			String[] isParse = parseMatch.get("deft");
			// Parsing stops only on an exact "false" from the deft check or a test match for
			// "01003052".
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(ctx, "01003052")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "盛京银行" };
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_daoqi")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum",
									"bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" },
							"01003052", "10141530", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "", "盛京银行信用卡账单", null, null, bankInfo);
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
	private static Map<String, Object> parseMonthlyBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Same gating as the other parsers, for sceneIndex 275 and id "01003053".
		if (enabled && eq(sceneIndex, 275) && !bodySplit) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "本月账单应还额", "", "") + "" });
			// Uses the same keyword as deft, so this check repeats the deft check on the same
			// text.
			parseMatch.put("k_benyue", new String[] { ParseUtilCommon.isValidMsg(body, "本月账单应还额", "", "") + "",
					"deft" });
			String[] isParse = parseMatch.get("deft");
			// Unlike the parsers above, this one has no else. A failed gate or a null template
			// result falls through to the final return null.
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(ctx, "01003053")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "温州银行" };
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_benyue")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_date", "bank_cardbill_cardnum",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" },
							"01003053", "05041634", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "*", "温州银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
			}
		}

		return null;
	}

	// 东莞银行信用卡
	private static Map<String, Object> parseRepaymentBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Covers sceneIndex 276 to 283 under one bank id, "01003056".
		if (enabled && eq(sceneIndex, 276, 277, 278, 279, 280, 281, 282, 283) && !bodySplit) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "应还账单", "", "") + "" });
			parseMatch.put("k_zhangdan", new String[] {
					ParseUtilCommon.isValidMsg(body, "账单温馨提示", "", "") + "", "deft" });
			parseMatch.put("k_huankuan", new String[] {
					ParseUtilCommon.isValidMsg(body, "最后还款日", "", "") + "", "deft" });
			String[] isParse = parseMatch.get("deft");
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(ctx, "01003056")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "东莞银行" };
				// k_zhangdan is tried before k_huankuan. A message that passes both checks reaches
				// the 10141548 template only if the 05051341 template returns null.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_zhangdan")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_curdate", "bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_ad_content_arr" },
							"01003056", "05051341", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "", "东莞银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				// This template is tried after the k_zhangdan attempt, whether or not that check
				// passed.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_huankuan")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_date",
									"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
									"bank_cardbill_unit1", "bank_cardbill_curdate",
									"bank_cardbill_ad_content_arr" },
							"01003056", "10141548", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "", "东莞银行信用卡账单", null, null, bankInfo);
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
	private static Map<String, Object> parseLoanBill2(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Loan parser for sceneIndex 2. It uses the bank_loanbill_ key prefix instead of
		// bank_cardbill_.
		if (enabled && eq(sceneIndex, 2) && !bodySplit) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "个人贷款", "", "") + "" });
			parseMatch.put("k_cunzu", new String[] {
					ParseUtilCommon.isValidMsg(body, "存足还款额", "", "") + "", "deft" });
			// 还款 is part of 存足还款额, so any text holding the longer phrase also holds this one.
			parseMatch.put("k_huankuan", new String[] { ParseUtilCommon.isValidMsg(body, "还款", "", "") + "",
					"deft" });
			String[] isParse = parseMatch.get("deft");
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(ctx, "01011015")) {
				// The bank name goes under a bank_loanbill_ key, matching the field list and
				// prefix passed below.
				String[] bankInfo = new String[] { "bank_loanbill_bankname", "浦发银行" };
				// Both keys go in one comma-separated string. How they combine is decided in
				// ParseUtilCommon.isValidMatch.
				if (ParseUtilCommon.isValidMatch(parseMatch, "k_cunzu,k_huankuan")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_loanbill_type", "bank_loanbill_date",
									"bank_loanbill_money", "bank_loanbill_unit",
									"bank_loanbill_warning", "bank_loanbill_ad_content_arr" },
							"01011015", "07101724", "duoqu", serviceNumberMap, "bank_loanbill_", null,
							ctx, "*", "浦发银行贷款账单", null, null, bankInfo);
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
	private static Map<String, Object> parseLowRepaymentBill(Map<String, String> ctx, String body,
			HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Gated on sceneIndex 355 to 359 and id "01003143". Like parseMonthlyBill, every failure
		// path ends at the final return null.
		if (enabled && eq(sceneIndex, 355, 356, 357, 358, 359) && !bodySplit) {
			Map<String, Object> billResult = null;
			Map<String, String[]> parseMatch = new HashMap<String, String[]>();
			// The deft check here looks for 本期账单 and 月账单, and the date and low checks both point
			// back to it.
			parseMatch.put("deft", new String[] { ParseUtilCommon.isValidMsg(body, "本期账单,月账单", "", "") + "" });
			parseMatch.put("date", new String[] { ParseUtilCommon.isValidMsg(body, "到期还款日", "", "") + "",
					"deft" });
			parseMatch.put("low", new String[] { ParseUtilCommon.isValidMsg(body, "最低还款额", "", "") + "",
					"deft" });
			String[] isParse = parseMatch.get("deft");
			if ((isParse == null || !"false".equals(isParse[0])) && !isTestMatch(ctx, "01003143")) {
				String[] bankInfo = new String[] { "bank_cardbill_bankname", "华融湘江银行" };
				// The low-only template is tried first. The date,low template runs only when the
				// first attempt gave null or its check failed, and it also requires the date
				// check.
				if (ParseUtilCommon.isValidMatch(parseMatch, "low")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_month",
									"bank_cardbill_curmoney1", "bank_cardbill_unit1",
									"bank_cardbill_curlowmoney1", "bank_cardbill_curdate" },
							"01003143", "13281553", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "", "华融湘江银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
				// This template lists curdate after curmoney1 and unit1, and it has no month
				// field, unlike the template above.
				if (ParseUtilCommon.isValidMatch(parseMatch, "date,low")) {
					billResult = parseAndBuildBill(body,
							new String[] { "bank_cardbill_cardname", "bank_cardbill_curmoney1",
									"bank_cardbill_unit1", "bank_cardbill_curdate",
									"bank_cardbill_curlowmoney1" },
							"01003143", "13281600", "duoqu", serviceNumberMap, "bank_cardbill_", null,
							ctx, "", "华融湘江银行信用卡账单", null, null, bankInfo);
					if (billResult != null) {
						return billResult;
					}
				}
			}
		}
		return null;
	}

    /**
     * Gated on sceneIndex 360 and needs the "date" keyword entry to pass isValidMatch. It makes one
     * parse attempt.
     */
    private static Map<String, Object> buildCardBill(Map<String, String> ctx, String body,
                                                     HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 360) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            // "" + boolean stores the text "true" or "false". Only this one-element "deft" entry
            // is compared against "false" below.
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "日账单", "", "")});
            // The second element names the "deft" entry. "date" is read only through isValidMatch.
            timeValueMap.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期还款日", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            // A "false" keyword result ends the method with null before the test-match check and
            // before any parsing.
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            // A true result returns null. This check comes after the keyword gate, so a message
            // failing that gate never reaches it.
            if (isTestMatch(ctx, "01003175")) return result;

            // Key and bank name pair, passed unchanged to every parse attempt below.
            String[] eparam = new String[]{"bank_cardbill_bankname", "赣州银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "date")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}
                        , "01003175", "13221748", "duoqu", serviceNumberMap, "bank_cardbill_", null, ctx, "", "赣州银行信用卡账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on sceneIndex 3–30. A gated attempt is followed by an ungated one that uses the same field
     * list.
     */
    private static Map<String, Object> buildLoanBillPostal(Map<String, String> ctx, String body,
                                                           HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款本息", "", "")});
            timeValueMap.put("k_yue", new String[]{"" + ParseUtilCommon.isValidMsg(body, "活期余额", "", ""), "deft"});
            timeValueMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "将于", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(ctx, "01011017")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "中国邮政储蓄银行"};

            // Attempts run in order and the first non-null result is returned. Reordering them
            // changes which template wins when more than one could match.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_yue,k_riqi")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance", "bank_loanbill_unit", "bank_loanbill_date",
                                "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}
                        , "01011017", "07171156", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "", "中国邮政储蓄银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // No isValidMatch gate here. This runs whenever the keyword gate and test-match check
            // pass and the attempt above gave null.
            result = parseAndBuildBill(body, new String[]{
                            "bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance", "bank_loanbill_unit", "bank_loanbill_date",
                            "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_warning", "bank_loanbill_ad_content_arr"}
                    , "01011017", "17051755", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "", "中国邮政储蓄银行贷款账单", null, null, eparam);
            if (result != null)
                return result;
        }
        return result;
    }

    /**
     * Gated on sceneIndex 31–32 and needs k1 to pass isValidMatch. It makes one attempt.
     */
    private static Map<String, Object> buildLoanBillShanghai(Map<String, String> ctx, String body,
                                                             HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 31, 32) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款约定还款日", "", "")});
            timeValueMap.put("k1", new String[]{"" + ParseUtilCommon.isValidMsg(body, "本期应还款", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(ctx, "01011018")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "上海银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k1")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_date", "bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit"}
                        , "01011018", "07111102", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "上海银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on sceneIndex 33–38. It makes three attempts in order, and the last has the loosest gate.
     */
    private static Map<String, Object> buildLoanBillStandardChartered(Map<String, String> ctx, String body,
                                                                      HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 33, 34, 35, 36, 37, 38) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款编号,房屋抵押贷款", "", "")});
            timeValueMap.put("k_benxi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "本月到期本息,到期本息", "", ""), "deft"});
            timeValueMap.put("k_feiyong", new String[]{"" + ParseUtilCommon.isValidMsg(body, "管理费", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(ctx, "01011019")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "渣打银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_benxi,k_feiyong")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_unit",
                                "bank_loanbill_managementfee", "bank_loanbill_curtotalmoney", "bank_loanbill_date", "bank_loanbill_ad_content_arr"}
                        , "01011019", "03271648", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "", "渣打银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Same gate and field list as the attempt above, differing only in the fourth
            // argument, so it runs only when that attempt returned null.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_benxi,k_feiyong")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_unit",
                                "bank_loanbill_managementfee", "bank_loanbill_curtotalmoney", "bank_loanbill_date", "bank_loanbill_ad_content_arr"}
                        , "01011019", "15091428", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "", "渣打银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Requires only k_benxi, so a message without the management-fee keyword can still
            // reach this attempt. Its field list leaves out the contract number and the fee.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_benxi")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_type", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
                                "bank_loanbill_date", "bank_loanbill_ad_content_arr"}
                        , "01011019", "15091452", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "", "渣打银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Adds code to codes only when text ends with suffix and matchesLengthRule also agrees. Adding
     * the same code again leaves one entry. A null text throws NullPointerException, since
     * endsWith is called on it.
     */
    public static void end(String text, int code, String suffix, int exactLength, int maxLength, String relation) {
        if (text.endsWith(suffix) && matchesLengthRule(text, suffix, exactLength, maxLength, relation))
            codes.add(code);
    }

    /**
     * eqCodes is null until it is assigned, and this throws NullPointerException if called before
     * then.
     */
    public static boolean eq(int index) {
        return eqCodes.contains(index);
    }

    /**
     * Java picks the fixed-arity eq(int) over this overload when no extra values are given, so
     * eq(x) alone checks eqCodes and never reaches here. The values are compared one by one, and
     * the first equal one returns true.
     */
    public static boolean eq(int index, int... any) {
        if (any.length > 0) {
            for (int v : any) {
                if (index == v)
                    return true;
            }
        }
        return false;
    }

    /**
     * Gated on sceneIndex 39–48. It makes two attempts that share a gate and a field list.
     */
    private static Map<String, Object> buildLoanBillBeijing(Map<String, String> ctx, String body,
                                                            HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "本期贷款", "", "")});
            timeValueMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(body, "本息为", "", ""), "deft"});
            timeValueMap.put("k_yue", new String[]{"" + ParseUtilCommon.isValidMsg(body, "活期存款可用余额为", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(ctx, "01011022")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "北京银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_jine,k_yue")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
                                "bank_loanbill_date1", "bank_loanbill_cardnum", "bank_loanbill_balance"}
                        , "01011022", "07171401", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "北京银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Runs only when the attempt above returned null. Only the fourth argument differs.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_jine,k_yue")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_moneytype", "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
                                "bank_loanbill_date1", "bank_loanbill_cardnum", "bank_loanbill_balance"}
                        , "01011022", "15121445", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "北京银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on sceneIndex 49–53 and needs both k_zhuanghu and k_jine. It makes one attempt.
     */
    private static Map<String, Object> buildLoanBillTianjin(Map<String, String> ctx, String body,
                                                            HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 49, 50, 51, 52, 53) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款", "", "")});
            timeValueMap.put("k_zhuanghu", new String[]{"" + ParseUtilCommon.isValidMsg(body, "还款帐户", "", ""), "deft"});
            timeValueMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(body, "本期应还款金额", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(ctx, "01011025")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "天津银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_zhuanghu,k_jine")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_unit", "bank_loanbill_processingdate"}
                        , "01011025", "07101424", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "天津银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Gated on sceneIndex 54–63. The first two attempts need all three keywords, and the last two run
     * with no isValidMatch gate.
     */
    private static Map<String, Object> buildLoanBillJiangsu(Map<String, String> ctx, String body,
                                                            HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款,授信业务,结息日", "", "")});
            timeValueMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "本期还款日", "", ""), "deft"});
            timeValueMap.put("k_jine", new String[]{"" + ParseUtilCommon.isValidMsg(body, "还款金额", "", ""), "deft"});
            timeValueMap.put("k_zhanghao", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款账号", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(ctx, "01011027")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "江苏银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_riqi,k_jine,k_zhanghao")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                                "bank_loanbill_unit", "bank_loanbill_processingdate"}
                        , "01011027", "04231544", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "江苏银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Reached only when the first attempt returned null. Only the fourth argument differs.
            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_riqi,k_jine,k_zhanghao")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_contractnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                                "bank_loanbill_unit", "bank_loanbill_processingdate"}
                        , "01011027", "13161218", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "江苏银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            // Ungated fallback with a different field list (deadline, card number, balance) from
            // the gated attempts.
            result = parseAndBuildBill(body, new String[]{
                            "bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_deadline", "bank_loanbill_cardnum", "bank_loanbill_money",
                            "bank_loanbill_unit", "bank_loanbill_curtotalmoney", "bank_loanbill_balance"}
                    , "01011027", "17141046", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "江苏银行贷款账单", null, null, eparam);
            if (result != null)
                return result;

            // Last fallback with yet another field list (interest date, warning). When it also
            // returns null, the method returns null.
            result = parseAndBuildBill(body, new String[]{
                            "bank_loanbill_owner", "bank_loanbill_interestdate", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_curtotalmoney",
                            "bank_loanbill_balance", "bank_loanbill_cardnum", "bank_loanbill_warning"}
                    , "01011027", "17141051", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "*", "江苏银行贷款账单", null, null, eparam);
            if (result != null)
                return result;
        }
        return result;
    }

    /**
     * Gated on sceneIndex 64–66 and needs both k_cunkuan and k_riqi. It makes two attempts that differ
     * only in the fourth argument.
     */
    private static Map<String, Object> buildLoanBillChangsha(Map<String, String> ctx, String body,
                                                             HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        Map<String, Object> result = null;
        if (enabled && eq(sceneIndex, 64, 65, 66) && !bodySplit) {
            Map timeValueMap = new HashMap<String, Object>();
            timeValueMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款", "", "")});
            timeValueMap.put("k_cunkuan", new String[]{"" + ParseUtilCommon.isValidMsg(body, "及时存款", "", ""), "deft"});
            timeValueMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "贷款还款日", "", ""), "deft"});

            String[] tmp = (String[]) timeValueMap.get("deft");
            if (tmp != null && "false".equals(tmp[0]))
                return result;
            if (isTestMatch(ctx, "01011028")) return result;

            String[] eparam = new String[]{"bank_loanbill_bankname", "长沙银行"};

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_cunkuan,k_riqi")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit"}
                        , "01011028", "04231125", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "", "长沙银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }

            if (ParseUtilCommon.isValidMatch(timeValueMap, "k_cunkuan,k_riqi")) {
                result = parseAndBuildBill(body, new String[]{
                                "bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit"}
                        , "01011028", "13271213", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "", "长沙银行贷款账单", null, null, eparam);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * Returns the position of number in bankSenderList. The result is -1 when number is absent, and
     * the first position when it appears more than once. bankSenderList must be assigned before
     * this is called.
     */
    public static int initeq(String number) {
        return bankSenderList.indexOf(number);
    }

    /**
     * Chengdu loan bill: one attempt, which needs all three keyword entries to pass.
     */
    private static Map<String, Object> parseChengduLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        // A true bodySplit alone forces null whatever the sceneIndex.
        if (!eq(sceneIndex, 67, 68, 69, 70, 71, 72) || bodySplit) {
            return null;
        }
        // Each value goes through +"" so it can sit in a String[]; the gate below compares that
        // text with "false".
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(body,"借据尾号","","")+""});
        kMaps.put("k_weihao", new String[]{ParseUtilCommon.isValidMsg(body,"借据尾号","","")+"","deft"});
        kMaps.put("k_jk", new String[]{ParseUtilCommon.isValidMsg(body,"借款","","")+"","deft"});
        kMaps.put("k_kouk", new String[]{ParseUtilCommon.isValidMsg(body,"扣款","","")+"","deft"});

        String[] deft = kMaps.get("deft");
        // A message without the "deft" phrase leaves before the test-config lookup and all field
        // setup. A missing entry does not stop it.
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        // The code given here repeats bankAbbr below; change both together.
        if (isTestMatch(ctx, "01011032")) {
            return null;
        }
        String bankName = "成都银行";
        String bkNameKey = "bank_loanbill_bankname";
        // A key/value pair, passed on every attempt, so the bank name is always given as a default
        // for the bank-name field.
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_date",
                "bank_loanbill_time", "bank_loanbill_money", "bank_loanbill_unit",
                "bank_loanbill_ad_content_arr"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011032";
        String merchantNO = "08071230";
        String keyWord = "";
        String billTitle = "成都银行贷款账单";

        // The key list is comma-separated and names entries of kMaps; a name not put above gets no
        // value from the map.
        if (ParseUtilCommon.isValidMatch(kMaps, "k_weihao,k_jk,k_kouk")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }
        // Reaching here means every attempt was skipped or gave null, so this returns null.
        return jMap;
    }

    /**
     * Ningbo loan bill: up to three attempts with the same key check, each tried only when the one
     * before gave null.
     */
    private static Map<String, Object> parseNingboLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        if (!eq(sceneIndex, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82) || bodySplit) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(body,"的贷款","","")+""});
        kMaps.put("k_benqi", new String[]{ParseUtilCommon.isValidMsg(body,"本期预计归还,本期须归还利息","","")+"","deft"});
        kMaps.put("k_kx", new String[]{ParseUtilCommon.isValidMsg(body,"营业结束前存入足额款项","","")+"","deft"});

        String[] deft = kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(ctx, "01011033")) {
            return null;
        }
        String bankName = "宁波银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney",
                "bank_loanbill_processingdate"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011033";
        String merchantNO = "04241029";
        String keyWord = "*";
        String billTitle = "宁波银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_benqi,k_kx")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Reassigning fullField and merchantNO changes what every later attempt sends. The third
        // attempt keeps this interest field list.
        fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_interest",
                "bank_loanbill_processingdate"};
        merchantNO = "07171356";
        if (ParseUtilCommon.isValidMatch(kMaps, "k_benqi,k_kx")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Only the merchant number changes for this attempt; fields and key check stay as in the
        // second.
        merchantNO = "13190956";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_benqi,k_kx")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Nanchang loan bill: two attempts that differ only in merchant number.
     */
    private static Map<String, Object> parseNanchangLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        if (!eq(sceneIndex, 83, 84, 85, 86) || bodySplit) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(body,"贷款本期应还","","")+""});
        kMaps.put("k_rq", new String[]{ParseUtilCommon.isValidMsg(body,"还款日","","")+"","deft"});
        kMaps.put("k_hkzh", new String[]{ParseUtilCommon.isValidMsg(body,"还款账户","","")+"","deft"});
        // The bank name in the body is one of the required keys.
        kMaps.put("k_qm", new String[]{ParseUtilCommon.isValidMsg(body,"南昌银行","","")+"","deft"});

        String[] deft = kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(ctx, "01011036")) {
            return null;
        }

        String bankName = "南昌银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date",
                "bank_loanbill_cardnum"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011036";
        String merchantNO = "07141131";
        String keyWord = "";
        String billTitle = "南昌银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_rq,k_hkzh,k_qm")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Runs only when the first merchant number gave null; the same three keys are checked
        // again.
        merchantNO = "13161531";
        if (ParseUtilCommon.isValidMatch(kMaps, "k_rq,k_hkzh,k_qm")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Hankou loan bill: one attempt, which needs both the loan-type phrase and the
     * repayment-amount phrase.
     */
    private static Map<String, Object> parseHankouLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        if (!eq(sceneIndex, 87, 88, 89, 90, 91) || bodySplit) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(body,"贷款本期还款额","","")+""});
        kMaps.put("k_leix", new String[]{ParseUtilCommon.isValidMsg(body,"汽车消费贷款,居住用房贷款","","")+"","deft"});
        kMaps.put("k_jine", new String[]{ParseUtilCommon.isValidMsg(body,"本期还款额","","")+"","deft"});

        String[] deft = kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(ctx, "01011038")) {
            return null;
        }

        String bankName = "汉口银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_owner", "bank_loanbill_date", "bank_loanbill_time",
                "bank_loanbill_type", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011038";
        String merchantNO = "07171506";
        // Sent unchanged to parseAndBuildBill; the Chengdu, Nanchang, Zheshang and Beibuwan
        // parsers send "" instead.
        String keyWord = "*";
        String billTitle = "汉口银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_leix,k_jine")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Zheshang loan bill: two attempts with different field lists and merchant numbers. The second
     * also needs the "需还款" entry.
     */
    private static Map<String, Object> parseZheshangLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        if (!eq(sceneIndex, 92) || bodySplit) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(body,"分次付息的借款,借款","","")+""});
        kMaps.put("k_jine", new String[]{ParseUtilCommon.isValidMsg(body,"应付利息合计,还款账户余额","","")+"","deft"});
        kMaps.put("k_xuhuan", new String[]{ParseUtilCommon.isValidMsg(body,"需还款","","")+"","deft"});

        String[] deft = kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(ctx, "01011016")) {
            return null;
        }

        String bankName = "浙商银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_curtotalmoney",
                "bank_loanbill_unit", "bank_loanbill_warning", "bank_loanbill_difference", "bank_loanbill_ad_content_arr"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011016";
        String merchantNO = "09011533";
        String keyWord = "";
        String billTitle = "浙商银行贷款账单";

        // The first attempt needs only k_jine, so a message with both phrases is tried here first.
        if (ParseUtilCommon.isValidMatch(kMaps, "k_jine")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        // Reassigning fullField before the second attempt means it never sees the first field
        // list.
        fullField = new String[]{"bank_loanbill_loandate", "bank_loanbill_type",
                "bank_loanbill_date", "bank_loanbill_money", "bank_loanbill_unit",
                "bank_loanbill_warning", "bank_loanbill_ad_content_arr"};

        merchantNO = "03250941";
        if (ParseUtilCommon.isValidMatch(kMaps, "k_jine,k_xuhuan")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Guangxi Beibuwan loan bill: one attempt, which needs both the principal-and-interest phrase
     * and the balance phrase.
     */
    private static Map<String, Object> parseGuangxiBeibuwanLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        if (!eq(sceneIndex, 93, 94, 95, 96, 97, 98, 99, 100, 101) || bodySplit) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(body,"的贷款","","")+""});
        kMaps.put("k_bx", new String[]{ParseUtilCommon.isValidMsg(body,"应还本息","","")+"","deft"});
        kMaps.put("k_hkcz", new String[]{ParseUtilCommon.isValidMsg(body,"还款账户余额充足","","")+"","deft"});

        String[] deft = kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(ctx, "01011040")) {
            return null;
        }

        String bankName = "广西北部湾银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        // The date field here is bank_loanbill_date1, not bank_loanbill_date as in the other
        // parsers.
        String[] fullField = new String[]{"bank_loanbill_cardnum", "bank_loanbill_date1", "bank_loanbill_curtotalmoney"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011040";
        String merchantNO = "08081030";
        String keyWord = "";
        String billTitle = "广西北部湾银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_bx,k_hkcz")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Chongqing rural commercial bank loan bill: one attempt, which needs both keyword entries.
     */
    private static Map<String, Object> parseChongqingRuralLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (!enabled) {
            return null;
        }
        if (!eq(sceneIndex, 102, 103, 104, 105, 106, 107, 108, 109) || bodySplit) {
            return null;
        }
        HashMap<String, String[]> kMaps = new HashMap();
        kMaps.put("deft", new String[]{ParseUtilCommon.isValidMsg(body,"贷款还款扣款日","","")+""});
        kMaps.put("k_ke", new String[]{ParseUtilCommon.isValidMsg(body,"扣款额","","")+"","deft"});
        // The same phrase as the "deft" gate, so this entry can pass only when the gate has
        // already passed.
        kMaps.put("k_rq", new String[]{ParseUtilCommon.isValidMsg(body,"贷款还款扣款日","","")+"","deft"});

        String[] deft = kMaps.get("deft");
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }
        if (isTestMatch(ctx, "01011042")) {
            return null;
        }

        String bankName = "重庆农村商业银行";
        String bkNameKey = "bank_loanbill_bankname";
        String[] defaultField = new String[]{bkNameKey, bankName};

        Map<String, Object> jMap = null;
        String[] fullField = new String[]{"bank_loanbill_owner", "bank_loanbill_date",
                "bank_loanbill_money", "bank_loanbill_unit"};
        String tableName = "bank_loanbill_";
        String bankAbbr = "01011042";
        String merchantNO = "08041741";
        String keyWord = "*";
        String billTitle = "重庆农村商业银行贷款账单";

        if (ParseUtilCommon.isValidMatch(kMaps, "k_ke,k_rq")) {
            jMap = parseAndBuildBill(body, fullField, bankAbbr,
                    merchantNO, "duoqu", serviceNumberMap, tableName,
                    null, ctx, keyWord,billTitle,null,null,defaultField);
            if (jMap != null) {
                return jMap;
            }
        }

        return jMap;
    }

    /**
     * Returns the first result that isValidResult accepts, or null. It returns null when
     * isValidResult rejects every candidate, when isNull reports the number or body, or when any
     * exception escapes the chain. The order of the attempts is significant: once one result is
     * accepted, nothing after it is tried. Moving a block earlier changes which template wins when
     * two of them match the same text.
     */
    public static Map<String, Object> parseFuncMessage(String number, String body, HashMap<String, String> serviceNumberMap,
            boolean bodySplit, Map<String, String> filterCodeMap) {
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
        ParseUtilFinanceS.testMode = false;
        if (filterCodeMap != null && !filterCodeMap.isEmpty()) {
            // putAll runs after the two put calls. A filter map that carries "phoneNumber" or
            // "content" keys therefore replaces the values set above.
            ctx.putAll(filterCodeMap);
            ParseUtilFinanceS.testMode = "true".equals(filterCodeMap.get("isTest"));
        }
        Map<String, Object> map = null;

        try {
            // These sets are cleared and currentNumber is rewritten on every call. This stops codes
            // from an earlier message from affecting the matching of this one.
            ParseUtilFinanceS.codes.clear();
            ParseUtilFinanceS.eqCodes.clear();
            ParseUtilFinanceS.currentNumber = number;
            // A negative index disables every inline block below, because each one tests enabled
            // first. The delegated parsers further down still run and receive the same sceneIndex.
            int sceneIndex = initeq(number);
            ParseUtilFinanceS.enabled = sceneIndex >= 0;

            // Each bank template is tried in turn; the first valid result is returned.
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 0, 1) && !bodySplit) {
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
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 2) && !bodySplit) {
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
                    && !bodySplit) {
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
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 31, 32) && !bodySplit) {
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
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 33, 34, 35, 36, 37, 38) && !bodySplit) {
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
                    && eq(sceneIndex, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48) && !bodySplit) {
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
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 49, 50, 51, 52, 53) && !bodySplit) {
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
                    && eq(sceneIndex, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63) && !bodySplit) {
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
            if (ParseUtilFinanceS.enabled && eq(sceneIndex, 64, 65, 66) && !bodySplit) {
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
            // ctx, body, serviceNumberMap, sceneIndex and bodySplit, and results are checked one at a
            // time in the order listed. Loan bill parsers come first, then card bill parsers. The
            // generic card bill builder is tried last.
            Map<String, Object> result = parseChengduLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNingboLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNanchangLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHankouLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZheshangLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangxiBeibuwanLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseChongqingRuralLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHuishangLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNanjingLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseFudianLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZhejiangRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangdongRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseDazhouLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseYunnanRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseFujianLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiangsuLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHunanLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillWithMoneyCheck(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillUnsecured(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillOwnerAmount(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillInterest(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillMonthlyDue(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillTotal(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillLoanDue(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillDeduction(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiujiangBankLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseYantaiBankLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHainanRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLuzhouBankLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseSichuanRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangzhouRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHangzhouBankLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBeijingRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangxiRuralLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            // This general bank loan parser is placed after the bank-specific loan parsers above.
            // A message that fits one of those is taken by it first.
            result = parseHandanBankLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJinchengBankLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLuoheBankLoan(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCodes224(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCode225(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCodes226To230(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCodes231To233(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCode234(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLoanBillCodes235To237(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            // The general loan bill parser comes after every loan-specific variant and before the
            // card bill parsers. A change here affects every loan message that no earlier method
            // accepted.
            result = parseLoanBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillArrears(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillDue(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseShanghaiBankCardBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHuaqiBankCardBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBeijingBankCardBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseTianjinBankCardBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseGuangzhouBankCardBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillA(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillB(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillC(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankCardBillD(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003034(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003036(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003037(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003038(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003040(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseBankBill01003041(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCqRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseNingxiaBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHuishangBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLanzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillFirst(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillSecond(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseMonthlyBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseRepaymentBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillCodes284To286(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseQinghaiBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJinzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJinhuaBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZhejiangRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseZhejiangChouzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseYunnanRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseFujianRuralBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiangxiRuralBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseJiangsuRuralBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseHunanRuralBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseDongyaBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseChongqingBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseChengduBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseQingdaoBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseWeifangBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseQuanzhouBankBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant1(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant2(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant3(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant4(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant5(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant6(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant7(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseCardBillVariant8(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            // The general card bill parser follows all the numbered variants. Any of those
            // variants that accepts a message takes priority over it.
            result = parseCardBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            result = parseLowRepaymentBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
            if (isValidResult(result)) {
                return result;
            }
            // This is the final attempt. If isValidResult rejects what it returns, the method
            // falls through to return null.
            result = buildCardBill(ctx, body, serviceNumberMap, sceneIndex, bodySplit);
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

	
	/**
	 * 徽商银行贷款账单
	 */
	private static Map<String, Object> parseHuishangLoan(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		// Returns null unless parsing is enabled, sceneIndex is one of this bank's types and bodySplit
		// is not set.
		if(!enabled || !eq(sceneIndex, 110, 111, 112, 113, 114, 115, 116) || bodySplit){
			return null;
		}
		Map<String, Object> temp = null;
		// Each key maps to a String[] whose first element is the keyword check result. Every entry
		// except deft also carries "deft" as its second element.
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(body, "按揭贷款,贷款本息", "","")});
		checkValue.put("k_daik", new String[]{""+ParseUtilCommon.isValidMsg(body, "按揭贷款,贷款本息", "",""),"deft"});
		checkValue.put("k_zhangh", new String[]{""+ParseUtilCommon.isValidMsg(body, "徽商银行账户", "",""),"deft"});
		// The check result is kept as its string form, so the early exit compares with "false". A
		// message failing the deft keywords is rejected before any template is tried.
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		// When isTestMatch matches this bank code, no bill is built here.
		if(isTestMatch(ctx, "01011049")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","徽商银行"};
		// Templates are tried in order and the first non-null bill is returned, so reordering them
		// changes which template wins for a message both could parse.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_daik,k_zhangh")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_interestdate", "bank_loanbill_type","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011049", "08041748", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"*","徽商银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Same keyword condition as the block above. This template runs only when the previous one
		// returned null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_daik,k_zhangh")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_date","bank_loanbill_type","bank_loanbill_money"}, "01011049", "08041749", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"*","徽商银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 南京银行贷款提醒
	 */
	private static Map<String, Object> parseNanjingLoan(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(!enabled || !eq(sceneIndex, 117, 118) || bodySplit){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(body, "贷账款,贷款将于,贷款已于", "","")});
		checkValue.put("k_koukuan", new String[]{""+ParseUtilCommon.isValidMsg(body, "确保正常扣款,扣款成功,扣款", "",""),"deft"});
		checkValue.put("k_daoqi", new String[]{""+ParseUtilCommon.isValidMsg(body, "到期", "",""),"deft"});
		// Same string comparison as in the other parsers: only a "false" deft result stops parsing
		// here.
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(ctx, "01011051")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","南京银行"};
		// This template has no keyword condition, so it is tried first for every message that
		// passes the deft check.
		temp = parseAndBuildBill(body, new String[] {"bank_loanbill_date", "bank_loanbill_principal", "bank_loanbill_interest"}, "01011051", "13201454", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"*","南京银行贷款账单",null,null,replay);
		if (temp != null) {
			return temp;
		}
		if (ParseUtilCommon.isValidMatch(checkValue, "k_koukuan,k_daoqi")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit","bank_loanbill_date"}, "01011051", "05041539", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"*","南京银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		if (ParseUtilCommon.isValidMatch(checkValue, "k_koukuan,k_daoqi")) {
			// Same condition and field list as the block above, with a different template code. It
			// is reached only when that one returned null.
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit","bank_loanbill_date"}, "01011051", "07141602", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"*","南京银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// The looser condition, k_koukuan alone, is checked last so the stricter templates above
		// get the first try.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_koukuan")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_date", "bank_loanbill_principal", "bank_loanbill_interest"}, "01011051", "15061724", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"*","南京银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 富滇银行贷款提醒
	 */
	private static Map<String, Object> parseFudianLoan(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(!enabled || !eq(sceneIndex, 119) || bodySplit){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(body, "我行贷款", "","")});
		checkValue.put("k_huankuan", new String[]{""+ParseUtilCommon.isValidMsg(body, "还款准备", "",""),"deft"});
		checkValue.put("k_benxi", new String[]{""+ParseUtilCommon.isValidMsg(body, "贷款本息", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(ctx, "01011058")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","富滇银行"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_huankuan,k_benxi")) {
			// The first and only template for this bank. A null result falls through to the final
			// null.
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"}, "01011058", "07241257", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","富滇银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * Adds code to codes only when val begins with prefix and matchesLengthRule accepts it.
	 * Because codes is a set, registering the same code twice keeps a single entry.
	 */
	public static void st(String val, int code, String prefix, int exactLength, int maxLength, String relation){
		if(val.startsWith(prefix)){
			if(matchesLengthRule(val, prefix, exactLength, maxLength, relation)){
				codes.add(code);
			}
		}
	}
	
	/**
	 * 浙江农信贷款账单
	 */
	private static Map<String, Object> parseZhejiangRuralLoan(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(!enabled || !eq(sceneIndex, 120, 121, 122, 123) || bodySplit){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(body, "贷款将于,的贷款", "","")});
		checkValue.put("k_qixian", new String[]{""+ParseUtilCommon.isValidMsg(body, "到期", "",""),"deft"});
		checkValue.put("k_hetong", new String[]{""+ParseUtilCommon.isValidMsg(body, "合同号", "",""),"deft"});
		checkValue.put("k_qiankuan", new String[]{""+ParseUtilCommon.isValidMsg(body, "还款金额", "",""),"deft"});
		checkValue.put("k_yue", new String[]{""+ParseUtilCommon.isValidMsg(body, "余额", "",""),"deft"});
		checkValue.put("k_qianming", new String[]{""+ParseUtilCommon.isValidMsg(body, "浙江农信联社", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(ctx, "01011081")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","浙江农信联社"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_date", "*bank_loanbill_contractnum", "*bank_loanbill_balance","*bank_loanbill_money","bank_loanbill_unit"}, "01011081", "07171215", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","浙江农信联社贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Tried only after the first template returned null, even though both require k_qixian and
		// k_qianming.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_yue,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_owner", "bank_loanbill_loandate", "bank_loanbill_date1", "bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_date"}, "01011081", "07171220", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","浙江农信联社贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Needs only k_qixian, so it stays after the two templates that also require other keys.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_deadline", "*bank_loanbill_contractnum", "*bank_loanbill_balance","*bank_loanbill_money","bank_loanbill_unit"}, "01011081", "14021023", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","浙江农信联社贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 广东农信贷款账单
	 */
	private static Map<String, Object> parseGuangdongRuralLoan(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(!enabled || !eq(sceneIndex, 124) || bodySplit){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(body, "按揭贷款", "","")});
		checkValue.put("k_qixian", new String[]{""+ParseUtilCommon.isValidMsg(body, "到期", "",""),"deft"});
		checkValue.put("k_qiankuan", new String[]{""+ParseUtilCommon.isValidMsg(body, "应还期付款", "",""),"deft"});
		checkValue.put("k_qianming", new String[]{""+ParseUtilCommon.isValidMsg(body, "广东农信", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(ctx, "01011082")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","广东农信"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_moneytype","bank_loanbill_money","bank_loanbill_unit"}, "01011082", "07161409", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","广东农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Same condition as the block above. The longer field list is tried only when the shorter
		// template returned null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date","bank_loanbill_moneytype","bank_loanbill_money","bank_loanbill_unit"}, "01011082", "14021225", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","广东农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 达州市商业银行贷款账单
	 */
	private static Map<String, Object> parseDazhouLoan(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(!enabled || !eq(sceneIndex, 125) || bodySplit){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(body, "贷款账户还款提醒", "","")});
		checkValue.put("k_benxi", new String[]{""+ParseUtilCommon.isValidMsg(body, "本息合计", "",""),"deft"});
		checkValue.put("k_huankuan", new String[]{""+ParseUtilCommon.isValidMsg(body, "到期还款日", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(ctx, "01011108")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","达州市商业银行"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_benxi,k_huankuan")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney", "bank_loanbill_unit","bank_loanbill_date"}, "01011108", "05101704", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","达州市商业银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 云南农信(农村信用社)贷款账单
	 */
	private static Map<String, Object> parseYunnanRuralLoan(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
		if(!enabled || !eq(sceneIndex, 126, 127) || bodySplit){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(body, "按揭贷款,普通贷款", "","")});
		checkValue.put("k_riqi", new String[]{""+ParseUtilCommon.isValidMsg(body, "本期还款日为,截止,", "",""),"deft"});
		checkValue.put("k_qiankuan", new String[]{""+ParseUtilCommon.isValidMsg(body, "应还款,累计欠款,应还利息", "",""),"deft"});
		checkValue.put("k_zhuangtai", new String[]{""+ParseUtilCommon.isValidMsg(body, "未能扣款成功", "",""),"deft"});
		checkValue.put("k_qianming", new String[]{""+ParseUtilCommon.isValidMsg(body, "云南农信", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(ctx, "01011117")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","云南农信"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_riqi,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011117", "07171036", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Unlike its neighbours, this template requires k_zhuangtai instead of k_riqi.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qiankuan,k_zhuangtai,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date1","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011117", "07171210", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Shares its condition with the first template and is reached only when both earlier
		// templates returned null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_riqi,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date","bank_loanbill_interest","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011117", "11171519", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Same condition and field list as the first template, with a different template code, so
		// it is the last attempt before null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_riqi,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(body, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011117", "13291215", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	// Appends the first value stored under sign+key to the entry sign+to, count times
	public static void toReplays(Map<String, Object> pubBusiness_bill, String sign, int count, String key, String to){
		// In test mode, bill entries are single strings joined by ParseUtilCommon.split;
		// otherwise they are String arrays. Both branches append the same value, and only the
		// storage form differs.
		if(testMode){
			String value = ""+pubBusiness_bill.get(sign+key);
			// String.split treats split as a regular expression, and only the part before the
			// first separator is kept. For example, "A"+split+"B" yields "A".
			String[] valueS = value.split(ParseUtilCommon.split);
			value = valueS[0];
			// A count of zero or less appends nothing. With target "X", value "A" and count 2, the
			// target becomes "X"+split+"A"+split+"A".
			for(int i=0;i<count;i++){
				String k = sign+to;
				String v = ""+pubBusiness_bill.get(k);
				v += (ParseUtilCommon.split+value);
				pubBusiness_bill.put(k, v);
			}
		}else{
			String[] valueS = (String[])pubBusiness_bill.get(sign+key);
			// A missing or empty source array leaves the bill unchanged.
			if(valueS == null || valueS.length <= 0){
				return;
			}
			String value = valueS[0];
			for(int i=0;i<count;i++){
				String k = sign+to;
				String[] vals = (String[])pubBusiness_bill.get(k);
				// Each pass grows the array by one slot, so ["X"] with value "A" and count 2
				// becomes ["X","A","A"].
				String[] newVal = Arrays.copyOf(vals, vals.length+1);
				newVal[vals.length] = value;
				pubBusiness_bill.put(k, newVal);
			}
		}
	}

    /**
     * Fujian loan bill. Runs only when enabled is true and bodySplit is false; otherwise it
     * returns null.
     */
    private static Map<String, Object> parseFujianLoanBill(
            Map<String, String> ctx, String body,
            HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 128, 129, 130)
                && !bodySplit) {
            Map matchKeywords = new HashMap<>();
            // "" + boolean gives the string "true" or "false". For example, a body without 个人贷款
            // stores {"false"} here and returns at the deft check before any template is tried.
            matchKeywords.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "个人贷款", "", "")});
            // Every other keyword entry holds its own match string first and the key "deft"
            // second.
            matchKeywords.put("k_riqi", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "本期还款日为,截止,到期", "", ""),
                    "deft"});
            matchKeywords.put("k_qiankuan", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "应还款,累计欠款,应还", "", ""),
                    "deft"});
            matchKeywords.put("k_chae", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "现约差", "", ""),
                    "deft"});
            matchKeywords.put("k_zhuangtai", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "未能扣款成功", "", ""),
                    "deft"});
            matchKeywords.put("k_weihao", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "尾号", "", ""),
                    "deft"});
            matchKeywords.put("k_qianming", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "福建农信", "", ""),
                    "deft"});
            matchKeywords.put("k_buzu", new String[]{
                    "" + ParseUtilCommon.isValidMsg(body, "补足,存足", "", ""),
                    "deft"});
            // The deft check must run before isTestMatch and parsing, so an unrelated body never
            // reaches parseAndBuildBill.
            String[] deftVerify = (String[]) matchKeywords.get("deft");
            if (deftVerify != null && "false".equals(deftVerify[0])) {
                return null;
            }
            // When isTestMatch is true for the same id later passed to parseAndBuildBill, no
            // template is tried.
            if (isTestMatch(ctx, "01011120")) {
                return null;
            }
            String[] bankNameArr = new String[]{"bank_loanbill_bankname", "福建农信"};
            // Branches run in order and the first non-null result wins. This branch and the third
            // use the same keywords, so the third runs only when this parse gives null. Its field
            // list drops bank_loanbill_warning, so keep this one first.
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_chae,k_weihao,k_qianming")) {
                String[] fieldNames = new String[]{"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date",
                        "bank_loanbill_moneytype", "bank_loanbill_money",
                        "bank_loanbill_difference", "bank_loanbill_processingdate",
                        "bank_loanbill_warning", "bank_loanbill_ad_content_arr"};
                // All four calls share the id, "duoqu", the field prefix, the title and
                // bankNameArr. Only the second id and the field list differ.
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "07211442", "duoqu",
                        serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_riqi,k_weihao,k_qianming")) {
                String[] fieldNames = new String[]{"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_moneytype",
                        "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_warning",
                        "bank_loanbill_ad_content_arr"};
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "07211622", "duoqu",
                        serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_chae,k_weihao,k_qianming")) {
                String[] fieldNames = new String[]{"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date",
                        "bank_loanbill_moneytype", "bank_loanbill_money", "bank_loanbill_difference",
                        "bank_loanbill_processingdate", "bank_loanbill_ad_content_arr"};
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "15311045", "duoqu",
                        serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
            if (ParseUtilCommon.isValidMatch(matchKeywords, "k_buzu,k_weihao,k_qianming")) {
                // This list alone starts with the contract number and puts the card number near
                // the end.
                String[] fieldNames = new String[]{"bank_loanbill_contractnum", "bank_loanbill_type", "bank_loanbill_date",
                        "bank_loanbill_moneytype", "bank_loanbill_difference", "bank_loanbill_processingdate",
                        "bank_loanbill_cardnum", "bank_loanbill_ad_content_arr"};
                Map<String, Object> result = parseAndBuildBill(body, fieldNames,
                        "01011120",
                        "15311105", "duoqu",
                        serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "福建农信贷款账单", null, null,
                        bankNameArr
                );

                if (result != null) {
                    return result;
                }
            }
        }
        // Also reached when every branch yields null.
        return null;
    }

    /**
     * Jiangsu loan bill. It has one template, which needs all three of k_qiankuan, k_qita and
     * k_qianming to match.
     */
    private static Map<String, Object> parseJiangsuLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        if (enabled && eq(sceneIndex, 131, 132, 133, 134) && !bodySplit) {
            Map keyWordsMap = new HashMap<>();
            keyWordsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "按揭贷款", "", "")});
            keyWordsMap.put("k_qiankuan", new String[]{"" + ParseUtilCommon.isValidMsg(body, "月还款额为", "", ""), "deft"});
            keyWordsMap.put("k_qita", new String[]{"" + ParseUtilCommon.isValidMsg(body, "足额打入", "", ""), "deft"});
            keyWordsMap.put("k_qianming", new String[]{"" + ParseUtilCommon.isValidMsg(body, "江苏农信", "", ""), "deft"});
            // A body without 按揭贷款 stops here, as in the Fujian parser.
            String[] deftTestResult = (String[]) keyWordsMap.get("deft");
            if (deftTestResult != null && "false".equals(deftTestResult[0])) {
                return null;
            }
            if (isTestMatch(ctx, "01011123")) {
                return null;
            }
            String[] bankNameArr = new String[]{"bank_loanbill_bankname", "江苏农信"};
            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_qiankuan,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_owner", "bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_processingdate", "bank_loanbill_date1"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011123", "07211717", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "江苏农信贷款账单", null, null,
                        bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> parseHunanLoanBill(Map<String, String> ctx, String body, HashMap<String, String> serviceNumberMap, int sceneIndex, boolean bodySplit) {
        // Hunan loan bill. Runs only when enabled is true and bodySplit is false.
        if (enabled && eq(sceneIndex, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !bodySplit) {
            Map keyWordsMap = new HashMap<>();
            // Either phrase in the comma list is enough to set deft.
            keyWordsMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(body, "的贷款,有贷款", "", "")});
            keyWordsMap.put("k_riqi", new String[]{"" + ParseUtilCommon.isValidMsg(body, "到期,截止", "", ""), "deft"});
            keyWordsMap.put("k_qita", new String[]{"" + ParseUtilCommon.isValidMsg(body, "请及时筹集资金,付息账户余额充足", "", ""), "deft"});
            keyWordsMap.put("k_qianming", new String[]{"" + ParseUtilCommon.isValidMsg(body, "湖南农信", "", ""), "deft"});
            String[] deftTestResult = (String[]) keyWordsMap.get("deft");
            if (deftTestResult != null && "false".equals(deftTestResult[0])) {
                return null;
            }
            if (isTestMatch(ctx, "01011124")) {
                return null;
            }
            String[] bankNameArr = new String[]{"bank_loanbill_bankname", "湖南农信"};
            // All three branches test the same keywords, so only their order decides which
            // template is tried first. The second one adds bank_loanbill_interest and runs only
            // when this parse gives null.
            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_riqi,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011124", "07221222", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "湖南农信贷款账单", null, null, bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }

            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_riqi,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date", "bank_loanbill_interest"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011124", "10231044", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "湖南农信贷款账单", null, null, bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }

            // Same field list as the first branch, with a different template id. It is reached
            // only when both earlier parses give null.
            if (ParseUtilCommon.isValidMatch(keyWordsMap, "k_riqi,k_qita,k_qianming")) {
                String[] cateList = new String[]{"bank_loanbill_money", "bank_loanbill_unit", "bank_loanbill_date"};
                Map<String, Object> resultMap = parseAndBuildBill(body, cateList, "01011124", "13261443", "duoqu", serviceNumberMap, "bank_loanbill_", null, ctx, "",
                        "湖南农信贷款账单", null, null, bankNameArr);
                if (resultMap != null) {
                    return resultMap;
                }
            }
        }
        return null;
    }
}
