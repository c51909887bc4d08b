/*
 * Downloads card templates by id into local storage and refreshes card plugins. syncTplList
 * returns true when no listed template needs downloading or when saveTpls reports success, and
 * false on an empty list or an empty service reply. run syncs the given ids, or checks all
 * templates when no list was given, and can then broadcast the queried templates to the card
 * manager.
 */
package com.yunos.lifecard.service.task;

import android.content.Context;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.PluginTool;
import com.yunos.lifecard.service.TemplateDAO;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class SyncTemplateTask implements Runnable {

	private static final String TAG = SyncTemplateTask.class.getSimpleName();
	
	private Context mContext = null;
	private List<String> mTplIdList = null;
	CardDBAdapter mCardDBAdapter = null;
	private boolean mNeedBroad = false;
	public SyncTemplateTask(Context context, List<String> tpl_id_list,CardDBAdapter cardDbAdapter,boolean needBroad){
		mContext = context;
		mTplIdList = tpl_id_list;
		mCardDBAdapter = cardDbAdapter;
		mNeedBroad = needBroad;
	}
	
	/**
	 * The do/while(false) lets each early break reach the single return; a null or empty list only
	 * rechecks plugins and returns false.
	 */
	public static boolean syncTplList(Context context,List<String> tpl_id_list){
		boolean res = false;
		
		do{
			if(tpl_id_list==null || tpl_id_list.size()==0){
				PluginTool.checkCardPlugin(context);
				break;
			}
			
			
			if(!TemplateDAO.tplNeedReDownload(context, tpl_id_list.toArray(new String[0]))){
				Log.d(TAG, "tplNeedReDownload false, return");
				res = true;
				break;
			}
			
			
			TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(context, ActionDefinition.getAppkey());
			
			String tplStr = null;
			List<String> notFounds = new ArrayList<String>();
			// An account token picks the logged-in service; otherwise the anonymous one is used.
			if(null != token){
				tplStr = HsfCloudCardByLoginService.instance().getTplList(context, tpl_id_list, notFounds);	
			}else{
				tplStr = HsfCloudCardNoLoginService.instance().getTplList(context, tpl_id_list, notFounds);
			} 
			
			Log.d(TAG, "getTplList:"+tplStr);
			// A null reply or "[null]" returns false without saving templates or checking plugins.
			if(tplStr==null || tplStr.equals("[null]")){
				break;
			}
			
			res = TemplateTool.saveTpls(context, tplStr);
			
			PluginTool.checkCardPlugin(context);

		}while(false);
	   
		return res;
	}
	
	/**
	 * Returns the stored id set, or an empty set when none is stored, never null.
	 */
	private static Set<String> getNotFound(Context context){
		Set<String> dnf = null;
		String df = TaskUtil.getFromLocal("not_found_tpl_ids", context, null);
		if (df != null) {
			dnf = StringUtils.splitToSet(df, null);
		}
		if (dnf == null) {
			dnf = new HashSet<String>();
		}
		
		return dnf;
	}
	
	private static void saveNotFound(Context context, Set<String> dnf){
		String allNotFounds = null;
		
		allNotFounds = StringUtils.join(dnf, null);
		
		TaskUtil.setToLocal("not_found_tpl_ids",
				allNotFounds, context, null);
		
	}

	@Override
	public void run() {
		Log.d(TAG, "sync template run in background");
		
		// A null id list makes the task check every card template instead.
		if(mTplIdList!=null){
			syncTplList(mContext, mTplIdList);
		}else{
			TemplateTool.checkCardTemplate(mContext, null, null);
		}
		
		if(mNeedBroad){
			// Called with the same list, which may be null.
			JSONArray list = TemplateTool.queryTpls(mTplIdList, mCardDBAdapter, mContext);
			
			CardServiceDAO.broadcastCardManager(mContext, "load_tpl_list",
					list.toString());
			// Cleared so running the same task object again does not broadcast a second time.
			mNeedBroad = false;
		}
	}
	
}
