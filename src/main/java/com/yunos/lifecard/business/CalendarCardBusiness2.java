/*
 * Filters calendar-event cards and rewrites their JSON content into display fields. block parses a
 * card's content into a CalendarEvent2, hides it unless isShow is "y", and then asks isHide2
 * whether the event falls in its display window. For recurring events, isHide2 delegates by RRULE
 * frequency to a blockBy method, which may collapse the event's instance list to the single chosen
 * occurrence. Cards that pass, and all cards from "sms", go through transform2, which classifies
 * the event, formats times through parseTime2 and RemainTime, and writes the result back into
 * cardData.content. deleteCard hides a stored card by rewriting its isShow flag through the
 * content provider, and Callback merges keyword JSON and a matched contact name into a card's
 * content.
 */
package com.yunos.lifecard.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.objects.CalendarEvent2;
import com.yunos.lifecard.objects.CalendarInstance;
import com.yunos.lifecard.objects.RRule;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.CalendarEventUtils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CalendarCardBusiness2 extends CardFilter {

	/**
	 * Compared with the RRULE's FREQ value in isHide2 to choose the window rule; any other
	 * frequency falls through to hiding the card.
	 */
	private static final String FREQ_DAILY = "DAILY";
	private static final String FREQ_WEEKLY = "WEEKLY";
	private static final String FREQ_MONTHLY = "MONTHLY";
	private static final String FREQ_YEARLY = "YEARLY";

	/**
	 * 86,400,000 ms; every day-based window and offset in this class is a multiple of it.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;

	public static final String TAG = CalendarCardBusiness2.class.getSimpleName();
	// SU,MO,TU,WE,TH,FR,SA
	private static final String[] DAYOFWEEKLY = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
    /**
     * Indexed by event type; entries 0 and 1 are 0, so parseEventType skips them, and the index of
     * the first matching pattern becomes the new type.
     */
    private static final int[] REGEXS = new int[] {0, 0, R.string.calendar_meeting_regex, R.string.calendar_birthday_regex, R.string.calendar_memorial_regex, R.string.calendar_repay_regex, R.string.calendar_pay_regex, R.string.calendar_eat_regex, R.string.calendar_medication_regex}; //正则表达式

    /**
     * One fallback subtitle per event type 0 to 8, used by getSubTitle when the computed subtitle
     * is empty; its length bounds the valid type range there.
     */
    private static final int[] SUB_TITLE_RESID = new int[] {R.string.calendar_subtitle_generic_def, R.string.calendar_subtitle_generic_def, R.string.calendar_subtitle_meeting_def, R.string.calendar_subtitle_birthday_def, R.string.calendar_subtitle_memorial_def, R.string.calendar_subtitle_repay_def, R.string.calendar_subtitle_pay_def, R.string.calendar_subtitle_eat_def, R.string.calendar_subtitle_medication_def};

    /**
     * Set at the start of each block call and read only to log the elapsed time.
     */
    private long timestamp;

    /**
     * 当前时间减去 1 天
     */
    private String getExpireTime(String userId) {
        // A stored "now_time" for the user overrides the clock; for example, a stored
        // 1,000,000,000 gives "913600000". The result is a decimal string because isHide2 compares
        // it as a string.
        String time = TaskUtil.getFromLocal("now_time", mContext, userId);
        long timeStamp;
        if (time != null) {
            timeStamp = TimeUtil.valueOfLong(time);
        } else {
            timeStamp = System.currentTimeMillis();
        }
        return String.valueOf(timeStamp - ONE_DAY);
    }

    /**
     * Returns true to hide the card. Content that is empty, or whose isShow is not "y", leaves ret
     * true, and only a shown card has its content rewritten by transform2.
     */
    @Override
    public boolean block(CardData cardData, boolean isJustDataChanged) {
        boolean ret = true;
        timestamp = System.currentTimeMillis();
        if (!StringUtils.isEmpty(cardData.content)) {
            JSONObject contentdata = (JSONObject) JsonUtils.getJson(cardData.content, 0);
            String from = JsonUtils.getString(contentdata, "from");
            String isShow = JsonUtils.getString(contentdata, "isShow");
            //isShow --> y : 在卡包显示
            if (!"y".equals(isShow)) {
                Log.w(TAG, "block cardId:" + cardData.card_id + " is block isShow:" + isShow);
            }else {
                CalendarEvent2 event = new CalendarEvent2(contentdata);
                // isHide2 is evaluated before the "sms" test, so it can trim the event's instances
                // even for "sms" cards that bypass the result, and transform2 then reads that
                // trimmed list.
                if (!isHide2(event, isJustDataChanged, getExpireTime(TaskUtil.getUser(mContext))) || "sms".equals(from)) {
                    ret = false;
                    this.transform2(cardData, event);
                    Log.d(TAG, "block cardId:" + cardData.card_id + " is not block" + ", expend time:" + (System.currentTimeMillis() - timestamp));
                }else {
                    Log.w(TAG, "block cardId:" + cardData.card_id + " is block");
                }
            }
        }
        return ret;
    }

    /**
     * 过滤卡片
     *
     * @param event             日历事件
     * @param isJustDataChanged 是否刚刚数据变更状态 true, 是数据变更状态;  false, 包括首次加载和翻页加载状态
     * @param expiredTime       过期时间
     */
    private boolean isHide2(final CalendarEvent2 event, final boolean isJustDataChanged, final String expiredTime) {
        // Recurring events are judged by their RRULE frequency. A non-recurring event is judged
        // only by whether it has any instances.
        if (!StringUtils.isEmpty(event.rrule)) {
            RRule rrule = new RRule(event.rrule);
            String day = rrule.getValue("FREQ");
            // An RRULE with no FREQ value keeps the card shown.
            if (StringUtils.isEmpty(day)) {
                return false;
            }
            // Only the weekly rule reads this calendar, to find today's weekday.
            Calendar cal = Calendar.getInstance();
            if (day.equals(FREQ_DAILY)) { // DAILY
                return blockByDaily(event, rrule, cal);
            } else if (day.equals(FREQ_WEEKLY)) {// WEEKLY
                return blockByWeekly(event, rrule, cal);
            } else if (day.equals(FREQ_MONTHLY)) {// MONTHLY
                return blockByMonthly(event, rrule, cal);
            } else if (day.equals(FREQ_YEARLY)) { // YEARLY
                return blockByYearly(event, rrule, cal);
            }
        } else if (event.instances != null && event.instances.size() > 0) {// 非重复事件处理
            if (isJustDataChanged && String.valueOf(event.instances.get(0).end).compareTo(expiredTime) > 0) {
            }
            return false;
        }

        // Reached for a non-recurring event without instances, or for a FREQ other than the four
        // handled; both are hidden.
        return true;
    }

    /**
     * @param event
     * @param rrule
     * @param currCalendar
     * @return 针对每天周期提醒的事件，如果起始日期大于当前时间，则过滤
     */
    private boolean blockByDaily(final CalendarEvent2 event, final RRule rrule, Calendar currCalendar) {
        Log.d(TAG, "blockByDaily");
        // Wraps dtstart in a throwaway instance so the helper used for real instances can compute
        // its day value. Unlike the other frequencies, this leaves the instance list untouched.
        long currTimeMillis = CalendarEventUtils.getCurrentDayStartTimeMillis();

        CalendarInstance instance = new CalendarInstance();
        instance.begin = event.dtstart;
        long startTimeOfDay = CalendarEventUtils.getTodayStartTimeMillis(instance);
        return startTimeOfDay > currTimeMillis;
    }

    /**
     * @param event
     * @param rrule
     * @param currCalendar
     * @return 针对每年周期提醒的事件，满足2周之内或者1天前
     */
    private boolean blockByYearly(final CalendarEvent2 event, final RRule rrule, Calendar currCalendar) {
        // Scans instances in list order and picks the first whose end value equals yesterday's
        // start or lies within 14 days ahead. For example, with today's start T, an end of T+10
        // days matches because T+10d−14d ≤ T ≤ T+10d; an end of T+15 days fails because T+1d > T.
        boolean isFound = false;
        long currTimeMillis = CalendarEventUtils.getCurrentDayStartTimeMillis();

        CalendarInstance instance = null;
        int count = event.instances.size();
        for (int i = 0; i < count; i++) {
            instance = event.instances.get(i);

            Log.d(TAG, "blockByYearly instance:" + instance);
            long eventEndTimeMillis;
            // For all-day events the start value stands in for the end, so the window is measured
            // from the day the event begins.
            if ("1".equals(event.allDay)) {// 全天事件
                eventEndTimeMillis = CalendarEventUtils.getTodayStartTimeMillis(instance);
            } else {
                eventEndTimeMillis = CalendarEventUtils.getTodayEndTimeMillis(instance);
            }

            if (eventEndTimeMillis == currTimeMillis - ONE_DAY// 前一天发生
                    || (eventEndTimeMillis - 14 * ONE_DAY <= currTimeMillis && currTimeMillis <= eventEndTimeMillis)// 两周内发生
            ) {
                isFound = true;
                break;
            }
        }
        Log.d(TAG, "blockByYearly isFound:" + isFound + ", instance:" + instance);
        // No match, including an empty instance list, hides the card.
        if (!isFound || instance == null) {
            return true;
        }
        // The list is collapsed to the matching occurrence, so getFirstInstance in transform2 and
        // the time parsers read this occurrence.
        event.resetInstance();//instances中所有事件都移除
        event.addInstance(instance);//在instances中添加满足需求的事件

        return false;
    }

    /**
     * @param event
     * @param rrule
     * @param currCalendar
     * @return 针对每个月周期提醒的事件，满足1周之内或者1天前
     */
    private boolean blockByMonthly(final CalendarEvent2 event, final RRule rrule, Calendar currCalendar) {
        // Same scan as blockByYearly, with a 7-day window. With today's start T, an end of T+5
        // days matches and an end of T+8 days does not.
        long currTimeMillis = CalendarEventUtils.getCurrentDayStartTimeMillis();
        boolean isFound = false;

        CalendarInstance instance = null;
        int count = event.instances.size();
        for (int i = 0; i < count; i++) {
            instance = event.instances.get(i);

            Log.d(TAG, "blockByMonthly instance:" + instance);
            long eventEndTimeMillis;
            if ("1".equals(event.allDay)) {// 全天事件
                eventEndTimeMillis = CalendarEventUtils.getTodayStartTimeMillis(instance);
            } else {
                eventEndTimeMillis = CalendarEventUtils.getTodayEndTimeMillis(instance);
            }

            // The first test catches an occurrence that ended exactly at yesterday's start; the
            // second covers today through seven days ahead.
            if (eventEndTimeMillis == currTimeMillis - ONE_DAY// 前一天发生
                    || (eventEndTimeMillis - 7 * ONE_DAY <= currTimeMillis && currTimeMillis <= eventEndTimeMillis)//一周内发生
            ) {
                isFound = true;
                break;
            }
        }

        Log.d(TAG, "blockByMonthly isFound:" + isFound + ", instance:" + instance);
        if (!isFound || instance == null) {
            return true;
        }
        // Keeps only the matched occurrence so that later formatting uses it.
        event.resetInstance();//instances中所有事件都移除
        event.addInstance(instance);//在instances中添加满足需求的事件

        return false;
    }

    /**
     * @param event
     * @param rrule
     * @param currCalendar
     * @return 针对每周周期提醒的事件，满足3天之内或者1天前
     */
    private boolean blockByWeekly(final CalendarEvent2 event, final RRule rrule, Calendar currCalendar) {
        // An empty BYDAY keeps the card shown and leaves the instances unchanged. Otherwise the
        // rule depends on how many days are listed: "MO,WE,FR" has length 8 and takes the first
        // branch, while "MO,FR" has length 5 and takes the 3-day-window branch.
        String byday = rrule.getValue("BYDAY");
        Log.d(TAG, "blockByWeekly byday:" + byday);
        if (!StringUtils.isEmpty(byday)) {
            boolean isFound = false;
            long currTimeMillis = CalendarEventUtils.getCurrentDayStartTimeMillis();
            // Index into DAYOFWEEKLY: 0 for Sunday through 6 for Saturday.
            int day = adjustDayOfWeek(currCalendar);
            Log.d(TAG, "blockByWeekly byday:" + byday + ", day:" + day);
            CalendarInstance instance = null;
            int count = event.instances.size();
            if (byday.length() > 5) { // MO,TU,WE,TH,FR
                // A substring test, so "MO" is found in "MO,TU,WE".
                if (!byday.contains(DAYOFWEEKLY[day])) { // 今天不在 BYDAY 中则隐藏
                    return true;
                }
                // Looks for the instance whose start and end values enclose today's start. If none
                // does, instance is left at the last one scanned, and that instance is kept.
                for (int i = 0; i < count; i++) {
                    instance = event.instances.get(i);

                    Log.d(TAG, "blockByWeekly instance:" + instance);
                    long eventStartTimeMillis = CalendarEventUtils.getTodayStartTimeMillis(instance);
                    long eventEndTimeMillis = CalendarEventUtils.getTodayEndTimeMillis(instance);
                    Log.d(TAG, "blockByWeekly eventEndTimeMillis:" + eventEndTimeMillis + ", currTimeMillis:" + currTimeMillis);
                    if (eventStartTimeMillis <= currTimeMillis && eventEndTimeMillis >= currTimeMillis) {// 开始日到结束日之间发生的事件
                        break;
                    }
                }
            } else { // MO,FR
                // Same pattern as the monthly rule, with a 3-day window: with today's start T, an
                // end of T+2 days matches and an end of T+4 days does not.
                for (int i = 0; i < count; i++) {
                    instance = event.instances.get(i);

                    Log.d(TAG, "blockByWeekly instance:" + instance);
                    long eventEndTimeMillis;
                    if ("1".equals(event.allDay)) {// 全天事件
                        eventEndTimeMillis = CalendarEventUtils.getTodayStartTimeMillis(instance);
                    } else {
                        eventEndTimeMillis = CalendarEventUtils.getTodayEndTimeMillis(instance);
                    }

                    if (eventEndTimeMillis == currTimeMillis - ONE_DAY// 前一天发生
                            || (eventEndTimeMillis - 3 * ONE_DAY <= currTimeMillis && currTimeMillis <= eventEndTimeMillis)//三天内发生
                    ) {
                        isFound = true;
                        break;
                    }

                }
                Log.d(TAG, "blockByWeekly isFound:" + isFound + ", instance:" + instance);
                if (!isFound) {
                    return true;
                }
            }

            // Null only when the instance list is empty.
            if (instance == null) {
                return true;
            }

            // Collapses the list to the chosen occurrence for transform2.
            event.resetInstance();//instances中所有事件都移除
            event.addInstance(instance);//在instances中添加满足需求的事件
        }
        return false;
    }

    /**
     * 新的卡片信息transform 函数
     *
     * @param cardData 需展示的日历数据
     */
    private void transform2(CardData cardData, CalendarEvent2 event) {
        // Types 0 and 1 are recomputed from the title and description by the regex table; any
        // other stored type is kept. The resulting type selects the colour, logo, subtitle,
        // location label and time format written into the content.
        Log.d(TAG, "transform2 event:" + event);
        int eventType;
        if (event.eventType != 0 && 1 != event.eventType) {
            eventType = event.eventType;
        } else {
            event.eventType = parseEventType(REGEXS[event.eventType],
                    event.title, event.des);
            eventType = event.eventType;
        }
        RRule rrule = null;
        if (!StringUtils.isEmpty(event.rrule)) {
            rrule = new RRule(event.rrule);
        }

        // Times come from the first instance, which is the one the blockBy rules kept when they
        // trimmed the list, or from dtstart and dtend when there are no instances.
        long startMillis;
        long endMillis;
        if (event.instances.size() > 0) {
            startMillis = event.getFirstInstance().begin;
            endMillis = event.getFirstInstance().end;
        } else {
            startMillis = event.dtstart;
            endMillis = event.dtend;
        }

        // Re-parses the stored content so that existing fields survive and the display fields
        // below are added or overwritten.
        JSONObject content = (JSONObject) JsonUtils.getJson(cardData.content, 0);
        // Type 1 means no pattern matched, so the card is flagged for keyword parsing with the
        // description as the source text.
        if (eventType == 1) {
            JsonUtils.put(content, "keyword_parse", "y");
            JsonUtils.put(content, "originKeyword", event.des);
        }
        JsonUtils.put(content, "smallCardColor", getSmallCardColor(eventType));
        JsonUtils.put(content, "labelColor", getSmallCardColor(eventType));
        JsonUtils.put(content, "logo", getLogoUrl(eventType));
        JsonUtils.put(content, "logoText", event.title);
        JsonUtils.put(content, "secondLogoText", getSubTitle(eventType, event));
        JsonUtils.put(content, "primaryTitle", event.title);
        JsonUtils.put(content, "labelTime",
                getStringFromRes(R.string.calendar_date_label));

        // parseTime2 produces a value only for event types 0 to 8.
        RemainTime r = parseTime2(event, rrule);

        JsonUtils.put(content, "valueTime", r.valueTime);
        JsonUtils.put(content, "timeStatus1", r.timeStatus1);
        JsonUtils.put(content, "timeStatus2", r.timeStatus2);
        Log.d(TAG, "transform2 RemainTime.timeStatus1:" + r.timeStatus1 + ", timeStatus2:" + r.timeStatus2);
        JsonUtils.put(content, "labelLocation", parseLocalLocation(eventType));
        JsonUtils.put(content, "valueLocation", event.loc);

        JsonUtils.put(content, "labelInfo",
                getStringFromRes(R.string.calendar_comment_label));
        JsonUtils.put(content, "valueInfo", event.des);

        // Writes the possibly reclassified type back, so a later transform of this content skips
        // the regex step unless the type is 0 or 1.
        JsonUtils.put(content, "eventType", event.eventType);
        JsonUtils.put(content, "calendarId", event.eventId);

        // The card's occurrence, modification and expiry times all follow the chosen occurrence.
        cardData.occurtime = startMillis;
        cardData.gmt_modify = startMillis;
        cardData.gmtexpired = endMillis;
        JsonUtils.put(content, "startMillis", startMillis);
        JsonUtils.put(content, "endMillis", endMillis);
        JsonUtils.put(content, "allDay", event.allDay);

        cardData.content = content.toString();
        Log.d(TAG, "transform2 card.content:" + cardData.content);
    }

    /**
     * A type outside 0 to 8 yields an empty subtitle. Types 3 to 7 format the start with a
     * type-specific date pattern, type 8 shows the next medication reminder, and the rest show the
     * location. Any empty result falls back to the default string for that type.
     */
    private String getSubTitle(int eventType, CalendarEvent2 event) {
        String subTitle;
        Calendar c = Calendar.getInstance();
        if (eventType >= 0 && eventType <= SUB_TITLE_RESID.length - 1) {
            long startMillis;
            if (event.instances.size() > 0) {
                startMillis = event.getFirstInstance().begin;
            } else {
                startMillis = event.dtstart;
            }
            c.setTimeInMillis(startMillis);

            // Switches on event.eventType, which transform2 has already set to the same value as
            // eventType.
            switch (event.eventType) {
                case 3:// CALENDAR_EVENT_TYPE_BIRTHDAY
                    String date_format = getStringFromRes(R.string.calendar_subtitle_birthday_format);
                    subTitle = new SimpleDateFormat(date_format).format(c.getTime());
                    break;
                case 4: // CALENDAR_EVENT_TYPE_MEMORIALDAY
                    date_format = getStringFromRes(R.string.calendar_subtitle_memorial_format);
                    subTitle = new SimpleDateFormat(date_format).format(c.getTime());
                    break;
                case 5: // CALENDAR_EVENT_TYPE_REPAY
                    date_format = getStringFromRes(R.string.calendar_subtitle_repay_format);
                    subTitle = new SimpleDateFormat(date_format).format(c.getTime());
                    break;
                case 6: // CALENDAR_EVENT_TYPE_PAY
                    date_format = getStringFromRes(R.string.calendar_subtitle_pay_format);
                    subTitle = new SimpleDateFormat(date_format).format(c.getTime());
                    break;
                case 7: // CALENDAR_EVENT_TYPE_EAT
                    date_format = getStringFromRes(R.string.calendar_subtitle_eat_format);
                    subTitle = new SimpleDateFormat(date_format).format(c.getTime());
                    break;
                case 8: // CALENDAR_EVENT_TYPE_MEDICATION
                    subTitle = getMedicationReminderTime(event);
                    break;
                case 2: // CALENDAR_EVENT_TYPE_MEETING
                default: // CALENDAR_EVENT_TYPE_GENERA
                    subTitle = event.loc;
                    break;
            }
            if (StringUtils.isEmpty(subTitle)) {
                subTitle = getStringFromRes(SUB_TITLE_RESID[eventType]);
            }
        } else {
            subTitle = "";
        }
        return subTitle;
    }

    // 从用药事件的提醒中取出最近的一次提醒作为卡片的第二行展现时间
    private String getMedicationReminderTime(final CalendarEvent2 event) {
        // Returns "" when there are no instances. It uses the first instance's start value as the
        // day, then picks a time of day from the reminders. For example, at 09:30 (minute 570)
        // with reminders "-480" and "-720", 480 is not later than 570 but 720 is, giving 12:00. If
        // no reminder is later, the last one is used.
        String value = "";
        Calendar currCalendar = Calendar.getInstance();
        Calendar eventCalendar = Calendar.getInstance();
        CalendarInstance instance;
        String dayOfTheLastOrSecondLastRemind;
        int[] reminders = new int[2];
        if (event.instances.size() > 0) {
            instance = event.instances.get(0);
            long startTimeOfDay = CalendarEventUtils.getTodayStartTimeMillis(instance);
            int[] currentTime = new int[2];
            eventCalendar.setTimeInMillis(startTimeOfDay);

            // With no reminders, the flag -1 skips the reminder step, so the calendar keeps the
            // start value's own hour and minute.
            if (event.reminders.size() == 0) {
                currentTime[0] = -1;
                reminders[0] = eventCalendar.get(Calendar.HOUR_OF_DAY);
                reminders[1] = eventCalendar.get(Calendar.MINUTE);
            } else {
                currentTime[0] = currCalendar.get(Calendar.HOUR_OF_DAY);
                currentTime[1] = currCalendar.get(Calendar.MINUTE);
            }

            if (currentTime[0] != -1) {
                int currMinute = currentTime[0] * 60 + currentTime[1];
                int minuteOfTheReminder;
                for (String minuteStr : event.reminders) {
                    // The sign of each reminder is dropped, and the value is treated as a minute
                    // of the day.
                    minuteOfTheReminder = Math.abs(TimeUtil.valueOfInt(minuteStr));
                    reminders[0] = minuteOfTheReminder / 60;
                    reminders[1] = minuteOfTheReminder % 60;
                    if (minuteOfTheReminder > currMinute) {
                        break;
                    }
                }
                eventCalendar.set(Calendar.HOUR_OF_DAY, reminders[0]);
                eventCalendar.set(Calendar.MINUTE, reminders[1]);
            }

            String date_format = getStringFromRes(R.string.calendar_subtitle_medication_format);
            dayOfTheLastOrSecondLastRemind = new SimpleDateFormat(date_format).format(eventCalendar.getTime());

            value = dayOfTheLastOrSecondLastRemind;
        }
        return value;
    }

    /**
     * Groups types by display style: date and time ranges for general, meeting, unknown and eating
     * events; a single date for anniversary-like and payment events; a reminder time for
     * medication. Other types give null.
     */
    private RemainTime parseTime2(final CalendarEvent2 event,
                                  final RRule rrule) {
        RemainTime r = null;
        switch (event.eventType) {
            case 2: // CALENDAR_EVENT_TYPE_MEETING:
                // 会议
            case 1: // CALENDAR_EVENT_TYPE_UNKNOWN:
                // 短信关键字解析的卡片
            case 7: // CALENDAR_EVENT_TYPE_EAT:
                // 饮食
            case 0: // CALENDAR_EVENT_TYPE_GENERAL:
                r = parseGenericTime(event, rrule);
                break;
            case 4: // CALENDAR_EVENT_TYPE_MEMORIALDAY:
                // 纪念日
            case 3: // CALENDAR_EVENT_TYPE_BIRTHDAY:
                // 生日
            case 5: // CALENDAR_EVENT_TYPE_REPAY:
                // 还款
            case 6: // CALENDAR_EVENT_TYPE_PAY:
                // 缴费
                r = parseBirthdayTime(event, rrule);
                break;
            case 8: // CALENDAR_EVENT_TYPE_MEDICATION:
                // 用药
                r = parseMedicationTime(event, rrule);
                break;
        }

        return r;
    }

    /**
     * With instances, the window runs from the first instance's start value for one day, so
     * RemainTime reports "happening" throughout that day. Without instances, the window ends at
     * the start of today.
     */
    private RemainTime parseBirthdayTime(final CalendarEvent2 event,
                                          final RRule rrule) {
        StringBuilder valueTime = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        String date_format = getStringFromRes(R.string.calendar_date_format_yyyy_MM_dd);
        long startTime;
        long endTime;
        if (event.instances.size() > 0) {
            startTime = CalendarEventUtils.getTodayStartTimeMillis(event.getFirstInstance());
            endTime = startTime + ONE_DAY;
        } else {// 可以没有instances
            startTime = event.dtstart;
            endTime = CalendarEventUtils.getCurrentDayStartTimeMillis();
        }

        cal.setTimeInMillis(startTime);
        valueTime.append(new SimpleDateFormat(date_format).format(cal.getTime()));
        return new RemainTime(startTime, endTime, valueTime.toString());
    }

    /**
     * All-day events show only the start date, with the end set to the raw start plus one day.
     * Timed events show the start date and time, followed by the end with the parts it shares with
     * the start removed.
     */
    private RemainTime parseGenericTime(final CalendarEvent2 event,
                                         final RRule rrule) {
        boolean allDay = "1".equals(event.allDay);
        StringBuilder valueTime = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        cal.getTimeInMillis();
        long startTime, endTime;
        String date_format;
        String startFormatString = null;
        String endFormatString = null;
        if (event.instances.size() > 0) {
            CalendarInstance instance = event.getFirstInstance();
            startTime = instance.begin;
            endTime = instance.end;
        } else {//可以没有instances
            startTime = event.dtstart;
            endTime = event.dtend;
        }

        // The calendar is set before the all-day branch replaces startTime, so the displayed date
        // comes from the raw start.
        cal.setTimeInMillis(startTime);
        if (allDay) {// 全天事件
            endTime = startTime + ONE_DAY;
            CalendarInstance instance = new CalendarInstance();
            instance.begin = startTime;
            instance.end = endTime;
            startTime = CalendarEventUtils.getTodayStartTimeMillis(instance);

            date_format = getStringFromRes(R.string.calendar_date_format_yyyy_MM_dd);
            startFormatString = new SimpleDateFormat(date_format).format(cal.getTime());
        } else {
            date_format = getStringFromRes(R.string.calendar_date_format_yyyy_MM_dd_HH_mm);
            startFormatString = new SimpleDateFormat(date_format).format(cal.getTime());

            // An end of 0 means there is no end, so only the start is shown.
            if (endTime != 0) {
                cal.setTimeInMillis(endTime);
                endFormatString = new SimpleDateFormat(date_format).format(cal.getTime());
                // A formatted length that differs from the pattern's length means the fixed
                // offsets below would not line up, so the end is dropped.
                if (endFormatString == null || endFormatString.length() != date_format.length()) {
                    endFormatString = null;
                    Log.e(TAG, "parseGenericTime startDate:" + startFormatString + ", event:" + event);
                } else {
                    try {
                        // The offsets assume the pattern's layout: the first 5 characters are the
                        // year part and the next 7 are the month and day part. When both start and
                        // end fall on the same day, the end reduces to its hour and minute tail.
                        // If that also appears in the start, the end becomes empty and only the
                        // start is shown.
                        String year = endFormatString.substring(0, 5);
                        if (startFormatString.contains(year)) {//去掉年份
                            endFormatString = endFormatString.substring(5);
                            String MMdd = endFormatString.substring(0, 7);
                            if (startFormatString.contains(MMdd)) {//去掉月日
                                endFormatString = endFormatString.substring(7);
                                String HHmm = endFormatString;
                                if (startFormatString.contains(HHmm)) {//去掉时分
                                    endFormatString = "";
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "parseGenericTime startDate:" + startFormatString + ", event:" + event);
                    }
                }
            }
        }

        valueTime.append(startFormatString);
        if (!StringUtils.isEmpty(endFormatString)) {
            valueTime.append("-").append(endFormatString);
        }
        return new RemainTime(startTime, endTime, valueTime.toString());
    }

    /**
     * Picks the reminder time the same way getMedicationReminderTime does, but formats it as hour
     * and minute. Start and end are both that time, so RemainTime reports either a countdown or
     * "happened". With no instances, the calendar holds the current time, so the status is
     * "happened" and valueTime is empty.
     */
    private RemainTime parseMedicationTime(final CalendarEvent2 event,
                                            final RRule rrule) {
        StringBuilder valueTime = new StringBuilder();
        Calendar currCalendar = Calendar.getInstance();
        Calendar eventCalendar = Calendar.getInstance();
        CalendarInstance instance;
        String dayOfTheLastOrSecondLastRemind;
        int[] reminders = new int[2];
        if (event.instances.size() > 0) {
            instance = event.instances.get(0);
            long startTimeOfDay = CalendarEventUtils.getTodayStartTimeMillis(instance);
            int[] currentTime = new int[2];
            eventCalendar.setTimeInMillis(startTimeOfDay);

            if (event.reminders.size() == 0) {
                currentTime[0] = -1;
                reminders[0] = eventCalendar.get(Calendar.HOUR_OF_DAY);
                reminders[1] = eventCalendar.get(Calendar.MINUTE);
            } else {
                currentTime[0] = currCalendar.get(Calendar.HOUR_OF_DAY);
                currentTime[1] = currCalendar.get(Calendar.MINUTE);
            }

            if (currentTime[0] != -1) {
                int currMinute = currentTime[0] * 60 + currentTime[1];
                int minuteOfTheReminder;
                for (String minuteStr : event.reminders) {
                    minuteOfTheReminder = Math.abs(TimeUtil.valueOfInt(minuteStr));
                    reminders[0] = minuteOfTheReminder / 60;
                    reminders[1] = minuteOfTheReminder % 60;
                    if (minuteOfTheReminder > currMinute) {
                        break;
                    }
                }
                eventCalendar.set(Calendar.HOUR_OF_DAY, reminders[0]);
                eventCalendar.set(Calendar.MINUTE, reminders[1]);
            }

            String date_format = getStringFromRes(R.string.calendar_date_format_HH_mm);
            dayOfTheLastOrSecondLastRemind = new SimpleDateFormat(date_format).format(eventCalendar.getTime());

            valueTime.append(dayOfTheLastOrSecondLastRemind);
        }
        long timeMillis = eventCalendar.getTimeInMillis();
        return new RemainTime(timeMillis, timeMillis, valueTime.toString());
    }

    /* default */class RemainTime {
        public String timeStatus1;
        public String timeStatus2;
        public String valueTime;

        /**
         * dx is the time left until start, 0 while between start and end, or −1 once past end. For
         * example, 7,500,000 ms left gives 125 minutes, shown as "2" hours "5" minutes; 3,000,000
         * ms gives "50" minutes; 2.5 days gives "2" days. Less than a minute shows "0" minutes.
         */
        public RemainTime(long start, long end, String time) {
            valueTime = time;
            long dx;
            StringBuilder sb = new StringBuilder();
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis < start) {
                dx = start - currentTimeMillis;
            } else if (currentTimeMillis < end) {
                dx = 0;
            } else {
                dx = -1;
            }

            if (dx == 0) {
                sb.append(getStringFromRes(R.string.calendar_happening));
            } else if (dx == -1) {
                sb.append(getStringFromRes(R.string.calendar_happen));
            } else {
                long days = dx / (ONE_DAY);

                if (days == 0) { // 距离任务在一天以内，按小时和分钟显示
                    dx = dx / (60 * 1000);
                    days = dx / 60;
                    if (days > 0) {
                        sb.append(String.valueOf(days));
                        sb.append(getStringFromRes(R.string.calendar_hour_name));
                        sb.append(String.valueOf(dx % 60));
                        sb.append(getStringFromRes(R.string.calendar_minute_name));
                    } else {
                        sb.append(String.valueOf(dx % 60));
                        sb.append(getStringFromRes(R.string.calendar_minute_name1));
                    }
                } else {// 否则，计算天数
                    sb.append(String.valueOf(days));
                    sb.append(getStringFromRes(R.string.calendar_day_name));
                }

            }
            // The composed text is split at "-", so a resource string containing a hyphen spreads
            // the status over two fields. Only the first two pieces are used, and with no hyphen
            // the second field is "".
            String[] temp = sb.toString().split("-");
            if (temp.length > 1) {
                timeStatus1 = temp[0];
                timeStatus2 = temp[1];
            } else if (temp.length == 1) {
                timeStatus1 = temp[0];
                timeStatus2 = "";
            } else {
                timeStatus2 = "";
                timeStatus1 = "";
            }
        }
    }

    /**
     * Returns null when mRes is not set, so fields built from resources may be null.
     */
    private String getStringFromRes(int resId) {
        if (mRes != null) {
            return mRes.getString(resId);
        }
        return null;
    }

    /**
     * Tries indices 2 to 8 in order, testing the title and then the description against each
     * pattern; the first hit wins, and 1 means no match. For example, if the description matches
     * the pattern at index 3 and the title matches only the pattern at index 6, the result is 3.
     */
    private int parseEventType(int defaultType, String title, String des) {
        String regex;
        int type = 1;// 默认为什么都不是
        for (int i = 0; i < REGEXS.length; i++) {
            if (REGEXS[i] != 0) {
                regex = getStringFromRes(REGEXS[i]);
                if (parseEventType(title, regex)) {
                    type = i;
                    break;
                } else if (parseEventType(des, regex)) {
                    type = i;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Compiles the pattern on each call and uses find, so a match anywhere in the text counts.
     * Empty text or an empty pattern gives false.
     */
    private boolean parseEventType(String title, String regEx) {
        if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(regEx)) {
            Pattern p;
            Matcher m;
            p = Pattern.compile(regEx);
            m = p.matcher(title);
            return m.find();
        }
        return false;
    }

    /**
     * Only birthdays get the address label; every other type gets the general location label.
     */
    private String parseLocalLocation(int eventType) {
        if (eventType == 3) { //CALENDAR_EVENT_TYPE_BIRTHDAY
            return getStringFromRes(R.string.calendar_birthday_address_label);//住址
        } else {
            return getStringFromRes(R.string.calendar_general_address_label);//地点
        }
    }

    /**
     * Maps each event type to a drawable URI served by the app's content provider; types 0, 1 and
     * unknown types share the default icon.
     */
    private String getLogoUrl(int targetType) {
        String logoUrl = "";
        switch (targetType) {
            case 2:// CALENDAR_EVENT_TYPE_MEETING:
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_meeting.png";
                break;
            case 3:// CALENDAR_EVENT_TYPE_BIRTHDAY:
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_birthday.png";
                break;
            case 4:// CALENDAR_EVENT_TYPE_MEMORIALDAY:
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_memorialday.png";
                break;
            case 5:// 还款
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_loan.png";
                break;
            case 6:// 缴费
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_pay.png";
                break;
            case 7:// 饮食
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_eat.png";
                break;
            case 8:// 用药
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calender_drug.png";
                break;
            case 1:// CALENDAR_EVENT_TYPE_UNKNOWN:
            case 0:// CALENDAR_EVENT_TYPE_GENERAL:
            default:
                logoUrl = "content://com.yunos.lifecard/drawable/ic_mycard_calender_default.png";
        }
        return logoUrl;
    }

    /**
     * The same colour is written to both smallCardColor and labelColor; types 0, 1 and unknown
     * types share the default.
     */
    private String getSmallCardColor(int targetType) {
        String smallCardColor = "";
        switch (targetType) {
            case 2:
                smallCardColor = "#349fd6";
                break;
            case 3:
                smallCardColor = "#ff9937";
                break;
            case 4:
                smallCardColor = "#ff6574";
                break;
            case 5:
                smallCardColor = "#d33f3a";
                break;
            case 6:
                smallCardColor = "#39bebf";
                break;
            case 7:
                smallCardColor = "#fa6e40";
                break;
            case 8:
                smallCardColor = "#76bf2c";
                break;
            case 1:
            case 0:
            default:
                smallCardColor = "#0ab98e";
        }
        return smallCardColor;
    }

    // 把 Calendar.DAY_OF_WEEK 转换成 DAYOFWEEKLY 的下标：周日 0 ... 周六 6
    private int adjustDayOfWeek(Calendar cal) {
        int value = 0;
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        switch (day_of_week) {
            case Calendar.SATURDAY:// 周六 6
                value++;
            case Calendar.FRIDAY:// 周五 5
                value++;
            case Calendar.THURSDAY:// 周四 4
                value++;
            case Calendar.WEDNESDAY:// 周三 3
                value++;
            case Calendar.TUESDAY:// 周二 2
                value++;
            case Calendar.MONDAY:// 周一 1
                value++;
                break;
            default:// 周日 0
                break;
        }
        return value;
    }

    /**
     * Reformats a card without the isShow and recurrence checks, so the instance list is not
     * trimmed and transform2 uses the first stored instance.
     */
    @Override
    public void transform(Context context, CardData cardData) {
        if (cardData != null && !StringUtils.isEmpty(cardData.content)) {
            JSONObject contentdata = (JSONObject) JsonUtils.getJson(cardData.content, 0);
            CalendarEvent2 event = new CalendarEvent2(contentdata);
            Map<String, CalendarEvent2> calendarMap = new HashMap<String, CalendarEvent2>();
            calendarMap.put(event.eventId, event);
            transform2(cardData, event);
        }
    }

    /**
     * Hides a card rather than removing it: the literal text "isShow":"y" becomes "isShow":"d", so
     * block then rejects the card. Only that exact form without spaces is replaced. Returns false
     * when there is no stored content or no row was updated.
     */
    @Override
    public boolean deleteCard(Context context, String cardId) {
        String content = queryCardContentFromLocal(context, cardId);
        boolean ret = false;
        if (!StringUtils.isEmpty(content)) {
            content = content.replaceAll("\"isShow\":\"y\"", "\"isShow\":\"d\"");
            ret = updateCardContent(context, cardId, content);
        }
        return ret;
    }

    private String queryCardContentFromLocal(Context context, String cardId) {
        String content = null;
        // The card id is appended to the provider URI; if several rows come back, the last row's
        // content is kept, and null is returned when there are none.
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(LifeCardProvider.CONTENT_URI, cardId), null, null, null, null);
        if (cursor != null) {
            int contentIndex = cursor.getColumnIndex(LifeCardField.content.name());
            while (cursor.moveToNext()) {
                content = cursor.getString(contentIndex);
            }
            cursor.close();
        }
        Log.d(TAG, "queryCardContentFromLocal content:" + content);
        return content;
    }

    private boolean updateCardContent(Context context, String cardId, String content) {
        ContentValues values = new ContentValues();
        values.put(LifeCardField.content.name(), content);
        // Matches on card_id through a bound argument, and counts the rows changed to report
        // success.
        int count = context.getContentResolver().update(LifeCardProvider.CONTENT_URI, values,
                LifeCardField.card_id + "=?", new String[] { cardId });
        return count > 0;
    }

    /**
     * Holds the card whose content a JavaScript caller enriches through success.
     */
    class Callback {
        CardData mData;

        public Callback(CardData data) {
            mData = data;
        }

        @JavascriptInterface
        public void success(String result) {
            Log.d(TAG, "success result:" + result);
            if (!StringUtils.isEmpty(result)) {
                try {
                    JSONObject tmpContent = new JSONObject(mData.content);
                    Log.d(TAG, "success contentdata1:" + tmpContent);
                    JSONObject keyword = new JSONObject(result);
                    keyword.put("originContent", JsonUtils.getString(tmpContent, "valueInfo"));
                    Log.d(TAG, "success contentdata2:" + JsonUtils.getString(tmpContent, "valueInfo"));
                    String contact = getContact(mContext, JsonUtils.getString(tmpContent, "valueInfo"));
                    if(!StringUtils.isEmpty(contact)) {
                        keyword.put("contact", contact);
                    }
                    tmpContent.put("sms_keyword", keyword);
                    mData.content = tmpContent.toString();
                    Log.d(TAG, "success ((CardData) mData).content:" + mData.content);
                } catch (Exception e) {
                    Log.e(TAG, "success ", e);
                }
            }
        }
        
        /**
         * Walks contacts in descending display-name order and returns the first name that occurs
         * as a substring of msg, or null if none does.
         */
        public String getContact(Context context, String msg) {
            String result = null;
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, "display_name COLLATE LOCALIZED DESC");
                if (c.moveToFirst()) {
                    String name;
                    do {
                        name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.d(TAG, name);
                        if (msg.indexOf(name) != -1) {
                            result = name;
                            break;
                        }
                    } while (c.moveToNext());
                }
                
                // The success path closes the cursor here; the catch block closes it if it is
                // still open. Any exception, including one from a null msg, is logged and yields
                // null.
                c.close();
                return result;
            } catch (Exception e) {
                Log.e(TAG, "getContact:", e);
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                return null;
            }
        }
    }
}
