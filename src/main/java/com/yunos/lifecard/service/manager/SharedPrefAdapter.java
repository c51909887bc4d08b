/*
 * Migrates a per-user preference store to the current layout version. open() compares the stored
 * version with curVersion, runs the one known step (0 to 1, renaming common-use group keys), then
 * records the new version so the step runs only once.
 */
package com.yunos.lifecard.service.manager;

import android.content.Context;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefAdapter {

	private static final String TAG = SharedPrefAdapter.class.getSimpleName();
	
	private static int curVersion = 1;
	
	public static void open(Context context, String prefTag){
		Log.d(TAG, "open, prefTag:" + prefTag);
		String oldVersionStr = TaskUtil.getFromLocal("sharedpref_adapter_version", context, prefTag);
		int oldVersion = TimeUtil.valueOfInt(oldVersionStr);
		if(oldVersion != curVersion){
			// Only the 0 to 1 step exists; any other mismatch just rewrites the version, and the
			// version is written even if the migration failed.
			if(oldVersion == 0 && curVersion == 1){
				upgradeCommonUseGroup(context, prefTag);
			}
			TaskUtil.setToLocal("sharedpref_adapter_version", String.valueOf(curVersion), context, prefTag);
		}
	}
	
	private static void upgradeCommonUseGroup(Context context, String prefTag){
		Log.d(TAG, "upgrade common use service group");
		String infoName = "common_use_service_group";
		String commUseGroup = TaskUtil.getFromLocal(infoName, context, prefTag);
		if(commUseGroup != null){
			try{
				JSONArray commJson = new JSONArray(commUseGroup);
				boolean bTransfer = false;
				int len = commJson.length();
				for(int i=0; i<len; i++){
					JSONObject commObj = commJson.getJSONObject(i);
					// Only the first element decides: without service_id_list, the list is taken
					// as already converted and nothing is written.
					if(bTransfer == false){
						if(commObj.has("service_id_list")){
							bTransfer = true;
						}
						if(bTransfer == false){
							return;
						}
					}
					
					/*
					 * group_id --> groupId
					 * group_name --> groupName
					 * service_id_list --> serviceIdList
					 */
					commObj.put("groupId", commObj.remove("group_id"));
					commObj.put("groupName", commObj.remove("group_name"));
					commObj.put("serviceIdList", commObj.remove("service_id_list"));
				}
				TaskUtil.setToLocal(infoName, commJson.toString(), context, prefTag);
			} catch(JSONException e){
				Log.e(TAG, "exception", e);
			}
		}
	}

}
