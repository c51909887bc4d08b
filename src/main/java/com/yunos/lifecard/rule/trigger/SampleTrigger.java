/*
 * Trigger hooks: triCall returns the home context's memory usage percent as a decimal string, and
 * deal, annotated for QUERY_SUBDATA, only logs.
 */
package com.yunos.lifecard.rule.trigger;

import android.content.Context;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.rule.Event;
import com.yunos.lifecard.rule.annotation.DynamicCall;
import com.yunos.lifecard.rule.annotation.EventTrigger;
import com.yunos.lifecard.tips.SystemMemoryCard;
import com.yunos.lifecard.utils.Log;

public class SampleTrigger {
	
	private static final String TAG = SampleTrigger.class.getSimpleName();
	
	@DynamicCall
	/**
	 * @return 内存占用率&lt;eg: 48&gt;
	 */
    public static String triCall(){

		// Concatenating with an empty string turns the number into text, for example 48 becomes
		// "48".
		return SystemMemoryCard.getMemoryPercent(CardManager.getInstance().getHomeContext())+"";
	}
	
	@EventTrigger(event="QUERY_SUBDATA")
	public static void deal(Context context, Event event) {
		Log.d(TAG, "trigger deal");
	}
	
}
