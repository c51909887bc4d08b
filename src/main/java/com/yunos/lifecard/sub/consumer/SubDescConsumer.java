/*
 * Turns a record into a JSONObject by serializing it to a JSON string with Tools.objToJsonStr and
 * parsing that string back.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.lifecard.rule.Tools;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

/**
 * 金句
 * 
 */
public class SubDescConsumer extends SubDataConsumer
{

	private static String TAG = SubDescConsumer.class.getSimpleName();

	@Override
	public JSONObject doProcess(Context context, CardDBAdapter db, SubData dataModel, final String userId)
	{
		JSONObject jsonData = null;
		// dataModel is read outside the try block, so a null record throws to the caller, where
		// SubConsumerCenter catches it.
		Log.d(TAG, "process desc data:data_id" + dataModel.data_id + ",rel_id:"
				+ dataModel.rel_id);
		try
		{
			String subdataString = Tools.objToJsonStr(dataModel);
			Log.d(TAG, "subdataString:" + subdataString);

			jsonData = new JSONObject(subdataString);
		} catch (Exception e)
		{
			// Any serialize or parse failure is logged and null is returned, and SubConsumerCenter
			// then drops the record.
			Log.e(TAG, "do pro", e);
		}

		return jsonData;
	}


}
