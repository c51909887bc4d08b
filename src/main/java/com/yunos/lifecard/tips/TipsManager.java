/*
 * Turns the device location into a tips query on the CardManager singleton. createTipsCard first
 * tries a cached GeoLocation fix; without one it registers this object as a location listener, so
 * onLocationChanged continues along the same path. Both routes end in queryTipsList, which builds
 * a "longitude,latitude" string and forces a refresh when the current area differs from the one
 * kept in the "tips_area" preferences. isUpdateTips separately throttles refreshes using
 * mLastUpdateTime and mLastLocation, and mLastLocation is set only by updateLocation.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

public class TipsManager implements LocationListener {

	private static final String TAG = "TipsManager";

	private Context        mContext = null;
	private GeoLocation    mGL      = null;
	private CallbackListener mCallback=null;
	/**
	 * Zero until isUpdateTips first returns true, so the first call sees a huge interval and
	 * always refreshes.
	 */
	private long           mLastUpdateTime   = 0;
	/**
	 * Null until updateLocation runs; while it is empty, isUpdateTips refreshes whenever the
	 * network is up.
	 */
	private String         mLastLocation     = null;

	public TipsManager(Context ctx) {
		mContext = ctx;
		mGL = GeoLocation.getInstance(mContext);
	}

	public String getLocationArea() {
		return mGL.getArea();
	}

	public void createTipsCard(CallbackListener callback) {
		// Kept for onLocationChanged, which has no callback parameter of its own.
		mCallback=callback;
		GeoLocation gl = mGL;
		Location loc         = gl.getLastBestLocation(0, 0L);
		Log.d(TAG, "createTipsCard location isEmpty : " + (loc == null));
		// A fix with latitude exactly 0 is treated the same as no fix.
		if ((loc == null) || (loc.getLatitude() == 0)) {
			// no usable cached location, wait for a fresh one
			gl.getLastBestLocation(0, 0L, this);
		} else {
			queryTipsList(loc, callback);
		}
	}

	public boolean isUpdateTips() {
		boolean updateStack = false;
		
		long timeNow      = System.currentTimeMillis() ;
		// Whole minutes since the last refresh. abs makes a clock set back count as elapsed time,
		// e.g. 7 minutes either way gives 7.
		int timeInterval=(int)Math.abs(( timeNow-mLastUpdateTime)/1000/60);
		if (timeInterval >= 5) {
			updateStack = true;
			Log.d(TAG, "createTips updateStack timeInterval >= 5.");
		} else {
			final CardManager mCardMgr = CardManager.getInstance();
			if (mCardMgr.isTipsChanged()) {
				updateStack = true;
				Log.d(TAG, "createTips updateStack tipsChanged.");
			}
		}
		// Fallback check: with no area recorded yet, a refresh is worth trying as long as the
		// network is up.
		if (!updateStack) {
			if (StringUtils.isEmpty(mLastLocation)) {
				final Context context = CardManager.getInstance().getHomeContext();
				if (NetworkUtil.isNetworkAvailable(context)) {
					updateStack = true;
					Log.d(TAG, "createTips updateStack location changed.");
				}
			}
		}
		// Only a true result restarts the five-minute window.
		if(updateStack){
			mLastUpdateTime=timeNow;
		}
		return updateStack;
	}

	public void updateLocation() {
		mLastLocation = getLocationArea();
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "onLocationChanged location isEmpty : " + (location == null));
		if (location != null) {
			queryTipsList(location, mCallback);
		} else {
			// Blanking the stored area makes the next fix with a non-empty area count as an area
			// change, so that query is forced.
			final SharedPreferences sp  = mContext.getSharedPreferences("tips_area", Context.MODE_PRIVATE);
			sp.edit().putString("area", "").apply();
			// With no fix, the query still goes out, with a null geo string and force set.
			CardManager.getInstance().queryTipsList(null, true,mCallback);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void queryTipsList(Location location, CallbackListener callback ) {
		if (location != null) {
			final GeoLocation gl = mGL;
			final SharedPreferences sp  = mContext.getSharedPreferences("tips_area", Context.MODE_PRIVATE);
			final String lastArea       = sp.getString("area", "");
			final String nowArea        = gl.getArea();
			// On the first query the stored area reads as "", so any non-empty area forces a
			// refresh and is then stored; a null area never forces one.
			boolean force=false;
			// E.g. longitude 120.2 and latitude 30.26667 give "120.2,30.26667".
			final String geo     = location.getLongitude()+ "," + location.getLatitude();
			// force a refresh when the area has changed since the last query
			if((nowArea != null) && (!lastArea.equals(nowArea))) {
				force=true;
				sp.edit().putString("area", nowArea).apply();
			}
			final String str = "定位成功 : (" + geo + ")\n精度 :" + location.getAccuracy() + 
			                   "米\n定位方式:" + location.getProvider() + 
			                   "\n定位时间 : " + TimeUtil.convertToTime(location.getTime()) +
			                   " lastArea : "  + lastArea + 
			                   " nowArea : "   + nowArea  + 
			                   " force : "     + force;
			// Debug-only summary of the fix and the force decision; it has no effect on the query.
			Log.d(TAG, "queryTipsList location : " + str);

			CardManager.getInstance().queryTipsList(geo, force,callback);
		}
	}
}
