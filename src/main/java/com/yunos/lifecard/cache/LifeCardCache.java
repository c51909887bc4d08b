/*
 * Keeps string settings in memory as a map from user to key-value map, mirrored in the
 * lifecard_cache provider. init registers the update and data-cleared receivers and, once per
 * instance, loads every provider row on the work thread. Reads consult only memory, while writes
 * update memory at once and post the provider write to the work thread; refresh writes the whole
 * map back. release unregisters the receivers, empties the map and drops the singleton, so the
 * next getInstance builds a fresh, unloaded cache.
 */
package com.yunos.lifecard.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.lifecard.cache.receiver.LifeCardCacheClearedReceiver;
import com.yunos.lifecard.cache.receiver.LifeCardCacheUpdatedReceiver;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.WorkThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class LifeCardCache {

	public static final String TAG = LifeCardCache.class.getSimpleName();

	private static LifeCardCache instance = null;
	private static final String DEFAULT_USER = "lifecard";

	private LifeCardCacheUpdatedReceiver mUpdatedReceiver;
	private LifeCardCacheClearedReceiver mClearedReceiver;
	/**
	 * The outer key is the user name, defaulting to DEFAULT_USER; the inner map holds that user's
	 * keys and values.
	 */
	private HashMap<String, HashMap<String, Object>> cache = null;
	/**
	 * Set once the initial load has been posted, so repeat init calls do not reload.
	 */
	private boolean mInit = false;
	/**
	 * Guards reads and writes of cache made by getResult, updateLocal, the initial load and
	 * refresh.
	 */
	private Object lockObj = new Object();


	private LifeCardCache() {
		cache = new HashMap<String, HashMap<String, Object>>();
	}

	public static LifeCardCache getInstance() {
		if (instance == null) {
			instance = new LifeCardCache();
		}
		return instance;
	}

	/**
	 * Looks up the key under the default user only; a missing user, a missing key or a failed
	 * lookup all return defValue.
	 */
	public String getShared(Context context, String key, String defValue) {
		Log.d(TAG, "getShared key:" + key + ", defValue:" + defValue);
		Object result = getResult(context, false, key, defValue);
		return (result != null) ? String.valueOf(result) : defValue;
	}

	public String getSharedFromCurrUser(Context context, String key, String defValue) {
		Log.d(TAG, "getSharedFromCurrUser key:" + key + ", defValue:" + defValue);
		Object result = getResult(context, true, key, defValue);
		return (result != null) ? String.valueOf(result) : defValue;
	}

	/**
	 * Returns defValue when the user has no map, but null when the map lacks the key or an
	 * exception occurs; both public getters then turn null into defValue.
	 */
	private Object getResult(Context context, boolean isUser, String key, Object defValue) {
		Object result = null;

		try {
			String user = getUser(context, isUser);
			synchronized(lockObj){
				HashMap<String, Object> kv = cache.get(user);
				if (kv == null) {
					result = defValue;
				} else {
					result = kv.get(key);
				}
			}
			String callerId = null;
			if (context != null) {
				callerId = context.getPackageName();
			}
			Log.d(TAG, "getResult callerId:" + callerId + ", key:" + key + ", result:" + result);
		} catch (Exception e) {
			Log.e(TAG, "getResult", e);
			result = null;
		}

		return result;
	}

	/**
	 * Without isUser, or when TaskUtil.getUser returns null, the default user is used.
	 */
	private String getUser(Context context, boolean isUser) {
		String user = null;
		if (isUser) {
			user = TaskUtil.getUser(context);

		}
		if (user == null) {
			user = DEFAULT_USER;
		}
		return user;
	}

	/**
	 * Returns a value only when one was stored with both user and key equal to currentUrl.
	 */
	public String getInterceptUrl(String currentUrl) {

		String returnUrl = null;
		HashMap<String, Object> kv = cache.get(currentUrl);
		if (kv != null) {
			returnUrl = (String)kv.get(currentUrl);
		}

		return returnUrl;
	}

	/**
	 * A null user files the value under the default user, and the user's inner map is created on
	 * its first key.
	 */
	public void updateLocal(String user, String key, Object value) {
		Log.d(TAG, "updateLocal user:" + user + ", key:" + key +", value:" + value);
		if (user == null) {
			user = DEFAULT_USER;
		}
		synchronized (lockObj) {
			HashMap<String, Object> kv = cache.get(user);
			if (kv == null) {
				kv = new HashMap<String, Object>();
				put(cache, user, kv);
			}
			put(kv, key, value);
		}
	}

	public void init(final Context context, CallbackListener lsn) {
		if (cache == null) {
			cache = new HashMap<String, HashMap<String, Object>>();
		}
		Log.d(TAG, "init caller:"+context.getPackageName());

		// Both registrations run on every init, but each receiver is created and registered only
		// while its field is null.
		registerUpdatedReceiver(context);
		registerClearedReceiver(context);

		if (!mInit) {
			WorkThread.post(new Runnable() {
				@Override
				public void run() {
					initSharedPreference(context);
				}
			});
			mInit = true;
		}
	}

	private void registerUpdatedReceiver(Context context) {

		try {
			if (mUpdatedReceiver == null) {
				mUpdatedReceiver = new LifeCardCacheUpdatedReceiver();

				IntentFilter filter = new IntentFilter();

				filter.addAction("com.yunos.lifecard.action.CACHE_UPDATE");

				context.registerReceiver(mUpdatedReceiver, filter);
			}
		} catch (Exception e) {
			Log.e(TAG, "registerUpdatedReceiver", e);
		}
	}

	private void registerClearedReceiver(Context context) {

		try {
			if (mClearedReceiver == null) {
				mClearedReceiver = new LifeCardCacheClearedReceiver();

				IntentFilter filter = new IntentFilter();

				filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
				filter.addDataScheme("package");

				context.registerReceiver(mClearedReceiver, filter);
			}
		} catch (Exception e) {
			Log.e(TAG, "registerClearedReceiver", e);
		}
	}


	/**
	 * Column 0 holds the stored name and column 1 the value, so values enter memory as strings.
	 */
	private void initSharedPreference(Context context) {
		String uri = "content://com.yunos.lifecard/lifecard_cache";
		Uri mUri = Uri.parse(uri);

		Cursor cursor = null;
		try {
			cursor = context
					.getContentResolver()
					.query(mUri, null, null, null,
							null);
			if (cursor != null) {
				while (cursor.moveToNext() && !cursor.isClosed()) {
					// Each row is parsed in its own try, so one bad row is skipped without ending
					// the load.
					try {
						String key = cursor.getString(0);
						String value = cursor.getString(1);
						// Stored names have the form "key" or "key:user"
						String[] keys = key.split(":");
						if (keys == null || keys.length == 0) {
							continue;
						}
						// For example, "theme:u1" becomes key "theme" under user "u1", and "theme"
						// alone goes under the default user; parts after the second are ignored.
						key = keys[0];
						String user = DEFAULT_USER;
						if (keys.length == 1) {
							user = DEFAULT_USER;
						} else {
							user = keys[1];
						}
						synchronized (lockObj) {
							HashMap<String, Object> kv = cache.get(user);
							if (kv == null) {
								kv = new HashMap<String, Object>();
								put(cache, user, kv);
							}
							put(kv, key, value);
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
	}

	private void destroy(Context context) {
		if (mUpdatedReceiver != null) {
			Utils.unregisterReceiverSafely(context, mUpdatedReceiver);
			mUpdatedReceiver = null;
		}
		if (mClearedReceiver != null) {
			Utils.unregisterReceiverSafely(context, mClearedReceiver);
			mClearedReceiver = null;
		}

		clear(context);
	}


	public static void release(Context context) {
		if (instance != null) {
			instance.destroy(context);
			instance = null;
		}
	}

	public void clear(Context context) {
		Log.i(TAG, "clear receiver:"+context.getPackageName());
		Set<String> keys = cache.keySet();
		String user;
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			user = i.next();
			cache.get(user).clear();
		}
		cache.clear();
	}

	public void refresh(final Context context) {
		Log.d(TAG, "refresh caller:"+context.getPackageName());
		WorkThread.post(new Runnable() {
			@Override
			public void run() {
				// Entries are copied under the lock, then written outside it so provider calls
				// never run while holding lockObj.
				HashMap<String, String> pending = new HashMap<String, String>();
				synchronized (lockObj) {
					Set<String> keys = cache.keySet();
					String user;
					HashMap<String, Object> kv;
					for (Iterator<String> i = keys.iterator(); i.hasNext();) {
						user = i.next();
						kv = cache.get(user);
						Set<String> kvs = kv.keySet();
						String key;
						for (Iterator<String> j = kvs.iterator(); j.hasNext();) {
							key = j.next();
							Object value = kv.get(key);
							String name = key;
							// Rebuilds the stored name as the inverse of the parsing in
							// initSharedPreference: a bare key for the default user, "key:user"
							// for any other.
							if (!DEFAULT_USER.equals(user)) {
								name = key + ":" + user;
							}
							pending.put(name, String.valueOf(value));
						}
					}
				}
				for (String name : pending.keySet()) {
					updateShared(context, name, pending.get(name));
				}
			}
		});
	}

	public void update(Context context, String key, Object value) {
		update(context, false, key, value);
	}

	public void updateToCurrUser(Context context, String key, Object value) {
		update(context, true, key, value);
	}

	/**
	 * A null context, key or value is only logged and nothing is stored. With isUser and current
	 * user "u1", key "theme" goes to memory under u1 and to the provider as "theme:u1"; without a
	 * user it is stored under the default user as "theme".
	 */
	private void update(final Context context, boolean isUser, final String key, final Object value) {
		if (context != null && key != null && value != null) {
			String user = null;
			if (isUser) {
				user = TaskUtil.getUser(context);
			}
			String name = key;
			if (user != null) {
				name = key + ":" + user;
			} else {
				user = DEFAULT_USER;
			}

			updateLocal(user, key, value);
			final String sharedName = name;
			WorkThread.post(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "WorkThread.post name:"+sharedName+", value:"+value);
					updateShared(context, sharedName, String.valueOf(value));
				}
			});
		} else {
			Log.e(TAG, "update exception(params error), context:" + context + ", isUser:" + isUser + ", key:" + key + ", value:" + value);
		}
	}

	/**
	 * Sends the value as value_bridge, with the calling package as sp_caller, to TaskUtil together
	 * with the stored name.
	 */
	private static void updateShared(Context context, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("value_bridge", String.valueOf(value));
		values.put("sp_caller", context.getPackageName());
		TaskUtil.updateSharedAndUiCache(key, values, context);
	}

	/**
	 * Both put helpers log and swallow any exception from the map, so callers carry on.
	 */
	private static void put(HashMap<String, HashMap<String, Object>> cached_sp, String key, HashMap<String, Object> value) {
		try {
			cached_sp.put(key, value);
		} catch (Exception e) {
			Log.e(TAG, "put", e);
		}
	}

	private static void put(HashMap<String, Object> cached_sp, String key, Object value) {
		try {
			cached_sp.put(key, value);
		} catch (Exception e) {
			Log.e(TAG, "put", e);
		}
	}

	public String dump() {
		Log.d(TAG, "dump cache:" + cache);
		return "" + cache;
	}

}
