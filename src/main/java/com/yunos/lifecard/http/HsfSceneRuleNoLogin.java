/*
 * Wraps the no-login scene-rule client and adds a hotword lookup. It mirrors the login-side
 * wrapper, but asks Http2HsfGW.getService with its first flag false. Each public method gets the
 * client, builds a fresh SecurityContext through HsfBase and makes one remote call. It returns the
 * unwrapped model, or null (-1 for triggerRuleMsg) after logging the error code and message.
 * instance() lazily creates the one shared object, whose only field is that static reference.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.client.SceneRuleNoLogin;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HsfSceneRuleNoLogin{
	public static final String TAG = HsfSceneRuleNoLogin.class.getSimpleName();
	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.SceneRuleNoLogin";
	public static final String GMT_SERVER = "gmtServer";
	/**
	 * Created on the first call to instance() and reused afterwards.
	 */
	private static HsfSceneRuleNoLogin service = null;

	private HsfSceneRuleNoLogin() {
	}

	public static HsfSceneRuleNoLogin instance() {
		if (service == null)
			service = new HsfSceneRuleNoLogin();
		return service;
	}

	/**
	 * Fetched on every call. A null client is logged here, and each caller then returns its
	 * default without a remote call.
	 */
	private SceneRuleNoLogin acquireService(Context context) {
		SceneRuleNoLogin service = (SceneRuleNoLogin) Http2HsfGW.getService(context, false, true,
		    API_NAME, SceneRuleNoLogin.class);
		if (null == service) {
			Log.e(TAG, "SceneRuleNoLogin is null");
		}
		return service;
	}

	/**
	 * The list is logged via toString() first, so it must not be null. Returns the model on
	 * success, otherwise null.
	 */
	public Map<String, String> operIdRules(Context context, int operation, List<String> list,
			Map<String, String> condMap) {
		Log.d(TAG, "operIdRules list:" + list.toString());
		Map<String, String> result = null;
		SceneRuleNoLogin sceneRule = acquireService(context);

		if (null != sceneRule) {
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			ResponseResult<Map<String, String>> ret = sceneRule.operIdRules(securityContext, operation,
					list, condMap);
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
	 * Fetches the search hotwords from the scene service; failures are reported to user tracking.
	 */
	public Map<String, String> obtainHotword(Context context) {
		Log.d(TAG, "obtainHotword no login");
		SceneRuleNoLogin sceneRule = acquireService(context);
		Map<String, String> result = null;

		if (null != sceneRule) {
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			// Asks for the scene message of the fixed scene key search, with no condition map.
			ResponseResult<Map<String, String>> ret = sceneRule.getSceneMsg(securityContext,
			    "search", null);
			// A null envelope ends the call with null, before any success check or tracking event.
			if (null == ret) {
				return null;
			}

			if (ret.isSuccess()) {
				Log.d(TAG, "obtainHotword success");
				result = ret.getModel();
			} else {
				Log.e(TAG, "obtainHotword response result failed,code:" + ret.getErrCode()
				    + ", msg:" + ret.getErrMsg());
				// Failure details go to user tracking as a hotKeyword_parse_error event, with
				// fail_type http_exception plus the server's error code and message. A missing
				// client returns null and sends no event.
				Map<String, String> argMap = new HashMap<String, String>();
				argMap.put("fail_type", "http_exception");
				argMap.put("error_code", ret.getErrCode());
				argMap.put("error_message", ret.getErrMsg());
				UserTrackHelper.commitEvent("hotKeyword_parse_error", argMap);
			}
		}
		return result;
	}

	/**
	 * Status, local time value and conditions are forwarded unchanged. The model map comes back on
	 * success, otherwise null.
	 */
	public Map<String, String> searchSceneRule(Context context, int status, int gmtLocal,
			Map<String, String> condMap) {
		Log.d(TAG, "searchSceneRule no login");
		SceneRuleNoLogin sceneRule = acquireService(context);
		Map<String, String> result = null;
		if (null != sceneRule) {
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			ResponseResult<Map<String, String>> ret = sceneRule.searchSceneRule(securityContext,
					status, gmtLocal, condMap);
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

	public long triggerRuleMsg(Context context, long gmtLocal, List<String> ignoreList, Map<String, String> condMap) {
		Log.d(TAG, "triggerRuleMsg time:" + gmtLocal + " list:" + ignoreList + " map:" + condMap);
		// Stays -1 unless the call succeeds and the model carries a numeric gmtServer entry.
		long result = -1;
		SceneRuleNoLogin sceneRule = acquireService(context);
		if (null != sceneRule) {
			SecurityContext securityContext = HsfBase.buildSecurityContext(context);
			if (null == condMap) {
				condMap = new HashMap<String, String>();
			}
			// Mutates the caller's map: addr is set to the current city, overwriting any earlier
			// value. A null map is first replaced by a new HashMap.
			condMap.put("addr", GeoLocation.getInstance(context).getCity());

			ResponseResult<Map<String, String>> ret = sceneRule.triggerRuleMsg(securityContext,
					gmtLocal, ignoreList, condMap);
			if (ret.isSuccess()) {
				Log.d(TAG, "triggerRuleMsg success:" + ret.getModel());
				if (null != ret.getModel()) {
					// Parsed as a decimal long, so "12345" gives 12345L. A missing or
					// non-numeric value leaves the result at -1.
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
