/*
 * Carries the parameters of one now-data query (query type, data type, sub type, data id and rel
 * id) and sends them through a JSON string. toJsonStr writes them under NowDataField names plus
 * the key nowdata_querytype. fromJsonStr reads them back into a new instance and returns null when
 * the text is not valid JSON.
 */
package com.yunos.lifecard.rule;

import com.yunos.lifecard.storage.NowDataField;
import com.yunos.lifecard.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryArg {
    
    private static final String TAG = QueryArg.class.getSimpleName();

    public DataType dataType = null;

    public String subType = null;

    public int queryType = 0;

    public String dataId = null;

    public String relId = null;

    public QueryArg(int type, DataType dt, String st, String dId, String rId) {
        queryType = type;
        dataType = dt;
        subType = st;
        dataId = dId;
        relId = rId;
    }

    /**
     * sub_type and rel_id come out as null, not empty text, when the object lacks them.
     */
    public QueryArg(int type, DataType dt, String dId, JSONObject obj) {
        queryType = type;
        dataType = dt;
        dataId = dId;
        subType = obj.optString(NowDataField.sub_type.name(), null);
        relId = obj.optString(NowDataField.rel_id.name(), null);
    }

    /**
     * Only the query type and data id are set; the data type, sub type and rel id stay null.
     */
    public QueryArg(int type, String id) {
        queryType = type;
        dataId = id;
    }

    public String toJsonStr() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null subType, dataId or relId
            // leaves no entry; a null dataType is skipped explicitly.
            obj.put("nowdata_querytype", queryType);
            if (dataType != null)
                obj.put(NowDataField.res_type.name(), dataType.getDataType());
            obj.put(NowDataField.sub_type.name(), subType);
            obj.put(NowDataField.data_id.name(), dataId);
            obj.put(NowDataField.rel_id.name(), relId);
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
        }
        return obj.toString();
    }

    public static QueryArg fromJsonStr(String jstr) {
        try {
            JSONObject obj = new JSONObject(jstr);
            int queryType = obj.optInt("nowdata_querytype");
            // A missing res_type is read as 0 and passed to DataType.fromInt, so whether a null
            // dataType survives the round trip depends on what fromInt returns for 0. A missing
            // query type likewise becomes 0, and missing text fields become null.
            DataType dt = DataType.fromInt(obj.optInt(NowDataField.res_type.name(), 0));
            String st = obj.optString(NowDataField.sub_type.name(), null);
            String dId = obj.optString(NowDataField.data_id.name(), null);
            String rId = obj.optString(NowDataField.rel_id.name(), null);
            
            return new QueryArg(queryType, dt, st, dId, rId);
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder build = new StringBuilder();
        build.append("queryType:").append(queryType);
        build.append(" dataType:").append(dataType);
        build.append(" subtype:").append(subType);
        build.append(" dataId:").append(dataId);
        build.append(" relId:").append(relId);
        return build.toString();
    }
}
