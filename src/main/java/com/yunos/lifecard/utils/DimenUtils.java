/*
 * Converts dp to pixels with the context's display metrics; for example 16 dp at density 3.0 gives
 * 48 px.
 */
package com.yunos.lifecard.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    public static float dp2px(Context context, float dp) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    public static void main(String[] args) {

    }

}
