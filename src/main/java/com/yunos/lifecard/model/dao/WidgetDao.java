/*
 * Reads and writes widget display items in the provider's widget_data table, converting between
 * rows and WidgetDataAbstract objects. insertWidgetData first checks by data_id whether the row
 * exists, then updates or inserts. getFirstData picks the highest-priority nowcard whose show
 * window contains the current time and otherwise falls back to a weather row. All reads share one
 * column list through Projection, so toWidgetData can locate each value by index. Errors are
 * caught and logged, and callers see them as false or null.
 */
package com.yunos.lifecard.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.alimobilesearch.widget.WidgetDataAbstract;
import com.yunos.alimobilesearch.widget.WidgetDataObjectFactory;
import com.yunos.lifecard.storage.Field;
import com.yunos.lifecard.storage.WidgetDataField;
import com.yunos.lifecard.sys.appSys.TipMsgHandler;
import com.yunos.lifecard.utils.Log;

public class WidgetDao {
    private static final String TAG = WidgetDao.class.getSimpleName();

    public static final String URI_STR = "content://com.yunos.lifecard/widget_data";
    public static final Uri URI = Uri.parse(URI_STR);

    /**
     * Upserts by data_id: exist chooses between update, where a changed row count above 0 means
     * success, and insert, where a non-null URI means success.
     */
    public static boolean insertWidgetData(Context context, WidgetDataAbstract data) {
        boolean result;
        try {
            if (exist(context, data.getID())) {
                String selectionClause = WidgetDataField.data_id.name() + "=?";
                ContentValues val = toContentValues(data);
                int ret = context.getContentResolver().update(URI, val, selectionClause,
                        new String[] { data.getID() });
                if (ret > 0) {
                    result = true;
                    Log.d(TAG, "update WidgetDataAbstract success, dataid:" + data.getID());
                } else {
                    result = false;
                }
            } else {
                Uri uri = context.getContentResolver().insert(URI, toContentValues(data));
                if (uri != null) {
                    Log.d(TAG, "insert WidgetDataAbstract success, uri:" + uri.toString() + ", dataid:" + data.getID());
                    // Change notification is sent only for inserts; updates send none.
                    context.getContentResolver().notifyChange(uri, null);
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            result = false;
        }

        return result;
    }

    /**
     * The constant "1" column is queried because only the row count matters. If the query or
     * getCount throws, count stays 0 and the id is reported as absent.
     */
    private static boolean exist(Context context, String dataid) {
        boolean result;
        int count = 0;
        Cursor cursor = null;

        String selectionClause = WidgetDataField.data_id.name() + "=?";
        try {
            cursor = context.getContentResolver().query(URI, new String[] { "1" }, selectionClause,
                    new String[] { dataid }, null);
            count = cursor.getCount();
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        result = count > 0;
        if (!result) {
            Log.d(TAG, "data not exist, dataid:" + dataid);
        }

        return result;
    }

    /**
     * Returns null only when there is neither a current nowcard nor any weather row.
     */
    public static WidgetDataAbstract getFirstData(Context context) {
        Log.d(TAG, "getFirstData");
        WidgetDataAbstract data = null;
        data = getFirstNowcard(context);

        // 没有Nowcard, 则展示天气
        if (data == null) {
            data = getWeather(context);
        }

        if (data != null) {
            Log.d(TAG, "dataid:" + data.getID());
        } else {
            Log.d(TAG, "data is null");
        }

        return data;
    }

    /**
     * With isIgnore set, the notification with the same id is also cancelled through
     * TipMsgHandler. This happens only after a row was actually deleted; nothing is cancelled when
     * no row matched.
     */
    public static boolean deleteWidgetData(Context context, String dataid, boolean isIgnore) {
        boolean result;
        try {
            String selection = WidgetDataField.data_id.name() + "=?";
            int res = context.getContentResolver().delete(URI, selection, new String[] { dataid });
            if (res > 0) {
                result = true;
                Log.d(TAG, "deleteWidgetData success, dataid:" + dataid);
                if (isIgnore) {
                    TipMsgHandler.cancelNotifyById(context, dataid);
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            result = false;
        }

        return result;
    }

    private static WidgetDataAbstract getFirstNowcard(Context context) {
        Log.d(TAG, "getFirstNowcard");
        WidgetDataAbstract data = null;
        Cursor cursor = null;
        try {
            Field[] fields = getProjections();
            Projection projection = new Projection(fields);
            long now = System.currentTimeMillis();
            // For example, with now = 1000, only nowcard rows with a start time below 1000 and an
            // end time above 1000 qualify. A window that starts or ends exactly at now is excluded
            // by the strict comparisons.
            String where = WidgetDataField.show_start_time.name() + "<" + now + " AND "
                    + WidgetDataField.show_end_time + ">" + now + " AND " + WidgetDataField.type.name()
                    + "='nowcard'";
            // The limit is appended to the sort order so the provider returns at most the single
            // highest-priority row, which is why the check below requires exactly one row. Among
            // equal priorities, the provider's order decides.
            String sortOrder = WidgetDataField.priority + " DESC limit 1";
            cursor = context.getContentResolver().query(URI, projection.toProjection(), where, null, sortOrder);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                data = toWidgetData(context, cursor, projection);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Takes the first weather row the provider returns, with no time window or ordering applied.
     */
    private static WidgetDataAbstract getWeather(Context context) {
        Log.d(TAG, "getWeather");
        WidgetDataAbstract data = null;
        Cursor cursor = null;
        try {
            Field[] fields = getProjections();
            Projection projection = new Projection(fields);
            System.currentTimeMillis();
            String where = WidgetDataField.type.name() + "='weather'";
            cursor = context.getContentResolver().query(URI, projection.toProjection(), where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = toWidgetData(context, cursor, projection);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns the row matching dataId, or null when none matches or the query fails.
     */
    public static WidgetDataAbstract getWidgetData(Context context, String dataId) {
        WidgetDataAbstract data = null;
        Cursor cursor = null;
        try {
            Field[] fields = getProjections();
            Projection projection = new Projection(fields);
            String where = WidgetDataField.data_id.name() + "=?";
            cursor = context.getContentResolver().query(URI, projection.toProjection(), where, new String[] { dataId },
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = toWidgetData(context, cursor, projection);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * This order fixes the cursor indexes used by toWidgetData; for example, type is index 1 and
     * action_uri is index 10.
     */
    private static Field[] getProjections() {
        return new Field[] { WidgetDataField.data_id, WidgetDataField.type, WidgetDataField.title,
                WidgetDataField.icon_uri, WidgetDataField.second_icon_uri, WidgetDataField.primary_text,
                WidgetDataField.priority, WidgetDataField.show_start_time, WidgetDataField.show_end_time,
                WidgetDataField.secondary_text, WidgetDataField.action_uri };
    }

    /**
     * type is read first because the factory chooses the concrete object for it; the other columns
     * are then copied onto that object. Any exception thrown here reaches the calling query
     * method's catch, which logs it and returns null.
     */
    private static WidgetDataAbstract toWidgetData(Context context, Cursor cursor, Projection projection) {
        String type = cursor.getString(projection.getIndex(WidgetDataField.type));

        WidgetDataAbstract data = WidgetDataObjectFactory.getWidgetDataObj(context, type, null);
        data.setID(cursor.getString(projection.getIndex(WidgetDataField.data_id)));
        data.setIconUri(cursor.getString(projection.getIndex(WidgetDataField.icon_uri)));
        data.setPrimaryText(cursor.getString(projection.getIndex(WidgetDataField.primary_text)));
        data.setPriority(cursor.getInt(projection.getIndex(WidgetDataField.priority)));
        data.setSecondaryText(cursor.getString(projection.getIndex(WidgetDataField.secondary_text)));
        data.setSecondIconUri(cursor.getString(projection.getIndex(WidgetDataField.second_icon_uri)));
        data.setShowingEndTime(cursor.getLong(projection.getIndex(WidgetDataField.show_end_time)));
        data.setShowingStartTime(cursor.getLong(projection.getIndex(WidgetDataField.show_start_time)));
        data.setTitle(cursor.getString(projection.getIndex(WidgetDataField.title)));
        data.setWidgetDataActionUri(cursor.getString(projection.getIndex(WidgetDataField.action_uri)));

        return data;
    }

    /**
     * Writes the same eleven columns that getProjections reads, type included, so toWidgetData can
     * rebuild a stored item.
     */
    private static ContentValues toContentValues(WidgetDataAbstract data) {
        ContentValues cv = new ContentValues();

        cv.put(WidgetDataField.data_id.name(), data.getID());
        cv.put(WidgetDataField.icon_uri.name(), data.getIconUri());
        cv.put(WidgetDataField.primary_text.name(), data.getPrimaryText());
        cv.put(WidgetDataField.priority.name(), data.getPriority());
        cv.put(WidgetDataField.second_icon_uri.name(), data.getSecondIconUri());
        cv.put(WidgetDataField.secondary_text.name(), data.getSecondaryText());
        cv.put(WidgetDataField.show_end_time.name(), data.getShowingEndTime());
        cv.put(WidgetDataField.show_start_time.name(), data.getShowingStartTime());
        cv.put(WidgetDataField.type.name(), data.getType());
        cv.put(WidgetDataField.title.name(), data.getTitle());
        cv.put(WidgetDataField.action_uri.name(), data.getWidgetDataActionUri());

        return cv;
    }

}
