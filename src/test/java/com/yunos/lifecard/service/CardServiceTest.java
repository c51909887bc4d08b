/*
 * Builds CardService under Robolectric and sends it sync commands as StartCardService intents,
 * made by command. The test then waits, by polling broadcasts and the database, for the work that
 * runs off the main thread. Results are read through the card database adapter with MenuDAO,
 * NowDataInfo, SubDataInfo and LifeCardInfo queries, and count counts and closes each cursor. Two
 * tests replace one HTTP service class with a shadow that gives a fixed answer, and run the sync
 * task directly without the service. Before each test the static task manager is cleared and a
 * fresh loopback server starts; afterwards the server stops.
 */
package com.yunos.lifecard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.http.HsfTipNowService;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.model.NowDataInfo;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.service.manager.TaskManager;
import com.yunos.lifecard.service.task.SyncSubDataTask;
import com.yunos.lifecard.service.task.SyncTipNowTask;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifeservice.hsf.model.CloudCardContext;
import com.yunos.lifeservice.hsf.model.ServiceTipModel;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CardService sets its polling alarm, runs the sync commands it is sent against the
 * loopback life-service server and reports each end to the card manager: card sync ("loadcurrentcard"), tips sync
 * ("refreshtip") and sub-data sync ("load_sub_data"). The card sync stores the category menus the server lists, the tips sync hands on
 * the tips in force now (not an expired one), and the now-tips sync stores them as now cards; the
 * sub-data sync stores the subscription and reminder slots of the followed app only, and the
 * now-data sync the scene resources.
 */
@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {

    /**
     * Loopback life-service server that answers every sync call, started fresh for each test.
     */
    private LifeServiceServer mServer;

    @Before
    public void startServer() throws Exception {
        // the task manager keeps the application of the test that first asked for it (see SmsCardReceiverTest)
        Field instance = TaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        mServer = new LifeServiceServer().start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void runsSyncCommandsAndReportsTheirEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardService service = Robolectric.buildService(CardService.class).create().get();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Creating the service must set an alarm. Its pending intent's saved intent carries
        // ALARM_POLLING, and that is how the polling is recognised.
        Intent polling = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("ALARM_POLLING", polling.getStringExtra("action"));

        // Each command gets its own start id. The syncs finish in the background, so the waiting
        // loop below is what sees them end.
        service.onStartCommand(command("CARD_SYNC").putExtra("force_sync", 1).putExtra("need_broad", 1), 0, 1);
        service.onStartCommand(command("TIPS_SYNC").putExtra("geo", "0,0").putExtra("bigchange", false), 0, 2);
        // Following app_weather before the sub-data sync is what makes that app's slots stored and
        // the other app's slot sub-r-1 skipped.
        assertTrue(AppLogic.instance().followAppById(app, "app_weather", false));
        service.onStartCommand(command("NOW_SYNC"), 0, 5);
        service.onStartCommand(command("SUB_SYNC").putExtra("what", 1).putExtra("arg2", 1), 0, 3);
        service.onStartCommand(command("TIPS_NOW_SYNC").putExtra("geo", "0,0"), 0, 4);

        Set<String> expected = new HashSet<String>();
        expected.add("loadcurrentcard");
        expected.add("refreshtip");
        expected.add("load_sub_data");
        expected.add("refreshtip_now");
        // Broadcasts are polled for up to 30 seconds, and the main looper is idled each round so
        // that results posted to it get delivered.
        long end = System.currentTimeMillis() + 30000;
        Set<String> seen = new HashSet<String>();
        String tips = null;
        while (!seen.containsAll(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The whole list is rescanned each round, so tips keeps the value of the last
            // refreshtip broadcast.
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.yunos.lifecard.action.CARD_MANAGER".equals(i.getAction())) {
                    seen.add(i.getStringExtra("dlistencmd"));
                    tips = "refreshtip".equals(i.getStringExtra("dlistencmd")) ? i.getStringExtra("dlistenval") : tips;
                }
            }
        }
        assertTrue("card manager heard " + seen, seen.containsAll(expected));
        assertTrue(tips, tips.contains("Umbrella today") && tips.contains("Road works") && !tips.contains("Heat wave"));
        CardDBAdapter db = CardServiceTool.getDBAdapter(app);
        // The menu rows are polled for up to 100 rounds of 50 ms, about five seconds, before the
        // check.
        for (int i = 0; i < 100 && MenuDAO.queryMenus(Arrays.asList("reader_news"), db).length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(MenuDAO.queryMenus(Arrays.asList("reader_news"), db).toString().contains("Technology"));
        // Now card 2002 and scene resource scene-12-desc must each be stored exactly once.
        assertEquals(1, count(NowDataInfo.query(db, "2002")));
        assertEquals(1, count(NowDataInfo.query(db, "scene-12-desc")));
        assertEquals(1, count(SubDataInfo.query(db, "sub-w-1")));
        assertEquals(1, count(SubDataInfo.query(db, "sub-w-alert")));
        // sub-r-1 is a slot of an app that was not followed, so none may be stored.
        assertEquals(0, count(SubDataInfo.query(db, "sub-r-1")));
    }

    @Test
    @Config(shadows = OneTipWithoutContent.class, instrumentedPackages = "com.yunos.lifecard.http")
    public void nowTipsSyncEndsWhenATipHasNoContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardDBAdapter db = CardServiceTool.getDBAdapter(app);
        // Run on the test thread, so the rows and broadcasts are in place when run returns.
        new SyncTipNowTask(app, "0,0", false, null, db).run();
        // The tip without content is still stored as now card 2009, and the task still reports
        // refreshtip_now rather than stopping at it.
        assertEquals(1, count(NowDataInfo.query(db, "2009")));
        Set<String> heard = new HashSet<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            heard.add(i.getStringExtra("dlistencmd"));
        }
        assertTrue("card manager heard " + heard, heard.contains("refreshtip_now"));
    }

    @Test
    @Config(shadows = TwoSubscriptionPages.class, instrumentedPackages = "com.yunos.lifecard.http")
    public void subDataSyncKeepsEverySubscriptionPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardDBAdapter db = CardServiceTool.getDBAdapter(app);
        // Run directly with a main looper handler; the shadow serves 201 slots in pages of 200.
        new SyncSubDataTask(app, new Handler(Looper.getMainLooper()), db, null, false, false).run();
        // p-0 is the first slot of page one and p-200 the only slot of page two, so both pages
        // were asked for and kept.
        assertEquals(1, count(SubDataInfo.query(db, "p-0")));
        assertEquals(1, count(SubDataInfo.query(db, "p-200")));
    }

    /** The now-tips server answers one service whose tip has no content object. */
    @Implements(HsfTipNowService.class)
    public static class OneTipWithoutContent {
        /**
         * One valid model for service tip_notice. tipList and queryDate are set by reflection, and
         * the tip JSON has no content field.
         */
        @Implementation
        public List<ServiceTipModel> getTipsList(Context context, CloudCardContext ccc,
                HashMap<String, String> extras) throws Exception {
            ServiceTipModel model = new ServiceTipModel();
            model.setServiceId("tip_notice");
            model.setStatus(ServiceTipModel.Status.valid);
            Field field = ServiceTipModel.class.getDeclaredField("tipList");
            field.setAccessible(true);
            field.set(model, Arrays.asList("{\"card_id\":\"2009\",\"type\":\"1\",\"name\":\"Notice\",\"tpl_id\":\"1001\"}"));
            field = ServiceTipModel.class.getDeclaredField("queryDate");
            field.setAccessible(true);
            field.set(model, new Date());
            return Arrays.asList(model);
        }
    }

    /** 201 subscription slots, served 200 a page. */
    @Implements(HsfCloudCardNoLoginService.class)
    public static class TwoSubscriptionPages {
        @Implementation
        public Map<String, String> getCardMsgList(Context context, long gmtFlag, LinkedList<String> cats,
                Map<String, String> cond, String loc) {
            Map<String, String> result = new HashMap<String, String>();
            // Only subscribe queries get slots; any other query gets an empty map.
            if (cond.get("queryFlag").contains("subscribe")) {
                StringBuilder list = new StringBuilder();
                // Slots run from the requested offset to the smaller of offset + 200 and 201.
                // Offset 0 gives s0 to s199 and offset 200 gives only s200, and each slot's dataId
                // p-k carries its index k.
                for (int k = Integer.parseInt(cond.get("offset")), end = Math.min(k + 200, 201); k < end; k++) {
                    list.append(list.length() == 0 ? "[" : ",").append(String.format("{\"slotId\":\"s%d\",\"slotNo\":1,"
                            + "\"serviceMsgModelList\":[{\"serviceId\":\"app_weather\",\"catId\":\"c%d\",\"resourceModelList\":"
                            + "[{\"dataId\":\"p-%d\",\"cardType\":\"TipsCard\",\"status\":1,\"tplId\":1001,\"content\":\"{}\","
                            + "\"gmtStart\":1700000000000,\"gmtEnd\":4102444800000,\"gmtModify\":1700000400000}]}]}", k, k, k));
                }
                result.put("cardMsgList", list.append("]").toString());
                result.put("gmtFlag", "1700000400000");
            }
            return result;
        }
    }

    /** The calendar sync renames a card whose id holds "calendar", then deletes it when its event has left the calendar. */
    @Test
    public void calendarSyncDeletesTheCardOfAnEventGoneFromTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardDBAdapter db = CardServiceTool.getDBAdapter(app);
        ContentValues card = new ContentValues();
        card.put(LifeCardField.card_id.name(), "calendar42");
        card.put(LifeCardField.service_id.name(), "calendar_s_0001");
        card.put(LifeCardField.content.name(), "{\"_id\":\"42\",\"title\":\"Dentist\"}");
        card.put(LifeCardField.ownerid.name(), "");
        // A positive return from insert shows the row was stored.
        assertTrue(LifeCardInfo.insert(null, card, db) > 0);

        // No calendar event with _id 42 is set up in this test, so the card's event counts as
        // gone.
        Robolectric.buildService(CardService.class).create().get().onStartCommand(command("CALENDAR_SYNC"), 0, 1);
        // The sync is taken as done once cal_sync_last_update is stored locally, polled for up to
        // 200 rounds of 50 ms.
        for (int i = 0; i < 200 && TaskUtil.getFromLocal("cal_sync_last_update", app, null) == null; i++) {
            Thread.sleep(50);
        }
        // Selecting by service_id rather than card id counts the card as gone whether or not the
        // sync renamed it.
        assertEquals("calendar cards left", 0, count(LifeCardInfo.query(db, null,
                LifeCardField.service_id + "=?", new String[] {"calendar_s_0001"}, null, 0)));
    }

    /**
     * Reads the row count and closes the cursor; a null cursor would throw.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Every command targets the StartCardService action in this package and names the sync kind in
     * the action extra, which CardService reads.
     */
    private static Intent command(String action) {
        return new Intent("com.yunos.lifecard.action.StartCardService")
                .setPackage("com.yunos.lifecard").putExtra("action", action);
    }
}
