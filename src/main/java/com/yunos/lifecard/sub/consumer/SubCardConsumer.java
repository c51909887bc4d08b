/*
 * Turns a master-card subscription record into a JSON object that embeds the card it points to.
 * doProcess looks the card up by the record's rel_id. If the card is found, merge serializes the
 * record with Gson and adds the card plus three id fields. If the card is missing, getNext fetches
 * the next record with the same service, category and sub id and makes one more attempt with it. A
 * second missing card, or no next record, gives null.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.ResourceModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片
 *
 */
public class SubCardConsumer extends SubDataConsumer {

    private static String TAG = SubCardConsumer.class.getSimpleName();

    @Override
    public JSONObject doProcess(Context context, CardDBAdapter db, SubData dataModel, String userId) {
        Log.d(TAG, "doProcess rel_id:" + dataModel.rel_id);
        CardData mastCard = CardServiceTool.getCardDataById(context, dataModel.rel_id);

        // 卡片不存在，则需要取下一条数据
        if (mastCard == null) {
            Log.d(TAG,"card is not found, cardid:" + dataModel.rel_id + ",data_id:"
                    + dataModel.data_id + ",get next one...");
            // Only one further record is tried here; getNext does not loop, so two missing cards
            // in a row end in null.
            return getNext(context, db, dataModel, userId);

        } else {
            return merge(dataModel, mastCard);
        }
    }


    private JSONObject getNext(Context context, CardDBAdapter db, SubData dataModel,
            String userId) {
        JSONObject r = null;
        JSONObject arg = new JSONObject();
        try {
            // putOpt skips a null value, so a null service_id, cat_id or sub_id is simply left out
            // of the filter rather than matched as null.
            arg.putOpt(SubDataField.service_id.name(), dataModel.service_id);
            arg.putOpt(SubDataField.cat_id.name(), dataModel.cat_id);
            arg.putOpt(SubDataField.sub_id.name(), dataModel.sub_id);
        } catch (JSONException e1) {
            Log.e(TAG, "exception", e1);
        }
        // The query always uses the master-card type name, whatever card_type the incoming record
        // carried.
        SubData nowData = SubDataInterface.queryNext(context, db, ResourceModel.CardType.MastCard.name(), arg, userId);
        if (nowData == null) {
            Log.d(TAG, "no more nowdata, to the end");
        } else {
            CardData mastCard = CardServiceTool.getCardDataById(context, nowData.rel_id);
            if (mastCard == null) {
                Log.d(TAG,"card is not found, cardid:" + nowData.rel_id + ",data_id:" + nowData.data_id + ",get next one...");
            } else {
                return merge(nowData, mastCard);
            }
        }
        // r is never reassigned, so this returns null both when no next record exists and when its
        // card is also missing.
        return r;
    }


    private JSONObject merge(SubData dataModel, CardData mastCard) {

        String json = GsonUtil.toJson(dataModel);

        JSONObject r = null;

        try {
            r = new JSONObject(json);

            // The card is stored as a JSON string, not as a nested object, so a reader of "card"
            // must parse it a second time.
            r.put("card", GsonUtil.toJson(mastCard));

            // card_id takes the record's data_id, while rel_id keeps the card's id as a separate
            // field.
            r.put("card_id", dataModel.data_id).put("rel_id", dataModel.rel_id).put("data_id", dataModel.data_id);

            Log.d(TAG, "result:" + json);

        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
        }

        return r;
    }
}
