/*
 * Calls KeyguardShowActivity.openLifeCenter with a url and inspects the last broadcast the app
 * sent. It must be the keyguard unlock action and carry, under "pending", an immutable
 * PendingIntent whose saved intent keeps the url as its "url" extra.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen's request to unlock into the app hands the keyguard an intent that it can only send as made. */
@RunWith(RobolectricTestRunner.class)
public class KeyguardShowActivityTest {

    @Test
    public void unlockRequestCarriesAnImmutableIntentToTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardShowActivity.openLifeCenter("v-9", app);

        // The last broadcast is taken, so broadcasts sent earlier in the same test run do not
        // count.
        Intent unlock = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("aliyun.intent.action.KEYGUARD_GOTO_UNLOCKSCREEN", unlock.getAction());
        PendingIntent pending = (PendingIntent) unlock.getParcelableExtra("pending");
        assertEquals("v-9", shadowOf(pending).getSavedIntent().getStringExtra("url"));
        assertTrue("immutable", shadowOf(pending).isImmutable());
    }
}
