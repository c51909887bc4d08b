/*
 * Loads two remote configuration resources through ConfigFileManager, a JSON rule list and a
 * script library, and keeps them in memory. Each load uses the value getResultByUrl returns right
 * away, and registers a callback that can replace it when a file update succeeds. Rule text is
 * parsed into a map from event name to its rules, in file order. Before each load, versionChanged
 * compares a built-in script version with one stored in LifeCardCache, and when the built-in one
 * is newer it asks for a forced update. Both getters retry the load with a fresh ConfigFileManager
 * while their value is still null.
 */
package com.yunos.lifecard.rule;

import android.content.Context;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicScriptManager {
    private static final String TAG = DynamicScriptManager.class.getSimpleName();
    private static final String BASE_PATH = "https://smsparser.example/2.8.0.1/";
    private static final String DYNAMIC_URL = BASE_PATH + "dynamic_rule.json";
    private static final String RULE_FILE = "dynamic_rule.json";
    private static final String RULE_LIB = BASE_PATH + "dynamic_script_lib.js";

    /**
     * Null until some rule text parses; each later successful parse replaces the whole map.
     */
    private Map<String, List<DyRuleInfo>> event2rules = null;
    /**
     * Script library text, null until a load yields a value.
     */
    private String mDynamicScriptLib = null;

    public static class DyRuleInfo {
        String ruleId;
        String rule;

        public DyRuleInfo(String ruleId, String rule) {
            if (ruleId != null) {
                this.ruleId = ruleId;
            } else {
                // A rule without an id gets a random one, so two such rules still differ.
                this.ruleId = String.valueOf(new Random().nextLong());
            }

            this.rule = rule;
        }
    }

    private static final String EVENT = "event";
    private static final String RULE = "rule";
    private static final String RULE_ID = "rule_id";

    private static final String SCRIPT_VERSION_NAME = "dynamicscript_version";
    private static final String SCRIPT_VERSION_CODE = "150921";
    /**
     * Empty until versionChanged first reads the stored value; after that it is kept for this
     * instance.
     */
    private String lastVersion = "";

    public DynamicScriptManager(Context context) {
        ConfigFileManager cfm = new ConfigFileManager(context);
        // Rules load before the library. The first versionChanged call saves the new version, so
        // within one instance only the first of the two loads sees a change.
        initDynamicRule(cfm);
        initDynamicScriptLib(cfm);
    }

    private void initDynamicScriptLib(ConfigFileManager cfm) {
        if (versionChanged()) {
            Log.d(TAG, "version changed, initDynamicScriptLib set force update");
            cfm.setNeedForceUpdate(true);
        }

        String dScriptLib = cfm.getResultByUrl(RULE_LIB, new ConfigFileCallback() {
            @Override
            public void onFileUpdateSuccess(String value) {
                Log.d(TAG, "load dynamic script lib succeed, result:" + value);
                // Empty update results are ignored, so they cannot clear a library that is already
                // loaded.
                if (!StringUtils.isEmpty(value)) {
                    mDynamicScriptLib = value;
                }
            }

            @Override
            public void onFileUpdateFailed() {
                Log.w(TAG, "load dynamic script lib failed");
            }
        });

        // Stores the value returned now; the success callback may replace it later.
        mDynamicScriptLib = dScriptLib;
    }

    public String getDynamicScriptLib(Context context) {
        if (mDynamicScriptLib == null) {
            ConfigFileManager cfm = new ConfigFileManager(context);
            initDynamicScriptLib(cfm);
        }

        return mDynamicScriptLib;
    }

    private void initDynamicRule(ConfigFileManager cfm) {
        if (versionChanged()) {
            Log.d(TAG, "version changed, initDynamicRule set force update");
            cfm.setNeedForceUpdate(true);
        }

        String ruleJson = cfm.getResultByUrl(DYNAMIC_URL, new ConfigFileCallback() {
            @Override
            public void onFileUpdateSuccess(String value) {
                Log.d(TAG, "load dynamic rule succeed, result:" + value);
                // Each successful update parses the text again and replaces the rule map.
                parseDynamicRule(value);
            }

            @Override
            public void onFileUpdateFailed() {
                Log.w(TAG, "load dynamic rule failed");

            }
        });

        parseDynamicRule(ruleJson);
    }

    public List<DyRuleInfo> getRuleByEvent(Context context, String event) {
        if (event2rules == null) {
            ConfigFileManager cfm = new ConfigFileManager(context);
            initDynamicRule(cfm);
        }

        // Returns null if no rule text has parsed yet, and also for an event that has no rules.
        return event2rules != null ? event2rules.get(event) : null;
    }

    private void parseDynamicRule(String ruleJson) {
        Log.d(TAG, "parsetDynamicRule, ruleJson:" + ruleJson);
        try {
            // Null text leaves the current map unchanged. Text that does not parse as a JSON array
            // is logged, and the earlier map is kept.
            if (ruleJson != null) {
                JSONArray array = new JSONArray(ruleJson);

                event2rules = new HashMap<String, List<DyRuleInfo>>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = array.getJSONObject(i);
                    // optString with a null fallback returns null for a missing key, so the check
                    // below skips entries that lack an event or a rule.
                    String event = json.optString(EVENT, null);
                    String rule = json.optString(RULE, null);
                    String ruleId = json.optString(RULE_ID, null);
                    if (event != null && rule != null) {
                        // Example: the entries {"event":" sms ","rule":"r1"} and
                        // {"event":"sms","rule":"r2","rule_id":"a"} both go under "sms", as r1
                        // with a random id followed by r2 with id "a".
                        event = event.trim();
                        List<DyRuleInfo> eventRuleList = event2rules.get(event);
                        if (eventRuleList != null) {
                            eventRuleList.add(new DyRuleInfo(ruleId, rule));
                        } else {
                            List<DyRuleInfo> newEventRuleList = new ArrayList<DynamicScriptManager.DyRuleInfo>();
                            newEventRuleList.add(new DyRuleInfo(ruleId, rule));
                            event2rules.put(event, newEventRuleList);
                        }
                    }
                }
                Log.d(TAG, "parseDynamicRule finished");
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse rule json exception", e);
        }
    }

    private boolean versionChanged() {
        boolean result = false;
        try {
            // The cached value is read only once; the default "0" applies when nothing was saved.
            if (StringUtils.isEmpty(lastVersion)) {
                lastVersion = LifeCardCache.getInstance().getShared(CardManager.getInstance()
                        .getHomeContext(), SCRIPT_VERSION_NAME, "0");
            }

            Log.d(TAG, "lastVersion:" + lastVersion + " SCRIPT_VERSION_CODE:" + SCRIPT_VERSION_CODE);

            // A stored value that is not a number makes parseInt throw, and the catch then reports
            // no change.
            if (Integer.parseInt(SCRIPT_VERSION_CODE) > Integer.parseInt(lastVersion)) {
                result = true;
                // Saving the new code both in memory and in the cache makes later calls return
                // false until the built-in code grows again.
                lastVersion = SCRIPT_VERSION_CODE;
                LifeCardCache.getInstance().update(CardManager.getInstance().getHomeContext(),
                        SCRIPT_VERSION_NAME, SCRIPT_VERSION_CODE);
            }
        } catch (Exception e) {
            Log.e(TAG, "versionChanged", e);
        }

        return result;
    }
}
