/*
 * Gathers online configuration values as JSON strings in a shared string map read through
 * getParam. setUrlFilter wraps an array under LTUrlList and stores it as intercept_url.
 * setFilterNum stores the array's first object as filter_num.
 */
package com.yunos.lifecard.config;

import com.yunos.lifecard.utils.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfig {

    protected static final String TAG = OnlineConfig.class.getSimpleName();
    
    private HashMap<String, String> param = new HashMap<String, String>();
    
    public void setUrlFilter(JSONArray urlfilter) {
        JSONObject urlList = new JSONObject();
        try {
            urlList.put("LTUrlList", urlfilter);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        } 
        
        // Runs even after a failed put, so intercept_url is always written. A null array leaves
        // the object empty and stores "{}".
        param.put("intercept_url", urlList.toString());
    }
    
    public void setFilterNum(JSONArray filterNum) {
        if (filterNum == null) {
            return;
        }
        if (filterNum.length() > 0) {
            try {
                // Only the first element is used. If it is not a JSON object, the exception is
                // logged and filter_num keeps its earlier value.
                JSONObject num = filterNum.getJSONObject(0);
                if (num != null) {
                    param.put("filter_num", num.toString());
                }
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        
    }

    /**
     * Returns the live map, so caller changes affect this config.
     */
    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(HashMap<String, String> param) {
        this.param = param;
    }
}
