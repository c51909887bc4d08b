/*
 * Exercises OnsitepaySDKImpl on a Robolectric activity. A dynamic code is requested asynchronously
 * and awaited through a callback and a latch, and only then are QR and bar code bitmaps drawn.
 * Order polling is started, awaited until isLoopingQuery turns true, and then watched until it
 * ends unpaid without a confirm. Further tests stop polling before the first query and check that
 * a cleared context yields no code.
 */
package com.alipay.mobile.facepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pay-code card fetches a dynamic code and draws it, and order polling ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OnsitepaySDKImplTest {

    @Test
    public void drawsDynamicCodeAndPollingEndsUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        OnsitepaySDKImpl sdk = new OnsitepaySDKImpl(new WeakReference<Context>(activity));
        // One-element arrays let the anonymous callbacks hand values back, since captured locals
        // must be effectively final.
        final String[] code = new String[1];
        // Released by the callback. The 5 s await makes a lost callback fail the test instead of
        // hanging it.
        final CountDownLatch got = new CountDownLatch(1);
        CallBackOnGetDynamicId onCode = new CallBackOnGetDynamicId() {
            @Override
            public void onGetDynamicIdDone(boolean success, String dynamicId) {
                // A failed request is recorded as null, so the assertNotNull below catches a
                // failure report as well as a missing value.
                code[0] = success ? dynamicId : null;
                got.countDown();
            }
        };
        assertTrue(sdk.asyncGetDynamicId("token", new WeakReference<CallBackOnGetDynamicId>(onCode)));
        assertTrue(got.await(5, TimeUnit.SECONDS));
        assertNotNull(code[0]);
        // Bitmaps are asked for only after the code arrived; the pixel sizes are arbitrary.
        assertNotNull(sdk.getQRCodeBitmap(240, 240));
        assertNotNull(sdk.getBarCodeBitmap(400, 120));

        final boolean[] confirmed = new boolean[1];
        CallBackOnPayProcess onPay = new CallBackOnPayProcess() {
            @Override
            public boolean onC2BConfirm(SdkQueryOrderRes res, String requestType) {
                // Records whether onC2BConfirm ran. The end of the test expects that it never did.
                confirmed[0] = true;
                return true;
            }

            @Override
            public boolean onPayResult(String tradeStatus) {
                return true;
            }
        };
        assertTrue(sdk.startLoopQueryTask(new WeakReference<CallBackOnPayProcess>(onPay),
                new WeakReference<Activity>(activity)));
        // isLoopingQuery may turn true only after startLoopQueryTask returns, so the test polls 50
        // × 20 ms, up to 1 s.
        for (int i = 0; i < 50 && !sdk.isLoopingQuery(); i++) {
            Thread.sleep(20);
        }
        assertTrue(sdk.isLoopingQuery());
        // The first query comes after 3 s; an unpaid answer ends the polling there.
        for (int i = 0; i < 100 && sdk.isLoopingQuery(); i++) {
            // 100 × 100 ms allows up to 10 s, well past the 3 s before the first query.
            Thread.sleep(100);
        }
        assertFalse(sdk.isLoopingQuery());
        // An unpaid answer must end polling without reaching onC2BConfirm.
        assertFalse(confirmed[0]);
    }

    /** Requests a dynamic code and returns it, or null when the request reports failure. */
    private static String fetchCode(OnsitepaySDKImpl sdk) throws Exception {
        final String[] code = new String[1];
        final CountDownLatch got = new CountDownLatch(1);
        CallBackOnGetDynamicId onCode = new CallBackOnGetDynamicId() {
            @Override
            public void onGetDynamicIdDone(boolean success, String dynamicId) {
                code[0] = success ? dynamicId : null;
                got.countDown();
            }
        };
        WeakReference<CallBackOnGetDynamicId> ref = new WeakReference<CallBackOnGetDynamicId>(onCode);
        // The previous request's thread may still be finishing.
        for (int i = 0; i < 100 && !sdk.asyncGetDynamicId("token", ref); i++) {
            // Retries every 20 ms, 100 times or 2 s, while asyncGetDynamicId refuses. If it never
            // accepts, the 5 s await below fails.
            Thread.sleep(20);
        }
        assertTrue(got.await(5, TimeUnit.SECONDS));
        return code[0];
    }

    @Test
    public void stoppedPollingSendsNoFurtherQuery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final AtomicInteger queries = new AtomicInteger();
        // Counts each executeLoopTask call and then delegates to super, so behaviour is unchanged
        // and the count equals the queries sent.
        OnsitepaySDKImpl sdk = new OnsitepaySDKImpl(new WeakReference<Context>(activity)) {
            @Override
            public void executeLoopTask() {
                queries.incrementAndGet();
                super.executeLoopTask();
            }
        };
        // A dynamic code has to exist before polling starts.
        assertNotNull(fetchCode(sdk));
        CallBackOnPayProcess onPay = new CallBackOnPayProcess() {
            @Override
            public boolean onC2BConfirm(SdkQueryOrderRes res, String requestType) {
                return true;
            }

            @Override
            public boolean onPayResult(String tradeStatus) {
                return true;
            }
        };
        assertTrue(sdk.startLoopQueryTask(new WeakReference<CallBackOnPayProcess>(onPay),
                new WeakReference<Activity>(activity)));
        for (int i = 0; i < 50 && !sdk.isLoopingQuery(); i++) {
            Thread.sleep(20);
        }
        assertTrue(sdk.isLoopingQuery());
        // Stopped during the 3 s wait before the first query; the stop waits for the thread.
        assertTrue(sdk.stopLoopQueryTask(10000));
        // The flag is already false when stopLoopQueryTask returns true, so the stop does not come
        // back while the loop is still running.
        assertFalse(sdk.isLoopingQuery());
        // Zero calls shows that the stop cut the 3 s wait short instead of letting one query
        // through.
        assertEquals(0, queries.get());
    }

    @Test
    public void releasedContextGivesNoStaleCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        WeakReference<Context> context = new WeakReference<Context>(activity);
        OnsitepaySDKImpl sdk = new OnsitepaySDKImpl(context);
        assertNotNull(fetchCode(sdk));
        // Clearing the weak reference acts as if the activity were collected. The next fetch must
        // report failure and the QR bitmap must be null, so the earlier code is not reused.
        context.clear();
        assertNull(fetchCode(sdk));
        assertNull(sdk.getQRCodeBitmap(240, 240));
    }
}
