/*
 * Static device and environment checks that pick behavior at runtime. Brand, system property,
 * installed package versions, screen size and system features are each read on demand. Only the
 * launcher package and activity names are cached; initPackageName fills both the first time either
 * getter finds its value empty. Several flags are fixed constants that decide most branches:
 * isAppLaunch is always true, so the cached names are always the app's own, and isDoov is always
 * false, so isAndroidBase reduces to the brand check.
 */
package com.yunos.lifecard.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class DevicePorting {
    private static final String TAG = DevicePorting.class.getSimpleName();

    private static String mLauncherPackageName = null;
    private static String mLauncherActivityName = null;
    private static boolean mIsAppLaunch = false;
    private static boolean mIsControlCmnsChannel = false;

    private static String LAUNCHER3_PKG_NAME = "com.android.launcher3";
    private static String HOMESHELL_PKG_NAME = "com.aliyun.homeshell";
    private static String APPLAUNCHER_PKG_NAME = "com.yunos.lifecard";

    /**
     * 判断是否魅族设备
     */
    public static boolean isMeizu() {
        String brand = Build.BRAND;
        // The brand comparison ignores case; any one of the three listed strings counts as a
        // match.
        if ("meizu".equalsIgnoreCase(brand) || "alps".equalsIgnoreCase(brand) || "22c4185e".equalsIgnoreCase(brand)) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否多维设备
     */
    private static boolean isDoov() {
        return false;
    }

    /**
     * 是64位设备
     */
    public static boolean is64Base() {
        String flag = Utils.get("ro.product.cpu.abilist64");
        // An empty value for this property means no 64-bit ABI is listed, so the result is false.
        if (StringUtils.isEmpty(flag)) {
            return false;
        }
        return true;
    }

    /**
     * 使用内置JS引擎
     */
    public static boolean useJSEngine() {
        return true;
    }

    /**
     * 是否接管了jsbridge消息通道
     */
    public static boolean isControlCmnsChannel() {
        return true;
    }

    /**
     * 是否app
     */
    public static boolean isAppLaunch() {
        return true;
    }

    /**
     * 是否android基线设备
     */
    public static boolean isAndroidBase() {
        return isMeizu() || isDoov();
    }

    public static String getLifecardLauncherPackageName() {
        // Lazy fill; both names are set in the same call, so either getter also fills the other.
        if (StringUtils.isEmpty(mLauncherPackageName)) {
            initPackageName();
        }
        return mLauncherPackageName;
    }

    public static String getLifecardLauncherActivityName() {
        if (StringUtils.isEmpty(mLauncherActivityName)) {
            initPackageName();
        }
        return mLauncherActivityName;
    }

    /**
     * 初始化PackageName和ActivityName
     */
    private static void initPackageName() {
        if (isAppLaunch()) {
            mLauncherPackageName = APPLAUNCHER_PKG_NAME;
            mLauncherActivityName = APPLAUNCHER_PKG_NAME + ".activity.MainActivity";
        } else {
            if (isAndroidBase()) {
                mLauncherPackageName = LAUNCHER3_PKG_NAME;
                mLauncherActivityName = LAUNCHER3_PKG_NAME + ".Launcher";
            } else {
                mLauncherPackageName = HOMESHELL_PKG_NAME;
                mLauncherActivityName = HOMESHELL_PKG_NAME + ".Launcher";
            }
        }
    }

    /**
     * 判断是否需要使用新的登录接口
     *
     * @param context ApplicationContext
     * @return true - 使用新的登录接口, false - 使用老的登录接口
     */
    public static boolean isNeedToUseNewAccountAPI(Context context) {
        boolean isNeed = false;

        try {
            // Throws NameNotFoundException when the package is absent, which lands in the catch
            // and leaves the result false.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.aliyun.ams.tyid", 0);
            Log.d(TAG, "isNeedToUseNewAccountAPI.versionCode: " + pkgInfo.versionCode);

            // True only when the installed version code reaches the threshold and the device also
            // passes isAndroidBase; both conditions are required.
            if (pkgInfo.versionCode >= 20150707) {
                if (isAndroidBase()) {
                    isNeed = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isNeedToUseNewAccountAPI.exception: ", e);
        }

        return isNeed;
    }

    /**
     * 判断是否需要跳转到MA01的账户中心
     *
     * @param context ApplicationContext
     * @return true = 跳转到MA01的账户中心中, false - 不需要跳转
     */
    public static boolean isNeedToJumpMA01AccountCenter(Context context) {
        boolean isNeed = false;

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.meizu.account", 0);
            Log.d(TAG, "isNeedToJumpMA01AccountCenter.versionCode: " + pkgInfo.versionCode);

            // Follows the same pattern as isNeedToUseNewAccountAPI, with a different package and
            // threshold.
            if (pkgInfo.versionCode >= 133) {
                if (isAndroidBase()) {
                    isNeed = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isNeedToJumpMA01AccountCenter.exception: ", e);
        }

        return isNeed;
    }

    /**
     * 获取设备类型, phone/pad/watch 字符串
     */
    public static String getDeviceType() {
        String deviceType = "phone";

        try {
            // Any failure here, such as a missing context or resources, is caught below and leaves
            // the default of phone.
            DisplayMetrics dm = CardManager.getInstance().getHomeContext().getResources().getDisplayMetrics();

            float width = dm.widthPixels / dm.xdpi;
            float height = dm.heightPixels / dm.ydpi;

            // Computes the diagonal in inches from pixel size over physical dpi. Example:
            // 1080x1920 at 480 dpi on both axes gives 2.25 by 4 inches and a diagonal of about
            // 4.59, so phone. A diagonal of 3 or less means watch, and 6 or more means pad.
            double screenInches = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

            if (screenInches <= 3) {
                deviceType = "watch";
            } else if (screenInches >= 6) {
                deviceType = "pad";
            }
        } catch (Throwable t) {
            Log.e(TAG, "Failed to compute screen size", t);
        }

        return deviceType;
    }

    /**
     * 是否支持BLE
     */
    @SuppressLint("InlinedApi")
    public static boolean supportBLE(Context context) {
        // Returns whether the package manager lists the Bluetooth LE feature; supportBluetooth
        // makes the same check for classic Bluetooth.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 是否支持经典蓝牙
     */
    public static boolean supportBluetooth(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }
}
