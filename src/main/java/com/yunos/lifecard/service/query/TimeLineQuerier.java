package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.service.manager.TaskManager;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Answers the time line: the user's cards grouped by the day they expire, as
 * {"code", "CardList": [{"yyyy-MM-dd": [card, ...]}, ...], "TplList"}.
 */
public class TimeLineQuerier {
    private static final String TAG = TimeLineQuerier.class.getSimpleName();

    /** Cards were found. */
    public static final int CODE_OK = 0;
    /** No local card; a sync was started and "loadcurrentcard" is broadcast when it ends. */
    public static final int CODE_LOADING = 1;
    /** The argument is invalid. */
    public static final int CODE_INVALID = -1;

    private final Context mContext;
    private final CardDBAdapter mCardDBAdapter;

    public TimeLineQuerier(Context context, CardDBAdapter dbAdapter) {
        mContext = context;
        mCardDBAdapter = dbAdapter;
    }

    /**
     * extArg holds five fields joined by StringUtils.join: today (a time of the day that splits
     * the line), offset, count, direction (0 or more: cards expiring from that day on, earliest
     * first, as CardManager.updateValidCard asks; below 0: the cards expired before it, latest first) and toLoad (1: start a sync when no
     * card is stored).
     */
    public JSONObject query(String user, String extArg) {
        Log.d(TAG, "query, user:" + user + ", extArg:" + extArg);
        JSONObject result = new JSONObject();
        String[] args = StringUtils.split(extArg, null);
        if (args.length != 5) {
            JsonUtils.put(result, "code", CODE_INVALID);
            return result;
        }
        long dayZero = getTodayZero(TimeUtil.valueOfLong(args[0]));
        int offset = TimeUtil.valueOfInt(args[1]);
        int count = TimeUtil.valueOfInt(args[2]);
        boolean future = TimeUtil.valueOfInt(args[3]) >= 0;
        boolean toLoad = TimeUtil.valueOfInt(args[4]) == 1;

        String timeWhere = future ? spellTimeWhere(dayZero, Long.MAX_VALUE) : spellTimeWhere(1L, dayZero);
        String selection = timeWhere + " AND " + LifeCardField.sync_status.name() + "!='d' AND "
                + CardServiceTool.getOwnerWhere(user);
        String order = LifeCardField.gmtexpired.name() + (future ? " ASC" : " DESC")
                + (count > 0 ? " LIMIT " + count + " OFFSET " + offset : "");

        JSONArray cards = new JSONArray();
        JSONArray groups = new JSONArray();
        Cursor cursor = LifeCardInfo.query(mCardDBAdapter, null, selection, null, order, 0);
        if (cursor != null) {
            try {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String day = null;
                JSONArray dayCards = null;
                while (cursor.moveToNext()) {
                    JSONObject card;
                    try {
                        card = CardServiceTool.getResultJSONObject(cursor);
                    } catch (JSONException e) {
                        Log.w(TAG, "skip card with invalid content", e);
                        continue;
                    }
                    String cardDay = dayFormat.format(
                            new Date(cursor.getLong(LifeCardField.gmtexpired.index())));
                    if (!cardDay.equals(day)) {
                        day = cardDay;
                        dayCards = new JSONArray();
                        JSONObject group = new JSONObject();
                        JsonUtils.put(group, day, dayCards);
                        groups.put(group);
                    }
                    dayCards.put(card);
                    cards.put(card);
                }
            } finally {
                cursor.close();
            }
        }

        if (cards.length() == 0 && toLoad) {
            Log.d(TAG, "no local card, sync the time line");
            TaskManager.getInstance(mContext, mCardDBAdapter).syncTimelineData(mContext, true);
            JsonUtils.put(result, "code", CODE_LOADING);
        } else {
            JsonUtils.put(result, "code", CODE_OK);
        }
        JsonUtils.put(result, "CardList", groups);
        JSONArray tplList = TemplateTool.queryTplList(cards, mCardDBAdapter, mContext);
        if (tplList != null) {
            JsonUtils.put(result, "TplList", tplList);
        }
        return result;
    }

    /**
     * The local midnight that starts the day of the time.
     */
    public static long getTodayZero(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The cards that expire in [start, end).
     */
    public static String spellTimeWhere(long start, long end) {
        String column = LifeCardField.gmtexpired.name();
        return "(" + column + ">=" + start + " AND " + column + "<" + end + ")";
    }
}
