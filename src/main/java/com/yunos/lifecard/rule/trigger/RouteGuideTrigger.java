/*
 * Trigger hooks: triCall starts a background task that only logs, then returns a fixed JavaScript
 * snippet that logs a debug message under a GuideRoute tag. deal, annotated for QUERY_SUBDATA,
 * only logs.
 */
package com.yunos.lifecard.rule.trigger;

import android.content.Context;
import android.os.AsyncTask;

import com.yunos.lifecard.rule.Event;
import com.yunos.lifecard.rule.annotation.DynamicCall;
import com.yunos.lifecard.rule.annotation.EventTrigger;
import com.yunos.lifecard.utils.Log;

public class RouteGuideTrigger {
	private static final String TAG = RouteGuideTrigger.class.getSimpleName();

	@DynamicCall
	public static String triCall() {
		// triCall returns without waiting for this task.
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				 Log.d(TAG, "doInBackground request remote data");
				 return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				Log.d(TAG, "onPostExecute");
			}
		}.execute();
		
		// JS code returned to the caller
		return "var tag = \"GuideRoute\";" 
			+ "function debug(str) {"
			+ "\tconsole.log(tag + str);"
			+ "}"
			+ "debug('Guide Route Test !!!!!!!!!!!!!!');";
	}

	@EventTrigger(event = "QUERY_SUBDATA")
	public static void deal(Context context, Event event) {
		Log.d(TAG, "trigger deal");
	}
}
