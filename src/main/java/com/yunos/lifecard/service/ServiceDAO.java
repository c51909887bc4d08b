/*
 * Stores service records in a local table through CardDBAdapter and ServiceInfo, and reads them
 * back as JSON. There are two write paths. JSON objects are flattened by buildValues into column
 * values, and any unrecognised keys are kept as serialized text in other_content. ServiceModel
 * objects are mapped field by field and also fill vendor, app_package, publickey and url. Both
 * paths look up the row by service_id first, insert when it is absent and otherwise update only
 * when the incoming gmt_modify counts as newer. getJSONObject reverses the mapping by reading
 * columns at fixed indexes.
 */
package com.yunos.lifecard.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.model.ServiceInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.ServiceField;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifeservice.hsf.model.ServiceModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDAO {
    private static final String TAG = ServiceDAO.class.getSimpleName();

    /**
     * Sums the per-object results, so the total counts inserted rows plus updated row counts.
     * Entries that are not JSON objects raise JSONException and are skipped silently, and a null
     * array yields 0.
     */
    public static int saveToDB(JSONArray jsonArray, CardDBAdapter dbAdapter){
        int count = 0;
        if(jsonArray == null) {
            return count;
        }
        int len = jsonArray.length();
        for(int i = 0; i < len; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                count += saveToDB(jsonObject, dbAdapter);
            } catch (JSONException e) {
            }
        }
        return count;
    }

    /**
     * Returns 1 after a successful insert, the update's row count when the row exists, and 0 for
     * null input, a missing service_id, or a stored gmt_modify that is equal or newer. buildValues
     * removes keys from jsonObject, so the caller's object is changed by this call.
     */
    public static int saveToDB(JSONObject jsonObject, CardDBAdapter dbAdapter) {
        if(jsonObject == null) {
            return 0;
        }

        final ContentValues dbValues = buildValues(jsonObject);
        if(dbValues == null) {
            return 0;
        }

        String serviceId = dbValues.getAsString(ServiceField.service_id.name());
        // This value is never null here, because buildValues always puts gmt_modify as a long.
        long newModify = dbValues.getAsLong(ServiceField.gmt_modify.name());

        Cursor queryCursor = ServiceInfo.query(dbAdapter, serviceId);
        boolean isNeedSave = true;
        boolean isExist = false;
        if(queryCursor != null) {
            if (queryCursor.moveToFirst()) {
                int index = queryCursor.getColumnIndex(ServiceField.gmt_modify.name());
                long oldModify = queryCursor.getLong(index);
                isExist = true;
                // For example, with stored 1000 and incoming 1000 nothing is written, while
                // incoming 1001 leads to an update of the existing row.
                if(newModify <= oldModify) {
                    isNeedSave = false;
                }
            }
            // The cursor is closed before any write, so no read handle stays open during insert or
            // update.
            queryCursor.close();
        }

        if(isNeedSave) {
            String whereClause = ServiceField.service_id + "=?";
            String[] whereArgs = new String[] {serviceId};
            if(isExist) {
                return ServiceInfo.update(dbValues, whereClause, whereArgs, dbAdapter);
            }
            else {
                // A negative insert result is treated as failure and falls through to return 0.
                if(ServiceInfo.insert(null, dbValues, dbAdapter) >= 0) {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Reads and removes each known key from jsonObject, so whatever keys remain afterwards become
     * other_content. It returns null only when service_id is missing or empty. orderWeight,
     * is_show, gmt_create and gmt_modify must be present as Integer or Long, because the casts and
     * unboxing throw otherwise, and the array loop catches only JSONException.
     */
    private static ContentValues buildValues(JSONObject jsonObject) {

        String serviceId = (String)jsonObject.remove(ServiceField.service_id.name());
        if (serviceId == null || serviceId.isEmpty()) {
            return null;
        }
        // String.valueOf turns an absent type_id into the text "null" instead of a null column
        // value.
        String typeId = String.valueOf(jsonObject.remove(ServiceField.type_id
                .name()));
        String name = (String) jsonObject.remove(ServiceField.name.name());
        String logo=null;
        Object originLogo = jsonObject.remove(ServiceField.logo.name());
        if (originLogo !=null ){
            logo =originLogo.toString();
        }

        String launchUrl =null;
        Object originLaunchUrl = jsonObject.remove(ServiceField.launch_url.name());
       if (originLaunchUrl != null){
           launchUrl = originLaunchUrl.toString();
       }
        // Read from the JSON key "orderWeight" but stored in the order_weight column.
        int orderWeight = (Integer) jsonObject.remove("orderWeight");
        int isShow = (Integer) jsonObject.remove(ServiceField.is_show.name());
        long gmtCreate = (Long) jsonObject.remove(ServiceField.gmt_create.name());
        long gmtModify = (Long) jsonObject.remove(ServiceField.gmt_modify.name());
        // Serialized after all removals, so it holds only the unrecognised keys. For example, an
        // input that also carries "color":"red" stores {"color":"red"} here.
        String otherContent = jsonObject.toString();

        final ContentValues values = new ContentValues();
        values.put(ServiceField.service_id.name(), serviceId);
        values.put(ServiceField.type_id.name(), typeId);
        values.put(ServiceField.name.name(), name);

        values.put(ServiceField.logo.name(),logo);
        values.put(ServiceField.launch_url.name(), launchUrl);
        values.put(ServiceField.order_weight.name(), orderWeight);
        values.put(ServiceField.is_show.name(), isShow);
        values.put(ServiceField.gmt_create.name(), gmtCreate);
        values.put(ServiceField.gmt_modify.name(), gmtModify);
        values.put(ServiceField.other_content.name(), otherContent);
        return values;
    }


    /**
     * Reads each column by the position from ServiceField.index(), so the cursor must come from a
     * query returning every column in that order. logo and launch_url are added only when
     * JsonUtils.getJson yields a value. Keys from other_content are merged into the top level, and
     * the local_* fields are put afterwards, so they override same-named merged keys.
     */
    public static JSONObject getJSONObject(Cursor cursor) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ServiceField.service_id.name(), cursor.getString(ServiceField.service_id.index()));
        jsonObject.put(ServiceField.type_id.name(), cursor.getString(ServiceField.type_id.index()));
        jsonObject.put(ServiceField.name.name(), cursor.getString(ServiceField.name.index()));
        Object object = null;
        String logoJson = cursor.getString(ServiceField.logo.index());
        object = JsonUtils.getJson(logoJson, 0);
        if (object != null){
            jsonObject.put(ServiceField.logo.name(), object);
        }
        String launchJson =cursor.getString(ServiceField.launch_url.index());
        object = JsonUtils.getJson(launchJson, 1);
        if (object != null){
            jsonObject.put(ServiceField.launch_url.name(), object);
        }
        jsonObject.put(ServiceField.order_weight.name(), cursor.getLong(ServiceField.order_weight.index()));
        jsonObject.put(ServiceField.is_show.name(), cursor.getLong(ServiceField.is_show.index()));
        jsonObject.put(ServiceField.gmt_create.name(), cursor.getLong(ServiceField.gmt_create.index()));
        jsonObject.put(ServiceField.gmt_modify.name(), cursor.getLong(ServiceField.gmt_modify.index()));
        String otherJson = cursor.getString(ServiceField.other_content.index());
        object  = JsonUtils.getJson(otherJson, 0);
        if (object !=null){
            // The cast needs other_content to parse as a JSON object, which holds for rows written
            // by buildValues.
            JsonUtils.dumpToObj(jsonObject, (JSONObject) object);
        }
        jsonObject.put(ServiceField.local_status.name(), cursor.getString(ServiceField.local_status.index()));
        jsonObject.put(ServiceField.local_createtime.name(), cursor.getLong(ServiceField.local_createtime.index()));
        jsonObject.put(ServiceField.local_modifydate.name(), cursor.getLong(ServiceField.local_modifydate.index()));
        return jsonObject;
    }

    /**
     * Calls saveService for each element, and each call fetches its own adapter. A null list
     * returns 0.
     */
    public static int saveServices(Context context , List<ServiceModel> serviceList) {

        int num = 0;
        if (serviceList != null) {
            int len = serviceList.size();

            for (int i = 0; i < len; i++) {
                num += saveService(context, serviceList.get(i));
            }
        }
        return num;
    }

    /**
     * Returns 1 whenever an insert or update was issued; the helpers only log whether it
     * succeeded. It returns 0 for a null service, a missing adapter or an unmodified record. Here
     * gmt_modify arrives as a String and is parsed with TimeUtil.valueOfLong only for the
     * comparison.
     */
    public static int saveService(Context context , ServiceModel service) {

        if (service == null) {
            return 0;
        }

        CardDBAdapter adapter = CardServiceTool.getDBAdapter(context);
        if(adapter == null) {
            Log.e(TAG, "cannot get db adapter");
            return 0;
        }

        String serviceId = service.getServiceId();
        String newGmtModify = service.getGmtModify();
        ContentValues values = new ContentValues();
        values.put(ServiceField.service_id.name(), serviceId);
        values.put(ServiceField.type_id.name(), service.getTypeId());
        values.put(ServiceField.name.name(), service.getName());
        values.put(ServiceField.logo.name(), service.getLogoJson());
        values.put(ServiceField.launch_url.name(), service.getLaunchJson());
        values.put(ServiceField.order_weight.name(), service.getOrderWeight());
		values.put(ServiceField.is_show.name(), service.getIsShow());
        values.put(ServiceField.gmt_create.name(), service.getGmtCreate());
        values.put(ServiceField.gmt_modify.name(), newGmtModify);

        values.put(ServiceField.vendor.name(), service.getVendor());
        values.put(ServiceField.app_package.name(), service.getAppPackage());
        values.put(ServiceField.publickey.name(), service.getPublicKey());
        values.put(ServiceField.url.name(), service.getUrl());

        // If the lookup throws, lookService still returns {0, 0}, so the service is then treated
        // as new and inserted.
        long[] os = lookService(adapter, serviceId);
        boolean isExist = (os[0] > 0) ? true : false;
        long oldGmtModify = os[1];

        if(!isExist) {
            insertServiceToDataBase(adapter, values);
        }
        else {
            // Compares the stored long with the parsed incoming value; CardServiceTool.isModified
            // decides whether that counts as a change.
            boolean isModify = CardServiceTool.isModified(oldGmtModify, TimeUtil.valueOfLong(newGmtModify));
            if(!isModify) {
                Log.w(TAG, String.format("not saved service, service_id:%s, localModify:%d, gmtModify:%s", serviceId, oldGmtModify, newGmtModify));
                return 0;
            }
            updateServiceToDataBase(adapter, values);
        }

        return 1;

    }

    // returns {row count, local gmt_modify}
    private static long[] lookService(CardDBAdapter adapter, String serviceId) {

        // Defaults stay in place when the cursor is null or empty, which reads as "no row, modify
        // time 0".
        long[] os = {0, 0};

        Cursor queryCursor = null;

        try {
            queryCursor = ServiceInfo.query(adapter, serviceId);
            if (queryCursor != null) {
                int size = queryCursor.getCount();
                os[0] = size;
                // Only the first matching row is read, even when the count in os[0] is larger than
                // one.
                if (queryCursor.moveToNext()) {
                    // The column position comes from TemplateField.gmt_modify, so it must match
                    // gmt_modify's position in this query's result.
                    long localModify = queryCursor.getLong(TemplateField.gmt_modify.index());
                    os[1] = localModify;
                }
            }
        }  catch (Exception e) {
            Log.e(TAG, "Exception  in  query database", e);
        } finally {
            if(queryCursor != null) {
                queryCursor.close();
            }
        }

        return os;
    }

    /**
     * Exceptions are logged and not rethrown, so callers cannot tell whether the row was written.
     */
    public static void insertServiceToDataBase(CardDBAdapter adapter, ContentValues values) {
        Log.d(TAG, "insetServiceToDataBase" );
        try {
            long result = ServiceInfo.insert(null, values, adapter);
            if (result < 0) {
                Log.d(TAG, "fail  to  insert database");
            } else {
                Log.d(TAG, "success  to  insert database");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  insert database", e);
        }
    }

    /**
     * Targets rows by the service_id held in values. A result of zero or less means no row
     * matched, and it is only logged.
     */
    public static void updateServiceToDataBase(CardDBAdapter adapter, ContentValues values) {
        Log.d(TAG, "updateServiceToDataBase" );
        try {
            String serviceId = values.getAsString(ServiceField.service_id.name());
            String whereClause = ServiceField.service_id + "=?";
            String[] whereArgs = new String[] {serviceId};
            int result = ServiceInfo.update(values, whereClause, whereArgs, adapter);
            if (result <= 0) {
                Log.d(TAG, serviceId + " fail  to  update database");
            } else {
                Log.d(TAG, serviceId + " success  to  update database");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  update database", e);
        }
    }


}
