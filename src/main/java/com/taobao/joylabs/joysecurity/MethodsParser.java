/*
 * Dispatches a URI to a handler the caller has registered. The URI authority selects a Method from
 * the caller's map, and the query string is turned into a name-to-value map. The full URI is then
 * added under KEY_SOURCE_URI, and the handler is invoked with the context.
 */
package com.taobao.joylabs.joysecurity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MethodsParser {

    public static final String KEY_SOURCE_URI = "_source_uri";

    public interface Method {
        void invoke(Context context, Map<String, String> params);
    }

    public static void parse(Context context, Uri uri, Map<String, Method> methods) {
        if (uri == null || context == null) {
            return;
        }

        String action = uri.getAuthority();
        MethodsParser.Method method = methods.get(action);
        if (method == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        Set<String> keys = getParameterNames(uri);
        for (String key : keys) {
            params.put(key, uri.getQueryParameter(key));
        }
        //extra info
        params.put(KEY_SOURCE_URI, uri.toString());

        method.invoke(context, params);
    }

    static Set<String> getParameterNames(Uri uri) {
        Set<String> tempSet = new HashSet<String>();
        String query = uri.getQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (!TextUtils.isEmpty(param)) {
                    // Drops everything from the first '=' onward, so "a=1=2" yields key "a" and a
                    // bare "flag" stays "flag"; repeated names collapse into one set entry.
                    tempSet.add(param.replaceFirst("=.*", ""));
                }
            }
        }
        return tempSet;
    }
}
