/*
 * Reports the rule engine version and the host app's version code and name. The app values are
 * looked up from PackageManager for the app's own package. They are cached in static fields, where
 * -1 and null mean "not yet loaded".
 */
package com.yunos.lifecard.rule.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yunos.lifecard.rule.RuleEngine;
import com.yunos.lifecard.rule.Util;
import com.yunos.lifecard.rule.annotation.ApiMethod;
import com.yunos.lifecard.rule.annotation.ApiModule;
import com.yunos.lifecard.utils.Log;

@ApiModule
public class Package {

    /**
     * Stays -1 if the lookup fails, so each later call tries the lookup again.
     */
    private static int versionCode = -1;
    private static String versionName = null;

    @ApiMethod(methodName = "getEngineVersion")
    public static int getEngineVersion() {
        Log.d(Util.getTag(), "call getEngineVersion");
        return RuleEngine.RULE_ENGINE_VERSION;
    }

    @ApiMethod
    public static int getAppVersionCode() {
        Log.d(Util.getTag(), "call getAppVersionCode");
        if (versionCode == -1) {
            Context context = Util.getContext();
            try {
                // Flag 0 requests no extra package details; only the version fields are read.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(Util.getTag(), "getAppVersion", e);
            }
        }
        return versionCode;
    }

    @ApiMethod
    public static String getAppVersionName() {
        Log.d(Util.getTag(), "call getAppVersionName");
        // If the package's versionName is null, the cache stays empty, so the name is fetched
        // again on every call.
        if (versionName == null) {
            Context context = Util.getContext();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(Util.getTag(), "getAppVersion", e);
            }
        }
        return versionName;
    }
}
