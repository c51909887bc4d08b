/*
 * Bridges rule scripts running in a WebView or a separate JS engine to native services such as
 * broadcast listening, reflective API calls, the local database, shared preferences, device state
 * and the event pool. JS calls the annotated methods directly; some return a value at once, while
 * others build a JS call string and post it to RuleHandler as an MSG_CALLBACK message instead of
 * returning it. dynamicListen, addRuleIdMap, clearJsRuntime, removeRuleIdMap and removeEventMap
 * share three maps that link listener identifiers, broadcast actions and rule ids so a rule's
 * state can be cleared later. Events stored through addBindEvent are later read, given results,
 * marked dealt or signalled through the bind info string that scripts pass back.
 */
package com.yunos.lifecard.rule;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.media.AudioManager;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.jsEngine.JSEngineManager;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.music.MusicHelper;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.receiver.ContextProvider;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.tips.SystemMemoryCard;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Constant;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {
	private static String TAG = JSInterface.class.getSimpleName();
	/**
	 * Scheme prefix that WebView.loadUrl needs before it will run script text; loadJS adds it for
	 * the WebView path and strips it for the JS engine path.
	 */
	private static String PREFIX = "javascript:";
	/**
	 * Object name used at the front of every generated callback string, for example
	 * "JSInterface.callBackSucceed('id','result')".
	 */
	public static String BIND_NAME = "JSInterface";
	private static String CALLBACK_SUCCEED = "callBackSucceed";
	private static String CALLBACK_FAIL = "callBackFail";
	private static String CALLBACK_LISTEN = "callbackListen";
	
	/**
	 * Taken from CardServiceTool in the constructor and used by the sub-data queries, inserts,
	 * updates, deletes and both raw queries.
	 */
	private CardDBAdapter mDBAdapter = null;
	private WebView mWebView = null;
	private ApiManager mApiManager = null;
	private DynamicCallManager mDyCallManager = null;
	private ListenManager mListenManager = null;
	private ReceiverManager mReceiverManager = null;
	private RuleHandler mRuleHandler = null;
	/**
	 * Holds the events that rule scripts reach by event_id through getEvent, putEventResultData,
	 * setEventDealed and doSendEventSignal.
	 */
	private EventPool mEventPool = null;
	private EventPool mRuleEventPool = null;
	/**
	 * Maps a listener identifier (event id) to the rule id that owns it; filled by addRuleIdMap
	 * and walked by clearJsRuntime and removeRuleIdMap.
	 */
	private ConcurrentHashMap<String,String> mRuleEventMap = null;
	/**
	 * Maps a listener identifier to the broadcast actions registered for it in dynamicListen; the
	 * same action may be added to a list more than once.
	 */
	private ConcurrentHashMap<String,ArrayList<String> > mEventMap = null;
	/**
	 * Reverse of mEventMap: maps a broadcast action to the identifiers listening for it, with no
	 * repeated identifier in a list; getEventIDofEvent reads it.
	 */
	private ConcurrentHashMap<String,ArrayList<String> > mEventToEventID = null;
	
	/**
	 * Keeps the collaborators it is given, fetches the DB adapter for the context, and starts each
	 * instance with its own empty event pool and empty maps.
	 */
	public JSInterface(Context ctx, WebView webView, ApiManager apiManager,
			DynamicCallManager dmManager, ListenManager listenManager,
			ReceiverManager receiverManager, RuleHandler ruleHandler) {
		mDBAdapter = CardServiceTool.getDBAdapter(ctx);
		mWebView = webView;
		mApiManager = apiManager;
		mDyCallManager = dmManager;
		mListenManager = listenManager;
		mReceiverManager = receiverManager;
		mRuleHandler = ruleHandler;
		mEventPool = new EventPool();
		mRuleEventMap = new ConcurrentHashMap<String,String>();
		mEventMap = new ConcurrentHashMap<String,ArrayList<String> >();
		mEventToEventID = new ConcurrentHashMap<String,ArrayList<String> >();
	}
	
	// Escapes a value for use inside a single-quoted JS string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes must be doubled first; if quotes were escaped first, the backslash just
		// added before each quote would then be doubled too and the quote would end the literal.
		// Example: it's\x becomes it\'s\\x. A null value is returned as null, and
		// StringBuilder.append then writes the text "null".
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	// Returns true only for plain select statements
	private static boolean isSelectQuery(String sql) {
		// Leading whitespace and case are ignored, so "  SELECT * FROM t" passes and "update t
		// ..." fails; Locale.US keeps the lowercasing the same on every device locale.
		return sql != null && sql.trim().toLowerCase(Locale.US).startsWith("select");
	}
	
	/**
	 * Builds JSInterface.callbackListen('fun','eventId') with both values escaped and queues it
	 * through RuleHandler rather than running it here.
	 */
	public void loadListener(String fun, String eventId) {
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append(BIND_NAME).append(".").append(CALLBACK_LISTEN)
				.append("('").append(escapeJs(fun)).append("','").append(escapeJs(eventId))
				.append("')");
		String str = msgBuilder.toString();
		sendCallBackMsg(str);
	}
	
	/**
	 * The WebView path gets the prefix added when it is missing, and the engine path gets it
	 * removed when present. Example: "foo()" is loaded as "javascript:foo()" in a WebView, and
	 * "javascript:foo()" is passed to the engine as "foo()". Null content is only logged.
	 */
	public void loadJS(String content) {
		Log.i(TAG, "loadJS begin");
		if (content != null) {
			Log.d(TAG, "to load js, content:"+content);
			if (!DevicePorting.useJSEngine()) {
				if (!content.startsWith(PREFIX)) {
					content = PREFIX + content;
					mWebView.loadUrl(content);
				} else {
					mWebView.loadUrl(content);
				}
			} else {
				if (!content.startsWith(PREFIX)) {
					JSEngineManager.getInstance(null).loadScript(content);
				} else {
					JSEngineManager.getInstance(null).loadScript(content.substring(PREFIX.length()));
				}
			}
		} else {
			Log.w(TAG, "loadJS, content is null");
		}
		Log.i(TAG, "loadJS finished");
	}
	
	/**
	 * Returns whatever EventPool.addEvent reports for the stored event.
	 */
	public long addBindEvent(Event event) {
		return mEventPool.addEvent(event);
	}
	
	/**
	 * Posts the script string to RuleHandler instead of loading it here, so a JS bridge call that
	 * triggers a callback returns without waiting for that callback to run.
	 */
	private void sendCallBackMsg(String args) {
		Log.d(TAG, "sendCallBackMsg, callback:"+args);
		Message msg = Message.obtain();
		// message type handled by RuleHandler as a JS callback
		msg.what = RuleHandler.MSG_CALLBACK;
		msg.obj = args;
		mRuleHandler.sendMessage(msg);
	}
	
	/**
	 * Called once the page has loaded, so RuleManager can hand over the events it held back until
	 * scripts were ready.
	 */
	public void loadFinish(){
		Log.d(TAG,"loadfinish now will load consume event");
		RuleManager.getInstance().consumePendingEvent();
	}
	//<-------------------------接口开始-------------------->
	/**
	 * 使用eventname换取eventid
	 */
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getEventIDofEvent(String eventName){
		// Returns a JSON object keyed by index strings. Example: identifiers ["a","b"] give
		// {"0":"a","1":"b"}. An empty name, an unknown action or any exception gives null.
		eventName = Util.normalize(eventName);
		String result = null;
		Log.d(TAG,eventName+":eventToEventID"+mEventToEventID);
		try {
			if(!StringUtils.isEmpty(eventName)){
				ArrayList<String> eventIds = mEventToEventID.get(eventName);	
				JSONObject resultJsonObject = new JSONObject();
				if(eventIds != null){
					int len = eventIds.size();
					for (int i = 0; i < eventIds.size(); i++) {
						resultJsonObject.put(""+i, eventIds.get(i));
					}
					if(resultJsonObject!=null){
						result=resultJsonObject.toString();
					}
				}
				
			}
		} catch (Exception e) {
			Log.e(TAG,"error:",e);
		}
		Log.d(TAG,"mEventToEventID:"+result);
		return result;
	}
	/**
	 * 动态监听，通过广播机制处理
	 */
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void dynamicListen(String cardId, String alUrl, String param, String identifier) {
		Log.d(TAG, "dynamic listen, module:" + cardId + ", event:" + alUrl + ", param:" + param + ", identifier:" + identifier);
		try {
			cardId = Util.normalize(cardId);
			alUrl = Util.normalize(alUrl);
			IntentFilter inf = new IntentFilter();
			//如果监听的地址和回调函数都不为空才注册监听
			if (StringUtils.isEmpty(alUrl)||StringUtils.isEmpty(identifier)) {
				return;
			}
			
			try {
				// If adding the action fails, the failure is only logged, and the receiver is
				// still registered with the filter as it stands.
				inf.addAction(alUrl);
			} catch (Exception e) {
				Log.d(TAG,"error",e);
			}
			mReceiverManager.registerRuleReceiver(inf, cardId, alUrl, identifier);
			//syncmap keeps the relation eventid with eventname
			ArrayList<String> syncList = mEventMap.get(identifier);
			if(syncList!=null){
				syncList.add(alUrl);
			}else{
				ArrayList<String> newSyncList = new ArrayList<String>();
				newSyncList.add(alUrl);
				mEventMap.put(identifier, newSyncList);
			}
			//syncmap keeps the relation eventname with eventid 
			ArrayList<String> syncIdList = mEventToEventID.get(alUrl);
			if(syncIdList!=null){
				// Checks for the identifier so the reverse list never holds the same identifier
				// twice for one action.
				if(!syncIdList.contains(identifier)){//add while equal not contains
					syncIdList.add(identifier);	
				}
				
			}else{
				ArrayList<String> newSyncIdList = new ArrayList<String>();
				newSyncIdList.add(identifier);
				mEventToEventID.put(alUrl, newSyncIdList);
			}
			
		} catch (Exception e) {
			Log.e(TAG,"error",e);
		}
		
	}
	// only normalizes the listener id, no receiver is unregistered here
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void dynamicCancelListen(String listenerId) {
		Log.d(TAG, "dynamic cancel listen, listenerId:" + listenerId);
		listenerId = Util.normalize(listenerId);
		
	}
	/**
	 * 动态API调用，在ApiManager中查找method，采用反射机制调用，直接返回调用的对象的结果
	 */
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String dynamicApiCall(String apiMethodName, String params) {
		Log.d(TAG, "dynamic api call, moduleMethod:" + apiMethodName + ", param:" + params);
		Method mth = mApiManager.getModuleMethod(apiMethodName);
		if (mth != null) {
			try {
				Object[] med_params = parseApiArgs(params);
				Type[] med_paramsType = mth.getGenericParameterTypes();
				int len = med_params.length;
				int typeCount = med_paramsType.length;
				Object r = null;
				// 没有参数
				if ((len == 0) && (typeCount == 0)) {
					// A null argument array tells Method.invoke there are no arguments.
					r = mth.invoke(null, (Object[]) (null));
				}
				// 一个参数
				else if ((len == 1) && (typeCount == 1)) {
					r = mth.invoke(null, med_params[0]);
				}
				// 二个参数
				else if ((len == 2) && (typeCount == 2)) {
					r = mth.invoke(null, med_params[0], med_params[1]);
				}
				// 三个参数
				else if ((len == 3) && (typeCount == 3)) {
					r = mth.invoke(null, med_params[0], med_params[1], med_params[2]);
				}
				// 四个参数
				else if ((len == 4) && (typeCount == 4)) {
					r = mth.invoke(null, med_params[0], med_params[1], med_params[2], med_params[3]);
				}
				// 五个参数
				else if ((len == 5) && (typeCount == 5)) {
					r = mth.invoke(null, med_params[0], med_params[1], med_params[2], med_params[3], 
							med_params[4]);
				}
				// 更多参数
				else {
					// Counts above five, or counts that don't match, end up in the catch below, so
					// the caller gets null.
					throw new Exception("param length is incorrect, need:" + typeCount + ", but got:" + len);
				}
					
				Log.d(TAG, "dynamic api call result:" + r);
				return r != null ? String.valueOf(r) : null;
			} catch (Exception e) {
				Log.e(TAG, "dynamicApiCall exception", e);
			}
		} else {
			Log.e(TAG, "unknown dynamic api call, moduleMethod:" + apiMethodName);
		}
		
		return null;
	}
	
	/**
	 * 异步API调用，在ApiManager中查找method，采用反射机制调用，返回的对象的结果通过回调函数返回
	 */
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String dynamicApiCallCB(String apiMethodName, String params, String funCbId) {
		Log.d(TAG, "api call with callback, moduleMethod:" + apiMethodName + ", param:" + 
				params + ", cbId:" + funCbId);
		if (StringUtils.isEmpty(funCbId)) {
			Log.e(TAG, "callback id is empty return");
			return null;
		}
		ApiManager.MethodInfo mthInfo = mApiManager.getModuleMethodInfo(apiMethodName);
		if (mthInfo != null) {
			try {
				Method mth = mthInfo.method;
				Object[] med_params = parseApiArgs(params);
				Type[] med_paramsType = mth.getGenericParameterTypes();
				int len = med_params.length;
				int typeCount = med_paramsType.length;
				Object r = null;
				// Built from the callback id, the method's isMulti flag and the shared
				// RuleHandler, and passed as the last argument.
				CBCaller cbCaller = new CBCaller(funCbId, mthInfo.isMulti, mRuleHandler);
				// 没有参数
				if ((len == 0) && (typeCount == 1)) {
					r = mth.invoke(null, cbCaller);
				}
				// 一个参数
				else if ((len == 1) && (typeCount == 2)) {
					r = mth.invoke(null, med_params[0], cbCaller);
				}
				// 二个参数
				else if ((len == 2) && (typeCount == 3)) {
					r = mth.invoke(null, med_params[0], med_params[1], cbCaller);
				}
				// 三个参数
				else if ((len == 3) && (typeCount == 4)) {
					r = mth.invoke(null, med_params[0], med_params[1], med_params[2], cbCaller);
				}
				// 四个参数
				else if ((len == 4) && (typeCount == 5)) {
					r = mth.invoke(null, med_params[0], med_params[1], med_params[2], med_params[3], cbCaller);
				}
				// 五个参数
				else if ((len == 5) && (typeCount == 6)) {
					r = mth.invoke(null, med_params[0], med_params[1], med_params[2], med_params[3], med_params[4], cbCaller);
				}
				// 更多参数
				else {
					throw new Exception("param length is incorrect, need:" + typeCount + ", but got:" + len);
				}
					
				Log.d(TAG, "cb api call result:" + r);
				return String.valueOf(r);
			} catch (Exception e) {
				Log.e(TAG, "dynamicApiCallCB exception", e);
			}
		} else {
			Log.e(TAG, "unknown api call with callback, moduleMethod:" + apiMethodName);
		}
		return null;
	}
	
	/**
	 * Turns a JSON array string into its element values in order. A null or malformed string gives
	 * an empty array, so only a zero-argument method (or a callback-only method in
	 * dynamicApiCallCB) can then match.
	 */
	private Object[] parseApiArgs(String params) {
		if (params != null) {
			try {
				JSONArray json = new JSONArray(params);
				int len = json.length();
				Object[] os = new Object[len];
				for (int i = 0; i < len; ++i) {
					os[i] = json.get(i);
				}
				
				return os;
			} catch (JSONException e) {
				Log.e(TAG, "parseApiArgs exception", e);
			}
		}
		
		return new Object[0];
	}
	
	/**
	 * 动态调用，通过反射执行自定义功能，在DynamicCallManager中注册
	 */
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void dynamicCall(String className, String mthName, String params, String identifier) {
		Log.d(TAG, "dynamic call, clsName:" + className + ", mthName:" + mthName + ", param:" + params +
				", identifier:" + identifier);
		
		className = Util.normalize(className);
		mthName = Util.normalize(mthName);
		Method mth = mDyCallManager.getDynamicMethod(className, mthName);
		StringBuilder msgBuilder = new StringBuilder();
		String msg = null;
		if (mth != null) {
			try {
				// The method must return a String; any other type throws ClassCastException, which
				// the catch below turns into a callBackFail.
				String result = (String)mth.invoke(null, params);
				msgBuilder = new StringBuilder();
				msgBuilder.append(BIND_NAME).append(".").append(CALLBACK_SUCCEED).append("('")
					.append(escapeJs(identifier)).append("','").append(escapeJs(result)).append("')");
				msg = msgBuilder.toString();
			} catch (Exception e) {
				Log.e(TAG, "invoke dynamic call exception", e);
				msgBuilder = new StringBuilder();
				msgBuilder.append(BIND_NAME).append(".").append(CALLBACK_FAIL).append("('")
					.append(escapeJs(identifier)).append("','")
					.append("invoke dynamic method get exception:").append(escapeJs(e.getMessage()))
					.append("')");
				msg = msgBuilder.toString();
			}
		} else {
			Log.e(TAG, "unknown dynamic call, className:" + className + ", mthName:" + mthName);
			msgBuilder = new StringBuilder();
			msgBuilder.append(PREFIX).append(BIND_NAME).append(".").append(CALLBACK_FAIL).append("('")
				.append(escapeJs(identifier)).append("','has no this dynamic method')");
			msg = msgBuilder.toString();
		}
		
		sendCallBackMsg(msg);
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String dynamicSyncCall(String className, String mthName, String params) {
		Log.d(TAG, "dynamic sync call, clsName:" + className + ", mthName:" + mthName + 
				", param:" + params);
		Method mth = mDyCallManager.getDynamicMethod(className, mthName);
		if (mth != null) {
			try {
				return (String)mth.invoke(null, params);
			} catch (Exception e) {
				Log.e(TAG, "invoke dynamic sync call exception", e);
			}
		} else {
			Log.e(TAG, "unknown dynamic sync call, className:" + className + ", mthName:" + mthName);
		}
		
		return null;
	}
	
	/**
	 * Gets the life card context used for preferences, the token, location, audio and the IMEI;
	 * several other methods use CardManager's home context instead.
	 */
	private Context getContext() {
		return CardManager.getInstance().getLifeCardContext();
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getEvent(String bindInfo) {
		Log.d(TAG, "getEventData, bindInfo:" + bindInfo);
		String eventObjString = null;
		Event eventObj = null;
		try {
			final RuleBindInfo ruleBindInfoObj = RuleBindInfo.from(bindInfo);
			eventObj = mEventPool.getEvent(ruleBindInfoObj.event_id);
			if (eventObj != null) {
				eventObjString = Tools.objToJsonStr(eventObj);
				Log.d(TAG, "get event data:" +eventObjString);
			} else {
				Log.e(TAG, "getEventData failed, bindInfo:" + bindInfo);
			}
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			eventObjString = null;
		}
		return eventObjString;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void putEventResultData(String bindInfo, String resultData) {
		Log.d(TAG, "put event result data, bindInfo:" + bindInfo + ", result:" + resultData);
		try {
			final RuleBindInfo ruleBindInfoObj = RuleBindInfo.from(bindInfo);
			final Event eventObj = mEventPool.getEvent(ruleBindInfoObj.event_id);
			if (eventObj != null) {
				eventObj.putResultData(ruleBindInfoObj.rule_id, EventResult.from(resultData));
			} else {
				Log.e(TAG, "current event obj is null");
			}
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void setEventDealed(String bindInfo) {
		Log.d(TAG, "notifyEventDealed, bindInfo:" + bindInfo);
		final RuleBindInfo ruleBindInfoObj;
		Event eventObj = null;
		try {
			ruleBindInfoObj = RuleBindInfo.from(bindInfo);
			eventObj = mEventPool.getEvent(ruleBindInfoObj.event_id);
			Event.notifyDealed(ruleBindInfoObj.getRuleId(), eventObj, mEventPool);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void doSendEventSignal(String bindInfo, String signal, String signalData) {
		Log.d(TAG, "sendEventSignal, bindInfo:" + bindInfo + ", signal:" + signal + ", data:" +
				signalData);
		try {
			final RuleBindInfo ruleBindInfoObj = RuleBindInfo.from(bindInfo);
			final Event eventObj = mEventPool.getEvent(ruleBindInfoObj.event_id);
			Event.sendSignal(eventObj, signal, signalData);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void sendNewEvent(String name, String data) {
		Log.d(TAG, "sendNewEvent, name:" + name + ", data:" + data);
		try {
			final Event newEvent = new Event(name, data, System.currentTimeMillis());
			RuleManager.dispatchEvent(newEvent);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public long getNow() {
		Log.d(TAG, "getNow");
		return System.currentTimeMillis();
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getToken(){
		try {
			TokenHelper.Token tokenObj = TokenHelper.getInstance().getAccountToken(getContext(), ActionDefinition.getAppkey());
			JSONObject jsonObject = Tools.objToJson(tokenObj);
			if(jsonObject != null){
				return jsonObject.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
		return null;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getKp(){
		
		String strKp = TaskUtil.getUser(getContext());
		Log.d(TAG, "getKp.kp: " + strKp);
		return strKp;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getSharePref(String name,String prefTag){
		Log.d(TAG, "getSharePref, name:" + name + ", prefTag:" + prefTag);
		String place = prefTag;
		if(prefTag!=null && prefTag.trim().isEmpty()){
			place = null;
		}
		return TaskUtil.getFromLocal(name, getContext(), place, Context.MODE_MULTI_PROCESS);
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getSharePref(String name){
		Log.d(TAG, "getSharePref, name:" + name);
		return TaskUtil.getFromLocal(name, getContext(), null, Context.MODE_MULTI_PROCESS);
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getLocation(){
		GeoLocation geoLocation = GeoLocation.getInstance(getContext());
		Location location = geoLocation.getLastBestLocation(0, 0L);
		return location == null ? "" : (location.getLatitude() + "," + location.getLongitude());
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void setSharePref(String name,String value,String prefTag){
		
		Log.d(TAG, "setSharePref, name:" + name + ", value:" + value + ", prefTag:" + prefTag);
		TaskUtil.setToLocal(name, value, getContext(), prefTag);
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void setSharePref(String name,String value){
		
		Log.d(TAG, "setSharePref, name:" + name + ", value:" + value);
		TaskUtil.setToLocal(name, value, getContext(), null);
	}
	
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String querySub(String columns, String selection,
			String selectionArgs, String orderBy, int limit) {
		Log.d(TAG, "querySub, columns:" + columns + ", selection:" + selection + ", selArgs:" +
				selectionArgs + ", orderby:" + orderBy + ", limit:" + limit);
		
		if (columns != null && columns.trim().isEmpty()) {
			columns = null;
		}
		
		if (selection != null && selection.trim().isEmpty()) {
			selection = null;
		}
		
		if (selectionArgs != null && selectionArgs.trim().isEmpty()) {
			selectionArgs = null;
		}
		
		if (orderBy != null && orderBy.trim().isEmpty()) {
			orderBy = null;
		}
		
		Cursor cursor = SubDataInfo.query(mDBAdapter, Tools.jsonToArray(columns), selection,
				Tools.jsonToArray(selectionArgs), orderBy, limit);
		JSONArray resultJson = Tools.getResultJson(cursor);
		if (cursor != null) {
			cursor.close();
		}
		
		Log.d(TAG, "querySub, resultJson:" + resultJson);
		return resultJson != null ? resultJson.toString() : null;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public long insertSub(String values) {
		Log.d(TAG, "insertSub, values:" + values);
		long ret = 0;
		ContentValues valuesArg = Tools.jsonToValues(values);
		if (valuesArg != null) {
			ret = SubDataInfo.insert(null, valuesArg, mDBAdapter);
		} else {
			Log.w(TAG, "values is null, return");
		}
		
		Log.d(TAG, "insertSub, ret:" + ret);
		return ret;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public int updateSub(String values, String selection, String selectionArgs) {
		Log.d(TAG, "updateSub, values:" + values + ", selection:" + selection + ", selectionArgs:" +
				selectionArgs);
		int ret = 0;
		ContentValues valuesArg = Tools.jsonToValues(values);
		if (valuesArg != null) {
			ret = SubDataInfo.update(valuesArg, resetIfEqualNullValue(selection), Tools
					.jsonToArray(resetIfEqualNullValue(selectionArgs)), mDBAdapter);
		} else {
			Log.w(TAG, "values is null, return");
		}
		
		Log.d(TAG, "updateSub, ret:" + ret);
		return ret;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public int deleteSub(String selection, String selectionArgs) {
		Log.d(TAG, "deleteSub, selection:" + selection + ", selectionArgs:" + selectionArgs);
		int ret = 0;
		if (resetIfEqualNullValue(selection) != null) {
			ret = SubDataInfo.delete(resetIfEqualNullValue(selection), Tools
					.jsonToArray(resetIfEqualNullValue(selectionArgs)), mDBAdapter);
		} else {
			Log.w(TAG, "selection is null, return");
		}
		
		Log.d(TAG, "deleteSub, ret:" + ret);
		return ret;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String rawQuery(String sql,String selArgs){
		Log.d(TAG,"rawQuery start, sql:"+sql);
		Cursor cursor = null;
		String resultStr = "";
		String[] selectionArgs = Tools.jsonToArray(selArgs);
		try{
			if (!isSelectQuery(sql)) {
				Log.w(TAG, "rawQuery, only select statements are allowed");
				return resultStr;
			}
			SQLiteDatabase db = mDBAdapter.getWritableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			JSONArray resultJson = Tools.getResultJson(cursor);
			resultStr = resultJson.toString();
		} catch(Exception e){
			Log.e(TAG,"Exception:",e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		Log.d(TAG,"rawQuery end, sql:"+sql);
		return resultStr;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String insertNow(long time, String dataId) {
		Log.d(TAG, "time:" + time + "dataId:" + dataId);
		return null;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public int getChildAppCount(String serviceId) {
		List<LifeServiceAppModel> childApps = IDAppDao.getChildApps(CardManager.getInstance().getHomeContext(), serviceId);
		return childApps.size();
	}
	
	/**
	 * Maps a null or whitespace-only value to null and leaves any other value unchanged. Example:
	 * "  " becomes null and " a " stays " a ".
	 */
	private String resetIfEqualNullValue(String value) {
		String ret = value;
		if (value != null && value.trim().isEmpty()) {
			ret = null;
		}
		
		return ret;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String queryWatchInfo(String serviceId) {
		Log.d(TAG, "queryLifeInfo, serviceId = " + serviceId);
		serviceId = resetIfEqualNullValue(serviceId);
		Cursor cursor = SubDataInfo.query(mDBAdapter, null, SubDataField.cat_id.name() + 
				"= ?", new String[] { serviceId }, null, 0);
		JSONArray jsonArray = Tools.getResultJson(cursor);
		if (cursor != null) {
			cursor.close();
		}

		Log.d(TAG, "queryLifeInfo, resultJson:" + jsonArray);
		return jsonArray != null ? jsonArray.toString() : "";
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getWatchStatus() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("status", CardManager.getInstance().getWatchStatus() ? "true" : "false" );
			jsonobj.put("walk", CardManager.getInstance().getWatchWalk());
			jsonobj.put("battery", CardManager.getInstance().getWatchBattery());
			jsonobj.put("time", CardManager.getInstance().getWatchUpdateTime());
		} catch (Exception e) {
			Log.e(TAG,"getWatchStatus", e);
		}
		return jsonobj.toString();
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getSystemProp(String key) {
		return Utils.get(key);
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void updateLifecardCache(String key, String value) {
		LifeCardCache.getInstance().update(CardManager.getInstance().getHomeContext(), key, value);
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void addRuleIdMap(String bindInfo,String eventId){
		try {
			final RuleBindInfo ruleBindInfoObj = RuleBindInfo.from(bindInfo);
			ruleBindInfoObj.rule_id = ruleBindInfoObj.rule_id;
			Log.d(TAG,"addRuleIdMap ruleID:"+ruleBindInfoObj.rule_id+", eventID:"+eventId);
			if (StringUtils.isEmpty(bindInfo)) {
				return;
			}
			synchronized (mRuleEventMap) {
				mRuleEventMap.put("" + eventId,ruleBindInfoObj.rule_id);
			}
			
		} catch (Exception e) {
			Log.e(TAG,"error",e);
		}
	}
	
	/**
	 * For every identifier -> rule entry, runs JSInterface.clearObject(rule, action) for each
	 * action under that identifier, removes the identifier from each action's reverse list, and
	 * then drops the identifier from both forward maps. Receivers are not unregistered here;
	 * removeListener does that.
	 */
	public void clearJsRuntime(){
		Log.d(TAG,"clearJsRuntime");
		if(null != mRuleEventMap){
			Log.d(TAG,"ruleeventmap: "+mRuleEventMap.toString());
			Iterator<Map.Entry<String,String>> iter = mRuleEventMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String,String> entry = iter.next();
				String eventID = entry.getKey();
				String ruleID = entry.getValue();				 
				Log.d(TAG,"clear event:"+eventID+"rule:"+ruleID);
				ArrayList<String> eventName = mEventMap.get(eventID);
				Log.d(TAG,"eventMap:"+mEventMap.toString()+" list="+eventName);

			  if(eventName!=null){
					for(String s : eventName) {
				       // Loaded straight through loadJS on the current thread, not queued through
				       // RuleHandler like the callback strings.
				       String func = "JSInterface.clearObject('"+ruleID+"','"+s+"');";
				     	loadJS(func); //只清理的rule的对象。
						Log.d(TAG,"clear= "+s+"rule:"+ruleID);
						ArrayList<String> eventids = mEventToEventID.get(s);
						if(eventids.contains(eventID)){
							eventids.remove(eventID);
						}
					}
				}
				// Removes the entry being iterated; ConcurrentHashMap iterators allow changes
				// during iteration without throwing ConcurrentModificationException.
				removeEventMap(eventID);
			  }
			}
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void removeRuleIdMap(String rule_id){
		
		synchronized (mRuleEventMap) {
			Iterator<Map.Entry<String,String>> iter = mRuleEventMap.entrySet().iterator();
			Log.d(TAG,"ruleID:"+rule_id);
			if (StringUtils.isEmpty(rule_id)){
				return;
			}
			Log.d(TAG,"ruleeventmap: "+mRuleEventMap.toString());
			while (iter.hasNext()) {
				Map.Entry<String,String> entry = iter.next();
				String eventID = entry.getKey();
				String ruleID = entry.getValue();				 
				Log.d(TAG,"event"+eventID+"rule"+ruleID);
				
				if(rule_id.equals(ruleID)){
					ArrayList<String> eventName = mEventMap.get(eventID);
					Log.d(TAG,"eventMap:"+mEventMap.toString());
					if(eventName!=null){
						for(String s : eventName) {
					       String func = "JSInterface.clearObject('"+ruleID+"','"+s+"');";
					        loadJS(func); //只清理的rule的对象。
							ArrayList<String> eventids = mEventToEventID.get(s);
							if(eventids.contains(eventID)){
								eventids.remove(eventID);
							}
						}
					}
					
					removeEventMap(eventID);
				}
			}
		}
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void removeEventMap(String eventId){
		
		if (StringUtils.isEmpty(eventId)) {
			return;
		}
		mRuleEventMap.remove(eventId);
		mEventMap.remove(eventId);
		
	}
	
	/**
	 * Unregisters the receivers ReceiverManager holds for the id. It is not exposed to JS and
	 * leaves the maps unchanged.
	 */
	public void removeListener(String eventId){


		Log.d(TAG,"ruleID:"+eventId);
		if (StringUtils.isEmpty(eventId)) {
			return;
		}
		mReceiverManager.unRegisterRuleReceiver(eventId);  //先取消监听
		
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getLifecardCache(String key) {
		Context hc = CardManager.getInstance().getHomeContext();
		return hc != null ? LifeCardCache.getInstance().getShared(CardManager.getInstance().getHomeContext(), key, "") : null;
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void pushMusicMsg(String appId,String msg) {
		try {
			Log.d(TAG, "pushMusicMsg");
			LifeMsgModel cardMsg = null;
			final String dataId = "local_music_data_id";
			Context ctx = getContext();
			if (StringUtils.isEmpty(msg)) {
				cardMsg = new LifeMsgModel();
				// 随便写个dataid
				cardMsg.setDataId(dataId);
				cardMsg.setTplId(0L);
				cardMsg.setAppId("YOUR_APP_ID");
				// sdk手机假数据
				String strcontent = "{\"logoText\":\"音乐\",\"itemList\":[{\"name\":\"本地音乐\",\"picUrl\":\"http://fm.api.ttpod.com/pbrpic/fmtag/2013/04/03/jingdian.jpg\"}]}";
				cardMsg.setContent(strcontent);
				
				cardMsg.setCardtype("TipsCard");
				long now = System.currentTimeMillis();
				cardMsg.setGmtNew(now);
				cardMsg.setGmt_create(now);
				cardMsg.setGmt_modify(now);
				cardMsg.setGmt_start(now);
				cardMsg.setGmt_end(now + Long.parseLong("1471228928"));
				cardMsg.setLocalModifyDate(now);
				cardMsg.setLocalNowCreateTime(String.valueOf(now));
				String kp = TokenHelper.getInstance().getUserKP(ctx);
				cardMsg.setKp(kp);
			} else {
				cardMsg = GsonUtil.fromJson(msg, LifeMsgModel.class);
			}

			boolean success = MsgDao.updateMsg(ctx, dataId, cardMsg);
			
			if (!success) {
				MsgDao.insertMsg(ctx, cardMsg);
			}
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void sendCardToNow(final String cardData) {
		try {
			Log.d(TAG,"sendCardToNow cardData:"+cardData);
			ContextProvider.getInstance().bridge(cardData);
			Log.d(TAG, "sendCardToNow-");
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void removeNowCardByBizId(final String bizId){
		try {
			Log.d(TAG,"removeCardFromNow bizId:"+bizId);
			ContextProvider.getInstance().remove(bizId);
			Log.d(TAG, "removeCardFromNow-");
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String rawQueryNow(String sql,String selArgs){
		Log.d(TAG,"rawQuery start, sql:"+sql);
		Cursor cursor = null;
		String resultStr = "";
		String[] selectionArgs = Tools.jsonToArray(selArgs);
		try{
			if (!isSelectQuery(sql)) {
				Log.w(TAG, "rawQueryNow, only select statements are allowed");
				return resultStr;
			}
			SQLiteDatabase db = mDBAdapter.getWritableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			JSONArray resultJson = Tools.getResultJson(cursor,Constant.MSG_COLUMNNAMES);
			resultStr = resultJson.toString();
		} catch(Exception e){
			Log.e(TAG,"Exception:",e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		Log.d(TAG,"rawQuery end, sql:"+sql);
		return resultStr;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	//return 0 means no headset;otherwise return 1
	public String getHeadSetState(){
		String state = "0";
		try {
			AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
			// Only wired headsets are checked; a failure while getting the service also returns
			// "0".
			if(audioManager.isWiredHeadsetOn()){
				state = "1";
			}
			Log.d(TAG,"getHeadSetState state:"+state);
			return state;
		} catch (Exception e) {
			Log.e(TAG,"getHeadSetState",e);
			return "0";
		}
		
	}
	//return "play","stop"
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getMusicPlayState(){
		// Stays "stop" when MusicHelper throws.
		String flag="stop";
		try {
			MusicHelper musicHelper = MusicHelper.getInstance();
			if (musicHelper.isPlaying()) {
				flag="play";
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getMusicPlayState Exception", e);
		}
		
		return flag;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String checkFeatureSupport(){
		String ret = "false";
		try {
			PackageManager pkg = CardManager.getInstance().getHomeContext().getPackageManager();
			ApplicationInfo info = pkg.getApplicationInfo("com.aliyun.SecurityCenter", PackageManager.GET_META_DATA);
			if(info!=null && info.metaData != null){
				String value = info.metaData.getString("AccelerationForLifeCard");
				boolean support = "support".equals(value);
				if(support){
					ret = "true";
				}else{
					ret = "false";
				}
			}
		} catch (Exception e ) {
			Log.e(TAG,"checkFeatureSupport",e);
		}
		return ret;
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String totalMemory() {
		try {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager)CardManager.getInstance().getHomeContext().getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(memoryInfo);
			long totalMem = memoryInfo.totalMem / (1024 * 1024);
			return "" + totalMem;
		} catch (Exception e) {
			Log.e(TAG,"error",e);
			return "0";
		}
		
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String currentMemory() {
		// Returns SystemMemoryCard's memory percentage for the home context as text.
		long currentRate = SystemMemoryCard.getMemoryPercent(CardManager.getInstance().getHomeContext());
		return "" + currentRate;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String isPkgInstall(String pkg){
		if (CardManager.getInstance().getHomeContext() == null) {
			return "false";
		}

		PackageInfo packageInfo = Utils.getPackageInfo(CardManager
				.getInstance().getHomeContext(), pkg);
		return packageInfo == null ? "false" : "true";
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String isLifecardSystemApp() {
		return Utils.isLifecardSystemApp();
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getImei() {
		
		return Utils.getIMEI(getContext());
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void bugReport() {
		
		Utils.bugReport(getContext());
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String isSimpleMode(){
		// Always returns this constant string rather than "true" or "false".
		return "simple_mode";
	}
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getPkgVersionCode(String pkg) {
		// Returns the number Utils reports for the package, converted to text.
		return String.valueOf(Utils.getPackageVersion(pkg));
	}
	//<-------------------------end -------------------------->
}
