/*
 * Front end for the service-app remote API, serving signed-in and anonymous users through one set
 * of methods. On each call, acquireService checks TokenHelper's local login state and returns the
 * matching client as an Object. Most methods look up the remote method by name with reflection and
 * invoke it with a fresh SecurityContext. Replies become booleans, strings, maps or Gson-parsed
 * ServiceAppModel lists. Caught exceptions go to Http2HsfGW.recordLog, so callers see only the
 * default value.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.client.ServiceAppByLogin;
import com.yunos.lifeservice.hsf.client.ServiceAppNoLogin;
import com.yunos.lifeservice.hsf.model.AppQryModel;
import com.yunos.lifeservice.hsf.model.FreeBoardTokenQryCond;
import com.yunos.lifeservice.hsf.model.OperModel;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;
import com.yunos.lifeservice.hsf.model.StreamSearchModel;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HsfServiceApp extends HsfBase {

	public static final String TAG = HsfServiceApp.class.getSimpleName();
	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.ServiceAppByLogin";
	private static final String API_NAME_NO_LOGIN = "lifev2service:com.yunos.lifeservice.hsf.client.ServiceAppNoLogin";
	public static String APP_ALL = "-2";
	/**
	 * Created lazily by instance() and reused afterwards.
	 */
	private static HsfServiceApp service = null;

	private HsfServiceApp() {
	}

	public static HsfServiceApp instance() {
		if (service == null)
			service = new HsfServiceApp();
		return service;
	}

	// Returns either the login or the no-login client; both are called through reflection by method name.
	private Object acquireService(Context context) {
		Object service = null;
		// The login state is checked again on every call, so a sign-in or sign-out takes effect on
		// the next request. The login client is requested with the first flag true, the no-login
		// one with false.
		if (TokenHelper.getInstance().isLocalLogin(context)) {
			service = Http2HsfGW.getService(context, true, true, API_NAME, ServiceAppByLogin.class);
		} else {
			service = Http2HsfGW
			    .getService(context, false, true, API_NAME_NO_LOGIN, ServiceAppNoLogin.class);
		}
		if (null == service) {
			Log.e(TAG, "ServiceApp Service is null");
		}
		return service;
	}

	/**
	 * Returns true only when the remote call succeeds. A missing client, a failed response or any
	 * exception yields false, including when the method is not declared on the client's runtime
	 * class. The extra condition map is always passed as null.
	 */
	public boolean operServiceApp(Context context, int operation, ServiceAppModel model) {
		Log.d(TAG, "operServiceApp, model:" + GsonUtil.toJson(model));
		Object service = acquireService(context);
		if (null != service) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				// getDeclaredMethod searches only the client's runtime class, with exact parameter
				// types. A signature mismatch throws NoSuchMethodException and ends in the catch
				// block with false.
				Method m = service.getClass().getDeclaredMethod("operServiceApp", SecurityContext.class,
				    int.class, ServiceAppModel.class, Map.class);
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret = (ResponseResult<Map<String, String>>) m
				    .invoke(service, securityContext, operation, model, null);
				if (ret.isSuccess()) {
					return true;
				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
					return false;
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return false;
	}

	/**
	 * Same contract as operServiceApp, but sends the whole list in one call. A null list only
	 * skips the size log and is still passed to the service.
	 */
	public boolean operServiceAppBatch(Context context, int operation, List<ServiceAppModel> models) {
		if (null != models) {
			Log.d(TAG, "operServiceAppBatch, size:" + models.size());
		}
		Object service = acquireService(context);
		if (null != service) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				Method m = service.getClass().getDeclaredMethod("operServiceAppBatch", SecurityContext.class,
				    int.class, List.class, Map.class);
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret = (ResponseResult<Map<String, String>>) m
				    .invoke(service, securityContext, operation, models, null);
				if (ret.isSuccess()) {
					return true;
				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
					return false;
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return false;
	}

	/**
	 * The map is logged only for its appid entry and forwarded unchanged. Returns null when there
	 * is no client, the response fails or has no model, or parsing throws. Otherwise the model's
	 * appList entry is parsed as a JSON array of ServiceAppModel.
	 */
	public List<ServiceAppModel> searchServiceAppList(Context context, String searchString,
			Map<String, String> map) {
		if (null == map) {
			Log.d(TAG, "searchServiceAppList, s:" + searchString + "arg:" + "null");
		} else {
			Log.d(TAG, "searchServiceAppList, s:" + searchString + "arg:" + "appid" + map.get("appid"));
		}
		Object service = acquireService(context);
		List<ServiceAppModel> result = null;
		if (null != service) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				Method m = service.getClass().getDeclaredMethod("searchServiceAppList", SecurityContext.class,
				    String.class, Map.class);
				Map<String, String> retMap = null;
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret = (ResponseResult<Map<String, String>>) m.invoke(
				    service, securityContext, searchString, map);
				if (ret.isSuccess()) {
					retMap = ret.getModel();
				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
				}
				if (null == retMap) {
					Log.e(TAG, "result is null");
					return null;
				}
				String str = retMap.get("appList");
				Log.d(TAG, "name:" + str);
				// The anonymous TypeToken subclass keeps the generic type List<ServiceAppModel> at
				// runtime, so Gson builds elements of the right class.
				result = GsonUtil.fromJson(str, new TypeToken<List<ServiceAppModel>>() {
				});
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return result;
	}

	/**
	 * Returns the parsed appList entry. It returns null when the client is missing, the call
	 * fails, the model lacks appList or an exception is thrown.
	 */
	public List<ServiceAppModel> getServiceAppList(Context context) {
		Log.d(TAG, "getServiceAppList");
		Object service = acquireService(context);
		List<ServiceAppModel> result = null;
		SecurityContext securityContext = HsfBase.buildSecurityContext(context);
		if (null != service) {
			try {
				Method m = service.getClass().getDeclaredMethod("getServiceAppList", SecurityContext.class,
				    Map.class);
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret = (ResponseResult<Map<String, String>>) m.invoke(
				    service, securityContext, null);
				if (ret.isSuccess()) {
					Map<String, String> map = ret.getModel();
					if (null != map && map.containsKey("appList")) {
						String s = map.get("appList");
						Log.d(TAG, "applist:" + s);
						result = GsonUtil.fromJson(s, new TypeToken<List<ServiceAppModel>>() {
						});
					}

				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return result;
	}

	/**
	 * Works like getServiceAppList, but passes the category id to the remote method.
	 */
	public List<ServiceAppModel> getCategoryList(Context context, String categoryId) {
		Log.d(TAG, "getCategoryList");
		Object service = acquireService(context);
		List<ServiceAppModel> result = null;
		SecurityContext securityContext = HsfBase.buildSecurityContext(context);
		if (null != service) {
			try {
				Method m = service.getClass().getDeclaredMethod("getCategoryList", SecurityContext.class, String.class,
				    Map.class);
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret =
						(ResponseResult<Map<String, String>>) m.invoke(service, securityContext, categoryId, null);
				if (ret.isSuccess()) {
					Map<String, String> map = ret.getModel();
					if (null != map && map.containsKey("appList")) {
						String s = map.get("appList");
						Log.d(TAG, "applist:" + s);
						result = GsonUtil.fromJson(s, new TypeToken<List<ServiceAppModel>>() {
						});
					}

				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return result;
	}

	/**
	 * Unlike the other lookups, the fallback result here is an empty string rather than null.
	 */
	public String getServiceAppMenu(Context context, AppQryModel model) {
		Log.d(TAG, "getServiceAppMenu, qry:" + GsonUtil.toJson(model));
		Object service = acquireService(context);
		String result = "";
		if (null != service) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				Method m = service.getClass().getDeclaredMethod("getServiceAppMenu", SecurityContext.class,
				    AppQryModel.class, Map.class);
				Map<String, String> cond = new HashMap<String, String>();
				// The condition map sends the version name of a fixed external package, as
				// returned by Utils.getPackageVersionName.
				cond.put("alipayCV", Utils.getPackageVersionName("com.eg.android.AlipayGphone"));
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret =
						(ResponseResult<Map<String, String>>) m.invoke(service, securityContext, model, cond);
				if (ret.isSuccess()) {
					Map<String, String> retMap = ret.getModel();
					// The model is keyed by group id, and the menu is the entry for the requested
					// group. A missing key leaves the empty string.
					if (retMap.containsKey(model.getGroupId()))
						result = retMap.get(model.getGroupId());
				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return result;
	}

	/**
	 * Overload with no extra conditions; the three-argument form then creates the map.
	 */
	public boolean operMsg(Context context, OperModel msg) {
		return operMsg(context, msg, null);
	}

	public boolean operMsg(Context context, OperModel msg, Map<String, String> map) {
		Log.d(TAG, "operMsg, model:" + GsonUtil.toJson(msg) + " map : " + map);
		Object service = acquireService(context);
		try {
			if (null != service) {
				if (null == map) {
					map = new HashMap<String, String>();
				}
				// On every call the caller's map gets addr set to the current city and sid set to
				// a new value from Utils.newSid, replacing earlier entries for those keys.
				map.put("addr", GeoLocation.getInstance(context).getCity());
				map.put("sid", Utils.newSid());

				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				Method m = service.getClass().getDeclaredMethod("operMsg", SecurityContext.class, OperModel.class,
				    Map.class);
				// This endpoint's envelope carries a String model rather than a map, and only its
				// success flag is used.
				@SuppressWarnings("unchecked")
				ResponseResult<String> ret = (ResponseResult<String>) m.invoke(service, securityContext, msg,
				    map);
				if (ret.isSuccess()) {
					return true;
				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
					return false;
				}
			}
		} catch (Exception e) {
			Http2HsfGW.recordLog(TAG, "hsf exception:", e);
		}
		return false;
	}

	/**
	 * Returns the server's gmtServer value as a string. Every other outcome returns "0", including
	 * a successful response without that key. The map is forwarded as given, with no location
	 * added.
	 */
	public String triggerAppMsg(Context context, long lastAppTime, List<String> models,
			Map<String, String> map) {
		Log.d(TAG, "gmtflag:" + lastAppTime + ",triggerAppMsg, model:" + GsonUtil.toJson(models));
		Object service = acquireService(context);
		if (null != service) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				Method m = service.getClass().getDeclaredMethod("triggerAppMsg", SecurityContext.class,
				    long.class, List.class, Map.class);
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret = (ResponseResult<Map<String, String>>) m.invoke(
				    service, securityContext, lastAppTime, models, map);
				if (ret.isSuccess()) {
					Map<String, String> res = ret.getModel();
					if (res.containsKey("gmtServer"))
						return res.get("gmtServer");
				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return "0";
	}

	/**
	 * Called directly rather than by reflection, and only when the login client is active. An
	 * anonymous user gets null without any remote call.
	 */
	public Map<String, String> getFreeBoardToken(Context context, FreeBoardTokenQryCond model, Map<String, String> map) {
		Log.d(TAG, "getFreeBoardToken, model:" + GsonUtil.toJson(model) + " map : " + map);
		Object service = acquireService(context);
		if (null != service) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				if (service instanceof ServiceAppByLogin) {
					ResponseResult<Map<String, String>> ret =
							((ServiceAppByLogin) service).getFreeBoardToken(securityContext, model, map);
					if (ret.isSuccess()) {
						return ret.getModel();
					} else {
						Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:"
								+ ret.getErrMsg());
					}
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return null;
	}

	/**
	 * Returns the response model as is, or null on a missing client, a failed response or an
	 * exception. The map is passed through untouched.
	 */
	public Map<String, String> getStreamMsg(Context context, StreamSearchModel model, Map<String, String> map) {
		Log.d(TAG, "getStreamMsg, model:" + GsonUtil.toJson(model));
		Object service = acquireService(context);
		if (null != service) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				Method m = service.getClass().getDeclaredMethod("getStreamMsg", SecurityContext.class,
				    StreamSearchModel.class, Map.class);
				@SuppressWarnings("unchecked")
				ResponseResult<Map<String, String>> ret = (ResponseResult<Map<String, String>>) m.invoke(
				    service, securityContext, model, map);
				if (ret.isSuccess()) {
					return ret.getModel();
				} else {
					Log.e(TAG, "response result failed,code:" + ret.getErrCode() + ", msg:" + ret.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return null;
	}
}
