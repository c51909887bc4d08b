/*
 * Drives LocationSettingActivity through its time pickers and repeat-days popup, presses confirm,
 * then reads what it stored in LifeCardCache and the result extra of its location-setting
 * broadcast. One test stops the server before confirming, to check that a failed upload leaves the
 * values saved earlier. Another saves two places, then starts MainActivity with a pushed route
 * guide and waits for the commute card's distance and time. Each test gets a new server; tearDown
 * finishes background work and releases GeoLocation before stopping it.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.TimePickerDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.myCard.MyCardBagPushedMessageTest;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The location setting uploads home/office and commute times and stores them. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingActivityTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        BackgroundWork.finish();
        GeoLocation.releaseInstance(); // later tests would find it bound to this test's location service
        mServer.stop();
    }

    @Test
    public void confirmStoresHomeOfficeAndCommuteTimes() throws Exception {
        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.location_home_title_et)).setText("Home Street 1");
        ((TextView) activity.findViewById(R.id.location_office_title_et)).setText("Office Road 9");
        // the commute times come from the two pickers' wheels, the repeat days from their dialog
        activity.findViewById(R.id.time_setting_home_ev).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 15);
        // Each click opens a TimePickerDialog. updateTime sets its wheels without any button being
        // pressed, and the stored values below come out zero-padded as 08:15 and 18:30.
        activity.findViewById(R.id.time_setting_office_ev).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(18, 30);
        activity.findViewById(R.id.time_setting_repeat_ev).performClick();
        View days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) days.findViewById(R.id.dialog_listview);
        // The popup's list has not been laid out for the test, so it is measured and laid out by
        // hand at 480 by 1600 px. This creates its rows, so one can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Row index 6 is the only day changed. With it, "0111111" is stored below.
        list.getChildAt(6).performClick();
        days.findViewById(R.id.dialog_positive_btn).performClick();

        // The header's right button confirms. The outcome arrives asynchronously, so the loop
        // alternates a 50 ms real sleep with a main-looper idle. It stops when the activity
        // finishes or after 100 rounds, about 5 s.
        activity.findViewById(R.id.header_right_btn).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If the activity has not finished after the last round, the loop simply ends and this
        // check fails.
        assertTrue("closed after the upload", activity.isFinishing());
        LifeCardCache cache = LifeCardCache.getInstance();
        assertEquals("08:15", cache.getShared(activity, "location_home_time", null));
        assertEquals("18:30", cache.getShared(activity, "location_office_time", null));
        assertEquals("0111111", cache.getShared(activity, "location_repeat_days", null));
        assertEquals("Home Street 1", cache.getShared(activity, "location_home_address", null));
        assertEquals("Office Road 9", cache.getShared(activity, "location_office_address", null));
        assertEquals("an address the places do not list has no coordinate", "",
                cache.getShared(activity, "location_office_address_coordinate", null));
        String result = null;
        // Result keeps being overwritten, so the last matching broadcast decides it.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.yunos.lifecard.action.location.setting".equals(sent.getAction())) {
                result = sent.getStringExtra("result");
            }
        }
        assertEquals("result_ok", result);
    }

    @Test
    public void backLeavesTheRepeatDaysDialogOpen() {
        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        activity.findViewById(R.id.time_setting_repeat_ev).performClick();
        // Idling lets the popup show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The key events go to the popup's own root view, where a Back press reaches it.
        View root = days.getContentView().getRootView();
        // A full Back press: down, then up.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("only OK or Cancel closes it", days.isShowing());
        // Cancel closes it at once, with no idling needed before the check.
        days.getContentView().findViewById(R.id.dialog_negative_btn).performClick();
        assertFalse(days.isShowing());
    }

    @Test
    public void failedUploadKeepsTheSavedPlacesAndTimes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LifeCardCache cache = LifeCardCache.getInstance();
        // Values saved before the page opens. A coordinate entry is the address, a \* separator,
        // then longitude,latitude.
        cache.update(app, "location_home_address", "Home Street 1");
        cache.update(app, "location_home_address_coordinate", "Home Street 1\\*120.1487,30.2425");
        cache.update(app, "location_home_time", "08:15");
        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.location_home_title_et)).setText("Home Street 2");
        ((TextView) activity.findViewById(R.id.location_office_title_et)).setText("Office Road 9");
        activity.findViewById(R.id.time_setting_home_ev).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 0);
        mServer.stop(); // the upload fails

        activity.findViewById(R.id.header_right_btn).performClick();
        String result = null;
        // The activity may stay open when the upload fails, so the loop waits on the broadcast
        // instead. Each of up to 100 rounds of 50 ms rescans every broadcast sent so far.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.yunos.lifecard.action.location.setting".equals(sent.getAction())) {
                    result = sent.getStringExtra("result");
                }
            }
        }

        assertEquals("result_fail", result);
        // The edited home address and the 09:00 time were not written; all three earlier values
        // remain.
        assertEquals("Home Street 1", cache.getShared(activity, "location_home_address", null));
        assertEquals("Home Street 1\\*120.1487,30.2425", cache.getShared(activity, "location_home_address_coordinate", null));
        assertEquals("08:15", cache.getShared(activity, "location_home_time", null));
    }

    @Test
    public void savedPlacesGiveTheCommuteCardItsDistanceAndTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The current location is set through CommuteCardReusedRowTest.locateAt before the
        // settings page is built.
        CommuteCardReusedRowTest.locateAt(app, 120.1487, 30.2425);

        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.location_home_title_et)).setText("West Lake, Hangzhou");
        ((TextView) activity.findViewById(R.id.location_office_title_et)).setText("Wensan Road 90, Hangzhou");
        // off to the office now: the card is due from an hour before the office time
        Calendar now = Calendar.getInstance();
        // The office time becomes the current hour and minute, which falls inside the window the
        // comment above describes.
        activity.findViewById(R.id.time_setting_office_ev).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        activity.findViewById(R.id.header_right_btn).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This office address did resolve, so its coordinate is stored as address, \* and
        // longitude,latitude.
        assertEquals("Wensan Road 90, Hangzhou\\*120.1282,30.2789",
                LifeCardCache.getInstance().getShared(activity, "location_office_address_coordinate", null));

        // A route guide is pushed under id route-1 before the home page starts.
        CommuteCardReusedRowTest.pushRouteGuide(app, "route-1");
        // a home page left by an earlier test in this JVM is closed first (as HomeSysTest does)
        SysMgr.getInstance().release();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The consent popup is accepted and the guide finished by clicks, as in MainActivityTest,
        // so the home page and its cards load.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_start_normal).performClick();
        View root = main.getWindow().getDecorView();
        // Waits up to 200 rounds of 50 ms, about 10 s, until some view under the root shows text
        // containing km, which is how the commute card's route is detected.
        for (int i = 0; i < 200 && !MyCardBagPushedMessageTest.shows(root, "km"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // about 4.5 km between the two places, some 9 minutes at the navigation stand-in's pace
        assertTrue(((TextView) root.findViewById(R.id.route_state_line_dist)).getText().toString().endsWith("4.5km"));
        assertTrue(((TextView) root.findViewById(R.id.route_state_line_time)).getText().toString().contains("9 min"));
    }
}
