/*
 * Reports user behaviour to the TBS statistics SDK. init configures TBS once, skipping setup when
 * TBS.isValid already holds, and enables security-SDK support with an auth code from
 * WirelessSecurityGuard. Each public track method packs its arguments into a Properties map and
 * commits it as a named event. onActivityResume and onActivityPause share the static ResumeTime,
 * so a pause must follow its resume.
 */
package com.yunos.lifecard.launcher.usertrack;

import android.content.Context;

import com.taobao.statistic.TBS;
import com.yunos.lifecard.track.WirelessSecurityGuard;
import com.yunos.lifecard.utils.Log;

import java.util.Properties;

public class LTUserTrack {
	private static final String TAG = "LTUserTrack";
	/**
	 * Name of the extra-data entry read from WirelessSecurityGuard to obtain the key passed to
	 * TBS.setKey.
	 */
	public static final String MTOP_APP_KEY = "mtop_app_key";

    /**
     * Stays 0 until the first resume. A pause before that would report the current epoch time as
     * the stay.
     */
    private static long ResumeTime = 0; //单位毫秒
    
	public static void init(Context context) {
		Log.i(TAG,"TBS.isValid=" + TBS.isValid());
		if (!TBS.isValid()) {
			TBS.setEnvironment(context.getApplicationContext());
			TBS.setKey(
					WirelessSecurityGuard
							.getExtraData(LTUserTrack.MTOP_APP_KEY), "xxx");
			TBS.setChannel("lifecard_native");
			TBS.turnDebug(); 
			TBS.init();
			WirelessSecurityGuard.checkValid(context);
			TBS.turnOnSecuritySDKSupport(WirelessSecurityGuard.getAuthCode(context));
			Log.i(TAG, "LTUserTrack init");
		}
	}
	
	public static void uninit() {
		TBS.uninit();
		Log.i(TAG, "LTUserTrack uninit");
	}
	
	private static String getFileName(String url) {
		String filename = "";
		String[] strarr = url.split("/");
		if (strarr.length > 0) {
			filename = strarr[strarr.length - 1];
		}
		
		String[] strarrlast = filename.split("@");
		filename = "";
		if (strarrlast.length > 0) {
			filename = strarrlast[strarrlast.length - 1];
		}
		
		int end = filename.indexOf("?");
		Log.d(TAG,"end=" + end);
		
		if (end > 0) {
			filename = filename.substring(0, end);
		}
		
		return filename;
	}
	
	public static void setNaviButtonTrack(String name) {
		Properties lProperties = new Properties();
        lProperties.setProperty("name", name);
        Log.i(TAG, "setNaviButtonTrack name=" + name);
        TBS.Ext.commitEvent("navibutton", lProperties);
	}
	
	public static void setDownloadTrack(String type, String apk) {
		String filename = "";
		// type must be non-null. Only type 2 treats apk as a URL and reduces it to a file name;
		// other types send apk unchanged.
		if (type.equals("2")) {
			filename = getFileName(apk);
		}
		else {
			filename = apk;
		}
		
		Properties lProperties = new Properties();
        lProperties.setProperty("type", type);
        lProperties.setProperty("apk", filename);
        Log.i(TAG, "setDownloadTrack type=" + type + ", apk=" + filename);
        TBS.Ext.commitEvent("download", lProperties);
	}
	
	//当onResume被调用使用
	public static void onActivityResume() {
		ResumeTime = System.currentTimeMillis();
	}
	
	//当onPause被调用时使用
	public static void onActivityPause(String name) {
		long stay = System.currentTimeMillis() - ResumeTime;
        setStayTrack(name, String.valueOf(stay));
	}
	
	private static void setStayTrack(String name, String time) {
		if (name != null) {
			String appName = name.replace("http://", "");
			Properties lProperties = new Properties();
	        lProperties.setProperty("name", appName);
	        lProperties.setProperty("time", time);
	        Log.i(TAG, "setStayTrack name=" + appName + ", time=" + time);
	        TBS.Ext.commitEvent("stay", lProperties);
		}
	}
	
	public static void setNavigatorMenuTrack(String menugroup, String catid, String menuId, String url) {
		// Without a menu group no event is sent. The other fields are optional and are omitted
		// when null.
		if (menugroup != null) {
	        Properties lProperties = new Properties();
	        lProperties.setProperty("menugroup", menugroup);
	        if (catid != null) {
	        	lProperties.setProperty("catid", catid);
	        }
	        if (menuId != null) {
	        	lProperties.setProperty("menuid", menuId);
	        }
	        if (url != null) {
	        	lProperties.setProperty("weblink", url.replace("http://", ""));
	        }
	        TBS.Ext.commitEvent("menuclick", lProperties);
		}
	}
	
	public static void setError(String type, int errCode, String errMsg) {
		Properties lProperties = new Properties();
        lProperties.setProperty("errorcode", String.valueOf(errCode));
        lProperties.setProperty("errormessage", errMsg);
        // The caller's type is used directly as the event name.
        TBS.Ext.commitEvent(type, lProperties);
	}
}
