/*
 * Helpers for API gateway calls. buildSecurityContext packs client facts into a SecurityContext:
 * version and screen size, last location, city, time zone and device model. Each fact is stored as
 * a property only when non-empty. The version string is built once and kept in a static field for
 * later calls. handlerError shows a no-network toast on the UI thread when an error string
 * contains "609".
 */
package com.yunos.lifecard.http;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.TimeZone;

public class HsfBase {
    private static final String TAG = HsfBase.class.getSimpleName();

    /**
     * A null error or a context that is not an Activity returns silently, because a toast here
     * needs an Activity to run on.
     */
    protected void handlerError(Context context, String error) {
        if (error == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        if (context instanceof Activity) {
            final Activity act = (Activity) context;
            Log.d(TAG, "error:" + error);
            // This is a substring test, so any error text containing those three digits anywhere
            // triggers the toast.
            if (error.contains("609")) {
                // The toast is posted with runOnUiThread, so it runs on the main thread whichever
                // thread reports the error.
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                act,
                                act.getResources().getString(
                                        R.string.service_center_no_network_toast), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Shared by all callers and filled on the first getVersionInfo call, so the screen size it
     * records is the one at that moment.
     */
    private static String sVersionInfo = null;

    public static SecurityContext buildSecurityContext(Context context) {
        SecurityContext scontext = new SecurityContext();
        String versionInfo = getVersionInfo(context);
        // Each property is skipped when StringUtils.isEmpty reports its value empty, so the
        // context carries only known facts.
        if (!StringUtils.isEmpty(versionInfo)) {
            scontext.setProperty("cv", versionInfo);
        }

        String location = getLocation(context);
        if (!StringUtils.isEmpty(location)) {
            scontext.setProperty("loc", location);
        }

        String city = getCity(context);
        if (!StringUtils.isEmpty(city)) {
            scontext.setProperty("addr", city);
        }
        String timezone = getTimeZone();
        if (!StringUtils.isEmpty(timezone)) {
            scontext.setProperty("tzone", timezone);
        }
        String model = getDeviceModel();
        if (!StringUtils.isEmpty(model)) {
            scontext.setProperty("dm", model);
        }
        return scontext;
    }

    /**************
     * @return *********************************************** 应用版本信息
     */
    private static String getVersionInfo(Context context) {
        // Even an empty result is cached as a non-null string, so a failed first build is never
        // retried.
        if (sVersionInfo != null) {
            return sVersionInfo;
        }
        StringBuffer buf = new StringBuffer();
        PackageInfo info = Utils.getPackageInfo(context, context.getPackageName());
        if (info != null) {
            // Produces versionName*versionCode, then *width*height below, for example
            // "2.1*45*1080*1920". Without package info the string starts with "*", as in
            // "*1080*1920".
            buf.append(info.versionName).append("*").append(info.versionCode);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            buf.append("*").append(w).append("*").append(h);
        }
        sVersionInfo = buf.toString();
        return sVersionInfo;
    }

    /*********************
     * @return **************************************************** 位置信息
     */
    private static String getLocation(Context context) {
        // The string format comes entirely from GeoLocation.getLocStr.
        Location loc = GeoLocation.getInstance(context).getLastBestLocation(0, 0);
        return GeoLocation.getLocStr(loc);
    }

    private static String getCity(Context context) {
        return GeoLocation.getInstance(context).getCity();
    }

    /**********************
     * @return *************************************************** 时区
     *************************************************************/
    private static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Gives the short standard-time name (daylight is false) and then the zone ID, for example
        // "PST*America/Los_Angeles", even while daylight time is in effect.
        return tz.getDisplayName(false, TimeZone.SHORT) + "*" + tz.getID();
    }

    /*********************
     * @return **************************************************** 设备型号
     */
    private static String getDeviceModel() {
        // Sent as reported by the platform, with no trimming or encoding.
        return Build.MODEL;
    }

}
