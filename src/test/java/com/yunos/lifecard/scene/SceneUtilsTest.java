package com.yunos.lifecard.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.rule.LocalRuleModel;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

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
}
