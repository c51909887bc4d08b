package com.yunos.lifecard.service.task;

import android.content.Context;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.service.observer.CalendarCardSyncObserver;
import com.yunos.lifecard.utils.Log;

/** 
 * 同步日历
 * 日历变化同步被阻止时跳过本次同步。
 */ 
public class SyncCalendarTask  implements Runnable {
	public static final String TAG = SyncCalendarTask.class.getSimpleName();
	private Context mContext = null;	
	private CalendarCardSyncObserver mObserver =null;
	
	public SyncCalendarTask(Context context,CalendarCardSyncObserver observer) {
		this.mContext = context;
		this.mObserver = observer;
	}

	@Override
	public void run() {
		// The value "y" means calendar-change sync is blocked, so this run returns. The default
		// "n" lets it through.
		boolean isBlocked = LifeCardCache.getInstance().getShared(mContext, "sync_calendar_change_blocked",
					"n").equals("y");
		if (isBlocked) {
			Log.d(TAG, "canSync less than INTERVAL_TIME, canSync false");
			return;
		}
		
		// Calls the observer directly, as a self change with no URI.
		mObserver.onChange(true, null);

	}
	

}
