/*
 * Registers the static methods of a fixed list of classes with five manager objects, using each
 * method's annotations read through reflection. scanAnnotations walks every declared method of
 * each listed class, skips non-static ones and routes each method by the first annotation that
 * matches. DynamicCall and EventTrigger methods are registered without a module. Listen,
 * listen-callback, plain API and callback API methods need the class's ApiModule annotation to
 * supply a module name. Module, method and event names pass through Util.normalize before they
 * reach a manager.
 */
package com.yunos.lifecard.rule;

import com.yunos.lifecard.rule.annotation.ApiMethod;
import com.yunos.lifecard.rule.annotation.ApiMethodCB;
import com.yunos.lifecard.rule.annotation.ApiModule;
import com.yunos.lifecard.rule.annotation.DynamicCall;
import com.yunos.lifecard.rule.annotation.EventListen;
import com.yunos.lifecard.rule.annotation.EventTrigger;
import com.yunos.lifecard.rule.annotation.ListenCallback;
import com.yunos.lifecard.rule.api.AccountManager;
import com.yunos.lifecard.rule.api.KVStorage;
import com.yunos.lifecard.rule.api.LockScreen;
import com.yunos.lifecard.rule.api.SysProp;
import com.yunos.lifecard.rule.trigger.RouteGuideTrigger;
import com.yunos.lifecard.rule.trigger.SampleTrigger;
import com.yunos.lifecard.rule.trigger.SystemCardTrigger;
import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class AnnotationScanner {
	private static final String TAG = AnnotationScanner.class.getSimpleName();

	/**
	 * The classes scanned, in list order; a class's annotated methods are registered only if the
	 * class is added here.
	 */
	static List<Class<?>> scanClasses;

	static {
		scanClasses = null;
		scanClasses = new ArrayList<Class<?>>();
		scanClasses.add(SampleTrigger.class);
		scanClasses.add(SystemCardTrigger.class);
		scanClasses.add(LockScreen.class);
		scanClasses.add(com.yunos.lifecard.rule.api.Package.class);
		scanClasses.add(AccountManager.class);
		scanClasses.add(KVStorage.class);
		scanClasses.add(SysProp.class);
		scanClasses.add(RouteGuideTrigger.class);
	}

	public static void scanAnnotations(ApiManager apiManager, TriggerManager triggerManager,
									   DynamicCallManager callManager, ListenManager listenManager, ListenCallbackManager listenCbManager) {
		// Each method goes to at most one manager, and the order of the checks below decides
		// which: a method carrying both DynamicCall and ApiMethod is registered only as a dynamic
		// call.
		for (Class<?> cls : scanClasses) {
			Method[] methods = cls.getDeclaredMethods();
			if (methods == null) {
				continue;
			}

			ApiModule am = cls.getAnnotation(ApiModule.class);
			String moduleName = null;
			// When the annotation's moduleName is empty, the simple class name is used, so
			// KVStorage with an empty moduleName becomes "KVStorage" before normalization.
			if (am != null) {
				moduleName = am.moduleName();
				if (Util.isEmpty(moduleName)) {
					moduleName = cls.getSimpleName();
				}
			}

			for (Method method : methods) {
				// Non-static methods, including helpers with no annotation, are logged as errors
				// and never registered.
				if (!checkStatic(method)) {
					Log.e(TAG, "method:" + method + " is not static");
					continue;
				}

				if (method.isAnnotationPresent(DynamicCall.class)) {
					addDynamicCall(cls, method, callManager);
					continue;
				}

				if (method.isAnnotationPresent(EventTrigger.class)) {
					addJavaTrigger(method.getAnnotation(EventTrigger.class), method, triggerManager);
					continue;
				}

				// This check comes after DynamicCall and EventTrigger, so those two work in
				// classes without ApiModule; every other static method of such a class, annotated
				// or not, is logged and skipped.
				if (am == null) {
					Log.e(TAG, "ApiModule annotation is null, class:" + cls);
					continue;
				}

				// If a method carries more than one of these four annotations, the first in this
				// order wins; a static method with none of them is passed over without a log.
				if (method.isAnnotationPresent(EventListen.class)) {
					// event listen method
					addEventListen(moduleName, method, method.getAnnotation(EventListen.class), listenManager);
				} else if (method.isAnnotationPresent(ListenCallback.class)) {
					// event listen callback
					addListenCallback(moduleName, method, method.getAnnotation(ListenCallback.class), listenCbManager);
				} else if (method.isAnnotationPresent(ApiMethod.class)) {
					addModuleMethod(moduleName, method, method.getAnnotation(ApiMethod.class), apiManager);
				} else if (method.isAnnotationPresent(ApiMethodCB.class)) {
					addCBModuleMethod(moduleName, method, method.getAnnotation(ApiMethodCB.class), apiManager);
				}
			}
		}
	}

	/**
	 * The annotation's methodName wins over the Java method name unless it is empty; isMulti is
	 * passed through to ApiManager, which stores it with the entry.
	 */
	private static void addCBModuleMethod(String moduleName, Method method, ApiMethodCB anno, ApiManager apiManager) {
		String methodName = anno.methodName();
		if (Util.isEmpty(methodName)) {
			methodName = method.getName();
		}
		apiManager.addCBModuleMethod(Util.normalize(moduleName), Util.normalize(methodName), method, anno.isMulti());
	}

	private static void addListenCallback(String moduleName, Method method, ListenCallback listenCb, ListenCallbackManager listenCbManager) {
		String[] eventName = listenCb.eventName();
		// A null or zero-length eventName array registers nothing and only logs an error.
		if (eventName != null && eventName.length > 0) {
			listenCbManager.addListenCallback(Util.normalize(moduleName), eventName, method);
		} else {
			Log.e(TAG, "addListenCallback, eventName is empty");
		}
	}

	private static void addEventListen(String moduleName, Method method, EventListen eventListen, ListenManager listenManager) {
		String[] eventName = eventListen.eventName();
		if (eventName != null && eventName.length > 0) {
			listenManager.addListen(Util.normalize(moduleName), eventName, method);
		} else {
			Log.e(TAG, "addEventListen, eventName is empty");
		}
	}

	private static boolean checkStatic(Method method) {
		int modifier = method.getModifiers();
		return Modifier.isStatic(modifier);
	}

	private static void addModuleMethod(String moduleName, Method method, ApiMethod anno, ApiManager apiManager) {
		String methodName = anno.methodName();
		if (Util.isEmpty(methodName)) {
			methodName = method.getName();
		}
		apiManager.addModuleMethod(Util.normalize(moduleName), Util.normalize(methodName), method);
	}

	/**
	 * The normalized event string alone is the trigger key; no module name takes part, so triggers
	 * in different classes share one namespace.
	 */
	private static void addJavaTrigger(EventTrigger anno, Method method, TriggerManager triggerManager) {
		String event = anno.event();
		if (!Util.isEmpty(event)) {
			triggerManager.addTrigger(Util.normalize(event), method);
		} else {
			Log.e(TAG, "cannot addJavaTrigger, event is null");
		}
	}

	private static void addDynamicCall(Class<?> cls, Method method, DynamicCallManager callManager) {
		callManager.addCall(cls, method);
	}
}
