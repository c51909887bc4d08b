/*
 * Reads and saves the location switch as the string "true" or "false" under "location_setting" in
 * LifeCardCache. When the key is absent, the location switch reads as on. It also holds a private
 * great-circle distance helper.
 */
package com.yunos.lifecard.setting;

import android.content.Context;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.utils.Log;

public class LocationSettingController {

	private static final String TAG = LocationSettingController.class
			.getSimpleName();
	private static final String LOCATION_SETTING_AVAILABLE = "true";

	/**
	 * The Earth radius in meters, which is why gps2m returns meters.
	 */
	private final double EARTH_RADIUS = 6378137.0;

	/*
	 * 读取位置开关是否打开
	 */
	public static boolean isAvailable(Context context) {
		// A null context is rejected with IllegalArgumentException instead of being passed on to
		// the cache.
		if (context == null)
			throw new IllegalArgumentException(
					"isAvailable.Context is null!");
		String strValue = LifeCardCache.getInstance().getShared(context, "location_setting", LOCATION_SETTING_AVAILABLE);
		boolean bRet = false;
		if (strValue == null) {
			Log.e(TAG, "isVisible.strValue: " + strValue);
			bRet = false;
		} else {
			// Only an exact "true" counts as available.
			bRet = strValue.equals(LOCATION_SETTING_AVAILABLE);
		}
		return bRet;
	}

	/*
	 * 保存位置开关数据
	 */
	public static void setVisible(Context context, boolean isChecked) {
		if (context == null)
			throw new IllegalArgumentException("setVisible.Context is null!");
		LifeCardCache.getInstance().update(context,
				"location_setting", "" + isChecked);
	}

	/**
	 * 计算两地的距离（米）
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Uses the haversine formula on degree inputs: it turns latitudes and the longitude
		// difference into radians and takes s = 2·asin(√(sin²(Δlat/2) + cos lat1·cos
		// lat2·sin²(Δlng/2))).
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s *= EARTH_RADIUS;
		// Rounds to four decimal places, for example 123.456789 becomes 123.4568. Identical points
		// give 0.0.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

}
