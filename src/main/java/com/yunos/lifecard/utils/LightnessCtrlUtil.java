/*
 * Overrides the screen brightness of one Activity's window only, leaving the system setting
 * untouched.
 */
package com.yunos.lifecard.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕亮度控制工具类.
 */
public class LightnessCtrlUtil {
    public final static String TAG = LightnessCtrlUtil.class.getSimpleName();
    
    /**
     * 设置Activity的亮度，小于等于0为自动，1-255为手动
     * @param act Activity
     * @param value 亮度值
     */
    public static void setLightness(Activity act, int value) {
        try {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            
            // Maps 1 to 255 onto the window's 0 to 1 scale, so 128 gives about 0.502 and 255 gives
            // 1.0; values above 255 are not clamped, and any exception is only logged.
            lp.screenBrightness = value <= 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : value / 255.0f; // 设置成-1的时候，采用系统的亮度控制
            act.getWindow().setAttributes(lp);
        } catch (Exception e) {
            Log.e(TAG, "setLightness Exception:" + e);
        }
        
    }
}
