/*
 * Wraps the login-side scene-rule client so callers get plain values instead of response
 * envelopes. Each public method gets the client from Http2HsfGW and builds a fresh SecurityContext
 * through HsfBase. It then makes one remote call and unwraps the result: the model on success,
 * otherwise null (or -1 for triggerRuleMsg) after logging the error code and message. instance()
 * hands out one lazily created object, and no other field ever changes.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.SceneRuleByLogin;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HsfSceneRuleByLogin{
	public static final String TAG = HsfSceneRuleByLogin.class.getSimpleName();
	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.SceneRuleByLogin";
	public static final String GMT_SERVER = "gmtServer";
	/**
	 * Created on the first call to instance() and returned by every later call.
	 */
	private static HsfSceneRuleByLogin service = null;

	private HsfSceneRuleByLogin() {
	}

	public static HsfSceneRuleByLogin instance() {
		if (service == null)
			service = new HsfSceneRuleByLogin();
		return service;
	}

	/**
	 * Looked up again on every call. The first flag passed to Http2HsfGW.getService is true here,
	 * where the no-login wrapper passes false. A null client is logged and returned, and each
	 * caller then skips the remote call and returns its default.
	 */
	private SceneRuleByLogin acquireService(Context context) {
		SceneRuleByLogin service = (SceneRuleByLogin) Http2HsfGW
		    .getService(context, true, true, API_NAME, SceneRuleByLogin.class);
		if (null == service) {
			Log.e(TAG, "SceneRuleByLogin is null");
		}
		return service;
	}

	/**
	 * Returns the model on success, and null when no client is available or the service reports
	 * failure. The list must be non-null because it is logged through toString() before anything
	 * else.
	 */
	public Map<String, String> operIdRules(Context context, int operation, List<String> list,
	    Map<String, String> condMap) {
		Log.d(TAG, "operIdRules list:" + list.toString());
		Map<String, String> result = null;
		SceneRuleByLogin sceneRule = acquireService(context);
		if (null != sceneRule) {
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			ResponseResult<Map<String, String>> ret = sceneRule.operIdRules(securityContext, operation, list,
			    condMap);
			if (ret.isSuccess()) {
				Log.d(TAG, "operIdRules success");
				result = ret.getModel();
			} else {
				Log.e(TAG, "operIdRules response result failed,code:" + ret.getErrCode() + ", msg:"
				    + ret.getErrMsg());
			}
		}
		return result;
	}

	/**
	 * Status, the local time value and the condition map are forwarded unchanged. The model map
	 * comes back, or null on a missing client or failed response.
	 */
	public Map<String, String> searchSceneRule(Context context, int status, int gmtLocal, Map<String, String> condMap) {
		Log.d(TAG, "searchSceneRule login");
		SceneRuleByLogin sceneRule = acquireService(context);
		Map<String, String> result = null;
		if (null != sceneRule) {
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			ResponseResult<Map<String, String>> ret = sceneRule.searchSceneRule(securityContext, status, gmtLocal,
			    condMap);
			if (ret.isSuccess()) {
				result = ret.getModel();
				Log.d(TAG, "searchSceneRule success:" + result);
			} else {
				Log.e(TAG, "searchSceneRule response result failed,code:" + ret.getErrCode()
				    + ", msg:" + ret.getErrMsg());
			}
		}
		return result;
	}

	public long triggerRuleMsg(Context context, long gmtLocal, List<String> ignoreList,
			Map<String, String> condMap) {
		Log.d(TAG, "triggerRuleMsg time:" + gmtLocal + " list:" + ignoreList + " map:" + condMap);
		// Stays -1 for a missing client, a failed response, a null model or an unparseable
		// gmtServer entry.
		long result = -1;
		SceneRuleByLogin sceneRule = acquireService(context);
		if (null != sceneRule) {
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			if (null == condMap) {
				condMap = new HashMap<String, String>();
			}
			// The caller's map is changed in place: addr is set to the current city from
			// GeoLocation, replacing any earlier value. A null map is first replaced by a new
			// HashMap.
			condMap.put("addr", GeoLocation.getInstance(context).getCity());

			ResponseResult<Map<String, String>> ret =
					sceneRule.triggerRuleMsg(securityContext, gmtLocal, ignoreList, condMap);
			if (ret.isSuccess()) {
				Log.d(TAG, "triggerRuleMsg success:" + ret.getModel());
				if (null != ret.getModel()) {
					// The entry is parsed as a decimal long, so "12345" gives 12345L. A
					// missing or non-numeric value leaves the result at -1.
					try {
						result = Long.parseLong(ret.getModel().get(GMT_SERVER));
					} catch (NumberFormatException e) {
						Log.e(TAG, "triggerRuleMsg invalid " + GMT_SERVER + " value");
					}
				}
			} else {
				Log.e(TAG, "triggerRuleMsg response result failed,code:" + ret.getErrCode()
				    + ", msg:" + ret.getErrMsg());
			}

		}
		return result;
	}
}
