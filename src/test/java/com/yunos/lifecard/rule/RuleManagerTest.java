package com.yunos.lifecard.rule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Process;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.storage.RuleField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * In the ":rule" process an event handed to RuleManager reaches the rule engine, which binds the
 * stored rule for that event to it (the script runtime is a stand-in that does not run scripts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class RuleManagerTest {

    @Test
    public void eventReachesEngineAndGetsItsRule() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo rule = new ActivityManager.RunningAppProcessInfo();
        rule.pid = Process.myPid();
        rule.processName = "com.yunos.lifecard:rule";
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(rule));

        ContentValues values = new ContentValues();
        values.put(RuleField.rule_id.name(), 901);
        values.put(RuleField.event.name(), "SCREEN_ON");
        values.put(RuleField.type.name(), "public");
        values.put(RuleField.local_status.name(), "online");
        values.put(RuleField.content.name(), "JSInterface.setEventDealed(bindInfo);");
        RuleDAO.inserRule(context, values);

        Event event = new Event("SCREEN_ON", "{}");
        RuleManager.dispatchEvent(event);
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("901"), event.getRuleInfo());
    }
}
