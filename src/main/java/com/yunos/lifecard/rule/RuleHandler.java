/*
 * Runs rule-engine work on the Looper it was built with: each message's what code selects one
 * RuleEngine method, and obj carries that method's argument as an Event or a String. The handler
 * owns its RuleEngine and passes itself to it; reset goes to the engine directly instead of
 * through a message.
 */
package com.yunos.lifecard.rule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yunos.lifecard.utils.Log;

/**
 * 各类消息的处理者，包含事件触发后的处理或者各类规则的加载 <br>
 * 
 */
public class RuleHandler extends Handler {
	private static final String TAG = RuleHandler.class.getSimpleName();
	/** 事件触发后的消息处理 */
	public static final int MSG_EVENT = 1;
	
	public static final int MSG_CALLBACK = 2;

	public static final int MSG_RULELIST = 3;

	/** 规则注册 **/
	public static final int MSG_RULEREG = 4;

	/** 规则删除 **/
	public static final int MSG_REMOVERULE = 5;

	/** 加载一次性规则 **/
	public static final int MSG_LOADJSONCE = 6;
	public static final int MSG_PRELOAD = 7;
	/** 消化马上执行的事件 */
	public static final int MSG_CONSUMEPENDINGEVENT = 8;
	/**处理静态事件*/
	public static final int MSG_HANDLESTATICEVENT=9;
	private RuleEngine mRuleEngine = null;

	public RuleHandler(Context context, Looper looper) {
		super(looper);
		// The engine is created here and keeps this handler as its RuleHandler.
		mRuleEngine = new RuleEngine(context, this);
	}

	/**
	 * 重置 RuleHandler
	 */
	public void reset() {
		Log.d(TAG, "reset");
		mRuleEngine.reset();
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d(TAG, "handle message, msg:" + msg);
		// MSG_RULELIST has no case and reaches the default branch, which only logs.
		switch (msg.what) {
		case MSG_EVENT:
			final Event event = (Event) msg.obj;
			mRuleEngine.dealEvent(event);
			break;
		case MSG_CALLBACK:
			mRuleEngine.loadCallback((String) msg.obj);
			break;
		case MSG_RULEREG:
			mRuleEngine.doRegister((String) msg.obj);
			break;
		case MSG_REMOVERULE:
			mRuleEngine.removeRule((String) msg.obj);
			break;
		case MSG_LOADJSONCE:
			mRuleEngine.loadJsOnce((String) msg.obj);
			break;
		case MSG_PRELOAD:
			mRuleEngine.preLoad();
			break;
		case MSG_CONSUMEPENDINGEVENT:
			mRuleEngine.consumePendingEvent();
			break;
		case MSG_HANDLESTATICEVENT:
			// Static events carry only the event name in obj; module and data are passed as null.
			mRuleEngine.handleEvent(null,(String)msg.obj, null);
			break;
		default:
			Log.d(TAG, "unknown message type, msg:" + msg);
			break;
		}
	}
}
