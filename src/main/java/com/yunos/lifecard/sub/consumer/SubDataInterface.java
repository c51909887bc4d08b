/*
 * Wraps a filter JSON object in a next-record query argument and hands it, with the user and
 * database, to SubDataQuerier.queryNext.
 */
package com.yunos.lifecard.sub.consumer;

import android.content.Context;

import com.yunos.lifecard.service.query.SubDataQuerier;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.sub.SubQueryArg;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

public class SubDataInterface {

	private static final String TAG = SubDataInterface.class.getSimpleName();

	public static SubData queryNext(Context context, CardDBAdapter db,
									String cardType, JSONObject obj, String userId) {
		Log.d(TAG, "queryNext, type:" + cardType + ", obj:" + obj);

		// cardType is only logged here; the query kind is always TYPE_NEXT, and the type never
		// reaches the querier.
		int arg_type = SubDataQuerier.TYPE_NEXT;

		SubQueryArg arg = new SubQueryArg(arg_type, obj);

		return queryNext(context, db, arg, userId);

	}

	/**
	 * context is accepted but not passed on to the querier.
	 */
	private static SubData queryNext(Context context, CardDBAdapter db, SubQueryArg arg,
								   String userId) {
		return SubDataQuerier.queryNext(userId, db, arg);

	}

}
