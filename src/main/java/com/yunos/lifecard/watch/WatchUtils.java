/*
 * Stores and maintains a single watch card row in the life-card content provider, keyed by the
 * watch service id. The row's content column holds a JSON object with device, walk, power and name
 * entries. addCard and getWatchCard work together: getWatchCard returns the first card not marked
 * "d" and deletes any extra ones, and addCard then updates that row or inserts a freshly built
 * one. updateWalk and unbindDevice rewrite content on rows with the watch service id, while
 * getWatchStatus and getWatchInSub read watch state from the card manager and the sub-data table.
 * format hands out one shared DecimalFormat that rounds down.
 */
package com.yunos.lifecard.watch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.aliyun.poppy.apigateway.util.gson.GsonUtil;
import com.yunos.cloudpass.sdk.utils.UUIDUtils;
import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.sub.SubData;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchUtils {
    private static String TAG = WatchUtils.class.getSimpleName();

    /**
     * JSON keys that buildContent writes and that callers pass to updateWalk; the fields are
     * public and not final, so reassigning one changes the keys used by later writes.
     */
    public static String KEY_DEVICE = "device";
    public static String KEY_WALK = "walk";
    public static String KEY_POWER = "power";
    public static String KEY_NAME = "name";

    /**
     * Created lazily by format and reused by every caller.
     */
    private static DecimalFormat dfs = null;

    /**
     * Calls getWatchCard first, which also removes duplicate watch rows, so repeated calls leave
     * one card. When a card exists, only the content column is rewritten on rows with the watch
     * service id; otherwise a new card from buildCard is inserted.
     */
    public static void addCard(Context context, String name, String device, String step, String power){
        ContentResolver resolver = context.getContentResolver();
        CardData cardData = getWatchCard(context);
        if(cardData != null){ //update instead of insert
            ContentValues val = new ContentValues();
            try {
                val.put(LifeCardField.content.name(), buildContent(name, device, step, power));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resolver.update(LifeCardProvider.CONTENT_URI, val, LifeCardField.service_id.name() + "=?", new String[]{CardManager.Ser_WATCH});
        }else{
            try {
                resolver.insert(LifeCardProvider.CONTENT_URI, buildCard(name, device, step, power).toContentValues());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always inserts a new card without looking for an existing one. It returns the generated card
     * id, or an empty string when the insert returns a null URI or building the JSON fails.
     */
    public static String addRawCard(Context context, String name, String device, String step, String power){
        ContentResolver resolver = context.getContentResolver();
        String cardid = "";
        try {
            CardData data = buildCard(name, device, step, power);
            Uri uri = resolver.insert(LifeCardProvider.CONTENT_URI, data.toContentValues());
            if(uri != null){
                cardid = data.getCard_id();
            }
        } catch (JSONException e) {
        }
        return cardid;

    }

    /**
     * Replaces one key of the stored JSON content; for example, key "walk" with value "5000" turns
     * {"walk":"0",...} into {"walk":"5000",...}. Only the first matching row is read, but the
     * result is written to every row with the watch service id. If the stored content is not valid
     * JSON, the original string is written back unchanged.
     */
    public static void updateWalk(Context context, String key, String value){
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(LifeCardProvider.CONTENT_URI, new String[]{LifeCardField.content.name()}, LifeCardField.service_id.name() + "=?", new String[]{CardManager.Ser_WATCH}, null);
        // Nothing is written when there is no watch row.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            String content = cursor.getString(0);
            try {
                JSONObject json = new JSONObject(content);
                json.put(key, value);
                content = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ContentValues val = new ContentValues();
            val.put(LifeCardField.content.name(), content);
            resolver.update(LifeCardProvider.CONTENT_URI, val, LifeCardField.service_id.name()+"=?", new String[]{CardManager.Ser_WATCH});
        }
        cursor.close();
    }

    public static CardData getWatchCard(Context context){
        // Rows whose sync_status is "d" are excluded, so a card marked that way is treated as
        // absent.
        Cursor cursor = context.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, LifeCardField.service_id.name()+"=? AND " +LifeCardField.sync_status.name() +"!=?", new String[]{CardManager.Ser_WATCH, "d"}, null);
        CardData cardData = null;
        Log.d(TAG, "count:" + cursor.getCount());
        int count = cursor.getCount();
        if(count > 0){
           cursor.moveToFirst();
           cardData = new CardData(cursor);


           Log.d(TAG, "status:" + cardData.status);
           Log.d(TAG, "cardid:" + cardData.card_id);
           Log.d(TAG, "carddata:" + GsonUtil.toJson(cardData));
        }
         // keep the first watch card, delete any duplicates
         if(count > 1){
             cursor.moveToFirst();
            while (cursor.moveToNext()){
                String cardid = cursor.getString(LifeCardField.card_id.index());
                Log.d(TAG, "carid:" + cardid);
                // Deletion targets a single card through the provider URI with the card id
                // appended as the last path segment.
                Uri uri = Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, cardid);
                context.getContentResolver().delete(uri, null, null);
            }
        }
        cursor.close();
        return cardData;
    }


    private static String buildContent(String name, String device, String step, String power) throws JSONException{
        JSONObject content = new JSONObject();
        content.put(KEY_DEVICE, device);
        content.put(KEY_WALK, step);
        content.put(KEY_POWER, power);
        content.put(KEY_NAME, name);
        return content.toString();
    }

    /**
     * Builds an unsaved card with a new UUID, the watch service id, the current time in
     * milliseconds as occurtime, a fixed gmtexpired constant, arg0 "1" and sync_status "n". The
     * "n" status keeps the card visible to getWatchCard, which skips "d".
     */
    private static CardData buildCard(String name, String device, String step, String power) throws JSONException{
        CardData card = new CardData();
        card.card_id = UUIDUtils.newId();
        card.content = buildContent(name, device, step, power);
        card.service_id = CardManager.Ser_WATCH;
        card.occurtime = System.currentTimeMillis();
        card.gmtexpired = 1760066470789L;
        card.arg0 = "1";
        card.sync_status = "n";
        return card;
    }


    /**
     * Clears the device binding by overwriting the content with an empty name and device and "-"
     * for walk and power; the watch row itself is kept.
     */
    public static void unbindDevice(Context context){
        ContentValues val = new ContentValues();
        try {
            val.put(LifeCardField.content.name(), buildContent("", "","-","-"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.getContentResolver().update(LifeCardProvider.CONTENT_URI, val, LifeCardField.service_id.name() + "=?", new String[]{CardManager.Ser_WATCH});
    }

    /**
     * Collects status, walk, battery and update time from CardManager. On any failure the partly
     * filled object is returned, so callers must handle missing keys. status is stored as the
     * string "true" or "false", not as a boolean.
     */
    public static JSONObject getWatchStatus(){
        JSONObject status = new JSONObject();
        try {
            status.put("status", CardManager.getInstance().getWatchStatus() ? "true" : "false");
            status.put("walk", CardManager.getInstance().getWatchWalk());
            status.put("battery", CardManager.getInstance().getWatchBattery());
            status.put("time", CardManager.getInstance().getWatchUpdateTime());
        }catch(Exception e) {
            Log.e(TAG, "getWatchStatus", e);
        }
        return status;
    }

    public static void deleteWatchInSub(Context context) {
        // Records the current time in milliseconds under a cache key, using the home context held
        // by CardManager.
        LifeCardCache.getInstance().update(CardManager.getInstance().getHomeContext(), "system_watch_card_delete_time", "" + System.currentTimeMillis());
    }

    /**
     * Reads the sub-data row stored under "systemwatchid" and parses its content as JSON. Any
     * failure, including no row being found, is logged and null is returned.
     */
    public static JSONObject getWatchInSub(Context context) {
        JSONObject obj = null;
        try {
            final Cursor cursor = SubDataInfo.query(((CardApplication)context.getApplicationContext()).getDbHelper(), "systemwatchid");
            SubData data = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    data = SubData.fromCursor(cursor);
                    Log.d(TAG, "queried sub data:" + SubData.toSimpleString(data));
                }
                cursor.close();
            }
            obj = new JSONObject(data.content);
        } catch (Exception e) {
            Log.e(TAG, "getWatchInSub", e);
        }
        return obj;
    }

    /**
     * Each call reapplies the pattern and FLOOR rounding to the one shared instance, so a
     * reference returned earlier also takes the new pattern. For example,
     * format("0.0").format(3.79) gives "3.7".
     */
    public static DecimalFormat format(String pattern){
        if(dfs == null){
            dfs = new DecimalFormat();
        }
        dfs.setRoundingMode(RoundingMode.FLOOR);
        dfs.applyPattern(pattern);
        return dfs;
    }

}
