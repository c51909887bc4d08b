/*
 * Entry point to the rule engine. Each static call checks Util.isInRuleProcess and either posts a
 * Message to the singleton's RuleHandler on the main looper or forwards the call through
 * RemoteCaller. Inside the rule process, registration, removal, events, JS loading, preload,
 * static events and pending-event consumption are queued as handler messages by their what code.
 * Pending events wait in a map until consumePendingEvent posts the message that handles them.
 */
package com.yunos.lifecard.rule;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;

import java.util.HashMap;
import java.util.List;

/**
 * 智能规则管理器
 */
public final class RuleManager {
	private static final String TAG = RuleManager.class.getSimpleName();
	private static RuleManager instance = null;
	/* 智能逻辑handler，负责所有跟智能逻辑相关的过程 */
	private RuleHandler mRuleHandler = null;
	
	/**
	 * Keyed by event name; addPendingEvent keeps the first data given for a name and ignores later
	 * ones.
	 */
	private HashMap<String, String> mPendingEventMap = new HashMap<String, String>();
	
	public boolean mIsFirstStart = true; //首次初始化
	
	/**
	 * Set by consumePendingEvent as soon as its message is posted.
	 */
	public boolean mIsPreLoadFinish = false;
	
	private RuleManager(Context context) {
		// Bound to the main looper, so queued rule work runs on this process's main thread in
		// posting order.
		mRuleHandler = new RuleHandler(context, Looper.getMainLooper());
	}
	
	/**
	 * Synchronized lazy creation using the context from Util.getContext.
	 */
	public static synchronized RuleManager getInstance() {
		if (instance == null) {
			instance = new RuleManager(Util.getContext());
		}
		return instance;
	}

	/**
	 * The what codes are RuleHandler's MSG_ constants.
	 */
	private void doRegister(String lrm) {
		Message m = Message.obtain();
		m.what = RuleHandler.MSG_RULEREG; // register rule
		m.obj = lrm;
		mRuleHandler.sendMessage(m);
		
		Log.d(TAG, "doRegister message sended");
	}
	
	/**
	 * Calls the handler's reset directly instead of posting a message.
	 */
	private void doReset() {
		mRuleHandler.reset();
	}
	
	/**
	 * RuleHelper.offlineRule passes IDs in the form "groupId_ruleId".
	 */
	public static void removeRule(String ruleID) {
		Log.d(TAG, "removeRule:" + ruleID);
		if (Util.isInRuleProcess()) {
			getInstance().doDispatchRemoveRule(ruleID);
		} else {
			RemoteCaller.removeRule(ruleID);
		}
	}
	
	private void doDispatchRemoveRule(Object object) {
		Message m = Message.obtain();
		m.what = RuleHandler.MSG_REMOVERULE; // remove rule
		m.obj = object;

		mRuleHandler.sendMessage(m);
	}
		
	private void doDispatchEvent(Event event) {
		Message m = Message.obtain();
		m.what = RuleHandler.MSG_EVENT; // handle event
		m.obj = event;

		mRuleHandler.sendMessage(m);
		
		Log.d(TAG, "message sended");
	}
	

	/**
	 * Starting is the same as a reset.
	 */
	public static void start() {
		reset();
	}
	
	
	public static void reset() {
		if (Util.isInRuleProcess()) {
			getInstance().doReset();
		} else {
			RemoteCaller.reset();
		}
	}

	
	/**
	 * Null events are dropped; other events are either queued in this process or forwarded to the
	 * rule process.
	 */
	public static void dispatchEvent(Event event) {

		Log.d(TAG, "dispatchEvent, event:" + event + ":" + Event.toSimpleString(event));
		if (event == null) {
			Log.w(TAG, "dispatchEvent, event is null, return");
			return;
		}

		if (Util.isInRuleProcess()) {
			getInstance().doDispatchEvent(event);
		} else {
			RemoteCaller.dispatchEvent(event);
		}
	}
	
	/**
	 * Dispatches like dispatchEvent, then passes the event and the wait value to Event.waitDealed
	 * on the calling thread.
	 */
	public static void dispatchEventSync(Event event, long wait) {

		Log.d(TAG, "dispatchEventSync, event:" + event);
		if (event == null) {
			Log.w(TAG, "dispatchEventSync, event is null, return");
			return;
		}

		if (Util.isInRuleProcess()) {
			getInstance().doDispatchEvent(event);
		} else {
			RemoteCaller.dispatchEvent(event);
		}

		/* wait for event dealed */
		Event.waitDealed(event, wait);
	}

	
	/**
	 * The listener is registered before dispatch, so handling that finishes quickly cannot signal
	 * before it exists. Returns the listener ID for cancelEventListen, or null when there is no
	 * listener or no event.
	 */
	public static String dispatchEventAndListen(Event event, List<String> signals, CallbackListener listener) {

		Log.d(TAG, "dispatchEventAndListen, event:" + event);
		if (event == null) {
			Log.w(TAG, "dispatchEventSync, event is null, return");
			return null;
		}

		/* register listener */
		String lid = null;
		if (listener != null) {
			lid = ListenerPool.registerListener(event.ID, signals, listener);
		}

		dispatchEvent(event);

		return lid;
	}

	
	public static void cancelEventListen(String listenId) {
		Log.d(TAG, "cancel event listen,id:" + listenId);
		ListenerPool.unregisterListener(listenId);
	}

	
	/**
	 * A null model is only logged and not registered.
	 */
	public static void registerRule(String lrm) {

		if (null == lrm) {
			Log.d(TAG, "regeisterRule model = null");
		} else {
			Log.d(TAG, "regeisterRule model = " + lrm.toString());

			if (Util.isInRuleProcess()) {
				getInstance().doRegister(lrm);
			} else {
				RemoteCaller.doRegister(lrm);
			}
		}
	}
	
	public static void loadJS(String string) {
		Log.d(TAG, "load js = " + string);
		// Empty scripts are ignored.
		if (StringUtils.isEmpty(string)) {
			return;
		}
		
		if (Util.isInRuleProcess()) {
			getInstance().loadJSOnce(string);
		} else {
			RemoteCaller.loadJS(string);
		}
	}
	
	private void loadJSOnce(String string) {
		Message m = Message.obtain();
		m.what = RuleHandler.MSG_LOADJSONCE; // load js
		m.obj = string;

		mRuleHandler.sendMessage(m);
		
		Log.d(TAG, "loadJSOnce message sended");
	}
	
	public static void preLoad() {
		Log.d(TAG, "preLoad");
		if (Util.isInRuleProcess()) {
			getInstance().doPreLoad();
		} else {
			RemoteCaller.doPreLoad();
		}
	}
	
	private void doPreLoad() {
		Message m = Message.obtain();
		m.what = RuleHandler.MSG_PRELOAD; // preload
		mRuleHandler.sendMessage(m);
		
		Log.d(TAG, "doPreLoad message sended");
	}
	

	public HashMap<String, String> getPendingEvents(){
		return this.mPendingEventMap;
	}
	
	/**
	 * Only the event name is posted; the data is only logged. Calls from outside the rule process
	 * are rejected.
	 */
	public void handlestaticEvent(String event, String data) {

		//validate call process, do not concern about thread details here.
		if (!Util.isInRuleProcess()) {
			Log.e(TAG, "handleStaticEvent : event:" + event + ", is not in rule process !!");
			return;
		}

		Log.d(TAG, "handlestaticEvent:" + event+",data:"+data);
		Message m = Message.obtain();
		m.what = RuleHandler.MSG_HANDLESTATICEVENT; // handle static event
		m.obj = event;
		
		mRuleHandler.sendMessage(m);
	}

	public void addPendingEvent(String event, String data) {
		//validate call process, do not concern about thread details here.
		if (!Util.isInRuleProcess()) {
			Log.e(TAG, "addPendingEvent : event:" + event + ", is not in rule process !!");
			return;
		}
		Log.d(TAG, "addpendingevent:" + event + ",data:" + data);
		// A repeated event name keeps the data first stored for it.
		if (!mPendingEventMap.containsKey(event)) {
			mPendingEventMap.put(event, data);
		}

	}
	
	/*
	 * 消费PendingEvent
	 */
	public void consumePendingEvent() {
		// validate call process, do not concern about thread details here.
		if (!Util.isInRuleProcess()) {
			Log.e(TAG, "consumePendingEvent, is not in rule process !!");
			return;
		}

		// The flag below is set as soon as the message is posted, before the handler has processed
		// it.
		Message m = Message.obtain();
		m.what = RuleHandler.MSG_CONSUMEPENDINGEVENT; // handle pending request
		mRuleHandler.sendMessage(m);
		
		mIsPreLoadFinish = true;
	}
}
