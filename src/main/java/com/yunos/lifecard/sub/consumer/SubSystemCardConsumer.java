/*
 * Turns a subscription record into JSON and checks with the plugin manager for download URLs for
 * its category id. When URLs come back, the record is relabelled with the category "system_plugin"
 * and a plugin package download is started. Before that relabelling the original category id is
 * copied into "type", so the output still names the card it came from. Any exception is logged and
 * yields an empty JSON object rather than null.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.lifecard.plugin.PluginAPKManager;
import com.yunos.lifecard.rule.Tools;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SubSystemCardConsumer extends SubDataConsumer {

    private static String TAG = SubSystemCardConsumer.class.getSimpleName();

    @Override
    public JSONObject doProcess(Context context, CardDBAdapter dbAdapter, SubData subData, String user) {
        try {
            JSONObject obj = Tools.objToJson(subData);
            if (obj != null) {
                String subId = obj.optString(SubDataField.cat_id.name());
                Set<String> ids = new HashSet<String>();
                ids.add(subId);
                JSONObject url = PluginAPKManager.getInstance(context).getUrlList(ids);
                // Set before cat_id may be overwritten, so "type" keeps the category id the record
                // arrived with.
                obj = obj.put("type", subId);
                // An empty URL object counts as no plugin, so the record keeps its own cat_id and
                // no download starts.
                if (url != null && url.length() > 0) {
                    Log.d(TAG, "get plugin url:" + url);
                    subId = "system_plugin";
                    obj = obj.put(SubDataField.cat_id.name(), subId);
                    Log.d(TAG, "try to update apk");
                    PluginAPKManager.getInstance(context).downloadApkTask(url);
                }
            }
            return obj;
        } catch (Exception e) {
            Log.e(TAG, "SubSystemCardConsumer", e);
        }
        // Reached only after an exception; callers get "{}" rather than null on failure.
        return new JSONObject();
    }

}
