/*
 * Reads new messages from the SMS inbox on a background thread, joins multi-part messages marked
 * like "1/2", lets the Xiaoyuan SDK claim messages from configured senders, and hands the rest to
 * ScriptEngine on the main thread. doInBackground tracks progress through a cached "date" value.
 * On the first run it takes only the newest message; later runs take everything newer than the
 * stored date, then store the newest date seen. Each row is a String array of body, address,
 * service center and date. Rows that were merged away or claimed by the SDK are swapped for a
 * two-element placeholder of spaces, and onPostExecute then passes every row on.
 */
package com.yunos.lifecard.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsToCardTask extends AsyncTask<Intent, Integer, ArrayList<String[]>> {
    private static final String TAG = SmsToCardTask.class.getSimpleName();
    /**
     * Half-width of the window mergeSms searches, in milliseconds: 90 s, so a part dated t matches
     * parts dated t-90000 to t+90000.
     */
    private static final long DEFAULT_TIMEZONE = 90 * 1000L;
    /**
     * Cache key holding the inbox date of the newest message already handled; later queries take
     * only rows dated after it.
     */
    private static final String SMS_TIMEFLAG = "sms_lastGetTime";
    /**
     * Extra queries made when no newer message is found yet, each after a 5 s pause, so a run
     * waits at most about 10 s.
     */
    private static final int MAX_RETRY_NUM = 2;
    private Context mContext = null;
    private String service_center = "";
    private String mDate_sent = "";

    public SmsToCardTask(Context context) {
        mContext = context;
    }

    @Override
    protected ArrayList<String[]> doInBackground(Intent... params) {
        // Done before any row is examined, because parseSmsByXiaoyuan below uses the SDK.
        XiaoyuanParse.initXiaoyuanSDK(mContext);
        // Row layout used throughout: [0] body, [1] address, [2] service center, [3] date string;
        // the cursor column indexes read below follow the reqCols order.
        String[] result = new String[4];
        ArrayList<String[]> smsArr = new ArrayList<String[]>();
        Log.d(TAG, " get sms from inbox");
        Cursor cursor = null;
        final Uri inboxURI = Uri.parse("content://sms/inbox");
        final String[] reqCols = new String[] { "address", "body", "service_center", "date", "_id" };
        try {
            Log.d(TAG, "start read sms");
            String sms_lastGetTime = LifeCardCache.getInstance().getShared(mContext, SMS_TIMEFLAG, "");
            ContentResolver cr = mContext.getContentResolver();
            // First run: only the newest inbox row is taken, and its date becomes the starting
            // mark; with an empty inbox, mDate_sent is still empty, so an empty mark is stored.
            if (StringUtils.isEmpty(sms_lastGetTime)) {
                Log.d(TAG, "sms_lastGetTime is empty");
                cursor = cr.query(inboxURI, reqCols, null, null, "_id desc");
                if (cursor != null && cursor.moveToFirst()) {
                    result[0] = cursor.getString(1);
                    result[1] = cursor.getString(0);
                    result[2] = service_center = cursor.getString(2);
                    result[3] = mDate_sent = cursor.getString(3);
                    smsArr.add(result);
                }
                LifeCardCache.getInstance().update(mContext, SMS_TIMEFLAG, mDate_sent);
            } else {
                Log.d(TAG, "sms_lastGetTime is " + sms_lastGetTime);
                cursor = cr.query(inboxURI, reqCols, "date > ?", new String[] { sms_lastGetTime }, "_id desc");
                int i = 0;

                // The provider may not hold the new message yet when this task starts, so an empty
                // result is queried again; a null cursor ends the loop.
                while (cursor != null && cursor.getCount() == 0 && i < MAX_RETRY_NUM) {
                    Log.d(TAG, "start retry");
                    cursor.close();
                    Thread.sleep(5 * 1000l);
                    cursor = cr.query(inboxURI, reqCols, "date > ?", new String[] { sms_lastGetTime }, "_id desc");
                    i++;
                }

                if (cursor != null && cursor.moveToFirst()) {
                    // Rows arrive in descending _id order, so the first row's date is stored as
                    // the next lower bound before parsing; a later failure does not make these
                    // rows be read again.
                    LifeCardCache.getInstance().update(mContext, SMS_TIMEFLAG, cursor.getString(3));
                    do {
                        String tmp[] = new String[4];
                        tmp[0] = cursor.getString(1);
                        tmp[1] = cursor.getString(0);
                        tmp[2] = cursor.getString(2);
                        tmp[3] = cursor.getString(3);
                        smsArr.add(tmp);
                    } while (cursor.moveToNext());
                    Log.d(TAG, "smsArrsize:" + smsArr.size());
                }
            }
            Log.d(TAG, "parse in backgroud");
            ArrayList<String> merged = new ArrayList<String>();
            // A row carrying a part marker gets the merged text of all its parts; e.g. parts "1/2"
            // and "2/2" from one sender merge to the same text, so the first row keeps it and the
            // second becomes a placeholder.
            for (int i = 0; i < smsArr.size(); i++) {
                result = smsArr.get(i);
                // getMsgIndex returns -1 only when the body has no digit/digit marker.
                if (getMsgIndex(result[0]) > -1) {
                    // The date column is epoch milliseconds as text; it is parsed here to centre
                    // the merge window.
                    String content = mergeSms(mContext, result[1], Long.parseLong(result[3]));
                    if (!StringUtils.isEmpty(content)) {
                        // the other parts of one message merge to the same text: pass it on once
                        if (merged.contains(result[1] + content)) {
                            smsArr.set(i, new String[] { " ", " " });
                            continue;
                        }
                        // The key is address plus text, so identical merged text from different
                        // senders is not dropped.
                        merged.add(result[1] + content);
                        result[0] = content;
                        smsArr.set(i, result);
                    }

                }
                // result still points at the row just stored, so the SDK sees the merged body when
                // a merge happened.
                if (XiaoyuanParse.needParseByXiaoyuan(mContext, result[1])) {
                    boolean parse_result = XiaoyuanParse.parseSmsByXiaoyuan(mContext, result[1], result[2],
                            result[0], null);
                    if (parse_result) {
                        Log.d(TAG, "xiaoyuan parse true");
                        // Claimed rows are blanked so ScriptEngine does not also handle them.
                        smsArr.set(i, new String[] { " ", " " });
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "SmsToCardTask error", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception err) {
                    Log.e(TAG, "SmsToCardTask error", err);
                }
            }
        }
        return smsArr;
    }

    @Override
    protected void onPostExecute(ArrayList<String[]> smsArr) {
        Log.d(TAG, "onPostExecute");
        String[] result;
        // Runs on the main thread; every row, placeholders included, goes to ScriptEngine in list
        // order.
        for (int i = 0; i < smsArr.size(); i++) {
            result = smsArr.get(i);
            ScriptEngine.parseSms(result, mContext);
        }

    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // //
    // 短信合并
    // /////////////////////////////////////////////////////////////////////////////////////////////
    public static String mergeSms(Context context, String sender, long sendTime) {
        String content = "";
        Cursor cur = null;
        final Uri inboxURI = Uri.parse("content://sms/inbox");
        Log.d(TAG, "try to merge sms  senderTime:" + sendTime + "sender:" + sender);
        try {
            // 短信列的列名
            String[] reqCols = new String[] { "address", "body", "date" };
            ArrayList<String> smsList = new ArrayList<String>();

            ContentResolver cr = context.getContentResolver();

            cur = cr.query(inboxURI, reqCols, "address = ? AND date >= ? AND date <= ?", new String[] { sender,
                    (sendTime - DEFAULT_TIMEZONE) + "", (sendTime + DEFAULT_TIMEZONE) + "" }, "_id desc");
            if (cur != null) {
                int count = cur.getCount();
                Log.d(TAG, "countt:" + count);
                // There is one slot per matched row, so the row count caps which part numbers fit;
                // e.g. with 2 rows, a "3/3" part (index 2) is dropped.
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        smsList.add("");
                    }
                } else {
                    return null;
                }
                if (cur.moveToFirst()) {
                    Log.d(TAG, "wufan:move to first");
                    // body
                    int index_Body = cur.getColumnIndex("body");
                    do {
                        Log.d(TAG, "body:" + cur.getString(index_Body));
                        Log.d(TAG, "date:" + cur.getString(2));
                        String strbody = cur.getString(index_Body);
                        int gx = getMsgIndex(strbody);// 取到消息序号
                        // Rows come newest _id first, so when two rows claim the same part number
                        // the newest wins; unmarked bodies (index -1) are skipped.
                        if (smsList.size() > gx && gx > -1 && StringUtils.isEmpty(smsList.get(gx))) {
                            smsList.set(gx, strbody);
                        }
                    } while (cur.moveToNext());

                }
                // Slots with no matching part stay empty and add nothing to the result.
                for (int i = 0; i < count; i++) {
                    content += smsList.get(i);
                }
                Log.d(TAG, "content:" + content);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "merge sms error:", e);
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception err) {
                    Log.e(TAG, "close cur error", err);
                }
            }
        }
        return content;
    }

    /**
     * Finds the first digit/digit pair with both digits 1 to 9 and returns the first digit minus
     * one, e.g. "(2/3)" gives 1; with no match, index stays 0 and -1 is returned.
     */
    public static int getMsgIndex(String msg) {
        int index = 0;
        String indexReg = "([1-9]/[1-9])";
        Pattern p = Pattern.compile(indexReg);
        Matcher m = p.matcher(msg);
        if (m.find()) {
            index = Integer.parseInt(msg.substring(m.start(), m.start() + 1));
        }
        Log.d(TAG, "gx:" + (index - 1));
        return index - 1;
    }

}
