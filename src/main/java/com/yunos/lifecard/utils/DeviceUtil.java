/*
 * Classifies the device once as pad or phone and records the default locale's country code,
 * keeping both in a lazily created singleton. A device is a pad when a system property marks it as
 * one or when its physical screen diagonal exceeds six inches. Both values are fixed at the first
 * getInstance call, so later locale changes are not reflected.
 */
package com.yunos.lifecard.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

final public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    public static final String DEVICE_TYPE = "deviceType";
    public static final String PAD = "pad";
    public static final String PHONE = "phone";
    public static final String AREA_CODE = "areaCode";

    // 国家代码
    // China : CN
    // United States : US

    private static DeviceUtil instance = null;
    private String deviceType = null;
    private String countryCode = null;

    private DeviceUtil(Context context) {
        init(context);
    }

    public static DeviceUtil getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance and ignore
        // their argument.
        if (instance == null) {
            instance = new DeviceUtil(context);
        }
        return instance;
    }

    private void init(Context context) {
        // The property check runs first, and the screen measurement is skipped when it already
        // says pad.
        if (isYunosPad() || isPad(context)) {
            deviceType = PAD;
        } else {
            deviceType = PHONE;
        }
        Locale locale = Locale.getDefault();
        countryCode = locale.getCountry();
        Log.d(TAG, "deviceType:" + deviceType + ", countryCode:" + countryCode);
    }


    public String getDeviceType() {
        return deviceType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /** 根据系统属性,判断是否是云OS平板 */
    private boolean isYunosPad() {
        // When the property is unset the default "false" is used, so only the exact string "true"
        // means pad.
        if (UUIDUtils.getSystemProperty("ro.yunos.vm.name", "false").equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /** 根据屏幕尺寸判断是否是平板 */
    private boolean isPad(Context context) {

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dpi gives inches, so this is the physical diagonal.
        // For example, 1080x1920 at 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59, which counts as a
        // phone.
        double diagonalInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2)
                + Math.pow(dm.heightPixels / dm.ydpi, 2));
        // The threshold is strict, so a screen of exactly six inches counts as a phone.
        if (diagonalInches > 6) {
            return true;
        } else {
            return false;
        }
    }
}
