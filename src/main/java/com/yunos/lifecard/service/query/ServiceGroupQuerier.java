/*
 * Builds the service groups to display. For each requested key, "all_service_group" or
 * "recommand_service_group" in any letter case, queryGroup reads a stored JSON list of groups,
 * first for the user and then for the shared null user, and parses it with Gson.
 * addServiceDetailFromDB then swaps each group's serviceIdList for the database details of those
 * services. Groups or services with is_show 0 are dropped, as are groups left with no services.
 */
package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.ServiceInfo;
import com.yunos.lifecard.service.ServiceDAO;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.ServiceField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.ServiceGroupModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGroupQuerier {
    private static final String TAG = ServiceGroupQuerier.class.getSimpleName();

    private Context mContext = null;
    private CardDBAdapter mCardDBAdapter = null;
    public ServiceGroupQuerier(Context context, CardDBAdapter dbAdapter) {
        mContext = context;
        mCardDBAdapter = dbAdapter;
    }

    //返回服务列表
    public JSONArray queryGroup(String[] args, String user) {
        JSONArray alls = null;
        Log.d(TAG, "query service groups:" + (args == null ? null : Arrays.toString(args)));
        if (args != null) {
            int len = args.length;
            List<ServiceGroupModel> all = new ArrayList<ServiceGroupModel>();
            String name = null;
            // Unrecognised names are ignored; repeating a key appends its groups again.
            for (int i = 0; i < len; ++i) {
                name = args[i];
                String value = null;
                if (name.equalsIgnoreCase("all_service_group")) {
                    value = getGroup("all_service_group", mContext, user);
                }
                else if (name.equalsIgnoreCase("recommand_service_group")) {
                    value = getGroup("recommand_service_group", mContext, user);
                }
                if (value != null) {
                    List<ServiceGroupModel> tmp = GsonUtil.fromJson(value,
                            new TypeToken<List<ServiceGroupModel>>(){});
                    all.addAll(tmp);
                }
            }
            // Returns null when args is null.
            alls = addServiceDetailFromDB(all);
        }
        return alls;
    }

    private String getGroup(String key, Context context, String user) {
        String value = TaskUtil.getFromLocal(key, context, user);
        // With a null user there is only one lookup, since the fallback key would be the same.
        if (value == null && user != null) {
            value = TaskUtil.getFromLocal(key, context, null);
        }
        return value;
    }

    /*
     * 从数据库获取服务详细，如果没有则忽略
     */
    private JSONArray addServiceDetailFromDB(List<ServiceGroupModel> groupAll) {
        JSONArray alls = null;
        try {
            JSONArray serviceIds = null;
            int len = groupAll.size();
            String where = ServiceField.service_id + "=?";
            alls = new JSONArray();
            for (int i = 0; i < len; ++i) {
                ServiceGroupModel groupModel = groupAll.get(i);
                String groupStr = GsonUtil.toJson(groupModel);
                // The Gson model is turned into an org.json object so fields can be removed and
                // added freely.
                JSONObject groupObj = new JSONObject(groupStr);
                if (groupObj == null || !isGroupShow(groupObj)) {
                    continue;
                }
                // serviceIdList is removed so the output carries only the expanded "servicelist";
                // groups without it are skipped.
                serviceIds = (JSONArray) groupObj.remove("serviceIdList");
                if (serviceIds == null) {
                    continue;
                }
                JSONArray serviceJson = new JSONArray();

                int serviceSize = serviceIds.length();
                Cursor cursor = null;
                for (int j = 0; j < serviceSize; ++j) {
                    String sid = serviceIds.getString(j);
                    // One query per id; ids with no stored row are skipped, and only the first row
                    // is used.
                    cursor = ServiceInfo.query(mCardDBAdapter, null, where, new String[] { sid }, null, 0);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            JSONObject serviceObj = ServiceDAO.getJSONObject(cursor);
                            if (isServiceShow(serviceObj)) {
                                serviceJson.put(serviceObj);
                            }
                        }
                        cursor.close();
                    }
                }
                groupObj.put("servicelist", serviceJson);
                // Empty groups are left out, including groups whose services are all hidden.
                if (serviceJson.length() > 0) {
                    alls.put(groupObj);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "exception", e);
            alls = null;
        }
        return alls;
    }

    /**
     * Only an is_show of exactly 0 hides a service; a missing or non-integer value counts as
     * shown.
     */
    private boolean isServiceShow(JSONObject serviceObj) {
        try {
            int isShow = serviceObj.getInt("is_show");
            if (isShow == 0) {
                return false;
            }
        } catch (JSONException e) {
        }
        return true;
    }

    private boolean isGroupShow(JSONObject groupObj) {
        try {
            int isShow = groupObj.getInt("is_show");
            if (isShow == 0) {
                return false;
            }
        } catch (JSONException e) {
        }
        return true;
    }
}
