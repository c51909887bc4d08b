/*
 * Starts the home page against the local LifeServiceServer and drives UpgradeManager through
 * broadcasts. It first sends a request for an update, then an update URL pointing at the server's
 * offer. Completion is detected by scanning the broadcasts Robolectric has recorded for a
 * download-status intent carrying DOWNLOAD_SUCCESS. The main looper is idled between sleeps so
 * results posted to it are delivered. A second test reads the registered receivers' flags to check
 * that the receiver for the URL broadcast is not exported.
 */
package com.yunos.lifecard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yunos.lifecard.activity.MainActivity;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * An update offered on the update stand-in server is downloaded and checked; a package
 * without this app's signature and a newer version is refused and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private static final String OFFER = "http://update.example/lifecard/AliLifeCenterProvider.zip";

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for pending background work before the server stops, so no queued task outlives
        // this test.
        BackgroundWork.finish();
        mServer.stop();
    }

    @Test
    public void offeredUpdateIsDownloadedCheckedAndRefused() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle();
        AppStart.openHome(activity);
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(UpgradeManager.ACTION_REQUEST_UPDATE));
        AppStart.idle();
        app.sendBroadcast(new Intent(UpgradeManager.ACTION_UPGRADE_URL_UPDATE).putExtra("url", OFFER));
        // Up to 100 rounds of 50 ms, about 5 s, ending early once the success broadcast has been
        // recorded.
        for (int i = 0; i < 100 && !downloaded(app); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed 20 more rounds, about 1 s, let the check and removal that follow the download
        // run before the file is asserted gone.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("downloaded", downloaded(app));
        // The refused package is expected under the files directory by this name; its absence
        // means it was deleted.
        assertFalse("refused package removed", new File(app.getFilesDir(), "AliLifeCenterProvider.apk").exists());
    }

    /** The update receiver takes this app's own broadcasts only. */
    @Test
    public void updateReceiverIsNotExported() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle();
        AppStart.openHome(activity);

        assertFalse(exported(UpgradeManager.ACTION_UPGRADE_URL_UPDATE));
    }

    /** Whether the receiver registered for action takes other apps' broadcasts; fails if none is. */
    public static boolean exported(String action) {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(action)) {
                // Answers for the first receiver whose filter holds the action. A receiver
                // registered without RECEIVER_NOT_EXPORTED counts as exported.
                return (receiver.flags & Context.RECEIVER_NOT_EXPORTED) == 0;
            }
        }
        throw new AssertionError("no receiver for " + action);
    }

    private static boolean downloaded(Application app) {
        // The list is copied before iterating, so broadcasts added meanwhile cannot break the
        // loop. A status extra that is missing reads as -1 and never counts as success.
        for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) { // still sent by workers
            if (UpgradeManager.ACTION_DOWNLOAD_STATUS.equals(i.getAction())
                    && i.getIntExtra("status", -1) == UpgradeManager.DOWNLOAD_SUCCESS) {
                return true;
            }
        }
        return false;
    }
}
