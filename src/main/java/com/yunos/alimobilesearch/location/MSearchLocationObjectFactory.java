/*
 * Creates and remembers one location object: getLocateObject builds an MSearchLocationGaode for
 * source 0 or an MSearchLocationYunOs for source 1 and stores it in a static field, and
 * getInstance returns whatever was stored last.
 */
package com.yunos.alimobilesearch.location;

import android.content.Context;
import android.os.Handler;

import com.yunos.alimobilesearch.util.L;

public class MSearchLocationObjectFactory {
	
	private static MSearchLocation mSearchLocationObj = null;
	
	/**
	 * get location operation object
	 * @param  locateSource : 0--GaodeLocate,1--YunOSLocate
	 */
	public static MSearchLocation getLocateObject(Context context, Handler handler, int locateSource) {
		switch (locateSource) {
		case 0:
			mSearchLocationObj = new MSearchLocationGaode(context, handler);
			break;
		case 1:
			mSearchLocationObj = new MSearchLocationYunOs(context, handler);
			break;
		// Any other source leaves the stored object unchanged, so the previous object, or null, is
		// returned.
		default:
			break;
		}
		
		return mSearchLocationObj;
	}
	
	public static MSearchLocation getInstance() {
		L.i("mSearchLocationObj is " + (mSearchLocationObj == null ? "null" : "not null"));
		return mSearchLocationObj;
	}
}
