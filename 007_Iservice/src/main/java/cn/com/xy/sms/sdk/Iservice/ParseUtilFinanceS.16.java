package cn.com.xy.sms.sdk.Iservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ParseUtilFinanceS {

	/**
	 * Filled by st. As a set, it holds each result once however often it is added.
	 */
	private static HashSet<Integer> codes;
	/**
	 * While false, every parser here returns null before the message content is examined.
	 */
	private static boolean enabled;
	
	/**
	 * 徽商银行贷款账单
	 */
	private static Map<String, Object> parseHuishangLoan(Map<String, String> pubParse, String content, HashMap<String, String> smsContentMap, int smsType, boolean Branch_Bank_Mark) {
		// Returns null unless parsing is enabled, smsType is one of this bank's types and the
		// branch-bank flag is not set.
		if(!enabled || !eq(smsType, 110, 111, 112, 113, 114, 115, 116) || Branch_Bank_Mark){
			return null;
		}
		Map<String, Object> temp = null;
		// Each key maps to a String[] whose first element is the keyword check result. Every entry
		// except deft also carries "deft" as its second element.
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content, "按揭贷款,贷款本息", "","")});
		checkValue.put("k_daik", new String[]{""+ParseUtilCommon.isValidMsg(content, "按揭贷款,贷款本息", "",""),"deft"});
		checkValue.put("k_zhangh", new String[]{""+ParseUtilCommon.isValidMsg(content, "徽商银行账户", "",""),"deft"});
		// The check result is kept as its string form, so the early exit compares with "false". A
		// message failing the deft keywords is rejected before any template is tried.
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		// When isTestMatch matches this bank code, no bill is built here.
		if(isTestMatch(pubParse, "01011049")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","徽商银行"};
		// Templates are tried in order and the first non-null bill is returned, so reordering them
		// changes which template wins for a message both could parse.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_daik,k_zhangh")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_interestdate", "bank_loanbill_type","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011049", "08041748", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"*","徽商银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Same keyword condition as the block above. This template runs only when the previous one
		// returned null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_daik,k_zhangh")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_owner", "bank_loanbill_cardnum", "bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_date","bank_loanbill_type","bank_loanbill_money"}, "01011049", "08041749", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"*","徽商银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 南京银行贷款提醒
	 */
	private static Map<String, Object> parseNanjingLoan(Map<String, String> pubParse, String content, HashMap<String, String> smsContentMap, int smsType, boolean Branch_Bank_Mark) {
		if(!enabled || !eq(smsType, 117, 118) || Branch_Bank_Mark){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content, "贷账款,贷款将于,贷款已于", "","")});
		checkValue.put("k_koukuan", new String[]{""+ParseUtilCommon.isValidMsg(content, "确保正常扣款,扣款成功,扣款", "",""),"deft"});
		checkValue.put("k_daoqi", new String[]{""+ParseUtilCommon.isValidMsg(content, "到期", "",""),"deft"});
		// Same string comparison as in the other parsers: only a "false" deft result stops parsing
		// here.
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(pubParse, "01011051")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","南京银行"};
		// This template has no keyword condition, so it is tried first for every message that
		// passes the deft check.
		temp = parseAndBuildBill(content, new String[] {"bank_loanbill_date", "bank_loanbill_principal", "bank_loanbill_interest"}, "01011051", "13201454", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"*","南京银行贷款账单",null,null,replay);
		if (temp != null) {
			return temp;
		}
		if (ParseUtilCommon.isValidMatch(checkValue, "k_koukuan,k_daoqi")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit","bank_loanbill_date"}, "01011051", "05041539", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"*","南京银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		if (ParseUtilCommon.isValidMatch(checkValue, "k_koukuan,k_daoqi")) {
			// Same condition and field list as the block above, with a different template code. It
			// is reached only when that one returned null.
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_type", "bank_loanbill_money", "bank_loanbill_unit","bank_loanbill_date"}, "01011051", "07141602", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"*","南京银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// The looser condition, k_koukuan alone, is checked last so the stricter templates above
		// get the first try.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_koukuan")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_date", "bank_loanbill_principal", "bank_loanbill_interest"}, "01011051", "15061724", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"*","南京银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 富滇银行贷款提醒
	 */
	private static Map<String, Object> parseFudianLoan(Map<String, String> pubParse, String content, HashMap<String, String> smsContentMap, int smsType, boolean Branch_Bank_Mark) {
		if(!enabled || !eq(smsType, 119) || Branch_Bank_Mark){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content, "我行贷款", "","")});
		checkValue.put("k_huankuan", new String[]{""+ParseUtilCommon.isValidMsg(content, "还款准备", "",""),"deft"});
		checkValue.put("k_benxi", new String[]{""+ParseUtilCommon.isValidMsg(content, "贷款本息", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(pubParse, "01011058")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","富滇银行"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_huankuan,k_benxi")) {
			// The first and only template for this bank. A null result falls through to the final
			// null.
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_date", "bank_loanbill_curtotalmoney", "bank_loanbill_unit"}, "01011058", "07241257", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","富滇银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}

	/**
	 * Selects which storage form toReplays reads and writes: joined strings when true, String
	 * arrays when false.
	 */
	private static boolean initialized = false;
	
	/**
	 * Adds result to codes only when val begins with code and matchesLengthRule accepts it.
	 * Because codes is a set, registering the same result twice keeps a single entry.
	 */
	public static void st(String val, int result, String code, int starts, int lengthMin, String lengthMax){
		if(val.startsWith(code)){
			if(matchesLengthRule(val, code, starts, lengthMin, lengthMax)){
				codes.add(result);
			}
		}
	}
	
	/**
	 * 浙江农信贷款账单
	 */
	private static Map<String, Object> parseZhejiangRuralLoan(Map<String, String> pubParse, String content, HashMap<String, String> smsContentMap, int smsType, boolean Branch_Bank_Mark) {
		if(!enabled || !eq(smsType, 120, 121, 122, 123) || Branch_Bank_Mark){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content, "贷款将于,的贷款", "","")});
		checkValue.put("k_qixian", new String[]{""+ParseUtilCommon.isValidMsg(content, "到期", "",""),"deft"});
		checkValue.put("k_hetong", new String[]{""+ParseUtilCommon.isValidMsg(content, "合同号", "",""),"deft"});
		checkValue.put("k_qiankuan", new String[]{""+ParseUtilCommon.isValidMsg(content, "还款金额", "",""),"deft"});
		checkValue.put("k_yue", new String[]{""+ParseUtilCommon.isValidMsg(content, "余额", "",""),"deft"});
		checkValue.put("k_qianming", new String[]{""+ParseUtilCommon.isValidMsg(content, "浙江农信联社", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(pubParse, "01011081")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","浙江农信联社"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_date", "*bank_loanbill_contractnum", "*bank_loanbill_balance","*bank_loanbill_money","bank_loanbill_unit"}, "01011081", "07171215", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","浙江农信联社贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Tried only after the first template returned null, even though both require k_qixian and
		// k_qianming.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_yue,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_owner", "bank_loanbill_loandate", "bank_loanbill_date1", "bank_loanbill_balance","bank_loanbill_unit","bank_loanbill_date"}, "01011081", "07171220", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","浙江农信联社贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Needs only k_qixian, so it stays after the two templates that also require other keys.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_deadline", "*bank_loanbill_contractnum", "*bank_loanbill_balance","*bank_loanbill_money","bank_loanbill_unit"}, "01011081", "14021023", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","浙江农信联社贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 广东农信贷款账单
	 */
	private static Map<String, Object> parseGuangdongRuralLoan(Map<String, String> pubParse, String content, HashMap<String, String> smsContentMap, int smsType, boolean Branch_Bank_Mark) {
		if(!enabled || !eq(smsType, 124) || Branch_Bank_Mark){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content, "按揭贷款", "","")});
		checkValue.put("k_qixian", new String[]{""+ParseUtilCommon.isValidMsg(content, "到期", "",""),"deft"});
		checkValue.put("k_qiankuan", new String[]{""+ParseUtilCommon.isValidMsg(content, "应还期付款", "",""),"deft"});
		checkValue.put("k_qianming", new String[]{""+ParseUtilCommon.isValidMsg(content, "广东农信", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(pubParse, "01011082")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","广东农信"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_cardnum", "bank_loanbill_date", "bank_loanbill_moneytype","bank_loanbill_money","bank_loanbill_unit"}, "01011082", "07161409", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","广东农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Same condition as the block above. The longer field list is tried only when the shorter
		// template returned null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qixian,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_cardnum", "bank_loanbill_type", "bank_loanbill_date","bank_loanbill_moneytype","bank_loanbill_money","bank_loanbill_unit"}, "01011082", "14021225", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","广东农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 达州市商业银行贷款账单
	 */
	private static Map<String, Object> parseDazhouLoan(Map<String, String> pubParse, String content, HashMap<String, String> smsContentMap, int smsType, boolean Branch_Bank_Mark) {
		if(!enabled || !eq(smsType, 125) || Branch_Bank_Mark){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content, "贷款账户还款提醒", "","")});
		checkValue.put("k_benxi", new String[]{""+ParseUtilCommon.isValidMsg(content, "本息合计", "",""),"deft"});
		checkValue.put("k_huankuan", new String[]{""+ParseUtilCommon.isValidMsg(content, "到期还款日", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(pubParse, "01011108")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","达州市商业银行"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_benxi,k_huankuan")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_cardnum", "bank_loanbill_curtotalmoney", "bank_loanbill_unit","bank_loanbill_date"}, "01011108", "05101704", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","达州市商业银行贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * 云南农信(农村信用社)贷款账单
	 */
	private static Map<String, Object> parseYunnanRuralLoan(Map<String, String> pubParse, String content, HashMap<String, String> smsContentMap, int smsType, boolean Branch_Bank_Mark) {
		if(!enabled || !eq(smsType, 126, 127) || Branch_Bank_Mark){
			return null;
		}
		Map<String, Object> temp = null;
		Map checkValue = new HashMap();
		checkValue.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content, "按揭贷款,普通贷款", "","")});
		checkValue.put("k_riqi", new String[]{""+ParseUtilCommon.isValidMsg(content, "本期还款日为,截止,", "",""),"deft"});
		checkValue.put("k_qiankuan", new String[]{""+ParseUtilCommon.isValidMsg(content, "应还款,累计欠款,应还利息", "",""),"deft"});
		checkValue.put("k_zhuangtai", new String[]{""+ParseUtilCommon.isValidMsg(content, "未能扣款成功", "",""),"deft"});
		checkValue.put("k_qianming", new String[]{""+ParseUtilCommon.isValidMsg(content, "云南农信", "",""),"deft"});
		String[] deft = (String[])checkValue.get("deft");
		if(deft !=null && "false".equals(deft[0])){
			return null;
		}
		if(isTestMatch(pubParse, "01011117")){
			return null;
		}
		String[] replay = {"bank_loanbill_bankname","云南农信"};
		if (ParseUtilCommon.isValidMatch(checkValue, "k_riqi,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011117", "07171036", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Unlike its neighbours, this template requires k_zhuangtai instead of k_riqi.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_qiankuan,k_zhuangtai,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date1","bank_loanbill_curtotalmoney","bank_loanbill_unit","bank_loanbill_warning","bank_loanbill_ad_content_arr"}, "01011117", "07171210", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Shares its condition with the first template and is reached only when both earlier
		// templates returned null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_riqi,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date","bank_loanbill_interest","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011117", "11171519", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		// Same condition and field list as the first template, with a different template code, so
		// it is the last attempt before null.
		if (ParseUtilCommon.isValidMatch(checkValue, "k_riqi,k_qiankuan,k_qianming")) {
			temp = parseAndBuildBill(content, new String[] {"bank_loanbill_type", "bank_loanbill_cardnum", "bank_loanbill_date","bank_loanbill_money","bank_loanbill_unit","bank_loanbill_ad_content_arr"}, "01011117", "13291215", "duoqu", smsContentMap, "bank_loanbill_", null, pubParse,"","云南农信贷款账单",null,null,replay);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}
	
	// Appends the first value stored under sign+key to the entry sign+to, count times
	public static void toReplays(Map<String, Object> pubBusiness_bill, String sign, int count, String key, String to){
		// When initialized, bill entries are single strings joined by ParseUtilCommon.spilt;
		// otherwise they are String arrays. Both branches append the same value, and only the
		// storage form differs.
		if(initialized){
			String value = ""+pubBusiness_bill.get(sign+key);
			// String.split treats spilt as a regular expression, and only the part before the
			// first separator is kept. For example, "A"+spilt+"B" yields "A".
			String[] valueS = value.split(ParseUtilCommon.spilt);
			value = valueS[0];
			// A count of zero or less appends nothing. With target "X", value "A" and count 2, the
			// target becomes "X"+spilt+"A"+spilt+"A".
			for(int i=0;i<count;i++){
				String k = sign+to;
				String v = ""+pubBusiness_bill.get(k);
				v += (ParseUtilCommon.spilt+value);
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
}
