/*
 * Keeps, for each module name, one reflective callback method and the set of event names it
 * listens for, and hands that method back when both module and event match. Registration checks
 * the method's signature and replaces any earlier entry for the same module.
 */
package com.yunos.lifecard.rule;

import android.content.Intent;

import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ListenCallbackManager {

	private static final String TAG = ListenCallbackManager.class.getSimpleName();

	public class ListenCallbackInfo {
		public Set<String> events = new HashSet<String>();
		public Method method;

		public ListenCallbackInfo(String[] eventName, Method method) {
			for (String e : eventName) {
				if (!Util.isEmpty(e)) {
					// Names are stored normalized while getListenCallback compares the name as
					// given, so callers must pass the normalized form for a match.
					events.add(Util.normalize(e));
				} else {
					Log.e(TAG, "event is null in listen callback method:" + method);
				}
			}
			this.method = method;
		}
	}

	private Map<String, ListenCallbackInfo> module2listenCb = null;

	public ListenCallbackManager() {
		module2listenCb = new HashMap<String, ListenCallbackInfo>();
	}

	public Method getListenCallback(String moduleName, String eventName) {
		ListenCallbackInfo info = module2listenCb.get(moduleName);
		if (info != null && info.events.contains(eventName)) {
			return info.method;
		}
		return null;
	}

	public void addListenCallback(String moduleName, String[] eventName, Method method) {
		if (isValidListenCbMethod(method)) {
			Log.d(TAG, "add listen callback, moduleName:" + moduleName + ",eventName:"
					+ Util.join(eventName) + ", method:" + method);
			// One entry per module: a second registration drops the earlier method and all its
			// events.
			module2listenCb.put(moduleName, new ListenCallbackInfo(eventName, method));
		} else {
			Log.e(TAG, "addListenCallback, invalid listen callback method:" + method);
		}
	}

	/**
	 * Accepts only methods shaped String m(String, Intent); any other parameter list or return
	 * type is refused with a log.
	 */
	private boolean isValidListenCbMethod(Method method) {
		Class<?>[] param = method.getParameterTypes();
		if (param != null) {
			if (param.length == 2 && param[0].equals(String.class) && param[1].equals(Intent.class)) {
				Class<?> returnType = method.getReturnType();
				if (returnType.equals(String.class)) {
					return true;
				} else {
					Log.e(TAG, "add listen callback, return type should be string");
				}
			} else {
				Log.e(TAG, "add listen callback, param type should be[method(String, Intent)], but method:" + method);
			}
		} else {
			Log.e(TAG, "add listen callback, param is null, method:" + method);
		}
		return false;
	}
}
