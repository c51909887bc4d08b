/*
 * Keeps the queue of top-event entries, each a list of LifeMsgModel, and turns events from
 * EventDispatcher into UI events. Index 0 is the entry on screen. Adds, removals, account changes
 * and expiry checks on resume edit mCache, then dispatch TOP_EVENT_UI_SHOW with the new head,
 * TOP_EVENT_UI_CLEAR when empty, or TOP_EVENT_UI_MORE with the number of waiting entries.
 * mFirstCompleted, set when TOP_EVENT_SYS_COMPLETED arrives, decides whether later adds are ranked
 * by priority. registerMsgHandlers must run before any event reaches this handler.
 */
package com.yunos.lifecard.sys.topeventsys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.sys.appSys.TipMsgHandler;
import com.yunos.lifecard.sys.base.BaseDataHandler;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.sys.event.EventHandler;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.process.DataEngine;

import java.util.ArrayList;
import java.util.List;

public class TopEventDataHandler extends BaseDataHandler implements EventHandler {
	public static final String TAG = TopEventDataHandler.class.getSimpleName();
	/**
	 * Ranking and scene-event matching look only at each entry's first model; removal by data id
	 * and expiry check every model.
	 */
	private List<List<LifeMsgModel>> mCache = new ArrayList<List<LifeMsgModel>>();
	/**
	 * False until the shown card reports completion; reset whenever the cache grows from empty to
	 * one entry.
	 */
	private boolean mFirstCompleted = false;

	public TopEventDataHandler(Context context, DataEngine dataEngine) {
		super(context, dataEngine);
	}

	@Override
	public void init() {
		if(!mInit) {
			super.init();
			mCache.clear();
		}
	}

	@Override
	public void handleEvent(String msgId, Object data) {
		Log.d(TAG, "handleEvent msgId:" + msgId + ", data:" + data);
		if("TOP_EVENT_SYS_ADDED".equals(msgId)){
			handleAddEvent(data);
		}else if("TOP_EVENT_SYS_REMOVE".equals(msgId)) {
			handleRemoveEvent(data);
		}else if("TOP_EVENT_SYS_ACT_LIST".equals(msgId)) {
			startActivityForResult();
		}else if("TOP_EVENT_SYS_COMPLETED".equals(msgId)) {
			mFirstCompleted = true;
			// The payload counts entries behind the head: three cached entries send 2, an empty
			// cache sends -1.
			EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_MORE", mCache.size() - 1);
		}else if("TOP_EVENT_SYS_REMOVE_ID".equals(msgId)){
			handleRemoveEventById(data);
		}else if("ACCOUNT_CHANGED".equals(msgId)){
			EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_CLEAR", null);
			mCache.clear();
		}
	}

	private void handleRemoveEventById(Object data) {
		if(data instanceof String){
			String dataId = (String)data;
			// Every entry holding a model with this data id is removed, and a new head or a clear
			// is dispatched after each removal; i-- keeps the index on the element that slid into
			// the freed slot.
			for(int i=0; i<mCache.size(); i++){
				List<LifeMsgModel> item = mCache.get(i);
				if(item == null || item.size() == 0) continue;
				for(LifeMsgModel modelTemp : item){
					if(dataId.equals(modelTemp.getDataId())){
						Log.d(TAG, "handleRemoveEventById dataId:" + dataId);
						mCache.remove(item);
						i--;
						if(mCache.size() > 0){
							EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_SHOW", mCache.get(0));
						} else {
							EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_CLEAR", null);
						}
						break;
					}
				}
			}
		}
	}

	private void startActivityForResult() {
		try{
			// The whole queue goes to the card-bag screen as JSON in the data extra; NEW_TASK lets
			// startActivity run from a non-Activity context, and any failure is only logged.
			String dataString = GsonUtil.toJson(mCache);
			Log.d(TAG, "handleEvent dataString:" + dataString);
			Bundle bundle = new Bundle();
			bundle.putString("data", dataString);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setData(Uri.parse("lifecard://mycardbag"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}catch(Exception e){
			Log.e(TAG, "startActivityForResult", e);
		}
	}

	private void handleRemoveEvent(Object data) {
		Log.d(TAG, "handleRemoveEvent data:" + data + ", mCache.size:" + mCache.size());
		boolean needFresh = false;
		// Null data drops the head entry. Reminders tied to the head's first model are cancelled
		// whenever the head list holds at least one model.
		if(data == null){

				if (mCache.size() > 0) {
					List<LifeMsgModel> list = mCache.get(0);
					LifeMsgModel m = null;
					if (list.size() > 0) {
						m = list.get(0);
					}
					if (m != null) {
						TipMsgHandler.cancelAllByRelid(mContext, m.getDataId());
					}
					needFresh = true;
					mCache.remove(0);
				}

		}else if(data instanceof String){
			// A String payload is matched against the business id of each entry's first model, and
			// every match is removed.
			for(int i=0; i<mCache.size(); i++){
				List<LifeMsgModel> item = mCache.get(i);
				if(item.size() == 0) continue;
				LifeMsgModel modelTemp = item.get(0);
				if(data.equals(modelTemp.getBizId())){
					mCache.remove(item);
					i--;
					needFresh = true;
				}
			}
		}else if(data instanceof LifeMsgModel){
			// A model payload is matched by data id against every model of every entry; a missing
			// id becomes an empty string so equals has a non-null receiver.
			String dataId = ((LifeMsgModel)data).getDataId();
			if(StringUtils.isEmpty(dataId)) dataId = "";
			for(int i=0; i<mCache.size(); i++){
				List<LifeMsgModel> list = mCache.get(i);
				if(list == null) continue;
				for(int j=0; j<list.size(); j++){
					LifeMsgModel modelTemp = list.get(j);
					if(modelTemp != null && dataId.equals(modelTemp.getDataId())){
						mCache.remove(list);
						i--;
						needFresh = true;
						break;
					}
				}
			}
		}
			
		// The UI refreshes only when something was removed.
		if(needFresh){
			if(mCache.size() > 0){
				EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_SHOW", mCache.get(0));
			}else{
				EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_CLEAR", null);
			}
		}
	}

	private void handleAddEvent(Object data) {
		Log.d(TAG, "handleAddEvent data:" + data);
		if(data == null || mCache == null) return ;
		List<LifeMsgModel> item = null;
		if(data instanceof List){
			item = (List<LifeMsgModel>) data;
		}
		Log.d(TAG, "handleAddEvent item:" + item);
		if(item == null || item.size() == 0) return ;
		LifeMsgModel model = item.get(0);
		if(model == null) return ;
		Log.d(TAG, "handleAddEvent model:"  + model.getAppId() + ", dataId:" + model.getDataId() + ", sceneEventId:" + model.getSceneEventId());
		String seid = model.getSceneEventId();
		// Entries with the same scene event id replace each other, with missing ids compared as
		// empty strings; replacing the head sets addFirst, which puts the new entry in front once
		// mFirstCompleted is true.
		if(StringUtils.isEmpty(seid)) seid = "";
		boolean addFirst = false;
		for(int i=0; i<mCache.size(); i++){
			List<LifeMsgModel> itemTemp = mCache.get(i);
			LifeMsgModel modelTemp = itemTemp.get(0);
			if(modelTemp == null) continue;
			String seidTemp = modelTemp.getSceneEventId();
			if(StringUtils.isEmpty(seidTemp)) seidTemp = "";
			if(seidTemp.equals(seid)){
				Log.d(TAG, "handleAddEvent remove old.");
				mCache.remove(itemTemp);
				if(i == 0){
					addFirst = true;
				}
				i--;
				break;
			}
		}
		
		mCache.add(item);
		Log.d(TAG, "handleAddEvent mCache.size:" + mCache.size());
		// A lone entry is shown at once and mFirstCompleted drops until its card reports
		// completion; until then further adds wait at the tail with no UI event.
		if(mCache.size() == 1){
			mFirstCompleted = false;
			EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_SHOW", item);
		}else if(mFirstCompleted){
			mCache.remove(item);
			// The new entry goes to the front if any entry's head has lower priority: cached 5 and
			// 3 against a new 4 puts it first and shows it, while against 5 and 6 it is appended
			// and TOP_EVENT_UI_MORE gets the length minus one.
			long priority = model.getPriority();
			for(List<LifeMsgModel> list : mCache){
				LifeMsgModel modelTemp = list.get(0);
				if(modelTemp.getPriority() < priority){
					addFirst = true;
					break;
				}
			}
			
			if(addFirst){
				mCache.add(0, item);
				EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_SHOW", item);
			} else {
				mCache.add(item);
				EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_MORE", mCache.size() - 1);
			}
		}
	}

	@Override
	public void release() {
		Log.d(TAG, "release");
		super.release();
		mCache.clear();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Entering runs the same expiry pruning as a resume.
		onResume();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// A model stays while now lies between its start and end times, or whenever its end is
		// below 1; null models are dropped, and so are entries left empty. For example, start 100
		// and end 200 at time 250 drops the model, while end 0 keeps it.
		long time = System.currentTimeMillis();
		boolean removed = false;
		for(int j=0; j<mCache.size(); j++){
			List<LifeMsgModel> list = mCache.get(j);
			if(list != null){
				for(int i=0; i<list.size(); i++){
					LifeMsgModel model = list.get(i);
					if(model != null){
						long start = model.getGmt_start();
						long end = model.getGmt_end();
						Log.d(TAG, "onResume start:" + start + ", end:" + end + ", appid:" + model.getAppId());
						if(start <= time && end >= time) continue;
						if(end < 1) continue;
					}
					list.remove(i);
					i--;
					removed = true;
				}
			}
			
			if(list == null || list.size() == 0){
				mCache.remove(j);
				j--;
			}
		}
		
		Log.d(TAG, "onResume removed:" + removed);
		// The head is shown again only if something was pruned; an empty cache always sends a
		// clear.
		if(mCache.size() > 0){
			if(removed){
				EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_SHOW", mCache.get(0));
			}
		}else{
			EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_UI_CLEAR", null);
		}
	}

	@Override
	public void registerMsgHandlers() {
		Log.d(TAG, "registerMsgHandlers");
		super.registerMsgHandlers();
		// These six registrations mirror the six in unRegisterMsgHandlers.
		EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_SYS_ADDED", this);
		EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_SYS_REMOVE", this);
		EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_SYS_REMOVE_ID", this);
		EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_SYS_ACT_LIST", this);
		EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_SYS_COMPLETED", this);
		EventDispatcher.getInstance().registerEventHandler("ACCOUNT_CHANGED", this);
	}

	@Override
	public void unRegisterMsgHandlers() {
		Log.d(TAG, "unRegisterMsgHandlers");
		super.unRegisterMsgHandlers();
		EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_SYS_ADDED", this);
		EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_SYS_REMOVE", this);
		EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_SYS_REMOVE_ID", this);
		EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_SYS_ACT_LIST", this);
		EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_SYS_COMPLETED", this);
		EventDispatcher.getInstance().unRegisterEventHandler("ACCOUNT_CHANGED", this);
	}
}
