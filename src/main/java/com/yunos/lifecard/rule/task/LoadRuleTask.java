/*
 * Loads every rule through RuleDAO and indexes the rules by event in a static map shared by all
 * instances. getEventRules loads on the caller's thread while the map is still null, and the
 * background task reloads it. Each load builds a fresh map and swaps it in whole through the
 * volatile field. If the query returns null, the previous map stays.
 */
package com.yunos.lifecard.rule.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.yunos.lifecard.rule.LocalRuleModel;
import com.yunos.lifecard.rule.Util;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadRuleTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = LoadRuleTask.class.getSimpleName();
	/**
	 * Maps an event name to its rules; it stays null until a load succeeds.
	 */
	private static volatile Map<String, List<LocalRuleModel>> event2Rules = null;
	private Handler mRuleHandler = null;

	/**
	 * Returns null if no load has succeeded or if the event has no rules.
	 */
	public static List<LocalRuleModel> getEventRules (final String event) {
		if (null == event2Rules) {
			loadRules();
		}

		if (null != event2Rules) {
			return event2Rules.get(event);
		} else {
			return null;
		}
	}

	public LoadRuleTask(Handler handler) {
		mRuleHandler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d(TAG, "load rule task run in background");
		loadRules();
		return null;
	}

	// Groups all rules from the database by their event
	private static void loadRules() {
		List<LocalRuleModel> rules = RuleDAO.queryRules(Util.getContext());
		if (null != rules) {
			Map<String, List<LocalRuleModel>> newRules = new HashMap<String, List<LocalRuleModel>>();

			List<LocalRuleModel> tempRules = null;
			for (LocalRuleModel rule : rules) {
				// Rules with the same event share one list, kept in query order.
				tempRules = newRules.get(rule.event);
				if (null == tempRules) {
					tempRules = new ArrayList<LocalRuleModel>();
					newRules.put(rule.event, tempRules);
				}
				tempRules.add(rule);
			}
			// The map is published only after it is fully built, so readers never see a
			// half-filled index.
			event2Rules = newRules;
		} else {
			Log.e(TAG, "load rules, return null!");
		}
	}
}
