package com.yunos.lifecard.rule;

import android.content.Context;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.Utils;

import java.util.Collection;
import java.util.List;

/**
 * Small helpers of the rule engine: its context and process, names and keys.
 */
public class Util {
    private static final String TAG = "LifeCardRule";
    private static final String RULE_PROCESS = "com.yunos.lifecard:rule";

    /** The app context that CardApplication hands to CardManager in every process. */
    public static Context getContext() {
        return CardManager.getInstance().getLifeCardContext();
    }

    public static String getTag() {
        return TAG;
    }

    /** True in the ":rule" process, where RuleService runs the engine. */
    public static boolean isInRuleProcess() {
        Context context = getContext();
        return context != null && Utils.isProgress(context, RULE_PROCESS);
    }

    /** Null, empty or only whitespace. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The form under which names of modules, methods and events are stored and looked up: trimmed,
     * with the case kept, since DynamicCallManager stores class and method names as they are.
     */
    public static String normalize(String s) {
        return s == null ? null : s.trim();
    }

    /** The key of a module method, "module.method", as the generated JS API uses it. */
    public static String spellKey(String module, String method) {
        return module + "." + method;
    }

    public static String[] splitKey(String key) {
        return key.split("\\.");
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static String join(String[] arr) {
        if (arr == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    public static String join(Collection<String> items) {
        return items == null ? null : join(items.toArray(new String[items.size()]));
    }
}
