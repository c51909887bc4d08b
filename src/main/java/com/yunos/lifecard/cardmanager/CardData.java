/*
 * Holds one card's fields and converts them between three forms: a database row read from a
 * Cursor, ContentValues for writing, and a JSON object. The column readers look columns up by name
 * and give null or 0 for missing or NULL columns, so partial projections work. The JSON reader
 * falls back to the column name when a JSON key is absent, and toJSONObject writes the same keys
 * that reader looks for.
 */
package com.yunos.lifecard.cardmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.Constant;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.UUIDUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card as the UI sees it. The fields are named after the lifecardinfo columns; the JSON form
 * uses the keys of CardServiceTool.getResultJSONObject (owner_id, occurTime, gmt_expire, logo_url).
 */
public class CardData {
    private static final String TAG = CardData.class.getSimpleName();

    /**
     * The row id is read from a cursor and from JSON, but neither toContentValues nor toJSONObject
     * writes it.
     */
    public long id;
    public String card_id;
    public String service_id;
    public String type;
    public String ownerid;
    public String title;
    public String logourl;
    public String content;
    public String location;
    public String status;
    public String biz_status;
    public String sync_status;
    /**
     * These four times arrive as text in both the database and the JSON and are kept as parsed
     * longs.
     */
    public long occurtime;
    public long gmtexpired;
    public long gmt_modify;
    public long gmt_create;
    public String other_ext;
    /** 2 for a card, 1 for a tip; a new card is a card. */
    public int local_category = 2;
    public long local_createtime;
    public long local_modifydate;
    public String arg0;
    public String tpl_id;
    public String privdata;
    public String tag0;
    public String tag1;
    public String arg1;

    /**
     * The key of the group a card came in (the time line groups cards by day); null otherwise.
     */
    public String groupKey;

    /** The time text a card shows, set by the UI; it is not stored. */
    public String showtime;

    /** The parsed template of a cloud card, filled by the caller. */
    public TemplateData tplData;

    public CardData() {
    }

    /**
     * Reads the columns that the cursor holds, by name.
     */
    public CardData(Cursor cursor) {
        // Each getter looks its column up by name, so the order of columns in the query does not
        // matter.
        id = getLong(cursor, LifeCardField.id);
        card_id = getString(cursor, LifeCardField.card_id);
        service_id = getString(cursor, LifeCardField.service_id);
        type = getString(cursor, LifeCardField.type);
        ownerid = getString(cursor, LifeCardField.ownerid);
        title = getString(cursor, LifeCardField.title);
        logourl = getString(cursor, LifeCardField.logourl);
        content = getString(cursor, LifeCardField.content);
        location = getString(cursor, LifeCardField.location);
        status = getString(cursor, LifeCardField.status);
        biz_status = getString(cursor, LifeCardField.biz_status);
        sync_status = getString(cursor, LifeCardField.sync_status);
        occurtime = getLong(cursor, LifeCardField.occurtime);
        gmtexpired = getLong(cursor, LifeCardField.gmtexpired);
        gmt_modify = getLong(cursor, LifeCardField.gmt_modify);
        gmt_create = getLong(cursor, LifeCardField.gmt_create);
        other_ext = getString(cursor, LifeCardField.other_ext);
        // The field is only overwritten when the column is in the projection, so a narrower query
        // keeps the default 2 instead of getLong's 0.
        if (cursor.getColumnIndex(LifeCardField.local_category.name()) >= 0) {
            local_category = (int) getLong(cursor, LifeCardField.local_category);
        }
        local_createtime = getLong(cursor, LifeCardField.local_createtime);
        local_modifydate = getLong(cursor, LifeCardField.local_modifydate);
        arg0 = getString(cursor, LifeCardField.arg0);
        tpl_id = getString(cursor, LifeCardField.tpl_id);
        privdata = getString(cursor, LifeCardField.privdata);
        tag0 = getString(cursor, LifeCardField.tag0);
        tag1 = getString(cursor, LifeCardField.tag1);
        arg1 = getString(cursor, LifeCardField.arg1);
    }

    /**
     * Reads the JSON form. The column names are accepted too where they differ from the JSON keys.
     */
    public CardData(JSONObject json) {
        // The row id is read under its column name, since toJSONObject writes no key for it;
        // optLong gives 0 when it is absent.
        id = json.optLong(LifeCardField.id.name());
        // card_id and most other keys have no alternative name because the JSON key equals the
        // column name.
        card_id = optString(json, "card_id", null);
        service_id = optString(json, "service_id", null);
        type = optString(json, "type", null);
        // owner_id is the JSON key; when it is absent or null the ownerid column name is tried
        // instead, so JSON built from a row also reads.
        ownerid = optString(json, "owner_id", LifeCardField.ownerid.name());
        title = optString(json, "title", null);
        logourl = optString(json, "logo_url", LifeCardField.logourl.name());
        content = optString(json, "content", null);
        location = optString(json, "location", null);
        status = optString(json, "status", null);
        biz_status = optString(json, "biz_status", null);
        sync_status = optString(json, "sync_status", null);
        // Times are strings in the JSON form, as toJSONObject writes them with String.valueOf, and
        // they are parsed back to long here.
        occurtime = TimeUtil.valueOfLong(optString(json, "occurTime", LifeCardField.occurtime.name()));
        gmtexpired = TimeUtil.valueOfLong(optString(json, "gmt_expire", LifeCardField.gmtexpired.name()));
        gmt_modify = TimeUtil.valueOfLong(optString(json, "gmt_modify", null));
        gmt_create = TimeUtil.valueOfLong(optString(json, "gmt_create", null));
        other_ext = optString(json, "other_ext", null);
        // isNull is also true when the key is absent, so local_category keeps 2 unless a value is
        // given.
        if (!json.isNull("local_category")) {
            local_category = TimeUtil.valueOfInt(optString(json, "local_category", null));
        }
        local_createtime = TimeUtil.valueOfLong(optString(json, "local_createtime", null));
        local_modifydate = TimeUtil.valueOfLong(optString(json, "local_modifydate", null));
        arg0 = optString(json, "arg0", null);
        tpl_id = optString(json, "tpl_id", null);
        privdata = optString(json, "privdata", null);
        tag0 = optString(json, "tag0", null);
        tag1 = optString(json, "tag1", null);
        arg1 = optString(json, "arg1", null);
        // The add-card picker's SMS and event cards give only the SMS type: they are new SMS cards.
        if (service_id == null && Constant.CARD_TYPE_SMS.equals(type)) {
            service_id = CardManager.Ser_smstocard;
            if (card_id == null) {
                card_id = UUIDUtils.newId();
            }
        }
    }

    /**
     * Returns null for a null object.
     */
    public static CardData transferTo(JSONObject json) {
        return transferTo(json, null);
    }

    /**
     * key is the group the card was listed under (a day of the time line).
     */
    public static CardData transferTo(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        CardData data = new CardData(json);
        // groupKey is not carried in the JSON, so it is attached after parsing.
        data.groupKey = key;
        return data;
    }

    /**
     * A card can be shown when it has its ids and is not marked deleted.
     */
    public boolean isValid() {
        // A sync_status of "d" marks a deleted card; a card with either id empty is hidden as
        // well.
        return !StringUtils.isEmpty(card_id) && !StringUtils.isEmpty(service_id)
                && !"d".equals(sync_status);
    }

    public String getCard_id() {
        return card_id;
    }

    /**
     * Cloud cards are drawn from a template: their tpl_id is above Constant.CLOUD_CARD_TPL_MIN.
     */
    public boolean isCloudCard() {
        // tpl_id is stored as text and compared as a number against the threshold; a value equal
        // to the threshold is not a cloud card.
        return TimeUtil.valueOfLong(tpl_id) > Constant.CLOUD_CARD_TPL_MIN;
    }

    /**
     * The columns to store; the row id and the unset (null) text columns are left out.
     */
    public ContentValues toContentValues() {
        // putString skips null text columns, so writing these values with an update does not
        // overwrite those columns, while the numeric columns are always written, including 0.
        ContentValues values = new ContentValues();
        putString(values, LifeCardField.card_id, card_id);
        putString(values, LifeCardField.service_id, service_id);
        putString(values, LifeCardField.type, type);
        putString(values, LifeCardField.ownerid, ownerid);
        putString(values, LifeCardField.title, title);
        putString(values, LifeCardField.logourl, logourl);
        putString(values, LifeCardField.content, content);
        putString(values, LifeCardField.location, location);
        putString(values, LifeCardField.status, status);
        putString(values, LifeCardField.biz_status, biz_status);
        putString(values, LifeCardField.sync_status, sync_status);
        values.put(LifeCardField.occurtime.name(), occurtime);
        values.put(LifeCardField.gmtexpired.name(), gmtexpired);
        values.put(LifeCardField.gmt_modify.name(), gmt_modify);
        values.put(LifeCardField.gmt_create.name(), gmt_create);
        putString(values, LifeCardField.other_ext, other_ext);
        values.put(LifeCardField.local_category.name(), local_category);
        values.put(LifeCardField.local_createtime.name(), local_createtime);
        values.put(LifeCardField.local_modifydate.name(), local_modifydate);
        putString(values, LifeCardField.arg0, arg0);
        putString(values, LifeCardField.tpl_id, tpl_id);
        putString(values, LifeCardField.privdata, privdata);
        putString(values, LifeCardField.tag0, tag0);
        putString(values, LifeCardField.tag1, tag1);
        putString(values, LifeCardField.arg1, arg1);
        return values;
    }

    /**
     * The JSON form, with the keys that transferTo reads.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so unset text fields are absent from
        // the output and read back as null.
        try {
            json.put("card_id", card_id);
            json.put("owner_id", ownerid);
            json.put("service_id", service_id);
            json.put("title", title);
            json.put("status", status);
            json.put("location", location);
            json.put("occurTime", String.valueOf(occurtime));
            json.put("gmt_modify", String.valueOf(gmt_modify));
            json.put("gmt_expire", String.valueOf(gmtexpired));
            json.put("gmt_create", String.valueOf(gmt_create));
            json.put("type", type);
            json.put("logo_url", logourl);
            json.put("content", content);
            json.put("biz_status", biz_status);
            json.put("sync_status", sync_status);
            json.put("other_ext", other_ext);
            // local_category is put as a number while the timestamps are put as strings; optString
            // reads both back as text.
            json.put("local_category", local_category);
            json.put("local_modifydate", String.valueOf(local_modifydate));
            json.put("local_createtime", String.valueOf(local_createtime));
            json.put("arg0", arg0);
            json.put(LifeCardField.tpl_id.name(), tpl_id);
            json.put(LifeCardField.privdata.name(), privdata);
            json.put(LifeCardField.tag0.name(), tag0);
            json.put(LifeCardField.tag1.name(), tag1);
            json.put(LifeCardField.arg1.name(), arg1);
        } catch (JSONException e) {
            Log.e(TAG, "toJSONObject", e);
        }
        return json;
    }

    /**
     * Tries key, then altKey when key is missing or JSON null, and returns null when neither has a
     * value, otherwise the value as text. Example: {"ownerid":"u1"} read with owner_id and ownerid
     * gives "u1".
     */
    private static String optString(JSONObject json, String key, String altKey) {
        String name = key;
        if (json.isNull(name) && altKey != null) {
            name = altKey;
        }
        return json.isNull(name) ? null : json.optString(name);
    }

    private static void putString(ContentValues values, LifeCardField field, String value) {
        if (value != null) {
            values.put(field.name(), value);
        }
    }

    /**
     * getColumnIndex is -1 when the projection lacks the column, and both that case and SQL NULL
     * give null.
     */
    private static String getString(Cursor cursor, LifeCardField field) {
        int index = cursor.getColumnIndex(field.name());
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, LifeCardField field) {
        int index = cursor.getColumnIndex(field.name());
        // The value is read as text and parsed, so a column holding text or an integer gives the
        // same long; a missing or NULL column gives 0.
        return index < 0 || cursor.isNull(index) ? 0 : TimeUtil.valueOfLong(cursor.getString(index));
    }
}
