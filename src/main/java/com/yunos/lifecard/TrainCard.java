/*
 * Shows a train-ticket card whose data is a JSON string in CardData.content, caching the parsed
 * stop list, destination index and destination stop in fields. setViewData fills the small card
 * and setBodyViewData the expanded body; both read that JSON and fill the cache fields only while
 * they are unset. When no stop list is cached, requestStops fetches one on a worker thread and
 * posts the reply to threadHandler. The handler passes it to setStopsDate, which adds cumulative
 * running minutes per stop, writes stops, site_end_index and site_end back to content and the card
 * provider, and redraws. showDialog lets the user pick any stop after the start station and saves
 * the choice the same way, and refreshStatus turns departure time plus the target's running_time
 * into a countdown to departure or arrival.
 */
package com.yunos.lifecard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.HttpClientGW;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.Trans2PinYin;
import com.yunos.lifecard.widget.AlertDialog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Four fields work as one cache of the destination: stops, selectedIndex (an index into stops),
 * mTarget (that stop's name) and mSelectedTarget (that stop's object). setStopsDate, the dialog's
 * OK handler and prepare set all four together; the view setters fill them only while unset.
 */
public class TrainCard extends NowFragmentCard {

    private static String TAG = TrainCard.class.getSimpleName();
    private static final String SITE_START = "site_start";
    private static final String STOP_TIME = "stoptime";
    /**
     * Key under which each stop object holds its minutes from the start station's departure.
     * setStopsRunningTime writes it, and getArriveDate adds it to the departure time.
     */
    public static final String RUNNING_TIME = "running_time";
    private static final String START_TIME = "startime";
    private static final String SITE_END = "site_end";
    private static final String SITE_END_INDEX = "site_end_index";
    /**
     * Start station name, copied from content by setViewData and setBodyViewData.
     * setStopsRunningTime returns the stops untouched while this is empty, so one of those setters
     * must run before a fetched reply is processed.
     */
    private String msiteStart;
    /**
     * Pattern for the string built as content's date plus a space plus its time. Both
     * getArriveDate overloads parse that string with it.
     */
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Output pattern for arrival dates on the card, so an arrival after midnight shows the next
     * day's month and day.
     */
    public static final String TIME_PATTERN_SIMPLE = "MM/dd";

    public TrainCard(Context context, String nCardid, String strPackage) {
        super(context, nCardid, strPackage);
    }

    /**
     * Non-null only between showProDialog and dismissProDialog. setStopsDate opens the destination
     * picker only if this dialog is still showing when the stops arrive.
     */
    public ProgressDialog mProDialog;

    /**
     * Name of the chosen destination station; null until read from content, matched in
     * setStopsDate or picked in the dialog.
     */
    private String mTarget = null;
    /**
     * The stop object at selectedIndex in stops, carrying its stoptime and running_time. Arrival
     * time, the expiry column and the arrival countdown are all computed from it.
     */
    private JSONObject mSelectedTarget;
    private JSONArray stops;
    private String mNum = null;
    /**
     * Index of the destination within stops, or -1 while unknown.
     */
    private int selectedIndex = -1;
    /**
     * Position within the picker list, which leaves out every stop up to and including the start
     * station. So selectedIndex = radioIndex + startIndex + 1.
     */
    private int radioIndex = -1;
    /**
     * Index of the start station in stops; recomputed by setStopsDate and showDialog.
     */
    private int startIndex = -1;

    /**
     * Created lazily by requestStops on the calling thread, so replies are handled on that thread
     * and it must have a Looper.
     */
    private threadHandler handler;
    private AlertDialog mDialog = null;

    /**
     * Runs on the handler's thread after a failed fetch. It closes the loading dialog and leaves
     * stops null, so the next tap on the target line fetches again.
     */
    public void onGetStopError() {
        dismissProDialog();
        Toast.makeText(mContext, gets(R.string.stop_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the card only through a WeakReference, so a pending reply does not keep the card
     * reachable. If the card is gone when the message arrives, the message is dropped.
     */
    static class threadHandler extends Handler {

        private WeakReference<TrainCard> reference = null;

        public threadHandler(TrainCard card) {
            this.reference = new WeakReference<TrainCard>(card);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handle, what:" + msg.what);
            TrainCard trainCard = reference.get();
            // requestStops sets what to 1 with the reply JSONObject in obj when the post returned
            // one, and to 0 otherwise.
            switch (msg.what) {
            case 0:
                if (trainCard != null) {
                    trainCard.onGetStopError();
                }
                break;
            case 1:
                if (trainCard != null) {
                    try {
                        JSONObject result = (JSONObject) msg.obj;
                        trainCard.setStopsDate(result);
                    } catch (Exception ex) {
                        Log.e(TAG, "onPostExecute", ex);
                    }
                }
                break;
            }
        }
    }

    /**
     * Processes a fetched timetable. The stop list is always replaced after running times are
     * added. The destination is resolved, saved and redrawn only when content has site_end but no
     * site_end_index. When the fetch came from a tap, the picker is then opened.
     */
    public void setStopsDate(JSONObject Jo) {
        if (Jo != null) {
            Object ostops = JsonUtils.getData(Jo, "stops");
            // A reply without a stops entry only closes the loading dialog. The stops field stays
            // as it was, so a null field triggers another fetch on the next tap.
            if (ostops == null) {
                dismissProDialog();
                return;
            } else {
                // Running times are added before anything is saved, so the stored stop list
                // already carries running_time for getArriveDate.
                stops = setStopsRunningTime((JSONArray) ostops);
                // Sized one less than the stop count because the start station is left out of the
                // list.
                String siteEnds[] = new String[stops.length() - 1];
                try {
                    JSONObject o = new JSONObject(((CardData) mData).content);
                    Object site_end = JsonUtils.getData(o, SITE_END);
                    Object end_index = JsonUtils.getData(o, SITE_END_INDEX);
                    // Runs only when the destination is known by name alone. If site_end_index is
                    // already stored, the stored index is kept and nothing is written back.
                    if (site_end != null && end_index == null) {
                        int m = 0;
                        // Each stop whose name differs from site_start goes into siteEnds, and the
                        // one whose name equals site_end sets selectedIndex. If no name matches,
                        // selectedIndex keeps its earlier value; at -1 the getJSONObject call
                        // below throws, the catch logs it, and content is left unchanged.
                        for (int i = 0; i < stops.length(); i++) {
                            JSONObject stop = stops.getJSONObject(i);
                            Object name = JsonUtils.getData(stop, "name");
                            String siteStart = JsonUtils.getString(o, SITE_START);
                            if (!siteStart.equals(name)) {
                                siteEnds[m] = String.valueOf(name);
                                String siteEnd = JsonUtils.getString(o, SITE_END);
                                if (siteEnd.equals(name)) {
                                    selectedIndex = i;
                                }
                                m++;
                            } else {
                                startIndex = i;
                            }
                        }
                        mTarget = String.valueOf(JsonUtils.getString(o, SITE_END));
                        mSelectedTarget = stops.getJSONObject(selectedIndex);
                        // content is parsed again, and the in-memory content is replaced before
                        // the provider update, so the cached string and the stored row carry the
                        // same stops, index and name.
                        JSONObject jCon = new JSONObject(((CardData) mData).content);
                        jCon.put("stops", stops);
                        jCon.put("site_end_index", selectedIndex);
                        jCon.put(SITE_END, mTarget);
                        ((CardData) mData).content = jCon.toString();
                        ContentValues values = new ContentValues();
                        values.put(LifeCardField.content.name(), ((CardData) mData).content);
                        // Adds the arrival time as the gmtexpired column when it can be computed;
                        // otherwise only content is updated.
                        setGmtexpired(jCon, values);
                        String[] mWhereArgs = new String[] { String.valueOf(((CardData) mData).card_id) };
                        // Updates the row whose card_id matches this card; the where-clause binds
                        // the id as its only argument.
                        mContext.getContentResolver().update(Uri.parse("content://com.yunos.lifecard/cards"),
                                values, LifeCardField.card_id + "=?", mWhereArgs);
                        // Redraws the small card, then the body, then the linked service, so the
                        // new destination shows everywhere.
                        setViewData(mCardLayout);
                        setBodyViewData(getBodyView(mContext));
                        onShowLinkService();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception", e);
                }
                // Only a tap-triggered fetch shows a progress dialog, so only that path opens the
                // picker. The background fetch from onEnterBigCard never pops it up. The picker is
                // shown before the loading dialog is dismissed.
                if (mProDialog != null  && mProDialog.isShowing()) {
                    showDialog();
                    dismissProDialog();
                }
            }
        }
    }

    /**
     * Joins content's date and time, e.g. "…-03-07 22:30", and adds mSelectedTarget's
     * running_time. The arrival instant in epoch milliseconds becomes gmtexpired. If the string
     * does not parse or the target is null, getArriveDate returns null and the column is not set.
     */
    private void setGmtexpired(JSONObject jCon, ContentValues values) {
        String date = jCon.optString(DEPDATE);
        String time = jCon.optString(TIME);
        Date arriveData = getArriveDate(date + " " + time, mSelectedTarget);
        if (arriveData != null) {
            long gmtexpired = arriveData.getTime();
            Log.d(TAG, "gmtexpired:" + gmtexpired);
            values.put(LifeCardField.gmtexpired.name(), gmtexpired);
        }
    }

    /**
     * Gives each stop from the start station on a running_time that adds up the minutes since
     * departure; stops before the start are copied as they are. Example: start leaves at 22:30,
     * next stop arrives 23:50 (80), the one after arrives 00:40 (50 more after midnight wrap),
     * giving 0, 80, 130. Any failure returns the original array.
     */
    private JSONArray setStopsRunningTime(JSONArray orgStops) {
        if (!StringUtils.isEmpty(msiteStart)) {
            JSONArray newStops = new JSONArray();
            try {
                // Stays -1 when no stop is named like msiteStart. The later getJSONObject(-1) then
                // throws, and the catch returns orgStops.
                int startIndex = -1;
                int len = orgStops.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject stop = orgStops.getJSONObject(i);
                    String name = stop.getString("name");
                    if (msiteStart.equals(name)) {
                        startIndex = i;
                        break;
                    }
                    newStops.put(i, stop);
                }
                // Both arrays are indexed from the start station, so slot 0 is the start and slot
                // k is k stops later.
                String[] stopTimes = new String[len - startIndex];
                Integer[] runningTimes = new Integer[len - startIndex];
                String depTime = null;

                for (int i = startIndex; i < len; ++i) {
                    JSONObject stop = orgStops.getJSONObject(i);
                    String arriveTime = stop.getString(STOP_TIME);
                    stopTimes[i - startIndex] = arriveTime;
                    int runningTime = 0;
                    String[] pre = null;
                    // The start station gets running time 0. Its startime, not its stoptime, is
                    // the departure the next stop is measured from.
                    if (i == startIndex) {
                        depTime = stop.getString(START_TIME);
                    } else {
                        // The first stop after the start is measured from the departure time; each
                        // later stop is measured from the previous stop's arrival.
                        if (i == startIndex + 1) {
                            pre = depTime.split(":");
                        } else {
                            pre = stopTimes[i - startIndex - 1].split(":");
                        }
                        String[] cor = arriveTime.split(":");

                        // Each time must split into exactly two parts on ":". Any stop that fails
                        // this makes the whole list come back without computed running times.
                        if (cor.length != 2 || pre.length != 2) {
                            Log.e(TAG, "start time format error, stop:" + stop.toString());
                            return orgStops;
                        }

                        // Adds this leg to the previous cumulative value, so running_time counts
                        // minutes from the start station, not from the previous stop.
                        runningTime = runningTimes[i - startIndex - 1] + getDelta(cor, pre);
                    }
                    runningTimes[i - startIndex] = runningTime;
                    stop.put("running_time", runningTime);
                    newStops.put(i, stop);
                    if (i == orgStops.length() - 1) {
                        Log.d(TAG, "last stop:" + stop.toString());
                    }
                }
                return newStops;
            } catch (Exception e) {
                Log.e(TAG, "Ex:", e);
                return orgStops;
            }
        } else {
            return orgStops;
        }
    }

    /**
     * Turns ["HH","mm"] into minutes past midnight, e.g. ["09","30"] is 570. A non-numeric part
     * throws NumberFormatException, which setStopsRunningTime catches.
     */
    private int getMinute(String[] time) {
        return Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]);
    }

    /**
     * Returns minutes from btime to atime and adds one day when the result is not positive.
     * Example: 00:40 after 23:50 is 40 − 1430 = −1390, plus 1440 gives 50. Equal times count as a
     * full 1440 minutes.
     */
    private int getDelta(String[] atime, String[] btime) {
        int deltaTime = getMinute(atime) - getMinute(btime);
        if (deltaTime <= 0) {
            deltaTime += 60 * 24;
        }
        return deltaTime;
    }

    /**
     * Does nothing until the card manager has a home context. Any failure while building the
     * dialog is logged, leaving mProDialog possibly non-null but not showing.
     */
    public void showProDialog() {
        try {
            if (CardManager.getInstance().getHomeContext() != null) {
                mProDialog = new ProgressDialog(getActivityContext());
                mProDialog.setTitle(gets(R.string.loading));
                mProDialog.setMessage(gets(R.string.loading_stops));
                mProDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    /**
     * Clearing the field matters: setStopsDate reads a non-null, showing dialog as the sign that
     * the user is waiting for the picker.
     */
    public void dismissProDialog() {
        if (mProDialog != null) {
            mProDialog.dismiss();
            mProDialog = null;
        }

    }

    /**
     * Does nothing while mNum is null. Otherwise it posts the train number on a new thread and
     * sends the reply, or a failure code, to handler. The handler is created first so the worker
     * always has a target.
     */
    public void requestStops() {
        if (mNum != null) {
            if (handler == null) {
                handler = new threadHandler(this);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jo = null;
                    try {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("username", "YOUR_USERNAME"));
                        params.add(new BasicNameValuePair("pwd", "YOUR_PASSWORD"));
                        // Only the part before the first "/" is sent, e.g. "G101/G104" sends
                        // "G101"; a number without "/" is sent whole.
                        String[] anum = String.valueOf(mNum).split("/");
                        params.add(new BasicNameValuePair("train", anum[0]));
                        jo = HttpClientGW.post(params,
                                "http://union.ganhuoche.com/svc/svc_shike/cc/");
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    Message msg = new Message();
                    // Any exception in the post leaves jo null, so the message becomes a what=0
                    // failure.
                    msg.what = jo != null ? 1 : 0;
                    msg.obj = jo;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Uses the home context when it is an Activity, because Android dialogs need an activity
     * window; otherwise it falls back to the card's own context.
     */
    private Context getActivityContext() {
        return CardManager.getInstance().getHomeContext() instanceof Activity? CardManager
                .getInstance().getHomeContext() : mContext;
    }

    /**
     * 方法说明：
     *
     * 车站列表
     */
    public void showDialog() {
        // Builds the picker from the cached stops, listing only the stations after site_start. It
        // keeps at most one picker open.
        try {
            // Reset so a start station missing from the current stop list is detected, not taken
            // from an earlier run.
            startIndex = -1;
            String[] siteEnds = null;
            JSONObject o = new JSONObject(((CardData) mData).content);
            int n = 0;
            for (int i = 0; i < stops.length(); i++) {
                JSONObject stop = stops.getJSONObject(i);
                Object name = JsonUtils.getData(stop, "name");
                String siteStart = JsonUtils.getString(o, SITE_START);
                // Finding the start allocates room for exactly the stops after it. If no stop
                // matches, siteEnds stays null and the toast below is shown instead of a dialog.
                if (siteStart.equals(name)) {
                    startIndex = i;
                    siteEnds = new String[stops.length() - i - 1];
                }
                if (startIndex >= 0 && i > startIndex) {
                    siteEnds[n] = String.valueOf(name);
                    n++;
                }
            }
            if (mDialog == null || !mDialog.isShowing()) {
                // Turns the stored destination into a list position, e.g. start at 2 and
                // destination at 5 gives radio index 2, the third entry after the start.
                radioIndex = selectedIndex - startIndex - 1;
                if (CardManager.getInstance().getHomeContext() != null) {
                    if (siteEnds == null) {
                        Toast.makeText(mContext, gets(R.string.toast_train_stops_error),
                                Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "stops info error:" + stops.toString());
                        return;
                    }
                    Context context = CardManager.getInstance().getHomeContext() instanceof Activity? CardManager
                            .getInstance().getHomeContext() : mContext;
                    mDialog = new AlertDialog.Builder(context)
                            .setTitle(gets(R.string.choose_target))
                            .setSingleChoiceItems(siteEnds, radioIndex,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {
                                            // Only remembers the tap; nothing is saved until OK is
                                            // pressed.
                                            radioIndex = item;// 记录选中的目的地
                                        }
                                    })
                            .setPositiveButton(gets(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Maps the list position back to a stop index, e.g.
                                                // 2 + 2 + 1 = 5, then refreshes all four cache
                                                // fields and saves them.
                                                selectedIndex = radioIndex + startIndex + 1;
                                                mSelectedTarget = stops.getJSONObject(selectedIndex);
                                                if (mSelectedTarget != null) {
                                                    mTarget = String.valueOf(JsonUtils.getString(
                                                            mSelectedTarget, "name"));
                                                    JSONObject jCon = new JSONObject(
                                                            ((CardData) mData).content);
                                                    jCon.put("stops", stops);
                                                    jCon.put("site_end_index", selectedIndex);
                                                    jCon.put(SITE_END, mTarget);
                                                    ((CardData) mData).content = jCon.toString();
                                                    ContentValues values = new ContentValues();
                                                    // getTitle reads content after it has been
                                                    // rewritten, so the stored title names the new
                                                    // destination.
                                                    String title = getTitle();
                                                    if (!StringUtils.isEmpty(title)) {
                                                        values.put(LifeCardField.title.name(),
                                                                title);
                                                    }
                                                    values.put(LifeCardField.content.name(),
                                                            ((CardData) mData).content);
                                                    setGmtexpired(jCon, values);
                                                    String[] mWhereArgs = new String[] { String
                                                            .valueOf(((CardData) mData).card_id) };
                                                    mContext.getContentResolver().update(
                                                            Uri.parse("content://com.yunos.lifecard/cards"),
                                                            values,
                                                            LifeCardField.card_id + "=?",
                                                            mWhereArgs);
                                                }
                                            } catch (JSONException e) {
                                                Log.e(TAG, "JSONException", e);
                                            }
                                            // The views are redrawn and the dialog closed even
                                            // when the JSON update above failed, in which case
                                            // they show the old content.
                                            setViewData(mCardLayout);
                                            setBodyViewData(getBodyView(mContext));
                                            onShowLinkService();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(gets(R.string.cancel), null).create();
                    mDialog.show();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(mContext, gets(R.string.toast_train_stops_error), Toast.LENGTH_SHORT)
                    .show();
            Log.e(TAG, "ArrayIndexOutOfBoundsException", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    /**
     * Returns "start - end" from content, or null when either key is missing, because getString
     * then throws.
     */
    private String getTitle() {
        String title = null;
        try {
            JSONObject o = new JSONObject(((CardData) mData).content);
            String depName = o.getString(SITE_START);
            String arrName = o.getString(SITE_END);
            title = depName + " - " + arrName;
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e);
        }
        return title;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_train_big;
    }

    @Override
    protected String gets(int nId) {
        return mContext.getResources().getString(nId);
    }

    /**
     * Content keys for the departure date (split on "-" elsewhere) and the departure time (split
     * on ":").
     */
    private final static String DEPDATE = "date";
    private final static String TIME = "time";

    /**
     * Parsed copy of content, set by setViewData and lazily by the two format helpers. It is not
     * re-parsed when content changes until setViewData runs again.
     */
    private JSONObject m_contentData = null;

    /**
     * Fills the compact "now" layout: the departure line shows the trimmed time plus a month/day
     * date, and the arrival line shows the arrival date. It relies on setViewData having just set
     * m_contentData, msiteStart and mTarget.
     */
    private void applyToNowFragment(View contentView) {
        String strDepTime = JsonUtils.getString(m_contentData, TIME);
        if (null != msiteStart) {
            ((TextView) (contentView.findViewById(R.id.train_depCityName_py))).setText(getFormatTime(strDepTime)
                    + " " + getFormatDepDate());
        }
        if (null != mTarget) {
            ((TextView) (contentView.findViewById(R.id.train_arrCityName_py)))
                    .setText(getFormatArrDate());
        } else {
            ((TextView) (contentView.findViewById(R.id.train_arrCityName_py)))
                    .setText("MuDiDi");
        }
    }

    /**
     * Returns the arrival month/day, or "" when there is no selected target or the date does not
     * parse.
     */
    private String getFormatArrDate() {
        if (null == m_contentData) {
            try {
                m_contentData = new JSONObject(((CardData) mData).content);
            } catch (Exception e) {
                Log.e(TAG, "getFormatArrDate.exception: ", e);
            }
        }
        String depDate = JsonUtils.getString(m_contentData, DEPDATE);
        String depTime = JsonUtils.getString(m_contentData, TIME);

        return getArriveDate(depDate + " " + depTime, mSelectedTarget, TIME_PATTERN_SIMPLE);
    }
    /**
     * Returns the departure date as month/day without leading zeros.
     */
    private String getFormatDepDate() {
        if (null == m_contentData) {
            try {
                m_contentData = new JSONObject(((CardData) mData).content);
            } catch (Exception e) {
                Log.e(TAG, "getFormatArrDate.exception: ", e);
            }
        }
        return getFormatDate(JsonUtils.getString(m_contentData, DEPDATE));
    }

    /**
     * Turns "yyyy-MM-dd" into month/day without leading zeros, e.g. "…-03-07" gives "3/7". A
     * string that does not split into three parts is returned unchanged.
     */
    private String getFormatDate(String strDate) {
        String[] dateTokens = strDate.split("-");
        StringBuffer strbuf = new StringBuffer();
        if (3 != dateTokens.length) {
            Log.e(TAG, "Format Date occur error : " + strDate);
        }else{
            strbuf.append(dateTokens[1].replaceAll("^0+", ""));
            strbuf.append("/");
            strbuf.append(dateTokens[2].replaceAll("^0+", ""));
            strDate = strbuf.toString();
        }

        return strDate;
    }

    /**
     * Trims "HH:mm:ss" to "HH:mm", e.g. "08:05:00" gives "08:05". Any other form is returned as it
     * is.
     */
    private String getFormatTime(String strTime) {
        if (strTime.matches("^(\\d{2}:){2}\\d{2}$")) {
            strTime = strTime.substring(0, 5);
        } else {
            Log.e(TAG, "Invalid time format");
        }
        return strTime;
    }
    /**
     * mCardLayout is stored here, and refreshStatus, the dialog's OK handler and setStopsDate all
     * draw into it. setViewData must run before applyToNowFragment, which reads the fields it
     * fills.
     */
    @Override
    protected void applyTo(View contentView) throws Exception {
        super.applyTo(contentView);

        mCardLayout = contentView;
        if (mData != null) {
            setViewData(contentView);
            if (mNowFragment) {
                applyToNowFragment(contentView);
            }
        }
    }

    /**
     * 方法说明：
     *
     * 加载大卡界面数据
     */
    public void setBodyViewData(View contentView) {
        if (contentView != null) {
            try {
                JSONObject o = new JSONObject(((CardData) mData).content);
                Log.d(TAG, ((CardData) mData).content);
                Log.d(TAG, "title:" + ((CardData) mData).title);
                msiteStart = JsonUtils.getString(o, SITE_START);// 始发站
                String site_end = o.optString(SITE_END); // 目的站,为空的话则无
                Object owner = JsonUtils.getData(o, "owner");// 拥有者
                String time = JsonUtils.getString(o, "time");// 发车时间
                Object num = JsonUtils.getData(o, "num");// 车次编号
                String date = JsonUtils.getString(o, "date");// 出发日期
                Object seat = JsonUtils.getData(o, "seat");// seat座位号
                Object ostops = JsonUtils.getData(o, "stops");// 经停站
                // 到达站对应的index, 注意不一定是最后一个
                Object end_index = JsonUtils.getData(o, "site_end_index");
                String order = o.optString("order");
                // The cache fields are filled from content only when it holds both a non-empty
                // stop list and a site_end_index; each field is set only if still unset.
                if (null != ostops && !StringUtils.isEmpty(ostops.toString())
                        && null != end_index) {
                    if (stops == null) {
                        stops = (JSONArray) ostops;
                    }
                    if (selectedIndex < 0) {
                        selectedIndex = Integer.valueOf(String.valueOf(end_index));
                    }
                    if (mTarget == null) {
                        JSONObject stop = stops.getJSONObject(Integer
                                .valueOf(String.valueOf(end_index)));
                        mTarget = String.valueOf(JsonUtils.getData(stop, "name"));
                    }
                    if (mSelectedTarget == null) {
                        mSelectedTarget = stops.getJSONObject(Integer
                                .valueOf(String.valueOf(end_index)));
                    }
                    // setEndTime draws into mBodyView, not into the contentView passed here.
                    setEndTime(date + " " + time);
                }
                if (num != null) {
                    mNum = String.valueOf(num);
                    ((TextView) contentView.findViewById(R.id.num)).setText(String.valueOf(num));
                }
                (contentView.findViewById(R.id.target_select_line))
                        .setOnClickListener(new Card.CardOnclickListener() {
                            @Override
                            public void onCardClick(View v) {
                                if (num != null) {
                                    if (stops != null) {
                                        showDialog();
                                    } else if (!NetworkUtil
                                            .isNetworkAvailable(mContext)) {
                                        Toast.makeText(mContext, gets(R.string.toast_network_disable), Toast.LENGTH_SHORT).show();
                                    } else {
                                        showProDialog();
                                        requestStops();
                                    }
                                }
                            }
                        });
                if (null != msiteStart) {
                    ((TextView) contentView.findViewById(R.id.from)).setText(String
                            .valueOf(msiteStart));
                    ((TextView) contentView.findViewById(R.id.frompy)).setText(Trans2PinYin
                                    .trans2PinYin(String.valueOf(msiteStart)));
                }
                if (null != owner) {
                    ((TextView) contentView.findViewById(R.id.owner))
                            .setText(String.valueOf(owner));
                }
                if (null != time) {
                    ((TextView) contentView.findViewById(R.id.time))
                            .setText(String.valueOf(time));
                }
                if (null != date) {
                    // A three-part date is shown as "MM/dd" with its leading zeros kept; any other
                    // form is shown as stored.
                    String x[] = String.valueOf(date).split("-");
                    if (x.length == 3) {
                        ((TextView) contentView.findViewById(R.id.data)).setText(x[1] + "/" + x[2]);
                    } else {
                        ((TextView) contentView.findViewById(R.id.data))
                                .setText(String.valueOf(date));
                    }
                }
                if (!StringUtils.isEmpty(order)) {
                    ((TextView) contentView.findViewById(R.id.order)).setText(order);
                }

                if (seat != null) {
                    ((TextView) contentView.findViewById(R.id.seat)).setText(String.valueOf(seat)
                            .replace("、", "     "));
                }
                // Three cases, in order: a resolved destination; else the site_end text from
                // content, which also fills the title and shows the arrow; else the placeholder
                // text with the pinyin line hidden.
                if (!StringUtils.isEmpty(mTarget)) {
                    ((TextView) contentView.findViewById(R.id.target))
                            .setText(mTarget);
                    ((TextView) contentView.findViewById(R.id.targetpy)).setText(Trans2PinYin
                                    .trans2PinYin(mTarget));
                    ((TextView) contentView.findViewById(R.id.targetpy)).setVisibility(View.VISIBLE);
                    ((TextView) contentView.findViewById(R.id.selecttip))
                    .setText(gets(R.string.selecttip));
                } else if (!StringUtils.isEmpty(site_end)) {
                    ((TextView) contentView.findViewById(R.id.target)).setText(site_end);
                    ((TextView) contentView.findViewById(R.id.targetpy)).setText(Trans2PinYin
                                    .trans2PinYin(site_end));
                    ((TextView) contentView.findViewById(R.id.targetpy)).setVisibility(View.VISIBLE);
                    ((TextView) contentView.findViewById(R.id.selecttip))
                    .setText(gets(R.string.selecttip));
                    ((TextView) contentView.findViewById(R.id.train_title_arrCityName)).setText(site_end);
                    (contentView.findViewById(R.id.arrow_icon)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) contentView.findViewById(R.id.target))
                            .setText(gets(R.string.target_place));
                    ((TextView) contentView.findViewById(R.id.targetpy))
                            .setText(gets(R.string.target_placepy));
                    ((TextView) contentView.findViewById(R.id.targetpy)).setVisibility(View.GONE);
                    ((TextView) contentView.findViewById(R.id.selecttip))
                            .setText(gets(R.string.selecttip));
                }
                refreshStatus();
            } catch (JSONException e) {
                Log.e(TAG, "JSONException:", e);
            } catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException:", e);
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }
    }
    /*
     * 计算到达时间
     */
    public static String getArriveDate(String depTime, JSONObject jTarget, String pattern) {
        String arriveDate = "";
        if (jTarget == null) {
            return arriveDate;
        }
        try {
            int runningTime = jTarget.optInt(RUNNING_TIME, -1);
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
            Long dStart = sdf.parse(depTime).getTime();
            // The product is computed in int before widening, so it stays exact for running times
            // below 35791 minutes.
            Long dEnd = dStart + runningTime * 60 * 1000;
            arriveDate = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(dEnd));
        } catch (Exception e) {
            Log.e(TAG, "ex:", e);
        }
        return arriveDate;
    }

    /*
     * 计算到达时间
     */
    public static Date getArriveDate(String depTime, JSONObject jTarget) {
        Date date = null;
        try {
            int runningTime = jTarget.optInt(RUNNING_TIME, -1);
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
            Long dStart = sdf.parse(depTime).getTime();
            Long dEnd = dStart + runningTime * 60 * 1000;
            Log.d(TAG, "arrive time:" + new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date(dEnd)));
            date = new Date(dEnd);
        } catch (Exception e) {
            Log.e(TAG, "ex:", e);
        }
        return date;
    }
    /*
     * 计算到达时间
     */
    private void setEndTime(String depTime) {
        try {
            String arriveTime = JsonUtils.getString(mSelectedTarget,
                    STOP_TIME);
            TextView titleView = (TextView) mBodyView.findViewById(R.id.end_time_title);
            TextView timeView = (TextView) mBodyView.findViewById(R.id.end_time);
            TextView dataView = (TextView) mBodyView.findViewById(R.id.end_date);
            String date = getArriveDate(depTime, mSelectedTarget, TIME_PATTERN_SIMPLE);
            if (!StringUtils.isEmpty(arriveTime)
                    && !StringUtils.isEmpty(date)) {
                titleView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                dataView.setVisibility(View.VISIBLE);
                timeView.setText(arriveTime);
                dataView.setText(date);
            } else {
                titleView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                dataView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "EX:", ex);
        }
    }
    /**
     * 方法说明：
     *
     * 加载缩小卡片的界面数据
     */
    public void setViewData(View contentView) {
        try {
            JSONObject o = new JSONObject(((CardData) mData).content);
            m_contentData = o;
            Object site_start = JsonUtils.getData(o, SITE_START);// 初发站

            Object num = JsonUtils.getData(o, "num");
            Object ostops = JsonUtils.getData(o, "stops");
            Object end_index = JsonUtils.getData(o, "site_end_index");
            if (null != ostops && !StringUtils.isEmpty(ostops.toString())
                    && null != end_index) {
                if (stops == null && mTarget == null && mSelectedTarget == null) {
                    stops = (JSONArray) ostops;
                    selectedIndex = Integer.valueOf(String.valueOf(end_index));
                    JSONObject stop = stops.getJSONObject(Integer
                            .valueOf(String.valueOf(end_index)));
                    mTarget = String.valueOf(JsonUtils.getData(stop, "name"));
                    mSelectedTarget = stops.getJSONObject(Integer
                            .valueOf(String.valueOf(end_index)));
                }
            }

            if (num != null) {
                mNum = String.valueOf(num);
                num = mNum;
                ((TextView) contentView.findViewById(R.id.train_num)).setText(String
                        .valueOf(num));
            }

            if (site_start != null) {
                ((TextView) contentView.findViewById(R.id.train_title_depCityName))
                        .setText(String.valueOf(site_start));
                // Also set here so setStopsRunningTime can find the start station even if the body
                // was never drawn.
                msiteStart = String.valueOf(site_start);
                if (mTarget != null) {
                    ((TextView) contentView.findViewById(R.id.train_title_arrCityName))
                            .setText(mTarget);
                    (contentView.findViewById(R.id.arrow_icon))
                            .setVisibility(View.VISIBLE);
                }
            }

            refreshStatus();
            // Return tickets show a fixed status with the countdown hidden; this repeats what
            // refreshStatus just did for this case.
            if (((CardData) mData).title.equals(gets(R.string.return_ticket))) {
                ((TextView) contentView.findViewById(R.id.openlast)).setText("");
                ((TextView) contentView.findViewById(R.id.status))
                        .setText(gets(R.string.return_ticket));
                (contentView.findViewById(R.id.openlast)).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e);
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException:", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    /**
     * Sets the status line by phase. Before departure it counts down to departure; between
     * departure and arrival it counts down to arrival; after arrival it shows arrived. Without a
     * target it shows arrived for history cards, a choose-destination prompt, or blank.
     */
    @Override
    protected void refreshStatus() {
        if (mData == null || mCardLayout == null) {
            return;
        }
        Log.i(TAG, "refreshStatus");
        try {
            JSONObject o = new JSONObject(((CardData) mData).content);
            Object time = JsonUtils.getData(o, "time");// 发车时间
            Object date = JsonUtils.getData(o, "date");// 出发日期
            if (((CardData) mData).title.equals(gets(R.string.return_ticket))) {
                ((TextView) mCardLayout.findViewById(R.id.openlast)).setText("");
                ((TextView) mCardLayout.findViewById(R.id.status))
                        .setText(gets(R.string.return_ticket));
                (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.GONE);
            } else {
                if (time != null && date != null) {
                    String x[] = String.valueOf(time).split(":");
                    String z[] = String.valueOf(date).split("-");
                    // 车发车时间
                    Date d1 = new Date((Integer.parseInt(z[0]) - 1900),
                            (Integer.parseInt(z[1]) - 1),
                            Integer.parseInt(z[2]), Integer.parseInt(x[0]),
                            Integer.parseInt(x[1]));
                    // 预计到达时间
                    Date arrDate = null;
                    Object arrTime = null;
                    if (mSelectedTarget != null) {
                        arrTime = JsonUtils.getData(mSelectedTarget,
                                STOP_TIME);// 到达时间
                        arrDate = getArriveDate(date + " " + time, mSelectedTarget);
                    }
                    // Splits the gap into whole days, hours and minutes. Example: 95,420,000 ms
                    // gives day 1, hour 2, min 30, with the leftover 20 seconds dropped.
                    long timeDiff = d1.getTime() - System.currentTimeMillis();
                    if (timeDiff > 0) {
                        long day = timeDiff / 1000 / 3600 / 24;
                        long hour = (timeDiff - day * 1000 * 3600 * 24) / 1000
                                / 3600;
                        long min = (timeDiff - day * 1000 * 3600 * 24 - hour * 3600
                                * 1000) / 1000 / 60;
                        // With a day or more left, the number shown is calendar days between today
                        // and departure, not 24-hour blocks. Example: 23:00 today to 01:00 two
                        // days later is 26 hours (day 1) but shows 2.
                        if (day > 0) {
                            long intervalDay = getIntervalDay(new Date(), d1);
                            if (intervalDay > 0) {
                                ((TextView) mCardLayout.findViewById(R.id.openlast))
                                        .setText(intervalDay
                                                + gets(R.string.day)
                                                + gets(R.string.after));
                                ((TextView) mCardLayout.findViewById(R.id.status))
                                        .setText(gets(R.string.train_begin));
                                (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                            }
                        }
                        if (day == 0) {
                            // Under one minute left gives a "less than 1 min" style text.
                            if (hour == 0 && min == 0) {
                                ((TextView) mCardLayout.findViewById(R.id.openlast)).setText(gets(R.string.less)
                                        + "1" + gets(R.string.min));
                                ((TextView) mCardLayout.findViewById(R.id.status))
                                        .setText(gets(R.string.after)
                                                + gets(R.string.train_begin));
                                (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                            } else if (hour == 0 && min != 0) {
                                ((TextView) mCardLayout.findViewById(R.id.openlast)).setText(min
                                                + gets(R.string.min) + gets(R.string.after));
                                ((TextView) mCardLayout.findViewById(R.id.status))
                                        .setText(gets(R.string.train_begin));
                                (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                            } else {
                                // The minute unit is placed at the start of the status text, after
                                // the number shown in openlast.
                                if (min != 0) {
                                    ((TextView) mCardLayout.findViewById(R.id.openlast)).setText(hour
                                                    + gets(R.string.hour) + min);
                                    ((TextView) mCardLayout.findViewById(R.id.status))
                                            .setText(gets(R.string.min)
                                                    + gets(R.string.after)
                                                    + gets(R.string.train_begin));
                                } else {
                                    ((TextView) mCardLayout.findViewById(R.id.openlast)).setText(hour
                                                    + gets(R.string.hour));
                                    ((TextView) mCardLayout.findViewById(R.id.status))
                                            .setText(gets(R.string.after)
                                                    + gets(R.string.train_begin));
                                }
                                (mCardLayout.findViewById(R.id.openlast))
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (mSelectedTarget != null  && arrTime != null
                            && d1.getTime() - System.currentTimeMillis() < 0
                            && (System.currentTimeMillis() - arrDate.getTime() < 0)) {
                        timeDiff = arrDate.getTime()
                                - System.currentTimeMillis();
                        long day = timeDiff / 1000 / 3600 / 24;
                        long hour = (timeDiff - day * 1000 * 3600 * 24) / 1000
                                / 3600;
                        long min = (timeDiff - day * 1000 * 3600 * 24 - hour
                                * 3600 * 1000) / 1000 / 60;
                        // With a day or more left, the count is calendar days to the arrival date,
                        // computed the same way as for departure.
                        if (day > 0) {
                            ((TextView) mCardLayout.findViewById(R.id.openlast))
                                    .setText(getIntervalDay(new Date(), arrDate)
                                            + gets(R.string.day)
                                            + gets(R.string.after));
                            ((TextView) mCardLayout.findViewById(R.id.status)).setText(gets(R.string.train_arrive));
                            (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                        }
                        if (day == 0) {
                            if (hour == 0 && min == 0) {
                                ((TextView) mCardLayout
                                        .findViewById(R.id.openlast))
                                        .setText(gets(R.string.less) + "1"
                                                + gets(R.string.min));
                                ((TextView) mCardLayout
                                        .findViewById(R.id.status))
                                        .setText(gets(R.string.after)
                                                + gets(R.string.train_arrive));
                                (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                            } else if (hour == 0 && min != 0) {
                                ((TextView) mCardLayout.findViewById(R.id.openlast))
                                        .setText(min + gets(R.string.min)
                                                + gets(R.string.after));
                                ((TextView) mCardLayout.findViewById(R.id.status))
                                        .setText(gets(R.string.train_arrive));
                                (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                            } else {
                                if (min != 0) {
                                    ((TextView) mCardLayout.findViewById(R.id.openlast))
                                            .setText(hour + gets(R.string.hour)
                                                    + min + gets(R.string.min));
                                    ((TextView) mCardLayout.findViewById(R.id.status))
                                            .setText(gets(R.string.after)
                                                    + gets(R.string.train_arrive));
                                } else {
                                    ((TextView) mCardLayout.findViewById(R.id.openlast))
                                            .setText(hour + gets(R.string.hour));
                                    ((TextView) mCardLayout
                                            .findViewById(R.id.status))
                                            .setText(gets(R.string.after)
                                                    + gets(R.string.train_arrive));
                                }
                                (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (mSelectedTarget != null && arrTime != null) {
                        ((TextView) mCardLayout.findViewById(R.id.status))
                                .setText(gets(R.string.arrived));
                        (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.GONE);
                    } else {
                        // No target is known. Cards in history show arrived, and live cards
                        // without site_end and site_end_index prompt for a destination. Any other
                        // case clears both texts.
                        Object site_end = JsonUtils.getData(o, "site_end");
                        Object end_index = JsonUtils.getData(o, "site_end_index");
                        if (getParent() != null && getParent().getHistory()) {
                            ((TextView) mCardLayout.findViewById(R.id.status))
                                    .setText(gets(R.string.arrived));
                            ((TextView) mCardLayout.findViewById(R.id.openlast)).setVisibility(View.GONE);

                        } else if (getParent() != null && (!getParent().getHistory()) && site_end == null
                                && end_index == null) {
                            ((TextView) mCardLayout.findViewById(R.id.status))
                                    .setText(gets(R.string.place_choose_target));
                            ((TextView) mCardLayout.findViewById(R.id.openlast)).setVisibility(View.GONE);
                        } else {
                            ((TextView) mCardLayout.findViewById(R.id.openlast)).setText("");
                            ((TextView) mCardLayout.findViewById(R.id.status)).setText("");
                            (mCardLayout.findViewById(R.id.openlast)).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    /**
     * Formats both dates to "yyyy-MM-dd" and parses them back to drop the time of day, then
     * divides by the milliseconds in a day. Example: 23:00 today to 01:00 two days later gives 2;
     * a parse failure gives -1.
     */
    private long getIntervalDay(Date begin, Date end) {
        String pattern = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String stBegin = sdf.format(begin);
        String stEnd = sdf.format(end);
        long betweenTime = -1;
        try {
            Date dBegin = sdf.parse(stBegin);
            Date dEnd = sdf.parse(stEnd);
            betweenTime = (dEnd.getTime() - dBegin.getTime()) / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
        }
        Log.d(TAG, "IntervalDay:" + betweenTime);
        return betweenTime;
    }

    @Override
    public void onEnterApp() {
        refreshStatus();
    }

    /**
     * Hides the two side decorations that the enter-big-card methods make visible.
     */
    @Override
    protected void onCollapseBigCard() {
        super.onCollapseBigCard();
        (mCardLayout.findViewById(R.id.circle_left)).setVisibility(View.GONE);
        (mCardLayout.findViewById(R.id.circle_right)).setVisibility(View.GONE);
    }

    /*
     * 当进入大卡时的载入事件
     */
    @Override
    public void onEnterBigCard(Context context) {
        if (stops == null) {
            requestStops();
        }
        refreshStatus();
        (mCardLayout.findViewById(R.id.circle_left)).setVisibility(View.VISIBLE);
        (mCardLayout.findViewById(R.id.circle_right)).setVisibility(View.VISIBLE);
        super.onEnterBigCard(context);
    }

    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        super.onEnterBigCardWithoutAnim(context);
        (mCardLayout.findViewById(R.id.circle_left)).setVisibility(View.VISIBLE);
        (mCardLayout.findViewById(R.id.circle_right)).setVisibility(View.VISIBLE);
    }

    /*
     * 当退出大卡时的载入事件
     */
    @Override
    public void onExistBigCard(Context context) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onExistBigCard(context);
    }

    @Override
    public void onExistBigCardWithoutAnim(Context context) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onExistBigCardWithoutAnim(context);
    }

    @Override
    public void applyToBodyView(View convertView) throws Exception {
        setBodyViewData(convertView);
    }

    /**
     * These overrides give the base card class this card's layout, view and drawable ids.
     */
    @Override
    protected int getCardTitleId() {
        return R.id.cardtitle;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.status_line;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.train_status_img;
    }

    @Override
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.modify;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_train_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_train_title_border;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_train_big_body;
    }

    /**
     * Builds "start > destination" from a content object, taking the destination from stops by
     * site_end_index. Without both it returns just the start; on any exception it returns whatever
     * was appended so far.
     */
    public static String getTitleInfo(JSONObject content) {
        StringBuilder sb = new StringBuilder();
        try {
            String depName = JsonUtils.getString(content, SITE_START);
            sb.append(depName);
            Object ostops = JsonUtils.getData(content, "stops");// 经停站
            // 到达站对应的index, 注意不一定是最后一个
            Object end_index = JsonUtils.getData(content, "site_end_index");
            if (null != ostops && null != end_index) {
                JSONArray stops = (JSONArray) ostops;
                JSONObject stop = stops.getJSONObject(Integer
                        .valueOf(String.valueOf(end_index)));
                String arrName = JsonUtils.getString(stop, "name");
                sb.append(" > ");
                sb.append(arrName);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }
        return sb.toString();
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_train;
    }

    /**
     * Reloads all four cache fields and mNum from content, overwriting current values. mNum
     * becomes the text "null" when content has no num. A missing site_end_index (-1) leaves
     * mSelectedTarget as it was.
     */
    private void prepare() {
        try {
            JSONObject o = new JSONObject(((CardData) mData).content);
            mTarget = JsonUtils.getString(o, SITE_END);
            stops = JsonUtils.getJSONArray(o, "stops");
            Object num = JsonUtils.getData(o, "num");
            mNum = String.valueOf(num);
            selectedIndex = JsonUtils.getInt(o, "site_end_index", -1);
            if (stops != null && selectedIndex != -1) {
                mSelectedTarget = stops.getJSONObject(selectedIndex);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e);
        }
    }

    /**
     * Each getter calls prepare when its own field is unset, and prepare resets all the cache
     * fields, not only the one asked for.
     */
    public String getmTarget() {
        if (StringUtils.isEmpty(mTarget)) {
            prepare();
        }
        return mTarget;
    }

    public org.json.JSONArray getStops() {
        if (stops == null) {
            prepare();
        }
        return stops;
    }

    public org.json.JSONObject getmSelectedTarget() {
        if (mSelectedTarget == null) {
            prepare();
        }
        return mSelectedTarget;
    }

    public int getSelectedIndex() {
        if (selectedIndex == -1) {
            prepare();
        }
        return selectedIndex;
    }

}
