/*
 * Holds the card stacks shown under one day of the timeline in an ordered list that callers insert
 * into, append to, search and prune. A null day stands for today and is resolved once through
 * TimeUtil.toDay(). The history, now and special flags are plain values set by callers.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.view.View;

import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;

public class TimeLineGroup {

	private static final String TAG = TimeLineGroup.class.getSimpleName();

	public ArrayList<TimeLineCardStack> mCardStack;
	private Context mContext;
	public View mTimeView;
	private boolean mHistory = false;
	private boolean mNow = false;
	private boolean mSpecial = false;
	private String mDefaultColor = "#A30400";
	private String mDay = null;
	private boolean mToday = false;

	public TimeLineGroup(Context context, String day) {
		init(context, day);
	}

	public TimeLineGroup(Context context, String day, boolean history) {
		init(context, day);
		mHistory = history;
	}

	private void init(Context context, String day) {
		mContext = context;
		mDay = day;
		mCardStack = new ArrayList<TimeLineCardStack>();
		// The day string is fixed at construction, so a group made for today stops matching
		// todayCardStack once the date changes.
		if (day == null) {
			mDay = TimeUtil.toDay();
			mToday = true;
		}
		Log.d(TAG, "TimeLineGroup data:" + mDay);
		formateDay();
	}

	private void formateDay() {

	}

	public boolean todayCardStack() {
		if (!StringUtils.isEmpty(mDay))
			return mDay.equals(TimeUtil.toDay());
		else
			return false;
	}

	public boolean history() {
		return mHistory;
	}

	public void setHistory(boolean history) {
		mHistory = history;
	}

	public void setNow(boolean now) {
		mNow = now;
	}

	public boolean now() {
		return mNow;
	}

	public void setSpecial(boolean special) {
		mSpecial = special;
	}

	public boolean special() {
		return mSpecial;
	}

	public ArrayList<TimeLineCardStack> getCardStackList() {
		return mCardStack;
	}

	public View getTimeView() {
		return mTimeView;
	}

	/**
	 * location must be within 0..size(), as ArrayList.add requires; null stacks are ignored.
	 */
	public void addCardStack(TimeLineCardStack cardstack, int location) {
		if (cardstack != null) {
			mCardStack.add(location, cardstack);
		}
	}

	public void addCardStackAtLast(TimeLineCardStack cardstack) {
		if (cardstack != null) {
			mCardStack.add(cardstack);
		}
	}

	public void removeCardStack(TimeLineCardStack cardstack) {
		if (mCardStack.contains(cardstack)) {
			mCardStack.remove(cardstack);
		}
	}

	public int size() {
		return mCardStack.size();
	}

	public String getDay() {
		return mDay;
	}

	/**
	 * Matches by identity. An absent stack also returns 0, which cannot be told apart from the
	 * first position.
	 */
	public int findCardStackPosition(TimeLineCardStack cardStack) {
		int size = mCardStack.size();
		int ret = 0;
		for (int index = 0; index < size; index++) {
			TimeLineCardStack tcs = mCardStack.get(index);
			if (tcs == cardStack) {
				ret = index;
				break;
			}
		}

		return ret;
	}

	/**
	 * Removes every stack of type MYCARD and keeps the rest in order. point advances only past
	 * kept items, because a removal shifts the next item into the same index. For example, types
	 * [MYCARD, other, MYCARD] leave [other].
	 */
	public void clearCardStackList() {
		int size = mCardStack.size();
		int point = 0;
		for (int index = 0; index < size; index++) {
			TimeLineCardStack tcs = mCardStack.get(point);
			if (tcs.Type() == TimeLineCardStack.TimeLineCardStackType.MYCARD) {
				mCardStack.remove(tcs);
			} else {
				point++;
			}
		}
	}
}
