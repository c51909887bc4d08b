/*
 * Holds one calendar event built either from a JSON object or from a database Cursor, together
 * with its reminder strings and occurrence instances. The JSON path reads nested reminder and
 * instance arrays out of string values. The Cursor path reads columns at static indexes that
 * initIndex must fill first, and leaves instances for callers to add. toJsonStr writes the key
 * names the JSON constructor reads, and match compares events by content fields only.
 */
package com.yunos.lifecard.objects;

import android.database.Cursor;

import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEvent2 {
    public String eventId;

    public int eventType;

    public String useLunarDate;

    public String title;

    public String rrule;

    public long dtstart;

    public long dtend;

    public String loc;

    public String des;

    public String allDay;

    public List<String> reminders;

    /**
     * Events built from a Cursor always get "y" here; from JSON it is copied as given.
     */
    public String isShow;

    public List<CalendarInstance> instances;

    public String cardId;

    /**
     * Neither constructor sets cardId or localModifyDate; localModifyDate appears only in toString
     * output.
     */
    public String localModifyDate;

    /**
     * Each scalar is read as a string and numeric fields are converted through TimeUtil, so
     * dtstart, dtend and event_type may arrive as JSON strings such as "1000".
     */
    public CalendarEvent2(JSONObject json) {
        this.eventId = JsonUtils.getString(json, "_id");
        this.title = JsonUtils.getString(json, "title");
        this.dtstart = TimeUtil.valueOfLong(JsonUtils.getString(json, "dtstart"));
        this.dtend = TimeUtil.valueOfLong(JsonUtils.getString(json, "dtend"));
        this.des = JsonUtils.getString(json, "description");
        this.rrule = JsonUtils.getString(json, "rrule");
        this.loc = JsonUtils.getString(json, "eventLocation");
        this.eventType = TimeUtil.valueOfInt(JsonUtils.getString(json, "event_type"));
        this.useLunarDate = JsonUtils.getString(json, "useLunarDate");
        this.allDay = JsonUtils.getString(json, "allDay");
        this.isShow = JsonUtils.getString(json, "isShow");
        this.reminders = new ArrayList<String>();
        // minutes holds a JSON array written as a string, e.g. "[10, 30]", which is parsed again
        // here; a missing key leaves reminders empty.
        String reminders_json = JsonUtils.getString(json, "minutes");
        if (reminders_json != null) {
            JSONArray remindersArray = (JSONArray) JsonUtils.getJson(reminders_json, 1);
            if (remindersArray != null) {
                int len = remindersArray.length();
                for (int i = 0; i < len; i++) {
                    try {
                        // An element that cannot be read is skipped without notice, so the list
                        // can be shorter than the array.
                        this.reminders.add(remindersArray.getString(i));
                    } catch (JSONException e) {
                    }
                }
            }
        }
        this.instances = new ArrayList<CalendarInstance>();
        // instance is likewise an array held in a string; each element becomes a CalendarInstance
        // through its JSON constructor.
        String instance_json = JsonUtils.getString(json, "instance");
        if (instance_json != null) {
            JSONArray instanceArray = (JSONArray) JsonUtils.getJson(instance_json, 1);
            if (instanceArray != null) {
                int len = instanceArray.length();
                for (int i = 0; i < len; i++) {
                    try {
                        this.instances.add(new CalendarInstance(instanceArray.getJSONObject(i)));
                    } catch (JSONException e) {
                    }
                }
            }
        } else {
            // no instance list: build a single instance from the event itself
            CalendarInstance instance = new CalendarInstance();
            instance.eventId = TimeUtil.valueOfLong(JsonUtils.getString(json, "_id"));
            // Begin and end come from top-level begin and end keys, not from dtstart and dtend.
            instance.begin = TimeUtil.valueOfLong(JsonUtils.getString(json, "begin"));
            instance.end = TimeUtil.valueOfLong(JsonUtils.getString(json, "end"));
            this.instances.add(instance);
        }
    }

    /**
     * Precondition: initIndex must already have run on a cursor with the same columns, since every
     * read uses the shared static indexes. Reminders and instances start empty and are filled by
     * callers through addInstance.
     */
    public CalendarEvent2(Cursor cursor) {
        this.eventId = cursor.getString(eventIdIndex);
        // event_type and useLunarDate may be missing from the cursor, giving index -1; then
        // eventType stays 0 and useLunarDate null.
        if (eventTypeIndex != -1) {
            this.eventType = cursor.getInt(eventTypeIndex);
        }
        if (useLunarIndex != -1) {
            this.useLunarDate = cursor.getString(useLunarIndex);
        }
        this.title = cursor.getString(titleIndex);
        this.rrule = cursor.getString(rruleIndex);
        this.loc = cursor.getString(locIndex);
        this.des = cursor.getString(desIndex);
        this.dtstart = cursor.getLong(beginIndex);
        this.dtend = cursor.getLong(endIndex);
        this.allDay = cursor.getString(allDayIndex);
        this.isShow = "y";
        this.reminders = new ArrayList<String>();
        this.instances = new ArrayList<CalendarInstance>();
    }

    public void addInstance(CalendarInstance instance) {
        this.instances.add(instance);
    }

    public void addInstance(List<CalendarInstance> instance) {
        this.instances.addAll(instance);
    }

    public void resetInstance() {
        this.instances.clear();
    }

    /**
     * Returns null when no instance has been added.
     */
    public CalendarInstance getFirstInstance() {
        return this.instances.size() > 0 ? this.instances.get(0) : null;
    }

    @Override
    public String toString() {
        return "eventId:" + eventId + ", title:" + title + ", eventType:" + eventType
                + ", useLunarDate:" + useLunarDate + ", rrule:" + rrule
                + ", dtstart:" + dtstart + ", dtend:" + dtend
                + ", loc:" + loc + ", des:" + des
                + ", allDay:" + allDay + ", isShow:" + isShow
                + ", reminders:" + reminders + ", instances:" + instances
                + ", localModifyDate:" + localModifyDate;
    }

    /**
     * Two events match when their toContent strings are equal, so eventId, isShow, instances and
     * localModifyDate are ignored: events with ids 1 and 2 but the same title, times and other
     * content fields match.
     */
    public boolean match(Object other) {
        if (other instanceof CalendarEvent2) {
            CalendarEvent2 ce = (CalendarEvent2) other;
            if (ce.toContent().equals(toContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Produces the format the JSON constructor reads; reminders and instances are written as
     * quoted strings of their list toString, so instance looks like "[{eventId:1, begin:100,
     * end:200}]".
     */
    public String toJsonStr() {
        return "{" + toJsonObject("_id", eventId)
                + "," + toContent() + ","
                + toJsonObject("isShow", isShow) + ","
                + toJsonObject("instance", instances.toString())
                + "}";
    }

    private String toContent() {
        return toJsonObject("title", title) + ","
                + toJsonObject("dtstart", String.valueOf(dtstart)) + ","
                + toJsonObject("dtend", String.valueOf(dtend)) + ","
                + toJsonObject("description", des) + ","
                + toJsonObject("rrule", rrule) + ","
                + toJsonObject("eventLocation", loc) + ","
                + toJsonObject("event_type", String.valueOf(eventType)) + ","
                + toJsonObject("useLunarDate", useLunarDate) + ","
                + toJsonObject("allDay", allDay) + ","
                + toJsonObject("minutes", reminders.toString());
    }

    /**
     * Values StringUtils.isEmpty accepts become an empty string, and JSONObject.quote escapes the
     * rest, e.g. title a"b gives "title":"a\"b".
     */
    private String toJsonObject(String name, String des) {
        return "\"" + name + "\"" + ":"
                + JSONObject.quote(StringUtils.isEmpty(des) ? "" : des);
    }

    /**
     * The column indexes are static and shared by every cursor-built event, so the last initIndex
     * call decides them for all later reads.
     */
    public static int eventIdIndex;

    public static int titleIndex;

    public static int rruleIndex;

    public static int beginIndex;

    public static int endIndex;

    public static int locIndex;

    public static int desIndex;

    public static int allDayIndex;

    public static int eventTypeIndex;

    public static int useLunarIndex;

        public static void initIndex(Cursor cursor) {
            eventIdIndex = cursor.getColumnIndex("_id");
            eventTypeIndex = cursor.getColumnIndex("event_type");
            useLunarIndex = cursor.getColumnIndex("useLunarDate");
            titleIndex = cursor.getColumnIndex("title");
            rruleIndex = cursor.getColumnIndex("rrule");
            locIndex = cursor.getColumnIndex("eventLocation");
            desIndex = cursor.getColumnIndex("description");
            beginIndex = cursor.getColumnIndex("dtstart");
            endIndex = cursor.getColumnIndex("dtend");
            allDayIndex = cursor.getColumnIndex("allDay");
        }

}
