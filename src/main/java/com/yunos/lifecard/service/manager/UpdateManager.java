/*
 * Keeps an ordered list of service ids for the "常用" group, stored as a JSON array string under the
 * local key common_use_service_group. update passes one request name to addToServiceGroup. That
 * method loads the stored group, or builds an empty one, and moves, inserts or removes each
 * service id given in the ContentValues. It then writes the whole array back and returns a change
 * count.
 */
package com.yunos.lifecard.service.manager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.utils.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	
	private static final String TAG = UpdateManager.class.getSimpleName();
	private Context mContext = null;
	
	public UpdateManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Only the name add_to_service_group, compared ignoring case, does any work; any other name
	 * returns 0 and leaves storage untouched.
	 */
	public  int update(String name, ContentValues values, String user) {
		Log.d(TAG, "update, name:" + name + ", values:" + values);
		int count = 0;
		if (name.equalsIgnoreCase("add_to_service_group")) {
			count = addToServiceGroup(values, user);
		}
		return count;
	}
	
	/**
	 * The lint suppression covers JSONArray.remove, which exists only from API level 19.
	 */
	@SuppressLint("NewApi")
	private int addToServiceGroup(ContentValues values, String user) {
		final String COMMON_USE_GROUP = "常用";	// 常用分组
		JSONArray commonUseGroupArray = null;
		JSONObject commonUseGroup = null;	// 常用分组
		String originCommonUseGroupStr = TaskUtil.getFromLocal(
				"common_use_service_group", mContext, null);
		Log.d(TAG, "origin common use group:" + originCommonUseGroupStr);
		if (originCommonUseGroupStr != null) {
			try {
				commonUseGroupArray = new JSONArray(originCommonUseGroupStr);
				commonUseGroup = commonUseGroupArray.getJSONObject(0);
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}
		}
		
		// Missing storage, unparsable JSON or an array with no first object all lead here, to a
		// fresh array holding one group.
		if (commonUseGroupArray == null || commonUseGroup == null) {
			commonUseGroupArray = new JSONArray();
			commonUseGroup = new JSONObject();
			try {
				commonUseGroup.put("groupName", COMMON_USE_GROUP);
				commonUseGroupArray.put(commonUseGroup);
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}
		}

		// 获取常用分组下的服务ID列表
		JSONArray serviceIdList = null;
		int count = 0;
		try {
			serviceIdList = commonUseGroup.getJSONArray("serviceIdList");
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
		if (serviceIdList == null) {
			serviceIdList = new JSONArray();
		}
		

		try {
			for (Map.Entry<String, Object> pair : values.valueSet()) {
				String serviceId = pair.getKey();
				if (serviceId != null && serviceId.trim().length() != 0) {
					// Each value must be an Integer position: zero or more places the id, and a
					// negative value removes it.
					int pos = (Integer) pair.getValue();
					
					int size = serviceIdList.length();
					String elem;
					if (pos >= 0) {
						// A position at or past the end moves the id to the tail, dropping its other copies.
						if (size < pos + 1) {
							for (int i = size - 1; i >= 0; i--) {
								if (serviceIdList.getString(i).equals(serviceId)) {
									serviceIdList.remove(i);
								}
							}
							serviceIdList.put(serviceId);
						} else {
							// Rebuilds the list with the id placed before the old element at pos
							// and its other copies dropped. For example, [a,b,c] with c at 1 gives
							// [a,c,b], but a at 2 gives [b,a,c], because pos counts positions in
							// the old list.
							JSONArray newList = new JSONArray();
							for (int i = 0; i < size; i++) {
								if (i == pos) {
									newList.put(serviceId);
								}
								elem = serviceIdList.getString(i);
								if (!elem.equals(serviceId)) {
									newList.put(elem);
								}
							}
							serviceIdList = newList;
						}
					} else {
						// Removes every copy of the id, stepping i back so the element that shifts
						// into place is also checked. Each removal adds one to count, and the key
						// adds one more below, so removing an id held twice yields 3.
						for (int i = 0; i < size; i++) {
							elem = serviceIdList.getString(i);
							if (elem.equals(serviceId)) {
								serviceIdList.remove(i);
								size--;
								i--;
								count++;
							}
						}
					}
					count++;
				}
			}
			// Nothing is saved if a JSONException cut the loop short; the partial count is still
			// returned.
			commonUseGroup.put("serviceIdList", serviceIdList);
			TaskUtil.setToLocal("common_use_service_group", 
					commonUseGroupArray.toString(), mContext, null);
			Log.d(TAG, "adjusted common use group:" + commonUseGroupArray);
		
		} catch (JSONException e) {
			Log.w(TAG, "exception", e);
		}
		return count;
	}
}
