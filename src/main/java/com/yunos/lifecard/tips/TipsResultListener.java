/*
 * Logs each callback result with its toString and ignores errors.
 */
package com.yunos.lifecard.tips;

import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;

public class TipsResultListener implements CallbackListener {

	@Override
	public void onCallback(Object object) {
		Log.d("tips", object.toString());
	}

	@Override
	public void onError(String info) {
	}
	
	
}
