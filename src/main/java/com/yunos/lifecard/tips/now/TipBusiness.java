/*
 * Reports whether the cached tips-now data is flagged as changed, reading the shared
 * "tips_now_changed" value through LifeCardCache.
 */
package com.yunos.lifecard.tips.now;

import android.content.Context;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.utils.Log;

public class TipBusiness {
	public static final String TAG = TipBusiness.class.getSimpleName();
	
	/**
	 * 判断tips now数据是否有变化，未记录时视为有变化
	 */
	public static boolean isTipsNowChanged(Context context) {
		String isChange = LifeCardCache.getInstance().getShared(context, "tips_now_changed", null);
		
		Log.d(TAG, "isTipsNowChanged changed:"+isChange);
		
		// Only a missing value or exactly "y" counts as changed; "n", "Y" and any other string
		// return false.
		return (isChange==null || isChange.equals("y")) ? true : false;
	}
}
