package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Credit card bill parsers, one method per bank, all with the same shape: a guard, a required
 * keyword check, a per-bank isTestMatch check, then template attempts in a fixed order. The first
 * non-null result is returned, and any failed step gives null.
 */
public class ParseUtilFinanceS{
	
	private static boolean initialized = false;
	/**
	 * As an uninitialized static boolean this starts false, and every parser here returns null
	 * while it is false.
	 */
	private static boolean enabled;
	
	//龙江银行
	private static Map<String, Object> parseCardBillVariant1(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		// The returned map is whatever the first accepted parseAndBuildBill call produced;
		// otherwise the result is null.
		Map<String, Object> map = null;
		// Null comes back when enabled is false, when eq(...) is false for this bank's simId list,
		// or when isSubmsg is true, before the message text is looked at.
		if(!enabled || !eq(simId, 182,183,184,185,186,187)||isSubmsg){
			return null;
		}
		// The "" + concatenation turns the isValidMsg result into text. Only the exact text
		// "false" stops parsing below, so a null result becomes "null" and lets the method go on.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "月账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		// The keyword result is the first element of each entry. Later entries also carry "deft"
		// as a second element, and isValidMatch gets the whole map plus a comma-separated list of
		// keys.
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "到期还款日", "", ""),"deft"});
		// res cannot be null here because "deft" was just put into the map.
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		// A match for this bank's code ends the method with null before any template is tried.
		if(isTestMatch(valueMaps,"01003065")){
			return null;
		}
		// Field key and bank name pair, handed unchanged to every parseAndBuildBill call below.
		String[] sigInfo = {"bank_cardbill_bankname","龙江银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_totalarrears",
					"bank_cardbill_unit1","bank_cardbill_curdate"},"01003065","01131614","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","龙江银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	//桂林银行
	private static Map<String, Object> parseCardBillVariant2(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		Map<String, Object> map = null;
		if(!enabled || !eq(simId, 330,331,332,333,334,335,336,337,338)||isSubmsg){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "本期账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "到期还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "最低还款额", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(valueMaps,"01003070")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","桂林银行"};
		// "date,low" here and "low,date" in other parsers name the same two keys in a different
		// order.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_cardname","bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate",
					"bank_cardbill_curlowmoney1"},"01003070","15111202","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","桂林银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//周口银行
	private static Map<String, Object> parseCardBillVariant3(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		Map<String, Object> map = null;
		if(!enabled || !eq(simId, 339,340)||isSubmsg){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "账单应还款金额", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "到期还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "最低还款额", "", ""),"deft"});
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(valueMaps,"01003093")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","周口银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low,date")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date",
					"bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate"},"01003093","14131505","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","周口银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//包商银行
	private static Map<String, Object> parseCardBillVariant4(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		Map<String, Object> map = null;
		if(!enabled || !eq(simId, 341,342)||isSubmsg){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "月的信用卡账单金额", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "到期还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "最低还款", "", ""),"deft"});
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(valueMaps,"01003127")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","包商银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003127","11171150","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","包商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Same condition as the previous attempt but a different id string. It runs only when the
		// first template returned null for this message.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003127","13281455","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","包商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//上海农商行
	private static Map<String, Object> parseCardBillVariant5(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		Map<String, Object> map = null;
		if(!enabled || !eq(simId, 343,344,345,346,347,348,349,350,351,352)||isSubmsg){
			return null;
		}
		// The keyword list is passed as one comma-separated string, as are several other keyword
		// and key lists in this class.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "信用卡透支,信用卡账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("k_1", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "最低还款额", "", ""),"deft"});
		duoquVerify.put("k_2", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "可用额度", "", ""),"deft"});
		duoquVerify.put("k_3", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "到期还款日", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(valueMaps,"01003128")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","上海农商银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"k_1,k_3")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"},
					"01003128","11181512","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","上海农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Order matters. The k_2 template sits between the two k_1,k_3 templates, so it is tried
		// only after the first k_1,k_3 template returns null. A message passing both checks gets
		// the k_1,k_3 id "11181512" first.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"k_2")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_date","bank_cardbill_time","bank_cardbill_overdraft",
					"bank_cardbill_unit1","bank_cardbill_creditmoney"},
					"01003128","13301350","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","上海农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Reached only when both earlier templates returned null.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"k_1,k_3")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"},
					"01003128","13301406","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","上海农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//广州农商行
	private static Map<String, Object> parseCardBillVariant6(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		Map<String, Object> map = null;
		if(!enabled || !eq(simId, 201,202,203)||isSubmsg){
			return null;
		}
		
		// Either phrase in this list can qualify a bill or an instalment notice. Which template
		// applies is decided by the "low" and "Apply" entries.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "月账单,当期可申请账单分期", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		
		duoquVerify.put("Apply", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "申请金额", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "最低还款", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(valueMaps,"01003129")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","广州农商银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003129","11181537","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","广州农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Second "low" template with its own id string, tried only when the first returned null.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003129","11191047","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","广州农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// "Apply" is checked last, only after both "low" templates returned null. A message
		// containing both keywords gets the "low" templates first.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"Apply")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_permitsepmoney","bank_cardbill_unit1",
					"bank_cardbill_ad_content_arr"},
					"01003129","11191450","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","广州农商银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//鄞州银行
	private static Map<String, Object> parseCardBillVariant7(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		Map<String, Object> map = null;
		if(!enabled || !eq(simId, 353)||isSubmsg){
			return null;
		}
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "本月欠款", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		// This bank uses its own due-date phrase, so the "date" key here is not the same keyword
		// as in the other parsers.
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "欠款到期日", "", ""),"deft"});
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(valueMaps,"01003130")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","鄞州银行"};
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_curmoney1",
					"bank_cardbill_curdate","bank_cardbill_ad_content_arr"},
					"01003130","11181548","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","鄞州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	
	//杭州银行
	private static Map<String, Object> parseCardBillVariant8(Map<String, String> valueMaps, String msg,HashMap<String, String> singmaps, int simId, boolean isSubmsg) {
		Map<String, Object> map = null;
		if(!enabled || !eq(simId, 204,205,206,207,208,209,210,211,212,213,214)||isSubmsg){
			return null;
		}
		// Three alternative phrases for the bill keyword, and two for the due date on the next
		// line.
		String deftKeyWords = "" + ParseUtilCommon.isValidMsg(msg, "日的账单,上期账单,日期账单", "", "");
		Map<String,String[]> duoquVerify = new HashMap<String,String[]>();
		duoquVerify.put("deft", new String[]{deftKeyWords});
		duoquVerify.put("date", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "到期还款日,最晚还款日", "", ""),"deft"});
		duoquVerify.put("low", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "最低还款额", "", ""),"deft"});
		duoquVerify.put("Interest", new String[]{"" + ParseUtilCommon.isValidMsg(msg, "尚欠利息", "", ""),"deft"});
		
		String[] res = duoquVerify.get("deft");
		if (res != null) {
			if("false".equals(res[0])){
				return null;
			}
		}
		
		if(isTestMatch(valueMaps,"01003131")){
			return null;
		}
		String[] sigInfo = {"bank_cardbill_bankname","杭州银行"};
		// Six templates are tried in this order, and several share a condition. For a message
		// passing "date" and "low", the first template to return non-null decides the id string.
		// Moving an attempt changes which template wins, not just speed.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_owner","bank_cardbill_date","bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate"},"01003131","11191632","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// Only "date" is required, so this also catches messages without a minimum payment once
		// the stricter template above returned null.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_owner","bank_cardbill_curdate","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_ad_content_arr"},"01003131","13281213","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_owner","bank_cardbill_curdate","bank_cardbill_curmoney1",
					"bank_cardbill_unit1","bank_cardbill_ad_content_arr"},"01003131","13281216","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		if(ParseUtilCommon.isValidMatch(duoquVerify,"low,date")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date",
					"bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate"},"01003131","13281056","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		if(ParseUtilCommon.isValidMatch(duoquVerify,"date,low")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date",
					"bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1","bank_cardbill_curdate"},"01003131","13281215","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		// The "Interest" template comes last. A message with interest, date and minimum payment
		// goes through every earlier template first.
		if(ParseUtilCommon.isValidMatch(duoquVerify,"Interest,date")){
			map = parseAndBuildBill(msg,new String[]{"bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_cardname",
					"bank_cardbill_date","bank_cardbill_curdate","bank_cardbill_curmoney1",
					"bank_cardbill_unit1"},"01003131","13281150","duoqu",singmaps,"bank_cardbill_",
					null,valueMaps,"","杭州银行信用卡账单",null,null,sigInfo);
			if(map!=null){
			    return map;
			}
		}
		return null;
	}
	

}
