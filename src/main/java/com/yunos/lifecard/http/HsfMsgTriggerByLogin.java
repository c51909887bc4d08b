/*
 * Wraps the login-required CloudCardByLoginV2 remote interface in one lazily created shared
 * instance. Each public call gets the proxy through Http2HsfGW, passing true where the no-login
 * classes pass false. It then builds a SecurityContext, performs one remote call and returns the
 * model or a value read from it. Failed results and exceptions are only logged with Log.e, so
 * callers receive null, -1 or nothing at all.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.CloudCardByLoginV2;
import com.yunos.lifeservice.hsf.model.BrowseQueryModel;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.List;
import java.util.Map;

public final class HsfMsgTriggerByLogin {

	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.CloudCardByLoginV2";

	public static final String TAG = HsfMsgTriggerByLogin.class.getName();
	
	/**
	 * Model key that triggerSceneMsg reads to get the server time.
	 */
	public static final String GMT_SERVER = "gmtServer";

	/**
	 * Public and not final, unlike the private field in HsfCloudCardNoLoginService; instance()
	 * fills it on first use.
	 */
	public static HsfMsgTriggerByLogin service = null;

	public static HsfMsgTriggerByLogin instance() {
		if (service == null) {
			service = new HsfMsgTriggerByLogin();
		}
		return service;
	}

	private HsfMsgTriggerByLogin() {
	}

	/**
	 * @param context
	 *            上下文对象
	 * @return the service CloudCardByLoginV2
	 */
	private CloudCardByLoginV2 acquireService(Context context) {
		// The second flag is true here, where both no-login classes pass false. A null proxy is
		// logged here, and each calling method then skips its remote call.
		CloudCardByLoginV2 hsfService = (CloudCardByLoginV2) Http2HsfGW
				.getService(context, true, true,
						API_NAME, CloudCardByLoginV2.class);
		if (hsfService == null) {
			Log.e(TAG, "SceneRuleByLogin is null");
		}
		return hsfService;
	}

	/**
	 * 得到应用消息信息 参数BrowseQueryModel 指定拿哪些数据
	 * 
	 * @return
	 */
	public Map<String, String> getBrowseAppMsg(Context context, BrowseQueryModel model, long gmtFlag,
			String locStr, Map<String, String> condMap) {
		CloudCardByLoginV2 hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.getBrowseAppMsg(sContext, model, gmtFlag, locStr, condMap);
				// A null result is logged separately from a failed one; both leave data null.
				if (result != null && result.isSuccess()) {
					data = result.getModel();
				} else{
					if (result == null) { 
						Log.e(TAG, "getBrowseAppMsg response result is null");
					}else{
					Log.e(TAG, "getBrowseAppMsg response result failed,"
							+ "code:" + result.getErrCode() + ", msg:"
							+ result.getErrMsg());
					}
				
				}
			} catch (Exception e) {
				// Exceptions go to Log.e here, not to Http2HsfGW.recordLog as in
				// HsfCloudCardNoLoginService.
				Log.e(TAG, "getBrowseAppMsg", e);
				
			}
		}
		return data;
	}

	/**
	 * description 触发场景消息
	 * 
	 * @return 服务端时间，失败时返回-1
	 */

	public long triggerSceneMsg(Context context, long gmt, String locStr, Map<String, String> map) {
		// -1 stays the answer when there is no service, the result is null or failed, the model is
		// null, or an exception is thrown.
		long time = -1;
		CloudCardByLoginV2 hsfService = acquireService(context);
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.triggerSceneMsg(sContext, gmt, locStr, map);
				if (result != null && result.isSuccess()) {
					if(result.getModel() != null) {
						// The server time is the model's gmtServer value parsed as a long, so
						// "1500" gives 1500. A missing or non-numeric value throws
						// NumberFormatException, which the catch turns into -1.
						time = Long.parseLong(result.getModel().get(GMT_SERVER));
					}
					
				} else if (result == null) {
					Log.e(TAG, "triggerSceneMsg response result is null");
				} else {
					Log.e(TAG, "triggerSceneMsg response result failed," + "code:"
							+ result.getErrCode() + ", msg:"
							+ result.getErrMsg());
				}
			} catch (Exception e) {
				Log.e(TAG, "triggerSceneMsg", e);
			}
		}
		return time;
	}

	/**
	 * 用id获取卡片内容
	 * 
	 * @param context
	 *            上下文对象
	 * @param ids
	 *            需要获取内容的卡片的id列表
	 * @return 如果请求出错则返回null
	 */
	public Map<String, String> getNowCards(Context context, List<String> ids, Map<String, String> condMap) {
		CloudCardByLoginV2 hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.getNowCards(sContext, ids, condMap);
				// Unlike getBrowseAppMsg and triggerSceneMsg, there is no separate null-result
				// branch here.
				if (result.isSuccess()) {
					data = result.getModel();
				} else {
					Log.e(TAG, "getNowCards response result failed,"
							+ "code:" + result.getErrCode() + ", msg:"
							+ result.getErrMsg());
				}
			} catch (Exception e) {
				Log.e(TAG, "getNowCards", e);
			}
		}
		return data;
	}

	/**
	 * 场景计算反馈
	 */
	public void dataFeedBack(Context context, String id, Map<String, String> condMap) {
		// Returns nothing, so success or failure shows only in the log.
		CloudCardByLoginV2 hsfService = acquireService(context);
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.dataFeedBack(sContext, id, condMap);
				if (result.isSuccess()) {
					Log.d(TAG, "feed back success");
				} else {
					Log.e(TAG, "dataFeedBack response result failed,"
							+ "code:" + result.getErrCode() + ", msg:"
							+ result.getErrMsg());
				}
			} catch (Exception e) {
				Log.e(TAG, "dataFeedBack", e);
			}
		}
	}


}
