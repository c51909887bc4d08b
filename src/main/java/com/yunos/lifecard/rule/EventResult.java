/*
 * Holds one rule's result and converts it to and from a JSON string, which is how Event carries
 * results through a Parcel.
 */
package com.yunos.lifecard.rule;

import com.yunos.lifecard.utils.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventResult {
    private static final String TAG = EventResult.class.getSimpleName();
    public String sortType = null;
    public long score = -1;
    public int index = -1;
    public String direct = null;
    public String relType = null;
    public Object data = null;
    public String dataType = null;

    public static EventResult from(String json) {
        EventResult er = null;
        if (json != null) {
            er = new EventResult();
            try {
                JSONObject o = new JSONObject(json);
                er.sortType = o.optString("sortType", null);
                // A missing score reads as Long.MAX_VALUE and a missing index as
                // Integer.MAX_VALUE, unlike the -1 defaults of a new instance.
                er.score = o.optLong("score", Long.MAX_VALUE);
                er.index = o.optInt("index", Integer.MAX_VALUE);
                er.direct = o.optString("direct", null);
                er.relType = o.optString("relType", null);
                er.dataType = o.optString("dataType", null);
                // Only dataType "content" reads data as a JSON object; any other dataType reads it
                // as a string. An object stored under another dataType therefore comes back as its
                // JSON text.
                if("content".equals(er.dataType)){
                    er.data = o.optJSONObject("data");
                }else{
                    er.data = o.optString("data", null);
                }
           } catch (JSONException e) {
                Log.e(TAG, "parse event result got exception", e);
           }
        }

        return er;
    }

    public static String to(EventResult result) {
        if (result != null) {
            try {
                JSONObject r = new JSONObject();
                r.putOpt("sortType", result.sortType);
                // putOpt leaves out null fields, but score and index are always written, even at
                // -1.
                r.putOpt("score", result.score);
                r.putOpt("index", result.index);
                r.putOpt("direct", result.direct);
                r.putOpt("relType", result.relType);
                r.putOpt("dataType", result.dataType);
                r.putOpt("data", result.data);

                return r.toString();
            } catch (JSONException e) {
                Log.e(TAG, "exception", e);
            }
        }

        return null;
    }

    public static String toSimpleString(EventResult r) {
        String str = null;
        if (r != null) {
            str = String.format(Locale.getDefault(),
                    "sortType:%s,score:%d,index:%d,direct:%s,relType:%s,dataType:%s,data:%s",
                    r.sortType, r.score, r.index, r.direct, r.relType, r.dataType, r.data);
        }

        return str;
    }
}
