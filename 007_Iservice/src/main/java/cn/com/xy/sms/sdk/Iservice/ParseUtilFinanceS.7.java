package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsers that turn bank SMS text into bill maps. Each parser returns null unless its category,
 * encryption and keyword checks pass and one template builds a non-null bill.
 */
public class ParseUtilFinanceS {
	private static boolean initialized = false;
	/**
	 * Defaults to false, so every parser returns null until this flag is set to true.
	 */
	private static boolean enabled;

	/**
	 * 信用卡账单
	 */
	private static Map<String, Object> parseCardBill(Map<String, String> smsNumbers, 
			String content, HashMap<String, String> valueMap, int category, boolean isEncrypted) {

		// Returns a bill only for category 354 on unencrypted content. Otherwise it returns null.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		if (eq(category, 354) && !isEncrypted) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			// Each keyword result is turned into a string so it can be compared with "false". Only
			// "deft" is read directly. The other entries carry "deft" as their second element and
			// are checked through isValidMatch.
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "日的账单", "", "")});
			matchMap.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(content, "到期还款日", "", ""), "deft"});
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
			if (isTestMatch(smsNumbers, "01003132")) {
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
				bill = parseAndBuildBill(content, filterArr1, term, matchId, monthlyBillKey, valueMap, idleNumPrefix, null, smsNumbers, filterModel, billNumName, null, null, uiOutParam);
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
	private static Map<String, Object> parseLoanBill(Map<String, String> smsNumbers, 
			String content, HashMap<String, String> valueMap, int category, boolean isEncrypted) {
		// Returns a loan bill only for category 238 on unencrypted content. Otherwise it returns
		// null.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		if (eq(category, 238) && !isEncrypted) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "贷款", "", "")});
			matchMap.put("mort", new String[]{"" + ParseUtilCommon.isValidMsg(content, "按揭", "", ""), "deft"});
			matchMap.put("deduc", new String[]{"" + ParseUtilCommon.isValidMsg(content, "本期扣款日", "", ""), "deft"});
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
			if (isTestMatch(smsNumbers, "01011189")) {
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
				bill = parseAndBuildBill(content, filterArr1, term, matchId, monthlyBillKey, valueMap, idleNumPrefix, null, smsNumbers, filterModel, billNumName, null, null, uiOutParam);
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
	private static Map<String, Object> parseCardBillArrears(Map<String, String> smsNumbers, 
			String content, HashMap<String, String> valueMap, int category, boolean isEncrypted){
		// Tries twelve templates in a fixed order and returns the first non-null bill. Only
		// category 2 on unencrypted content is parsed.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		if (eq(category, 2) && !isEncrypted) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			// This keyword list is split by '#' and the call passes "#" as its last argument. The
			// comma-split lists elsewhere pass an empty string.
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "浦发信用卡本月账单#。最后还款日#卡，当前总共#。到期还款日#剩余额度为#账单人民币总欠款#浦发信用卡账单", "", "#")});
			// These three keys decide which templates are attempted. Templates 4 and 9–12 depend
			// on k_qita and k_low. Every other template depends on k_qiankuan.
			matchMap.put("k_qita", new String[]{"" + ParseUtilCommon.isValidMsg(content, "冻结金额,目前剩余额度", "", ""), "deft"});
			matchMap.put("k_qiankuan", new String[]{"" + ParseUtilCommon.isValidMsg(content, "卡本月账单,月账单欠款,账单金额", "", ""), "deft"});
			matchMap.put("k_low", new String[]{"" + ParseUtilCommon.isValidMsg(content, "最低还款额", "", ""), "deft"});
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
			if (isTestMatch(smsNumbers, "01003015")) {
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
				bill = parseAndBuildBill(content, filterArr1, term, matchId, monthlyBillKey, valueMap, idleNumPrefix, null, smsNumbers, filterModel, billNumName, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr2, term2, matchId2, monthlyBillKey2, valueMap, idleNumPrefix2, null, smsNumbers, filterModel2, billNumName2, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr3, term3, matchId3, monthlyBillKey3, valueMap, idleNumPrefix3, null, smsNumbers, filterModel3, billNumName3, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr4, term4, matchId4, monthlyBillKey4, valueMap, idleNumPrefix4, null, smsNumbers, filterModel4, billNumName4, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr5, term5, matchId5, monthlyBillKey5, valueMap, idleNumPrefix5, null, smsNumbers, filterModel5, billNumName5, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr6, term6, matchId6, monthlyBillKey6, valueMap, idleNumPrefix6, null, smsNumbers, filterModel6, billNumName6, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr7, term7, matchId7, monthlyBillKey7, valueMap, idleNumPrefix7, null, smsNumbers, filterModel7, billNumName7, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr8, term8, matchId8, monthlyBillKey8, valueMap, idleNumPrefix8, null, smsNumbers, filterModel8, billNumName8, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr9, term9, matchId9, monthlyBillKey9, valueMap, idleNumPrefix9, null, smsNumbers, filterModel9, billNumName9, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr10, term10, matchId10, monthlyBillKey10, valueMap, idleNumPrefix10, null, smsNumbers, filterModel10, billNumName10, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr11, term11, matchId11, monthlyBillKey11, valueMap, idleNumPrefix11, null, smsNumbers, filterModel11, billNumName11, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr12, term12, matchId12, monthlyBillKey12, valueMap, idleNumPrefix12, null, smsNumbers, filterModel12, billNumName12, null, null, uiOutParam);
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
			Map<String, String> smsNumbers, String content,
			HashMap<String, String> valueMap, int category, boolean isEncrypted) {
		// Covers categories 3 through 30 on unencrypted content. Up to six templates are tried in
		// order.
		Map<String, Object> bill = null;
		if (!enabled) {
			return bill;
		}

		// Every value from 3 to 30 is listed one by one. A new category has to be added to this
		// list to be parsed here.
		if (eq(category, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30) && !isEncrypted) {
			Map<String, String[]> matchMap = new HashMap<String, String[]>();
			matchMap.put("deft", new String[]{"" + ParseUtilCommon.isValidMsg(content, "温馨提示:您尾号,账单应还款人民币,账单", "", "")});
			matchMap.put("k_shijian", new String[]{"" + ParseUtilCommon.isValidMsg(content, "应还款", "", ""), "deft"});
			matchMap.put("k_daoqi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "到期还款日", "", ""), "deft"});
			matchMap.put("k_hulue", new String[]{"" + ParseUtilCommon.isValidMsg(content, "忽略此短信", "", ""), "deft"});
			matchMap.put("k_fenqi", new String[]{"" + ParseUtilCommon.isValidMsg(content, "申请账单分期", "", ""), "deft"});
			matchMap.put("k_yukuai", new String[]{"" + ParseUtilCommon.isValidMsg(content, "祝您用卡愉快", "", ""), "deft"});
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
			if (isTestMatch(smsNumbers, "01003017")) {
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
				bill = parseAndBuildBill(content, filterArr1, term, matchId, monthlyBillKey, valueMap, idleNumPrefix, null, smsNumbers, filterModel, billNumName, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr2, term2, matchId2, monthlyBillKey2, valueMap, idleNumPrefix2, null, smsNumbers, filterModel2, billNumName2, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr3, term3, matchId3, monthlyBillKey3, valueMap, idleNumPrefix3, null, smsNumbers, filterModel3, billNumName3, null, null, uiOutParam);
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
				bill = parseAndBuildBill(content, filterArr4, term4, matchId4, monthlyBillKey4, valueMap, idleNumPrefix4, null, smsNumbers, filterModel4, billNumName4, null, null, uiOutParam);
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
			bill = parseAndBuildBill(content, filterArr5, term5, matchId5, monthlyBillKey5, valueMap, idleNumPrefix5, null, smsNumbers, filterModel5, billNumName5, null, null, uiOutParam);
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
			bill = parseAndBuildBill(content, filterArr6, term6, matchId6, monthlyBillKey6, valueMap, idleNumPrefix6, null, smsNumbers, filterModel6, billNumName6, null, null, uiOutParam);
			if (bill != null) {
				return bill;
			}
		}
		return bill;
	}

}
