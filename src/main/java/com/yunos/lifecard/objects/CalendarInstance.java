/*
 * One occurrence of a calendar event with an event id and begin and end times, built from a
 * Cursor, from JSON, or empty for the caller to fill. toJson writes the same three keys the JSON
 * constructor reads, as strings.
 */
package com.yunos.lifecard.objects;

import android.database.Cursor;

import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.TimeUtil;

import org.json.JSONObject;

public class CalendarInstance {
    public long eventId;

    public long begin;

    public long end;

    /**
     * Requires initIndex to have filled the static column indexes from a cursor with the same
     * columns; the id comes from the event_id column, not eventId.
     */
    public CalendarInstance(Cursor cursor) {
        this.eventId = cursor.getLong(eventIndex);
        this.begin = cursor.getLong(beginIndex);
        this.end = cursor.getLong(endIndex);
    }

    public CalendarInstance(JSONObject json) {
        this.eventId = TimeUtil.valueOfLong(JsonUtils.getString(json, "eventId"));
        this.begin = TimeUtil.valueOfLong(JsonUtils.getString(json, "begin"));
        this.end = TimeUtil.valueOfLong(JsonUtils.getString(json, "end"));
    }

    public CalendarInstance() {
    }

    @Override
    public String toString() {
        // Keys are unquoted, e.g. {eventId:5, begin:100, end:200}.
        return "{eventId:" + eventId
                + ", begin:" + begin
                + ", end:" + end
                + "}";
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "eventId", String.valueOf(eventId));
        JsonUtils.put(json, "begin", String.valueOf(begin));
        JsonUtils.put(json, "end", String.valueOf(end));
        return json;
    }

    public static int eventIndex;

    public static int beginIndex;

    public static int endIndex;

        public static void initIndex(Cursor cursor) {
            eventIndex = cursor.getColumnIndex("event_id");
            beginIndex = cursor.getColumnIndex("begin");
            endIndex = cursor.getColumnIndex("end");
        }
}
