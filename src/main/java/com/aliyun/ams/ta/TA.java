/*
 * Keeps one process-wide instance that hands out a Tracker per appkey. Each tracker is created and
 * cached on first request. The first tracker created becomes the default unless a default was
 * already set. All accessors lock on the instance.
 */
package com.aliyun.ams.ta;

import com.aliyun.ams.ta.core.TAAProtocolWritter;
import com.aliyun.ams.ta.core.TALogger;
import com.aliyun.ams.ta.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Tracker provider for Android.
/// </summary>
public class TA {

	private static TA s_ta = new TA();
	public static TA getInstance() {
		return s_ta;
	}
	
	protected Tracker mDefaultTracker = null;
	public synchronized Tracker getDefaultTracker() {
		return mDefaultTracker;
	}
	public synchronized void setDefaultTracker(Tracker pDefaultTracker) {
		mDefaultTracker = pDefaultTracker;
	}
	
	/// <summary>
	/// Trackers by appkey
	/// </summary>
	protected Map<String, Tracker> mTrackerCache = new HashMap<String, Tracker>();
	/// <summary>
	/// Tracker provider
	/// </summary>
	/// <param name="pAppkey">tracker's appkey</param>
	/// <returns></returns>
	public synchronized Tracker getTracker(String pAppkey) {
		if( StringUtils.isEmpty(pAppkey) ) {
			return null;
		}

		// Trackers need StatConfig's context in order to send, so none is created or returned
		// before it is set.
		if( StatConfig.getInstance().getContext() == null ) {
			TALogger.e(1, "Parameter error", "Context must be set.Please check(StatConfig.setContext)");
			return null;
		}
		
		Tracker tracker = null;
		if (mTrackerCache.containsKey(pAppkey))
		{
			tracker = mTrackerCache.get(pAppkey);
		}
		if (tracker == null)
		{
			tracker = new Tracker(pAppkey);
			tracker.setAppKey(pAppkey);
			mTrackerCache.put(pAppkey, tracker);
			
			// A default set earlier through setDefaultTracker is kept; otherwise the first new
			// tracker takes that role.
			if( mDefaultTracker == null ) {
				mDefaultTracker = tracker;
			}
		}
		return tracker;
	}
	
	public synchronized void closeConnection() {
		TAAProtocolWritter.getInstance().closeConnection();
	}
}
