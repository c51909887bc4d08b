/*
 * Looks up the stored tip id list for a user, drops the closed tips through SyncTipTask, then
 * reads each remaining id from the card database and swaps the id array for the full tip objects.
 * Each tip is read in its own cursor, which queryTip always closes. Ids whose row is missing or
 * cannot be read are left out, so "tips" can be shorter than the id list. A stored list that fails
 * to parse answers null, just as a missing list does.
 */
package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.task.SyncTipTask;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the stored tips list in the form SyncTipTask broadcasts: the stored id list ("tip_id_list")
 * without the closed tips, with "tips" holding each stored tip in order in place of "tip_list".
 */
public class TipListQuerier {
    private static final String TAG = TipListQuerier.class.getSimpleName();

    private final Context mContext;
    private final CardDBAdapter mCardDBAdapter;

    public TipListQuerier(Context context, CardDBAdapter dbAdapter) {
        mContext = context;
        mCardDBAdapter = dbAdapter;
    }

    /**
     * extArg ({"bigchange", "geo"}) only matters to the sync. Null when no list is stored.
     */
    public String query(String user, String extArg) {
        Log.d(TAG, "query, user:" + user + ", extArg:" + extArg);
        String idListStr = TaskUtil.getFromLocal("tip_id_list", mContext, user);
        if (idListStr == null) {
            return null;
        }
        try {
            // Every key of the filtered object other than tip_list goes into the answer as it
            // stands.
            JSONObject dataObj = SyncTipTask.filterClosedTip(new JSONObject(idListStr), mContext);
            JSONArray ids = dataObj.optJSONArray("tip_list");
            JSONArray tips = new JSONArray();
            // A missing or non-array tip_list counts as length 0, which gives an empty "tips"
            // array instead of an error.
            int len = ids == null ? 0 : ids.length();
            for (int i = 0; i < len; i++) {
                JSONObject tip = queryTip(ids.optString(i));
                // For ids [a, b, c] with no row for b, "tips" holds two objects, a then c.
                if (tip != null) {
                    tips.put(tip);
                }
            }
            dataObj.remove("tip_list");
            dataObj.put("tips", tips);
            return dataObj.toString();
        } catch (JSONException e) {
            Log.w(TAG, "invalid tip id list", e);
            return null;
        }
    }

    private JSONObject queryTip(String tipId) {
        Cursor c = LifeCardInfo.query(mCardDBAdapter, tipId);
        if (c == null) {
            return null;
        }
        try {
            // Only the first matching row is used; an empty cursor gives null.
            return c.moveToFirst() ? SyncTipTask.getJSONObject(c) : null;
        } catch (JSONException e) {
            Log.w(TAG, "invalid tip " + tipId, e);
            return null;
        } finally {
            // Runs on every path once a cursor exists, including the JSON failure.
            c.close();
        }
    }
}
