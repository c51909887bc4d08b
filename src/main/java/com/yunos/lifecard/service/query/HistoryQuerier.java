/*
 * Answers a paged history request for one service. query splits extArg into four parts, reads up
 * to count local cards older than a reference time starting at offset, and attaches their
 * templates. When fewer than count cards are found, it starts a remote QueryHistoryTask for the
 * remainder, unless the service appears in the locally stored "neednt_req_service_list". The
 * reference time is the stored "now_time" or the start of today.
 */
package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.service.task.QueryHistoryTask;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryQuerier {
    private static final String TAG = HistoryQuerier.class.getSimpleName();

    private Context mContext = null;
    private CardDBAdapter mCardDBAdapter = null;

    public HistoryQuerier(Context context, CardDBAdapter dbAdapter) {
        mContext = context;
        mCardDBAdapter = dbAdapter;
    }

    public JSONObject query(String user, String extArg) {
        Log.d(TAG, "query, user:" + user + ", extArg:" + extArg);
        JSONObject result = null;
        String[] args = StringUtils.split(extArg, null);
        // Any other part count returns null rather than an empty result.
        if (args.length != 4) {
            Log.e(TAG, "query args invalid");
            return result;
        }
        String serviceId = args[0];
        int offset = TimeUtil.valueOfInt(args[2]);
        int count = TimeUtil.valueOfInt(args[3]);

        result = new JSONObject();
        JSONArray data = new JSONArray();
        long nowExpTime = getExpireTime(user);
        // size is at most count because of the LIMIT clause.
        int size = queryLocalServiceHistory(data, user, serviceId, nowExpTime, offset, count);
        putInResult(result, "CardList", data);

        JSONArray tplList = TemplateTool.queryTplList(data, mCardDBAdapter, mContext);
        if (tplList != null) {
            putInResult(result, "TplList", tplList);
        }
        Log.d(TAG, "query history cards, local resultJson:" + result.toString());

        // Example: offset 10, count 20, local size 5 makes the remote task ask for 15 cards
        // starting at offset 15, with the same expiry bound.
        if (size != count) {
            String sidListStr = TaskUtil.getFromLocal("neednt_req_service_list", mContext, user);
            // This is a substring test on the stored text, so any listed id containing serviceId
            // also matches.
            if (sidListStr != null && sidListStr.contains(serviceId)) {
                Log.d(TAG, "queryServiceHistory, need not request card.");
            }
            else {
                //remote history query
                QueryHistoryTask task = new QueryHistoryTask(mContext, mCardDBAdapter, true);
                task.execute(serviceId, String.valueOf(nowExpTime),
                        String.valueOf(offset + size), String.valueOf(count - size));
                // The flag marks that a remote query was started alongside this local answer.
                putInResult(result, "remote", "true");
            }
        }
        return result;
    }

    private int queryLocalServiceHistory(JSONArray result, String ownerId,
            String serviceId, long expTime, int offset, int count) {
        Log.d(TAG, String.format("queryLocalServiceHistory, service_id:%s, ownerId:%s" +
                " gmt_expire:%s, offset:%s, count:%s", serviceId, ownerId, expTime, offset, count));
        // Cards must expire strictly before expTime. LIMIT and OFFSET ride in the sort-order
        // string; both are ints, so only digits are inserted.
        Cursor cursor = mContext.getContentResolver().query(
                LifeCardProvider.CONTENT_URI,
                null,
                LifeCardField.service_id.name() + "=?" + " AND "
                    + LifeCardField.gmtexpired.name() + "<?" + " AND "
                    + LifeCardField.sync_status.name() + "!='d' AND "
                    + CardServiceTool.getOwnerWhere(ownerId),
                new String[] { serviceId, String.valueOf(expTime) },
                LifeCardField.gmtexpired.name() + " DESC LIMIT " + count + " OFFSET " + offset);
        JSONObject obj = null;
        int size = 0;
        // A null or empty cursor yields 0, which triggers the remote path when count is positive.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                try {
                    obj = CardServiceTool.getResultJSONObject(cursor);
                    result.put(obj);
                    size++;
                } catch (JSONException e) {
                    Log.e(TAG, "queryLocalServiceHistory " + e.getMessage());
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return size;
    }

    private long getExpireTime(String user) {
        long now = 0;
        String nowStr = TaskUtil.getFromLocal("now_time", mContext, user);
        if (nowStr != null) {
            now = TimeUtil.valueOfLong(nowStr);
        }
        else {
            now = System.currentTimeMillis();
            now = TimeLineQuerier.getTodayZero(now);
        }
        return now;
    }

    /**
     * putOpt skips null keys and values, so a null value leaves the key absent.
     */
    private void putInResult(JSONObject result, String key, Object value) {
        try {
            result.putOpt(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
        }
    }
}
