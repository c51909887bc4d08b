/*
 * Runs YunOSAccountBridge with no account service present. A token request must settle with code
 * 201 and no token, and bindAccount must return a non-zero code.
 */
package com.aliyun.ams.flyme.yunosaccountbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With no account service, the sign-in state reads logged out (the token request ends with
 * status 201 and no token) and bindAccount reports not bound.
 */
@RunWith(RobolectricTestRunner.class)
public class YunOSAccountBridgeTest {

    @Test
    public void loggedOutAndNotBound() throws Exception {
        YunOSAccountBridge bridge = YunOSAccountBridge.getInstance();
        // The main looper is idled after init so work posted by init runs before getToken is
        // called.
        bridge.init(RuntimeEnvironment.getApplication(), null);
        shadowOf(Looper.getMainLooper()).idle();

        YunOSAccountFuture<YunOSAccountGetTokenResponse> token = bridge.getToken("lifecard-local-account", false, null, null);
        // Waits up to 500 × 10 ms = 5 s and idles the main looper on each pass, so anything the
        // future depends on that is posted there can run.
        for (int i = 0; i < 500 && !token.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(201, token.getResult().getCode());
        assertNull(token.getResult().getToken());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The bind result is read at once, with no wait loop.
        YunOSAccountBindResponse bind = bridge.bindAccount(activity, null, null).getResult();
        // Only a non-zero code is required; the exact failure code is left open.
        assertNotEquals(0, bind.getCode());
    }
}
