package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * These are loan bill parsers for single banks. Each returns null unless enabled is true,
 * appRecycle is false and the eq check on subId passes. After that, the deft keywords must be
 * found, isTestMatch must be false for the parser's own code, and the bank-specific keys must
 * match before parseAndBuildBill runs.
 */
public class ParseUtilFinanceS {

	private static boolean initialized = false;
	/** Whether the loan bill parsers of this class are active. */
	private static boolean enabled;

	/**
	 * 九江银行贷款账单解析
	 */
	private static Map<String, Object> parseJiujiangBankLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		// This stays null on every early exit, so the caller gets the same null for a message that
		// is not this bank's bill and for a failed extraction.
		Map<String, Object> result = null;
		if(enabled){
		if (eq(subId, 189, 190, 191, 192, 193, 194, 195, 196, 197) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			// The isValidMsg result is stored as text through "" + concatenation, which is why the
			// check below compares with the string "false".
			expBasic.put("deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(content, "贷款,还款本金", "", "") });
			// Each secondary entry holds its own isValidMsg result followed by "deft", the key of
			// the entry it is grouped with.
			expBasic.put(
					"Overdue",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"逾期信息", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			// A message without the deft keywords ends here, before isTestMatch or any extraction
			// is tried.
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			// This is checked only after the deft keywords pass. A true result drops the message
			// with null even though it looks like this bank's loan bill.
			if(isTestMatch(app,"01011074")){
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
						content,
						new String[] { "bank_loanbill_owner",
								"bank_loanbill_date", "bank_loanbill_curtotalmoney",
								"bank_loanbill_unit" }, "01011074",
						"13151211", "duoqu", msgCon, "bank_loanbill_", null,
						app, "", "九江银行贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}

	/**
	 * 烟台银行贷款
	 */
	private static Map<String, Object> parseYantaiBankLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if(enabled){
		// Unlike the other parsers, this one checks no secondary key. Once deft passes and
		// isTestMatch is false, extraction always runs.
		if (eq(subId, 198) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put(
					"deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(content, "账户办理的贷款",
									"", "") });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(app,"01011075")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "烟台银行" };
			result = parseAndBuildBill(
					content,
					new String[] { "bank_loanbill_cardnum",
							"bank_loanbill_type", "bank_loanbill_date",
							"*bank_loanbill_moneytype", "bank_loanbill_money",
							"bank_loanbill_unit" }, "01011075",
					"15101554", "duoqu", msgCon, "bank_loanbill_", null, app,
					"", "烟台银行贷款账单", null, null, dfcs);
			if (result != null)
				return result;
		}}
		return result;
	}

	/**
	 * 海南农信社贷款
	 */
	private static Map<String, Object> parseHainanRuralLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if(enabled){
		// This uses the same subId set and the same deft keyword "贷款" as parseSichuanRuralLoan.
		// The two are told apart only by their isValidMatch keys: this one needs k_money, k_date
		// and k_sign, the Sichuan one needs IOU and k_sign, and each k_sign holds a different bank
		// keyword.
		if (eq(subId, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "贷款", "", "") });
			expBasic.put(
					"k_money",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"还息金额", "", ""), "deft" });
			expBasic.put(
					"k_date",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"还息日为", "", ""), "deft" });
			expBasic.put(
					"k_sign",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"海南农信", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(app,"01011085")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "海南农信社" };
			if (ParseUtilCommon.isValidMatch(expBasic, "k_money,k_date,k_sign")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_interest",
								"bank_loanbill_unit",
								"bank_loanbill_interestdate",
								"bank_loanbill_warning" }, "01011085",
						"13260944", "duoqu", msgCon, "bank_loanbill_", null,
						app, "", "海南农信社贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 泸州银行贷款
	 */
	private static Map<String, Object> parseLuzhouBankLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if(enabled){
		if (eq(subId, 199, 200) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put(
					"deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(content, "还款账号,贷款",
									"", "") });
			expBasic.put(
					"Repayment",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"逾期未足额还款", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(app,"01011110")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "泸州市商业银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "Repayment")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit", "bank_loanbill_warning" },
						"01011110", "15091404", "duoqu", msgCon, "bank_loanbill_", null,
						app, "", "泸州市商业银行贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 四川农信社贷款
	 */
	private static Map<String, Object> parseSichuanRuralLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if(enabled){
		// This shares its subId set and deft keyword with parseHainanRuralLoan, so the IOU and
		// k_sign keys below are what keep the two from parsing the same message.
		if (eq(subId, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "贷款", "", "") });
			expBasic.put(
					"IOU",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"借据", "", ""), "deft" });
			expBasic.put(
					"k_sign",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"四川农信", "", ""), "deft" });
			String[] t_deft = expBasic.get("deft");
			if (t_deft != null && "false".equals(t_deft[0]))
				return result;
			if(isTestMatch(app,"01011121")){
				return result;
			}
			String[] dfcs = new String[] { "bank_loanbill_bankname", "四川农信" };
			if (ParseUtilCommon.isValidMatch(expBasic, "IOU,k_sign")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_principal",
								"bank_loanbill_unit", "bank_loanbill_deadline" },
						"01011121", "15161125", "duoqu", msgCon, "bank_loanbill_", null,
						app, "", "四川农信贷款账单", null, null, dfcs);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 广州农商银行贷款
	 */
	private static Map<String, Object> parseGuangzhouRuralLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if(enabled){
		if (eq(subId, 201, 202, 203) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put(
					"deft",
					new String[] { ""
							+ ParseUtilCommon.isValidMsg(content, "贷款,供款金额",
									"", "") });
			expBasic.put(
					"availability",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"备足存款", "", ""), "deft" });
			expBasic.put(
					"k_zhanghu",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"贷款帐户", "", ""), "deft" });
			String[] k_deft = expBasic.get("deft");
			if (k_deft != null && "false".equals(k_deft[0]))
				return result;
			if(isTestMatch(app,"01011129")){
				return result;
			}
			String[] gogbank = new String[] { "bank_loanbill_bankname", "广州农商银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "availability,k_zhanghu")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit", "bank_loanbill_warning" },
						"01011129", "13241034", "duoqu", msgCon, "bank_loanbill_", null,
						app, "", "广州农商银行贷款账单", null, null, gogbank);
				if (result != null)
					return result;
			}
		}}
		return result;
	}
	
	/**
	 * 杭州银行贷款
	 */
	private static Map<String, Object> parseHangzhouBankLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		// The enabled, subId and appRecycle checks are folded into one condition here, with
		// enabled tested first as in the parsers above.
		if (enabled&&eq(subId, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "个人贷款", "", "") });
			expBasic.put(
					"period",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"本期应还金额", "", ""), "deft" });
			String[] b_deft = expBasic.get("deft");
			if (b_deft != null && "false".equals(b_deft[0]))
				return result;
			if(isTestMatch(app,"01011131")){
				return result;
			}
			String[] hzback = new String[] { "bank_loanbill_bankname", "杭州银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "period")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_owner", "bank_loanbill_date",
								"bank_loanbill_money", "bank_loanbill_unit",
								"bank_loanbill_warning","bank_loanbill_ad_content_arr" }, "01011131",
						"13281135", "duoqu", msgCon, "bank_loanbill_", null, app,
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
	private static Map<String, Object> parseBeijingRuralLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if (enabled&&eq(subId, 215) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] {""
					+ ParseUtilCommon.isValidMsg(content, "归还贷款本息", "", "") });
			expBasic.put(
					"low",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"余额不足", "", ""), "deft" });
			String[] b_deft = expBasic.get("deft");
			if (b_deft != null && "false".equals(b_deft[0]))
				return result;
			if(isTestMatch(app,"01011134")){
				return result;
			}

			String[] bjbank = new String[] { "bank_loanbill_bankname", "北京农商银行" };
			if (ParseUtilCommon.isValidMatch(expBasic, "low")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_date",
								"bank_loanbill_curtotalmoney",
								"bank_loanbill_unit", "bank_loanbill_month1",
								"bank_loanbill_cardnum", "bank_loanbill_warning" },
						"01011134", "13231138", "duoqu", msgCon,
						"bank_loanbill_", null, app, "", "北京农商银行贷款账单",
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
	private static Map<String, Object> parseGuangxiRuralLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if (enabled&&eq(subId, 216, 217, 218, 219) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "贷款", "", "") });
			expBasic.put("k_cunzu", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "存足还款额", "", "")
					, "deft"});
			expBasic.put("k_huankuan", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "还款", "", "")
					, "deft"});
			String[] g_deft = expBasic.get("deft");
			if (g_deft != null && "false".equals(g_deft[0]))
				return result;
			if(isTestMatch(app,"01011135")){
				return result;
			}
			String[] gxback = new String[] { "bank_loanbill_bankname", "广西农信" };
			if (ParseUtilCommon.isValidMatch(expBasic, "k_huankuan")) {
				// This call alone passes "*" in the argument slot where every other parser passes
				// an empty string.
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit", "bank_loanbill_warning" },
						"01011135", "13301419", "duoqu", msgCon,
						"bank_loanbill_", null, app, "*", "广西农信贷款账单", null, null,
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
	private static Map<String, Object> parseHandanBankLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if (enabled&&eq(subId, 220, 221) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "贷款", "", "") });
			expBasic.put(
					"settlement",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content, "结息", "", ""),"deft" });
			String[] hd_deft = expBasic.get("deft");
			if (hd_deft != null && "false".equals(hd_deft[0]))
				return result;
			if(isTestMatch(app,"01011144")){
				return result;
			}
			String[] hdback = new String[] { "bank_loanbill_bankname" , "邯郸银行"};
			if (ParseUtilCommon.isValidMatch(expBasic, "settlement")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_loandate",
								"bank_loanbill_balance", "bank_loanbill_unit",
								"bank_loanbill_interestdate", 
								"bank_loanbill_processingdate",
								"bank_loanbill_warning" },
						"01011144", "13221010", "duoqu", msgCon,
						"bank_loanbill_", null, app, "", "邯郸银行贷款账单", null, null,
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
	private static Map<String, Object> parseJinchengBankLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		// This parser is the only one with two extraction attempts, each with its own field list
		// and second code.
		if (enabled&&eq(subId, 222) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "扣款,按计划应于", "", "") });
			expBasic.put(
					"k_shijikoukuan",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content,
											"实际扣款", "", ""), "deft"});
			expBasic.put("k_jihua", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "按计划应于", "", "")
					, "deft"});
			String[] jc_deft = expBasic.get("deft");
			if (jc_deft != null && "false".equals(jc_deft[0]))
				return result;
			if(isTestMatch(app,"01011150")){
				return result;
			}
			String[] jcback = new String[] { "bank_loanbill_bankname" , "晋城银行"};
			// This template is tried first. When it yields a bill, the k_jihua template below is
			// never reached, so swapping the two blocks changes which fields a message gets.
			if (ParseUtilCommon.isValidMatch(expBasic, "k_shijikoukuan")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_date",
								"bank_loanbill_curtotalmoney", "bank_loanbill_unit",
								"bank_loanbill_realbucklemoney" },
						"01011150", "12081529", "duoqu", msgCon,
						"bank_loanbill_", null, app, "", "晋城银行贷款账单", null, null,
						jcback);
				if (result != null)
					return result;
			}
			// This is reached when k_shijikoukuan does not match or its extraction returns null.
			// It uses the same code "01011150" but a different second code and a shorter field
			// list.
			if(ParseUtilCommon.isValidMatch(expBasic, "k_jihua")){
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_date", "bank_loanbill_money",
								"bank_loanbill_unit" }, "01011150",
								"15071542", "duoqu", msgCon, "bank_loanbill_", null,
						app, "", "晋城银行贷款账单", null, null, jcback);
				if (result != null)
					return result;
			}	
		}
		return result;
	}
	
	/**
	 * 漯河银行贷款
	 */
	private static Map<String, Object> parseLuoheBankLoan(Map<String, String> app,
			String content, HashMap<String, String> msgCon, int subId,
			boolean appRecycle) {
		Map<String, Object> result = null;
		if (enabled&&eq(subId, 223) && !appRecycle) {
			Map<String, String[]> expBasic = new HashMap<String, String[]>();
			expBasic.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(content, "贷款", "", "") });
			expBasic.put(
					"k_jiexi",
					new String[] {
							""
									+ ParseUtilCommon.isValidMsg(content, "结息", "", "")
									, "deft"});
			String[] luohe_deft = expBasic.get("deft");
			if (luohe_deft != null && "false".equals(luohe_deft[0]))
				return result;
			if(isTestMatch(app,"01011156")){
				return result;
			}
			String[] jcback = new String[] { "bank_loanbill_bankname" , "漯河银行"};
			if (ParseUtilCommon.isValidMatch(expBasic, "k_jiexi")) {
				result = parseAndBuildBill(
						content,
						new String[] { "bank_loanbill_cardnum",
								"bank_loanbill_interestdate", "bank_loanbill_type",
								"bank_loanbill_ad_content_arr" },
						"01011156", "12110951", "duoqu", msgCon,
						"bank_loanbill_", null, app, "", "漯河银行贷款账单", null, null,
						jcback);
				if (result != null)
					return result;
			}
		}
		return result;
	}
}
