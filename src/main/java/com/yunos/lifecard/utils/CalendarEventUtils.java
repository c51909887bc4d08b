/*
 * Reads events, reminders and occurrence instances from the Android calendar provider, and
 * calendar cards from the local card database, into maps keyed by event id string.
 * syncCalendarInstances queries instances over a Julian-day range, groups them per event and
 * serializes the groups to a JSON array of {eventId, instances}. The addInstance* methods parse
 * that JSON back and attach one instance per matched event. queryEventFromCalendar builds the
 * event map that addReminderFromCalendar later fills with reminder minutes, so the map has to
 * exist first. Day boundaries come from the default Calendar time zone.
 */
package com.yunos.lifecard.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.objects.CalendarEvent2;
import com.yunos.lifecard.objects.CalendarInstance;
import com.yunos.lifecard.objects.RRule;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1.从日历获取事件 2.对事件格式化 3.保存/增加事件
 */
public class CalendarEventUtils {
	public static final String TAG = CalendarEventUtils.class.getSimpleName();
	/** 时间为升序 */
	private final static String SORT_ORDER = "begin asc";
	private final static String FREQ_DAILY = "DAILY"; // 天
	private final static String FREQ_WEEKLY = "WEEKLY"; // 周
	private final static String FREQ_MONTHLY = "MONTHLY"; // 月
	private final static String FREQ_YEARLY = "YEARLY"; // 年
	/**
	 * 86,400,000 ms, used as a fixed-length day in all the window arithmetic below.
	 */
	private final static long ONE_DAY = 24 * 60 * 60 * 1000; // 天

	/**
	 * Clears the instances of every event in the map, then gives each one-off event (empty rrule)
	 * a single instance built from its own start and end. Recurring events are left with no
	 * instances here.
	 */
	public static void addInstanceFromCalendarByOnceEvent(Context context, HashMap<String, CalendarEvent2> eventList) {
		Log.d(TAG, "addInstanceFromCalendarByOnceEvent +");
		if (eventList == null) {
			return;
		}
		Set<String> set = eventList.keySet();
		for (String key : set) {
			CalendarEvent2 event = eventList.get(key);
			event.instances.clear();

			Log.d(TAG, "addInstanceFromCalendarByOnceEvent + event:" + event);

			if (StringUtils.isEmpty(event.rrule)) {
				long dtstart = event.dtstart;
				long dtend = event.dtend;
				// An end before the start becomes start plus one day, e.g. dtstart 1000 and dtend
				// 0 give dtend 86,401,000.
				if (dtend < dtstart) {
					dtend = dtstart + ONE_DAY;
				}
				CalendarInstance instance = new CalendarInstance();
				// The instance's event id is parsed from the map key, not read from the event.
				instance.eventId = TimeUtil.valueOfLong(key);
				instance.begin = dtstart;
				instance.end = dtend;

				event.addInstance(instance);
			}

			Log.d(TAG, "addInstanceFromCalendarByOnceEvent - event:" + event);
		}
	}

	/**
	 * 主要针对循环事件，取每个事件最近的instance；如果第一个instance已经过期而第二个仍处于当天，就用第二个替换。
	 * 
	 * @param context
	 * @param eventList
	 */
	public static void addInstanceFromCalendarByLoopEvent(Context context, HashMap<String, CalendarEvent2> eventList) {
		Log.d(TAG, "addInstanceFromCalendarByLoopEvent +");
		Log.d(TAG, "addInstanceFromCalendarByLoopEvent events:" + eventList);
		if (eventList == null) {
			return;
		}
		// The window runs from yesterday's midnight over 15 days; with today's midnight at T that
		// is T-1d to T+14d, which also matches the 15-day cap in syncCalendarInstances.
		long currTime = getCurrentDayStartTimeMillis();
		long dtstart = currTime - ONE_DAY;
		long dtend = dtstart + ONE_DAY * 15;
		String instancesStr = syncCalendarInstances(context, dtstart, dtend);

		JSONArray instances = (JSONArray) JsonUtils.getJson(instancesStr, 1);

		// If the provider result cannot be parsed, the method returns before clearing anything, so
		// events keep their earlier instances.
		if (instances == null) {
			return;
		}

		Log.d(TAG, "addInstanceFromCalendarByLoopEvent + instancesStr:" + instancesStr);
		int length = instances.length();
		Log.d(TAG, "addInstanceFromCalendarByLoopEvent + count:" + length);

		// Instances are cleared only when the provider returned at least one group, so an empty
		// result also leaves earlier instances in place.
		if (length > 0) {
			Set<String> set = eventList.keySet();
			for (String key : set) {
				CalendarEvent2 event = eventList.get(key);
				event.instances.clear();
			}
		}

		// Each group is matched to the map by its eventId string; groups for events not in the map
		// are skipped.
		for (int i = 0; i < length; i++) {
			JSONObject eventInstances = JsonUtils.getJSONObject(instances, i);
			String key = JsonUtils.getString(eventInstances, "eventId");
			JSONArray instanceArray = JsonUtils.getJSONArray(eventInstances, "instances");

			CalendarEvent2 event = eventList.get(key);

			Log.d(TAG, "addInstanceFromCalendarByLoopEvent + event:" + event);

			if (event != null) {
				if (instanceArray != null && instanceArray.length() > 0) {
					// Rows were sorted by begin ascending, so index 0 is the earliest occurrence
					// in the window.
					JSONObject jo = JsonUtils.getJSONObject(instanceArray, 0);
					CalendarInstance instance = new CalendarInstance(jo);
					event.instances.add(instance);

					// With a single occurrence, jo still holds the first one, so tempInstance
					// equals instance and a replacement below has no visible effect.
					if (instanceArray.length() > 1) {
						jo = JsonUtils.getJSONObject(instanceArray, 1);
					}

					if (jo != null) {
						CalendarInstance tempInstance = new CalendarInstance(jo);

						// Example with today's midnight T: first begins at T-3h and second at
						// T+9h, so the second replaces it; if the second began at T+2d, the past
						// first occurrence stays.
						if (instance.begin < currTime) { // 当前日期的instance已经过期
							if (tempInstance.begin < ONE_DAY + currTime) { // 后一天的instance还处于当天，
								event.instances.clear();
								event.instances.add(tempInstance);
							}
						}
					}
				}

				Log.d(TAG, "addInstanceFromCalendarByLoopEvent - event:" + event);
			}
		}
	}

	/**
	 * 从日历中获取每个事件对应的instance,instance可能为多个，所以需要注意。
	 * 
	 * @param context
	 * @param eventList
	 */
	public static void addInstanceFromCalendar1(Context context, HashMap<String, CalendarEvent2> eventList) {
		// Unlike the ByOnce and ByLoop variants, this does not clear existing instances first, and
		// it runs one provider query per recurring event.
		if (eventList == null) {
			return;
		}
		Set<String> set = eventList.keySet();
		for (String key : set) {
			CalendarEvent2 event = eventList.get(key);
			if (StringUtils.isEmpty(event.rrule)) {
				long dtstart = event.dtstart;
				long dtend = event.dtend;
				if (dtend < dtstart) {
					dtend = dtstart + ONE_DAY;
				}
				CalendarInstance instance = new CalendarInstance();
				instance.eventId = TimeUtil.valueOfLong(key);
				instance.begin = dtstart;
				instance.end = dtend;

				event.addInstance(instance);
			} else {
				// The window length depends on FREQ: DAILY 1 day, WEEKLY 2, MONTHLY 7, YEARLY 14,
				// and 1 day for any other or missing value.
				String freq = new RRule(event.rrule).getValue("FREQ");
				long dtstart = getCurrentDayStartTimeMillis();
				long dtend = dtstart + ONE_DAY;

				if (!StringUtils.isEmpty(freq)) {
					if (freq.equals(FREQ_DAILY)) {
						dtend = dtstart + ONE_DAY;
					} else if (freq.equals(FREQ_WEEKLY)) {
						dtend = dtstart + ONE_DAY * 2;
					} else if (freq.equals(FREQ_MONTHLY)) {
						dtend = dtstart + ONE_DAY * 7;
					} else if (freq.equals(FREQ_YEARLY)) {
						dtend = dtstart + ONE_DAY * 14;
					}
				}

				Log.d(TAG, "addInstanceFromCalendar key:" + key + ", dtstart:" + dtstart + ", dtend:" + dtend);

				String instancesStr = syncCalendarInstances(context, dtstart, dtend);

				JSONArray instances = (JSONArray) JsonUtils.getJson(instancesStr, 1);

				Log.d(TAG, "addInstanceFromCalendar calendarInstances:" + instances);

				// A parse failure returns from the whole method, so later keys in the map are not
				// processed.
				if (instances == null) {
					return;
				}

				int length = instances.length();
				for (int i = 0; i < length; i++) {
					JSONObject eventInstances = JsonUtils.getJSONObject(instances, i);
					String eventId = JsonUtils.getString(eventInstances, "eventId");
					JSONArray instanceArray = JsonUtils.getJSONArray(eventInstances, "instances");

					// Only the first occurrence in the group whose eventId equals this key is
					// attached; groups for other events are ignored.
					if (instanceArray != null && instanceArray.length() != 0 && key.equals(eventId)) {
						JSONObject jo = JsonUtils.getJSONObject(instanceArray, 0);
						CalendarInstance instance = new CalendarInstance(jo);
						event.instances.add(instance);
					}
				}
			}
		}
	}

	/**
	 * Only non-recurring events are handled; each triggers its own provider query over the event's
	 * own time span.
	 */
	public static void addInstanceFromCalendar(Context context, HashMap<String, CalendarEvent2> eventList) {
		if (eventList == null) {
			return;
		}
		Set<String> set = eventList.keySet();
		for (String key : set) {
			CalendarEvent2 event = eventList.get(key);
			if (StringUtils.isEmpty(event.rrule)) {
				// Unlike the other variants, the adjusted end is written back into the event
				// itself.
				if (event.dtend < event.dtstart) {
					event.dtend = event.dtstart + ONE_DAY;
				}
				String instancesStr = syncCalendarInstances(context, event.dtstart, event.dtend);

				JSONArray instances = (JSONArray) JsonUtils.getJson(instancesStr, 1);

				// As in addInstanceFromCalendar1, a parse failure stops the whole loop.
				if (instances == null) {
					return;
				}

				int length = instances.length();
				for (int i = 0; i < length; i++) {
					JSONObject eventInstances = JsonUtils.getJSONObject(instances, i);
					String eventId = JsonUtils.getString(eventInstances, "eventId");
					JSONArray instanceArray = JsonUtils.getJSONArray(eventInstances, "instances");

					if (instanceArray != null && instanceArray.length() != 0 && key.equals(eventId)) {
						JSONObject jo = JsonUtils.getJSONObject(instanceArray, 0);
						CalendarInstance instance = new CalendarInstance(jo);
						event.instances.add(instance);
					}
				}
			}
		}
	}

	public static String syncCalendarInstances(Context context, long dtstart, long dtend) {
		// The span is truncated to whole days and clamped to 1..15: 2.5 days gives 2, 0 gives 1,
		// 20 gives 15.
		long days = (dtend - dtstart) / ONE_DAY;
		int intervalDays = (int) days;
		if (intervalDays < 1) {
			intervalDays = 1;
		} else if (intervalDays > 15) {
			intervalDays = 15;
		}

		Time timeObj = new Time();
		timeObj.switchTimezone(Time.getCurrentTimezone());
		timeObj.set(dtstart);
		// Converts dtstart to a Julian day in the device's current time zone, the unit
		// CONTENT_BY_DAY_URI expects.
		int startDay = Time.getJulianDay(timeObj.toMillis(true), timeObj.gmtoff);
		int endDay = startDay + intervalDays;

		HashMap<String, List<CalendarInstance>> events = new HashMap<String, List<CalendarInstance>>();
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();

			Uri uri = CalendarContract.Instances.CONTENT_BY_DAY_URI;

			Uri.Builder builder = uri.buildUpon();
			ContentUris.appendId(builder, startDay);
			ContentUris.appendId(builder, endDay);

			uri = builder.build();

			// A null projection returns all columns; sorting by begin keeps each per-event list in
			// chronological order.
			cursor = cr.query(uri, null, null, null, SORT_ORDER, null);

			if (cursor != null) {
				// initIndex reads column positions from this cursor and has to run before any
				// CalendarInstance is built from a row.
				CalendarInstance.initIndex(cursor);
				while (cursor.moveToNext()) {
					CalendarInstance instance = new CalendarInstance(cursor);
					String eventId = String.valueOf(instance.eventId);
					List<CalendarInstance> instances = events.get(eventId);
					if (instances == null) {
						instances = new ArrayList<CalendarInstance>();
						events.put(String.valueOf(instance.eventId), instances);
					}
					instances.add(instance);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed in syncCalendarInstances : " + e.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.e(TAG, "Failed in syncCalendarInstances cursor.close(): " + e.getMessage());
				}
			}
		}

		Log.d(TAG, "syncCalendarInstances events:" + events);

		return eventsToJsonStr(events);
	}

	/**
	 * Produces [{"eventId": key, "instances": [...]}]. Event order follows HashMap iteration and
	 * is unspecified, while instance order within an event is kept.
	 */
	private static String eventsToJsonStr(HashMap<String, List<CalendarInstance>> events) {
		Set<String> set = events.keySet();
		JSONArray eventsJa = new JSONArray();
		for (String key : set) {
			List<CalendarInstance> instances = events.get(key);
			JSONObject eventJo = new JSONObject();
			JsonUtils.put(eventJo, "eventId", key);
			JSONArray instancesJa = new JSONArray();
			for (CalendarInstance instance : instances) {
				JSONObject instanceJo = instance.toJson();
				instancesJa.put(instanceJo);
			}
			JsonUtils.put(eventJo, "instances", instancesJa);
			eventsJa.put(eventJo);
		}

		return eventsJa.toString();
	}

	/**
	 * Loads every non-deleted event. The first row per id wins, and events whose useLunarDate is
	 * "1" are left out of the map.
	 */
	public static HashMap<String, CalendarEvent2> queryEventFromCalendar(ContentResolver cr) {
		HashMap<String, CalendarEvent2> event = new HashMap<String, CalendarEvent2>();
		Cursor cur = null;
		try {
			cur = cr.query(CalendarContract.Events.CONTENT_URI, null, "deleted='0'", null, null);
			if (cur != null) {
				CalendarEvent2.initIndex(cur);
				while (cur.moveToNext()) {
					String eventId = cur.getString(CalendarEvent2.eventIdIndex);
					CalendarEvent2 cEvent = event.get(eventId);
					if (cEvent == null) {
						cEvent = new CalendarEvent2(cur);
						if (!"1".equals(cEvent.useLunarDate)) {
							event.put(eventId, cEvent);
						}
					}
				}
				cur.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "queryEventFromCalendar e", e);
		}

		Log.d(TAG, "queryEventFromCalendar event:" + event);

		return event;
	}

	/**
	 * Same as the method above, but restricted by _ID to the given event id through a selection
	 * argument.
	 */
	public static HashMap<String, CalendarEvent2> queryEventFromCalendar(ContentResolver cr, String eventId) {
		HashMap<String, CalendarEvent2> event = new HashMap<String, CalendarEvent2>();
		Cursor cur = null;
		try {
			String where = "deleted='0' AND " + CalendarContract.Events._ID + "=?";
			cur = cr.query(CalendarContract.Events.CONTENT_URI, null, where, new String[] { eventId }, null);
			if (cur != null) {
				CalendarEvent2.initIndex(cur);
				while (cur.moveToNext()) {
					String _eventId = cur.getString(CalendarEvent2.eventIdIndex);
					CalendarEvent2 cEvent = event.get(_eventId);
					if (cEvent == null) {
						cEvent = new CalendarEvent2(cur);
						if (!"1".equals(cEvent.useLunarDate)) {
							event.put(_eventId, cEvent);
						}
					}
				}
				cur.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "queryEventFromCalendar e", e);
		}

		Log.d(TAG, "queryEventFromCalendar event:" + event);

		return event;
	}

	/**
	 * 同步reminder
	 * 
	 * @param cr
	 * @param calendarEvents
	 */
	public static void addReminderFromCalendar(ContentResolver cr, HashMap<String, CalendarEvent2> calendarEvents) {
		Log.d(TAG, "addReminderFromCalendar + resolver:" + cr);
		Cursor cur = null;
		try {
			// Reads all reminders, unfiltered, and matches each one to the map by its EVENT_ID
			// string. Minutes are appended as strings, so repeated rows add repeated entries.
			cur = cr.query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null);
			Log.d(TAG, "addReminderFromCalendar cur:" + cur);
			if (cur != null) {
				final int iEventId = cur.getColumnIndex(CalendarContract.Reminders.EVENT_ID);
				final int iMinutes = cur.getColumnIndex(CalendarContract.Reminders.MINUTES);

				Log.d(TAG, "addReminderFromCalendar iEventId:" + iEventId + ", iMinutes:" + iMinutes);

				while (cur.moveToNext()) {
					String key = cur.getString(iEventId);
					String minutes = cur.getString(iMinutes);
					Log.d(TAG, "addReminderFromCalendar key:" + key + ", minute:" + minutes + ", events:"
							+ calendarEvents);
					CalendarEvent2 cEvent = calendarEvents.get(key);

					Log.d(TAG, "addReminderFromCalendar key:" + key + ", event:" + cEvent);

					if (cEvent != null) {
						cEvent.reminders.add(minutes);
					}
				}
				cur.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "addReminderFromCalendar e", e);
		}

		Log.d(TAG, "addReminderFromCalendar -");
	}

	/**
	 * Loads the current user's cards with service id calendar_s_0001 and rebuilds events from
	 * their JSON content, skipping sms-origin cards. Card ids that contain "calendar" are renamed
	 * to a UUID-plus-event-id form. Duplicate cards for the same event are deleted after the
	 * cursor closes.
	 */
	public static HashMap<String, CalendarEvent2> queryEventFromLocal(Context context, CardDBAdapter dbAdapter) {
		Log.d(TAG, "queryEventFromLocal +");

		HashMap<String, CalendarEvent2> event = new HashMap<String, CalendarEvent2>();
		Cursor cur = null;

		List<String> deleteCardList = new ArrayList<String>();

		String user = TokenHelper.getInstance().getUserKP(context);
		String owner = CardServiceTool.getOwnerWhere(user);
		try {
			cur = LifeCardInfo.query(dbAdapter, null, owner + " AND " + LifeCardField.service_id + "=?",
					new String[] { "calendar_s_0001" }, null, 0);

			if (cur != null) {
				while (cur.moveToNext()) {
					String content = cur.getString(LifeCardField.content.index());
					String localModifydate = cur.getString(LifeCardField.local_modifydate.index());
					CalendarEvent2 cEvent = buildEventFromLocalByNewInterface(content, localModifydate);
					if (cEvent != null) {
						String cardId = cur.getString(LifeCardField.card_id.index());
						// The rename runs before the duplicate check, so a duplicate card is first
						// renamed and then deleted under its new id.
						if (cardId.contains("calendar")) {
							String newCardId = buildCalenderCardId(cEvent.eventId);
							// If the update touches no row, the old card id stays in use.
							if (updateEvent(cardId, newCardId, dbAdapter)) {
								// 更新数据成功
								cardId = newCardId;
							}
						}
						// The first card read for an event id is kept; any later card with the
						// same event id is queued for deletion.
						if (event.get(cEvent.eventId) != null) {
							// 重复的事件卡片，直接删除
							deleteCardList.add(cardId);
						} else {
							cEvent.cardId = cardId;
							event.put(cEvent.eventId, cEvent);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "queryEventFromLocal", e);
		} finally {
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e) {
					Log.e(TAG, "queryEventFromLocal", e);
				}
			}
		}

		// Deletions wait until the cursor is closed, and each failure is logged without stopping
		// the remaining ones.
		for (String cardId : deleteCardList) {
			try {
				int result = LifeCardInfo.delete(LifeCardField.card_id + "=?", new String[] { cardId }, dbAdapter);
				if (result <= 0) {
					Log.d(TAG, "removeCards cardId: " + cardId + " fail  to  delete database");
				} else {
					Log.d(TAG, "removeCards cardId: " + cardId + " success  to  delete database");
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception  in  delete database", e);
			}
		}

		Log.d(TAG, "queryEventFromLocal events:" + event);
		Log.d(TAG, "queryEventFromLocal -");

		return event;
	}

	/**
	 * Renames the card and sets status "10" and sync_status "y" in one update; returns true when
	 * at least one row changed.
	 */
	public static boolean updateEvent(String oldcardId, String cardId, CardDBAdapter dbAdapter) {
		ContentValues cv = new ContentValues();
		cv.put(LifeCardField.card_id.name(), cardId);
		cv.put(LifeCardField.status.name(), "10");
		cv.put(LifeCardField.sync_status.name(), "y");
		int result = LifeCardInfo.update(cv, LifeCardField.card_id + "=?", new String[] { oldcardId }, dbAdapter);
		if (result > 0) {
			return true;
		}
		return false;
	}

	public static String buildCalenderCardId(String eventId) {
		// The random prefix makes each call produce a different id for the same event.
		return UUIDUtils.newId() + eventId;
	}

	public static CalendarEvent2 buildEventFromLocalByNewInterface(String content, String localModifyDate) {
		CalendarEvent2 cEvent = null;
		// Returns null for content that does not parse as a JSON object or whose "from" field is
		// "sms".
		JSONObject jo = (JSONObject) JsonUtils.getJson(content, 0);
		if (jo != null) {
			String from = JsonUtils.getString(jo, "from");
			if (!"sms".equals(from)) {
				Log.d(TAG, "buildEventFromLocalByNewInterface content:" + content);
				cEvent = new CalendarEvent2(jo);

				cEvent.localModifyDate = localModifyDate;
			}
		}

		return cEvent;
	}

	public static long getCurrentDayStartTimeMillis() {
		return getTodayStartTimeMillis(null);
	}

	/**
	 * 
	 * @param instance
	 *            如果instance为null,就取当前时间的开始时间，否则取instance的开始时间。
	 */
	public static long getTodayStartTimeMillis(CalendarInstance instance) {
		long time = 0;
		// A begin of 0 is treated like a null instance, so the current time is used instead.
		if (instance != null) {
			time = instance.begin;
		}

		Calendar cal = Calendar.getInstance();
		if (time != 0) {
			cal.setTimeInMillis(time);
		}
		// Truncates to local midnight: an instance at 14:30 gives 00:00 of that same day.
		cal.set(Calendar.HOUR_OF_DAY, 0);// 将小时至0
		cal.set(Calendar.MINUTE, 0);// 将分钟至0
		cal.set(Calendar.SECOND, 0);// 将秒至0
		cal.set(Calendar.MILLISECOND, 0);// 将毫秒至0
		return cal.getTimeInMillis();
	}

	/**
	 * 
	 * @param instance
	 *            如果instance为null,就取当前时间的开始时间，否则取instance结束时间那天的开始时间。
	 */
	public static long getTodayEndTimeMillis(CalendarInstance instance) {
		// This returns the midnight that starts the end's day, not the end of that day; an end at
		// 18:00 gives 00:00 of that date.
		long time = 0;
		if (instance != null) {
			time = instance.end;
		}

		Calendar cal = Calendar.getInstance();
		if (time != 0) {
			cal.setTimeInMillis(time);
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);// 将小时至0
		cal.set(Calendar.MINUTE, 0);// 将分钟至0
		cal.set(Calendar.SECOND, 0);// 将秒至0
		cal.set(Calendar.MILLISECOND, 0);// 将毫秒至0
		return cal.getTimeInMillis();
	}
}
