/*
 * Turns a hint sub-data record into a display JSON object and renders it through a stored template
 * when one applies. doProcess first checks the hint-card visibility setting, then converts the
 * record to JSON and hands it to transform. transform reduces the record's content to JSON text,
 * copies data_id into id, and, when tpl_id is set, loads that template through getTpl. It fills
 * the template's placeholders from the flattened content and, on success, writes the rendered
 * result back as content and type. The same tipObj is edited in place and returned, and
 * mockTplList builds a fixed template list in the shape getTpl parses.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.rule.Tools;
import com.yunos.lifecard.service.query.TemplateListQuerier;
import com.yunos.lifecard.setting.HintCardSettingController;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提醒卡消费类。
 *
 */
public class SubHintConsumer extends SubDataConsumer {

    private final static String TAG = SubHintConsumer.class.getSimpleName();

    /**
     * While hint cards are hidden in settings, every hint record returns null and is dropped from
     * results. Otherwise the record is merged with its template.
     */
    @Override
    public JSONObject doProcess(Context context, CardDBAdapter db, SubData dataModel, String userId) {
        Log.d(TAG, "doProcess...");
        // The visibility check runs before any conversion, so a hidden hint costs no template
        // query.
        if (!HintCardSettingController.isVisible(context)) {
            Log.e(TAG, "!!!! doProcess: Filtered by HintCardSettingController.INVISIBLE !!!");
            return null;

        } else {
            // transform edits the object returned by Tools.objToJson in place and hands back that
            // same instance.
            return transform(context, db, Tools.objToJson(dataModel));
        }

    }


    /**
     * 融合模板和数据
     */
    private JSONObject transform(Context context, CardDBAdapter db, JSONObject tipObj) {

        // tpl_id is read before content is handled and is later written back unchanged under the
        // same key.
        String tpl_id = JsonUtils.getString(tipObj, "tpl_id");

        /*
         * 1处理成专用的content的JSONObject; 2本身为{...};3为"{...}"
         */
        Object jsonObject = JsonUtils.get(tipObj, "content");

        // dataContent is used only as the source of substitution values; it is never written back
        // into tipObj.
        String dataContent = null;

        // Content may be an object, a JSON string or an array. Anything else, including a missing
        // key, is treated as {}.
        if (jsonObject instanceof JSONObject) {
            dataContent = jsonObject.toString();

        } else if (jsonObject instanceof String) {
            dataContent = (String)jsonObject;

        } else if(jsonObject instanceof JSONArray){ // 多模板数组，取第一个
            // Only the first template of a multi-template array is rendered.
            dataContent = JsonUtils.getJSONObject((JSONArray) jsonObject, 0).toString();

        } else {
            // An empty object still gives valid JSON text, so the map parse below gets input it
            // can read and yields no entries.
            dataContent = (new JSONObject()).toString();
        }
        Log.d(TAG, "transform sub_id:" + JsonUtils.getString(tipObj, "sub_id"));
        // After this the output carries the same value under both data_id and id.
        JsonUtils.put(tipObj, "id", JsonUtils.getString(tipObj, "data_id"));
        JsonUtils.put(tipObj, "tpl_id", tpl_id);

        // Without a tpl_id the record is returned with only id added and content left in its
        // original form.
        if (!StringUtils.isEmpty(tpl_id)) {
            TemplateData tplData = getTpl(context, db, tpl_id);
            Log.d(TAG, "transform tplData:" + tplData);
            // When no template matches the id, the record is returned just as in the no-tpl_id
            // case.
            if (tplData != null) {

                String tplContent = tplData.content;
                Log.d(TAG, "transform tplContent:" + tplContent);
                Log.d(TAG, "transform dataContent:" + dataContent);
                Log.d(TAG, "transform tpl_type:" + tplData.tpl_type);
                // A template with empty content skips rendering and leaves the record's content
                // untouched.
                if (!StringUtils.isEmpty(tplContent)) {

                    // The data is flattened into a simple key/value map for placeholder
                    // substitution. For example, $cardTitle$ or $operations[0].moreUrl$ in the
                    // template takes the matching value from content.
                    Map<String, String> mapData = ParseUtils.parseSimpleMapFromComplexJson(dataContent);
                    String passStr = null;
                    // Any Throwable from rendering is swallowed. passStr then stays null and the
                    // original content is kept.
                    try {
                        // The rendered result is turned into a string here, so a null result would
                        // also throw and end in the catch below.
                        passStr = ParseUtils.syncTemplate(tplContent, mapData).toString();
                    } catch (Throwable t) {
                    }
                    Log.d(TAG, "transform passStr:" + passStr);
                    // An empty rendering is treated like a failure: content and type both stay as
                    // they were.
                    if (!StringUtils.isEmpty(passStr)) {
                        // Content and type change together: the rendered template output plus the
                        // template's tpl_type.
                        JsonUtils.put(tipObj, "content", JsonUtils.getJson(passStr, 0));
                        JsonUtils.put(tipObj, "type", tplData.tpl_type);
                    }
                }
            }

        }

        Log.d(TAG, "transform tipObj:" + tipObj);

        return tipObj;

    }

    /**
     * Queries only this one id. The result is cast to JSONArray, so a non-array result throws
     * ClassCastException, which SubConsumerCenter catches as a consumer failure.
     */
    private TemplateData getTpl(Context context, CardDBAdapter db, String tpl_id) {
        // A new querier is built for each call and is given a one-element id array, so at most
        // this template is requested.
        TemplateListQuerier tlq = new TemplateListQuerier(context, db);
        String[] tplIds = {tpl_id};
        // The query result is JSON text; it is parsed below into an array of template records.
        String tplList = tlq.query(tplIds);

        Log.d(TAG, "getTpl.tplList: " + tplList);

        // The parsed array is converted into template objects, and PassUtil.getTemplateData then
        // selects the entry for tpl_id from that list.
        return PassUtil.getTemplateData(TaskUtil.transferToTemplateData((JSONArray) JsonUtils.getJson
                (tplList, 1)), tpl_id);
    }

    /**
     * Returns a one-element array string holding a template record, the same shape getTpl parses.
     */
    private String mockTplList() {

        // The template body uses $name$ placeholders, including indexed paths such as
        // $operations[1].moreUrl$, which are the keys the flattened data map supplies during
        // rendering.
        String content = "{\n"
                + "    \"evoucherInfo\": {\n"
                + "        \"title\": \"提醒卡\",\n"
                + "        \"type\": \"general\",\n"
                + "        \"headFields\": [\n"
                + "            {\n"
                + "                \"icon\": \"\",\n"
                + "                \"label\": \"$headTitle$\"\n"
                + "            }\n"
                + "        ],\n"
                + "        \"operation\": [\n"
                + "            {\n"
                + "                \"format\": \"jump\",\n"
                + "                \"message\": {\n"
                + "                 \"logo\": \"content://com.yunos.lifecard/drawable/ic_recommend_toutiao.png\", \n "
                + "                    \"scheme_url\": \"$operations[0].moreSchemeUrl$\",\n"
                + "                    \"url\": \"$operations[0].moreUrl$\"\n"
                + "                },\n"
                + "                \"altText\": \"$operations[0].logoText$\"\n"
                + "            },\n"
                + "            {\n"
                + "                \"format\": \"forchange\",\n"
                + "                \"message\": {\n"
                + "                    \"logo\": \"\",\n"
                + "                    \"scheme_url\": \"$operations[1].moreSchemeUrl$\",\n"
                + "                    \"url\": \"$operations[1].moreUrl$\"\n"
                + "                },\n"
                + "                \"altText\": \"换一换\"\n"
                + "            }\n"
                + "        ],\n"
                + "        \"einfo\": {\n"
                + "            \"headFields\": [\n"
                + "                {\n"
                + "                    \"icon\": \"\",\n"
                + "                    \"label\": \"$headTitle$\"\n"
                + "                }\n"
                + "            ],\n"
                + "            \"primaryFields\": [\n"
                + "                {\n"
                + "                    \"key\": \"infoPrim0\",\n"
                + "                    \"label\": \"$cardTitle$\",\n"
                + "                    \"value\": \"$cardSubTitle$\",\n"
                + "                    \"icon\": \"$cardIcon$\",\n"
                + "                    \"more\": {\n"
                + "                        \"value\": \"$cardMoreSubTitle$\",\n"
                + "                        \"bg\": \"$cardBgColor$\",\n"
                + "                        \"label\": \"$cardMoreTitle$\"\n"
                + "                    }\n"
                + "                }\n"
                + "            ]\n"
                + "        },\n"
                + "        \"relInfo\": {\n"
                + "            \"type\": \"single\",\n"
                + "            \"rels\": [\n"
                + "                {\n"
                + "                    \"img\": \"$relCardIcon$\",\n"
                + "                    \"url\": \"$relCardUrl$\",\n"
                + "                    \"titleText\": \"$relCardTitle$\",\n"
                + "                    \"showText\": \"$relCardSubTitle$\",\n"
                + "                    \"more\": {\n"
                + "                        \"key_name\": \"$relCardKeyName$\",\n"
                + "                        \"class_name\": \"$relCardClassName$\"\n"
                + "                    }\n"
                + "                }\n"
                + "            ]\n"
                + "        }\n"
                + "    },\n"
                + "    \"source\": \"cloudcard1.0.0\"\n"
                + "}";

        // subTpl starts as null and is assigned only if the record text below parses; the catch
        // logs the exception and nothing else.
        JSONObject subTpl = null;
        try {

            // The record carries tpl_id, the key getTpl selects on, and tpl_type, which transform
            // copies into the record's type after a successful render; its content starts empty
            // and is filled next.
            subTpl = new JSONObject("{\n"
                    + "	\"content\": \"\",\n"
                    + "	\"service_id\": \"xiaoshuo_s_0000\",\n"
                    + "	\"id\": \"18\",\n"
                    + "	\"gmt_modify\": \"1430999919000\",\n"
                    + "	\"gmt_create\": \"1430999919000\",\n"
                    + "	\"tpl_id\": \"10004000\",\n"
                    + "	\"name\": \"提醒卡片\",\n"
                    + "	\"tpl_type\": \"remind_simple\",\n"
                    + "	\"local_createtime\": \"1432712313865\",\n"
                    + "	\"local_modifydate\": \"1432712313865\",\n"
                    + "	\"client_version\": \"21\",\n"
                    + "	\"version\": \"4\"\n"
                    + "}");
            // The template body goes into "content" as a string, not a nested object.
            subTpl.put("content", new JSONObject(content).toString());
        } catch (Exception e) {
            Log.e(TAG, "mockTplList.exception: ", e);
        }
        // Wrapping the single record in brackets gives one-element array text, the same form that
        // getTpl casts to JSONArray.
        return "[" + subTpl.toString() + "]";

    }

}
