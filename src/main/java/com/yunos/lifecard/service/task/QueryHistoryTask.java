/*
 * Loads one page of expired history cards for a single service from the cloud service, stores the
 * cards and templates locally and returns the cards as JSON. doInBackground parses four string
 * arguments, needs a logged-in token, runs the paged query and checks card templates for the user.
 * When the task was built with needBroad, it also broadcasts the cards with their template list.
 * If a page comes back shorter than requested, the service ID is recorded for the user in a list
 * of services not to request again.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.DeviceUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.UserCardModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>分类查询历史卡</b><br>
 */
public class QueryHistoryTask extends AsyncTask<String, Integer, JSONArray> {
	private static final String TAG = QueryHistoryTask.class.getSimpleName();
	private Context mContext = null;
	private DeviceUtil mDevice = null;	
	private CardDBAdapter mCardDBAdapter=null;
	private boolean mNeedBroad=false;
	
	public QueryHistoryTask(Context context,CardDBAdapter adapter,boolean needBroad) {
		mContext = context;
		mDevice = DeviceUtil.getInstance(context);
		mCardDBAdapter=adapter;
		mNeedBroad=needBroad;
	}
	
	@Override
	protected JSONArray doInBackground(String... args) {
		JSONArray result=null;
		Log.d(TAG, "query history task run in background");
		// Expected order is service ID, expire time, offset, count; any other argument count
		// yields null with no request.
		if (args.length != 4) {
			Log.w(TAG, "argument incorrect for QueryHistoryTask");
			return null;
		}
		TokenHelper.Token tokenData = TokenHelper.getInstance().getAccountToken(mContext, ActionDefinition.getAppkey());
		if (tokenData == null) {
			Log.d(TAG, "not logined when query history, return");
			return null;
		}
		String serviceId = args[0];
		long expireTime = TimeUtil.valueOfLong(args[1]);
		int offset = TimeUtil.valueOfInt(args[2]);
		int count = TimeUtil.valueOfInt(args[3]);		
		result = queryServiceHistory(tokenData,serviceId, expireTime,offset,count);
		// Runs even when the query returned null, so the template check does not depend on the
		// page fetch succeeding.
		TemplateTool.checkCardTemplate(mContext, tokenData.kp, LifeCardInfo.table.tableName());
		if(mNeedBroad){
			JSONObject json = new JSONObject();
			// The broadcast payload is an object with CardList holding the page and TplList
			// holding the templates looked up for those cards, sent under the history_specify_load
			// action.
			JsonUtils.put(json, "CardList", result);
			JSONArray tplJson = TemplateTool.queryTplList(result,mCardDBAdapter,mContext);
			JsonUtils.put(json, "TplList", tplJson);
			CardServiceDAO.broadcastCardManager(mContext, "history_specify_load", json.toString());
		}
		return result;
	}

	/** 查询服务某个时间之前的过期历史卡，分页查询 */
	private JSONArray queryServiceHistory(TokenHelper.Token tokenData,String serviceId,long expTime, int offset, int count) {		
		Log.d(TAG, String.format("queryServiceHistory, service_id:%s, gmt_expire:%s, offset:%s, count:%s", serviceId, expTime, offset, count));
		Map<String, String> condMap = getCondMap(offset, count);
		// The service filter and SYNC_FLAG are added on top of the paging and device fields from
		// getCondMap.
		condMap.put("SYNC_FLAG", "S_EXPIRE");
		condMap.put("serviceId", serviceId);
		Map<String, String> resultMap = HsfCloudCardByLoginService.instance().getTplCardList(mContext, expTime, null,
				condMap);
		Log.d(TAG, "query history cards, resultMap:" + resultMap);
		JSONArray userCardJSON = null;
		if (resultMap != null) {
			String CardList = resultMap.get("CardList");
			if (CardList != null) {
				List<UserCardModel> userCardModels = GsonUtil.fromJson(CardList,
						new TypeToken<List<UserCardModel>>() {
						});
				CardServiceDAO.saveUserCards(mContext, userCardModels);
				int count2 = userCardModels.size();
				// A short page ends paging for this service. Asking for 20 and getting 7 records
				// the service ID, while getting exactly 20 does not.
				if (count2 < count) {
					saveNotReqServiceList(serviceId,tokenData.kp);
				}
				
				userCardJSON = CardServiceDAO.getJSON(userCardModels);
			}
			String tplList_str = resultMap.get("TplList");
			// Templates are saved whenever a result map comes back, even if it has no CardList.
			TemplateTool.saveTpls(mContext, tplList_str);
		}
		return userCardJSON;
	}

	/**
	 * 保存已经没有必要再请求的设备 SERVICE_ID 列表：<br>
	 * 按照请求历史卡时分页的 offset 和 count 与服务端返回的列表中 item 个数进行比较，<br>
	 * 若是少于 count，则表示已经获得该设备支持的所有历史卡，不需要再查询了
	 */
	private void saveNotReqServiceList(String serviceId, String user) {
		String sidListStr = TaskUtil.getFromLocal("neednt_req_service_list", mContext, user);
		JSONArray sidList = null;
		if (sidListStr != null) {
			try {
				// A stored value that fails to parse is logged and replaced by a fresh array,
				// which drops the earlier entries.
				sidList = new JSONArray(sidListStr);
			} catch (JSONException e) {
				Log.w(TAG, "sidListStr to JSONArray exception:", e);
			}
		}
		if (sidList == null) {
			sidList = new JSONArray();
		}
		// The ID is appended without checking whether it is already present, so repeated short
		// pages store it again.
		sidList.put(serviceId);// 将service_id加入needntReqSid
		TaskUtil.setToLocal("neednt_req_service_list", sidList.toString(), mContext, user);
	}

	private Map<String, String> getCondMap(int offset, int count) {
		Map<String, String> condMap = new HashMap<String, String>();
		condMap.put("offset", String.valueOf(offset));
		condMap.put("count", String.valueOf(count));
		// Each request carries forward 0, plus the device type and the country code from
		// DeviceUtil as the area code.
		condMap.put("forward", "0");
		condMap.put("deviceType", mDevice.getDeviceType());
		condMap.put("areaCode", mDevice.getCountryCode());
		return condMap;
	}
}
