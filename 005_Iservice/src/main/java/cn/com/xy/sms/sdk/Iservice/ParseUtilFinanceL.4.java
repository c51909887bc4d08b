package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Bill parsers for two banks. Each one tries a fixed list of keyword rule sets in order and
 * returns the first non-null map from parseWithRule. If none gives a result, it returns null.
 */
public class ParseUtilFinanceL {
    private static boolean initialized = false;
    /**
     * A static boolean defaults to false, so both parsers return null until this is set to true.
     */
    private static boolean enabled;
    private static String cachedValue;

    /**
     * Returns null when enabled is false, when smart is true, when dexId is not in the list, when
     * deft is "false", when isSmorkingTestMatch matches, or when no rule set yields a result.
     * match and extendMap go to every parseWithRule call.
     */
    private static Map<String,Object>	parseBocCreditBill(Map<String,String> match,String body, HashMap<String,String> extendMap, int dexId, boolean smart){
    	// The id lists of the two parsers do not overlap: 0 to 29 here, 30 to 78 in
    	// parseAbcCreditBill.
    	if(enabled&&eq(dexId,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29)&&!smart){
	        Map<String,String[]> ruleMap = new HashMap<String,String[]>();
	        // Adding +"" turns each isValidMsg result into text, so later checks compare strings.
	        // The deft entry holds one element, and every other key names "deft" as its second
	        // element.
	        ruleMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(body, "月账单结欠,本期账单截至,日账单,本期结欠,账单可分期金额,账户当前欠款,本月账单已出", "", "")+""});
	        ruleMap.put("k_minimoney", new String[]{ParseUtilCommon.isValidMsg(body, "最小还款额,最低还款额", "", "")+"","deft"});
	        ruleMap.put("k_date", new String[]{ParseUtilCommon.isValidMsg(body, "于,截至", "", "")+"","deft"});
	        ruleMap.put("k_lastdate", new String[]{ParseUtilCommon.isValidMsg(body, "最后还款日,到期还款日", "", "")+"","deft"});
	        ruleMap.put("k_usable", new String[]{ParseUtilCommon.isValidMsg(body, "可用额为,可分期金额", "", "")+"","deft"});
	        ruleMap.put("k_sign", new String[]{ParseUtilCommon.isValidMsg(body, "中国银行,中行", "", "")+"","deft"});
	        // The keyword entries are all evaluated before this check, even when deft then stops
	        // the parse.
	        String[] deft = ruleMap.get("deft");
			// Only the exact string "false" stops parsing. Any other text from isValidMsg,
			// including "null", lets the rule sets run.
			if(deft==null||!"false".equals(deft[0])){
				// Every parseWithRule call below passes this same code 01003001 as its first id,
				// so change them together.
				if(!isSmorkingTestMatch(match,"01003001")){
		    		// Rule sets are tried from top to bottom and the first non-null result wins. A
		    		// body that matches several sets gets the template of the earliest one, so
		    		// moving a block changes which fields are extracted.
		    		String rule1 = "k_minimoney,k_lastdate";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "*bank_cardbill_curmoney1", "*bank_cardbill_unit1",
		                        "*bank_cardbill_moneytype1", "*bank_cardbill_curlowmoney1",
		                        "bank_cardbill_curdate","bank_cardbill_ad_content_arr"}, 
		                        "01003001", "01201210","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		      
		                // A null result falls through to the next rule set instead of ending the
		                // parse.
		                if (resultMap != null)
		                    return resultMap;
		            }
		            rule1 = "k_date,k_lastdate,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_date",
		                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
		                        "bank_cardbill_unit1","bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "01201910","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		
		                if (resultMap != null)
		                    return resultMap;
		            }
		
		            rule1 = "k_minimoney,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_moneytype1",
		                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
		                        "bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "02211220","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_date,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "06141437","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_usable,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardnum",
		                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
		                        "bank_cardbill_unit1", "bank_cardbill_creditmoney",
		                        "*bank_cardbill_unit2", "*bank_cardbill_balance2","*bank_cardbill_creditmoney2", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "07231351","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_lastdate,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
		                        "bank_cardbill_moneytype1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "10140957","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		            // These are the same keys as the k_usable,k_sign set above. Template 11201200
		            // is reached only when 07231351 returned null for this body.
		            rule1 = "k_usable,k_sign";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardnum",
		                        "bank_cardbill_cardname", "bank_cardbill_permitsepmoney",
		                        "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"}, 
		                        "01003001", "11201200","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国银行"});
		                if (resultMap != null)
		                    return resultMap;
		            }
				}
			}
    	}
		// Reached when the guard fails or when every rule set returned null.
		return null;
		
    }
    
    /**
     * Same flow as parseBocCreditBill, with its own keywords, id list 30 to 78 and code 01003002.
     */
    private static Map<String,Object>	parseAbcCreditBill(Map<String,String> match,String body, HashMap<String,String> extendMap, int dexId, boolean smart){
    	if(enabled&&eq(dexId,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70,71,72,73,74,75,76,77,78)&&!smart){
	        Map<String,String[]> ruleMap = new HashMap<String,String[]>();
	        // This bank's deft keywords gate the parse by the same rule: only the string "false"
	        // stops it.
	        ruleMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(body, "月账单,账单最高可分期,信用卡当前账单,贷记卡", "", "")+""});
	        ruleMap.put("k_kahao", new String[]{ParseUtilCommon.isValidMsg(body, "尾号", "", "")+"","deft"});
	        ruleMap.put("k_yinghuan", new String[]{ParseUtilCommon.isValidMsg(body, "应还款额", "", "")+"","deft"});
	        ruleMap.put("k_huanqi", new String[]{ParseUtilCommon.isValidMsg(body, "前还款,到期还款日", "", "")+"","deft"});
	        ruleMap.put("k_qita", new String[]{ParseUtilCommon.isValidMsg(body, "请及时还款,可分期金额为", "", "")+"","deft"});
	        ruleMap.put("k_qianming", new String[]{ParseUtilCommon.isValidMsg(body, "中国农业银行", "", "")+"","deft"});
	        String[] deft = ruleMap.get("deft");
			if(deft==null||!"false".equals(deft[0])){
				// Every parseWithRule call below passes 01003002 as its first id, matching this
				// check.
				if(!isSmorkingTestMatch(match,"01003002")){
		
					// This four-key set appears again below with templates 10131227, 10131553 and
					// 10231452. Each later one runs only when the earlier ones returned null.
					String rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname",
		                        "bank_cardbill_cardnum", "bank_cardbill_month",
		                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
		                        "bank_cardbill_curdate"},
		                         "01003002", "01211508","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		                if (resultMap != null)
		                    return resultMap;
		           
		            }
		
		            // The next block repeats this rule set and field list, and only the template
		            // id differs. 10131222 runs only if 02211053 returned null.
		            rule1 = "k_kahao,k_huanqi,k_qita,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month"},
		                    "01003002","02211053","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		              
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_huanqi,k_qita,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month"},
		                    "01003002", "10131222","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		            
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},
		                    "01003002", "10131227", "duoqu", extendMap, "bank_cardbill_", null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
           
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},
		                    "01003002", "10131553","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		             
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"},
		                    "01003002","10231452", "duoqu", extendMap, "bank_cardbill_", null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		              
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            // This set drops k_kahao, so it comes after every set that needs a card-number
		            // keyword.
		            rule1 = "k_yinghuan,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month","bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"},"01003002", "11171400","duoqu", extendMap, "bank_cardbill_", null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		              
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            // Needs k_qita instead of k_yinghuan and k_huanqi. It runs only after all the
		            // sets that need those have failed.
		            rule1 = "k_kahao,k_qita,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1","bank_cardbill_permitsepmoney",  "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"},"01003002", "11191443","duoqu",extendMap,"bank_cardbill_",null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
                
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            rule1 = "k_kahao,k_huanqi,k_qianming";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_cardnum", "bank_cardbill_remainmoney1", "bank_cardbill_unit1","bank_cardbill_remainmoney2",  "bank_cardbill_unit2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},"01003002", "11200920","duoqu",extendMap,"bank_cardbill_",null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		            
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
		
		            // This is the loosest set, needing only k_huanqi, so it stays last. Any block
		            // placed after it would be reached only when this one returns null.
		            rule1 = "k_huanqi";
		            if (ParseUtilCommon.isValidMatch(ruleMap, rule1)) {
		                Map<String,Object> resultMap = parseWithRule(body,new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_cardnum","bank_cardbill_warning"},"01003002", "12251457","duoqu",extendMap,"bank_cardbill_",null, match,"*","中国农业银行信用卡账单",null,null,new String[]{"bank_cardbill_bankname", "中国农业银行"});
		             
		                if (resultMap != null)
		                    return resultMap;
		            
		            }
				}
			}
	    }
        // Null here means the guard failed or no template produced a result.
        return null;
    }
	
	
}
