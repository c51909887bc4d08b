/*
 * Reconciles calendar events with the calendar cards kept in the local card database whenever a
 * content change is reported. onChange checks the shared sync_calendar_flag and, one run at a
 * time, starts a thread that waits two seconds. The thread reads events with reminders through the
 * ContentResolver and the local events through the adapter, then hands both maps to mergedCards2.
 * mergedCards2 sorts them into removals, updates and additions, syncs their instances, and then
 * deletes, updates and inserts cards in that order. The day-start time stored under
 * cal_sync_last_update after each merge lets the first merge of a day also refresh every remaining
 * local card.
 */
package com.yunos.lifecard.service.observer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.objects.CalendarEvent2;
import com.yunos.lifecard.objects.CalendarInstance;
import com.yunos.lifecard.objects.RRule;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.CalendarEventUtils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarCardSyncObserver extends ContentObserver {
	
	public static final String TAG = CalendarCardSyncObserver.class.getSimpleName();
	
	/**
	 * Event column names; the trailing number on each is that column's index in a projection built
	 * from this array.
	 */
	public static final String[] COLUMN_NAMES = {
		"_id", // 0
		"title", // 1
		"dtstart", // 2
		"dtend", // 3
		"description", // 4
		"rrule", // 5
		"eventLocation", // 6
		"event_type", // 7
		"useLunarDate", // 8
		"duration" // 9
	};
	
    private Context mContext = null;
    private CardDBAdapter mDbAdapter = null;
    private MyHandler mHandler;
	static private final String FREQ_DAILY = "DAILY"; // 日
	/**
	 * 30 × 365 days in milliseconds, 946,080,000,000. The product stays within int range until the
	 * 1000L factor widens it to long.
	 */
	static private final long YEAR_30 = 30*365*24*60*60*1000L;
	
	// 防抖
	private static boolean idle = true;
	/**
	 * addCards2 checks count before raising it, so at most 51 events are visited per call.
	 */
	final int MAX_COUNT = 50;
	
	public CalendarCardSyncObserver(Context context, CardDBAdapter dbAdapter, Handler handler) {
		super(handler);
		mHandler = new MyHandler(this);
		mContext = context;
		mDbAdapter = dbAdapter;
		
	}

	public void init() {
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		super.onChange(selfChange, uri);
		Log.d(TAG, "onChange selfChange:" + selfChange + ", uri:" + uri + ", idle:" + idle);
		String sFlag = LifeCardCache.getInstance().getShared(mContext, 
				"sync_calendar_flag", "n");
		Log.d(TAG, "onChange sync_calendar_flag:" + sFlag);
		
		// With the flag at its default "n", an outside change only records that a sync was
		// blocked. A self change, or any other flag value, goes on to sync.
		if ("n".equals(sFlag) && !selfChange) {
			LifeCardCache.getInstance().update(mContext, 
					"sync_calendar_change_blocked", "y");
		} else {
			LifeCardCache.getInstance().update(mContext, 
					"sync_calendar_change_blocked", "n");
		
			// idle is static, so every observer shares it. It goes false when a sync thread starts
			// and back to true only at the end of that thread, so changes arriving in between
			// start nothing.
			if (idle) {
				idle = false;
				new Thread() {
					@Override
					public void run() {
						try {
							// The delay lets a burst of changes settle before one sync reads them;
							// an interrupted sleep simply carries on.
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						Log.d(TAG, "sync doInBackground");
						HashMap<String, CalendarEvent2> eventFromCalendar2 = 
								acquireEventFromCalendar(mContext);
				        HashMap<String, CalendarEvent2> eventFromLocal2 = 
				        		CalendarEventUtils.queryEventFromLocal(
				        				mContext, mDbAdapter);
			        	// This must run before cal_sync_last_update is rewritten, because
			        	// mergedCards2 compares the stored value with today to decide on the daily
			        	// refresh.
			        	mergedCards2(eventFromCalendar2, eventFromLocal2);
			        	
			        	TaskUtil.setToLocal("cal_sync_last_update", 
			        			String.valueOf(CalendarEventUtils.getCurrentDayStartTimeMillis()), 
			        			mContext, null);
				        idle = true;
					}
				}.start();
			}
		}
	}
	
	/**
	 * Runs the same pipeline as the onChange thread, but on an AsyncTask, with no delay and
	 * without checking or setting idle; MyHandler calls it.
	 */
	private void sync() {
		new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				Log.d(TAG, "sync doInBackground");
				HashMap<String, CalendarEvent2> eventFromCalendar2 = 
						acquireEventFromCalendar(mContext);
		        HashMap<String, CalendarEvent2> eventFromLocal2 = 
		        		CalendarEventUtils.queryEventFromLocal(
		        				mContext, mDbAdapter);
	        	mergedCards2(eventFromCalendar2, eventFromLocal2);
	        	TaskUtil.setToLocal("cal_sync_last_update", 
	        			String.valueOf(CalendarEventUtils.getCurrentDayStartTimeMillis()), 
	        			mContext, null);
				return null;
			}
			
		}.execute();
	}
	
    private HashMap<String, CalendarEvent2> acquireEventFromCalendar(Context context) {
    	ContentResolver cr = context.getContentResolver();
    	HashMap<String, CalendarEvent2> eventFromCalendar2 = CalendarEventUtils
    			.queryEventFromCalendar(cr);
    	// Reminders are attached to the events in the same map, and that map is returned.
    	CalendarEventUtils.addReminderFromCalendar(cr, eventFromCalendar2);
    	return eventFromCalendar2;
    }
    
	private void mergedCards2(
			HashMap<String, CalendarEvent2> cEvents,
			HashMap<String, CalendarEvent2> lEvents) {
		Log.d(TAG, "mergedCards2 +");
		List<CalendarEvent2> removeList = new ArrayList<CalendarEvent2>();
		HashMap<String, CalendarEvent2> addNews = new HashMap<String, CalendarEvent2>();
		HashMap<String, CalendarEvent2> updateNews = new HashMap<String, CalendarEvent2>();
		// 新增的重复日程，如果本地卡片已存在，无需增加，但为了更新occurTime等字段，需要更新本地
		HashMap<String, CalendarEvent2> localEventFromMatchRemoteEvent = new HashMap<String, CalendarEvent2>();
		// Pairs each calendar event with the first local event that either matches it by content
		// or shares its eventId. For each local event the content check runs first.
		for (String cId : cEvents.keySet()) {
    		CalendarEvent2 cEvent = cEvents.get(cId);
    		Set<String> lIds = lEvents.keySet();
    		boolean match = false, idMatch = false;
    		CalendarEvent2 lEvent = null;
    		String tempId = null;
    		for (String lId : lIds) {
    			lEvent = lEvents.get(lId);
    			if (lEvent.match(cEvent)) {
    				Log.d(TAG, "mergedCards2 match localEvent:" + lEvent);
    				Log.d(TAG, "mergedCards2 match remoteEvent:" + cEvent);
    				match = true;
    				// A matched one-off local event (no rrule, or an rrule without FREQ) is
    				// consumed through tempId. A recurring one stays in lEvents, takes the
    				// calendar eventId and is queued for an update instead.
    				if (StringUtil.isEmpty(lEvent.rrule) || !lEvent.rrule.contains("FREQ")) {
        				tempId = lId;
    				} else {
    					lEvent.eventId = cEvent.eventId;
    					localEventFromMatchRemoteEvent.put(lId, lEvent);
    				}
    				break;
    			}
    			
    			if (lEvent.eventId.equals(cEvent.eventId)) {
    				idMatch = true;
    				tempId = lId;
    				break;
    			}
    		}
    		
    		if (match) {
    			Log.d(TAG, "mergedCards2 match rId:" + cEvent.eventId
    					+ ", lId:" + lEvent.eventId);
    			// For a one-off content match with equal ids, only the local entry leaves lEvents.
    			// With different ids, the old card is queued for removal, and the calendar event
    			// takes the old cardId, isShow and localModifyDate and is queued for insertion
    			// under that same cardId.
    			if (tempId != null) {
    				if(cEvent.eventId.compareTo(lEvent.eventId) != 0){
	    				cEvent.isShow = lEvent.isShow;
	    				cEvent.cardId = lEvent.cardId;
	    				cEvent.localModifyDate = lEvent.localModifyDate;
    					addNews.put(cId, cEvent);
	    				removeList.add(lEvent);
	    			}
    				lEvents.remove(tempId);
    			}
    		} else if (idMatch) {
    			cEvent.cardId = lEvent.cardId;
    			cEvent.localModifyDate = lEvent.localModifyDate;
				updateNews.put(cId, cEvent);
				lEvents.remove(tempId);
			} else {
				addNews.put(cId, cEvent);
			}
		}
		// 从cEvents中剔除addNews中数据
		Set<String> addNewsIds = addNews.keySet();
		// What remains in cEvents afterwards are the events paired without an insertion, and the
		// second pass checks leftover local events against them.
		for (String id : addNewsIds) {
			cEvents.remove(id);
		}
		
		Log.d(TAG, "mergedCards2 deleteKeys:" + removeList);
		
		for (String lId : lEvents.keySet()) {
			CalendarEvent2 lEvent = lEvents.get(lId);
    		CalendarEvent2 cEvent = null;
    		Set<String> rIds = cEvents.keySet();
    		// match starts true and turns false when a remaining calendar event matches, so true
    		// here means no calendar counterpart was found.
    		boolean match = true;
    		for (String rId : rIds) {
    			cEvent = cEvents.get(rId);
    			if (lEvent.match(cEvent)) {
    				match = false;
    				break;
    			}
    		}
			// Recurring local events paired above are kept. Any other local event is removed when
			// nothing matches or when the match carries a different eventId. If cEvents is empty,
			// cEvent stays null, but the || stops at match first.
			if (!localEventFromMatchRemoteEvent.containsKey(lId)) {
				if (match || !cEvent.eventId.equals(lEvent.eventId)) {
					// 日历已删除，本地未删除
					removeList.add(lEvent);
				}
			}
		}
		
		Log.d(TAG, "mergedCards2    localKeys:" + lEvents);
		Log.d(TAG, "mergedCards2 localUpdateEvents:" + localEventFromMatchRemoteEvent.keySet());
		Log.d(TAG, "mergedCards2   deleteKeys:" + removeList);
		Log.d(TAG, "mergedCards2 updateEvents:" + updateNews.keySet());
		Log.d(TAG, "mergedCards2    addEvents:" + addNews.keySet());
		if (updateNews.size() > 0 || addNews.size() > 0) {
			LifeCardCache.getInstance().update(mContext, "calendar_change_flag", "y");
		}
		// Removal runs before insertion because an added event may reuse the cardId of a card
		// being removed; deleting afterwards would wipe out the new card.
		removeCards(removeList);
		
		String currTimeStr = TaskUtil.getFromLocal("cal_sync_last_update", mContext, null);
		long currentTime = CalendarEventUtils.getCurrentDayStartTimeMillis();
		// The stored value is the day start of the previous merge. When it is missing or differs
		// from today's, every local event still in lEvents is updated too, so this happens on the
		// first merge of each day.
		if (StringUtils.isEmpty(currTimeStr) || !currTimeStr.equals(String.valueOf(currentTime))) {
			// 当天尚未同步过时，本地剩余事件也一并更新
			Log.d(TAG, "mergedCards2 updateEvents.putAll:localUpdateEvents:" + localEventFromMatchRemoteEvent.keySet());
			updateNews.putAll(lEvents);
		} 
		// Recurring local events paired by content always reach updateCards2, which gives them
		// occurtime and expiry taken from their instances.
		updateNews.putAll(localEventFromMatchRemoteEvent);
	
		// 同步操作针对addNews && updateNews
		syncInstanceFromCalendar(updateNews, addNews);
		
		// Both updates and additions read event.instances when their cards are built, after the
		// instance calls above have run on the same event objects.
		updateCards2(updateNews);
		addCards2(addNews);
		Log.d(TAG, "mergedCards2 -");
	}

	private void syncInstanceFromCalendar(
			HashMap<String, CalendarEvent2> ueEvents,
			HashMap<String, CalendarEvent2> adEvents) {
		HashMap<String, CalendarEvent2> uaEvents = new HashMap<String, CalendarEvent2>();
		uaEvents.putAll(ueEvents);
		// Additions are put in last, so on a shared key the added event is the one passed on.
		uaEvents.putAll(adEvents);
		syncInstanceFromCalendar(uaEvents);
	}

	private void syncInstanceFromCalendar(
			HashMap<String, CalendarEvent2> uaEvents) {
		HashMap<String, CalendarEvent2> onceEvents = new HashMap<String, CalendarEvent2>();
		HashMap<String, CalendarEvent2> loopEvents = new HashMap<String, CalendarEvent2>();
		Set<String> kSet = uaEvents.keySet();
		for (String key : kSet) {
			CalendarEvent2 event = uaEvents.get(key);
			// Events with no rrule go to the one-off instance query; all others go to the
			// recurring one.
			if (StringUtils.isEmpty(event.rrule)) {
				onceEvents.put(key, event);
			} else {
				loopEvents.put(key, event);
			}
		}
		CalendarEventUtils.addInstanceFromCalendarByOnceEvent(mContext, onceEvents);
		CalendarEventUtils.addInstanceFromCalendarByLoopEvent(mContext, loopEvents);
	}

	private void updateCards2(HashMap<String, CalendarEvent2> updateEvents) {
    	Set<String> kSet = updateEvents.keySet();
    	for (String key : kSet) {
    		CalendarEvent2 calendarEvent = updateEvents.get(key);
    		if(calendarEvent != null){
    			String cardId = calendarEvent.cardId;
    			Log.e(TAG, "updateCards2 cardId:" + cardId);
    			ContentValues values = buildUpdateCard(calendarEvent);
    			if(values != null){
    				try {
    					// The update applies only where the stored local_modifydate is not newer
    					// than the date read with the event, so a card edited locally since then
    					// is left alone. An empty date falls back to now, which matches any card
    					// modified before now.
    					String old_modify = calendarEvent.localModifyDate;
    					if(StringUtils.isEmpty(old_modify)){
    						old_modify = System.currentTimeMillis() + "";
    					}
			    		int updateRecord = mContext.getContentResolver().update(LifeCardProvider.CONTENT_URI,
			    				values, LifeCardField.card_id + "=? AND " + LifeCardField.local_modifydate + " <= ?",
			    				new String[]{cardId, old_modify});
			    		if (updateRecord > 0) {
				    		Log.d(TAG, "updateCards2 cardId: " + cardId + " success  to  update database");
						} else {
							Log.d(TAG, "updateCards2 cardId: " + cardId + " fail  to  update database");
						}
    		    	} catch (Exception e) {
    			   		Log.e(TAG, "updateCards2 Exception "
    			   				+ " in  update database", e);
    				}
    			}
    		}
    	}
	}
	
	private void addCards2(HashMap<String, CalendarEvent2> cEvents) {
		Set<String> kSet = cEvents.keySet();
		int count = 0;
    	for (String key : kSet) {
    		if (count > MAX_COUNT) {
    			break;
    		}
    		count++;
    		CalendarEvent2 event = cEvents.get(key);
    		if (event == null) {
    			continue;
    		}
    		String cardId = event.cardId;
    		// An event without a cardId gets one built from its map key, and that id is stored
    		// back on the event.
    		if (StringUtils.isEmpty(event.cardId)) {
    			cardId = CalendarEventUtils.buildCalenderCardId(key);
    			event.cardId = cardId;
    		}
    		ContentValues values = buildNewCard(event);
    		if (values == null) {
    			continue;
    		}
    		
    		values.put("card_tag", "autocard_calendar");
    		try {
        		Uri uri = mContext.getContentResolver().insert(LifeCardProvider.CONTENT_URI, values);
        		if (uri != null) {
		    		Log.d(TAG, "addCards2 cardId: " + cardId + " success  to  insert database");
				} else {
					Log.d(TAG, "addCards2 cardId: " + cardId + " fail  to  insert database");
				}
        	} catch (Exception e) {
	       		Log.e(TAG, "addCards2 Exception  in  update database", e);
    		}
    	}
	}
	
	private void removeCards(List<CalendarEvent2> removeIds) {
		for (CalendarEvent2 event : removeIds) {
			String cardId = event.cardId;
	        try {
				// Deletes through the database adapter directly rather than through the provider;
				// each failure is logged and the loop goes on.
				int ret = LifeCardInfo.delete(LifeCardField.card_id + "=?",
						new String[]{cardId}, mDbAdapter);
				if (ret > 0) {
		    		Log.d(TAG, "removeCards cardId: " + cardId + " success  to  delete database");
				} else {
					Log.d(TAG, "removeCards cardId: " + cardId + " fail  to  delete database");
				}
		    } catch (Exception e) {
		    	Log.e(TAG, "Exception  in  delete database", e);
		    }
		}
	}

	private ContentValues buildUpdateCard(CalendarEvent2 calendarEvent) {
		JSONObject contentDic = null;
		try {
			// The event's JSON is parsed only to read its title; a parse error returns null and
			// the caller skips the event.
			contentDic = new JSONObject(calendarEvent.toJsonStr());
		} catch (JSONException e) {
			Log.e(TAG, "buildCard exception:" + e);
			return null;
		}
		long occurTime = 0;
		long gmtExpired = 0, appendTime = 0;
		int endIndex = 0;
		CalendarInstance instance = null;
		if (!StringUtils.isEmpty(calendarEvent.rrule)) {
			RRule rRule = new RRule(calendarEvent.rrule);
			String byDay = rRule.getValue("BYDAY");
			// A BYDAY value of exactly DAILY picks the second instance (index 1) instead of the
			// first. Any rrule adds 30 years to the expiry.
			if (FREQ_DAILY.equals(byDay)) { // 日，当天即可
				endIndex = 1;
			}
			appendTime = YEAR_30;
		}

		if (calendarEvent.instances.size() > 0) {
			instance = calendarEvent.instances.get(endIndex);
		}
		
		ContentValues values = new ContentValues();
		// For example, a recurring event whose chosen instance ends at 1,000 ms gets gmtexpired
		// 946,080,001,000. Without an instance, occurtime and gmtexpired are left out, so the
		// stored values stay as they are.
		if (instance != null) {
			gmtExpired = instance.end + appendTime;
			occurTime = instance.begin;
	        values.put(LifeCardField.gmtexpired.name(), gmtExpired);
	        values.put(LifeCardField.occurtime.name(), occurTime);
        }
        
        values.put(LifeCardField.gmt_modify.name(), System.currentTimeMillis() + "");
        values.put(LifeCardField.content.name(), calendarEvent.toJsonStr());
        values.put(LifeCardField.title.name(), JsonUtils.getString(contentDic, "title"));
        values.put(LifeCardField.status.name(), "10");
        values.put(LifeCardField.sync_status.name(), "n");
        
        if (StringUtils.isEmpty(calendarEvent.rrule)) {
        	values.put(LifeCardField.arg0.name(), "0");
        } else {
        	values.put(LifeCardField.arg0.name(), "0");
        }
		return values;
	}

	private ContentValues buildNewCard(CalendarEvent2 calendarEvent) {
		JSONObject contentDic = null;
		try {
			contentDic = new JSONObject(calendarEvent.toJsonStr());
		} catch (JSONException e) {
			Log.e(TAG, "buildNewCard exception:" + e);
			return null;
		}
		
		long occurTime = 0;
		long gmtExpired = 0, appendTime = 0;
		int endIndex = 0;
		CalendarInstance instance = null;
		if (!StringUtils.isEmpty(calendarEvent.rrule)) {
			RRule rRule = new RRule(calendarEvent.rrule);
			String byDay = rRule.getValue("BYDAY");
			if (FREQ_DAILY.equals(byDay)) { // 日，当天即可
				endIndex = 1;
			}
			appendTime = YEAR_30;
		}

		if (calendarEvent.instances.size() > 0) {
			instance = calendarEvent.instances.get(endIndex);
		}
		
		// Unlike buildUpdateCard, this still builds a card when no instance is found. The card
		// gets occurtime 0 and a gmtexpired of appendTime alone: 0 for one-off events and 30 years
		// for recurring ones.
		if (instance == null) {
			Log.e(TAG, "buildNewCard instance is null, event.id:" + calendarEvent.eventId);
		} else {
			occurTime = instance.begin;
			gmtExpired = instance.end;
		}
    	
    	ContentValues values = new ContentValues();
        values.put(LifeCardField.card_id.name(), calendarEvent.cardId);
        values.put(LifeCardField.service_id.name(), "calendar_s_0001");
        values.put(LifeCardField.gmtexpired.name(), gmtExpired + appendTime);
        values.put(LifeCardField.gmt_modify.name(), System.currentTimeMillis() + "");
        values.put(LifeCardField.local_category.name(), 2);
        values.put(LifeCardField.content.name(), calendarEvent.toJsonStr());
        values.put(LifeCardField.type.name(), "");
        values.put(LifeCardField.title.name(), JsonUtils.getString(contentDic, "title"));
        values.put(LifeCardField.gmt_create.name(), System.currentTimeMillis() + "");
        values.put(LifeCardField.other_ext.name(), "{}");
        values.put(LifeCardField.status.name(), "10");
        values.put(LifeCardField.sync_status.name(), "n");
        values.put(LifeCardField.occurtime.name(), occurTime);
        values.put(LifeCardField.tpl_id.name(), "1003");
        // ContentValues keeps one value per key, so this "0" replaces the empty type put above.
        values.put(LifeCardField.type.name(), "0");
        values.put(LifeCardField.ownerid.name(), "");
        if (StringUtils.isEmpty(calendarEvent.rrule)) {
        	values.put(LifeCardField.arg0.name(), "0");
        } else {
        	values.put(LifeCardField.arg0.name(), "0");
        }
		return values;
	}
    
    public static long parseDateTimeToLong(String date) {
    	long phoneDate = 0;
        try {
	        // Expects a compact date-time: year in characters 0–3, month in 4–5 (made zero-based),
	        // day in 6–7, a separator at 8, then hour in 9–10, minute in 11–12 and second in
	        // 13–14.
	        GregorianCalendar nzDateTime = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)),
	                                                             Integer.parseInt(date.substring(4, 6)) - 1,
	                                                             Integer.parseInt(date.substring(6, 8)),
	                                                             
	                                                             Integer.parseInt(date.substring(9, 11)),
	                                                             Integer.parseInt(date.substring(11, 13)),
	                                                             Integer.parseInt(date.substring(13, 15)));
	        // The zone is set before getTimeInMillis computes the time, so the fields are read as
	        // GMT. A short or non-numeric string returns 0.
	        nzDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
	        phoneDate = nzDateTime.getTimeInMillis();
        } catch (Exception e) {
        }
        return phoneDate;
    }
    
    public static String getExpandOccurtime() {
		long occurTime = System.currentTimeMillis();
		return String.valueOf(occurTime);
	}
    
	public static String buildCardId(String id) {
		return "calendar" + id;
	}

	private static class MyHandler extends Handler {

		/**
		 * A weak reference, so a queued message does not keep the observer alive; handleMessage
		 * ignores messages once the observer is collected.
		 */
		WeakReference<CalendarCardSyncObserver> mObject;
		
		public MyHandler(CalendarCardSyncObserver object) {
			mObject = new WeakReference<CalendarCardSyncObserver>(object);
		}

		public void setHandler(CalendarCardSyncObserver object){
    		mObject = new WeakReference<CalendarCardSyncObserver>(object);
    	}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mObject == null || mObject.get() == null) {
				Log.d(TAG, "handleMessage object:" + mObject);
				return;
			}
			mObject.get().sync();
			
		}
	}
	
	
}
