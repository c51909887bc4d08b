/*
 * Reads an SMS body and sender from an intent's msg and sender extras on a background thread and
 * offers them to XiaoyuanParse. The pair, or null when XiaoyuanParse parsed the message, then goes
 * to ScriptEngine.parseSms on the UI thread.
 */
package com.yunos.lifecard.sms;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.yunos.lifecard.utils.Log;

public class SmsMockToCardTask extends AsyncTask<Intent, Integer, String[]> {
	private static final String TAG = SmsMockToCardTask.class.getSimpleName();
	private Context mContext = null;
	
	public SmsMockToCardTask(Context context) {
		mContext = context;
	}
	
	@Override
    protected String[] doInBackground(Intent... intent) {
		XiaoyuanParse.initXiaoyuanSDK(mContext);
		String[] msg = new String[2];
		
		try {
			Intent in = intent[0];
			Bundle bundle = in.getExtras();
			if (null != bundle) {
				msg[0] = (String) bundle.get("msg"); // message content
				msg[1] = (String) bundle.get("sender"); // message phone number
				Log.i(TAG, "Sender: " + msg[1] + "Message recieved: " + msg[0]);
			}

			// If the bundle is missing, both entries stay null and are still passed on.
			if(XiaoyuanParse.needParseByXiaoyuan(mContext,msg[1])){
				boolean parseResult = XiaoyuanParse.parseSmsByXiaoyuan(mContext,msg[1],"13900000000",msg[0],null);
				if(parseResult)
					msg = null;
			}
		} catch (Exception ex) {
			Log.e(TAG, "SmsToCardTask error", ex);
		}
		return msg;
		
	}
	@Override
    protected void onPostExecute(String[] msg) {
		ScriptEngine.parseSms(msg, mContext);
	}
}
