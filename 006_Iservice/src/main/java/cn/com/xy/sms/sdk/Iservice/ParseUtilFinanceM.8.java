package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 *银行卡消息解析
 */
public class ParseUtilFinanceM {

	private static boolean initialized = false;
	/**
	 * This gates all parsing in this class. While it is false, buildBankCardBillResult always
	 * returns null.
	 */
	private static boolean enabled;
	
	/**
	 * Tries the bank's credit card bill templates against message and returns the first non-null
	 * result from matchAndBuild, or null. smsData and slots are passed to every attempt.
	 */
	private static Map<String, Object> buildBankCardBillResult(Map<String, String> smsData, String message,
            HashMap<String, String> slots, int filterId, boolean filtered) {
        // Runs only when enabled and not filtered, and only for the fourteen filter ids 0x7c
        // through 0x89 (124 to 137). Any other id returns null.
        if (enabled && 
                eq(filterId, 0x7c, 0x7d, 0x7e, 0x7f, 0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89)
                && !filtered) {
            // Keys are check names, and element 0 of each value is that check's result as text.
            Map validations = new HashMap<String, String[]>();
            // The check result is turned into its string form so it fits the String array. The
            // guard below compares it with the text "false". The phrases here are separated by
            // '#', matching the "#" passed last; the other patterns use commas and pass "".
            validations.put("deft", new String[]{
                    "" + ParseUtilCommon.isValidMsg(message, "前应还款#。到期还款日#，到期还款日#本期账单尚未还款#。本期已出账单#卡本月应还#自动还款#未成功，未还款金额#人民币总欠款为#卡账款仍未偿还#本月应缴", "", "#")
            });
            // Each keyed entry also names "deft" as its second element. isValidMatch receives the
            // whole map, so it can look up either entry.
            validations.put("k_qita", new String[]{
                    "" + ParseUtilCommon.isValidMsg(message, "自动还款未成功,如今日无法还款,卡自动还款,还款日自动扣款", "", ""),
                    "deft"
            });
            validations.put("k_yinghuan", new String[]{
                    "" + ParseUtilCommon.isValidMsg(message, "卡应还,最低应还,账单应还款,全款应还,最低还款额,本月应缴", "", ""),
                    "deft"
            });
            validations.put("k_qiankuan", new String[]{
            "" + ParseUtilCommon.isValidMsg(message, "当前账户总欠款,欠款金额", "", ""),
            "deft"
            });
            validations.put("k_fenqi", new String[]{
                    "" + ParseUtilCommon.isValidMsg(message, "可分期金额", "", ""),
                    "deft"
            });
            validations.put("k_keyong", new String[]{
                    "" + ParseUtilCommon.isValidMsg(message, "可用额度为", "", ""),
                    "deft"
            });

            String[] deftResult = (String[]) validations.get("deft");
            // When this general bill pattern fails, no template is tried at all, whatever the
            // keyed checks gave.
            if (deftResult != null && "false".equals(deftResult[0])) {
                return null;
            }
            // the template group may be excluded for this message
            if (isExcluded(smsData, "01003014")) {
                // The group checked is "01003014", the same group every template below uses, so an
                // exclusion skips all of them.
                return null;
            }
            String bankKey = "bank_cardbill_bankname";
            String bankValue = "光大银行";
            // One array instance is shared by all template calls below.
            String[] bankMeta = new String[]{bankKey, bankValue};
            Map<String, Object> matchResult;
            
            // Templates are tried strictly in this order, and the first non-null result is
            // returned. Moving a block changes which template wins when a message fits more than
            // one.
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
                        "bank_cardbill_date",
                        "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1",
                        "bank_cardbill_moneytype1",
                        "bank_cardbill_warning",
                        "bank_cardbill_curdate"
                                },
                        "01003014", "08121116", "duoqu", slots, "bank_cardbill_", null, smsData, "*",
                        "光大银行信用卡账单", null, null, bankMeta);
                if (matchResult != null) {
                    return matchResult;
                }
            }

            // k_yinghuan gates four templates: this one and three later ones. Each is tried only
            // after every earlier template returned null.
            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")){
                matchResult = matchAndBuild(message, 
                        new String[]
                        {"bank_cardbill_month",
                        "*bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
                        "*bank_cardbill_curlowmoney1",
                        "*bank_cardbill_unit1",
                        "*bank_cardbill_curlowmoney2",
                        "*bank_cardbill_unit2",
                        "bank_cardbill_curmoney1",
                        "*bank_cardbill_curmoney2",
                        "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr"
                                },
                        "01003014", "03211027", "duoqu", slots, "bank_cardbill_", null, smsData, "*",
                        "光大银行信用卡账单", null, null, bankMeta);
                if (matchResult != null) {
                    return matchResult;
                }
            }

            // This uses the same check as the block above, so this template runs only when the
            // previous k_yinghuan template returned null.
            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")) {
            	matchResult = matchAndBuild(message, 
            			new String[]
            			{
            			"bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
            			"bank_cardbill_date",
            			"bank_cardbill_curmoney1",
            			"bank_cardbill_unit1",
            			"bank_cardbill_moneytype1",
            			"bank_cardbill_curlowmoney1",
            			"bank_cardbill_curdate",
            			"bank_cardbill_ad_content_arr"
            					},
            			"01003014", "03181426", "duoqu", slots, "bank_cardbill_", null, smsData,
            			"*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }

            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")) {
            	matchResult = matchAndBuild(message,
            		new String[]{"bank_cardbill_cardnum",
                        "bank_cardbill_curlowmoney1",
                        "bank_cardbill_unit1",
            			"bank_cardbill_curmoney1"
            					},
            		"01003014",
            		"03181451",
            		"duoqu",
            		slots,
            		"bank_cardbill_",
            		null,
            		smsData,
            		"*",
            		"光大银行信用卡账单", null,
            		null, bankMeta);
            		
            	if (matchResult != null) {
            		return matchResult;
            	}
            }

            // k_qiankuan gates three templates. They are spread through the sequence, so their
            // relative order with the other keys matters.
            if (ParseUtilCommon.isValidMatch(validations,"k_qiankuan")) {
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_cardnum",
                        "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                        "bank_cardbill_unit1",
                                "bank_cardbill_remainmoney1",
                        "*bank_cardbill_moneytype2",
                        "*bank_cardbill_remainmoney2",
                        "*bank_cardbill_unit2",
                        "*bank_cardbill_curdate",
                       "bank_cardbill_ad_content_arr"
                                },
                        "01003014", "03181514", "duoqu", slots, "bank_cardbill_",
                        null, smsData, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_fenqi")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                "bank_cardbill_cardnum",
            	"bank_cardbill_curmoney1",
            	"bank_cardbill_unit1",
                "bank_cardbill_permitsepmoney",
            	"bank_cardbill_sepcount",
            	"bank_cardbill_septotalfee",
                       "bank_cardbill_ad_content_arr"}, 
                "01003014",
            	"03181628",
            	"duoqu",
            	slots,
            	"bank_cardbill_",
            	null,
            	smsData,
            	"*",
            	"光大银行信用卡账单",
            	null,
            	null,
            	bankMeta);
				
					if (matchResult != null) {
						return matchResult;
					}
				}

            // This is the second k_qita template. It is reached only after all earlier templates
            // came back null.
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_cardname",
                                "bank_cardbill_curdate",
                                "bank_cardbill_remainmoney1",
                        "bank_cardbill_unit1",
                              },
                         "01003014",
             			"03191139",
             			"duoqu",
             			slots,
             			"bank_cardbill_",
             			null,
             			smsData,
             			"*",
             			"光大银行信用卡账单",
             			null,
             			null,
             			bankMeta);
             	if (matchResult != null) {
             		return matchResult;
             	}
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_owner",
                                "bank_cardbill_cardname",
                                "bank_cardbill_cardnum",
                                "bank_cardbill_month",
                                "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1",
                        "bank_cardbill_curdate",
                       "bank_cardbill_ad_content_arr"
                                },
                        "01003014", "07091502", "duoqu", slots, "bank_cardbill_",
                        null, smsData, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_keyong")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                        "bank_cardbill_unit1",
                        "bank_cardbill_creditmoney",
                       },
                        "01003014", "07091744", "duoqu", slots, "bank_cardbill_",
                        null, smsData, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_qiankuan")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_cardname",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                                "bank_cardbill_curlowmoney1",
                       "*bank_cardbill_warning"
                                },
                        "01003014", "07091702", "duoqu", slots, "bank_cardbill_",
                        null, smsData, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_yinghuan")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_month",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1",
                                "bank_cardbill_curlowmoney1",
                        "bank_cardbill_curdate",
                       "bank_cardbill_ad_content_arr"},
                        "01003014", "07091618", "duoqu", slots, "bank_cardbill_",
                        null, smsData, "*", "光大银行信用卡账单", null, null, bankMeta);
              if (matchResult != null) {
                   return matchResult;
              }
            }
            
            if (ParseUtilCommon.isValidMatch(validations,"k_qiankuan")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "bank_cardbill_cardnum",
                                "bank_cardbill_moneytype1",
                                "bank_cardbill_totalarrears",
                                "bank_cardbill_curlowmoney1",
                       "bank_cardbill_warning",
                               },
                        "01003014", "01051714", "duoqu", slots, "bank_cardbill_",
                        null, smsData, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
            
            // This is the last template tried. If it also returns null, the method falls through
            // to null.
            if (ParseUtilCommon.isValidMatch(validations,"k_qita")){
            	matchResult = matchAndBuild(message,
                        new String[]{
                        "*bank_cardbill_cardname",
                        "*bank_cardbill_date",
                        "*bank_cardbill_cardnum",
                        "bank_cardbill_remainmoney1",
                        "*bank_cardbill_unit1",
                       },
                        "01003014", "07091757", "duoqu", slots, "bank_cardbill_",
                        null, smsData, "*", "光大银行信用卡账单", null, null, bankMeta);
            	if (matchResult != null) {
            		return matchResult;
            	}
            }
        }
        // Null here means one of these: disabled, filtered, an id outside the set, a failed or
        // excluded pre-check, or no template matched.
        return null;
    }
	
}
