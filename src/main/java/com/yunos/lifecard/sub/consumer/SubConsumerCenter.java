/*
 * Sends each subscription record to a consumer chosen by its card_type and collects the JSON
 * results. A static map holds the consumers; it is preloaded with five types and changed through
 * registerConsumer and unregisterConsumer. The list form of triggerConsumer calls the
 * single-record form for each item. The single-record form runs startExecConsumer, then fills in
 * data_id and card_type where the consumer left them out. A type with no consumer is converted
 * straight to JSON, and a null result is left out of the list output. mockSubDataQuery and its two
 * builders append fixed sample reminder records to a list.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.lifecard.rule.Tools;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.ResourceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费中心
 *
 */
public class SubConsumerCenter {

    private final static String TAG = SubConsumerCenter.class.getSimpleName();

    /**
     * Keys must equal SubData.card_type exactly, since HashMap lookup is case-sensitive.
     * Registering a key that already exists, including a preloaded one, replaces its consumer.
     */
    private static Map<String, SubDataConsumer> mConsumerMap = new HashMap<String, SubDataConsumer>() {{
            put(ResourceModel.CardType.MastCard.name(), new SubCardConsumer());
            put(ResourceModel.CardType.TipsCard.name(), new SubTipsConsumer());
            put(ResourceModel.CardType.DailySentence.name(), new SubDescConsumer());
            put(ResourceModel.CardType.RemindCard.name(), new SubHintConsumer());
            put("system_card", new SubSystemCardConsumer());
        }};


    /**
     * 消费入口
     */
    public static JSONArray triggerConsumer(Context context, CardDBAdapter db, List<SubData> dataModelCandidates, String userId) {
        Log.d(TAG, "subDatas:" + dataModelCandidates);
        // A null list gives null, but an empty list gives an empty array, so callers can tell the
        // two cases apart.
        if (dataModelCandidates != null) {
            Log.d(TAG, "subDatas len:" + dataModelCandidates.size());
            JSONArray consumerResultArr = new JSONArray();

            // Input order is kept and the size is read once, so the list must not change while the
            // loop runs.
            for (int i = 0, len = dataModelCandidates.size(); i < len; i++) {
                SubData dataModelCandidate = dataModelCandidates.get(i);
                JSONObject consumerResult = triggerConsumer(context, db, dataModelCandidate, userId);
                // Dropped records make the array shorter than the input; an index in the result
                // need not match the same index in the input.
                if (consumerResult != null) { // consumer可能返回null
                    consumerResultArr.put(consumerResult);
                }
            }

            return consumerResultArr;
        }
        return null;
    }


    /**
     * 单个即时消费
     */
    public static JSONObject triggerConsumer(Context context, CardDBAdapter db, SubData dataModelCandidate, String userId) {
        Log.d(TAG, "before consumer, data:" + SubData.toSimpleString(dataModelCandidate));

        // This is null for a null record, for a consumer that threw, or for a consumer that
        // returned null.
        JSONObject consumerResult = startExecConsumer(context, db, dataModelCandidate, userId);

        if (consumerResult != null) {
            // Fields the consumer already set are kept. SubCardConsumer's merge sets data_id
            // itself, so only a missing card_type would be added here.
            setCardIdAndType(consumerResult, dataModelCandidate);

        } else {
            Log.e(TAG, "consumer process return null, dataModel:" + Tools.objToJsonStr(dataModelCandidate));
        }

        return consumerResult;
    }


    /**
     * Adds the samples to the given list in place and returns that same list; null in gives null
     * out. If mock1 throws, mock2 is never added.
     */
    private static List<SubData> mockSubDataQuery(List<SubData> dataModels) {
        Log.d(TAG, "mockSubDataQuery.....");

        if (dataModels != null) {

            try {
                dataModels.add(mock1());
                dataModels.add(mock2());
            } catch (Exception e) {
                Log.e(TAG, "mockSubDataQuery.exception: ", e);
            }
        }

        return dataModels;
    }

    /**
     * Builds a RemindCard record from fixed JSON, then replaces its content with a second fixed
     * object.
     */
    private static SubData mock1() throws  Exception{
        SubData remindSubData = SubData.fromJson(new JSONObject("{\n" +
                "    \"data_id\": \"D5OGGE1AMIH9RL8TK3KS\",\n" +
                "    \"rel_id\": \"D6VGRCWNMY2B79L6KB45\",\n" +
                "    \"owner_id\": \"5287695046103869\",\n" +
                "    \"tpl_id\": \"10030002\",\n" +
                "    \"content_type\": \"CML\",\n" +
                "    \"content\": \"\",\n" +
                "    \"gmt_start\": \"1431654541000\",\n" +
                "    \"gmt_end\": \"1430216924698\",\n" +
                "    \"gmt_create\": \"1430216924698\",\n" +
                "    \"gmt_modify\": \"1430216924698\",\n" +
                "    \"card_type\": \"RemindCard\",\n" +
                "    \"status\": \"1\",\n" +
                "    \"yy_no\": \"0\",\n" +
                "    \"service_id\": \"CWQB09HSM260NMO1LKXV\",\n" +
                "    \"cat_id\": \"\",\n" +
                "    \"show_type\": \"cmltpl\",\n" +
                "    \"type\": \"multiMsg\",\n" +
                "    \"sub_id\": \"\",\n" +
                "    \"sub_name\": \"\",\n" +
                "    \"slot_id\": \"SLOT_101\",\n" +
                "    \"slot_no\": \"20\",\n" +
                "    \"yy_flag\": \"\",\n" +
                "    \"score\": \"4010000\",\n" +
                "    \"local_status\": 1,\n" +
                "    \"local_createtime\": \"1432302060574\",\n" +
                "    \"local_modifydate\": \"1432302060574\"\n" +
                "}"));


        String relCardContent = "{\n" +
                "    \"headTitle\": \"物流\",\n" +
                "    \"cardTitle\": \"阿拉卡地方加上地方拉阿萨德付款就\",\n" +
                "    \"cardSubTitle\": \"上海市松江区九亭镇\",\n" +
                "    \"cardIcon\": \"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QAoUeMD7SRqLstZE-Ek0nQAAAB8AAQEC&zoom=160x120\",\n" +
                "    \"cardBgColor\": \"#ffac00\",\n" +
                "    \"relCardClassName\": \"ExpressMessageService\",\n" +
                "    \"relCardKeyName\": \"CWQB09HSM260NMO1LKXV\",\n" +
                "    \"relCardUrl\": \"http://www.baidu.com\",\n" +
                "    \"relCardIcon\": \"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=QAoUeMD7SRqLstZE-Ek0nQAAAB8AAQEC&zoom=160x120\",\n" +
                "    \"bizStatus \": \"已到达\",\n" +
                "    \"bizStatusDetail\": \"上海\"\n" +
                "}";

        // Parsing the text and calling toString stores the content as compact JSON text in a
        // string field, not as a nested object.
        remindSubData.content = new JSONObject(relCardContent).toString();


        return remindSubData;
    }

    /**
     * Builds a second RemindCard sample with the same rel_id as mock1 but a different data_id, and
     * with content that holds an operations array.
     */
    private static SubData mock2() throws  Exception{
        SubData remindSubData = SubData.fromJson(new JSONObject("{\n" +
                "    \"data_id\": \"D53BP9RM5N4F72J2DDI1\",\n" +
                "    \"rel_id\": \"D6VGRCWNMY2B79L6KB45\",\n" +
                "    \"owner_id\": \"1134465305543349\",\n" +
                "    \"tpl_id\": \"10030002\",\n" +
                "    \"content_type\": \"\",\n" +
                "    \"content\": \"\",\n" +
                "    \"gmt_start\": \"1430216924698\",\n" +
                "    \"gmt_end\": \"1430216924698\",\n" +
                "    \"gmt_create\": \"1430216924698\",\n" +
                "    \"gmt_modify\": \"1430216924698\",\n" +
                "    \"card_type\": \"RemindCard\",\n" +
                "    \"status\": \"1\",\n" +
                "    \"yy_no\": \"0\",\n" +
                "    \"service_id\": \"D53BP9RM5N4F72J2DDI1\",\n" +
                "    \"cat_id\": \"\",\n" +
                "    \"show_type\": \"cmltpl\",\n" +
                "    \"sub_id\": \"\",\n" +
                "    \"type\": \"multiMsg\",\n" +
                "    \"sub_name\": \"\",\n" +
                "    \"slot_id\": \"SLOT_101\",\n" +
                "    \"slot_no\": \"404\",\n" +
                "    \"yy_flag\": \"\",\n" +
                "    \"score\": \"4010000\",\n" +
                "    \"local_status\": 1,\n" +
                "    \"local_createtime\": \"1432302060574\",\n" +
                "    \"local_modifydate\": \"1432302060574\"\n" +
                "}"));

        String relCardContent = "{\n" +
                "    \"operations\": [\n" +
                "        {\n" +
                "            \"moreUrl\": \"www.baodu.com\",\n" +
                "            \"logoText\": \"查看更多更多\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"moreSchemeUrl\": \"taobao://www.taobao.com\",\n" +
                "            \"moreUrl\": \"http://www.tmall.com\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"headTitle\": \"火车票\",\n" +
                "    \"cardTitle\": \"武昌 \\u003e 杭州\",\n" +
                "    \"cardSubTitle\": \"您的座位号为：14车05号中铺\",\n" +
                "    \"cardIcon\": \"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xZSzpkc1TyKTACaHk7EjSwAAAB8AAQEC&zoom=60x60\",\n" +
                "    \"cardMoreSubTitle\": \"卡片more_subtitle\",\n" +
                "    \"cardMoreTitle\": \"卡片more_title\",\n" +
                "    \"cardBgColor\": \"#0ec6d6\",\n" +
                "    \"relCardIcon\": \"http://dl.django.t.taobao.com/rest/1.0/image?fileIds=xZSzpkc1TyKTACaHk7EjSwAAAB8AAQEC&zoom=60x60\",\n" +
                "    \"relCardUrl\": \"http://dd.m.taobao.com/dd/delivery?cache=true&key=%E6%B0%B4%E6%9E%9C&query=%E6%B0%B4%E6%9E%9C&is_active=1\",\n" +
                "    \"relCardTitle\": \"喊朋友取快递\",\n" +
                "    \"relCardSubTitle\": \"xxxx\",\n" +
                "    \"relCardKeyName\": \"CZB719HY8ASF6JO8CAMQ\",\n" +
                "    \"relCardClassName\": \"TrainTimer\"\n" +
                "}";

        remindSubData.content = new JSONObject(relCardContent).toString();


        return remindSubData;
    }


    /**
     * Each key is added only when absent. With org.json, putting a null value removes the key, so
     * a null data_id or card_type on the record leaves that key absent.
     */
    private static void setCardIdAndType(JSONObject consumerResult, SubData subData) {
        String data_id = SubDataField.data_id.name();
        if (!consumerResult.has(data_id)) {
            try {
                consumerResult.put(data_id, subData.data_id);
            } catch (JSONException e) {
                Log.d(TAG, "exception", e);
            }
        }

        if (!consumerResult.has(SubDataField.card_type.name())) {
            try {
                consumerResult.put(SubDataField.card_type.name(), subData.card_type);
            } catch (JSONException e) {
                Log.d(TAG, "exception", e);
            }
        }
    }


    /**
     * 按card_type查找consumer处理数据，无对应consumer时直接转为JSONObject
     */
    private static JSONObject startExecConsumer(Context context, CardDBAdapter db, SubData subData, String userId) {

        // A null record skips all lookups and returns null.
        if (subData != null) {

            String type = subData.card_type;
            Log.d(TAG, "type:" + type);

            // A null card_type looks up the null key, which registerConsumer never stores. The
            // record therefore falls through to plain conversion.
            SubDataConsumer consumer = mConsumerMap.get(type);
            if (consumer == null) {
                // This conversion is outside the try block, so an exception thrown here propagates
                // to the caller.
                return Tools.objToJson(subData);
            } else {
                Log.d(TAG, "do here");
                try {
                    // Only Exception is caught. The failure is logged and null is returned, so one
                    // bad record does not stop the list loop.
                    return consumer.doProcess(context, db, subData, userId);
                } catch (Exception ce) {
                    Log.e(TAG, "consumer doProcess got exception", ce);
                }
            }
        }
        return null;
    }


    /**
     * 注册消费者，当前已经预先注册了几个
     *
     * @param dataType 数据类型
     * @param consumer 消费者
     */
    public static synchronized void registerConsumer(String dataType, SubDataConsumer consumer) {
        Log.d(TAG, "register consumer, dataType:" + dataType + ", consumer:" + consumer);

        // A call with a null type or a null consumer is silently ignored.
        if (dataType != null && consumer != null) {
            mConsumerMap.put(dataType, consumer);
            Log.d(TAG, "consumer registered");
        }
    }


    /**
     * 注销消费者
     */
    public static synchronized void unregisterConsumer(String dataType) {
        Log.d(TAG, "unregister consumer, dataType:" + dataType);

        if (dataType != null) {
            // The log line appears only when a consumer was present. Once a preloaded type is
            // removed, its records get the plain JSON conversion.
            if (mConsumerMap.remove(dataType) != null) {
                Log.d(TAG, "consumer unregistered");
            }
        }
    }
}
