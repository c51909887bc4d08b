/*
 * Runs JavaScript rules inside one script host that is built on first use: either a WebView or the
 * JSEngineManager engine, as DevicePorting.useJSEngine() selects. The constructor creates the API,
 * trigger, call, listen and receiver managers and lets AnnotationScanner fill them.
 * checkWebViewJSInterface then builds the host in three ordered stages tracked by mState: host and
 * JSInterface, dynamic script library, API SDK. Callers such as dealEvent, loadListener,
 * doRegister, loadJsOnce and preLoad run it before handing code to JSInterface.loadJS. Each rule
 * is wrapped in an immediately invoked function, prefixed by RuleBindInfo script that binds it to
 * a rule ID and an event ID. reset rewinds mState to 1 and reloads stored rules on a cached thread
 * pool, as preLoad does once.
 */
package com.yunos.lifecard.rule;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yunos.lifecard.utils.StringUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.jsEngine.JSEngineManager;
import com.yunos.lifecard.jsEngine.JSSDKManager;
import com.yunos.lifecard.receiver.ContextProvider;
import com.yunos.lifecard.rule.task.LoadRuleTask;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.IdRuleModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RuleEngine {
	public static final int RULE_ENGINE_VERSION = 1;
	private static final String TAG = RuleEngine.class.getSimpleName();

	/**
	 * 删除卡片的场景事件ID
	 */
	private static final String SCENE_DELETE = "com.yunos.lifecard.scenedelete";
	/**
	 * Created only on the WebView path, so it stays null when DevicePorting.useJSEngine() is true.
	 */
	private WebView mWebView = null;
	/**
	 * Values only rise in checkWebViewJSInterface; reset sets it back to 1 so the host is kept but
	 * the library and SDK are loaded again.
	 */
	private int mState = 0;// 0:init 1:webview inited 2:script inited 3:api sdk added
	/**
	 * Created by the first checkWebViewJSInterface call; loadCallback, loadRuleInClosure and
	 * loadRuleWithID use it without that check, so a caller must have built the host first.
	 */
	private JSInterface mJSInterface = null;
	private RuleHandler mRuleHandler = null;
	private DynamicScriptManager mDynamicScript = null;

	private TriggerManager mTrigger = null;
	private ReceiverManager mReceiverManager = null;
	private ListenManager mListenManager = null;
	private ApiManager mApiManager = null;
	private DynamicCallManager mDyCallManager = null;
	private ListenCallbackManager mListenCbManager = null;

	/**
	 * Set by the background tasks in reset and preLoad once stored rules are loaded; preLoad skips
	 * its reload while it is true.
	 */
	private boolean preLoad = false;

	private Executor mExecutor = null;

	/**
	 * ApiManager takes the ListenManager and ReceiverManager takes this engine and the
	 * ListenCallbackManager, so those are created first, and the annotation scan runs last over
	 * the finished managers.
	 */
	public RuleEngine(Context context, RuleHandler handler) {
		mRuleHandler = handler;

		mDynamicScript = new DynamicScriptManager(context);
		mListenManager = new ListenManager();
		mApiManager = new ApiManager(context, mListenManager);
		mTrigger = new TriggerManager();
		mDyCallManager = new DynamicCallManager();
		mListenCbManager = new ListenCallbackManager();
		mReceiverManager = new ReceiverManager(this, mListenCbManager);

		AnnotationScanner.scanAnnotations(mApiManager, mTrigger,
				mDyCallManager, mListenManager, mListenCbManager);
	}

	/**
	 * 消耗马上执行的事件
	 */
	public void consumePendingEvent() {
		// Fires each pending key through the receiver manager with a null module and null data,
		// then clears the returned map.
		HashMap<String, String> eventlist = RuleManager.getInstance()
				.getPendingEvents();
		Iterator<Map.Entry<String, String>> iter = eventlist.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			mReceiverManager.receiverCall(null, key, null);
		}

		eventlist.clear();

	}

	/**
	 * Only module and event reach receiverCall; data is not passed on.
	 */
	public void handleEvent(String module, String event, String data) {
		mReceiverManager.receiverCall(module, event, null);
	}

	/**
	 * The ContextProvider entry is always removed; the JSInterface rule mapping is removed only
	 * when the host has already been built.
	 */
	public void removeRule(String ruleID) {
		Log.d(TAG, "removeRule:" + ruleID);
		Log.d(TAG, "delete card");
		ContextProvider.getInstance().remove(ruleID);

		if (mJSInterface != null) {
			Log.d(TAG, "start:" + ruleID);
			mJSInterface.removeRuleIdMap(ruleID);
		}

	}

	/**
	 * 执行事件处理函数，遍历所有符合条件的规则列表，并执行
	 * 
	 * @param event
	 *            事件对象
	 */
	public void dealEvent(Event event) {
		// An exception from loading or triggering is logged here instead of being thrown to the
		// handler.
		try {
			Log.d(TAG, "triggerEvent, event:" + event);
			if (event == null) {
				Log.w(TAG, "dealEvent, event is null, return");
				return;
			}

			// Gathers the ID of every rule loaded for this event; it is attached to the event
			// before the trigger runs.
			List<String> ruleInfo = new ArrayList<String>();
			Context context = Util.getContext();

			// load dynamic script into web view
			List<DynamicScriptManager.DyRuleInfo> dynamicRules = mDynamicScript.getRuleByEvent(
					context, event.eventName);
			// Dynamic rules load first, each bound to the event ID returned by addBindEvent, and
			// their IDs go into ruleInfo.
			if (dynamicRules != null) {
				checkWebViewJSInterface();
				// 向JS注册当前触发的事件对象
				long eventId = mJSInterface.addBindEvent(event);
				for (DynamicScriptManager.DyRuleInfo info : dynamicRules) {
					ruleInfo.add(info.ruleId);
					loadRuleInClosure(eventId, info.ruleId, info.rule);
				}
			}

			// load script in db into web view
			List<LocalRuleModel> eventRules = LoadRuleTask
					.getEventRules(event.eventName);
			// Stored rules get a second addBindEvent call and so their own event ID; loadRuleList
			// records only the online ones.
			if (eventRules != null) {
				checkWebViewJSInterface();
				// 向JS注册当前触发的事件对象
				long eventId = mJSInterface.addBindEvent(event);
				loadRuleList(eventId, ruleInfo, eventRules);
			}
			event.setRuleInfo(ruleInfo);
			// The trigger manager gets the event only after all matching rules have been handed to
			// the host.
			mTrigger.trigger(context, event);
		} catch (Exception e) {
			Log.e(TAG, "dealEvent", e);
		}
	}

	/**
	 * The closure keeps the script's var declarations local to this run; unlike loadRuleInClosure,
	 * no binding script is added.
	 */
	public void loadCallback(String rule) {
		String closure = "(function(){" + rule + "})();";
		mJSInterface.loadJS(closure);
	}

	/**
	 * The bind script sits inside the same function ahead of the rule, so the rule body sees what
	 * it sets up. For example, eventId 5 and ruleId "12" yield (function(){<bind js for 5 and
	 * 12><rule>})();.
	 */
	public void loadRuleInClosure(long eventId, String ruleId, String rule) {
		RuleBindInfo bind = new RuleBindInfo(eventId, ruleId);
		String bindJs = bind.getBindJs();
		final String closure = "(function(){" + bindJs + rule + "})();";
		mJSInterface.loadJS(closure);
	}

	/**
	 * Same wrapping with event ID -1 for rules not tied to an event; callers pass groupId_ruleId,
	 * so group 3, rule 7 gives "3_7".
	 */
	public void loadRuleWithID(String rule_id, String rule) {
		Log.d(TAG, "register: ruleID=" + rule_id + " content=" + rule);
		RuleBindInfo bind = new RuleBindInfo(-1L, rule_id);
		String bindJs = bind.getBindJs();
		final String closure = "(function(){" + bindJs + rule + "})();";
		mJSInterface.loadJS(closure);
	}

	/**
	 * 加载监听规则
	 * 
	 * @param event
	 *            事件名称
	 */
	public void loadListener(String event, String result) {
		checkWebViewJSInterface();
		mJSInterface.loadListener(event, result);
	}

	/**
	 * Each stage runs only while mState is below its number and raises mState afterwards. A call
	 * at state 3 does nothing, and a call after reset (state 1) reloads only the library and SDK,
	 * keeping the existing host and JSInterface.
	 */
	private void checkWebViewJSInterface() {
		// load web view if needed
		if (mState < 3) {
			Log.d(TAG, "check WebView, state:" + mState);
			Context context = Util.getContext();
			if (mState < 1) { // web view
				// No WebView is created on this path, so mWebView is passed as it stands, which is
				// null unless a WebView was built earlier.
				if (DevicePorting.useJSEngine()) {
					Log.d(TAG, "add javascript interface:"
							+ JSInterface.BIND_NAME);
					mJSInterface = new JSInterface(context, mWebView,
							mApiManager, mDyCallManager, mListenManager,
							mReceiverManager, mRuleHandler);
					JSEngineManager.getInstance(context)
							.addJavascriptInterface(mJSInterface,
									JSInterface.BIND_NAME);

				} else {

					mWebView = new WebView(context);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
					// setSavePassword is applied only on API 18 and below, where the setting still
					// has effect.
					if (Build.VERSION.SDK_INT <= 18) {
						mWebView.getSettings().setSavePassword(false);
					}

					// Load errors are only logged; nothing retries.
					mWebView.setWebViewClient(new WebViewClient() {
						@Override
						public void onReceivedError(WebView view,
								int errorCode, String description,
								String failingUrl) {
							Log.e(TAG, "received error, errorCode:" + errorCode
									+ ",description:" + description);
						}
					});

					// Script console output goes to the log, and returning true marks each message
					// as handled.
					mWebView.setWebChromeClient(new WebChromeClient() {
						@Override
						public boolean onConsoleMessage(ConsoleMessage cmsg) {
							Log.d(TAG, "webview console, line:"
									+ cmsg.lineNumber() + ", message:"
									+ cmsg.message());
							return true;
						}
					});

					Log.d(TAG, "add javascript interface:"
							+ JSInterface.BIND_NAME);
					mJSInterface = new JSInterface(context, mWebView,
							mApiManager, mDyCallManager, mListenManager,
							mReceiverManager, mRuleHandler);
					mWebView.addJavascriptInterface(mJSInterface,
							JSInterface.BIND_NAME);
					// Removes these three names from the view's JavaScript interfaces, leaving the
					// one added above.
					mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
					mWebView.removeJavascriptInterface("accessibility");
					mWebView.removeJavascriptInterface("accessibilityTraversal");
				}

				mState = 1;
			}

			// The stages run in ascending order, so the script library is always loaded before the
			// API SDK.
			if (mState < 2) { // dynamic script lib
				Log.d(TAG, "load script lib");
				final String scriptLib = mDynamicScript
						.getDynamicScriptLib(context);
				mJSInterface.loadJS(scriptLib);
				mState = 2;
			}

			if (mState < 3) { // api sdk
				Log.d(TAG, "load script api");
				final String scriptApi = mApiManager.getApiSdk();
				mJSInterface.loadJS(scriptApi);
				mState = 3;
			}
		}
	}

	/**
	 * Reads a bundled asset as UTF-8 and runs it in the host; an IOException is logged and nothing
	 * is loaded. Needs mJSInterface to exist already, as do the three loaders below.
	 */
	private void loadTestJS(Context context) {
		Log.d(TAG, "load test js");
		try {
			final String testJs = ConfigFileManager
					.inputStream2String(
							context.getAssets().open("ruleSDK/ruleengine_test.js"),
							"UTF-8");
			mJSInterface.loadJS(testJs);
		} catch (IOException e) {
			Log.e(TAG, "loadTestJS exception", e);
		}
	}
	
	private void loadTestMusicJS(Context context) {
		Log.d(TAG, "loadTestMusicJS MusicSceneRule.js");
		try {
			final String testJs = ConfigFileManager
					.inputStream2String(
							context.getAssets().open("ruleSDK/MusicSceneRule.js"),
							"UTF-8");
			mJSInterface.loadJS(testJs);
		} catch (IOException e) {
			Log.e(TAG, "loadTestJS exception", e);
		}
	}
	
	private void loadTestNowRuleJS(Context context) {
		Log.d(TAG, "loadTestNowRuleJS NowRule.js");
		try {
			final String testJs = ConfigFileManager
					.inputStream2String(
							context.getAssets().open("ruleSDK/NowRule.js"),
							"UTF-8");
			mJSInterface.loadJS(testJs);
		} catch (IOException e) {
			Log.e(TAG, "loadTestJS exception", e);
		}
	}

	private void loadTestRasRuleJS(Context context) {
		Log.d(TAG, "loadTestRasRuleJS RasRule.js");
		try {
			final String testJs = ConfigFileManager
					.inputStream2String(
							context.getAssets().open("ruleSDK/RasRule.js"),
							"UTF-8");
			mJSInterface.loadJS(testJs);
		} catch (IOException e) {
			Log.e(TAG, "loadTestJS exception", e);
		}
	}

	/**
	 * Clears running scripts but keeps the host: the WebView navigates to about:blank, or the
	 * engine environment and JS runtime are cleared. mState drops to 1 only if a host exists;
	 * otherwise checkWebViewJSInterface builds every stage from scratch.
	 */
	public void reset() {
		if (!DevicePorting.useJSEngine()) {
			if (mWebView != null) {
				Log.d(TAG, "reset web view");
				// state set to before state 2
				mWebView.loadUrl("about:blank");
				mState = 1;
			}
		} else {
			JSEngineManager.getInstance(Util.getContext()).clearEnv();
			if (mJSInterface != null) {
				Log.d(TAG, "clear js runtime");
				mJSInterface.clearJsRuntime();
				// state set to before state 2
				mState = 1;
			}
		}
		checkWebViewJSInterface();
		// reload the stored rules and notify the static event service
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs on the cached pool, off the handler's thread: stored sub-rules are
				// registered again as groupId_ruleId, then the static event service is started
				// with the enter action.
				Log.d(TAG, "reset load from db");
				List<LocalRuleModel> lrm = RuleDAO.querySubRules(CardManager
						.getInstance().getHomeContext());
				for (LocalRuleModel l : lrm) {
					loadRuleWithID(
							String.valueOf(l.groupId) + "_"
									+ String.valueOf(l.rule_id), l.getContent());
				}

				// A later preLoad sees this flag and skips its own reload.
				preLoad = true;
				Intent intent = new Intent("com.yunos.lifecard.action.JsStaticEventService");
				intent.putExtra("action", "com.yunos.lifecard.action.enter");
				intent.setPackage(CardManager.getInstance().getHomeContext().getPackageName());
				CardManager.getInstance().getHomeContext().startService(intent);
				return null;
			}
		}.executeOnExecutor(getExecutor());
	}

	/**
	 * Always makes sure the host exists, but loads stored rules only once; the flag is set inside
	 * the task, so it stays false until that task finishes.
	 */
	public void preLoad() {
		Log.d(TAG, "preLoad=" + preLoad);
		checkWebViewJSInterface();
		if (!preLoad) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					Log.d(TAG, "preLoad start");
					JSSDKManager.getInstance(Util.getContext()).checkSdkList();
					List<LocalRuleModel> lrm = RuleDAO
							.querySubRules(CardManager.getInstance().getHomeContext());
					for (LocalRuleModel l : lrm) {
						loadRuleWithID(
								String.valueOf(l.groupId) + "_"
										+ String.valueOf(l.rule_id),
								l.getContent());
					}

					preLoad = true;

					// notify rule loading is finished
					String closure = "(function(){JSInterface.loadFinish();})();";
					// Runs after the loop, so the script calling JSInterface.loadFinish() follows
					// every stored rule.
					mJSInterface.loadJS(closure);
					return null;
				}
			}.executeOnExecutor(getExecutor());

		}
	}

	/**
	 * 加载 {@link LocalRuleModel} 对象列表
	 */
	public void loadRuleList(long eventId, List<String> ruleInfo,
			List<LocalRuleModel> ruleList) {
		Log.d(TAG, "load rule list, size:" + Util.getSize(ruleList));
		// A null or empty list returns before the host is built.
		if ((ruleList == null) || ruleList.isEmpty()) {
			return;
		}
		checkWebViewJSInterface();
		for (final LocalRuleModel rule : ruleList) {
			// 只加载上线的规则
			if ("online".equalsIgnoreCase(rule.local_status)) {
				ruleInfo.add(String.valueOf(rule.rule_id));
				loadRuleInClosure(eventId, String.valueOf(rule.rule_id),
						rule.content);
			}
		}
	}

	/**
	 * Empty JSON does nothing; a parsed model without a rule model is skipped after the host has
	 * been built.
	 */
	public void doRegister(String json) {
		Log.d(TAG, "doRegister");
		if (!StringUtils.isEmpty(json)) {
			IdRuleModel ruleModel = GsonUtil
					.fromJson(json, IdRuleModel.class);
			checkWebViewJSInterface();
			if (ruleModel.getRuleModel() != null) {
				loadRuleWithID(
						ruleModel.getGroupId() + "_"
								+ ruleModel.getRuleId(),
						ruleModel.getRuleModel().getContent());
			}
		}
	}

	/**
	 * 动态加载一次规则，非驻留监听型
	 * 
	 * @param js
	 */
	public void loadJsOnce(String js) {
		Log.d(TAG, "loadJsOnce");

		// Empty input is ignored; otherwise the script runs once in a plain closure with no rule
		// binding.
		if (!StringUtils.isEmpty(js)) {
			checkWebViewJSInterface();
			loadCallback(js);
		}
	}

	/**
	 * Creates one cached thread pool on first use and reuses it, so tasks from reset and preLoad
	 * run on its threads, not on the handler's Looper.
	 */
	private Executor getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}

		return mExecutor;

	}
}
