/*
 * Base consumer whose default doProcess ignores the context, database and user and returns the
 * record converted to JSON by Tools.objToJson; subclasses override it.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.lifecard.rule.Tools;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sub.SubData;

import org.json.JSONObject;

public class SubDataConsumer {


    /**
     * 默认消费Model生成的JSONObject返回
     */
    public JSONObject doProcess(Context context, CardDBAdapter db, SubData dataModel, String userId) {
        return Tools.objToJson(dataModel);
    }


}
