/*
 * Wraps the no-login CloudCardNoLoginV2 remote interface in one lazily created shared instance,
 * mirroring HsfMsgTriggerByLogin without getNowCards. Each call gets the proxy through Http2HsfGW
 * with the same flags as HsfCloudCardNoLoginService, builds a SecurityContext, makes one remote
 * call and unwraps the result. Failures and exceptions are logged with Log.e, and callers get
 * null, -1 or nothing.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.CloudCardNoLoginV2;
import com.yunos.lifeservice.hsf.model.BrowseQueryModel;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.Map;

public final class HsfMsgTriggerNoLogin {

	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.CloudCardNoLoginV2";
	public static final String TAG = HsfMsgTriggerNoLogin.class.getName();
	/**
	 * Public and not final; instance() assigns it on the first call and returns it afterwards.
	 */
	public static HsfMsgTriggerNoLogin service = null;
	
	public static final String GMT_SERVER = "gmtServer";

	public static HsfMsgTriggerNoLogin instance() {
		if (service == null) {
			service = new HsfMsgTriggerNoLogin();
		}
		return service;
	}
	
	  private HsfMsgTriggerNoLogin() {
	 }
	 /**
     * @param context 上下文对象
     * @return the service CloudCardNoLoginV2
     */
	private CloudCardNoLoginV2 acquireService(Context context) {
		// The arguments match HsfCloudCardNoLoginService.acquireService apart from API_NAME. A
		// null proxy is logged, and each calling method then skips the remote call.
		CloudCardNoLoginV2 hsfService = (CloudCardNoLoginV2) Http2HsfGW
				.getService(context, false,
						true, API_NAME,
						CloudCardNoLoginV2.class);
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
		CloudCardNoLoginV2 hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.getBrowseAppMsg(sContext, model, gmtFlag, locStr, condMap);
				// Any exception raised here or in the remote call is caught below, and data stays
				// null.
				if (result.isSuccess()) {
					data = result.getModel();
				} else {
					Log.e(TAG, "getBrowseAppMsg response result failed," + "code:" + result.getErrCode() + ", msg:"
							+ result.getErrMsg());
				}
			} catch (Exception e) {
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
		// -1 is kept when there is no service, the result is failed, the model is null, or an
		// exception is thrown.
		long time = -1;
		CloudCardNoLoginV2 hsfService = acquireService(context);
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.triggerSceneMsg(sContext, gmt, locStr, map);
				if (result.isSuccess()) {
					if(result.getModel() != null) {
						// The model's gmtServer string becomes the long result, so "1500" gives
						// 1500. A missing or non-numeric value throws inside the try and leaves
						// -1.
						time = Long.parseLong(result.getModel().get(GMT_SERVER));
					}
				} else {
					Log.e(TAG, "triggerSceneMsg response result failed," + "code:" + result.getErrCode() + ", msg:"
							+ result.getErrMsg());
				}
			} catch (Exception e) {
				Log.e(TAG, "triggerSceneMsg", e);
			}
		}
		return time;
	}

	/**
	 * 场景计算反馈
	 */

	public void dataFeedBack(Context context, final String id, Map<String, String> condMap) {
		// The outcome is reported only through the log; nothing is returned to the caller.
		CloudCardNoLoginV2 hsfService = acquireService(context);
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.dataFeedBack(sContext, id, condMap);
				if (result.isSuccess()) {
					Log.d(TAG, "feed back success");
				} else {
					Log.e(TAG, "dataFeedBack response result failed," + "code:" + result.getErrCode() + ", msg:"
							+ result.getErrMsg());
				}
			} catch (Exception e) {
				Log.e(TAG, "dataFeedBack", e);
			}
		}
	}

}
