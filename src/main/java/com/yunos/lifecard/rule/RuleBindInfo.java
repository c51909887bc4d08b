/*
 * Holds the link between an event id and a rule id, with optional rank and event text, and
 * converts it to and from JSON. getBindJs wraps that JSON in a JavaScript assignment to
 * arguments.callee.rule_bind_Info. An event_id of -1 means unset.
 */
package com.yunos.lifecard.rule;

import com.yunos.lifecard.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleBindInfo {
	private static final String TAG = RuleBindInfo.class.getSimpleName();
	public String rule_id = null;
	public long event_id = -1;
	public String rank = null;
	public String event = null;
	
	public RuleBindInfo() {
		rule_id = null;
		event_id = -1;
	}
	
	public RuleBindInfo(long eventId, String ruleId) {
		this.rule_id = ruleId;
		this.event_id = eventId;
	}
	
	public RuleBindInfo(long eventId, String ruleId, String rank) {
		this.rule_id = ruleId;
		this.event_id = eventId;
		this.rank = rank;
	}
	
	/**
	 * Null or malformed input leaves the defaults: rule_id null and event_id -1. Missing keys fall
	 * back the same way, through the opt* defaults.
	 */
	public static RuleBindInfo from(String bindInfo) {
		RuleBindInfo bind = new RuleBindInfo();
		if (bindInfo != null) {
			try {
				JSONObject obj = new JSONObject(bindInfo);
				bind.rule_id = obj.optString("rule_id", null);
				bind.event_id = obj.optLong("event_id", -1);
				bind.rank = obj.optString("rank", null);
				bind.event = obj.optString("event", null);
			} catch (JSONException e) {
				Log.e(TAG, "parse bindInfo got excpetion", e);
			}
		}
		return bind;
	}
	
	/**
	 * putOpt skips null fields, so they are absent from the output and read back as null. event_id
	 * is always written, as -1 when unset.
	 */
	public String to() {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("rule_id", rule_id);
			obj.putOpt("event_id", event_id);
			obj.putOpt("rank", rank);
			obj.putOpt("event", event);
		} catch (JSONException e) {
			Log.e(TAG, "serialize bindInfo got exception", e);
		}
		return obj.toString();
	}

	/**
	 * Assigns the current time in milliseconds once, so later calls and to() all see the same id.
	 */
	public String getRuleId() {
		if (rule_id==null) {
			rule_id = String.valueOf(System.currentTimeMillis());
		}
		return rule_id;
	}

	public String getBindJs() {
		// Example: rule_id "r1" and event_id 5 give
		// arguments.callee.rule_bind_Info={"rule_id":"r1","event_id":5};
		return "arguments.callee.rule_bind_Info="+to()+";";
	}
}
