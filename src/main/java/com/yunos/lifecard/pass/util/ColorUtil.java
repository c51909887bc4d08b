package com.yunos.lifecard.pass.util;

import android.graphics.Color;

import com.yunos.lifecard.utils.Log;

import java.util.Locale;

/**
 * pass color utility
 */
public class ColorUtil {

    private static String TAG = ColorUtil.class.getSimpleName();

    /**
     * get color integer
     * @param color
     * @return color int, 0 if the format is not recognized
     */
    public static int getColor(String color) {
        int ret = 0;
        if(color != null) {
            String colorStr = color.trim().toLowerCase(Locale.getDefault());
            if(colorStr.startsWith("rgb")) {
                int len = colorStr.length();
                // Expects "rgb(r,g,b)": substring(4, len - 1) drops "rgb(" and the last character,
                // so "rgb(255,0,0)" gives "255,0,0". Parts are trimmed, so a space after a
                // comma is accepted.
                if(len > 5) {
                    String subStr = colorStr.substring(4, len - 1);
                    String[] colors = subStr.split(",");
                    if(colors.length == 3) {
                        int red = Integer.valueOf(colors[0].trim());
                        int green = Integer.valueOf(colors[1].trim());
                        int blue = Integer.valueOf(colors[2].trim());
                        Log.d(TAG, "r:" + red + ",g:" + green + ",b:" + blue);
                        ret = Color.rgb(red, green, blue);
                    }
                }
            } else if(colorStr.startsWith("#")) {
                // The trimmed string is passed; an unknown format leaves 0.
                try {
                    ret = Color.parseColor(colorStr);
                } catch (IllegalArgumentException e) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    public static boolean checkColorLight(int color) {
        int red = Color.red(color), green = Color.green(color), blue = Color.blue(color);
        // Weighted luma. White gives 255 and pure green 149.685, so only colors with luma of 192
        // or more count as light.
        double grayLevel = red * 0.299 + green * 0.587 + blue * 0.114;
        Log.d(TAG, "grayLevel:" + grayLevel);
        if ((int) grayLevel >= 192) {
            return true;
        }
        return false;
    }
}
