/*
 * Wraps calls to remote card services behind one lazily created instance. Each public method asks
 * Http2HsfGW for a proxy to one of three service interfaces (the plain Card interface, the
 * login-only BizCardByLogin or the BizCardNoLogin one). It then builds a SecurityContext through
 * HsfBase (except in deleteCard), makes a single remote call and turns the reply into a
 * JSONObject, a string map or a boolean. Every public method except syncErrorLog catches
 * exceptions from the remote call and hands them to Http2HsfGW.recordLog, so callers see a null or
 * empty result instead of an exception. No state is shared between calls apart from the singleton
 * itself.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.cloudpass.sdk.utils.json.JsonUtils;
import com.yunos.lifecard.model.bean.Card;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.client.BizCardByLogin;
import com.yunos.lifeservice.hsf.client.BizCardNoLogin;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.UserConf;
import com.yunos.lifeservice.hsf.model.UserTrafficInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Http2HsfGWCard {

	public static final String TAG = Http2HsfGWCard.class.getSimpleName();

	private static Http2HsfGWCard service = null;
	
	private Http2HsfGWCard() {}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static Http2HsfGWCard instance() {
		if (service == null) {
			service = new Http2HsfGWCard();
		}
		return service;
	}

	/**
	 * Flattens the Card bean into the positional arguments of the remote addCard call. If no proxy
	 * is available, ret stays null and only that null reaches str2JSONObject.
	 */
	public JSONObject addCard(Context context, Card cardInfo) {
		com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
		Result<String> result = null;
		String ret = null;
		Log.d(TAG, "addCard-params[" + cardInfo + "]");
		if (iCard != null) {
			try {
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);
				// The argument order must match the remote signature exactly. It differs from
				// updateCard's order, which starts with title and not card_id.
				result = iCard.addCard(securityContext, cardInfo.card_id,
						cardInfo.title, cardInfo.content, cardInfo.biz_id,
						cardInfo.status, cardInfo.type, cardInfo.service_id,
						cardInfo.occur_time, cardInfo.gmt_expire,
						cardInfo.gmt_create, cardInfo.gmt_modify,
						cardInfo.location, cardInfo.biz_ext, cardInfo.logo_url,
						cardInfo.private_content, cardInfo.token);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "addCard", e);
			}
			// This still runs after a caught exception, with result left null, so result2Str also
			// sees the failed case.
			ret = Http2HsfGW.result2Str("addCard", result);
		}

		Log.d(TAG, "addCard-result:" + ret);

		return Http2HsfGW.str2JSONObject(TAG, ret);
	}

	/**
	 * Sends a subset of the card: biz_id, type and gmt_create are not passed, and card_id goes in
	 * third position after title and content.
	 */
	public JSONObject updateCard(Context context,Card cardInfo) {
		com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
		Result<String> result = null;
		String ret = null;
		Log.d(TAG, "updateCard-params[" + cardInfo + "]");
		if (iCard != null) {
			try {
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);				
				result = iCard.updateCard(securityContext, cardInfo.title ,
						cardInfo.content,  cardInfo.card_id, cardInfo.service_id,
						cardInfo.status,  cardInfo.occur_time,
						cardInfo.gmt_expire, cardInfo.gmt_modify,
						cardInfo.location, cardInfo.biz_ext,
						cardInfo.logo_url, cardInfo.private_content,cardInfo.token);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "updateCard", e);
			}
			ret = Http2HsfGW.result2Str("updateCard", result);
		}

		Log.d(TAG, "updateCard-result:" + ret);

		return Http2HsfGW.str2JSONObject(TAG, ret);
	}

	/**
	 * appkey, timestamp and sign are only logged. The token is sent but kept out of the log line,
	 * and the remote call receives only card_id and token.
	 */
	public JSONObject deleteCard(Context context, String appkey,
			String timestamp, String token, String card_id, String sign) {
		com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
		Result<String> result = null;
		String ret = null;
		Log.d(TAG, "deleteCard-params[appkey:" + appkey + ", timestamp:"
				+ timestamp + ", card_id:" + card_id
				+ ", sign:" + sign + "]");
		if (iCard != null) {
			try {
				// Passes null in the security-context position, unlike the other Card calls, which
				// build one first.
				result = iCard.deleteCard(null, card_id, token);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "deleteCard", e);
			}
			ret = Http2HsfGW.result2Str("deleteCard", result);
		}
		Log.d(TAG, "deleteCard-result:" + ret);

		return Http2HsfGW.str2JSONObject(TAG, ret);
	}

	/**
	 * ckpt_time, service_id, the paging values offset and count, and forward are passed through
	 * unchanged. appkey, timestamp and sign appear only in the log.
	 */
	public JSONObject syncByModifyTime(Context context, String appkey,
			String timestamp, Long ckpt_time, String service_id, int offset,
			int count, int forward, String token, String sign) {
		Log.d(TAG, "syncByModifyTime-params[appkey:" + appkey + ", timestamp:"
				+ timestamp + ", ckpt_time:" + ckpt_time + ", service_id:"
				+ service_id + "offset:" + offset + ", count:" + count + ", forward:"
				+ forward + ", sign:" + sign + "]");
		com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
		Result<String> result = null;
		String ret = null;
		if (iCard != null) {
			try {
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);
				result = iCard.syncByModifyTime(securityContext, ckpt_time,
						service_id, offset, count, forward, token);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "syncByModifyTime", e);
			}
			ret = Http2HsfGW.result2Str("syncByModifyTime", result);
		}

		Log.d(TAG, "syncByModifyTime-result:" + ret);

		return Http2HsfGW.str2JSONObject(TAG, ret);
	}

	/**
	 * Same flow as syncByModifyTime, but here the token comes before ckpt_time in the parameter
	 * list. Callers switching between the two must reorder their arguments.
	 */
	public JSONObject syncByExpireTime(Context context, String appkey,
			String timestamp, String token, Long ckpt_time, String service_id,
			int offset, int count, int forward, String sign) {

		Log.d(TAG, "syncByExpireTime-params[appkey:" + appkey + ", timestamp:"
				+ timestamp + ", ckpt_time:" + ckpt_time + ", service_id:"
				+ service_id + "offset:" + offset + ", count:" + count + ", forward:"
				+ forward + ", sign:" + sign + "]");
		com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
		Result<String> result = null;
		String ret = null;
		if (iCard != null) {
			try {
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);
				result = iCard.syncByExpireTime(securityContext, ckpt_time,
						service_id, offset, count, forward, token);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "syncByExpireTime", e);
			}
			ret = Http2HsfGW.result2Str("syncByExpireTime", result);
		}

		Log.d(TAG, "syncByExpireTime-result:" + ret);

		return Http2HsfGW.str2JSONObject(TAG, ret);
	}

	public JSONObject getExpiredCardSummary(Context context, String token,
			Long expire_time, List<String> serviceList, Integer fetch_count) {
		Log.d(TAG, "getExpiredCardSummary-params[expire_time:" + expire_time
				+ ", serviceList:" + serviceList + ", fetch_count:" + fetch_count);
		com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
		Result<String> result = null;
		String ret = null;
		if (iCard != null) {
			try {
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);
				// Sends expire_time, fetch_count and token, with null in the third argument
				// position.
				result = iCard.getExpiredCardSummary(securityContext,
						expire_time, null, fetch_count, token);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getExpiredCardSummary", e);
			}
			ret = Http2HsfGW.result2Str("getExpiredCardSummary", result);
		}

		Log.d(TAG, "getExpiredCardSummary-result:" + ret);

		return Http2HsfGW.str2JSONObject(TAG, ret);
	}

	/**
	 * cardIDList is a comma-separated string that ids2List turns into the list the remote
	 * getCardByIdList expects.
	 */
	public JSONObject queryDetailByIds(Context context, String token,
			String cardIDList) {
		Log.d(TAG, "queryDetailByIds-params[cardIDList:"
				+ cardIDList + "]");
		com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
		Result<String> result = null;
		String ret = null;
		if (iCard != null) {
			try {
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);
				result = iCard.getCardByIdList(securityContext, token,
						ids2List(cardIDList));
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "queryDetailByIds", e);
			}
			ret = Http2HsfGW.result2Str("queryDetailByIds", result);
		}

		Log.d(TAG, "queryDetailByIds-result:" + ret);

		return Http2HsfGW.str2JSONObject(TAG, ret);
	}
    /**
     * Packs the four values into one JSON object under the keys mailNo, companyName, companyCode
     * and time, and sends it as a string. With org.json, put with a null value removes the key, so
     * a null mailNo produces an object without mailNo.
     */
    public JSONObject getLogisticsSaoma(Context context, String mailNo,String companyName,String companyCode,String time) {
    	Log.d(TAG, "getLogisticsSaoma-params[mailNo: " + mailNo + " companyName: " +companyName+ " companyCode: "+companyCode+" time: "+time);
        com.yunos.lifeservice.hsf.client.Card iCard = acquireService(context);
        Result<String> responseResult = null;
        String ret = null;
        if (iCard != null) {
            try {
            	JSONObject obj = new JSONObject();
            	obj.put("mailNo", mailNo);
            	obj.put("companyName", companyName);
            	obj.put("companyCode", companyCode);
            	obj.put("time", time);
                SecurityContext securityContext = HsfBase
                        .buildSecurityContext(context);
                responseResult = iCard.getLogisticsSaoma(securityContext, obj.toString());
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getLogisticsSaoma.exception:", e);
            }
            ret = Http2HsfGW.result2Str("getLogisticsSaoma", responseResult);
        }
        Log.d(TAG, "getLogisticsSaoma-result: "+ret);

        return Http2HsfGW.str2JSONObject(TAG, ret);
    }

	/**
	 * Splits on commas with no trimming. For example, "a, b,,c" becomes ["a", " b", "", "c"], and
	 * "a,b," becomes ["a", "b"] because String.split drops trailing empty strings. A null input
	 * yields an empty list, while "" yields a single empty id.
	 */
	private List<String> ids2List(String cardIDList) {
		List<String> ret = new ArrayList<String>();
		if (cardIDList != null) {
			String[] ids = cardIDList.split(",");
			for (String id : ids) {
				ret.add(id);
			}
		}
		return ret;
	}

	
	/**
	 * Service identifier handed to Http2HsfGW.getService for the plain Card interface.
	 */
	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.Card";

	/**
	 * Uses the getService variant, which takes no signing or byte-array flags, unlike the two Biz
	 * service helpers below.
	 */
	private com.yunos.lifeservice.hsf.client.Card acquireService(
			Context context) {
		return (com.yunos.lifeservice.hsf.client.Card) Http2HsfGW.getService(
				context, API_NAME, com.yunos.lifeservice.hsf.client.Card.class);
	}
	
	/**
	 * Calls the login-only service with signature signing on. It returns the model string without
	 * checking isSuccess, so a failed reply still yields whatever getModel holds. resultStr stays
	 * null if there is no proxy or the call threw.
	 */
	public JSONObject updateCardImmediate(Context context, String serviceId, String cardId, Map<String, String> bizMap){
		Log.d(TAG, "updateCardImmediate-params[ serviceId:" + serviceId + ", cardId:"
				+ cardId + ", bizMap:" + bizMap);
		BizCardByLogin iCard = acquireBizCardByLoginService(context, true, false);
		ResponseResult<String> responseResult = null;
		String resultStr = null;
		if (iCard != null) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				responseResult = iCard.updateCardImmediate(securityContext, serviceId, cardId, bizMap);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "updateCardImmediate", e);
			}
			if (responseResult != null){
				resultStr = responseResult.getModel();
			}
		}
		Log.d(TAG, "updateCardImmediate-");
		
		return Http2HsfGW.str2JSONObject(TAG, resultStr);
	}
	
	/**
	 * Both flags are forwarded unchanged to Http2HsfGW.acquireService together with the
	 * BizCardByLogin identifier.
	 */
	private BizCardByLogin acquireBizCardByLoginService(Context context, boolean needSignatureSign, boolean needParamByteArray) {
		return (BizCardByLogin) Http2HsfGW.acquireService(context, needSignatureSign, needParamByteArray,
				BIZ_CARD_BY_LOGIN, BizCardByLogin.class);
	}
	
	private static final String BIZ_CARD_BY_LOGIN = "lifev2service:com.yunos.lifeservice.hsf.client.BizCardByLogin";

	/**
	 * Picks the login service with signing when TokenHelper reports a local login, and otherwise
	 * the no-login service without signing. It returns null when the call produced no response or
	 * reported failure. When neither proxy is available, the result is whatever str2JSONObject
	 * makes of null.
	 */
	public JSONObject uploadUserConfig(Context context, String addrHome,
			String addrOffice, String timeHome, String timeOffice,
			String repeatDays) {
		Log.d(TAG, "uploadUserConfig-params[ addHome:" + addrHome
				+ ", addrOffice:" + addrOffice + "timeHome: " + timeHome
				+ " timeOffice: " + timeOffice + " repeatDays: " + repeatDays);

		String resultStr = null;
		ResponseResult<String> responseResult = null;
		BizCardByLogin iCardLogin = null;
		BizCardNoLogin iCardNoLogin = null;
        if(TokenHelper.getInstance().isLocalLogin(context)){
            iCardLogin = acquireBizCardByLoginService(context, true, false);
        }else {
            iCardNoLogin = acquireBizCardNoLoginService(context, false, false);
        }
        // At most one of the two proxies is set, so this tests whether the chosen one could be
        // obtained.
        if (iCardLogin != null || iCardNoLogin != null) {
			try {
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);
				UserConf userConf = new UserConf();
				
				UserTrafficInfo.PermanentAddr permanentAddr = new UserTrafficInfo.PermanentAddr();
				permanentAddr.setHomeAddr(addrHome);
				permanentAddr.setOfficeAddr(addrOffice);
				
				UserTrafficInfo.NavSchedule navSchedule = new UserTrafficInfo.NavSchedule();
				navSchedule.setHome(timeHome);
				navSchedule.setOffice(timeOffice);
				navSchedule.setRepeat(repeatDays);
				permanentAddr.setSchedule(navSchedule);
				
				// The address and schedule object is serialized with GsonUtil into a string field.
				// UserConf is then serialized again with JsonUtils, so trafficInfo travels as a
				// JSON string nested inside JSON.
				String strUserTrafficInfo = GsonUtil.toJson(permanentAddr);
				userConf.setTrafficInfo(strUserTrafficInfo);
				if(iCardLogin != null){
                    responseResult = iCardLogin.uploadUserConfig(
                            securityContext, JsonUtils.toJson(userConf));
                }else {
                    responseResult = iCardNoLogin.uploadUserConfig(
                            securityContext, JsonUtils.toJson(userConf));
                }

			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "uploadUserConfig", e);
			}

			// Null here means either the remote call threw or it returned nothing.
			if (responseResult == null) {
				Log.e(TAG, "uploadUserConfig.data is null!");
				return null;
			}

			if (!responseResult.isSuccess()) {

				Log.e(TAG, "uploadUserConfig.errCode: "
						+ responseResult.getErrCode() + " errMsg: "
						+ responseResult.getErrMsg());
				return null;
			}

			resultStr = responseResult.getModel();
		}
		Log.d(TAG, "uploadUserConfig-");

		return Http2HsfGW.str2JSONObject(TAG, resultStr);

	}

	/**
	 * On success it returns the model map with "state" set to "0" and "msg" set to "success"
	 * added. On a failed reply it returns a new map holding the error code as "state" and the
	 * error message as "msg". It returns null when no proxy is available or no response arrived.
	 */
	public Map<String, String> getTrafficInfo(Context context,
			UserTrafficInfo.LocType userTrafficType, String homeAddr,
			String officeAddr, String homeCoordinate, String officeCoordinate,
			String destCoordinate) {
		Log.d(TAG, "getTrafficInfo-params[ userTrafficType:" + userTrafficType
				+ " addrHome: " + homeAddr + " homeCoordinate: "
				+ homeCoordinate + " addrOffice: " + officeAddr
				+ " Office Coordinate: " + officeCoordinate
				+ " destCoordinate: " + destCoordinate);

		Map<String, String> resultMap = null;
		ResponseResult<Map<String, String>> responseResult = null;
		BizCardByLogin iCard = acquireBizCardByLoginService(context, true, false);
		if (iCard != null) {
			try {
				// 构造参数
				SecurityContext securityContext = HsfBase
						.buildSecurityContext(context);
				UserTrafficInfo userTrafficInfo = new UserTrafficInfo();
				userTrafficInfo.setDestinationType(userTrafficType);
				userTrafficInfo.setHomeAddr(homeAddr);
				userTrafficInfo.setHomeCoordinate(homeCoordinate);
				userTrafficInfo.setOfficeAddr(officeAddr);
				userTrafficInfo.setOfficeCoordinate(officeCoordinate);
				userTrafficInfo.setDestinationCoordinate(destCoordinate);
				// The location data and the map style are serialized separately. The style goes as
				// a JSON string under "trafficMapStyle" in condMap.
				String strUserTrafficInfo = GsonUtil.toJson(userTrafficInfo);
				// 用户路况图片风格
				Map<String, Object> trafficStyleMap = buildDefaultStyleMap();

				Map<String, String> condMap = new HashMap<String, String>();
				// 转换Object to Json
				condMap.put("trafficMapStyle",
						GsonUtil.toJson(trafficStyleMap));
				responseResult = iCard.getTrafficInfo(securityContext,
						strUserTrafficInfo, condMap);
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getTrafficInfo", e);
			}
			if (responseResult == null) {
				Log.e(TAG, "getTrafficInfo.data is null!");
				return null;
			}
			if (!responseResult.isSuccess()) {

				Log.e(TAG, "getTrafficInfo.errCode: "
						+ responseResult.getErrCode() + " errMsg: "
						+ responseResult.getErrMsg());

				// A fresh map is built here because a failed reply carries no usable model.
				resultMap = new HashMap<String, String>();
				resultMap.put("state", responseResult.getErrCode());
				resultMap.put("msg", responseResult.getErrMsg());
				return resultMap;
			}
			resultMap = responseResult.getModel();

			// Writes into the map returned by getModel, so the status keys sit alongside the
			// service's own entries. String.valueOf("0") is simply "0".
			resultMap.put("state", String.valueOf("0"));
			resultMap.put("msg", "success");
		}
		Log.d(TAG, "getTrafficInfo-");
		return resultMap;
	}

	/**
	 * Builds two style entries keyed by the enum names SMOOTH and CONGESTION, plus a
	 * "trafficMapSize" string. Values are typed Object because the map holds both TrafficMapStyle
	 * beans and a plain String.
	 */
	private Map<String, Object> buildDefaultStyleMap() {
		Map<String, Object> styleMap = new HashMap<String, Object>();

		UserTrafficInfo.TrafficMapStyle normalStyle = new UserTrafficInfo.TrafficMapStyle();
		normalStyle.setColor("0x008000");
		normalStyle.setFillcolor("");
		normalStyle.setFillTransparency("");
		normalStyle.setWeight("3");
		normalStyle.setTransparency("1");
		styleMap.put(UserTrafficInfo.StyleType.SMOOTH.name(), normalStyle);

		UserTrafficInfo.TrafficMapStyle scrnStyle = new UserTrafficInfo.TrafficMapStyle();
		scrnStyle.setColor("0x0000FF");
		scrnStyle.setFillcolor("");
		scrnStyle.setFillTransparency("");
		scrnStyle.setWeight("5");
		scrnStyle.setTransparency("1");
		styleMap.put(UserTrafficInfo.StyleType.CONGESTION.name(), scrnStyle);
		styleMap.put("trafficMapSize", "1032*420");
		return styleMap;
	}

	
	/**
	 * Uses the no-login service without signing and returns true only when the reply reports
	 * success. It returns false when no proxy is available. There is no try/catch here, so
	 * exceptions from building the context or from the call reach the caller.
	 */
	public boolean syncErrorLog(Context context, String timeStamp, Map<String, String> errorLogMap) {
		boolean flag = false;
		BizCardNoLogin iCardNoLogin = acquireBizCardNoLoginService(context, false, false);
		if(iCardNoLogin != null){
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			ResponseResult<String> responseResult = iCardNoLogin.syncErrorLog(securityContext, 
					timeStamp, errorLogMap);
			if(responseResult.isSuccess()){
				flag = true;
				Log.d(TAG, "syncErrorLog success, " + responseResult.getModel());
			}else{
				Log.e(TAG, "syncErrorLog response result failed,code:" + responseResult.getErrCode() + 
						", msg:" + responseResult.getErrMsg());
			}
		}
		return flag;
	}
	/**
	 * Counterpart of acquireBizCardByLoginService, with the BizCardNoLogin identifier and class.
	 */
	private BizCardNoLogin acquireBizCardNoLoginService(Context context, boolean needSignatureSign, boolean needParamByteArray) {
		return (BizCardNoLogin) Http2HsfGW.acquireService(context, needSignatureSign, needParamByteArray,
				BIZ_CARD_NO_LOGIN, BizCardNoLogin.class);
	}

	private static final String BIZ_CARD_NO_LOGIN = "lifev2service:com.yunos.lifeservice.hsf.client.BizCardNoLogin";
	

}
