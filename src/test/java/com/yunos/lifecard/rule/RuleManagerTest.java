package com.yunos.lifecard.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.jsEngine.JSEngineManager;
import com.yunos.lifecard.rule.task.LoadRuleTask;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * From the main process, an event handed to RuleManager goes to the bound ":rule" service, where
 * the served rule listening on it runs in the script runtime and its result comes back to the
 * caller's event; an event no rule listens on gets nothing, and a script that throws leaves the
 * engine running the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class RuleManagerTest {
    private LifeServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new LifeServiceServer().start();
        // Robolectric keeps static fields from test to test: the rule client and the rule side
        // start afresh, as in new processes
        Class<?> handler = Class.forName(RemoteCaller.class.getName() + "$RemoteHandler");
        Object[][] fields = {{RuleHelper.class, "instance"}, {RemoteCaller.class, "remoteHandler"},
                {RemoteCaller.class, "remoteThread"}, {RemoteCaller.class, "ruleCallBack"},
                {RemoteCaller.class, "eventPool"}, {handler, "eventQueue"}, {RuleManager.class, "instance"},
                {LoadRuleTask.class, "event2Rules"}, {JSEngineManager.class, "sInstance"}};
        for (Object[] field : fields) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // every bind of this test got the rule binder, the location client's too: later tests
        // would ask it for locations
        GeoLocation.releaseInstance();
    }

    @Test
    public void servedRuleComputesTheResultOfAnEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        inProcess(app, app.getPackageName());
        // RuleService's binder reached as from another process: every call goes through parcels
        final IBinder ruleService = Robolectric.setupService(RuleService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RuleService.class),
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                            throws RemoteException {
                        return ruleService.transact(code, data, reply, flags);
                    }
                });

        // handed to the rule client until the service is bound
        Event noRule = dispatch("NO_RULE_LISTENS", "{}");
        Event noData = dispatch("WEATHER_UPDATE", null); // the rule's script throws on it
        Event event = dispatch("WEATHER_UPDATE", "{\"city\":\"Hangzhou\",\"temperature\":37}");
        // the rule sync stores the served rules and resets the rule engine
        RuleHelper.mLocalTime = 0;
        RuleHelper.getInstance().getRuleFromServer(RuleHelper.RULE_UPDATE);
        for (int i = 0; i < 300 && RuleHelper.mLocalTime == 0; i++) {
            Thread.sleep(50);
        }
        inProcess(app, "com.yunos.lifecard:rule"); // what runs from here on is the service's side
        pumpUntil(() -> event.getResultData("9101") != null);

        assertEquals(Collections.emptyList(), noRule.getRuleInfo());
        assertNull(noRule.resultData);
        assertEquals(Collections.singletonList("9101"), noData.getRuleInfo());
        assertNull(noData.resultData);

        EventResult result = event.getResultData("9101");
        JSONObject data = (JSONObject) result.data;
        assertEquals("hot", data.getString("level"));
        assertEquals("Hangzhou 37C: stay out of the midday sun", data.getString("tip"));
        assertEquals(17, result.score);
    }

    @Test
    public void syncCallerWaitsUntilItsOwnEventIsDealt() throws Exception {
        Event mine = new Event("MINE", "{}");
        Event other = new Event("OTHER", "{}");
        // two callers wait as dispatchEventSync does, each for its own event
        Thread waitsMine = new Thread(() -> Event.waitDealed(mine, 5000));
        Thread waitsOther = new Thread(() -> Event.waitDealed(other, 5000));
        waitsMine.start();
        waitsOther.start();
        for (int i = 0; i < 200 && (waitsMine.getState() != Thread.State.TIMED_WAITING
                || waitsOther.getState() != Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(10);
        }

        Event.notifyDealed(null, other, null);
        waitsOther.join(1000);
        waitsMine.join(300);
        assertFalse(waitsOther.isAlive());
        assertTrue("still waiting for its own event", waitsMine.isAlive());
        Event.notifyDealed(null, mine, null);
        waitsMine.join(1000);
        assertFalse(waitsMine.isAlive());
    }

    /** An event is known by its time in ms, so each one is made ms after the last, on either clock. */
    private static Event dispatch(String name, String data) throws InterruptedException {
        SystemClock.sleep(1);
        Thread.sleep(2);
        Event event = new Event(name, data);
        RuleManager.dispatchEvent(event);
        return event;
    }

    private static void inProcess(Context context, String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = name;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** Runs the main looper in 10 ms steps of its clock while the service's threads work. */
    private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
