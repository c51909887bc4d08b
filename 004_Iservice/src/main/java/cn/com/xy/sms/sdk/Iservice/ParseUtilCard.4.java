package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the variable map extracted for one message into a card map. The map holds a title, a JSON
 * content object with items and actions, a theReturn block with service ids and times, and
 * contentValue. The map is then optionally stored through insertCard or updateCard.
 */
public class ParseUtilCard implements ParseCardInterface {

	private static char[] BASE36_DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private static String arrSeparator = "__ARR__";
	final private static String DATE_PATTERN = "yyyy\u5e74MM\u6708dd\u65e5";
	/**
	 * Static, so it is shared by every instance. buildCardResult reads it and sets it back to 0,
	 * and the gate at the end of that method depends on it.
	 */
	private static int pendingCount = 0;
	private static long SEED = 31420799999L;

	/**
	 * Builds one card map from the extracted variables in varMap. The first five characters of
	 * sceneid pick the card kind: 02001, 02004, 02009, 02003 or 02010. For the first four kinds,
	 * the last two characters pick type, service_id and tpl_id. sceneid must not be null, because
	 * startsWith is called on it straight away. Every varMap value read here is cast to String, so
	 * a non-String value throws ClassCastException, which no catch here handles.
	 */
	private Map<String, Object> buildCardResult(Map<String, Object> varMap,
			String sceneid) {
		Map<String, Object> resultMap = null;
		long occurtime = System.currentTimeMillis();
		// Cards expire one day after they are built: 24 * 60 * 60 * 1000 = 86,400,000 ms. For
		// example, occurtime 1,700,000,000,000 gives gmtExpired 1,700,086,400,000. The long
		// literal keeps the whole sum in long arithmetic.
		long gmtExpired = occurtime + 24 * 60 * 60 * 1000l;
		if (sceneid.startsWith("02001")) {// 余额
			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			String unit = (String) varMap.get("op_balance_unit");

			// The string returned here is passed to every putJsonObj call in this branch, so all
			// rows of the balance card share the same time information. items is filled by this
			// call before any balance row is added.
			String timeInfo = getJsonObjTime(items, "\u65f6\u95f4",
					getContentInfo(true, getTime((String) varMap.get("op_balance_date"),
							(String) varMap.get("op_balance_time"))), "date_time",
					"\u6708\u7ed3\u65f6\u95f4",
					getContentInfo(true, (String) varMap.get("op_balance_statement")),
					"statement");
			// Amount fields go through getMoney with the card's op_balance_unit. The count and
			// flow fields further down are passed as given, without a unit.
			putJsonObj(items, "\u5f53\u524d\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_arrears"), unit)),
					"arrears", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_availablebalance"), unit)),
					"availablebalance", timeInfo);
			putJsonObj(items, "\u8d26\u6237\u603b\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_balance"), unit)),
					"balance", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_realadvance"), unit)),
					"realadvance", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_advance"), unit)),
					"advance", timeInfo);
			putJsonObj(items, "\u666e\u901a\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_commonadvance"), unit)),
					"commonadvance", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_realcalls"), unit)),
					"currentcalls", timeInfo);
			putJsonObj(items, "\u57fa\u672c\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_basicbalance"), unit)),
					"basicbalance", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_giftbalance"), unit)),
					"giftbalance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_dedicatedadvance"), unit)),
					"dedicatedadvance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_dedicatedbalance"), unit)),
					"dedicatedbalance", timeInfo);
			putJsonObj(items, "\u534f\u8bae\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_tagreementbalance"), unit)),
					"tagreementbalance", timeInfo);
			putJsonObj(items, "\u5176\u5b83\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_otherbalance"), unit)),
					"otherbalance", timeInfo);
			putJsonObj(items, "\u5386\u53f2\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_historicalarrears"), unit)),
					"historicalarrears", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u8d60\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_availablegrant"), unit)),
					"availablegrant", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u534f\u8bae\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_tagreementlimit"), unit)),
					"tagreementlimit", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u8d60\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_grantlimit"), unit)),
					"grantlimit", timeInfo);
			putJsonObj(items, "\u5f85\u8fd4\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_returnbalance"), unit)),
					"returnbalance", timeInfo);
			putJsonObj(items, "\u4e0a\u671f\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_previousbalance"), unit)),
					"previousbalance", timeInfo);
			putJsonObj(items, "\u8fd4\u8fd8\u6b3e\u9879",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_returnfrozen"), unit)),
					"returnfrozen", timeInfo);
			putJsonObj(items, "\u5408\u8d26\u8d26\u6237\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_wholecalls"), unit)),
					"wholecalls", timeInfo);
			putJsonObj(items, "\u4e3b\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_mainadvance"), unit)),
					"mainadvance", timeInfo);
			putJsonObj(items, "\u526f\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_deputyadvance"), unit)),
					"mainadvance", timeInfo);
			putJsonObj(items, "\u672a\u51fa\u5e10\u8bdd\u8d39\u53ef\u7eed\u7528",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_continuedunaccount"), unit)),
					"continuedunaccount", timeInfo);
			putJsonObj(items, "\u5305\u5e74\u8d26\u6237\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_yearadvance"), unit)),
					"yearadvance", timeInfo);
			putJsonObj(items, "\u5305\u5e74\u8d26\u6237\u672a\u51fa\u8d26",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_yearunaccount"), unit)),
					"yearunaccount", timeInfo);
			putJsonObj(items, "\u6765\u7535\u7ba1\u5bb6\u8d60\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_callsgrantbalance"), unit)),
					"callsgrantbalance", timeInfo);
			putJsonObj(items, "\u7ec4\u7f51\u6708\u79df\u8d60\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_networkgrantbalance"), unit)),
					"networkgrantbalance", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u534f\u8bae\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_u_tagreementlimit"), unit)),
					"u_tagreementlimit", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u534f\u8bae\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_r_tagreementlimit"), unit)),
					"r_tagreementlimit", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u8d60\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_u_grantlimit"), unit)),
					"u_grantlimit", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u6b3e\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_r_grantlimit"), unit)),
					"r_grantlimit", timeInfo);
			putJsonObj(items, "\u4fe1\u7528\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_creditmoney"), unit)),
					"creditmoney", timeInfo);
			// Flow, call, SMS and similar quantities are not money, so they skip getMoney.
			putJsonObj(items, "\u5269\u4f59\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_netflowremain")),
					"netflowremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u56fd\u5185\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_domestic")),
					"p_r_domestic", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_provincial")),
					"p_r_provincial", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u672c\u5730\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_local")),
					"p_r_local", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185\u95f2\u65f6\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_f_r_idleprovincial")),
					"f_r_idleprovincial", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u56fd\u5185\u5b9a\u5411\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_p_r_giftdirectional")),
					"p_r_giftdirectional", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u672c\u5730\u62e8\u6253",
					getContentInfo(false, (String) varMap.get("op_balance_localcallsremain")),
					"localcallsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u5bb6\u5ead\u5305",
					getContentInfo(false, (String) varMap.get("op_balance_familycallsremain")),
					"familycallsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8bed\u97f3",
					getContentInfo(false, (String) varMap.get("op_balance_callsremain")),
					"callsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u77ed\u4fe1",
					getContentInfo(false, (String) varMap.get("op_balance_smsremain")),
					"smsremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59wifi\u65f6\u957f",
					getContentInfo(false, (String) varMap.get("op_balance_r_wifitime")),
					"r_wifitime", timeInfo);
			putJsonObj(items, "M\u503c",
					getContentInfo(false, (String) varMap.get("op_balance_Mvalue")),
					"Mvalue", timeInfo);
			putJsonObj(items, "\u53ef\u5151\u6362M\u503c",
					getContentInfo(false, (String) varMap.get("op_balance_convertibleMvalue")),
					"convertibleMvalue", timeInfo);
			putJsonObj(items, "\u4f59\u989d\u6709\u6548\u671f",
					getContentInfo(false, (String) varMap.get("op_balance_expdate")),
					"expdate", timeInfo);
			putJsonObj(items, "\u7528\u6237\u4e13\u9879\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_userbalance"), unit)),
					"userbalance", timeInfo);
			putJsonObj(items, "\u8d26\u6237\u4e13\u9879\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_accountbalance"), unit)),
					"accountbalance", timeInfo);
			putJsonObj(items, "\u51bb\u7ed3\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_frozenadvance"), unit)),
					"frozenadvance", timeInfo);
			putJsonObj(items, "\u51bb\u7ed3\u8d60\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_frozengrant"), unit)),
					"frozengrant", timeInfo);
			putJsonObj(items, "\u603b\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_totalnetflow")),
					"totalnetflow", timeInfo);
			putJsonObj(items, "\u603b\u6d41\u91cf",
					getContentInfo(false, (String) varMap.get("op_balance_totalnetflow")),
					"totalnetflow", timeInfo);
			putJsonObj(items, "\u4e0a\u671f\u6708\u7ed3\u65f6\u95f4",
					getContentInfo(false, (String) varMap.get("op_balance_laststatement")),
					"laststatement", timeInfo);
			putJsonObj(items, "\u4e0a\u6708\u6708\u7ed3\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_lastmonthcalls"), unit)),
					"lastmonthcalls", timeInfo);
			putJsonObj(items, "\u50a8\u5907\u91d1\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_remainbalance"), unit)),
					"remainbalance", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u534f\u8bae\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_altagreementbalance"), unit)),
					"altagreementbalance", timeInfo);
			putJsonObj(items, "\u8d60\u6b3e\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_balance_availablegrantbalance"), unit)),
					"availablegrantbalance", timeInfo);
			// Name and number are combined in one getContentInfo call to form the single number
			// row.
			putJsonObj(items, "\u53f7\u7801",
					getContentInfo(false, (String) varMap.get("op_balance_name"),
							(String) varMap.get("op_balance_phonenum")),
					"phonenum", timeInfo);
			// A JSONException anywhere in this block, such as ADACTION that is not a JSON array of
			// objects, skips the rest of the block. resultMap then has no "theReturn" key, but the
			// title, content, sceneid and contentValue puts below still run. content keeps
			// whatever was put before the failure.
			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				// ADACTION must be a String holding a JSON array whose elements are all objects.
				// Each element becomes its own key: "[{..},{..}]" adds action_data_0 and
				// action_data_1, and "[]" adds nothing. A non-object element throws JSONException
				// from getJSONObject.
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				// The suffix test is plain endsWith, so 01 and 04 share one service and template.
				// A bare id also matches on its own last two characters: "02001" ends with "01",
				// and "02003" ends with "03". An id whose suffix matches none of these, such as
				// one ending in "05", gets no type, service_id or tpl_id, but still gets the time
				// fields.
				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				// Both times are stored as decimal strings, not numbers.
				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			// Called last so the map it receives already holds title, content and sceneid.
			resultMap.put("contentValue", buildContentValues(resultMap));

		} else if (sceneid.startsWith("02004")) {// 停机提醒
			new HashMap<String, Object>();
			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			String unit = (String) varMap.get("op_suspendwarnning_unit"); // 单位

			// Same layout as the balance card, but the time pair here is date/time plus month.
			// Every row again shares the returned timeInfo.
			String timeInfo = getJsonObjTime(items, "\u65f6\u95f4",
					getTime((String) varMap.get("op_suspendwarnning_date"),
							(String) varMap.get("op_suspendwarnning_time")),
					"date_time", "\u6708\u4efd",
					getContentInfo(true, (String) varMap.get("op_suspendwarnning_month")),
					"month");
			// Amounts in this card use op_suspendwarnning_unit. The key spelling must match the
			// variable names as produced upstream.
			putJsonObj(items, "\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_balance"), unit)),
					"balance", timeInfo);
			putJsonObj(items, "\u72b6\u6001",
					getContentInfo(true, (String) varMap.get("op_suspendwarnning_type")),
					"type", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_arrears"), unit)),
					"arrears", timeInfo);
			putJsonObj(items, "\u5df2\u900f\u652f",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_overdraft"), unit)),
					"overdraft", timeInfo);
			putJsonObj(items, "\u672a\u7ed3\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_unaccount"), unit)),
					"unaccount", timeInfo);
			putJsonObj(items, "\u53ef\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_availablebalance"), unit)),
					"availablebalance", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_realadvance"), unit)),
					"realadvance", timeInfo);
			putJsonObj(items, "\u5f53\u524d\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_realcalls"), unit)),
					"realcalls_os", timeInfo);
			putJsonObj(items, "\u5386\u53f2\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_historicalarrears"), unit)),
					"historicalarrears_os", timeInfo);
			putJsonObj(items, "\u6708\u79df",
					getContentInfo(true,
							getMoney(null, (String) varMap.get("op_suspendwarnning_rent"), unit)),
					"rent", timeInfo);
			putJsonObj(items, "\u9700\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_needadvance"), unit)),
					"needadvance", timeInfo);
			// The suspension moment is built from a separate date and time pair, like the card's
			// own time at the top.
			putJsonObj(items, "\u505c\u673a\u65f6\u95f4",
					getContentInfo(true,
							getTime((String) varMap.get("op_suspendwarnning_suspenddate"),
									(String) varMap.get("op_suspendwarnning_suspendtime"))),
					"suspenddate_time", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_remaincreditmoney"), unit)),
					"remaincreditmoney", timeInfo);
			putJsonObj(items, "\u57fa\u672c\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_basicbalance"), unit)),
					"basicbalance", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_giftbalance"), unit)),
					"giftbalance", timeInfo);
			putJsonObj(items, "\u4fe1\u7528\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_creditmoney"), unit)),
					"creditmoney", timeInfo);
			putJsonObj(items, "\u900f\u652f\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_overdraftlimit"), unit)),
					"overdraftlimit", timeInfo);
			putJsonObj(items, "\u6708\u7ed3\u65f6\u95f4",
					getContentInfo(true,
							getTime((String) varMap.get("op_suspendwarnning_statement"),
									(String) varMap.get("op_suspendwarnning_statementtime"))),
					"statement", timeInfo);
			putJsonObj(items, "\u6709\u6548\u671f",
					getTime((String) varMap.get("op_suspendwarnning_expdate"),
							(String) varMap.get("op_suspendwarnning_exptime")),
					"expdate_time", timeInfo);
			putJsonObj(items, "\u5df2\u6263\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_suspendwarnning_paid"), unit)),
					"paid", timeInfo);
			putJsonObj(items, "\u53f7\u7801",
					getContentInfo(false, (String) varMap.get("op_suspendwarnning_name"),
							(String) varMap.get("op_suspendwarnning_phonenum")),
					"phonenum", timeInfo);
			putJsonObj(items, "\u505c\u673a\u539f\u56e0",
					getContentInfo(true, (String) varMap.get("op_suspendwarnning_reason")),
					"reason", timeInfo);

			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			resultMap.put("contentValue", buildContentValues(resultMap));
		} else if (sceneid.startsWith("02009")) {
			// 月结卡片
			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			String unit = (String) varMap.get("op_billreminders_unit");

			// This card passes three label/value/key triples: time, month and payment period.
			// timeInfo covers all three.
			String timeInfo = getJsonObjTime(items, "\u65f6\u95f4",
					getTime((String) varMap.get("op_billreminders_date"),
							(String) varMap.get("op_billreminders_time")),
					"date_time", "\u6708\u4efd",
					getContentInfo(true, (String) varMap.get("op_billreminders_month")),
					"month", "\u7f34\u8d39\u671f",
					getContentInfo(true, (String) varMap.get("op_billreminders_paymentperiod")),
					"paymentperiod");
			putJsonObj(items, "\u5f53\u524d\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_arrears"), unit)),
					"arrears", timeInfo);
			putJsonObj(items, "\u8bdd\u8d39\u603b\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_totalcharge"), unit)),
					"totalcharge", timeInfo);
			putJsonObj(items, "\u5b9e\u65f6\u8bdd\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_realcalls"), unit)),
					"realcalls", timeInfo);
			putJsonObj(items, "\u672a\u6263\u8d39\u7528",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_unpaid"), unit)),
					"unpaid", timeInfo);
			putJsonObj(items, "\u5e94\u6263\u8d39\u7528",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_payable"), unit)),
					"payable", timeInfo);
			// Overdraft fee, this-month balance and credit limit are passed without getMoney, so
			// they carry no unit from op_billreminders_unit.
			putJsonObj(items, "\u5df2\u900f\u652f\u8d39\u7528",
					getContentInfo(false, (String) varMap.get("op_billreminders_u_overdraftfee")),
					"u_overdraftfee", timeInfo);// 透支金额
			putJsonObj(items, "\u53ef\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_availablebalance"), unit)),
					"availablebalance", timeInfo);
			putJsonObj(items, "\u672c\u6708\u53ef\u7528\u4f59\u989d",
					getContentInfo(false, (String) varMap.get("op_billreminders_thismonthbalance")),
					"thismonthbalance", timeInfo);// 可用余额
			putJsonObj(items, "\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_balance"), unit)),
					"balance", timeInfo);
			putJsonObj(items, "\u4fe1\u7528\u989d\u5ea6",
					getContentInfo(false, (String) varMap.get("op_billreminders_creditmoney")),
					"creditmoney", timeInfo);// 信用额度
			putJsonObj(items, "\u8d60\u9001\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_gift"), unit)),
					"gift", timeInfo);
			putJsonObj(items, "\u603b\u8fd4\u8fd8\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_allreturnmoney"), unit)),
					"allreturnmoney", timeInfo);
			putJsonObj(items, "\u8fd4\u8fd8\u6b3e\u9879",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_returnfrozen"), unit)),
					"returnfrozen", timeInfo);
			putJsonObj(items, "\u5f85\u8fd4\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_returnbalance"), unit)),
					"returnbalance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u9884\u5b58\u6b3e",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_dedicatedadvance"), unit)),
					"dedicatedadvance", timeInfo);
			putJsonObj(items, "\u666e\u901a\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_commonbalance"), unit)),
					"commonbalance", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u8d26\u6237\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_giftbalance"), unit)),
					"giftbalance", timeInfo);
			putJsonObj(items, "\u4e13\u7528\u4f59\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_dedicatedbalance"), unit)),
					"dedicatedbalance", timeInfo);
			putJsonObj(items, "\u4e0b\u6708\u5230\u8d26\u91d1\u989d",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_nextmonthgift"), unit)),
					"nextmonthgift", timeInfo);
			putJsonObj(items, "\u900f\u652f\u989d\u5ea6",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_overdraftlimit"), unit)),
					"overdraftlimit", timeInfo);
			putJsonObj(items, "\u5386\u53f2\u6b20\u8d39",
					getContentInfo(false,
							getMoney(null, (String) varMap.get("op_billreminders_historicalarrears"), unit)),
					"historicalarrears", timeInfo);

			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			resultMap.put("contentValue", buildContentValues(resultMap));

		} else if (sceneid.startsWith("02003")) {// 流量账单
			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			String unit = (String) varMap.get("op_netflow_unit");

			// 账单时间部分
			String timeInfo = getJsonObjTime(items, "\u8d26\u5355\u65f6\u95f4",
					getTime((String) varMap.get("op_netflow_date"),
							(String) varMap.get("op_netflow_time")), "date_time",
					"\u6708\u4efd", (String) varMap.get("op_netflow_month"), "month");
			putJsonObj(items, "\u4f7f\u7528\u60c5\u51b5",
					getContentInfo(true, (String) varMap.get("op_netflow_useddegree")),
					"useddegree", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5916\u4e0a\u7f51\u8d39",
					getContentInfo(true,
							getMoney(null, (String) varMap.get("op_netflow_netflowoverfee"), unit)),
					"netflowoverfee", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_p_remain")),
					"p_remain", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5df2\u8d85\u6536\u8d39\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_o_charge")),
					"p_o_charge", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_domestic")),
					"p_r_domestic", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_provincial")),
					"p_r_provincial", timeInfo);
			putJsonObj(items, "4G\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_4g")),
					"f_r_4g", timeInfo);
			putJsonObj(items, "3G\u624b\u673a\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_3g")),
					"f_r_3g", timeInfo);
			putJsonObj(items, "\u5269\u4f593G\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_3gdomestic")),
					"f_r_3gdomestic", timeInfo);
			putJsonObj(items, "\u5269\u4f593G\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_3gprovincial")),
					"f_r_3gprovincial", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u5305\u5df2\u8d85",
					getContentInfo(true, (String) varMap.get("op_netflow_f_overflow")),
					"f_overflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_local")),
					"p_r_local", timeInfo);
			putJsonObj(items, "\u7d2f\u8ba1\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_cumulative")),
					"u_cumulative", timeInfo);
			putJsonObj(items, "\u5b9e\u65f6\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_netflowrealused")),
					"netflowrealused", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_p_used")),
					"p_used", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_domestic")),
					"p_u_domestic", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_provincial")),
					"p_u_provincial", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u5b9a\u5411",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_giftdirectional")),
					"p_r_giftdirectional", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u9001\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_giftlocal")),
					"p_r_giftlocal", timeInfo);
			putJsonObj(items, "\u624b\u673a\u6d41\u91cf\u5957\u9910\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_r_phonenetflow")),
					"r_phonenetflow", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_p_giftnetflow")),
					"p_giftnetflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u9001\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_giftnetflow")),
					"p_r_giftnetflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u6821\u56ed",
					getContentInfo(true, (String) varMap.get("op_netflow_r_campusnetflow")),
					"r_campusnetflow", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u6d41\u91cf\u738b",
					getContentInfo(true, (String) varMap.get("op_netflow_r_netflowking")),
					"r_netflowking", timeInfo);
			putJsonObj(items, "\u53e0\u52a0\u5305\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_superposition")),
					"f_r_superposition", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u968f\u610f\u73a9",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_other")),
					"p_r_other", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u95f2\u65f6\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_idledomestic")),
					"f_r_idledomestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u95f2\u65f6\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_idleprovincial")),
					"f_r_idledomestic", timeInfo);
			putJsonObj(items, "\u591c\u95f4\u6d41\u91cf\u5957\u9910\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_night")),
					"f_r_night", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u52a0\u6cb9\u5305\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_refuel")),
					"f_r_refuel", timeInfo);
			putJsonObj(items, "\u4e0a\u7f51\u5361\u6d41\u91cf\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_networkcard")),
					"f_r_networkcard", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u8d60\u9001\u7701\u5185\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_r_giftprovincial")),
					"r_giftprovincial", timeInfo);
			putJsonObj(items, "wlan\u5269\u4f59",
					getContentInfo(true, (String) varMap.get("op_netflow_wlanremain")),
					"wlanremain", timeInfo);
			putJsonObj(items, "\u5269\u4f59wifi\u65f6\u957f",
					getContentInfo(true, (String) varMap.get("op_netflow_r_wifitime")),
					"r_wifitime", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u4e1a\u52a1\u533a\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_r_businessdistrict")),
					"f_r_businessdistrict", timeInfo);
			putJsonObj(items, "\u5269\u4f59\u7701\u5185\u5fae\u4fe1\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_r_weixinprovincial")),
					"p_r_weixinprovincial", timeInfo);
			putJsonObj(items, "4G\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_4g")),
					"f_u_4g", timeInfo);
			putJsonObj(items, "3G\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_3g")),
					"f_u_3g", timeInfo);
			putJsonObj(items, "\u5df2\u75283G\u56fd\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_3gdomestic")),
					"f_u_3gdomestic", timeInfo);
			putJsonObj(items, "\u5df2\u75283G\u7701\u5185",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_3gprovincial")),
					"f_u_3gprovincial", timeInfo);
			putJsonObj(items, "\u624b\u673a\u6d41\u91cf\u5957\u9910\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_phonenetflow")),
					"u_phonenetflow", timeInfo);
			putJsonObj(items, "\u5df2\u4f7f\u7528\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_local")),
					"p_u_local", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u5b9a\u5411",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_giftdirectional")),
					"p_u_giftdirectional", timeInfo);
			putJsonObj(items, "\u53e0\u52a0\u5305\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_superposition")),
					"f_u_superposition", timeInfo);
			putJsonObj(items, "wlan\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_wlanused")),
					"wlanused", timeInfo);
			putJsonObj(items, "\u5957\u9910\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_discount")),
					"discount", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_domestic")),
					"p_domestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_provincial")),
					"p_provincial", timeInfo);
			putJsonObj(items, "4G\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_4g")),
					"f_4g", timeInfo);
			putJsonObj(items, "3G\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_3g")),
					"f_3g", timeInfo);
			putJsonObj(items, "3G\u56fd\u5185\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_3gdomestic")),
					"f_3gdomestic", timeInfo);
			putJsonObj(items, "3G\u7701\u5185\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_3gprovincial")),
					"f_3gprovincial", timeInfo);
			putJsonObj(items, "\u624b\u673a\u6d41\u91cf\u5957\u9910\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_phonenetflow")),
					"phonenetflow", timeInfo);
			putJsonObj(items, "\u672c\u5730\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_local")),
					"p_local", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u7701\u5185\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_giftprovincial")),
					"giftprovincial", timeInfo);
			putJsonObj(items, "\u6628\u65e5\u4f7f\u7528\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_netflowlastday")),
					"netflowlastday", timeInfo);
			putJsonObj(items, "\u4e0a\u6708\u5df2\u4f7f\u7528\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_last_usednetflow")),
					"last_usednetflow", timeInfo);
			putJsonObj(items, "\u56fd\u9645\u6f2b\u6e38\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_internationalnetflow")),
					"u_internationalnetflow", timeInfo);
			putJsonObj(items, "\u7701\u5185\u6f2b\u6e38\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_provincialnetflow")),
					"u_provincialnetflow", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u8d60\u9001\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_giftlocal")),
					"p_u_giftlocal", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u6821\u56ed",
					getContentInfo(true, (String) varMap.get("op_netflow_u_campusnetflow")),
					"u_campusnetflow", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u6d41\u91cf\u738b",
					getContentInfo(true, (String) varMap.get("op_netflow_u_netflowking")),
					"u_netflowking", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u968f\u610f\u73a9",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_other")),
					"p_u_other", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u95f2\u65f6\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_idledomestic")),
					"f_u_idledomestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u95f2\u65f6\u6d41\u91cf\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_idleprovincial")),
					"f_u_idleprovincial", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u52a0\u6cb9\u5305\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_refuel")),
					"f_u_refuel", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u8d60\u9001\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_giftnetflow")),
					"p_u_giftnetflow", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u7701\u5185\u6d41\u91cf\u5df2\u4f7f\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_u_giftprovincial")),
					"u_giftprovincial", timeInfo);
			putJsonObj(items, "\u5df2\u7528wifi\u65f6\u957f",
					getContentInfo(true, (String) varMap.get("op_netflow_u_wifitime")),
					"u_wifitime", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u7701\u5185\u5fae\u4fe1\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_u_weixinprovincial")),
					"p_u_weixinprovincial", timeInfo);
			putJsonObj(items, "\u5df2\u7528\u4e1a\u52a1\u533a\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_businessdistrict")),
					"f_u_businessdistrict", timeInfo);
			putJsonObj(items, "\u5b9a\u5411\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_directional")),
					"p_directional", timeInfo);
			putJsonObj(items, "\u53e0\u52a0\u5305\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_superposition")),
					"f_superposition", timeInfo);
			putJsonObj(items, "\u7701\u5185\u514d\u8d39\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_provincialfree")),
					"total_provincialfree", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u672c\u5730\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_giftlocal")),
					"giftlocal", timeInfo);
			putJsonObj(items, "\u6821\u56ed\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_campusnetflow")),
					"campusnetflow", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u738b\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_netflowking")),
					"total_netflowking", timeInfo);
			putJsonObj(items, "\u968f\u610f\u73a9\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_total_other")),
					"total_other", timeInfo);
			putJsonObj(items, "\u5957\u9910\u5df2\u8d85\u514d\u8d39\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_o_free")),
					"p_o_free", timeInfo);
			putJsonObj(items, "\u56fd\u5185\u95f2\u65f6\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_idledomestic")),
					"idledomestic", timeInfo);
			putJsonObj(items, "\u7701\u5185\u95f2\u65f6\u6d41\u91cf\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_idleprovincial")),
					"f_idleprovincial", timeInfo);
			putJsonObj(items, "\u591c\u95f4\u6d41\u91cf\u5957\u9910\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_night")),
					"f_night", timeInfo);
			putJsonObj(items, "\u591c\u95f4\u6d41\u91cf\u5957\u9910\u5df2\u7528",
					getContentInfo(true, (String) varMap.get("op_netflow_f_u_night")),
					"f_u_night", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u52a0\u6cb9\u5305\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_f_refuel")),
					"f_refuel", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_p_giftnetflow")),
					"p_giftnetflow", timeInfo);
			putJsonObj(items, "\u8d60\u9001\u56fd\u5185\u6d41\u91cf\u6570",
					getContentInfo(true, (String) varMap.get("op_netflow_giftdomestic")),
					"giftdomestic", timeInfo);
			putJsonObj(items, "wlan\u603b\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_totalwlan")),
					"totalwlan", timeInfo);
			putJsonObj(items, "\u603bwifi\u65f6\u957f",
					getContentInfo(true, (String) varMap.get("op_netflow_wifitime")),
					"wifitime", timeInfo);
			putJsonObj(items, "\u7701\u5185\u5fae\u4fe1\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_p_weixinprovincial")),
					"p_weixinprovincial", timeInfo);
			putJsonObj(items, "\u672c\u6b21\u4f7f\u7528\u672c\u5730",
					getContentInfo(true, (String) varMap.get("op_netflow_the_local")),
					"the_local", timeInfo);
			putJsonObj(items, "\u672c\u6b21\u4f7f\u7528\u5168\u56fd",
					getContentInfo(true, (String) varMap.get("op_netflow_the_national")),
					"the_national", timeInfo);
			putJsonObj(items, "\u4e1a\u52a1\u533a\u603b\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_businessdistrict")),
					"businessdistrict", timeInfo);
			putJsonObj(items, "\u4e0a\u6708\u5df2\u8d85\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_last_overflow")),
					"last_overflow", timeInfo);
			putJsonObj(items, "\u53ef\u89c6\u7535\u8bdd\u8d44\u8d39",
					getContentInfo(true, (String) varMap.get("op_netflow_videophonefed")),
					"videophonefed", timeInfo);
			putJsonObj(items, "\u526f\u5361\u5df2\u7528\u6d41\u91cf",
					getContentInfo(true, (String) varMap.get("op_netflow_vicecardnum_useneflow")),
					"vicecardnum_useneflow", timeInfo);
			putJsonObj(items, "\u526f\u5361\u53f7\u7801",
					getContentInfo(true, (String) varMap.get("op_netflow_vicecardnum")),
					"vicecardnum", timeInfo);
			putJsonObj(items, "\u6709\u6548\u671f",
					getContentInfo(true, (String) varMap.get("op_netflow_expdate"),
							(String) varMap.get("op_netflow_expdate"),
							(String) varMap.get("op_netflow_expdate")),
					"expdate", timeInfo);
			putJsonObj(items, "\u6d41\u91cf\u9650\u989d",
					getContentInfo(true, (String) varMap.get("op_netflow_netflowlimit")),
					"netflowlimit", timeInfo);
			putJsonObj(items, "\u53f7\u7801",
					getContentInfo(false, (String) varMap.get("op_netflow_name"),
							(String) varMap.get("op_netflow_phonenum")),
					"phonenum", timeInfo);
			putJsonObj(items, "\u5347\u7ea7\u5957\u9910",
					getContentInfo(true, (String) varMap.get("op_netflow_upgradelevel")),
					"upgradelevel", timeInfo);

			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zglt_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1004"));
				} else if (sceneid.endsWith("02")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgyd_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1002"));
				} else if (sceneid.endsWith("03")) {
					theReturn.put("type", getContentInfo(false, "0"));
					theReturn.put("service_id",
							getContentInfo(false, "yys_zgdx_0001"));
					theReturn.put("tpl_id", getContentInfo(false, "1005"));
				}

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			resultMap.put("title",
					getContentInfo(false, (String) varMap.get("title_name")));
			resultMap.put("content", content);
			resultMap.put("sceneid", sceneid);
			// Only this branch sets "extends". The final stage uses it to find an existing card to
			// update rather than inserting a new one.
			resultMap.put("extends", sceneid);
			// This overload also receives sceneid. The other branches call the single-argument
			// form.
			resultMap.put("contentValue", buildContentValues(resultMap, sceneid));
		} else if (sceneid.startsWith("02010")) {// 来电提醒卡片

			resultMap = new HashMap<String, Object>();
			JSONObject content = new JSONObject();
			JSONObject items = new JSONObject();
			// The trimmed attribution, number and count are used to compose the header text below.
			String attribution = getContentInfo(false,
					(String) varMap.get("op_callsreminder_sideattribution"))
					.trim(); // 归属地
			String phoneNum = getContentInfo(false, (String) varMap
					.get("op_callsreminder_sidephonenum")).trim(); // 号码
			String frequency = getContentInfo(false, (String) varMap
					.get("op_callsreminder_frequency")).trim(); // 次数
			// The header text is the number alone, or the number followed by two spaces, a label
			// and the call count. For example, number "123" with count "3" gives "123", two
			// spaces, the label, then "3". An empty count leaves just the number.
			String secondLogoText = phoneNum; // 号码
			if (!isNull(frequency)) {
				secondLogoText += "  \u6765\u7535" + getContentInfo(true, (String) varMap
						.get("op_callsreminder_frequency")).trim(); // 来电次数
			}
			// Trimming here removes the leading spaces left when the number is empty but a count
			// is present.
			putJsonObj2(items, "", leftTrim(secondLogoText).trim(),
					"sidephonenum", attribution, "\u5bf9\u65b9\u53f7\u7801");
			putJsonObj1(items, "\u6765\u7535\u65f6\u95f4", getContentInfo(false,
					(String) varMap.get("op_callsreminder_date"), (String) varMap
							.get("op_callsreminder_time")), "callsreminder_time");
			putJsonObj1(items, "\u672b\u6b21\u65f6\u95f4", getContentInfo(false,
					(String) varMap.get("op_callsreminder_lastdate"),
					(String) varMap.get("op_callsreminder_lasttime")),
					"callsreminder_lasttime");
			putJsonObj1(items, "\u6765\u7535\u65f6\u72b6\u6001", getContentInfo(false,
					(String) varMap.get("op_callsreminder_ownstate")),
					"callsreminder_ownstate");// 我方状态
			putJsonObj1(items, "\u5bf9\u65b9\u72b6\u6001", getContentInfo(false,
					(String) varMap.get("op_callsreminder_sidestate")),
					"callsreminder_sidestate");// 对方状态
			putJsonObj1(items, "\u547c\u53eb\u65f6\u95f4", getContentInfo(false,
					(String) varMap.get("op_callsreminder_calldate"),
					(String) varMap.get("op_callsreminder_calltime")),
					"callsreminder_calltime");// 呼叫时间

			// Declared outside the try, so the second try block can still place it in content when
			// the first block fails. It stays "" when the suffix matches none of 01 to 04.
			String logo = "";
			try {
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
				// The other party's number is nested under items.service.as_phone, alongside the
				// display rows.
				JSONObject service = new JSONObject();
				service.put("as_phone",
						getContentInfo(false, (String) varMap
								.get("op_callsreminder_sidephonenum")).trim());
				items.put("service", service);

				content.put("items", items);
				if (varMap.get("ADACTION") != null) {
					JSONArray actions = new JSONArray(
							(String) varMap.get("ADACTION"));
					for (int i = 0; i < actions.length(); i++) {
						content.put("action_data_" + i, actions.getJSONObject(i));
					}
				}
				JSONObject theReturn = new JSONObject();

				// 按运营商后缀选择图标
				if (sceneid.endsWith("01") || sceneid.endsWith("04")) {
					logo = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=BnuVCH55SAangVZRlHNV_QAAAB8AAQEC&zoom=100x100";
				} else if (sceneid.endsWith("02")) {
					logo = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4rFUHrDLQC6Zv_yJG3UjsgAAAB8AAQEC&zoom=100x100";
				} else if (sceneid.endsWith("03")) {
					logo = "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Jp52yAQ6TymFHWeBeVFaBAAAAB8AAQEC&zoom=100x100";
				} else {
					logo = "";
				}

				// Unlike the other cards, type, tpl_id and service_id here do not depend on the
				// suffix. Only logo and bgColor do.
				theReturn.put("type", getContentInfo(false, "0"));
				theReturn.put("tpl_id", getContentInfo(false, "1428744249460"));
				theReturn.put("service_id", getContentInfo(false, "SERVICE_ID_PLACEHOLDER"));

				theReturn.put("occurtime", occurtime + "");
				theReturn.put("gmtexpired", gmtExpired + "");

				resultMap.put("theReturn", theReturn);
			} catch (JSONException e) {
			}
			// A separate try, so logo, colour and header text are added even if building theReturn
			// failed above. Re-putting sceneid and scene_name overwrites the earlier values with
			// the same ones.
			try {
				resultMap.put(
						"title",
						getContentInfo(false,
								(String) varMap.get("title_name")));
				content.put("logo", logo);
				content.put("bgColor", getColorBySuffix(sceneid));
				content.put("logoText", getContentInfo(false, (String) varMap.get("title_name")));
				content.put("secondLogoText", secondLogoText);
				content.put("sceneid", sceneid);
				content.put("scene_name",
						getContentInfo(false, (String) varMap.get("title_name")));
			} catch (JSONException e) {
			}

			// Only this card's content is passed through handlejson before being stored. The other
			// cards store the JSONObject itself.
			resultMap.put("content", handlejson(content, true));
			resultMap.put("sceneid", sceneid);
			resultMap.put("contentValue", buildContentValues(resultMap));

		}

		// Final stage, shared by every branch. A built card is only stored when pendingCount is
		// above zero. Any unknown prefix leaves resultMap null, and a map with Result false is
		// returned instead, so this method never returns null.
		if (resultMap != null) {
			// pendingCount is reset to 0 before storing, so one positive count lets exactly one
			// call through. Later calls get the Result false map until pendingCount is raised
			// again. When varMap has no "parseMsgForCard" key, the count is still consumed and the
			// built map is returned without being stored.
			if (pendingCount > 0) {
				pendingCount = 0;
				if (varMap.containsKey("parseMsgForCard")) {// 要返回值的操作
					// Only the 02003 branch puts "extends" into resultMap, so only flow cards look
					// up an existing card id. Every other scene always goes to insertCard with a
					// fresh id. The cast requires the value under "content" to be a JSONObject.
					if (((JSONObject) resultMap.get("content")).toString() != null
							&& resultMap.containsKey("extends")) {
						String cardId = queryCardId(((String) resultMap.get("extends")).trim());
						if (!isNull(cardId)) {
							// If an existing id is found, the update result is returned directly
							// and the insert below is skipped. An empty or null id falls through
							// to insertCard.
							return updateCard(resultMap, cardId);
						}
					}
					resultMap = insertCard(resultMap, newId());
				}
			} else {
				// Returned when no card is pending. The caller sees Result false and nothing is
				// stored.
				resultMap = new HashMap<String, Object>();
				resultMap.put("Result", false);
				resultMap.put("isInnerInsert", "true");
			}
		} else {
			resultMap = new HashMap<String, Object>();
			resultMap.put("isinnerInsert", "true");
			resultMap.put("Result", false);
		}
		return resultMap;

	}

}
