/*
 * Starts background sync and check jobs for the card service. A lazily created singleton keeps the
 * context and database adapter from its first getInstance call. Each sync method runs one task as
 * an async run, on a plain thread or on a single-thread executor. Sub-data and timeline syncs go
 * through the card service handler when one has been set, and otherwise start the service with an
 * intent.
 */
package com.yunos.lifecard.service.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.service.task.CheckDataTask;
import com.yunos.lifecard.service.task.SyncHistoryTask;
import com.yunos.lifecard.service.task.SyncMenuTask;
import com.yunos.lifecard.service.task.SyncServiceTask;
import com.yunos.lifecard.service.task.SyncTemplateTask;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sub.MsgObj;
import com.yunos.lifecard.sub.SubQueryArg;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifeservice.hsf.model.CardMsgQryCond;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/*
 * task manager
 */
public final class TaskManager {

	private static final String TAG = TaskManager.class.getSimpleName();
	
	private static final String CHECK_DATA = "check_data";

	/**
	 * Set by the constructor; later getInstance calls return this object and ignore their
	 * arguments.
	 */
	private static TaskManager instance = null;

	private Context mContext = null;
	private CardDBAdapter mCardDBAdapter = null;
	/**
	 * Null until setCardServiceHandler runs; while it is null, the sync methods below start the
	 * service by intent instead.
	 */
	private Handler mCardServiceHandler = null;
	private Executor mSingleExecutor = null;

	private TaskManager(Context context, CardDBAdapter dbAdapter) {
		this.mContext = context;
		this.mCardDBAdapter = dbAdapter;
		instance = this;
	}

	public static TaskManager getInstance(Context context,
			CardDBAdapter cardDBAdapter) {
		if (instance == null) {
			instance = new TaskManager(context, cardDBAdapter);
		}
		return instance;
	}

	public void setCardServiceHandler(Handler handler) {
		this.mCardServiceHandler = handler;
	}

	public void doTask() {
		long now = System.currentTimeMillis();
		
		startCheck(now);
		
		// Both syncs get null id lists and no broadcast.
		syncTemplateList(null, false);
		syncMenuList(null, false);
	}

	public void startCheck(long now) {
		Log.d(TAG, "start check task");
		CheckDataTask task = new CheckDataTask(mContext, mCardDBAdapter);
        task.execute(0);
	}

	private void checkHistory() {
		String user = TaskUtil.getUser(mContext);
		if (user == null) {
			Log.d(TAG, "refreshCardList, not logined, return");
			return;
		}
		String inited = TaskUtil.getFromLocal("history_inited", mContext, user);
		// Syncs when history was already initialised; otherwise it syncs only on Wi-Fi.
		if((inited != null && inited.equals("y")) || NetworkUtil.isWifiType(mContext)){
			syncHistoryCardList(false);
		}
	}

	public void syncHistoryCardList(boolean needBroad) {
		Log.d(TAG, "syncHistoryCardList");
		// The executor is created once and reused, so history syncs run one at a time in
		// submission order.
		if(mSingleExecutor == null){
			mSingleExecutor = Executors.newSingleThreadExecutor();
		}
		SyncHistoryTask task = new SyncHistoryTask(mContext, mCardDBAdapter, needBroad);
		task.executeOnExecutor(mSingleExecutor, 0);
	}

	public void syncService() {
		Log.d(TAG, "syncService");
		SyncServiceTask task = new SyncServiceTask(mContext, mCardDBAdapter);
		task.execute();
	}

	public void syncTemplateList(List<String> tplIdList, boolean needBroad) {
		Log.d(TAG, "syncTemplateList");
		SyncTemplateTask task = new SyncTemplateTask(mContext, tplIdList, mCardDBAdapter, needBroad);
		// Each call starts its own thread, so template syncs can overlap.
		new Thread(task).start();
	}
	
	public void syncMenuList(List<String> catIdList, boolean needBroad){
		Log.d(TAG, "syncMenuList");
		SyncMenuTask task = new SyncMenuTask(mContext, catIdList, mCardDBAdapter, needBroad);
		task.execute();
	}

	public boolean syncSubData(Context context, CardMsgQryCond cond, boolean needBroad, SubQueryArg queryArg) {
		Log.d(TAG, "syncSubData");
		if (mCardServiceHandler != null) {
			List<CardMsgQryCond> conds = null;
			// A null cond is passed on as a null list, not an empty one.
			if(cond != null){				
				conds = new ArrayList<CardMsgQryCond>();
				conds.add(cond);
			}
			MsgObj msgObj = new MsgObj(conds, queryArg);
			Message msg = Message.obtain();
			msg.obj = msgObj;
			// Same arg1/arg2 pair that PushManager.startSyncData posts, here with what 1 and the
			// query in obj.
			msg.arg1 = 20;
			msg.arg2 = 1;
			msg.what = 1;
			mCardServiceHandler.sendMessage(msg);
		} else {
			// The intent carries only the action and the what/arg2 values; cond and queryArg are
			// not included.
			Intent intent = new Intent(
					"com.yunos.lifecard.action.StartCardService");
			intent.setPackage("com.yunos.lifecard");
			intent.putExtra("action", "SUB_SYNC");
			intent.putExtra("what", 1);
			intent.putExtra("arg2", 1);
			context.startService(intent);
		}
		// Returns true on both paths and does not report whether the sync ran.
		return true;
	}

	public boolean syncTimelineData(Context context, boolean needBroad) {
		Log.d(TAG, "sync timeline data");
		if (mCardServiceHandler != null) {
			Message msg = Message.obtain();
			msg.arg1 = 7;
			msg.arg2 = 1;
			msg.what = 1;
			mCardServiceHandler.sendMessage(msg);
		} else {
			Intent startService = new Intent(context, CardService.class);
			startService.setPackage("com.yunos.lifecard");
			startService.putExtra("action", "CARD_SYNC");
			// Requests a forced sync with broadcast.
			startService.putExtra("force_sync", 1);
			startService.putExtra("need_broad", 1);
			context.startService(startService);
		}
		return true;
	}

}
