/*
 * Carries one subdatainfo row between three forms: the JSON the sync receives, a database cursor,
 * and ContentValues for writing. Each field is named after a SubDataField constant, and every read
 * or write uses that constant's name() as the key. JSON reading treats a missing key and a JSON
 * null alike. Cursor reading looks each column up by name, so a cursor that selects only some
 * columns still works, and the columns it lacks read as null or 0. toContentValues writes every
 * column except the auto id and the two local time columns.
 */
package com.yunos.lifecard.sub;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.SubDataField;

import org.json.JSONObject;

/**
 * One subdatainfo row: a card of a subscribed category, built from JSON or a cursor.
 */
public class SubData {

    public String data_id;
    public String cat_id;
    public String card_type;
    public String slot_id;
    /**
     * Read and written as an int, while the column is declared INTEGER.
     */
    public int slot_no;
    public String sub_id;
    public String sub_name;
    public String service_id;
    public String yy_flag;
    public String yy_no;
    public long score;
    public long gmt_start;
    public long gmt_end;
    public long gmt_create;
    public long gmt_modify;
    /**
     * These two are ints here, while SubDataField declares both columns TEXT. Cursor reads go
     * through getLong and a cast, and writes put the int.
     */
    public int local_status;
    public int status;
    public String rel_id;
    public String ownerid;
    public String tpl_id;
    public String show_type;
    public String content_type;
    public String content;
    public long local_createtime;
    public long local_modifydate;

    /**
     * For callers that set the fields themselves before toContentValues.
     */
    public SubData() {
    }

    /**
     * Missing keys stay null or 0. The owner may also come as "owner_id".
     */
    private SubData(JSONObject obj) {
        data_id = optString(obj, SubDataField.data_id.name());
        cat_id = optString(obj, SubDataField.cat_id.name());
        card_type = optString(obj, SubDataField.card_type.name());
        slot_id = optString(obj, SubDataField.slot_id.name());
        // optInt gives 0 for a missing or non-numeric value and converts a numeric string such as
        // "3" to 3.
        slot_no = obj.optInt(SubDataField.slot_no.name());
        sub_id = optString(obj, SubDataField.sub_id.name());
        sub_name = optString(obj, SubDataField.sub_name.name());
        service_id = optString(obj, SubDataField.service_id.name());
        yy_flag = optString(obj, SubDataField.yy_flag.name());
        yy_no = optString(obj, SubDataField.yy_no.name());
        score = obj.optLong(SubDataField.score.name());
        gmt_start = obj.optLong(SubDataField.gmt_start.name());
        gmt_end = obj.optLong(SubDataField.gmt_end.name());
        gmt_create = obj.optLong(SubDataField.gmt_create.name());
        gmt_modify = obj.optLong(SubDataField.gmt_modify.name());
        local_status = obj.optInt(SubDataField.local_status.name());
        status = obj.optInt(SubDataField.status.name());
        rel_id = optString(obj, SubDataField.rel_id.name());
        ownerid = optString(obj, SubDataField.ownerid.name());
        // The fallback applies only when ownerid is missing or JSON null; an empty string under
        // ownerid is kept, and owner_id is not read.
        if (ownerid == null) {
            ownerid = optString(obj, "owner_id");
        }
        tpl_id = optString(obj, SubDataField.tpl_id.name());
        show_type = optString(obj, SubDataField.show_type.name());
        content_type = optString(obj, SubDataField.content_type.name());
        content = optString(obj, SubDataField.content.name());
        local_createtime = obj.optLong(SubDataField.local_createtime.name());
        local_modifydate = obj.optLong(SubDataField.local_modifydate.name());
    }

    /**
     * Reads the row the cursor stands on, by column name; columns the cursor lacks stay unset.
     */
    private SubData(Cursor c) {
        // Each read uses the cursor's current position, so the cursor must already sit on a row.
        data_id = getString(c, SubDataField.data_id);
        cat_id = getString(c, SubDataField.cat_id);
        card_type = getString(c, SubDataField.card_type);
        slot_id = getString(c, SubDataField.slot_id);
        // The column is read as a long and then narrowed to the int field.
        slot_no = (int) getLong(c, SubDataField.slot_no);
        sub_id = getString(c, SubDataField.sub_id);
        sub_name = getString(c, SubDataField.sub_name);
        service_id = getString(c, SubDataField.service_id);
        yy_flag = getString(c, SubDataField.yy_flag);
        yy_no = getString(c, SubDataField.yy_no);
        score = getLong(c, SubDataField.score);
        gmt_start = getLong(c, SubDataField.gmt_start);
        gmt_end = getLong(c, SubDataField.gmt_end);
        gmt_create = getLong(c, SubDataField.gmt_create);
        gmt_modify = getLong(c, SubDataField.gmt_modify);
        local_status = (int) getLong(c, SubDataField.local_status);
        status = (int) getLong(c, SubDataField.status);
        rel_id = getString(c, SubDataField.rel_id);
        ownerid = getString(c, SubDataField.ownerid);
        tpl_id = getString(c, SubDataField.tpl_id);
        show_type = getString(c, SubDataField.show_type);
        content_type = getString(c, SubDataField.content_type);
        content = getString(c, SubDataField.content);
        local_createtime = getLong(c, SubDataField.local_createtime);
        local_modifydate = getLong(c, SubDataField.local_modifydate);
    }

    /**
     * Null for a null cursor; the cursor is not moved.
     */
    public static SubData fromCursor(Cursor cursor) {
        // Reads whichever row the cursor stands on, so the caller must have moved it onto a row
        // first.
        return cursor != null ? new SubData(cursor) : null;
    }

    public static SubData fromJson(JSONObject json) {
        // A null object gives null, not an empty SubData.
        return json != null ? new SubData(json) : null;
    }

    /**
     * id, local_createtime and local_modifydate are left out, so an update keeps their stored
     * values and an insert leaves them to column defaults or the caller. Null strings are written
     * as SQL NULL.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(SubDataField.data_id.name(), data_id);
        cv.put(SubDataField.cat_id.name(), cat_id);
        cv.put(SubDataField.card_type.name(), card_type);
        cv.put(SubDataField.slot_id.name(), slot_id);
        cv.put(SubDataField.slot_no.name(), slot_no);
        cv.put(SubDataField.sub_id.name(), sub_id);
        cv.put(SubDataField.sub_name.name(), sub_name);
        cv.put(SubDataField.service_id.name(), service_id);
        cv.put(SubDataField.yy_flag.name(), yy_flag);
        cv.put(SubDataField.yy_no.name(), yy_no);
        cv.put(SubDataField.score.name(), score);
        cv.put(SubDataField.gmt_start.name(), gmt_start);
        cv.put(SubDataField.gmt_end.name(), gmt_end);
        cv.put(SubDataField.gmt_create.name(), gmt_create);
        cv.put(SubDataField.gmt_modify.name(), gmt_modify);
        cv.put(SubDataField.local_status.name(), local_status);
        cv.put(SubDataField.status.name(), status);
        cv.put(SubDataField.rel_id.name(), rel_id);
        cv.put(SubDataField.ownerid.name(), ownerid);
        cv.put(SubDataField.tpl_id.name(), tpl_id);
        cv.put(SubDataField.show_type.name(), show_type);
        cv.put(SubDataField.content_type.name(), content_type);
        cv.put(SubDataField.content.name(), content);
        return cv;
    }

    /**
     * The ids and the kind of a row for the log; null for null.
     */
    public static String toSimpleString(SubData data) {
        if (data == null) {
            return null;
        }
        // Only the identifying ids and card_type are included; the content is left out of the log.
        return "SubData,data_id:" + data.data_id + ",card_type:" + data.card_type + ",cat_id:"
                + data.cat_id + ",sub_id:" + data.sub_id + ",slot_id:" + data.slot_id + ",rel_id:"
                + data.rel_id + ",service_id:" + data.service_id;
    }

    private static String optString(JSONObject obj, String key) {
        // isNull is true for both a missing key and JSON null, so both become Java null instead of
        // optString's text.
        return obj.isNull(key) ? null : obj.optString(key);
    }

    private static String getString(Cursor c, SubDataField field) {
        int index = c.getColumnIndex(field.name());
        // A column the cursor lacks (index -1) and an SQL NULL both give null.
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static long getLong(Cursor c, SubDataField field) {
        int index = c.getColumnIndex(field.name());
        // A missing column or an SQL NULL gives 0, the same as a missing key in JSON.
        return index < 0 || c.isNull(index) ? 0 : c.getLong(index);
    }
}
