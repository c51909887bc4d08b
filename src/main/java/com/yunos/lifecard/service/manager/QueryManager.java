/*
 * Answers named local-data queries with JSON text. query() waits for preset data, then dispatches
 * on the exact name to a helper that builds a fresh querier over the shared context and database
 * adapter and serializes its result. Names it does not recognise are read as plain stored values
 * for the user. Null results mostly pass through as null, while the history list can instead start
 * a background sync.
 */
package com.yunos.lifecard.service.manager;

import android.content.Context;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.service.query.CardListQuerier;
import com.yunos.lifecard.service.query.CloudCardListQuerier;
import com.yunos.lifecard.service.query.HistoryCardListQuerier;
import com.yunos.lifecard.service.query.HistoryQuerier;
import com.yunos.lifecard.service.query.PluginQuerier;
import com.yunos.lifecard.service.query.ServiceGroupQuerier;
import com.yunos.lifecard.service.query.SubDataQuerier;
import com.yunos.lifecard.service.query.TemplateListQuerier;
import com.yunos.lifecard.service.query.TimeLineQuerier;
import com.yunos.lifecard.service.query.TipListQuerier;
import com.yunos.lifecard.service.query.TipServiceQuerier;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * query manager
 */
public class QueryManager {
	
	private static final String TAG = QueryManager.class.getSimpleName();

	private Context mContext = null;	
	private CardDBAdapter mCardDBAdapter = null;
	
	public QueryManager(Context context, CardDBAdapter cardDBAdapter){
		this.mContext = context;
		this.mCardDBAdapter = cardDBAdapter;
	}
	
	/**
	 * A null array from the querier becomes null, not an empty list string.
	 */
	public String queryCardList(String user){
		CardListQuerier querier = new CardListQuerier(mContext, mCardDBAdapter, null);
		JSONArray listJson = querier.query(user);
		return (listJson != null ? listJson.toString() : null);
	}
	
	public String queryHistoryCardList(String user){
		String list = null;
		// When the user's history is not yet marked initialised, a background sync with broadcast
		// is started and null is returned at once, so the caller must query again later. A null
		// user skips this check.
		if(user != null){
			String inited = TaskUtil.getFromLocal("history_inited", mContext, user);
			if(inited == null || inited.equals("y") == false){
				TaskManager instance = TaskManager.getInstance(mContext, mCardDBAdapter);
				if(instance != null){
					instance.syncHistoryCardList(true);
					return list;
				}
			}
		}
		HistoryCardListQuerier querier = new HistoryCardListQuerier(mContext, mCardDBAdapter, null);
		JSONObject listJson = querier.query(user);
		// Unlike the other queries, an empty result becomes "{}" rather than null.
		list = (listJson != null ? listJson.toString() : "{}");
		return list;
	}
	
	public String queryServiceGroupList(String user, String arg){
		ServiceGroupQuerier querier = new ServiceGroupQuerier(mContext, mCardDBAdapter);
		// arg is split into the group list before querying.
		String [] groups = StringUtils.split(arg, null);
		JSONArray listJson = querier.queryGroup(groups, user);
		return (listJson != null ? listJson.toString() : null);
	}
	
	private String queryTipList(String user, String extArg){
		TipListQuerier querier = new TipListQuerier(mContext, mCardDBAdapter);
		// The querier already returns text, so it is passed through unchanged.
		return querier.query(user, extArg);
	}
	
	private String queryTipSetting(){
		TipServiceQuerier querier = new TipServiceQuerier(mContext);
		return querier.query();
	}
	
	private String queryCloudCardList(String user, String extArg){
		CloudCardListQuerier querier = new CloudCardListQuerier(mContext, mCardDBAdapter, null);
		JSONObject listJson = querier.query(user);
		return (listJson != null ? listJson.toString() : null);
	}
	
	private String queryTemplateList(String user, String extArg){
		TemplateListQuerier querier = new TemplateListQuerier(mContext, mCardDBAdapter);
		// extArg carries the template ids, split the same way as the service groups.
		String [] tplIdList = StringUtils.split(extArg, null);
		return querier.query(tplIdList);
	}
	
	private String queryHistorySpecifyLoad(String user, String extArg){
		HistoryQuerier querier = new HistoryQuerier(mContext, mCardDBAdapter);
		JSONObject listJson = querier.query(user, extArg);
		return (listJson != null ? listJson.toString() : null);
	}
	
	private String queryTimeLine(String user, String extArg){
		TimeLineQuerier querier = new TimeLineQuerier(mContext, mCardDBAdapter);
		JSONObject obj = querier.query(user, extArg);
		return (obj != null ? obj.toString() : null);
	}
	
	private String querySubData(String user, String extArg){
		SubDataQuerier querier = new SubDataQuerier(mContext, mCardDBAdapter);
		JSONObject obj = querier.query(user, extArg);
		return (obj != null ? obj.toString() : null);
	}
	
	private String queryPluginData(String user, String extArg){
		PluginQuerier querier = new PluginQuerier(mContext, mCardDBAdapter);
		JSONObject obj = querier.query(user, extArg);
		return (obj != null ? obj.toString() : null);
	}
	
	/*
	 * @param infoName info name
	 * @param user user
	 * @param extArg extend argument
	 * @return local data
	 */
	public String query(String infoName, String user, String extArg){
		Log.d(TAG, "query manager query, name:" + infoName + ", user:" + user + ", extArg:" + extArg);
		// A null name returns before the preset wait.
		if(infoName == null){
			return null;
		}
		String result = null;
		// Called ahead of every branch, including the fallback, with a 2000 ms limit.
		PresetManager.waitPresetFinished(2000L);
		// Names are matched exactly and case-sensitively, so TplList must be sent with that
		// capitalisation.
		if(infoName.equals("sub_data")){
			result = querySubData(user, extArg);
		} else if(infoName.equals("time_line")) {
			result = queryTimeLine(user, extArg);
		} else if(infoName.equals("history_list")){
			result = queryHistoryCardList(user);
		} else if(infoName.equals("history_specify_load")){
			result = queryHistorySpecifyLoad(user, extArg);
		} else if(infoName.equals("cardlist")){
			result = queryCardList(user);
		} else if(infoName.equals("service_group_list")){
			result = queryServiceGroupList(user, extArg);
		} else if(infoName.equals("all_tips")){
			result = queryTipList(user, extArg);
		} else if(infoName.equals("app_follow_list")){
			result = queryTipSetting();
		} else if(infoName.equals("cloudcardlist")){
			result = queryCloudCardList(user, extArg);
		} else if(infoName.equals("TplList")){
			result = queryTemplateList(user, extArg);
		} else if(infoName.equals("plugin_data")){
			result = queryPluginData(user, extArg);
		} else {//common
			// Any other name is read directly as a stored key for the user; for example,
			// history_inited returns its stored flag.
			result = TaskUtil.getFromLocal(infoName, mContext, user);
		}
		return result;
	}

}
