/*
 * Reads device identifiers: any system property through reflection on the hidden
 * android.os.SystemProperties class, a cloud UUID from one of two property keys, and the IMEI from
 * TelephonyManager. Both identifiers are cached in static fields.
 */
package com.yunos.lifecard.launcher.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Method;

public class LTDevice {

	private final static String TAG = "LTDevice";
	
	private static String uuid = null;
	
	private static String imei = null;
	
    /**
     * 获取设备配置
     */
    public static String getSystemProperty(String index, String defaultValue) {
        String result = defaultValue;
        // Any failure in the reflective lookup, such as the class or method being absent, is
        // logged and defaultValue is returned instead.
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method m = spClz.getMethod("get", new Class[]{String.class, String.class});
            result = (String)m.invoke(null, new Object[]{index, defaultValue});
        } catch (Exception e) {
        	Log.e(TAG, "Exception during getting system property: " + e);
        }
        return result;
    }
    
    public static String getUUID() {
    	// Only a non-null result is cached. If both keys yield null, the lookup runs again on the
    	// next call.
    	if (null == uuid) {
    		uuid = getSystemProperty("ro.aliyun.clouduuid", null);
        	if (uuid == null || uuid.trim().length() == 0) {
        		uuid = getSystemProperty("ro.sys.aliyun.clouduuid", null);
        	}
    	}
    	return uuid;
    }
    
	public static String getIMEI(Context context) {
		if (null == imei) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei;
	}
}
