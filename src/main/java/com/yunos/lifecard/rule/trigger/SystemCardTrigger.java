package com.yunos.lifecard.rule.trigger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.rule.Event;
import com.yunos.lifecard.rule.annotation.DynamicCall;
import com.yunos.lifecard.rule.annotation.EventTrigger;
import com.yunos.lifecard.tips.SystemMemoryCard;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

/**
 * Every dynamic call returns a string; booleans come back as "true" or "false".
 */
public class SystemCardTrigger {
	private static final String TAG = SystemCardTrigger.class.getSimpleName();
	
	@EventTrigger(event="QUERY_SUBDATA")
	public static void deal(Context context, Event event) {
		Log.d(TAG, "trigger deal");
	}
	
	@DynamicCall
	/**
	 * @return 内存占用率&lt;eg: 48&gt;
	 */
	public static String triCall(String paramJson){
		long fan = SystemMemoryCard.getMemoryPercent(CardManager.getInstance().getHomeContext());
		Log.d(TAG,"triCall, fan:"+fan);
		return fan+"";
	}
	
	@DynamicCall
	/**
	 * java getPackageVersion
	 * @param packName 包名
	 * @return 版本号
	 */
	public static String getPackageVersion(String packName){
		return Utils.getPackageVersion(packName)+"" ;
	}
	
	@DynamicCall
	/**
	 * 判断系统是否在本地登录状态
	 * @param param
	 * @return true:登录 false:未登录
	 */
	public static String isLocalLogin(String param){
		return TokenHelper.getInstance().isLocalLogin(CardManager.getInstance().getHomeContext())?"true":"false" ;
	}
	
	@DynamicCall
	/**
	 *Java isPackageInstalled
	 * @param pkgName 包名
	 * @return 已安装 true ,否则 false
	 */
	public static String isPackageInstalled(String pkgName){
		PackageInfo info = Utils.getPackageInfo(CardManager.getInstance().getHomeContext(), pkgName) ;
		// A null PackageInfo is reported as not installed.
		return info == null ? "false" :"true";
	}
	

	@DynamicCall
	/**
	 * Get the RAM size of the system, the unit is M;
	 */
	public static String getTotalMemory(String param){
		long totalMem = 0;
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)CardManager.getInstance().getHomeContext().getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
		
		// Converts bytes to MiB by integer division; 2147483648 becomes "2048".
		totalMem = memoryInfo.totalMem/1024/1024;
		return totalMem+"";
	}
	
	@DynamicCall
	/**
	 * Get the cache information synchronized to the main process from the sub- processes. If there is no exist,then return the default;
	 * @param src key to the cache
	 * @return String the cache value of key, or "0"
	 */
	public static String getLifeCardCache(String src){
		// Returns "0" when the key is absent.
		String ret = LifeCardCache.getInstance().getShared(CardManager.getInstance().getLifeCardContext(), src, "0");
		Log.d(TAG, "getLifeCardCache:" + src + ":" + ret);
		
		return ret;
	}
	
	@DynamicCall
	/**
	 * The Activity which match the given implicit intent exists.
	 * @param src action
	 * @return true/false
	 */
	public static String hasAppStartIntent(String src){
		String ret="false";
		
		Intent intent = new Intent();
		// Only the action is set, with no category or data.
		intent.setAction(src);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if(Utils.intentActivityExist(CardManager.getInstance().getHomeContext(), intent)){
			ret="true";
		}
		
		return ret;
	}
	
	
	@DynamicCall
	/**
	 * Checks whether the security center declares the acceleration feature as supported.
	 * @return false:  the feature is not supported, true: it's supported 
	 */
	public static String checkFeatureSupport(String argsStr){
		String result="false";
		// Any exception, including a missing package, leaves the result "false".
		try{
			ApplicationInfo info = CardManager.getInstance().getHomeContext().getPackageManager().
					getApplicationInfo("com.aliyun.SecurityCenter", PackageManager.GET_META_DATA);
			if(info != null && info.metaData != null){
				String featureToken = info.metaData.getString("AccelerationForLifeCard");
				// The metadata value must equal "support" exactly.
				if((featureToken != null) && featureToken.equals("support"))
					result= "true";
				
			}
		}catch(Exception e){
			Log.e(TAG, "checkFeatureSupport", e);
		}
		
		return result;
	}
	
}
