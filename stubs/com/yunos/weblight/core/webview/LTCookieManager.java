/*
 * Stand-in for the weblight web runtime's cookie manager, over android.webkit.CookieManager.
 */
package com.yunos.weblight.core.webview;

import android.content.Context;
import android.webkit.CookieManager;

public class LTCookieManager {

    /** Drops every cookie of the app's web views (e.g. after the account changes). */
    public static void deleteAllCookie(Context context) {
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        manager.flush();
    }
}
