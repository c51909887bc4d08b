package com.yunos.lifecard.sub;

import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A query of the sub data: its type (SubDataQuerier.TYPE_*), the card type and the filter object
 * the caller gave (keys are SubDataField names, plus "to_load" and "to_polling").
 */
public class SubQueryArg {
    private static final String TAG = SubQueryArg.class.getSimpleName();

    private static final String KEY_QUERY_TYPE = "sub_querytype";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_ARGS = "args";
    private static final String KEY_TO_LOAD = "to_load";
    private static final String KEY_TO_POLLING = "to_polling";

    public int queryType;
    public String cardType;
    public String catId;
    public String subId;
    public String slotId;
    public String serId;
    public String dataId;
    public String relId;
    public String yyFlag;
    /** Whether an empty result is reported and a remote sync is asked for. */
    public boolean toLoad = true;
    /** Whether a next query may hand back a card already shown once none is left. */
    public boolean toPolling;
    public long timestamp;

    private JSONObject args;

    public SubQueryArg(int type, JSONObject obj) {
        this(type, null, obj);
    }

    /**
     * A null cardType is taken from the object's card_type.
     */
    public SubQueryArg(int type, String cardType, JSONObject obj) {
        queryType = type;
        args = obj != null ? obj : new JSONObject();
        this.cardType = cardType != null ? cardType : optString(SubDataField.card_type.name());
        readArgs();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the filters again; polling only applies to a next query, loading only to a full one.
     */
    public void parseArgs(boolean isNext, boolean isDelete) {
        readArgs();
        toPolling = isNext && args.optBoolean(KEY_TO_POLLING, false);
        toLoad = !isNext && !isDelete && args.optBoolean(KEY_TO_LOAD, true);
    }

    private void readArgs() {
        catId = optString(SubDataField.cat_id.name());
        subId = optString(SubDataField.sub_id.name());
        slotId = optString(SubDataField.slot_id.name());
        serId = optString(SubDataField.service_id.name());
        dataId = optString(SubDataField.data_id.name());
        relId = optString(SubDataField.rel_id.name());
        yyFlag = optString(SubDataField.yy_flag.name());
        toPolling = args.optBoolean(KEY_TO_POLLING, false);
        toLoad = args.optBoolean(KEY_TO_LOAD, true);
    }

    private String optString(String key) {
        return args.isNull(key) ? null : args.optString(key);
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_QUERY_TYPE, queryType);
            obj.put(SubDataField.card_type.name(), cardType);
            obj.put(KEY_TIMESTAMP, timestamp);
            obj.put(KEY_ARGS, args);
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
        }
        return obj.toString();
    }

    /**
     * Null for null or invalid text.
     */
    public static SubQueryArg fromJsonString(String str) {
        if (str == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(str);
            SubQueryArg arg = new SubQueryArg(obj.optInt(KEY_QUERY_TYPE),
                    obj.isNull(SubDataField.card_type.name()) ? null : obj.optString(SubDataField.card_type.name()),
                    obj.optJSONObject(KEY_ARGS));
            arg.timestamp = obj.optLong(KEY_TIMESTAMP);
            return arg;
        } catch (JSONException e) {
            Log.e(TAG, "invalid sub query arg:" + str, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "queryType:" + queryType + " cardType:" + cardType + " args:" + args
                + " timestamp:" + timestamp;
    }
}
