/*
 * Robolectric tests for the scene subscription page and the child app-setting menu, each run
 * against a LifeServiceServer that is started before and stopped after every test. Scenes or
 * subscriptions are seeded through SceneDao or SceneUtils first, then the page is built and the
 * main looper is idled until its views fill. Taps and clicks follow, and the results are checked
 * against what RuleDAO and IDAppDao then hold. The idle helper mixes real sleeps with looper
 * drains, so work on other threads has real time to post its results back before the views are
 * read.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.rule.LocalRuleModel;
import com.yunos.lifecard.scene.SceneDao;
import com.yunos.lifecard.scene.SceneModel;
import com.yunos.lifecard.scene.SceneUIModel;
import com.yunos.lifecard.scene.SceneUtils;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The scene subscription page and a child menu's switches, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Runs exactly 100 rounds of a 20 ms real sleep followed by a drain of the main looper, about
     * 2 s in all. It never stops early, so every call costs the full time even when the page
     * filled on the first round.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scenePageShowsTheSceneGroups() throws Exception {
        // Seeds groups 1 and 2, each with one related rule whose id is 300 + group, so Group 1
        // carries rule 301 and Group 2 carries rule 302. Both are saved before the page is built,
        // so its first load can read them.
        for (long group = 1; group <= 2; group++) {
            SceneModel scene = new SceneModel();
            scene.setId(group);
            scene.setName("Group " + group);
            scene.setJsonConfig("{\"color\":\"#FF1E88E5\"}");
            scene.setRelRules("[{\"id\":" + (300 + group) + ",\"name\":\"Rule " + group + "\"}]");
            SceneDao.saveSceneModel(RuntimeEnvironment.getApplication(), scene);
        }
        SubscibeSceneActivity page = Robolectric.buildActivity(SubscibeSceneActivity.class).setup().get();
        // idleFor moves the looper clock 200 ms forward, so posts delayed by up to that much run;
        // idle() then gives the page's other threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        idle();
        ViewGroup balls = (ViewGroup) page.findViewById(R.id.ball_container);
        // Each saved scene becomes one child of ball_container, so the two seeded groups give a
        // count of 2.
        assertEquals("groups shown", 2, balls.getChildCount());
        assertEquals("Done", ((TextView) page.findViewById(R.id.sub_scence_ok)).getText().toString());
    }

    @Test
    public void ballTapOpensTheGroupsRulesAndDoneSavesTheChoice() throws Exception {
        // No scenes are seeded in this test, so the Commute group and its Traffic entry come from
        // whatever the page loads on its own.
        SubscibeSceneActivity page = Robolectric.buildActivity(SubscibeSceneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        idle();
        // Child 0 of the container is the first group's holder; its own child 0 is the view that
        // takes the tap and opens the float view.
        ViewGroup commute = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ball_container)).getChildAt(0);
        tap(commute.getChildAt(0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.floatview).getVisibility());
        // Child 1 of float_container is expected to be the Traffic rule; the label check guards
        // against a different order.
        View traffic = ((ViewGroup) page.findViewById(R.id.float_container)).getChildAt(1);
        assertEquals("Traffic", ((TextView) traffic.findViewById(R.id.ball_text)).getText().toString());
        tap(traffic);
        page.findViewById(R.id.sub_scence_ok).performClick();
        idle();
        // After Done, exactly one subscribed rule must be stored, with rule_id 301, the rule under
        // Traffic.
        List<LocalRuleModel> saved = RuleDAO.querySubRules(page);
        assertEquals(1, saved.size());
        assertEquals(301L, saved.get(0).rule_id);
    }

    /**
     * Sends a raw DOWN and then an UP at view-local (5, 5), 50 ms apart, so the view's own touch
     * handling decides the tap rather than performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void doneThatOnlyUnsubscribesSavesTheScenes() throws Exception {
        // Traffic, rule 301 under Commute, is subscribed before the page opens, so the page starts
        // with it already chosen.
        SceneUIModel traffic = new SceneUIModel("#FF1E88E5", "Traffic", "Commute", null, null, "Commute", 301L, 12L, true);
        assertTrue(SceneUtils.subChildScene(RuntimeEnvironment.getApplication(), Collections.singletonList(traffic)));
        SubscibeSceneActivity page = Robolectric.buildActivity(SubscibeSceneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        idle();
        ViewGroup commute = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ball_container)).getChildAt(0);
        tap(commute.getChildAt(0));
        // A second tap on a chosen rule unchooses it, which leaves Done with nothing chosen and
        // only an unsubscribe to save.
        tap(((ViewGroup) page.findViewById(R.id.float_container)).getChildAt(1)); // Traffic, chosen: unchoose it
        page.findViewById(R.id.sub_scence_ok).performClick();
        idle();
        // No toast may appear: an empty choice still counts as a save here, not as a missing pick,
        // and afterwards no subscribed rules remain.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(RuleDAO.querySubRules(page).isEmpty());
    }

    @Test
    public void childMenuListsItsAppsWithSwitches() throws Exception {
        // The menu is picked by the appid query parameter; menuname carries the title to show.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("lifecard://childappsetting?appid=life&menuname=Life"));
        ChildAppSettingAct menu = Robolectric.buildActivity(ChildAppSettingAct.class, open).setup().get();
        idle();
        ViewGroup items = (ViewGroup) menu.findViewById(R.id.tips_items);
        List<String> names = new ArrayList<String>();
        Switch express = null;
        // Rows without a tips_setting_text view are skipped, so names lists only the app rows in
        // their shown order; the Express row's switch is kept for the click below.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = (TextView) items.getChildAt(i).findViewById(R.id.tips_setting_text);
            if (name != null) {
                names.add(name.getText().toString());
                if ("Express".equals(name.getText().toString())) {
                    express = (Switch) items.getChildAt(i).findViewById(R.id.switchicon);
                }
            }
        }
        assertEquals("[Weather, Express]", names.toString());
        // Express must start unfollowed, so the later assertion proves that clicking its switch is
        // what followed it.
        assertFalse(IDAppDao.isFollowedByCurrentUser(menu, "app_express"));
        express.performClick();
        idle();
        assertTrue("subscribed", IDAppDao.isFollowedByCurrentUser(menu, "app_express"));
    }
}
