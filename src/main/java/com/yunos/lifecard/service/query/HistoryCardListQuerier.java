/*
 * Collects a user's past cards on a background thread and hands them, with their templates, to an
 * optional listener on the main thread. doInBackground resolves the user and calls query. query
 * takes at most three cards per distinct service_id that pass a time condition built from a split
 * time, reorders them so each service's cards stay together, and looks up templates for the
 * result. The split time is a locally stored "now_time" value for the user, or the start of today
 * when none is stored. sort orders cards by descending expiry within each service, and orders the
 * services by their newest card.
 */
package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryCardListQuerier extends AsyncTask<Integer, Integer, JSONObject> {
    private static final String TAG = HistoryCardListQuerier.class.getSimpleName();

    private Context mContext = null;
    private CardDBAdapter mCardDBAdapter = null;
    private CallbackListener mListener = null; // mListener can be null

    public HistoryCardListQuerier(Context context, CardDBAdapter dbhelper, CallbackListener listener) {
        mContext = context;
        mCardDBAdapter = dbhelper;
        mListener = listener;
    }

    @Override
    protected JSONObject doInBackground(Integer... args) {
        Log.d(TAG, "query history card list run in background");
        String user = TaskUtil.getUser(mContext);
        return query(user);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        Log.d(TAG, "onPostExecute");
        if (mListener != null) {
            mListener.onCallback(result);
        }
    }

    /**
     * Templates are looked up from the sorted list, so TplList covers only cards that survived
     * sort, which are those with a non-empty card_id and service_id.
     */
    public JSONObject query(String user) {
        JSONObject result = null;
        JSONArray hisCardsJson = getHistoryListByLimit(user);
        JSONArray cardList = sort(hisCardsJson);
        JSONArray tplList = TemplateTool.queryTplList(cardList, mCardDBAdapter, mContext);
        result = new JSONObject();
        JsonUtils.put(result, "CardList", cardList);
        JsonUtils.put(result, "TplList", tplList);
        return result;
    }

    /**
     * Returns each distinct non-null service_id in the card table. On any exception it logs and
     * returns whatever was read so far, possibly an empty list, which leaves the history empty.
     */
    private List<String> getUserService() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = LifeCardInfo.query(
                    mCardDBAdapter,
                    new String[] { "DISTINCT " + LifeCardField.service_id.name() },
                    null, null, null, 0);
            String value = null;
            while (cursor.moveToNext()) {
                value = cursor.getString(0);
                if (value != null) {
                    list.add(value);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "exception", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Appends matching cards for one service to result and returns how many were added. Rows that
     * fail JSON conversion are logged and skipped without counting. Any other exception, including
     * a non-numeric count, is logged and the count so far is returned.
     */
    private int queryLocalServiceHistory(JSONArray result, String ownerId,
            String serviceId, String timeWhere, String offset, String count) {
        Log.d(TAG, String.format("query service history, service_id:%s," +
                " ownerId:%s timeWhere:%s, offset:%s, count:%s",
                serviceId, ownerId, timeWhere, offset, count));
        StringBuilder selection = new StringBuilder();
        selection.append(LifeCardField.service_id.name())
                .append("=? AND ").append(timeWhere).append(" AND ")
                .append(LifeCardField.sync_status.name()).append("!='d' AND ")
                .append(LifeCardField.local_category.name()).append("=? AND ")
                .append(CardServiceTool.getOwnerWhere(ownerId));

        // The two placeholders are service_id and local_category; the category is bound as the
        // string "2".
        String[] selectionArgs = new String[2];
        selectionArgs[0] = serviceId;
        selectionArgs[1] = String.valueOf(2);

        StringBuilder sortOrder = new StringBuilder();
        // Descending expiry plus the row limit means only the latest-expiring cards of each
        // service are kept.
        sortOrder.append(LifeCardField.gmtexpired.name()).append(" DESC ");

        Cursor cursor = null;
        int size = 0;
        try {
            cursor = LifeCardInfo.query(mCardDBAdapter, null,
                    selection.toString(), selectionArgs, sortOrder.toString(),
                    Integer.parseInt(count));

            JSONObject obj = null;
            while (cursor.moveToNext()) {
                try {
                    obj = CardServiceTool.getResultJSONObject(cursor);
                    result.put(obj);
                    size++;
                } catch (JSONException e) {
                    Log.e(TAG, "queryLocalServiceHistory " + e.getMessage());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "exception", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    private JSONArray getHistoryListByLimit(String user) {
        JSONArray ret = new JSONArray();
        List<String> serviceIds = getUserService();
        long splitTime = getSplitTime(user);
        String timeWhere = TimeLineQuerier.spellTimeWhere(1L, splitTime);

        String sqlWhere = null;
        for (String sId : serviceIds) {
            StringBuilder sqlWhereS = new StringBuilder();
            // Calendar cards must also pass two text matches on the stored content JSON: it must
            // contain "rrule":"" (an empty rrule) and must not contain "isShow":"d".
            if (sId.equals("calendar_s_0001")) {
                sqlWhereS.append(timeWhere).append(" AND ");
                sqlWhereS.append(LifeCardField.content.name() + " LIKE '%\"rrule\":\"\"%' ").append(" AND ");
                sqlWhereS.append(LifeCardField.content.name() + " NOT LIKE '%\"isShow\":\"d\"%' ");
            }
            else {
                sqlWhereS.append(timeWhere);
            }
            sqlWhere = sqlWhereS.toString();
            // Each service adds at most three cards, so four services yield at most twelve, in
            // service order, before sort regroups them.
            queryLocalServiceHistory(ret, user, sId, sqlWhere, String.valueOf(0), "3");
        }
        return ret;
    }

    /**
     * A stored "now_time" wins even if stale; only its absence falls back to midnight of the
     * current day.
     */
    private long getSplitTime(String user) {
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
     * Example: A (service s1, expire 300), B (s1, 100), C (s2, 200). Groups become s1 [A, B] and
     * s2 [C]; s1's first card 300 beats 200, so the output is A, B, C. Cards without a valid
     * SortTuple are dropped.
     */
    private JSONArray sort(JSONArray cardsJson) {
        int len = cardsJson.length();
        Map<String, List<SortTuple>> sortMap = new HashMap<String, List<SortTuple>>();
        for (int i = 0; i < len; ++i) {
            JSONObject cardObj = cardsJson.optJSONObject(i);
            if (cardObj == null) {
                continue;
            }
            SortTuple tuple = SortTuple.getSortTuple(cardObj, i);
            if (tuple == null) {
                continue;
            }
            String sId = tuple.serviceId;
            List<SortTuple> tupleList = sortMap.get(sId);
            if (tupleList != null) {
                int size = tupleList.size();
                int j = 0;
                for (; j < size; ++j) {
                    SortTuple tu = tupleList.get(j);
                    int compare = tuple.compare(tu);
                    // Insertion before the first strictly older card keeps equal expiries in
                    // arrival order.
                    if (compare < 0) {
                        tupleList.add(j, tuple);
                        break;
                    }
                }
                if (j == size) {
                    tupleList.add(tuple);
                }
            }
            else {
                tupleList = new ArrayList<SortTuple>();
                tupleList.add(tuple);
                sortMap.put(sId, tupleList);
            }
        }
        // Every group list holds at least one tuple since it is created with one, so get(0) below
        // is safe to call.
        List<List<SortTuple>> list2d = new ArrayList<List<SortTuple>>();
        Entry<String, List<SortTuple>> entry = null;
        Iterator<Entry<String, List<SortTuple>>> iter = sortMap.entrySet().iterator();
        while (iter.hasNext()) {
            entry = iter.next();
            List<SortTuple> tupleList = entry.getValue();
            int size = list2d.size();
            int i = 0;
            for (; i < size; ++i) {
                List<SortTuple> list1d = list2d.get(i);
                int compare = list1d.get(0).compare(tupleList.get(0));
                // A group goes before the first group whose newest card expires earlier; ties keep
                // HashMap iteration order.
                if (compare > 0) {
                    list2d.add(i, tupleList);
                    break;
                }
            }
            if (i == size) {
                list2d.add(tupleList);
            }
        }
        JSONArray hisCardsJson = new JSONArray();
        len = list2d.size();
        for (int i = 0; i < len; ++i) {
            List<SortTuple> tupleList = list2d.get(i);
            int size = tupleList.size();
            for (int j = 0; j < size; ++j) {
                SortTuple tuple = tupleList.get(j);
                // index points back into the input array, so the output reuses the original card
                // objects.
                int index = tuple.index;
                JSONObject cardObj = cardsJson.optJSONObject(index);
                if (cardObj != null) {
                    hisCardsJson.put(cardObj);
                }
            }
        }
        return hisCardsJson;
    }

    private static class SortTuple {
        public String cardId;
        public String serviceId;
        public long expireTime;
        public int index;

        public SortTuple(String cId, String sId, long expTime, int i) {
            cardId = cId;
            serviceId = sId;
            expireTime = expTime;
            index = i;
        }

        /**
         * Returns -1 when this tuple expires later, so "smaller" means newer and lists sort newest
         * first.
         */
        public int compare(SortTuple other) {
            int ret = 0;
            long otherExp = other.expireTime;
            if (expireTime > otherExp) {
                ret = -1;
            }
            else if (expireTime < otherExp) {
                ret = 1;
            }
            return ret;
        }

        /**
         * Missing card_id or service_id throws and is caught, returning null, as do empty ids. A
         * missing gmt_expire is read as "0".
         */
        public static SortTuple getSortTuple(JSONObject cardObj, int i) {
            if (cardObj != null) {
                try {
                    String cId = cardObj.getString("card_id");
                    String sId = cardObj.getString("service_id");
                    if (cId == null || cId.isEmpty()
                            || sId == null || sId.isEmpty()) {
                        return null;
                    }
                    String expire = cardObj.optString("gmt_expire", "0");
                    return new SortTuple(cId, sId, TimeUtil.valueOfLong(expire), i);
                } catch (JSONException e) {
                    Log.w(TAG, "exception", e);
                }
            }
            return null;
        }
    }
}
