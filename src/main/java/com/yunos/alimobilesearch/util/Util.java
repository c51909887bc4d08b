/*
 * Static helpers for the search screens; the class has no instances. Five parallel arrays describe
 * the local search sources, and one index gives the same source in all five. The other calls are
 * independent of each other: fading a view in or out, status-bar colour and icon shade, package
 * version lookup, an MD5 hex digest, a javascript: call string, the scan-result page url and
 * starting the code scanner. The only mutable state is the last click time, which the double-click
 * check reads and writes under the class lock.
 */
package com.yunos.alimobilesearch.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.hw.msdroid.R;
import com.taobao.speech.asr.internal.utils.AccountUtils;
import com.yunos.alimobilesearch.AppEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Locale;

/** Helpers shared by the search screens. */
public final class Util {
    /** Local search sources that the local-source settings list, with their corpora and labels. */
    public static final String[] YUNOS_SOURCES_COMPONENTS = new String[] {
            "com.android.providers.applications/.ApplicationLauncher",
            "com.yunos.alicontacts/.activities.PeopleActivity2",
            "com.android.mms/.ui.SearchActivity",
    };
    /**
     * Uses the same index as YUNOS_SOURCES_COMPONENTS, so entry 0 pairs the application launcher
     * with "apps". All five arrays must keep this order and a length of three.
     */
    public static final String[] YUNOS_SOURCES_CORPUS_NAME = new String[] {
            "apps", "contacts", "sms",
    };
    public static final String[] YUNOS_SOURCE_NAMES = new String[] {
            "app", "contact", "sms",
    };
    /**
     * One drawable per source, in the same order; index 1 (contacts) uses the call icon.
     */
    public static final int[] YUNOS_SOURCE_ICONS = new int[] {
            R.drawable.ic_search_hotword_app, R.drawable.ic_connectedservices_call,
            R.drawable.ic_connectedservices_message,
    };
    /**
     * One string resource per source for the settings list, in the same order.
     */
    public static final int[] YUNOS_SOURCE_ITEMS = new int[] {
            R.string.local_setting_app2, R.string.local_setting_contacts, R.string.local_setting_sms,
    };

    /** The scanner that answers startActivityForResult with its JSON in extra "data". */
    private static final String SCAN_ACTIVITY = "com.yunos.lifecard.scancode.ScanActivity";
    /**
     * Width of the double-click window, in milliseconds of elapsed realtime.
     */
    private static final long FAST_CLICK_MILLIS = 500;
    /**
     * Shared by every caller on every screen. It starts at 0, so the first check reports a fast
     * click only within 500 ms after boot.
     */
    private static long sLastClickTime;

    /**
     * No instances; all members are static.
     */
    private Util() {
    }

    public static int dip2px(Context context, float dip) {
        return DensityUtils.dip2px(context, dip);
    }

    /** javascript:fn('arg1','arg2',...) with the arguments quoted for a script string. */
    public static String buildJSFuncArg(String func, String... args) {
        // Example: func "f" with args "a\"b" and null gives javascript:f("a\"b",""); with no args
        // it gives javascript:f().
        StringBuilder sb = new StringBuilder("javascript:").append(func).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // JSONObject.quote wraps each argument in double quotes and escapes quotes and
            // backslashes, so an argument cannot close the script string early. A null argument is
            // sent as an empty string.
            sb.append(JSONObject.quote(args[i] == null ? "" : args[i]));
        }
        return sb.append(')').toString();
    }

    public static void doAnimationAlphaInForView(View view, Context context) {
        // The view is made visible first; otherwise a gone or invisible view would animate unseen.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(context.getResources().getInteger(R.integer.animation_time));
        view.startAnimation(in);
    }

    public static void doAnimationAlphaOutForView(final View view, final Animation.AnimationListener listener,
            Context context) {
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(context.getResources().getInteger(R.integer.animation_time));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The caller's listener is optional, and each callback is forwarded only when it
                // is set.
                if (listener != null) listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only once the fade ends, and before the caller's listener
                // runs, so onAnimationEnd already sees it GONE. Without this the view would snap
                // back to full alpha after the animation.
                view.setVisibility(View.GONE);
                if (listener != null) listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) listener.onAnimationRepeat(animation);
            }
        });
        view.startAnimation(out);
    }

    /** The search server's language code: zh-CN, zh-TW or en-US. */
    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        // Only the country splits Chinese: zh_TW gives zh-TW, while zh_HK or zh_CN give zh-CN. Any
        // other language, such as ja_JP, gives en-US.
        if ("zh".equals(locale.getLanguage())) {
            return "TW".equals(locale.getCountry()) ? "zh-TW" : "zh-CN";
        }
        return "en-US";
    }

    public static String getMd5Value(String s) {
        try {
            // A null s throws inside the try, so it yields "", the same as an unavailable digest.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 gives two lowercase hex digits per byte (byte -1 becomes
                // "ff"), so a successful result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The installed package, or null. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra sections. An uninstalled package gives null rather than an
            // exception.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The result-page url for a scan result (its JSON names the code type in "type"). */
    public static String getScanCodeUrl(String scanJson) {
        String type = "";
        if (!TextUtils.isEmpty(scanJson)) {
            try {
                // optString yields "" when the key is absent. Malformed JSON is caught and also
                // leaves type as "", so UrlConfig always receives a non-null type, for example "x"
                // from {"type":"x"}.
                type = new JSONObject(scanJson).optString("type");
            } catch (JSONException e) {
                L.e("bad scan result", e);
            }
        }
        // Uses the application context, not the caller's.
        return UrlConfig.getScanCodeUrl(AppEngine.getAppContext(), type);
    }

    public static String getUUID() {
        return AccountUtils.getUUID();
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Empty string when either the package info or its version name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** True for a click within FAST_CLICK_MILLIS of the previous one (which should be ignored). */
    public static synchronized boolean isDownFastDoubleClick() {
        // Elapsed realtime keeps counting in deep sleep and ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 1000, 1400 and 1800 ms give false, true and true, because every call,
        // fast or not, moves the reference time; a later click at 2400 gives false.
        boolean fast = now - sLastClickTime < FAST_CLICK_MILLIS;
        sLastClickTime = now;
        return fast;
    }

    /** Colours the status bar and sets its icons dark or light. */
    public static void setStatusBarAuiStyle(Activity activity, int flags, int colorRes, boolean darkIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        setStatusBarDarkMode(activity, darkIcons);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkIcons) {
        // The insets controller can be null, and then the icon shade is left unchanged.
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        if (controller != null) {
            // The mask limits the change to the light-status-bar bit: true sets it for dark icons,
            // and false clears it for light icons.
            controller.setSystemBarsAppearance(darkIcons ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }
    }

    /** Opens the life-card app's main screen. */
    public static void startOpenLifeCardApp(Context context) {
        // Uses the launch intent of this app's own package; when there is none, nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Starts the code scanner, which answers request 0 of the activity. */
    public static void startScanPageActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), SCAN_ACTIVITY);
        try {
            // The activity's result handler must check request code 0. A missing scanner is
            // caught, so the call then does nothing.
            activity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            L.e("no scanner", e);
        }
    }
}
