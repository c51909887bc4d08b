/*
 * Builds a JavaScript call to JSInterface.callback from a callback id, a multi flag and string
 * arguments, and posts it to a RuleHandler as a MSG_CALLBACK message.
 */
package com.yunos.lifecard.rule;

import android.os.Message;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

public class CBCaller {
	private static final String TAG = CBCaller.class.getSimpleName();

	private String mCBId = null;

	private boolean mIsMulti = false;

	private RuleHandler mRuleHandler = null;

	public CBCaller(String cbId, boolean isMulti, RuleHandler rh) {
		this.mCBId = cbId;
		this.mIsMulti = isMulti;
		this.mRuleHandler = rh;
	}

	public void call(final String ...args) {
		Log.d(TAG, "cb call, args:" + args);
		// An empty id or a missing handler drops the callback with only a log line.
		if (StringUtils.isEmpty(this.mCBId)) {
			Log.e(TAG, "mCBId is null, return");
			return;
		}

		if (this.mRuleHandler == null) {
			Log.e(TAG, "rule handler is null, return");
			return;
		}

		// For id "17", isMulti false and args ("a'b", null) the result is
		// JSInterface.callback('17',false,'a\'b',null).
		String jsCB = "JSInterface.callback(" + "'" + this.mCBId + "'," + this.mIsMulti;
		if (args != null) {
			for (String arg : args) {
				if (arg != null) {
					// escape so the argument stays inside its JS string literal
					String escaped = arg.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					jsCB += ",'" + escaped + "'";
				} else {
					jsCB += ",null";
				}
			}
		}
		jsCB += ")";

		sendCallBackMsg(jsCB);
	}

	public long getId(){
		// Works only when the id is a numeric string that TimeUtil.valueOfLong can parse.
		return TimeUtil.valueOfLong(this.mCBId);
	}

	private void sendCallBackMsg(String callback) {
		Log.d(TAG, "sendCallBackMsg, callback:" + callback);
		Message message = Message.obtain();
		message.what = RuleHandler.MSG_CALLBACK;
		message.obj = callback;
		this.mRuleHandler.sendMessage(message);
	}
}
