/*
 * Null-tolerant wrappers around org.json: the getters return null, an empty string or a given
 * default instead of throwing, and log what they catch. getCardFromJSON turns a card object into
 * ContentValues keyed by LifeCardField column names, and isJsonResultValid checks a code and
 * message result. The dump helpers merge one JSON object or array into another in place.
 */
package com.yunos.lifecard.utils;

import android.content.ContentValues;

import com.yunos.lifecard.storage.LifeCardField;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    protected static String TAG = JsonUtils.class.getCanonicalName();
    /**
     * Returns null for a null object, a missing key or a read error; get below behaves the same
     * way.
     */
    public static Object getData(final JSONObject contentData, final String key){
        Object retValue;
        retValue = null;
        if(contentData!=null && contentData.has(key)){
            try {
                retValue = contentData.get(key);
            } catch (JSONException e) {
                Log.e(TAG,"json error.");
            }
        }
        return retValue;
    }
    
    public static String getString(JSONObject obj, String key) {
    	// A missing key yields "" rather than null.
    	return getString(obj, key, "");
    }
    
	/**
	 * No has() check: a missing key or a non-object value makes getJSONObject throw, which is
	 * logged and turns into defaultValue; a null object or empty key also yields defaultValue.
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
		JSONObject objValue = defaultValue;
		if (null != jsonObject && !StringUtils.isEmpty(key)) {
			try {
				objValue = jsonObject.getJSONObject(key);
			} catch (JSONException e) {
				Log.w(TAG, "get JSON object error ", e);
			}
		}
		return objValue;
	}
	
	public static String getString(JSONObject obj, String key, String defValue) {
		String value = defValue;
		if (obj != null && obj.has(key)) {
			try {
				// Android's getString coerces non-string values, so a stored number 5 comes back
				// as "5".
				value = obj.getString(key);
			} catch (JSONException e) {
				Log.e(TAG, "json error.", e);
			}
		}
		return value;
	}
	
    public static Object get(JSONObject obj, String key) {
    	Object ret = null;
    	if (obj != null && obj.has(key)) {
    		try {
    			ret = obj.get(key);
    		} catch (JSONException e) {
    			Log.e(TAG, "json error.", e);
    		}
		}
		return ret;
    }
    
	public static ContentValues getCardFromJSON(JSONObject jsonObject) throws JSONException {
		ContentValues cv = new ContentValues();
		// Only keys present in the JSON are copied; absent fields are left out of the
		// ContentValues instead of being set to null.
		if (jsonObject.has("type")) {
			cv.put(LifeCardField.type.name(), jsonObject.getString("type"));
		}
		if (jsonObject.has("card_id")) {
			cv.put(LifeCardField.card_id.name(), jsonObject.getString("card_id"));
		}
		if (jsonObject.has("title")) {
			cv.put(LifeCardField.title.name(), jsonObject.getString("title"));
		}
		if (jsonObject.has("content")) {
			cv.put(LifeCardField.content.name(),jsonObject.getString("content"));
		}
		if (jsonObject.has("logo_url")) {
			cv.put(LifeCardField.logourl.name(),jsonObject.getString("logo_url"));
		}
		if (jsonObject.has("occurTime")) {
			cv.put(LifeCardField.occurtime.name(),jsonObject.getString("occurTime"));
		}
		if (jsonObject.has("service_id")) {
			cv.put(LifeCardField.service_id.name(), jsonObject.getString("service_id"));
		}
		// Stored under the literal column name onList, while the other fields use LifeCardField
		// names.
		if (jsonObject.has("onList")) {
			cv.put("onList", jsonObject.getString("onList"));
		}
		if (jsonObject.has("location")) {
			cv.put(LifeCardField.location.name(),jsonObject.getString("location"));
		}
		// gmtexpired 与 gmt_expire 均写入同一列
		if (jsonObject.has("gmtexpired")) {
			cv.put(LifeCardField.gmtexpired.name(), jsonObject.getString("gmtexpired"));
		}
		// Checked after gmtexpired, so when both keys are present the gmt_expire value is the one
		// kept.
		if (jsonObject.has("gmt_expire")) {
			cv.put(LifeCardField.gmtexpired.name(), jsonObject.getString("gmt_expire"));
		}
		if (jsonObject.has("gmt_modify")) {
			cv.put(LifeCardField.gmt_modify.name(), jsonObject.getString("gmt_modify"));
		}
		// ownerid 与 owner_id 均写入同一列
		if (jsonObject.has("ownerid")) {
			cv.put(LifeCardField.ownerid.name(), jsonObject.getString("ownerid"));
		}
		// Likewise written last, so owner_id overrides ownerid when both appear.
		if (jsonObject.has("owner_id")) {
			cv.put(LifeCardField.ownerid.name(), jsonObject.getString("owner_id"));
		}
		if (jsonObject.has("status")) {
			cv.put(LifeCardField.status.name(), jsonObject.getString("status"));
		} 
		if (jsonObject.has("biz_status")) {
			cv.put(LifeCardField.biz_status.name(), jsonObject.getString("biz_status"));
		} 
		
		if (jsonObject.has(LifeCardField.tpl_id.name())) {
			cv.put(LifeCardField.tpl_id.name(), jsonObject.getString(LifeCardField.tpl_id.name()));
		}
		// A card without sync_status gets "n", so this column is present in every result.
		if (jsonObject.has(LifeCardField.sync_status.name())) {
            cv.put(LifeCardField.sync_status.name(), jsonObject.getString(LifeCardField.sync_status.name()));
		} else {
		    cv.put(LifeCardField.sync_status.name(), "n");
		}
		return cv;
	}
	
	public static boolean isJsonResultValid(JSONObject detailJson) {
		boolean ret = false;
		if (null != detailJson) {
			try {
				String message = null;
				String code = null;
				// Both keys are required: if either is missing getString throws and the result
				// stays false. Success needs message exactly "SUCCESS" and code "0"; a numeric 0
				// also passes because getString coerces it to "0".
				code = detailJson.getString("code");
				message = detailJson.getString("message");
				if (null != message && message.equals("SUCCESS") && code.equals("0")) {
					ret = true;
				}
			} catch (JSONException e) {
				Log.w(TAG, "json result valid exception", e);
			}
		}
		return ret;
	}
    
	/**
	 * drop caller's duty for check return value;
	 * @param jsonStr
	 * @param type
	 * @return JSONObject,JSONArray
	 */
	public static Object getJson(String jsonStr, int type) {
		// type 0 parses an object and any other value an array; null input or malformed text gives
		// null, so callers still check the result with instanceof.
		Object json = null;
		if (jsonStr != null) {
			try {
				if (type == 0) {
					json = new JSONObject(jsonStr);
				} else {
					json = new JSONArray(jsonStr);
				}
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}
		}
		return json;
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		Object object = getObject(array, index);
		// Yields null when the slot holds anything but a JSONObject, including when getObject
		// fails.
		return object instanceof JSONObject ? (JSONObject) object : null;
	}

	public static Object getObject(JSONArray array, int index) {
		Object obj = null;
		try {
			// Catching Exception covers both a null array and an out-of-range index, and both give
			// null.
			obj = array.get(index);
		} catch (Exception e) {
			Log.w(TAG, "exception", e);
		}

		return obj;
	}

	public static JSONArray getJSONArray(JSONObject obj, String name) {
		JSONArray array = null;
		try {
			// A missing name or a non-array value is logged and yields null.
			array = obj.getJSONArray(name);
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
		return array;
	}

	/**
	 * Copies every key of part into obj in place, overwriting keys both share, and returns obj;
	 * when obj is null, part itself is returned, not a copy.
	 */
	public static JSONObject dumpToObj(JSONObject obj, JSONObject part) {
		if (part == null) {
			return obj;
		}

		if (obj == null) {
			return part;
		} else {
			try {
				Iterator<String> iter = part.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					obj.putOpt(key, part.get(key));
				}
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}

			return obj;
		}
	}

	/**
	 * Appends each element of part to the end of array in place; when array is null the part
	 * instance becomes the result.
	 */
	public static JSONArray dumpToArray(JSONArray array, JSONArray part) {
		if (part == null)
			return array;

		if (array == null) {
			array = part;
		} else {
			try {

				int len = part.length();
				for (int i = 0; i < len; ++i) {
					Object obj = part.get(i);
					array.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return array;

	}

	public static void put(JSONObject obj, String name, Object value) {
		// Skips the write when any argument is null, so nothing is added for a null value.
		if (obj == null || name == null || value == null)
			return;
		try {
			obj.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String toString(Object obj) {
		return obj != null ? obj.toString() : null;
	}

    /**
     * Reads the value as a string and parses it, so 5 and "5" both give 5, while 5.5 (coerced to
     * "5.5") or non-numeric text throw inside and fall back to nDefault; a null object or missing
     * key also gives nDefault.
     */
    public static int getInt(JSONObject obj, String key, int nDefault) {
        int nRet = nDefault;
        if (obj == null) {
            Log.e(TAG, "getInt.obj is null !!");
        } else if (obj.has(key)) {
            try {
                String tmp = getString(obj, key);
                nRet = Integer.valueOf(tmp);
            } catch (Exception e) {
                Log.e(TAG, "getInt.exception: ", e);
            }
        }

        return nRet;
    }

	/**
	 * Same as the three-argument version with 0 as the default.
	 */
	public static int getInt(JSONObject obj, String key) {
		int nRet = 0;
		if (obj == null) {
			Log.e(TAG, "getInt.obj is null !!");
		} else if (obj.has(key)) {
			try {
				String tmp = getString(obj, key);
				nRet = Integer.valueOf(tmp);
			} catch (Exception e) {
				Log.e(TAG, "getInt.exception: ", e);
			}
		}

		return nRet;
	}
}
