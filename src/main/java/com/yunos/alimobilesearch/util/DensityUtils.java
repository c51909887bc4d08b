/*
 * Reads the display metrics to convert dp to pixels and to give the screen width.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;

/** Screen size and dp conversion. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getAndroidScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
