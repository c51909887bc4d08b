/*
 * Keeps process-wide gateway state in static fields: a VIP address list replaced at most once an
 * hour, an IP white list, a call counter, the last connect time, and a server clock anchored to
 * elapsed real time. Reply handlers such as the auth modules push new lists and server time in,
 * and request code reads them back. checkDnsIpIsCorrect resolves the gateway host, waiting at most
 * 2.5 seconds. It accepts the result if any address is on the white list or if every address is on
 * the VIP list. The remaining methods gather device details for request fields.
 */
package com.aliyun.poppy.apigateway.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.aliyun.poppy.apigateway.client.async.AsyncExecutorFactory;
import com.aliyun.poppy.apigateway.log.LoggerFactory;
import com.aliyun.poppy.apigateway.util.U;

import java.net.InetAddress;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class LocalEnvironment {

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    public static final long intervalHoursTime = 1000 * 60 * 60;

    /**
     * Time of the last accepted VIP update; starting at 0 lets the first update pass
     * isFirstSetVip.
     */
    public static AtomicLong vipSetTime = new AtomicLong(0);

    private static String vipList = "203.0.113.1,203.0.113.2";

    private static String whiteListIp =
            "203.0.113.3,203.0.113.1,203.0.113.2,203.0.113.4,10.125.14.6";

    /**
     * setVipList keeps this in step with vipList by re-splitting it whenever the list changes.
     */
    public static String[] vipArray = vipList.split(",");

    public static AtomicInteger callNum = new AtomicInteger(0);

    /**
     * 0 means no time has been recorded; KanBoxModule sends ct only when this is non-zero.
     */
    private static int lastConnectTime = 0;

    /**
     * timestamp is the last known server or wall-clock time, and elapsedMs is the elapsedRealtime
     * reading taken at that moment. The static block below seeds both.
     */
    private static long timestamp;
    private static long elapsedMs;

    // let HttpURLConnection send restricted headers
    static {
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    /**
     * 解析网关域名, 最多等待 2500 毫秒
     *
     * @return 返回 String[] 数组 为 IP集合
     */
    public static String[] getServerIPList() {

        Callable<InetAddress[]> callable = new Callable<InetAddress[]>() {
            @Override
            public InetAddress[] call() {
                InetAddress[] dnsServers;
                try {
                    dnsServers = InetAddress.getAllByName("gateway.example");
                } catch (Exception e) {
                    LoggerFactory.getILogger().e(e.getMessage(), e);
                    dnsServers = null;
                }
                return dnsServers;
            }
        };
        InetAddress[] myServerList = null;
        try {
            // The lookup runs on the async executor so the wait is capped at 2500 ms; on timeout
            // or any error the list stays null.
            Future<InetAddress[]> future = AsyncExecutorFactory.getAsyncExecutor().submit(callable);
            if (future != null) {
                myServerList = future.get(2500, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e1) {
            LoggerFactory.getILogger().d("get dns timeout");
        }

        String[] dnsIpList;
        // A failed lookup or an empty answer gives null rather than an empty array.
        if (myServerList == null || myServerList.length == 0) {
            dnsIpList = null;
        } else {
            dnsIpList = new String[myServerList.length];

            for (int i = 0; i < myServerList.length; i++) {
                dnsIpList[i] = myServerList[i].getHostAddress();
            }
        }
        return dnsIpList;
    }

    public static boolean isFirstSetVip(long intervalTime) {

        long curTime = System.currentTimeMillis();
        long betTime = curTime - vipSetTime.get();
        // True when more than intervalTime ms have passed since vipSetTime. For example, set at
        // 10,000,000 and checked at 12,000,000 gives 2,000,000, which is below 3,600,000, so the
        // result is false.
        return betTime > intervalTime;
    }

    public static void setVipList(String vips) {

        // An update that arrives within an hour of the last accepted one is dropped, even if the
        // list differs.
        if (!U.isEmpty(vips) && isFirstSetVip(intervalHoursTime)) {
            vipSetTime.set(System.currentTimeMillis());
            vipList = vips;
            vipArray = vipList.split(",");
            LoggerFactory.getILogger().d("the viplist:" + vipList);
        }
    }

    public static String getRandomVip() {
        // Math.random is below 1, so the index stays between 0 and length minus 1.
        int randNum = (int) (Math.random() * vipArray.length);
        return vipArray[randNum];
    }

    public static boolean checkDnsIpIsCorrect() {
        String[] dnsIpList = getServerIPList();
        if (dnsIpList == null || dnsIpList.length == 0) {
            return false;
        }
        // The white list wins: one matching address accepts the whole result.
        for (int i = 0; i < dnsIpList.length; i++) {
            if (containsIp(whiteListIp, dnsIpList[i])) {
                return true;
            }
        }

        // Otherwise every address must be a VIP. With VIPs a and b, resolving to a and c fails on
        // c.
        for (int i = 0; i < dnsIpList.length; i++) {
            if (!containsIp(vipList, dnsIpList[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsIp(String list, String ip) {
        if (list == null || ip == null) {
            return false;
        }
        for (String entry : list.split(",")) {
            // Entries are trimmed, so the list "a, b" matches b; the ip itself is compared
            // exactly.
            if (entry.trim().equals(ip)) {
                return true;
            }
        }
        return false;
    }

    public static int getCallNum()
    {
        return callNum.get();
    }

    public static void addCallNum() {
        callNum.getAndAdd(1);
    }

    public static void setWhiteList(String list) {
        if (!U.isEmpty(list)) {
            whiteListIp = list;
            LoggerFactory.getILogger().d("white list:" + whiteListIp);
        }
    }

    public static void setLastConnectTime(int time) {
        lastConnectTime = time;
    }

    public static int getLastConnectTime() {
        return lastConnectTime;
    }


    /**
     * Adds the real time elapsed since the last update to the stored time. For example, timestamp
     * 5,000 stored at elapsed 100 and read at elapsed 400 gives 5,300. If elapsed time has not
     * advanced, the stored value is returned unchanged.
     */
    public static long getNowTimestamp() {

        long now_elapsed = SystemClock.elapsedRealtime();
        if (now_elapsed > elapsedMs) {
            return timestamp + (now_elapsed - elapsedMs);
        }
        return timestamp;
    }

    public static void updateTimestamp(long t) {
        timestamp = t;
        elapsedMs = SystemClock.elapsedRealtime();
    }

    public static long getTimestamp() {
        return timestamp;
    }

    static {
        // Seeds the clock from the device wall clock until a server time arrives through
        // updateTimestamp.
        timestamp = System.currentTimeMillis();
        elapsedMs = android.os.SystemClock.elapsedRealtime();
    }

    public static String getOsVersion() {
        return SystemProperties.get("ro.yunos.build.version", android.os.Build.VERSION.RELEASE);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getClientInfo(Context context) {
        if (context == null) {
            return null;
        }
        PackageInfo pi = null;
        DisplayMetrics dm = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            }
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getILogger().e(e.getMessage());
        } catch (Exception e) {
            LoggerFactory.getILogger().e(e.getMessage());
        }

        StringBuffer strBuff = new StringBuffer();
        if (pi != null) {
            // Produces versionName*versionCode*short*long, e.g. 1.2*12*720*1280 for a 1280x720
            // landscape screen. A part is left out when its lookup failed, and both failing gives
            // an empty string.
            strBuff.append(pi.versionName).append("*").append(pi.versionCode);
        }

        if (dm != null) {
            strBuff.append("*");
            if (dm.widthPixels > dm.heightPixels) {
                strBuff.append(dm.heightPixels).append("*").append(dm.widthPixels);
            } else {
                strBuff.append(dm.widthPixels).append("*").append(dm.heightPixels);
            }
        }
        return strBuff.toString();


    }

    public static String getIMEI(Context context) {
        if (context == null) {
            return null;
        }
        String str = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Null when there is no context or telephony service, or when the call throws, for
                // example without the needed permission.
                str = tm.getDeviceId();
            }
        } catch (Exception e) {
            LoggerFactory.getILogger().e(e.getMessage());
        }
        return str;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();

        // Joins the short standard-time name, with daylight saving ignored, and the zone ID with a
        // star.
        return tz.getDisplayName(false, TimeZone.SHORT) + "*" + tz.getID();
    }

}
