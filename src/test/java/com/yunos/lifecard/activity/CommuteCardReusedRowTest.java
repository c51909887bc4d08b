package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.stock.StockPageTouchTest;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.service.LocationService;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** The commute card drawn on the row the set-your-addresses guide left shows its route, and Refresh redraws it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CommuteCardReusedRowTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        BackgroundWork.finish();
        GeoLocation.releaseInstance();
        mServer.stop();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger drawn down a view from its top, by distance px: on the home page, pull to refresh. */
    public static void pull(View list, int distance) throws InterruptedException {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i <= 10; i++) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + distance / 10 * i, 0));
        }
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + distance, 0));
        idle(1);
    }

    /** Runs the card service's message commands the app has started, as the system would. */
    private static void runCardService(Application app) throws InterruptedException {
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            if (String.valueOf(sent.getStringExtra("action")).startsWith("MSG_")) {
                Robolectric.buildService(CardService.class, sent).create().startCommand(0, 1);
            }
        }
        idle(10);
    }

    static View shown(View root, int id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            View v = root.findViewById(id);
            if (v != null && v.isShown() && v.getWidth() > 0) {
                return v;
            }
            idle(1);
        }
        throw new AssertionError("not shown: " + id);
    }

    /** A text of the commute card (the row that holds its option area). */
    private static String text(View root, int id) {
        View op = root.findViewById(R.id.system_op_area);
        View v = op == null ? null : ((View) op.getParent()).findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** Puts the device at a place, with the app's location service bound (as on a device) by a fresh location client. */
    static void locateAt(Application app, double longitude, double latitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(new Intent()));
        GeoLocation.releaseInstance();
    }

    static void pushRouteGuide(Application app, String dataId) {
        app.sendBroadcast(new Intent("com.yunos.lifecard.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("msgType", "lifecard.card").putExtra("v", "-1").putExtra("z", "0")
                .putExtra("msg", "{\"dataId\":\"" + dataId + "\",\"appId\":\"system_route_guide\",\"show\":\"home\","
                        + "\"tplId\":1001,\"cardtype\":\"system_card\",\"content\":\"{\\\"ahead_visible_hour\\\":1}\"}"));
    }

    /** Saves the setting screen with its commute times: the way to work and the way home from now on. */
    private static void saveTimes(LocationSettingActivity setting, int officeHour, int homeHour) throws Exception {
        Calendar now = Calendar.getInstance();
        setting.findViewById(R.id.time_setting_office_ev).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(officeHour, now.get(Calendar.MINUTE));
        setting.findViewById(R.id.time_setting_home_ev).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(homeHour, now.get(Calendar.MINUTE));
        setting.findViewById(R.id.header_right_btn).performClick();
        for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
            idle(1);
        }
        assertTrue("saved", setting.isFinishing());
    }

    /** The home page from the app's start, the consent prompt allowed and the guide finished by finger. */
    private static ActivityController<MainActivity> startHome(Application app) throws InterruptedException {
        SysMgr.getInstance().release(); // a home page left by an earlier test in this JVM is closed first
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        StockPageTouchTest.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_positive_btn));
        StockPageTouchTest.tap(shown(home.get().getWindow().getDecorView(), R.id.btn_start_normal));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page takes touches 100 ms after its start
        return home;
    }

    /** A finger on the route guide's "Set home and work": the setting screen it starts. */
    private static ActivityController<LocationSettingActivity> openSetting(Application app, View root) throws InterruptedException {
        runCardService(app);
        StockPageTouchTest.tap(shown(root, R.id.system_op_setting));
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !LocationSettingActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("the guide's button opens the setting", started != null);
        return Robolectric.buildActivity(LocationSettingActivity.class, started).setup();
    }

    /** The route-guide message pulled in while the home page is open, until the commute card shows its distance. */
    private static void pullRouteCard(Application app, View root, String dataId) throws InterruptedException {
        pushRouteGuide(app, dataId);
        idle(4);
        pull(root.findViewById(R.id.list_now), 400);
        runCardService(app);
        for (int i = 0; i < 200 && !text(root, R.id.route_state_line_dist).endsWith("km"); i++) {
            idle(1);
        }
    }

    @Test
    public void commuteCardOnTheGuidesRowShowsItsRouteAndRefreshTurnsItHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        locateAt(app, 120.0605, 30.2700); // Xixi Wetland

        // no home or work yet: the route-guide message shows the set-your-addresses guide
        pushRouteGuide(app, "route-1");
        MainActivity main = startHome(app).get();
        View root = main.getWindow().getDecorView();
        LocationSettingActivity setting = openSetting(app, root).get();
        ((TextView) setting.findViewById(R.id.location_home_title_et)).setText("West Lake, Hangzhou");
        ((TextView) setting.findViewById(R.id.location_office_title_et)).setText("Wensan Road 90, Hangzhou");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        saveTimes(setting, hour, (hour + 12) % 24); // off to work now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the guide card leaves

        // the next route-guide message, pulled in while the home page is open
        pullRouteCard(app, root, "route-2");
        // Xixi Wetland to Wensan Road: about 6.6 km, 13 minutes at the navigation stand-in's pace
        assertEquals(main.getString(R.string.system_gooffice), text(root, R.id.logoText));
        assertTrue(text(root, R.id.route_state_line_dist), text(root, R.id.route_state_line_dist).endsWith("6.6km"));
        assertTrue(root.findViewById(R.id.route_state_line_dist).isShown());
        assertTrue(text(root, R.id.route_state_line_time), text(root, R.id.route_state_line_time).contains("13 min"));

        // now the way home: Refresh shows the new direction and distance
        setting = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        Thread.sleep(2000); // some time on the setting screen: the card redraws at most once in 2 s
        saveTimes(setting, (hour + 12) % 24, hour);
        StockPageTouchTest.tap(shown(root, R.id.system_op_third_ll));
        for (int i = 0; i < 100 && !text(root, R.id.route_state_line_dist).endsWith("9.0km"); i++) {
            idle(1);
        }
        // Xixi Wetland to West Lake: about 9.0 km, 18 minutes
        assertEquals(main.getString(R.string.system_gohome), text(root, R.id.logoText));
        assertTrue(text(root, R.id.route_state_line_dist), text(root, R.id.route_state_line_dist).endsWith("9.0km"));
        assertTrue(text(root, R.id.route_state_line_time), text(root, R.id.route_state_line_time).contains("18 min"));
    }

    /** Back from Home and work (which hands the card manager the application on pause), "more" opens the card's menu. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cardMenuOpensAndHidesTheCardAfterATripToHomeAndWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        locateAt(app, 120.1030, 30.2600);
        pushRouteGuide(app, "route-7");
        ActivityController<MainActivity> home = startHome(app);
        View root = home.get().getWindow().getDecorView();
        home.pause();
        ActivityController<LocationSettingActivity> setting = openSetting(app, root);
        ((TextView) setting.get().findViewById(R.id.location_home_title_et)).setText("Wensan Road 90, Hangzhou");
        ((TextView) setting.get().findViewById(R.id.location_office_title_et)).setText("West Lake, Hangzhou");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        saveTimes(setting.get(), hour, (hour + 12) % 24);
        setting.pause().stop().destroy();
        home.resume();
        pullRouteCard(app, root, "route-8");

        View card = (View) root.findViewById(R.id.system_op_area).getParent();
        StockPageTouchTest.tap(card.findViewById(R.id.more));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue("the card's menu shows", menu.isShowing());
        StockPageTouchTest.tap(OpenApiActTest.textView(menu.getContentView(), "Hide card"));
        idle(10);
        assertFalse("the card is hidden", card.isShown());
    }
}
