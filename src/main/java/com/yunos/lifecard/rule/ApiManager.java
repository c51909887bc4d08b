/*
 * Keeps a map from normalized module and method names, joined by Util.spellKey, to MethodInfo
 * records, and turns that map into JavaScript source. Methods enter through addModuleMethod or
 * addCBModuleMethod, each of which checks the name and the parameter types first. getModuleMethod
 * and getModuleMethodInfo look a key up. getApiSdk emits one object per module and one stub
 * function per registered method, then adds listen and cancelListen functions for each module the
 * ListenManager reports. The map is a plain HashMap, so a later registration under the same key
 * replaces the earlier one.
 */
package com.yunos.lifecard.rule;

import android.content.Context;

import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApiManager {
	private static final String TAG = ApiManager.class.getSimpleName();

	private ListenManager mListenManager = null;

	private static final String EVENT_LISTEN_METHOD = "listen";

	private static final String EVENT_CANCEL_LISTEN = "cancelListen";

	/**
	 * Each key must split back into exactly two parts through Util.splitKey, or getApiSdk leaves
	 * it out of the generated script.
	 */
	private Map<String, MethodInfo> apiModuleMethods = null;

	public ApiManager(Context ctx, ListenManager lm) {
		this.mListenManager = lm;
		apiModuleMethods = new HashMap<String, MethodInfo>();
	}

	/**
	 * Returns null when the key has no registered method.
	 */
	public Method getModuleMethod(String moduleMethod) {
		MethodInfo info = getModuleMethodInfo(moduleMethod);
		Method method = info != null ? info.method : null;
		Log.d(TAG, "getModuleMethod, moduleMethod:" + moduleMethod + ", method:" + method);
		return method;
	}

	public MethodInfo getModuleMethodInfo(String moduleMethod) {
		return apiModuleMethods.get(moduleMethod);
	}

	public void addCBModuleMethod(String moduleName, String methodName, Method method, boolean isMulti) {
		if (isValidCBModuleMethod(methodName, method)) {
			Log.d(TAG, "add api cb module method, moduleName:" + moduleName + ", methodName:" + methodName + ", method:" + method);
			apiModuleMethods.put(Util.spellKey(moduleName, methodName), new MethodInfo(method, true, isMulti));
		} else {
			Log.e(TAG, "invalid cb module method, method:" + method);
		}
	}

	/**
	 * The name "listen" is refused because getApiSdk writes its own listen function onto every
	 * module that has listeners.
	 */
	private boolean isValidCBModuleMethod(String methodName, Method method) {
		boolean valid = false;
		if (EVENT_LISTEN_METHOD.equals(methodName)) {
			Log.e(TAG, "module method name should not be " + methodName);
		} else {
			Class<?>[] params = method.getParameterTypes();
			if (params != null) {
				// Every parameter but the last must be primitive, String or Object, and the last
				// must be CBCaller. (String, int, CBCaller) passes, and (CBCaller) alone passes
				// with preLen 0. A method with no parameters gives preLen -1, skips the loop and
				// fails the last-parameter check.
				int preLen = params.length - 1;
				for (int i = 0; i < preLen; i++) {
					Class<?> paramType = params[i];
					if (paramType.isPrimitive() || paramType.equals(String.class) || paramType.equals(Object.class)) {
						continue;
					}

					Log.e(TAG, "only primitive type or string allowed for cb module method, invalid method:" + method);
					return valid;
				}

				if (preLen >= 0 && params[preLen].equals(CBCaller.class)) {
					// OK
				} else {
					Log.e(TAG, "last param of CB module method should be CBCaller, method:" + method);
					return valid;
				}
			}

			valid = true;
		}

		return valid;
	}

	public void addModuleMethod(String moduleName, String methodName, Method method) {
		if (isValidModuleMethod(methodName, method)) {
			Log.d(TAG, "add api module method, moduleName:" + moduleName + ", methodName:" + methodName + ", method:" + method);
			apiModuleMethods.put(Util.spellKey(moduleName, methodName), new MethodInfo(method, false, false));
		} else {
			Log.e(TAG, "invalid module method, method:" + method);
		}
	}

	/**
	 * Every parameter must be primitive, String or Object, so a boxed type such as Integer makes
	 * the method invalid; a method with no parameters is valid.
	 */
	private boolean isValidModuleMethod(String methodName, Method method) {
		boolean valid = false;
		if (EVENT_LISTEN_METHOD.equals(methodName)) {
			Log.e(TAG, "module method name should not be " + methodName);
		} else {
			Class<?>[] params = method.getParameterTypes();
			if (params != null) {
				for (Class<?> paramType : params) {
					if (paramType.isPrimitive() || paramType.equals(String.class) || paramType.equals(Object.class)) {
						continue;
					}

					Log.e(TAG, "only primitive type or string allowed for module method, invalid method:" + method);
					return valid;
				}
			}

			valid = true;
		}

		return valid;
	}

	public String getApiSdk() {
		StringBuilder builder = new StringBuilder();
		Set<String> moduleSet = new HashSet<String>();

		Iterator<Map.Entry<String, MethodInfo>> iter = apiModuleMethods.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, MethodInfo> entry = iter.next();
			String key = entry.getKey();
			MethodInfo info = entry.getValue();
			String[] arr = Util.splitKey(key);
			// Keys that do not split into exactly two parts are logged and left out of the script.
			if (arr.length == 2) {
				// module methods
				if (!moduleSet.contains(arr[0])) {
					moduleSet.add(arr[0]);
					// "var people={};JSInterface.people=people;";
					builder.append("var " + arr[0] + "={};" + "JSInterface." + arr[0] + "=" + arr[0] + ";");
				}

				// Plain methods forward their arguments to JSInterface.apiCall and callback
				// methods to JSInterface.apiCallCB, each with this bound to an object holding the
				// full key.
				if (!info.isCB) {
					builder.append(key + "=function(){return JSInterface.apiCall.apply({\"key\":\"" + key + "\"},arguments)};");
				} else {
					builder.append(key + "=function(){return JSInterface.apiCallCB.apply({\"key\":\"" + key + "\"},arguments)};");
				}
			} else {
				Log.e(TAG, "arr length is not 2, key:" + key + ", arr:" + Util.join(arr));
			}
		}

		Map<String, ListenManager.ListenInfo> moduleListen = mListenManager.getModuleListen();
		if (moduleListen != null) {
			Iterator<String> it = moduleListen.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Modules that have only listeners get a bare var declaration, without the
				// JSInterface property assignment that method modules get.
				if (!moduleSet.contains(key)) {
					moduleSet.add(key);
					builder.append("var " + key + "={};");
				}

				// Listen method
				builder.append(key + "." + ApiManager.EVENT_LISTEN_METHOD +
						"=function(event, param, callback){return JSInterface.listen(\"" +
							key + "\", event, param, callback);};");

				// Listen cancel method
				builder.append(key + "." + ApiManager.EVENT_CANCEL_LISTEN +
						"=function(id){return JSInterface.cancelListen(id);};");
			}
		}

		String apiSdk = builder.toString();
		Log.d(TAG, "getApiSdk:" + apiSdk);
		return apiSdk;
	}

	/**
	 * One registered method: isCB marks callback-style entries, and isMulti is true only for
	 * callback entries whose annotation asked for it.
	 */
	static class MethodInfo {
		public Method method;
		public boolean isCB;
		public boolean isMulti;

		public MethodInfo(Method method, boolean isCB, boolean isMulti) {
			this.method = method;
			this.isCB = isCB;
			this.isMulti = isMulti;
		}
	}
}
