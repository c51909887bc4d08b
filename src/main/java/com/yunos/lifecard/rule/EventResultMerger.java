/*
 * Applies rule-engine event results to a JSON array of card objects, either inserting one card or
 * removing cards by category. mergeQueryEventResult dispatches on the result's dataType: a data_id
 * is looked up in the card database and turned into a JSON object through SubConsumerCenter, a
 * content result carries its JSON object directly, and a cat_id removes matching entries.
 * Insertions go through mergeDataObj, which places the object by score, index or position relative
 * to a card type, and then through putIntoJsonArray, which builds a new array. Because insertion
 * can return a different array than it was given, every caller reassigns from the return value.
 */
package com.yunos.lifecard.rule;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yunos.lifecard.service.SubDataDAO;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.sub.consumer.SubConsumerCenter;
import com.yunos.lifecard.utils.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventResultMerger {

	private static final String TAG = EventResultMerger.class.getSimpleName();
	/**
	 * Key names come from SubDataField enum constant names, so renaming those constants changes
	 * the JSON keys read and compared here.
	 */
	private static final String DATA_ID = SubDataField.data_id.name(); // @"data_id";
	private static final String SCORE = SubDataField.score.name(); // @"score";
	private static final String CARD_TYPE = SubDataField.card_type.name(); // @"card_type";

	/**
	 * Applies results in list order and feeds each call's returned array into the next, so a later
	 * result's index or relative placement sees the earlier insertions and removals.
	 */
	public static JSONArray mergeQueryEventResult(JSONArray subDataJson, List<EventResult> resultList,
			Context context, CardDBAdapter adapter, String destModule) {
		Log.d(TAG, "mergeQueryEventResult list");
		for (EventResult er : resultList) {
			subDataJson = mergeQueryEventResult(subDataJson, er, context, adapter, destModule);
		}
		return subDataJson;
	}

	public static JSONArray mergeQueryEventResult(JSONArray subDataJson, EventResult eventResult, Context context,
			CardDBAdapter adapter, String destModule) {
		Log.d(TAG, "mergeQueryEventResult, eventResult:" + EventResult.toSimpleString(eventResult));
		// A null array, result or payload leaves the array untouched and returns it as is.
		if (subDataJson == null || eventResult == null || eventResult.data == null) {
			Log.d(TAG, "some thing null, merge return");
			return subDataJson;
		}

		if (eventResult.sortType == null) {
			Log.w(TAG, "event result sortType is null, return");
			return subDataJson;
		}
		// query or obj
		if (eventResult.dataType.equals("data_id")) {
			Log.d(TAG, "dataType is data_id");
			String dataId = (String) eventResult.data;
			SubData subData = SubDataDAO.querySubDataById(adapter, dataId);
			JSONObject dataObj = SubConsumerCenter.triggerConsumer(context, adapter, subData, destModule);
			// Passing the id lets mergeDataObj drop an existing entry with the same data_id before
			// inserting, so an updated card moves to its new place instead of appearing twice.
			subDataJson = mergeDataObj(subDataJson, eventResult, dataId, dataObj);
		} else if (eventResult.dataType.equals("content")) {
			JSONObject contentObj = (JSONObject) eventResult.data;
			// A null id means content objects are never matched against existing entries, so each
			// content result adds a new entry.
			subDataJson = mergeDataObj(subDataJson, eventResult, null, contentObj);
		} else if (eventResult.dataType.equals("cat_id")) {
			String catId = (String) eventResult.data;
			// Removal changes the array in place, so no reassignment is needed here.
			removeDataObj(subDataJson, eventResult, catId);
		} else {
			Log.e(TAG, "unkown event result data type");
		}

		return subDataJson;
	}

	@SuppressLint("NewApi")
	private static void removeDataObj(JSONArray subDataJson, EventResult eventResult, String catId) {
		Log.d(TAG, "removeDataObj, eventResult:" + EventResult.toSimpleString(eventResult));
		if (catId == null) {
			Log.w(TAG, "removeDataObj but catId is null, return");
			return;
		}

		if (eventResult.sortType.equalsIgnoreCase("remove")) {
			String catIdKey = SubDataField.cat_id.name();
			try {
				// An exception stops the scan part way, and the entries removed before it stay
				// removed.
				for (int i = 0; i < subDataJson.length(); i++) {
					JSONObject obj = subDataJson.getJSONObject(i);
					String id = obj.optString(catIdKey);
					if (catId.equals(id)) {
						Log.d(TAG, "remove by catId, obj:" + obj);
						subDataJson.remove(i);
						// the next element has moved into slot i
						i--;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "remove from subDataJson got exception", e);
			}
		} else {
			Log.w(TAG, "removeDataObj, but sortType is not remove, sortType:" + eventResult.sortType);
		}
	}

	@SuppressLint("NewApi")
	private static JSONArray mergeDataObj(JSONArray subDataJson, EventResult eventResult, String dataId,
			JSONObject dataObj) {
		Log.d(TAG, "mergeDataObj, dataObj:" + dataObj);

		if (dataObj == null || !dataObj.has(DATA_ID) || !dataObj.has(SubDataField.card_type.name())) {
			Log.e(TAG, "dataObj is null or has no data_id,card_type");
			return subDataJson;
		}
		try {
			// len is decremented along with the removal below so the placement loops only index
			// entries that still exist.
			int len = subDataJson.length();

			if (eventResult.sortType != null) {
				// remove older
				if (dataId != null && eventResult.dataType.equals("data_id")) {
					// Only the first entry with a matching data_id is removed; later ones stay.
					for (int i = 0; i < len; i++) {
						JSONObject obj = subDataJson.getJSONObject(i);
						String value = obj.optString(DATA_ID, null);
						if (dataId.equals(value)) {
							subDataJson.remove(i);
							len--;
							break; // should only have one. maybe
						}
					}
				} // else dataType == content, not to remove or replace it

				// Score order is ascending: the object goes before the first entry whose score is
				// strictly greater. With scores [1, 5, 9] and an event score of 5 it lands at
				// index 2, after the equal 5. Entries with no score count as 0, and an event score
				// of -1 appends to the end.
				if (eventResult.sortType.equalsIgnoreCase("score")) {
					if (eventResult.score != -1L) {
						for (int i = 0; i < len; i++) {
							JSONObject obj = subDataJson.getJSONObject(i);
							long score = obj.optLong(SCORE, 0);
							if (score > eventResult.score) {
								Log.d(TAG, "put dataObj to i:" + i + ", score:" + eventResult.score);
								subDataJson = putIntoJsonArray(subDataJson, i, dataObj);
								return subDataJson;
							}
						}
						Log.d(TAG, "put dataObj to end");
						subDataJson.put(dataObj);
					} else {
						Log.d(TAG, "put dataObj to end");
						subDataJson.put(dataObj); // end
					}
				} else if (eventResult.sortType.equalsIgnoreCase("index")) {
					// The index is measured after the removal above; an index outside 0..len-1
					// appends instead, so index 3 on a length-3 array goes to the end.
					if (len > eventResult.index && eventResult.index >= 0) {
						Log.d(TAG, "put dataObj to index:" + eventResult.index);
						subDataJson = putIntoJsonArray(subDataJson, eventResult.index, dataObj);
					} else {
						Log.d(TAG, "put dataObj to end");
						subDataJson.put(dataObj); // end
					}
				} else if (eventResult.sortType.equalsIgnoreCase("relative")) {
					// Inserts ahead of the first entry whose card_type matches relType
					// case-insensitively, with TipsCard as the default; a null or any other direct
					// is handled as after.
					if (eventResult.direct != null && eventResult.direct.equalsIgnoreCase("before")) {
						String relType = eventResult.relType != null ? eventResult.relType : "TipsCard";
						for (int i = 0; i < len; i++) {
							JSONObject obj = subDataJson.getJSONObject(i);
							String dataType = obj.optString(CARD_TYPE, null);
							if (relType.equalsIgnoreCase(dataType)) {
								Log.d(TAG, "put dataObj to i:" + i + ", before relType:" + relType);
								subDataJson = putIntoJsonArray(subDataJson, i, dataObj);
								return subDataJson;
							}
						}
						Log.d(TAG, "put dataObj to end");
						subDataJson.put(dataObj); // end
					} else {
						// after
						String relType = eventResult.relType != null ? eventResult.relType : "RemindCard";
						// Scans from the end so the object follows the last matching card, with
						// RemindCard as the default; no match appends.
						for (int i = len - 1; i >= 0; i--) {
							JSONObject obj = subDataJson.getJSONObject(i);
							String dataType = obj.optString(CARD_TYPE, null);
							if (relType.equalsIgnoreCase(dataType)) {
								Log.d(TAG, "put dataObj to i:" + (i + 1) + ", after relType:" + relType);
								subDataJson = putIntoJsonArray(subDataJson, i + 1, dataObj);
								return subDataJson;
							}
						}
						Log.d(TAG, "put dataObj to end");
						subDataJson.put(dataObj); // end
					}
				} else {
					Log.w(TAG, "unknown sort type:" + eventResult.sortType);
					Log.d(TAG, "put dataObj to end");
					subDataJson.put(dataObj);
				}
			}
		} catch (Exception e) {
			// Any JSON error is logged and the array is returned as it stood, which may already
			// have had the older entry removed.
			Log.e(TAG, "exception", e);
		}

		return subDataJson;
	}

	/**
	 * Copies subDataJson into a new array with dataObj inserted before position pos, and a pos at
	 * or past the end appends; pos 1 on [a, b] gives [a, x, b]. On an exception it falls back to
	 * appending to the original array and returns that instead.
	 */
	private static JSONArray putIntoJsonArray(JSONArray subDataJson, int pos, JSONObject dataObj) {
		JSONArray resultJson = null;
		int len = subDataJson.length();
		resultJson = new JSONArray();
		try {
			for (int i = 0; i < len; i++) {
				if (i == pos) {
					resultJson.put(dataObj);
				}
				resultJson.put(subDataJson.get(i));
			}
			if (pos >= len) {
				resultJson.put(dataObj);
			}
		} catch (Exception e) {
			Log.e(TAG, "putIntoJsonArray", e);
			resultJson = subDataJson.put(dataObj);
		}
		return resultJson;
	}

}
