/*
 * Runs SceneUtils' subscription and catalog calls against a loopback life-service server, then
 * checks what RuleDAO and SceneDao stored. Each test starts its own server and stops it
 * afterwards. A subscription stores one rule row carrying the scene's rule id and group id, and an
 * unsubscription removes it. A rule id that the server does not serve is refused. A stored
 * subscription stays through a full rule sync, which then carries the served rule's event.
 */
package com.yunos.lifecard.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.rule.LocalRuleModel;
import com.yunos.lifecard.rule.RuleHelper;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class SceneUtilsTest {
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
    public void subscribeThenUnsubscribeChangesStoredRules() {
        Context context = RuntimeEnvironment.getApplication();
        // Rule id 301 and group id 12 are the values the stored rule row must carry.
        List<SceneUIModel> scene = Collections.singletonList(
                new SceneUIModel("#FF1E88E5", "Commute", "Traffic", null, null, "Commute", 301L, 12L, false));

        assertTrue(SceneUtils.subChildScene(context, scene));
        List<LocalRuleModel> rules = RuleDAO.querySubRules(context);
        assertEquals(1, rules.size());
        assertEquals(301L, rules.get(0).rule_id);
        assertEquals(12L, rules.get(0).groupId);

        assertTrue(SceneUtils.unsubChildScene(context, scene));
        assertEquals(0, RuleDAO.querySubRules(context).size());
    }

    @Test
    public void sceneCatalogComesFromServerWithoutHiddenScenes() {
        List<SceneUIModel> rows = SceneUtils.getSceneModels(RuntimeEnvironment.getApplication());
        // The catalog yields four rows. The first is the Traffic scene with rule 301, and the
        // third belongs to group 13.
        assertEquals(4, rows.size());
        assertEquals("Traffic", rows.get(0).mText);
        assertEquals(301L, rows.get(0).mRuleId);
        assertEquals(13L, rows.get(2).mGroupId);
    }

    @Test
    public void subscriptionSurvivesRuleSyncAndUnknownRuleIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SceneUtils.subChildScene(context, Collections.singletonList(
                new SceneUIModel("#FF43A047", "Departure reminder", "Travel", null, null, "Travel", 303L, 13L, false))));
        // Rule 999 is refused and leaves nothing stored, since the later check still finds only
        // rule 303.
        assertEquals(false, SceneUtils.subChildScene(context, Collections.singletonList(
                new SceneUIModel("#FF43A047", "Nothing", "Travel", null, null, "Travel", 999L, 13L, false))));

        // A one-element array lets the anonymous receiver set a flag that the test thread reads.
        final boolean[] synced = {false};
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                synced[0] = true;
            }
        }, new IntentFilter(RuleHelper.ACTION_RULEUPDATE));
        RuleHelper.getInstance().getRuleFromServer(RuleHelper.RULE_UPDATE);
        // Up to 100 rounds of 50 ms, about five seconds. The sleep gives the sync thread time, and
        // the main looper idle delivers the update broadcast.
        for (int i = 0; i < 100 && !synced[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("rules synced", synced[0]);
        List<LocalRuleModel> rules = RuleDAO.querySubRules(context);
        assertEquals(1, rules.size());
        assertEquals(303L, rules.get(0).rule_id);
        assertEquals("time", rules.get(0).event);
    }

    @Test
    public void scenesByIdListFetchesOnlyTheGivenScenes() {
        Context context = RuntimeEnvironment.getApplication();
        // Both sides are sets, so they compare by content alone; the stored scenes must be exactly
        // 12 and 13.
        Set<Long> wanted = new TreeSet<Long>(Arrays.asList(12L, 13L));
        assertTrue(SceneUtils.getSceneByIDList(context, wanted));
        Set<Long> saved = new TreeSet<Long>();
        for (SceneModel scene : SceneDao.queryAllScene(context)) {
            saved.add(scene.getId());
        }
        assertEquals(wanted, saved);
    }
}
