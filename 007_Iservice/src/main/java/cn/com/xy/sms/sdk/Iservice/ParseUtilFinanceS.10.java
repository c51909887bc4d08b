package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-bank bill parsers. Each tries its templates in a fixed order and returns the first non-null
 * result, so a more specific template must stay ahead of a broader one for the same bank.
 */
public class ParseUtilFinanceS {
    private static boolean initialized = false;
    /**
     * Defaults to false, and while it is false every parser below returns null without touching
     * the message.
     */
    private static boolean enabled;



	/**
	 * Returns null when disabled, when the version is not accepted, when isSdkFilter is set, when
	 * the general keyword check fails, when the input is excluded, or when no template yields a
	 * result.
	 */
	private static Map<String, Object> parseBankBill01003034(Map<String, String> input,
			String pdu, HashMap<String, String> extend, int version, boolean isSdkFilter) {
		if(enabled && eq(version,244,245,246,247,248,249) && !isSdkFilter){				
			Map<String, Object> result = null;
			
			// Maps a key to its keyword check result, kept as text. The optional second element
			// names the entry it depends on, here always "deft", and isValidMatch receives these
			// keys.
			Map<String, String[]> w = new HashMap<String, String[]>();
			// This call passes "#" as the last argument, where the others pass an empty string.
			// Its keyword string uses '#' between groups, and one group holds a comma.
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(pdu,"还款账户,本期应还#信用卡账单剩余未还金额#您本月的账单金额为#应还金额","","#"),});
			w.put("k_zuidi",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "最低还款额为","",""),"deft"});w.put("k_riqi",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "还款日,按时还款","",""),"deft"});
			w.put("k_sb",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "还款失败","",""),"deft"});
			
			String[] deft = w.get("deft");
			// Rejects early only on the exact text "false". A check that yields any other text
			// lets parsing continue.
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isExcluded(input, "01003034")){
				return null;
			}
			// The bank name is the same for every template of this bank, so one pair is built once
			// and passed to each attempt.
			String[] tmp = new String[]{"bank_cardbill_bankname","大连银行"};
			// This and the next attempt share the k_riqi condition. The second runs only if this
			// one returns null, with a smaller field set.
			if(ParseUtilCommon.isValidMatch(w, "k_riqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_cardnum","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003034", "04240959", "duoqu", extend, "bank_cardbill_", null, input, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_riqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_remainmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003034", "07141048", "duoqu", extend, "bank_cardbill_", null, input, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_zuidi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_curdate"}, "01003034", "07141100", "duoqu", extend, "bank_cardbill_", null, input, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Runs with no keyword condition, so the attempts after it only run when this one
			// returns null. Moving it later changes which template wins.
			result =  parseAndBuildBill(pdu, new String[]{ "bank_cardbill_remainmoney1","bank_cardbill_unit1"}, "01003034", "11201016", "duoqu", extend, "bank_cardbill_", null, input, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;
			if(ParseUtilCommon.isValidMatch(w, "k_sb")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning" ,"bank_cardbill_ad_content_arr" }, "01003034", "01121526", "duoqu", extend, "bank_cardbill_", null, input, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Also has no keyword condition. Only the k_riqi attempt below depends on this call
			// returning null.
			result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_totalarrears","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003034", "01121500", "duoqu", extend, "bank_cardbill_", null, input, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;
			if(ParseUtilCommon.isValidMatch(w, "k_riqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_cardnum","bank_cardbill_curmoney1","bank_cardbill_unit1"}, "01003034", "01121507", "duoqu", extend, "bank_cardbill_", null, input, "", "大连银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// No template matched. Callers get null, the same as for a disabled or filtered call.
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003036(Map<String, String> input,
			String pdu, HashMap<String, String> extend, int version, boolean isSdkFilter) {
		if(enabled && eq(version,83,84,85,86) && !isSdkFilter){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(pdu,"账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日","",""),});
			w.put("k_daoqi",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "到期还款日","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isExcluded(input, "01003036")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","南昌银行"};
			// Both attempts need k_daoqi. The first asks for an extra moneytype field and wins
			// whenever it returns non-null.
			if(ParseUtilCommon.isValidMatch(w, "k_daoqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003036", "04241101", "duoqu", extend, "bank_cardbill_", null, input, "", "南昌银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_daoqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003036", "07141126", "duoqu", extend, "bank_cardbill_", null, input, "", "南昌银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003037(Map<String, String> input,
			String pdu, HashMap<String, String> extend, int version, boolean isSdkFilter) {
		if(enabled && eq(version,250,251,252,253,254) && !isSdkFilter){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(pdu,"账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日","",""),});
			w.put("k_huankuan",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "最低还款额","",""),"deft"});w.put("k_daoqi",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "到期还款日","",""),"deft"});w.put("k_kou",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "账单应扣","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isExcluded(input, "01003037")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","哈尔滨银行"};
			// From this bank on, the argument before the bill title is "*" rather than an empty
			// string.
			if(ParseUtilCommon.isValidMatch(w, "k_daoqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003037", "04241554", "duoqu", extend, "bank_cardbill_", null, input, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_kou")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_cardname","bank_cardbill_curmoney1","bank_cardbill_repay1"}, "01003037", "07141721", "duoqu", extend, "bank_cardbill_", null, input, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// This and the next attempt pass identical field lists and conditions and differ only
			// in the id string. The second is reached only when the first returns null.
			if(ParseUtilCommon.isValidMatch(w, "k_huankuan,k_daoqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_date","bank_cardbill_curmoney1","bank_cardbill_moneytype1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr" }, "01003037", "07141727", "duoqu", extend, "bank_cardbill_", null, input, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_huankuan,k_daoqi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_date","bank_cardbill_curmoney1","bank_cardbill_moneytype1","bank_cardbill_curlowmoney1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003037", "11201049", "duoqu", extend, "bank_cardbill_", null, input, "*", "哈尔滨银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003038(Map<String, String> input,
			String pdu, HashMap<String, String> extend, int version, boolean isSdkFilter) {
		if(enabled && eq(version,87,88,89,90,91) && !isSdkFilter){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(pdu,"账单金额,透支","",""),});
			w.put("k_shijian",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "到期还款日为","",""),"deft"});w.put("k_touzhi",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "账单金额为透支,账单金额为存款","",""),"deft"});w.put("k_haoma",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "尾号","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isExcluded(input, "01003038")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","汉口银行"};
			// A key list separated by commas requires every named check. Each condition here adds
			// keys, so the attempts are not ordered from general to specific.
			if(ParseUtilCommon.isValidMatch(w, "k_shijian,k_touzhi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning","bank_cardbill_ad_content_arr" }, "01003038", "08071600", "duoqu", extend, "bank_cardbill_", null, input, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_haoma,k_shijian,k_touzhi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning","bank_cardbill_ad_content_arr" }, "01003038", "10141606", "duoqu", extend, "bank_cardbill_", null, input, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			if(ParseUtilCommon.isValidMatch(w, "k_haoma,k_shijian,k_touzhi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, "01003038", "01141342", "duoqu", extend, "bank_cardbill_", null, input, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Same condition as the first attempt, but it extracts a deposit instead of curmoney1.
			// It runs only after the three earlier templates return null.
			if(ParseUtilCommon.isValidMatch(w, "k_shijian,k_touzhi")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_deposit","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_warning","bank_cardbill_ad_content_arr" }, "01003038", "15021923", "duoqu", extend, "bank_cardbill_", null, input, "*", "汉口银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003040(Map<String, String> input,
			String pdu, HashMap<String, String> extend, int version, boolean isSdkFilter) {
		if(enabled && eq(version,93,94,95,96,97,98,99,100,101) && !isSdkFilter){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(pdu,"账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日","",""),});
			w.put("k_shiji",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "到期还款日为","",""),"deft"});w.put("k_zhangdan",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "信用卡账单应扣","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isExcluded(input, "01003040")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","广西北部湾银行"};
			if(ParseUtilCommon.isValidMatch(w, "k_shiji")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"}, "01003040", "04241828", "duoqu", extend, "bank_cardbill_", null, input, "", "广西北部湾银行信用卡账单",null,null,tmp);if(result != null) return result;}
			// Reached only if the k_shiji template is skipped or returns null.
			if(ParseUtilCommon.isValidMatch(w, "k_zhangdan")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_curmoney1","bank_cardbill_repay1"}, "01003040", "09011449", "duoqu", extend, "bank_cardbill_", null, input, "", "广西北部湾银行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
	private static Map<String, Object> parseBankBill01003041(Map<String, String> input,
			String pdu, HashMap<String, String> extend, int version, boolean isSdkFilter) {
		if(enabled && eq(version,255,256,257,258,259,260,261,262,263,264,265,266) && !isSdkFilter){				
			Map<String, Object> result = null;
			
			Map<String, String[]> w = new HashMap<String, String[]>();
			// The general check and k_jiben test the same single keyword.
			w.put("deft",new String[]{""+ParseUtilCommon.isValidMsg(pdu,"还款金额","",""),});
			w.put("k_jiben",new String[]{""+ParseUtilCommon.isValidMsg(pdu, "还款金额","",""),"deft"});
			
			String[] deft = w.get("deft");
			if(deft!=null && "false".equals(deft[0])){
				return null;
			}
			
			if(isExcluded(input, "01003041")){
				return null;
			}
			String[] tmp = new String[]{"bank_cardbill_bankname","深圳农商行"};
			// The last field name carries a leading "*", unlike the same field in the other banks'
			// lists.
			if(ParseUtilCommon.isValidMatch(w, "k_jiben")){result = parseAndBuildBill(pdu, new String[]{ "bank_cardbill_curdate","bank_cardbill_curmoney1","bank_cardbill_unit1","*bank_cardbill_ad_content_arr" }, "01003041", "04241935", "duoqu", extend, "bank_cardbill_", null, input, "", "深圳农商行信用卡账单",null,null,tmp);if(result != null) return result;}
			return null;
		}
		return null;
	}
}
