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
	private static String lastMatch = null;

	/**
	 * Parses a loan bill message through two templates in turn and returns the first non-null
	 * result, or null. Returns null unless enabled is true, processSign passes the eq check
	 * against 157 to 160, and verifyOnly is false.
	 */
	private static Map<String, Object> parseLoanBillWithMoneyCheck(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		// A true verifyOnly always gives null here, as it does in every method below.
		if (!enabled || !eq(processSign, 157, 158, 159, 160) || verifyOnly)
			return null;
		// Raw Map whose values are String arrays. The first element is isValidMsg's result turned
		// into text, which is why the gate below compares it with the string "false".
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "贷款", "", "") + "" });
		// The second element names the "deft" entry and goes to isValidMatch unchanged.
		checkMap.put("k_money", new String[] { ParseUtilCommon.isValidMsg(message, "账户有足额资金", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		// Only a stored "false" stops parsing; a missing entry lets it continue.
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011020";
		// Checked after the keyword gate and before any template runs, so a test match returns
		// null without calling parseAndBuildBill.
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		// The same fixed field goes to every template call in this method.
		String[] staticFields = { "bank_loanbill_bankname", "东亚银行" };
		// Both attempts share the k_money gate and differ only in field list and second template
		// id. Order matters, because the first non-null result is returned and the second attempt
		// never runs.
		if (ParseUtilCommon.isValidMatch(checkMap, "k_money")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_date", "bank_loanbill_type",
							"bank_loanbill_moneytype", "bank_loanbill_money",
							"bank_loanbill_warning" },
					"01011020", "01091153", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "东亚银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		if (ParseUtilCommon.isValidMatch(checkMap, "k_money")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_date",
							"bank_loanbill_moneytype", "bank_loanbill_money",
							"bank_loanbill_warning" },
					"01011020", "15021020", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "东亚银行贷款账单", null, null, staticFields);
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
	private static Map<String, Object> parseLoanBillUnsecured(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		if (!enabled || !eq(processSign, 161, 162, 163, 164, 165, 166, 167, 168) || verifyOnly)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "贷款本期还款日", "", "") + "" });
		checkMap.put("Unsecured", new String[] { ParseUtilCommon.isValidMsg(message, "无担保", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011021";
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "花旗银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "Unsecured")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_type",
							"bank_loanbill_date", "bank_loanbill_ad_content_arr" },
					"01011021", "15111544", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "花旗银行贷款账单", null, null, staticFields);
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
	private static Map<String, Object> parseLoanBillOwnerAmount(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		if (!enabled || !eq(processSign, 169, 170, 171, 172, 173) || verifyOnly)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "贷款本期还款金额", "", "") + "" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011024";
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "珠海华润银行" };
		Map<String, Object> result;
		result = parseAndBuildBill(message,
				new String[] { "bank_loanbill_owner", "bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_processingdate", "bank_loanbill_ad_content_arr" },
				"01011024", "13151542", "duoqu", params, "bank_loanbill_", null,
				dataMap, "", "华润银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;

		result = parseAndBuildBill(message,
				new String[] { "bank_loanbill_owner", "bank_loanbill_money", "bank_loanbill_unit",
						"bank_loanbill_processingdate", "bank_loanbill_ad_content_arr" },
				"01011024", "13151543", "duoqu", params, "bank_loanbill_", null,
				dataMap, "", "华润银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;
		return null;
	}

	/**
	 * Sign values 174 to 178. The "deft" keyword here is shorter than in the method above, so some
	 * messages pass this gate as well. Only the "Interest" entry decides whether the single
	 * template runs.
	 */
	private static Map<String, Object> parseLoanBillInterest(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		if (!enabled || !eq(processSign, 174, 175, 176, 177, 178) || verifyOnly)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "贷款本期", "", "") + "" });
		checkMap.put("Interest", new String[] { ParseUtilCommon.isValidMsg(message, "应缴利息", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011031";
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "河北银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "Interest")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_interest",
							"bank_loanbill_unit", "bank_loanbill_processingdate" },
					"01011031", "01121733", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "河北银行贷款账单", null, null, staticFields);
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
	private static Map<String, Object> parseLoanBillMonthlyDue(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		if (!enabled || !eq(processSign, 179, 180) || verifyOnly)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "当月应还款", "", "") + "" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011048";
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "宁夏银行" };
		Map<String, Object> result;
		result = parseAndBuildBill(message,
				new String[] { "bank_loanbill_month1", "bank_loanbill_curtotalmoney",
						"bank_loanbill_unit", "bank_loanbill_ad_content_arr" },
				"01011048", "13150933", "duoqu", params, "bank_loanbill_", null,
				dataMap, "", "宁夏银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;
		return null;
	}

	/**
	 * Only sign value 181 is accepted. The "deft" keyword contains a comma, which must appear in
	 * the message exactly as written.
	 */
	private static Map<String, Object> parseLoanBillTotal(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		if (!enabled || !eq(processSign, 181) || verifyOnly)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "贷款,进行扣款", "", "") + "" });
		checkMap.put("Total", new String[] { ParseUtilCommon.isValidMsg(message, "本息合计", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011054";
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "威海市商业银行" };
		// Only this first template depends on the "Total" entry.
		if (ParseUtilCommon.isValidMatch(checkMap, "Total")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_cardnum", "bank_loanbill_type",
							"bank_loanbill_date", "bank_loanbill_curtotalmoney",
							"bank_loanbill_unit", "bank_loanbill_processingdate" },
					"01011054", "15091159", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "威海市商业银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		// Runs even when the "Total" check fails or the first template gives null. It uses a
		// principal/interest field list, so messages without the total keyword can still parse.
		Map<String, Object> result;
		result = parseAndBuildBill(message,
				new String[] { "bank_loanbill_cardnum", "bank_loanbill_type",
						"bank_loanbill_date", "bank_loanbill_principal",
						"bank_loanbill_unit", "bank_loanbill_interest",
						"bank_loanbill_processingdate" },
				"01011054", "17111442", "duoqu", params, "bank_loanbill_", null,
				dataMap, "", "威海市商业银行贷款账单", null, null, staticFields);
		if (result != null)
			return result;
		return null;
	}

	/**
	 * Sign values 182 to 187. Two templates with the same field list share the "loan" gate, and
	 * 01131552 runs only when 01131551 gives null.
	 */
	private static Map<String, Object> parseLoanBillLoanDue(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		if (!enabled || !eq(processSign, 182, 183, 184, 185, 186, 187) || verifyOnly)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "贷款", "", "") + "" });
		checkMap.put("loan", new String[] { ParseUtilCommon.isValidMsg(message, "应还", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011065";
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "龙江银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "loan")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
							"bank_loanbill_date", "bank_loanbill_warning" },
					"01011065", "01131551", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "龙江银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		if (ParseUtilCommon.isValidMatch(checkMap, "loan")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_curtotalmoney", "bank_loanbill_unit",
							"bank_loanbill_date", "bank_loanbill_warning" },
					"01011065", "01131552", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "龙江银行贷款账单", null, null, staticFields);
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
	private static Map<String, Object> parseLoanBillDeduction(Map<String, String> dataMap,
			String message, HashMap<String, String> params, int processSign, boolean verifyOnly) {
		if (!enabled || !eq(processSign, 188) || verifyOnly)
			return null;
		Map checkMap = new HashMap<>();
		checkMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(message, "贷款", "", "") + "" });
		checkMap.put("k_money", new String[] { ParseUtilCommon.isValidMsg(message, "扣款账户余额充足", "", "") + "",
				"deft" });

		String[] s = (String[]) checkMap.get("deft");
		if ((s != null && "false".equals(s[0]))) {
			return null;
		}
		String numeric = "01011072";
		if (isTestMatch(dataMap, numeric)) {
			return null;
		}
		String[] staticFields = { "bank_loanbill_bankname", "廊坊银行" };
		if (ParseUtilCommon.isValidMatch(checkMap, "k_money")) {
			Map<String, Object> result = parseAndBuildBill(message,
					new String[] { "bank_loanbill_date", "bank_loanbill_contractnum",
							"bank_loanbill_type", "bank_loanbill_moneytype",
							"bank_loanbill_money", "bank_loanbill_unit",
							"bank_loanbill_warning" },
					"01011072", "01091108", "duoqu", params, "bank_loanbill_", null,
					dataMap, "", "廊坊银行贷款账单", null, null, staticFields);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

}
