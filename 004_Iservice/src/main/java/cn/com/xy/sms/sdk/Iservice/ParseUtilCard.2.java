package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the param map's bill fields into card maps, choosing the layout by appId prefix. Static
 * fields here are shared by every instance.
 */
public class ParseUtilCard implements ParseCardInterface {
	
	private static String cachedSceneName;
	private static final String SOURCE_NAME = "samplevendor";
	private static long FAR_FUTURE_MILLIS = 31420799999L;
	/**
	 * Shared by all instances. A positive value lets the next 01011 or 01003 card through, and
	 * that call resets it to 0. Nothing in the method below raises it.
	 */
	private static int pendingCount = 0;
	private static char[] CODE_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	
	/**
	 * 构建为有效卡片
	 */
	private Map<String, Object> buildCardContent(Map<String, Object> param, String appId) {
		// Returns null or a map. For a 01011 or 01003 appId the map carries title, content,
		// sceneid and contentValue, plus theReturn when every JSON step succeeded. That map is
		// kept only if pendingCount was positive; otherwise the result is null. Any other appId
		// yields a map holding just Result=false.
		Map<String, Object> out = null;
		// Read once so that occurtime and the fallback expiry refer to the same instant.
		long nowTime = System.currentTimeMillis();
		// startsWith is called on appId directly, so a null appId throws NullPointerException here
		// and nothing in this method catches it.
		if(appId.startsWith("01011")) {// 贷款账单
			out = new HashMap<String, Object>();
			JSONObject operatorultimate = new JSONObject(); //最外层
			JSONObject details = new JSONObject(); //items
			// head
			String leftName = "账号";
			String owner = (String) param.get("bank_loanbill_owner");
			// leftName is computed once and passed to every putJsonObj call below. The card number
			// goes through getContentWithStar before it is combined with the owner under the 账号
			// label.
			leftName = getContentInfoSplit(false, leftName, getContentInfo(true, owner, getContentWithStar((String) param.get("bank_loanbill_cardnum"))));
			// 时间
			String eventTime = getContentInfo2(getContentInfo(false, (String) param.get("bank_loanbill_date")));
			long cardEndTime = 0;
			// A result of 0 is treated as "no end time" and left for the fallback below. The call
			// runs twice with identical arguments, once to test and once to assign.
			if(getTime(eventTime, nowTime, true) != 0) {
				cardEndTime = getTime(eventTime, nowTime, true);
			}
			
			if(cardEndTime == 0) {
				// Fallback expiry is one day after nowTime: 24 * 3600 * 1000 = 86,400,000 ms. The
				// product is computed in int and only then widened to long. It stays exact up to
				// 24 days (2,073,600,000). 25 days would exceed Integer.MAX_VALUE (2,147,483,647)
				// and wrap negative unless the arithmetic is done in long.
				cardEndTime = nowTime + 24 * 3600 * 1000;
			}
			// 共计
			String contentInfo2 = getContentInfo(false, getMoney(null, (String) param.get("bank_loanbill_curtotalmoney"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "共计应还", contentInfo2, "curtotalmoney", leftName);
			// 应还
			String contentInfo3 = getContentInfo(false, getMoney(null, (String)param.get("bank_loanbill_money"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "本期需还", contentInfo3, "money", leftName);
			// 本金
			String contentInfo4 = getMoney(null,(String) param.get("bank_loanbill_principal"), 
					(String)param.get("bank_loanbill_unit"));
			putJsonObj(details, "本金", contentInfo4, "principal", leftName);
			// 利息
			String contentInfo5 = getMoney(null,(String) param.get("bank_loanbill_interest"), 
					(String)param.get("bank_loanbill_unit"));
			putJsonObj(details, "利息", contentInfo5, "interest", leftName);
			// 余额
			String contentInfo6 = getContentInfo(false, getMoney(null,(String) param.get("bank_loanbill_balance"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "余额", contentInfo6, "balance", leftName);
			// 差额
			String contentInfo7 = getMoney(null,(String) param.get("bank_loanbill_difference"), 
					(String)param.get("bank_loanbill_unit"));
			putJsonObj(details, "差额", contentInfo7, "difference", leftName);
			// 扣款时间
			String contentInfo8 = getTime((String)param.get("bank_loanbill_date"), (String)param.get("bank_loanbill_time"));
			putJsonObj(details, "扣款时间", contentInfo8, "loanbill_time", leftName);
			// 到期时间
			String contentInfo9 = getContentInfo(false, (String)param.get("bank_loanbill_deadline"));
			putJsonObj(details, "到期时间", contentInfo9, "deadline", leftName);
			// 管理费
			String contentInfo10 = getContentInfo(false, getMoney(null,(String) param.get("bank_loanbill_managementfee"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "管理费", contentInfo10, "managementfee", leftName);
			// 实扣金额
			String contentInfo11 = getContentInfo(false, getMoney(null,(String) param.get("bank_loanbill_realbucklemoney"), 
					(String)param.get("bank_loanbill_unit")));
			putJsonObj(details, "实扣金额", contentInfo11, "realbucklemoney", leftName);
			// 账单时间
			String contentInfo12 = getTime((String)param.get("bank_loanbill_date1"), (String)param.get("bank_loanbill_time1"));
			putJsonObj(details, "账单时间", contentInfo12, "date_time1", leftName);
			// 结息时间
			String contentInfo13 = (String)param.get("bank_loanbill_interestdate");
			putJsonObj(details, "结息时间", contentInfo13, "interestdate", leftName);
			// 需存款时间
			String contentInfo14 = (String)param.get("bank_loanbill_processingdate");
			putJsonObj(details, "需存款时间", contentInfo14, "processingdate", leftName);
			// 贷款类型
			String contentInfo15 = getContentInfo(true, (String)param.get("bank_loanbill_type"));
			putJsonObj(details, "贷款类型", contentInfo15, "type", leftName);
			// 贷款日期
			String contentInfo16 = getTime((String)param.get("bank_loanbill_loanmonth"), (String)param.get("bank_loanbill_loandate"));
			putJsonObj(details, "贷款日期", contentInfo16, "loandate", leftName);
			// 结清状态
			String contentInfo17 = (String)param.get("bank_loanbill_state");
			putJsonObj(details, "结清状态", contentInfo17, "loandate", leftName);
			// 合同号
			String contentInfo18 = getContentInfo(true, (String)param.get("bank_loanbill_contractnum"));
			putJsonObj(details, "合同号", contentInfo18, "contractnum", leftName);
			try {
				String criticalInfo = (String)param.get("bank_loanbill_warning");
				// The warning pair is added only when the processed text passes isNull. Otherwise
				// neither label_warning nor value_warning appears, so both keys are optional in
				// content.
				if(!isNull(getContentInfo2(getContentInfo(false, criticalInfo)))) {
					operatorultimate.put("label_warning", "提示");
					operatorultimate.put("value_warning", getContentInfo2(getContentInfo(false, criticalInfo)));
				}
				// The URL table literal appears twice in this expression, and the same pair
				// appears again in the credit-card branch. All four copies must change together,
				// or the isNull test and the value it guards can disagree. When the lookup gives a
				// value isNull rejects, getImageUrlByCode supplies the logo instead.
				operatorultimate.put("logo", !isNull(getValueByJson(appId, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}")) ? 
						getValueByJson(appId, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}") : getImageUrlByCode(appId));
				operatorultimate.put("bgColor", getColorByCode(appId));
				operatorultimate.put("logoText", getContentInfo(false, (String)param.get("title_name")));
				// The loan card stores the bank name under secondLogoText, while the credit-card
				// card uses bankname for the same kind of value. Readers of content must use the
				// key that matches the scene.
				operatorultimate.put("secondLogoText", getContentInfo2(getContentInfo(false, (String)param.get("bank_loanbill_bankname"))));
				operatorultimate.put("sceneid", appId);
				operatorultimate.put("scene_name", getContentInfo(false, (String)param.get("title_name")));
					// 内嵌金额、时间、类型
				String[] as_money = new String[] {"bank_loanbill_curtotalmoney", 
						"bank_loanbill_money", "bank_loanbill_principal", "bank_loanbill_interest", 
						"bank_loanbill_balance", "bank_loanbill_difference", "as_money"};
				String[] as_time = new String[] {"bank_loanbill_date;bank_loanbill_time", 
						"bank_loanbill_deadline", "as_time"};
				// Each list ends with its as_ name, like the as_bankname argument in the bank-name
				// call below. The other entries are the bank_loanbill_ keys read above. The date
				// entry names two keys joined by a semicolon.
				JSONObject as_operator = putJsonService(param, null, as_money);
				// The first call starts from null and this one builds on its result. The null
				// check below covers the case where the chain still yields nothing.
				JSONObject as_service = putJsonService(param, as_operator, as_time);
					//code
				if(as_service != null) {
					String rs = getValueByJson(appId, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
					as_service.put("as_code", rs);
				}
				else {
					// Started fresh when the putJsonService chain returned null, so as_code and
					// as_bankname still have an object to go into.
					as_service = new JSONObject();
					String rs = getValueByJson(appId, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
					as_service.put("as_code", rs);
				}
				as_service = putJsonService(param, as_service, "bank_loanbill_bankname", "as_bankname");
				details.put("service", as_service);
				
				// items is attached before ADACTION is parsed, so a bad ADACTION still leaves the
				// detail rows in content.
				operatorultimate.put("items", details);
				// ADACTION must be a String holding a JSON array of objects. A non-String value
				// throws ClassCastException, which the catch below does not handle. Invalid JSON
				// or a non-object element throws JSONException, which skips the rest of the try,
				// so theReturn is never set. Elements become action_data_0, action_data_1 and so
				// on in array order; an empty array adds nothing.
				if(param.get("ADACTION") != null) {
					JSONArray jsArray = new JSONArray((String)param.get("ADACTION"));
					for(int i = 0; i < jsArray.length(); i++) {
						operatorultimate.put("action_data_" + i, jsArray.getJSONObject(i));
					}
				}
				// operator reaches out only through theReturn at the end of the try. Any earlier
				// JSONException leaves out without it.
				JSONObject operator = new JSONObject();
				operator.put("type", getContentInfo(false, "0"));
				operator.put("service_id", getContentInfo(false, "23095143"));
				operator.put("tpl_id", getContentInfo(false, "1053"));
				// Both times are decimal strings of epoch milliseconds taken from the same
				// nowTime. With the one-day fallback, gmtexpired minus occurtime is exactly
				// 86400000.
				operator.put("occurtime", "" + nowTime);
				operator.put("gmtexpired", "" + cardEndTime);
				
				out.put("theReturn", operator);
			} catch (JSONException e) {
			
			};
			// These puts run after the catch, so title, content, sceneid and contentValue are
			// present even when JSON building stopped early. In that case content holds whatever
			// operatorultimate had received before the exception.
			out.put("title", getContentInfo(false ,(String)param.get("title_name")));
			out.put("content", handlejson(operatorultimate, true));
			out.put("sceneid", appId);
			// buildContentValues receives out itself, so it has to come after title, content and
			// sceneid are in place.
			out.put("contentValue", buildContentValues(out, null));
			// pendingCount is a static gate shared by every instance. A loan card is returned only
			// when it is positive, and returning one resets it to 0. A second call with no
			// increment in between yields null, even for the same input. All the building above
			// runs either way.
			if(pendingCount > 0) {
				pendingCount = 0;
			}else {
				out = null;
			}
		} else {
			// 信用卡账单
			if(appId.startsWith("01003")) {
				out = new HashMap<String, Object>();
				JSONObject operatorultimate = new JSONObject(); //最外层
				JSONObject details = new JSONObject(); //items
				// head
				String leftName = "账号";
				String owner = (String) param.get("bank_cardbill_owner");
				// Unlike the loan card, this head also includes bank_cardbill_cardname between the
				// owner and the card number.
				leftName = getContentInfoSplit(false, leftName, getContentInfo(true, owner, (String) param.get("bank_cardbill_cardname"), getContentWithStar((String) param.get("bank_cardbill_cardnum"))));
				// 时间
				String eventTime = getContentInfo2(getContentInfo(false, (String) param.get("bank_cardbill_curdate")));
				long cardEndTime = 0;
				if(getTime(eventTime, nowTime, true) != 0) {
				    cardEndTime = getTime(eventTime, nowTime, true);
				}
				
				if(cardEndTime == 0) {
				    // Same one-day fallback as the loan branch, with the same int limit of 24 days
				    // if the span is ever changed.
				    cardEndTime = nowTime + 24 * 3600 * 1000;
				}
				// 欠款总数
				String contentInfo1 = getContentInfo(false, getMoney(null, (String) param.get("bank_cardbill_totalarrears"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "欠款总数", contentInfo1, "totalarrears", leftName);
				// 已透支
				String contentInfo2 = getContentInfo(false, getMoney(null, (String) param.get("bank_cardbill_overdraft"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "已透支", contentInfo2, "overdraft", leftName);
				// 账单金额
				String contentInfo3 = (String) param.get("bank_cardbill_curmoney1");
				// The bill amount falls back in order: bank_cardbill_curmoney1, then the
				// constructionBudget key, then the guangfaBudget key. These literal keys contain
				// semicolons and must match the param keys exactly. If all three fail isNull, the
				// last value read is passed on to getMoney as is.
				if(isNull(contentInfo3)) {
				    contentInfo3 = (String) param.get("bank_cardbill_permitsepmoney;90;constructionBudget");
				    if(isNull(contentInfo3)) {
						contentInfo3 = (String) param.get("bank_cardbill_permitsepmoney;90;guangfaBudget");
				    }
				}
				String curmoney1 = getContentInfo(false, getMoney(null, contentInfo3,
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "账单金额", curmoney1, "curmoney1", leftName);
				// 最低还款额
				String curlowmoney1 = getContentInfo(false, getMoney(null, 
						(String)param.get("bank_cardbill_curlowmoney1"), (String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "最低还款额", curlowmoney1, "curlowmoney1", leftName);
				// 剩余还款额
				String remainmoney1 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_remainmoney1"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "剩余还款额", remainmoney1, "remainmoney1", leftName);
				// 已超额度
				String overcreditmoney = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_overcreditmoney"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "已超额度", overcreditmoney, "overcreditmoney", leftName);
				// 本期还钱日
				String curdate = getContentInfo(true, (String)param.get("bank_cardbill_curdate"));
				putJsonObj(details, "本期还款日", curdate, "curdate", leftName);
				// 可分期金额
				String permitsepmoney = getContentInfoSplit(true, getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_permitsepmoney"), 
						(String)param.get("bank_cardbill_unit"))), 
						getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_permitsepmoney;100;constructionBudget"), 
								(String)param.get("bank_cardbill_unit"))));
				putJsonObj(details, "可分期金额", permitsepmoney, "permitsepmoney", leftName);
				// 外币透支
				String foreigncurrencyoverdraft = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_foreigncurrencyoverdraft"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "外币已透支", foreigncurrencyoverdraft, "foreigncurrencyoverdraft", leftName);
				// 本期外币还款金额
				String curmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_curmoney2"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "第二账单金额", curmoney2, "curmoney2", leftName);
				// 本期外币最低还款额
				String curlowmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_curlowmoney2"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "第二最低还款额", curlowmoney2, "curlowmoney2", leftName);
				// 本期外币剩余还款额
				String remainmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype2"), (String)param.get("bank_cardbill_remainmoney2"), 
						(String)param.get("bank_cardbill_unit2")));
				putJsonObj(details, "第二剩余还款额", remainmoney2, "remainmoney2", leftName);
				// 剩余最低还款额
				String remainlowmoney1 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_remainlowmoney1"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "剩余最低还款额", remainlowmoney1, "remainlowmoney1", leftName);
				// 第二剩余最低还款额
				String remainlowmoney2 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_remainlowmoney2"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "第二剩余最低还款额", remainlowmoney2, "remainlowmoney2", leftName);
				// 已还金额
				String repay = getContentInfoSplit(false, getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_repay1"), 
						(String)param.get("bank_cardbill_unit1"))), 
						getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_repay2"), 
								(String)param.get("bank_cardbill_unit1"))));
				putJsonObj(details, "已还金额", repay, "repay", leftName);
				// 可分期期数
				String sepcount = getContentInfo(false, (String)param.get("bank_cardbill_sepcount"));
				putJsonObj(details, "可分期期数", sepcount, "sepcount", leftName);
				// 分期手续费
				String permitsepmoney2 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_septotalfee"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "分期手续费", permitsepmoney2, "permitsepmoney", leftName);
				// 账单月份
				String month = getContentInfo(false, (String)param.get("bank_cardbill_month"));
				putJsonObj(details, "账单月份", month, "month", leftName);
				// 账单时间
				String billtime = getContentInfo(false, getTime((String)param.get("bank_cardbill_date"), (String)param.get("bank_cardbill_time")));
				putJsonObj(details, "账单时间", billtime, "time", leftName);
				// 存款
				String deposit1 = getContentInfo(false, getMoney((String)param.get("bank_cardbill_moneytype1"), (String)param.get("bank_cardbill_deposit1"), 
						(String)param.get("bank_cardbill_unit1")));
				putJsonObj(details, "存款", deposit1, "deposit", leftName);
				// 余额
				String balance1 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_balance"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "余额", balance1, "balance1", leftName);
				// 外币余额
				String balance2 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_balance2"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "外币余额", balance2, "balance2", leftName);
				// 信用总额度
				String totalcreditmoney = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_totalcreditmoney"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "信用总额度", totalcreditmoney, "totalcreditmoney", leftName);
				// 可用额度
				String creditmoney = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_creditmoney"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "可用额度", creditmoney, "creditmoney", leftName);
				// 第二可用额度
				String creditmoney2 = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_creditmoney2"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "第二可用额度", creditmoney2, "creditmoney2", leftName);
				// 可提现额度
				String withdrawals = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_withdrawals"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "可提现额度", withdrawals, "withdrawals", leftName);
				// 冻结金额
				String frozenamount = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_frozenamount"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "冻结金额", frozenamount, "frozenamount", leftName);
				// 还款账户余额
				String repaybalance = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_repaybalance"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "还款账户余额", repaybalance, "repaybalance", leftName);
				// 积分
				String point = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_point"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "积分", point, "point", leftName);
				// 活动
				String activity = getContentInfo(false, getMoney(null, (String)param.get("bank_cardbill_activity"), 
						(String)param.get("bank_cardbill_unit")));
				putJsonObj(details, "活动", activity, "activity", leftName);
				// 活动截止时间
				String activitydeadline = getContentInfo(false, (String)param.get("bank_cardbill_activitydeadline"));
				putJsonObj(details, "活动截止时间", activitydeadline, "activitydeadline", leftName);
				
				try {
					String criticalInfo = (String)param.get("bank_cardbill_warning");
					if(!isNull(getContentInfo2(getContentInfo(false, criticalInfo)))) {
						operatorultimate.put("label_warning", "提示");
						// Reads the same bank_cardbill_warning value as criticalInfo. The test
						// above and this value must stay the same expression, so what is stored
						// matches what was checked.
						operatorultimate.put("value_warning",  getContentInfo2(getContentInfo(false, (String) param.get("bank_cardbill_warning"))));
					}
					// Copy of the loan-branch logo table; keep it identical to the other three
					// copies.
					operatorultimate.put("logo", !isNull(getValueByJson(appId, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}")) ? 
							getValueByJson(appId, "{\"001\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JyFA8w8ZT8m3qlZjFwvIrgAAAB8AAQEC&zoom=96x96\",\"002\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_2yq3NeXRDWznU03CoBMtgAAAB8AAQEC&zoom=96x96\",\"003\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HsCT5BfgTueU5hx-1XwItwAAAB8AAQEC&zoom=96x96\",\"004\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_KIuvywNTKaT1A59QkwkPwAAAB8AAQEC&zoom=96x96\",\"005\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=N8vKuoodSJu1FXEfAIwDBQAAAB8AAQEC&zoom=96x96\",\"006\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qkNfXRxMQcC3avLskpZ0ogAAAB8AAQEC&zoom=96x96\",\"007\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=EqzFoeevTk-avLT_yfXuzAAAAB8AAQEC&zoom=96x96\",\"008\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Hb9UT34KTu6z1aNmmCvqowAAAB8AAQEC&zoom=96x96\",\"009\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QlrT39_LRP2nMY9LQaR2YwAAAB8AAQEC&zoom=96x96\",\"010\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=x-RP0TJ_TNSDuVoDx-3OHQAAAB8AAQEC&zoom=96x96\",\"011\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=fMOtgBXVQhWkp9vggLvmFAAAAB8AAQEC&zoom=96x96\",\"012\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=AZhczoS-RfK2YYYYPrfsMQAAAB8AAQEC&zoom=96x96\",\"013\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=_CzrTLeQSFCX6eyOQp0YRAAAAB8AAQEC&zoom=96x96\",\"014\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wXoCzSgOR4-anyLXPCNXnQAAAB8AAQEC&zoom=96x96\",\"015\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wk7Nwl2fSkqG-IKTN9CkVgAAAB8AAQEC&zoom=96x96\",\"016\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=eVLmwkjjSmafr4tA9haR5gAAAB8AAQEC&zoom=96x96\",\"017\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=y_46qErZRFeV4-ekiifvqgAAAB8AAQEC&zoom=96x96\",\"018\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=JoY1S9uPTAuvxFrXvLdH5AAAAB8AAQEC&zoom=96x96\",\"019\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4vqQYKnlRz2LH4TSbHl9DgAAAB8AAQEC&zoom=96x96\",\"020\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ycw0ajiLRCugGTIGrBQd4wAAAB8AAQEC&zoom=96x96\",\"021\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=vCigbI0HTfGvQNwVGeHbMAAAAB8AAQEC&zoom=96x96\",\"022\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=RajJFDcNSj2jLNnktC0hGAAAAB8AAQEC&zoom=96x96\",\"023\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=2rxWRvxrQ62-lmUT5H9MCwAAAB8AAQEC&zoom=96x96\",\"024\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Sd1DoV-XR5KW7Dbo6H-EgwAAAB8AAQEC&zoom=96x96\",\"025\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Qk7kEH7mQZChHG0c8jbgjwAAAB8AAQEC&zoom=96x96\",\"026\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=t8_X4uImQwCbn3MF8RuIGwAAAB8AAQEC&zoom=96x96\",\"027\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=tKZyLA6sRPWtbfTxVDqlOQAAAB8AAQEC&zoom=96x96\",\"028\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=kRdoeWnFQyaLm0B0EGKhZQAAAB8AAQEC&zoom=96x96\",\"029\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=gQTLNKs5Q6y6-8kgJvm3nQAAAB8AAQEC&zoom=96x96\",\"031\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=sifPz3UgSfyk-Iiehqe39gAAAB8AAQEC&zoom=96x96\",\"032\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=wdsFNrr9RUWjoQgSl3u5OQAAAB8AAQEC&zoom=96x96\",\"033\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=3p11h3RyT1WbtRTgZ5bFkwAAAB8AAQEC&zoom=96x96\",\"035\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=-IRhLqK7SMKVQuLzAPBVxQAAAB8AAQEC&zoom=96x96\",\"036\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=6HawgqyVQXeSXtY8efv5TAAAAB8AAQEC&zoom=96x96\",\"037\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cXP72exbSLSk7ZSP0bFkoAAAAB8AAQEC&zoom=96x96\",\"039\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ve8W7WVKTHmWns2_-pZ5jQAAAB8AAQEC&zoom=96x96\",\"044\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=OHrEfjocRKuahO87mA5MKwAAAB8AAQEC&zoom=96x96\",\"045\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=HzNjjaVNRUeHbNHWc6z2ygAAAB8AAQEC&zoom=96x96\",\"049\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=qq-KmzIuSTmn2nEzJ5lHJAAAAB8AAQEC&zoom=96x96\",\"051\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GrGtMg8ZTOSnvEHGZI7jpgAAAB8AAQEC&zoom=96x96\",\"053\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ZDWPNz9RmWp4MDFB30TQgAAAB8AAQEC&zoom=96x96\",\"054\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GMeDD9upQN-8tGuGkGrRlgAAAB8AAQEC&zoom=96x96\",\"057\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=5cv4Jt6QRK6qUeL_Vw0j5wAAAB8AAQEC&zoom=96x96\",\"058\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=1nuK3XzSTFCrhDsgqmg3LwAAAB8AAQEC&zoom=96x96\",\"060\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=TFy7BYWtTfSqEMtS453m_AAAAB8AAQEC&zoom=96x96\",\"061\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=yu5qzCzZRPq6sj1iiCkFygAAAB8AAQEC&zoom=96x96\",\"062\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=ylTCO4AHShiSriABftPamAAAAB8AAQEC&zoom=96x96\",\"065\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=afyz4y9_R924KasE5nvNNQAAAB8AAQEC&zoom=96x96\",\"075\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=houIORGeSre7P-wzyZVZQgAAAB8AAQEC&zoom=96x96\",\"086\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=dwVf6zw0T7-mqslO9NoNQwAAAB8AAQEC&zoom=96x96\",\"092\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=MFvzPrEuSSGFDa6XDZ4DVAAAAB8AAQEC&zoom=96x96\",\"099\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=iCvGENGoTKOZt68IOpggMwAAAB8AAQEC&zoom=96x96\",\"102\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=g6AADe8CSROzNIaTOxwDOwAAAB8AAQEC&zoom=96x96\",\"105\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=zbeG1w_jSxSOug5WMXeD-QAAAB8AAQEC&zoom=96x96\",\"110\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=pdJE3ZqdRXqgvxt7gJ-EWQAAAB8AAQEC&zoom=96x96\",\"111\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xY5IWyJKQ7Gcry3W3pvpAgAAAB8AAQEC&zoom=96x96\",\"128\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=jwTrOBhVS325qgpW5vlkWgAAAB8AAQEC&zoom=96x96\",\"131\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=r2VOeu97QbGKIrVaOfxVeAAAAB8AAQEC&zoom=96x96\",\"134\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=XxDyYTKiTUG2W0CpHzVKiAAAAB8AAQEC&zoom=96x96\",\"150\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=FsXTPULeSfGZfXNTZidHrgAAAB8AAQEC&zoom=96x96\",\"153\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=LMmgLISlRriGk7OGyDfpCAAAAB8AAQEC&zoom=96x96\",\"173\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=GpXI_76rS2CYdMiH3vCkcQAAAB8AAQEC&zoom=96x96\",\"176\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=T5R95pwcQ5q6euXAvl8tmQAAAB8AAQEC&zoom=96x96\",\"178\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QzQwBXhtRZS_BVmRWTQRMwAAAB8AAQEC&zoom=96x96\",\"180\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=cmJNj9zpSjmtkjQK0NtpegAAAB8AAQEC&zoom=96x96\",\"188\":\"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=v6m5J-d7Q7Cc-cTh6MjPswAAAB8AAQEC&zoom=96x96\"}") : getImageUrlByCode(appId));
					operatorultimate.put("bgColor", getColorByCode(appId));
					operatorultimate.put("logoText", getContentInfo(false , (String)param.get("title_name")));
					// Bank name key differs from the loan card's secondLogoText.
					operatorultimate.put("bankname", getContentInfo2(getContentInfo(false, (String)param.get("bank_cardbill_bankname"))));
					operatorultimate.put("sceneid", appId);
					operatorultimate.put("scene_name", getContentInfo(false, (String)param.get("title_name")));
										
					// 内嵌金额、时间、类型
					String[] as_money = new String[] {"bank_cardbill_totalarrears", 
							"bank_cardbill_overdraft", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", 
							"bank_cardbill_remainmoney1", "bank_cardbill_overcreditmoney", "bank_cardbill_permitsepmoney", "as_money"};
					// Only the repayment date goes into as_time here; the loan list also joins a
					// date and a time key.
					String[] as_time = new String[] {"bank_cardbill_curdate", "as_time"};
					// bank_cardbill_curmoney1 is listed directly here, so the fallback keys used
					// for the displayed bill amount are not consulted for as_money. As in the loan
					// branch, the list ends with its as_ name.
					JSONObject as_operator = putJsonService(param, null, as_money);
					JSONObject as_service = putJsonService(param, as_operator, as_time);
						//code
					if(as_service != null) {
						String rs = getValueByJson(appId, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
						as_service.put("as_code", rs);
					}
					else {
						// Same fallback as the loan branch when the putJsonService chain returns
						// null.
						as_service = new JSONObject();
						String rs = getValueByJson(appId, "{\"001\":\"BOC\",\"002\":\"ABC\",\"003\":\"COMM\",\"004\":\"CCB\",\"005\":\"ICBC\",\"006\":\"CMB\",\"007\":\"GDB\",\"008\":\"CMBC\",\"010\":\"HXBANK\",\"011\":\"CITIC\",\"012\":\"CIB\",\"013\":\"SPABANK\",\"014\":\"CEBBANK\",\"015\":\"SPDB\",\"018\":\"SHBANK\",\"022\":\"BJBANK\",\"025\":\"TCCB\",\"026\":\"GZCB\",\"027\":\"JSBANK\",\"029\":\"CQBANK\",\"031\":\"BHB\",\"033\":\"NBBANK\",\"036\":\"NCCB\",\"037\":\"HRBANK\",\"038\":\"HKB\",\"042\":\"CQRCB\",\"049\":\"HSBANK\",\"051\":\"NJCB\",\"052\":\"SJBANK\",\"053\":\"WZCB\",\"054\":\"WHCCB\",\"059\":\"WCCB\",\"076\":\"SRBANK\",\"126\":\"CDRCB\",\"127\":\"BSB\",\"128\":\"SHRCB\",\"131\":\"HZCB\",\"157\":\"SCBBANK\"}");
						as_service.put("as_code", rs);
					}
					as_service = putJsonService(param, as_service, "bank_cardbill_bankname", "as_bankname");
					details.put("service", as_service);
					
					operatorultimate.put("items", details);
					// Same ADACTION rules as the loan branch: a String holding a JSON array of
					// objects. Otherwise theReturn is never set.
					if(param.get("ADACTION") != null) {
						JSONArray jsArray = new JSONArray((String)param.get("ADACTION"));
						for(int i = 0; i < jsArray.length(); i++) {
							operatorultimate.put("action_data_" + i, jsArray.getJSONObject(i));
						}
					}
					JSONObject operator = new JSONObject();
					operator.put("type", getContentInfo(false, "0"));
					operator.put("service_id", getContentInfo(false, "23095143"));
					operator.put("tpl_id", getContentInfo(false, "1053"));
					operator.put("occurtime", "" + nowTime);
					operator.put("gmtexpired", "" + cardEndTime);
					
					out.put("theReturn", operator);
				} catch (JSONException e) {
				
				};
			
				// As in the loan branch, these run even after a JSONException, and contentValue is
				// built last from out.
				out.put("title", getContentInfo(false ,(String)param.get("title_name")));
				out.put("content", handlejson(operatorultimate, true));
				out.put("sceneid", appId);
				out.put("contentValue", buildContentValues(out, null));
			} 
			
			if(out != null){
				// Same one-shot gate as the loan branch: a positive pendingCount lets this card
				// through and resets it to 0. At 0 the 01003 card is built and then discarded, and
				// null is returned rather than the Result=false map.
				if(pendingCount > 0) {
				    pendingCount = 0;
				    
				    // containsKey tests for the key, not its value, so a parseMsgForCard entry
				    // mapped to null still triggers insertCard. Only the credit-card path reaches
				    // this call; the 01011 branch never does. newId() is evaluated only when the
				    // key is present.
				    if(param.containsKey("parseMsgForCard")){
				    	out = insertCard(out, newId());
					}
			
				}else {
					out = null;
				}
			} else {
				// out is still null here only when appId started with neither 01011 nor 01003.
				// Callers then get a map whose only entry is Result=false, not null.
				out = new HashMap<String, Object>();
				out.put("Result", false);
			}
		}
		return out;
	}

}
