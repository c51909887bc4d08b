/*
 * Builds the current user's sorted card list on a background thread and hands it to the listener
 * on the main thread. doInBackground resolves the user and calls query. query records the current
 * time under "now_time" and reuses that instant for both the expiry filter and the ordering.
 * queryCardListLocal turns each matching row into a JSON object. sort then groups cards by service
 * id, orders each group and then the groups by their leading card, and rebuilds the array from the
 * original objects.
 */
package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListQuerier extends AsyncTask<Integer, Integer, JSONArray> {
	private static final String TAG = CardListQuerier.class.getSimpleName();
	
	private Context mContext = null;
	private CardDBAdapter mCardDBAdapter = null;
	private CallbackListener mListener = null;
	
	public CardListQuerier(Context context, CardDBAdapter adapter, CallbackListener listener) {
		mContext = context;
		mCardDBAdapter = adapter;
		mListener = listener;
	}
	
	/**
	 * A null user is only logged; the query still runs, with the owner filter built from that
	 * null.
	 */
	@Override
	protected JSONArray doInBackground(Integer... params) {
		Log.d(TAG, "get card list do in background");
		String user = TaskUtil.getUser(mContext);
		if (user == null) {
			Log.d(TAG, "queryCardListLocal, not logined");
		}
		return query(user);
	}
	
	/**
	 * Runs on the main thread and passes the array as is, null when the query returned no cursor.
	 */
	@Override
	protected void onPostExecute(JSONArray jsonArray) {
		Log.d(TAG, "onPostExecute");
		if (mListener != null) {
			mListener.onCallback(jsonArray);
		}
	}
	
	/**
	 * Public, so it can also be called directly, without the AsyncTask or the listener.
	 */
	public JSONArray query(String user) {
    	long nowTime = System.currentTimeMillis();
    	String nowTimeStr = String.valueOf(nowTime);
    	TaskUtil.setToLocal("now_time", nowTimeStr, mContext, user);
		return queryCardListLocal(user, nowTime);
	}
	
	private JSONArray queryCardListLocal(String user, long nowTime) {
		Cursor cursor = null;
		JSONArray cardListJson = null;
		String owner_where = CardServiceTool.getOwnerWhere(LifeCardField.ownerid, user);
		long expiredTime = TaskUtil.getSpandExpireTime(nowTime);
		Log.d(TAG, "query card list, nowTime:"+nowTime +
				", default expire:"+expiredTime);
		// Keeps the user's rows not marked "d", with local_category 2, expiring at or after the
		// getSpandExpireTime threshold; the threshold is concatenated into the SQL while the other
		// two values are bound.
		cursor = LifeCardInfo.query(mCardDBAdapter, null, 
				owner_where //ownerid
				+ " AND " + LifeCardField.sync_status  + "!= ?" //non delete
				+ " AND " + LifeCardField.local_category  + "= ?" //local category
				+ " AND " + LifeCardField.gmtexpired  + ">=" + expiredTime,//gmtexpired
				new String[]{"d", String.valueOf(2)}, null, 0);
		if (cursor != null) {
			cardListJson = new JSONArray();
			// Rows that throw JSONException or convert to null are skipped, so the array can be
			// shorter than the cursor.
			while (cursor.moveToNext()) {
				try {
					JSONObject jsonCard = CardServiceTool.getResultJSONObject(cursor);
					if (jsonCard != null) {
						cardListJson.put(jsonCard);
					}
				} catch (JSONException e) {
					Log.w(TAG, "exception", e);
				}
			}
			cursor.close();
			
			Log.d(TAG, "cardListJson before sort:"+cardListJson);
			cardListJson = sort(cardListJson, nowTime);
			Log.d(TAG, "cardListJson after sort:"+cardListJson);
		}
		return cardListJson;
	}
	
	/**
	 * Sort key for one card; index is its position in the unsorted array, so that the full JSON
	 * object can be fetched after ordering.
	 */
	private static class SortTuple {
		public String cardId;
		public String serviceId;
		public long occurTime;
		public long modifyTime;
		public long expireTime;
		public int index;	
		public SortTuple(String cId, String sId, long oTime, long mTime, long eTime, int i) {
			cardId = cId;
			serviceId = sId;
			occurTime = oTime;
			modifyTime = mTime;
			expireTime = eTime;
			index = i;
		}
		
		//a negative result means this tuple is placed before the other one
		public int compare(SortTuple tuple, long nowTime) {
			// A card whose occurTime lies in [nowTime, bound] precedes one outside it, and within
			// the window the earlier occurTime goes first. Otherwise the newer modify time wins:
			// with both outside, modifyTime 200 against 100 gives -1, so the 200 card goes first.
			long bound = TaskUtil.getSpandOccurTime(nowTime);
			if (occurTime >= nowTime && occurTime <= bound) {
				//the occur time is between now and bound
				if (tuple.occurTime >= nowTime && tuple.occurTime <= bound) {
					//two tuple's occur time all in now and bound
					if (occurTime < tuple.occurTime) {
						//the earlier occur time comes first
						return -1;
					} else if (occurTime > tuple.occurTime) {
						return 1;
					}
				} else {
					//only the first tuple's occur time between now and bound
					return -1;
				}
			} else if (tuple.occurTime >= nowTime && tuple.occurTime <= bound) {
				//only the second tuple's occur time between now and bound
				return 1;
			}
			
			//then decide by modify time
			if (modifyTime > tuple.modifyTime) {
				//the newer modify time comes first
				return -1;
			} else if (modifyTime < tuple.modifyTime) {
				return 1;
			} else {
				// With equal modify times and both unexpired, expire 500 against 400 gives 1,
				// while 400 against 500 reaches the final -1, so the earlier expiry goes first;
				// equal expiries give 0.
				if (expireTime >= nowTime && tuple.expireTime >= nowTime && expireTime >= tuple.expireTime) {
					//both are not expired
					return expireTime != tuple.expireTime ? 1 : 0;
				} else if (expireTime < nowTime && expireTime <= tuple.expireTime) {
					//the first is expired
					return expireTime != tuple.expireTime ? 1 : 0;
				}
			}
			return -1;
		}
		
		@Override
		public String toString() {
			return String.format(Locale.CHINESE, 
					"card_id:%s, service_id:%s, occur_time:%d, modify_time:%d, expire_time:%d, index:%d", 
					cardId, serviceId, occurTime, modifyTime, expireTime, index);
		}
		
		/**
		 * Returns null, dropping the card from the sorted output, when card_id or service_id is
		 * missing or empty; absent time fields default to "0" before parsing.
		 */
		public static SortTuple getSortTuple(JSONObject jsonCard, int index) {
			SortTuple tuple = null;
			if (jsonCard != null) {
				try {
					String cardId = jsonCard.getString("card_id");
					String serviceId = jsonCard.getString("service_id");
					if (cardId == null || cardId.isEmpty() || serviceId == null || serviceId.isEmpty()) {
						return tuple;
					}
					String occurTimeStr = jsonCard.optString("occurTime", "0");
					String modifyTimeStr = jsonCard.optString("gmt_modify", "0");
					String expireTimeStr = jsonCard.optString("gmt_expire", "0");
					tuple = new SortTuple(cardId, serviceId, 
							TimeUtil.valueOfLong(occurTimeStr), 
							TimeUtil.valueOfLong(modifyTimeStr), 
							TimeUtil.valueOfLong(expireTimeStr), index);
				} catch (JSONException e) {
					Log.w(TAG, "exception", e);
				}
			}
			return tuple;
		}
	}
	
	/**
	 * Three passes: build tuples that keep each card's index, insertion-sort each tuple into its
	 * service's list, then insert each service list among the others by comparing list heads.
	 */
	private JSONArray sort(JSONArray cardListJson, long nowTime) {
		List<SortTuple> tupleList = new ArrayList<SortTuple>();
		JSONArray sortListJson = new JSONArray();
		int jsonLength = cardListJson.length();
		Log.d(TAG, "sort cardListJson len:"+jsonLength);
		for (int i = 0; i < jsonLength; i++) {
			try {
				SortTuple tuple = SortTuple.getSortTuple(cardListJson.getJSONObject(i), i);
				if (tuple != null) {
					tupleList.add(tuple);
				}
			} catch (JSONException e) {
				Log.w(TAG, "exception", e);
			}
		}
		
		//second sort service
		Map<String, List<SortTuple>> serviceMap = new HashMap<String, List<SortTuple>>();
		int tupleLength = tupleList.size();
		for (int i = 0; i<tupleLength; i++) {
			SortTuple tuple = tupleList.get(i);
			String serviceId = tuple.serviceId;
			List<SortTuple> serviceCards = serviceMap.get(serviceId);
			if (serviceCards != null) {
				int length = serviceCards.size();
				int k;
				// A tuple goes before the first held card it compares below zero against, else at
				// the end; held A then B, with 1 against A and -1 against B, puts it between them.
				for (k = 0; k<length; k++) {
					int cmp = tuple.compare(serviceCards.get(k), nowTime);
					if (cmp < 0) {
						serviceCards.add(k, tuple);
						break;
					}
				}
				if (k == length) {
					serviceCards.add(tuple);
				}
			} else {
				serviceCards = new ArrayList<SortTuple>();
				serviceCards.add(tuple);
				serviceMap.put(serviceId, serviceCards);
			}
		}
		
		//third sort service list
		List<List<SortTuple>> list2d = new ArrayList<List<SortTuple>>();
		// Lists arrive in HashMap iteration order, which is unspecified, and a list that no head
		// ranks after is appended in that arrival order.
		Iterator<Map.Entry<String, List<SortTuple>>> iter = serviceMap.entrySet().iterator();  
		while (iter.hasNext()) {  
			Map.Entry<String, List<SortTuple>> entry = iter.next();
			List<SortTuple> sortlist = entry.getValue();
			int sortlength = list2d.size();
			int k;
			for (k = 0; k < sortlength; k++) {
				// A positive result means the existing list's head belongs after the new head, so
				// the new list takes position k.
				int cmp = list2d.get(k).get(0).compare(sortlist.get(0), nowTime);
				if (cmp > 0) {
					list2d.add(k, sortlist);
					break;
				}
			}
			if (k == sortlength) {
				list2d.add(sortlist);
			}
		}
		
		int len = list2d.size();
		Log.d(TAG, "list2d len:"+len);
		for (int i = 0; i<len; i++) {
			List<SortTuple> list = list2d.get(i);
			int size = list.size();
			Log.d(TAG, "list2d, i:"+i+", size:"+size);
			for (int j = 0; j<size; j++) {
				SortTuple tuple = list.get(j);
				Log.d(TAG, "sort tuple: "+tuple.toString());
				int index = tuple.index;
				// The output holds the original card objects, fetched by index, list after list,
				// each in its internal order.
				JSONObject jsonCard = cardListJson.optJSONObject(index);
				if (jsonCard != null) {
					sortListJson.put(jsonCard);
				}
			}
		}
		Log.d(TAG, "sort end, sortListJson len:"+sortListJson.length());
		return sortListJson;
	}
}
