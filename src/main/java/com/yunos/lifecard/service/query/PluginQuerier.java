/*
 * Looks up the stored plugin file record for a template type and returns its file_path, file_name
 * and last_modify as JSON. When no record exists, it asks PluginAPKManager to fetch the APK for
 * that type and returns null for this call.
 */
package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.model.PluginDataInfo;
import com.yunos.lifecard.plugin.PluginAPKManager;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.PluginDataField;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class PluginQuerier {

    public static final String TAG = PluginQuerier.class.getSimpleName();
    private Context mContext;
    private CardDBAdapter mCardDBAdapter = null;


    public PluginQuerier(Context context, CardDBAdapter cardDBAdapter) {
        mContext = context;
        mCardDBAdapter = cardDBAdapter;
    }

    public JSONObject query(String user, String extArg) {
        String tplType = extArg;
        JSONObject resultJson = null;
        Log.d(TAG, "query tplType:" + tplType);
        // A null or empty type returns null without touching the database.
        if (!StringUtils.isEmpty(tplType)) {
            Cursor cursor = null;
            try {
                cursor = PluginDataInfo.query(mCardDBAdapter, tplType);
                // Only the first matching row is read.
                if (cursor != null && cursor.moveToNext()) {
                    resultJson = new JSONObject();
                    JsonUtils.put(resultJson, PluginDataField.file_path.name(),cursor.getString(PluginDataField.file_path.index()));
                    JsonUtils.put(resultJson, PluginDataField.file_name.name(), cursor.getString(PluginDataField.file_name.index()));
                    JsonUtils.put(resultJson, PluginDataField.last_modify.name(), cursor.getString(PluginDataField.last_modify.index()));
                } else {
                    Log.d(TAG, "query is empty tplType:" + tplType);
                    // 请求版本更新
                    Set<String> tplTypeSet = new HashSet<String>();
                    tplTypeSet.add(tplType);
                    // This only starts a download; callers must query again to see the stored
                    // record.
                    PluginAPKManager.getInstance(mContext).getApk(tplTypeSet);
                }
            } catch (Exception e) {
                Log.e(TAG, "query e", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return resultJson;
    }

}
