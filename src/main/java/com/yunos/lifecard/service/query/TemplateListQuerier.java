/*
 * Looks up templates by id in local storage and returns them as a JSON array string. When fewer
 * templates come back than ids were passed, it asks the task manager to fetch the missing
 * non-empty ids remotely. A null array gives null and an empty array gives "[]".
 */
package com.yunos.lifecard.service.query;

import android.content.Context;

import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.service.manager.TaskManager;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateListQuerier {

	private static final String TAG = TemplateListQuerier.class.getSimpleName();

	private Context mContext = null;
	private CardDBAdapter mCardDBAdapter = null;

	public TemplateListQuerier(Context context, CardDBAdapter cardDBAdapter) {
		mContext = context;
		mCardDBAdapter = cardDBAdapter;
	}

	/**
	 * 模板查询
	 */
	public String query(String[] tplIdList) {
		String ret = null;
		if (tplIdList == null) {
			return ret;
		}
		int paramSize = tplIdList.length;
		if (paramSize == 0) {
			// 不存在模板
			return "[]";
		}

		JSONArray allTemplates = TemplateTool.queryTpls(
				Arrays.asList(tplIdList), mCardDBAdapter, mContext);
		ret = allTemplates.toString();
		int tplListSize = allTemplates.length();
		// Only a shortfall in count triggers the missing-id scan.
		if (tplListSize < paramSize) {
			// A JSON error stops the collection, so the templates not yet read count as missing
			// and are requested again.
			Set<String> tplIdSet = new HashSet<String>();
			for (int i = 0, size = tplListSize; i < size; i++) {
				try {
					JSONObject tplObj = allTemplates.getJSONObject(i);
					String tplId = tplObj
							.getString(TemplateField.tpl_id.name());
					tplIdSet.add(tplId);
				} catch (JSONException e) {
					Log.e(TAG, "exception", e);
					break;
				}
			}
			List<String> remoteIdList = new ArrayList<String>();
			for (int i = 0; i < paramSize; i++) {
				String tplId = tplIdList[i];
				if (!StringUtils.isEmpty(tplId) && !tplIdSet.contains(tplId)) {// 不在本地模板当中
					remoteIdList.add(tplId);
				}
			}
			// Ids that are found locally or are empty never start a sync task.
			if (remoteIdList.size() > 0) { // 有需要远程同步的模板才启动任务
				TaskManager taskManager = TaskManager.getInstance(mContext,
						mCardDBAdapter);
				if (taskManager != null) {
					taskManager.syncTemplateList(remoteIdList, true);
				} else {
					Log.w(TAG, "task manager instance is null");
				}
			}
		}
		return ret;
	}
}
