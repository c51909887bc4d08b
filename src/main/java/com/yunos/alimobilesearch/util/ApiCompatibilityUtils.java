package com.yunos.alimobilesearch.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Platform calls whose names changed between API levels. */
public final class ApiCompatibilityUtils {
    private ApiCompatibilityUtils() {
    }

    public static void setBackgroundForView(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
