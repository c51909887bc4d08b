/*
 * Turns the device location into a tips sync through CardManager.syncTips, by the same steps as
 * TipsManager. createTipsCard uses a cached fix or registers this object as a location listener,
 * and either path reaches queryTipsList. queryTipsList joins the coordinates with "*" for syncTips
 * and also caches a comma-joined copy under "tip_geo_tag", which WebCard reads. It shares the
 * "tips_area" preferences and their "area" key with TipsManager, so either class storing an area
 * changes the other's force decision. isUpdateTips applies the same five-minute throttle.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

public class TipsNowManager implements LocationListener {

	/**
	 * Same tag as TipsManager, so log lines from both classes appear together.
	 */
	private static final String TAG = "TipsManager";

	private Context        mContext = null;
	private GeoLocation    mGL      = null;
	private CallbackListener mCallback=null;
	/**
	 * Zero until isUpdateTips first returns true, so the first call always refreshes.
	 */
	private long           mLastUpdateTime   = 0;
	private String         mLastLocation     = null;

	public TipsNowManager(Context ctx) {
		mContext = ctx;
		mGL = GeoLocation.getInstance(mContext);
	}

	public String getLocationArea() {
		return mGL.getArea();
	}

	public void createTipsCard(CallbackListener callback) {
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
		// Whole minutes since the last refresh; abs also counts a clock set back as elapsed time.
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
		if (!updateStack) {
			// Empty until updateLocation runs; while it stays empty, any available network
			// triggers a refresh.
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
			// Clearing the stored area means the next fix with a non-empty area is forced.
			final SharedPreferences sp  = mContext.getSharedPreferences("tips_area", Context.MODE_PRIVATE);
			sp.edit().putString("area", "").apply();
			// No fix: sync with a null geo string and force set.
			CardManager.getInstance().syncTips(null, true,mCallback);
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
			boolean force=false;
			// E.g. 120.2 and 30.26667 become "120.2*30.26667" here, but are cached as
			// "120.2,30.26667" below.
			final String geo     = location.getLongitude()+ "*" + location.getLatitude();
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
			Log.d(TAG, "queryTipsList location : " + str);
			// Cached for WebCard's {location} substitution, which expects the comma form.
			LifeCardCache.getInstance().update(mContext, "tip_geo_tag",geo.replace("*", ","));
			CardManager.getInstance().syncTips(geo, force,callback);
		}
	}
}
