package com.yunos.lifecard.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
    }

    @After
    public void tearDown() {
        server.stop();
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

        // the rule sync stores the served rules and resets the rule engine, which binds the service
        RuleHelper.getInstance().getRuleFromServer(RuleHelper.RULE_UPDATE);
        pumpUntil(() -> !shadowOf(app).getBoundServiceConnections().isEmpty() && shadowOf(app)
                .getBroadcastIntents().stream().anyMatch(i -> RuleHelper.ACTION_RULEUPDATE.equals(i.getAction())));
        Event noRule = dispatch("NO_RULE_LISTENS", "{}");
        Event noData = dispatch("WEATHER_UPDATE", null); // the rule's script throws on it
        Event event = dispatch("WEATHER_UPDATE", "{\"city\":\"Hangzhou\",\"temperature\":37}");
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

    /** An event is known by its time in ms, so each one is made a ms after the last. */
    private static Event dispatch(String name, String data) {
        SystemClock.sleep(1);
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
