/*
 * Converts tip subscription data into JSON according to its show type. "web" tips pass through
 * with data_id copied to "id", "cmltpl" tips are expanded through a stored template, and any other
 * show type yields null. For template tips, transform looks up the template by tpl_id through
 * getTpl, reduces the tip's content to one JSON string and replaces content with the expanded
 * result. A missing template drops the whole tip (null). A failed or empty expansion keeps the tip
 * with its raw content.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.rule.Tools;
import com.yunos.lifecard.service.query.TemplateListQuerier;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubTipsConsumer extends SubDataConsumer {

    public static final String TAG = SubTipsConsumer.class.getSimpleName();

    private static final String SHOW_TYPE_CMLTPL = "cmltpl";
    private static final String SHOW_TYPE_WEB = "web";

    @Override
    public JSONObject doProcess(Context context, CardDBAdapter dbAdapter, SubData subData, String user) {
        Log.d(TAG, "doProcess");
        JSONObject result = null;
        // A null or unknown show_type matches neither branch, so result stays null.
        if (SHOW_TYPE_CMLTPL.equals(subData.show_type)) {
            result = transform(context, dbAdapter, Tools.objToJson(subData));
        } else if (SHOW_TYPE_WEB.equals(subData.show_type)) {
            result = Tools.objToJson(subData);
            JsonUtils.put(result, "id", subData.data_id);
        }
        return result;
    }

    private JSONObject transform(Context context, CardDBAdapter dbAdapter, JSONObject tipObj) {
        String tplId = JsonUtils.getString(tipObj, "tpl_id");
        // Content may arrive as an object, a string or an array; anything else, including a
        // missing key, becomes the text "{}".
        Object contentObj = JsonUtils.get(tipObj, "content");
        String dataContent = null;
        if (contentObj instanceof JSONObject) {
            dataContent = contentObj.toString();
        } else if (contentObj instanceof String) {
            dataContent = (String) contentObj;
        } else if (contentObj instanceof JSONArray) {
            // Only the first element of an array is used as template data; later elements are
            // ignored.
            dataContent = JsonUtils.getJSONObject((JSONArray) contentObj, 0).toString();
        } else {
            dataContent = new JSONObject().toString();
        }
        Log.d(TAG, "transform sub_id:" + JsonUtils.getString(tipObj, "sub_id"));
        // Every returned tip carries "id", even when it has no template.
        JsonUtils.put(tipObj, "id", JsonUtils.getString(tipObj, "data_id"));
        JsonUtils.put(tipObj, "tpl_id", tplId);
        // With an empty tpl_id the template step is skipped and the tip is returned with only "id"
        // added.
        if (!StringUtils.isEmpty(tplId)) {
            TemplateData tplData = getTpl(context, dbAdapter, tplId);
            Log.d(TAG, "transform tplData:" + tplData);
            // A tpl_id that resolves to no stored template drops the tip entirely, unlike an
            // expansion failure, which keeps it.
            if (tplData == null) {
                return null;
            } else {
                String tplContent = tplData.content;
                Log.d(TAG, "transform tplContent:" + tplContent);
                Log.d(TAG, "transform dataContent:" + dataContent);
                Log.d(TAG, "transform tpl_type:" + tplData.tpl_type);
                Log.d(TAG, "transform tplData.client_version:" + tplData.client_version);
                // Marked before expansion, so a template with client_version above 0x1a (26)
                // leaves the tip as "pluginTip" even if expansion then fails.
                if (tplData.client_version > 0x1a) { //添加动态模板类型
                    JsonUtils.put(tipObj, "show_type", "pluginTip");
                }
                if (!StringUtils.isEmpty(tplContent)) {
                    String passStr = null;
                    // Any failure in template expansion is logged. passStr stays null, and the
                    // tip keeps its raw content and no template type or client_version.
                    try {
                        passStr = ParseUtils.syncTemplateDynamicList(tplContent, dataContent);
                    } catch (Throwable e) {
                        Log.d(TAG, "transform template expansion failed tpl_id:" + tplId + " error:" + e);
                    }
                    Log.d(TAG, "transform passStr:" + passStr);
                    // type and client_version are copied from the template only on this path,
                    // together with the expanded content.
                    if (!StringUtils.isEmpty(passStr)) {
                        JsonUtils.put(tipObj, "content", JsonUtils.getJson(passStr, 0));
                        JsonUtils.put(tipObj, "type", tplData.tpl_type);
                        JsonUtils.put(tipObj, "client_version", tplData.client_version);
                    }
                }
            }
        }
        Log.d(TAG, "transform tipObj:" + tipObj);
        return tipObj;
    }

    /**
     * Queries the stored template list for this single id and parses the returned text as a JSON
     * array of templates. It converts that array to template objects and picks the one whose id
     * matches; the caller treats a null result as "no template".
     */
    private TemplateData getTpl(Context context, CardDBAdapter db, String tplId) {
        TemplateListQuerier querier = new TemplateListQuerier(context, db);
        String[] ids = new String[] {tplId};
        String tplList = querier.query(ids);
        return PassUtil.getTemplateData(TaskUtil.transferToTemplateData((JSONArray) JsonUtils.getJson(tplList, 1)), tplId);
    }
}
