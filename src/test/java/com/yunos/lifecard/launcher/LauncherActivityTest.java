/*
 * Checks LauncherActivity and ShareManager under Robolectric, with a stub service server started
 * and stopped around each test. Two tests resolve and launch LauncherActivity with a URLSEARCH
 * intent carrying url and name extras. They read the last URL loaded into the WebView placed
 * inside lt_webview. One of them turns on the network-denied image setting and removes Wi-Fi
 * first, expects network images blocked, and restores the setting in finally. The share test hands
 * ShareManager two laid-out views, then unwraps the started intent to find the shared image file.
 */
package com.yunos.lifecard.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.setting.ImageLoaderSettingController;
import com.yunos.lifecard.share.ShareManager;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The in-app browser opens by URLSEARCH and loads the page; a card is shared as an image. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void urlSearchOpensTheBrowserOnThePage() {
        // The page address is built from the lifecard.server system property; if that property is
        // unset the string begins with "null".
        String page = System.getProperty("lifecard.server") + "/page.html";
        Intent intent = new Intent("android.intent.action.URLSEARCH").putExtra("url", page).putExtra("name", "page");
        // resolveActivity consults the manifest's intent filters, so this fails if
        // LauncherActivity no longer declares the URLSEARCH action.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LauncherActivity.class.getName(), info.activityInfo.name);

        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        FrameLayout holder = (FrameLayout) activity.findViewById(R.id.lt_webview);
        // The holder must have exactly one child, the WebView whose loaded URL is read next.
        assertEquals(1, holder.getChildCount());
        assertEquals(page, shadowOf((android.webkit.WebView) holder.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void pageOpensWithNoImagesModeOnADeviceWithoutWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Restored in the finally block even when an assertion fails, along with
        // BackgroundWork.finish.
        ImageLoaderSettingController.setNetworkDeniedState(app, true);
        // With null Wi-Fi network info the device reports no Wi-Fi connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        String page = System.getProperty("lifecard.server") + "/page.html";
        Intent intent = new Intent("android.intent.action.URLSEARCH").putExtra("url", page).putExtra("name", "page");
        try {
            LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
            android.webkit.WebView web = (android.webkit.WebView) ((FrameLayout) activity.findViewById(R.id.lt_webview)).getChildAt(0);
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getBlockNetworkImage());
        } finally {
            ImageLoaderSettingController.setNetworkDeniedState(app, false);
            BackgroundWork.finish();
        }
    }

    @Test
    public void cardIsSharedAsAnImage() {
        // Reports external storage as mounted before sharing; the file checked at the end is found
        // through the stream URI's path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardData card = new CardData();
        card.card_id = "c1";
        card.service_id = "CWQB09HSM260NMO1LKXV";
        card.local_modifydate = 1L;
        // The two laid-out views are passed as the card's content; the final argument is null.
        new ShareManager(activity, activity, activity).shareCard(card, laidOut(activity, "Parcel"),
                laidOut(activity, "On its way"), null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareManager.ACTION_SHOW_SHARE_UI, shown.getAction());
        // The real send intent travels as a parcelable extra inside the ACTION_SHOW_SHARE_UI
        // intent.
        Intent send = shown.getParcelableExtra(ShareManager.EXTRA_SHARE_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // File.length returns 0 for a missing file, so this requires an image that was actually
        // written.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    /**
     * Measures exactly 320x80 and lays out at the origin so the view has a real size to draw; an
     * unmeasured view would be 0x0.
     */
    private static View laidOut(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 80);
        return view;
    }
}
