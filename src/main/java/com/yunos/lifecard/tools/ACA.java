package com.yunos.lifecard.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Window and system bar calls for activities that colour the status bar, on the platform's own
 * Window API. The bar manager object is the activity's Window.
 */
public class ACA {

    public static class Window {
        public static final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        public static void addFlags(android.view.Window window, int flags) {
            window.addFlags(flags);
        }
    }

    public static class SystemBarColorManager {

        public static Object newInstance(Activity activity) {
            return activity.getWindow();
        }

        public static void setStatusBarColorResource(Object manager, int colorRes) {
            android.view.Window window = (android.view.Window) manager;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(window.getContext().getResources().getColor(colorRes));
        }

        /**
         * Dark mode draws the status bar's icons dark, for a light bar colour.
         */
        public static void setStatusBarDarkMode(Object manager, Activity activity, boolean dark) {
            View decor = ((android.view.Window) manager).getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }

        public static void setViewFitsSystemWindows(Object manager, Activity activity, boolean fits) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(fits);
            }
        }
    }
}
