/*
 * Checks which links a search page can use to start activities. The first test sends JSON commands
 * through MSearchJSApi: an alisearch VIEW link resolves to the search screen, while a lifecard
 * link with a package, sent through startApp or openGaode, resolves to no activity. The second
 * test loads a lifecard link in the result page's WebView client and gets no resolvable activity
 * either.
 */
package com.yunos.alimobilesearch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.ui.MSearchWebViewSRP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A search page opens apps through the bridge only by links meant for web pages. */
@RunWith(RobolectricTestRunner.class)
public class MSearchJSApiTest {

    @Test
    public void pageOpensWebLinksButNotTheAppsOwnScreens() {
        // A plain Activity hosts the bridge; started intents are captured by its shadow instead of
        // launched.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageManager pm = activity.getPackageManager();
        MSearchJSApi api = new MSearchJSApi(activity, new Handler(Looper.getMainLooper()));

        // The JSON gives the action in act and the URI in data.
        api.startApp("{\"app\":{\"act\":\"android.intent.action.VIEW\",\"data\":\"alisearch://search?q=weather\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started alisearch intent resolves to the search screen.
        assertEquals(MSearchActivityMain.class.getName(), pm.resolveActivity(started, 0).activityInfo.name);

        api.startApp("{\"app\":{\"act\":\"android.intent.action.VIEW\",\"data\":\"lifecard://mycardbag\","
                + "\"package\":\"com.yunos.lifecard\"}}");
        // With the package set, the lifecard intent resolves to no activity.
        assertNull(pm.resolveActivity(shadowOf(activity).getNextStartedActivity(), 0));

        api.openGaode("lifecard://mycardbag", "com.yunos.lifecard");
        assertNull(pm.resolveActivity(shadowOf(activity).getNextStartedActivity(), 0));
    }

    @Test
    public void pageLinkOpensNoneOfTheAppsOwnScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSearchWebViewSRP page = new MSearchWebViewSRP(activity);
        // Both init steps run before the WebView client is taken from the shadow.
        page.initLTWebView(activity);
        page.initWebView(activity);

        // The page's client gets the lifecard link as if the page had followed it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lifecard://mycardbag");
        assertNull(activity.getPackageManager().resolveActivity(shadowOf(activity).getNextStartedActivity(), 0));
    }
}
