/*
 * Dispatches card data to per-service handlers kept in a static map keyed by service id; cards
 * whose service id has no entry pass through untouched. filter gives every registered handler the
 * context, then walks the list and removes the cards their handler blocks. transform and
 * deleteCard route a single card to its handler. release drops the context each handler holds, so
 * init has to run again before the next use.
 */
package com.yunos.lifecard.business;

import android.content.Context;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CardBusiness {

	private static final String TAG = CardBusiness.class.getSimpleName();

	/**
	 * Each of the three operator ids gets its own Yunyingshang instance, so the contexts they
	 * store are independent.
	 */
	private static final HashMap<String, CardFilter> filters = new HashMap<String, CardFilter>();

	static {
		filters.put("calendar_s_0001", new CalendarCardBusiness2());
		filters.put(CardManager.YD, new Yunyingshang());
		filters.put(CardManager.LT, new Yunyingshang());
		filters.put(CardManager.DX, new Yunyingshang());
	}


	public static void filter(Context context, List<CardData> datas, boolean isHistory) {
		if (datas != null) {
			long beginTime = System.currentTimeMillis();
			Set<String> keys = filters.keySet();

			// Every handler is initialised before any block call, because Yunyingshang.block
			// rewrites content using the context set here.
			for (String key : keys) {
				CardFilter cf = filters.get(key);
				cf.init(context);
			}

			for (int i = 0; i < datas.size(); i++) {
				CardData data = datas.get(i);
				if (data != null) {
					CardFilter filter = filters.get(data.service_id);
					if (filter != null) {
						boolean isBlock = filter.block(data, isHistory);
						if (isBlock) {
							Log.d(TAG, "filter isBlock");
							// After a removal the next card shifts down into index i; stepping i
							// back makes the loop visit it instead of skipping it. For example,
							// removing index 2 of 5 leaves the old index 3 at 2.
							datas.remove(data);
							i--;
						}
					}
				}
			}

			long expTime = System.currentTimeMillis() - beginTime;
			Log.d(TAG, "filter exptime:" + expTime);
		}
	}

	public static void transform(Context context, CardData data) {
		if (data != null) {
			CardFilter filter = filters.get(data.service_id);
			if (filter != null) {
				filter.init(context);
				filter.transform(context, data);
			}
		}
	}

	/**
	 * Returns false when either id is empty or no handler is registered for the service.
	 */
	public static boolean deleteCard(Context context, String cardId, String serviceId) {
		boolean ret = false;
		if (!StringUtils.isEmpty(cardId) && !StringUtils.isEmpty(serviceId)) {
			CardFilter cf = filters.get(serviceId);
			if (cf != null) {
				ret = cf.deleteCard(context, cardId);
			}
		}
		return ret;
	}

	public static void release() {
		Set<String> keys = filters.keySet();
		for (String key : keys) {
			CardFilter cf = filters.get(key);
			cf.release();
		}
	}

}
