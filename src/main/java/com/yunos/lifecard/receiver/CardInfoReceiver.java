/*
 * Dispatches lifecard broadcasts by action string. Most branches do no work themselves but start
 * CardService with an "action" extra naming the job, such as CARD_SYNC, TIPS_SYNC or
 * sync_card_detail. An account change also reloads the token and requests a rule update. Rule
 * events go straight to RuleManager, keyguard broadcasts open an activity, and update checks are
 * rebroadcast. As a network-state callback, it starts a card sync when told true.
 */
package com.yunos.lifecard.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.lowmemory.DeathTimer;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.rule.Event;
import com.yunos.lifecard.rule.RuleManager;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.RemoteProcess;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(9)
public class CardInfoReceiver extends BroadcastReceiver implements NetworkUtil.NetWorkStateCallback {

	private static final String TAG = CardInfoReceiver.class.getSimpleName();

	/**
	 * Set at the start of each onReceive; the private helpers, queryLocalCardDetailByID and
	 * onCallback all read it rather than taking a context.
	 */
	private Context mContext = null;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d(TAG, "card info received, intent:" + intent);

		mContext = context;
		// Broadcasts reaching the remote process are dropped, so this work only runs in the main
		// process.
		if(RemoteProcess.isRemote(mContext)) {
			Log.d(TAG, "is remote process, return");
			return;
		}
		
		String action = intent.getAction();
		Log.d(TAG, "action:" + action);
		// Every broadcast counts as activity and restarts the self-kill timer where that feature
		// is supported.
		if(Utils.supportKillSelf(mContext)){
			//user activity
			DeathTimer.getInstance(mContext).resetTimer();
		}
		if (action.equals("com.yunos.lifecard.action.CARD_SYNC")) {
			cardSync();
		} else if (action.equals("com.yunos.lifecard.action.TIP_SYNC")) {
			tipSync(intent);
		} else if (action.equals("com.yunos.lifecard.action.NOW_SYNC")) {
			nowDataSync();
		} else if (action.equals("com.yunos.lifecard.action.CARD_PUSHED")) {
			Bundle extras = intent.getExtras();
			cardPush(extras);
		} else if (action.equals("com.yunos.lifecard.keyguardshow")) {
			Log.d(TAG, "received keyguard show broadcast");
			showKeyguardCard(intent, context);
		} else if (action.equals("com.yunos.lifecard.action.CARD_RESUME")) {
			String cardid = intent.getStringExtra("card_id");
			String serviceid = intent
					.getStringExtra("service_id");
			Log.d(TAG, "broadcard receive, action:"
					+ "com.yunos.lifecard.action.CARD_RESUME" + ", cardid:" + cardid);
			queryLocalCardDetailByID(cardid, serviceid);
		} else if (TaskUtil.isAccountChange(action)) {
			refreshAccount();
			
			// account change, get rules again
			Log.d(TAG, "account change: get rules");
			Intent updateIntent = new Intent(mContext, CardService.class);
			updateIntent.setPackage("com.yunos.lifecard");
			updateIntent.putExtra("action", "scene_notify");
			updateIntent.putExtra("command", "RULE_UPDATE");
			context.startService(updateIntent);
			if(TokenHelper.getInstance().isLocalLogin(mContext)) {
				Intent intentCardservice = new Intent("com.yunos.lifecard.action.StartCardService");
				intentCardservice.setPackage("com.yunos.lifecard");
				intentCardservice.putExtra("action", "copy_uuid_apps");
				context.startService(intentCardservice);

				Intent intentSyncApps = new Intent(
				"com.yunos.lifecard.action.StartCardService");
				intentSyncApps.setPackage("com.yunos.lifecard");
				intentSyncApps.putExtra("action", "sync_user_apps");
				context.startService(intentSyncApps);
			}
		} else if (action.equals("com.yunos.lifecard.action.RULE_EVENT")) {
			// generate local event, dispatch to rule manager
			String eventName = intent.getStringExtra("event_name");
			String eventData = intent.getStringExtra("event_data");
			// Events sent without a time are stamped with the receive time.
			long eventTime = intent.getLongExtra("event_time", System.currentTimeMillis());
			Event event = new Event(eventName, eventData, eventTime);
			RuleManager.dispatchEvent(event);
		} else if (action.equals("com.yunos.lifecard.action.SCENE_NOTIFY")) {
			Log.d(TAG, "received SCENE_NOTIFY from server");
			String command = intent.getStringExtra("command");
			// A SCENE_NOTIFY with no command is dropped before CardService is started.
			if(StringUtils.isEmpty(command)) {
				Log.d(TAG, "no command !!! ");
				return;
			}
			Log.d(TAG, "received command:" + command);
			// received a rule from server, start card service to deal with it
			Intent serviceIntent = new Intent(mContext, CardService.class);
			serviceIntent.setPackage("com.yunos.lifecard");
			serviceIntent.putExtra("action", "scene_notify");
			serviceIntent.putExtra("command", command);
			context.startService(serviceIntent);
		} else if(action.equals("com.yunos.lifecard.action.TRACKDEBUG")) {
			setTrackDebug(context, intent.getStringExtra("debug"));
		} else if (action.equals("com.yunos.lifecard.action.UPDATE_CHECK")) {
			sendUpgradeMessage(context, intent);
		}
	}
	
	/**
	 * Stores the debug flag under lifecard_track_debug; a broadcast without the debug extra
	 * changes nothing.
	 */
	private void setTrackDebug(Context context, String value) {
		Log.d(TAG, "setTrackDebug, debug:" + value);
		if(value != null) {
			TaskUtil.setToLocal("lifecard_track_debug", value, context, null);
		}
	}

	/**
	 * Re-sends the same action as an activity intent carrying card_id and top_y, with top_y
	 * defaulting to 0.
	 */
	private void showKeyguardCard(Intent intent, Context context) {
		String cardId = intent.getStringExtra("card_id");
		int topy = intent.getIntExtra("top_y", 0);
		Intent cardIntent = new Intent();
		cardIntent.setAction("com.yunos.lifecard.keyguardshow");
		cardIntent.putExtra("card_id", cardId);
		cardIntent.putExtra("top_y", topy);
		Log.d(TAG, "card_id:" + cardId + ", top_y:" + topy);
		
		// Needed because a receiver's context is not an activity, so starting one requires a new
		// task.
		cardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(cardIntent);
	}

	/**
	 * On success the callback pushes the new token to tracking, clears the cached user and
	 * notifies LifeCardProvider observers so they query again; errors are ignored.
	 */
	private void refreshAccount() {
		TaskUtil.accountChange(true, mContext, new CallbackListener() {

			@Override
			public void onCallback(Object object) {
				TokenHelper.Token token = (TokenHelper.Token) object;
				TrackUtil.updateAccount(token);
				TaskUtil.setUser(null);// reset
				mContext.getContentResolver().notifyChange(
						LifeCardProvider.CONTENT_URI, null);
			}

			@Override
			public void onError(String message) {
			}

		});
	}

	private void tipSync(Intent intent) {
		Intent tipIntent = new Intent(mContext, CardService.class);
		tipIntent.setPackage("com.yunos.lifecard");
		tipIntent.putExtra("action", "TIPS_SYNC");
		String geo = intent.getStringExtra("geo");
		// bigchange defaults to false when the sender leaves it out; geo is passed on even if
		// null.
		boolean bigChange = intent.getBooleanExtra("bigchange", false);
		tipIntent.putExtra("geo", geo);
		tipIntent.putExtra("bigchange", bigChange);
		mContext.startService(tipIntent);
	}

	private void cardSync() {
		Intent startService = new Intent(mContext, CardService.class);
		startService.setPackage("com.yunos.lifecard");
		startService.putExtra("action", "CARD_SYNC");
		mContext.startService(startService);
	}

	private void nowDataSync() {// 今日互动
		Intent startService = new Intent(mContext, CardService.class);
		startService.setPackage("com.yunos.lifecard");
		startService.putExtra("action", "NOW_SYNC");
		mContext.startService(startService);
	}

	
	
	/**
	 * Parses the "data" extra as JSON with a "command" string and a "content" object whose fields
	 * are copied into a CardService intent. If parsing throws partway, the fields read before the
	 * failure keep their values; for example, a missing "content" leaves card_id and data_id null,
	 * so nothing is started.
	 */
	private void cardPush(Bundle extras) {

		String ownerid = null;
		String card_id = null;
		String title = null;
		String summary = null;
		String gmtModify = null;
		String winFee = null;
		String command = null;
		String data_id = null;
		try {
			Log.d(TAG, "onReceive Start, extras:" + extras);
			if (extras != null) {
				if (extras.containsKey("data")) {
					String dataString = extras.getString("data");
					JSONObject dataJsonObject = new JSONObject(dataString);
					command = dataJsonObject.getString("command");
					JSONObject contentJson = dataJsonObject
							.getJSONObject("content");
					card_id = JsonUtils.getString(contentJson, "card_id",
							null);
					title = JsonUtils.getString(contentJson, "title", null);
					summary = JsonUtils.getString(contentJson, "summary", null);
					ownerid = JsonUtils.getString(contentJson, "ownerid", null);
					gmtModify = JsonUtils.getString(contentJson, "gmt_modify", null);
					winFee = JsonUtils.getString(contentJson, "winFee", null);
					data_id = JsonUtils.getString(contentJson, SubDataField.data_id.name(), null);
					Log.d(TAG, "onReceive: ownerid: " + ownerid + ", card_id: "
							+ card_id + ", command:" + command + ", winFee:"
							+ winFee);
				}

			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException" + e);
		}

		// A push is forwarded only when it names a card or a data item and has a non-empty
		// command, which becomes the service action.
		if (card_id != null || data_id != null) {
			Intent startService = new Intent("com.yunos.lifecard.action.StartCardService");
			startService.setPackage("com.yunos.lifecard");

			startService.putExtra("card_id", card_id);
			startService.putExtra(SubDataField.data_id.name(), data_id);
			startService.putExtra("title", title);
			startService.putExtra("summary", summary);
			startService.putExtra("ownerid", ownerid);
			startService.putExtra("gmt_modify", gmtModify);
			if (winFee != null) {
				startService.putExtra("winFee", winFee);
			}
			if (command != null && !command.isEmpty()) {
				startService.putExtra("action", command);
				mContext.startService(startService);
				return;
			}
		}
	}

	/**
	 * Network-state callback: true starts a card sync, and false does nothing.
	 */
	@Override
	public void onCallback(boolean value) {
		if (value) {
			Log.d(TAG, "wifi surrounding, to do dync");
			cardSync();
		}
	}

	/**
	 * Asks CardService to refresh one card's detail, marked with local_status "y".
	 */
	public void queryLocalCardDetailByID(String cardId, String serviceId) {
		Log.d(TAG, "queryLocalCardDetailByID cardId:" + cardId);
		Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "sync_card_detail");
		intent.putExtra("card_id", cardId);
		intent.putExtra("service_id", serviceId);
		intent.putExtra("local_status", "y");
		mContext.startService(intent);
	}
	
	private void sendUpgradeMessage(final Context context, Intent intent) {
		String upgradeUrl = "";
		upgradeUrl = intent.getStringExtra("url");
		Log.d(TAG, "sendUpgradeMessage upgradeUrl : " + upgradeUrl);
		// No url extra means no rebroadcast; otherwise the url is resent as an implicit URL_UPDATE
		// broadcast.
		if (upgradeUrl == null) {
			return;
		} else {
			Intent i = new Intent();
			i.setAction("com.yunos.lifecard.action.URL_UPDATE");
			i.putExtra("url",upgradeUrl);
			context.sendBroadcast(i);
		}
	}
}
