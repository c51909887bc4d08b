/*
 * Drives the settings activity through Robolectric: it counts the list rows, clicks rows and reads
 * the intent each click starts, checks two shown texts against plain words, and taps the account
 * row on a phone set up with two accounts. nextStarted pops intents from the activity's shadow
 * queue in start order, so each check has to follow the click it belongs to.
 */
package com.yunos.lifecard.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.SubscibeSceneActivity;
import com.yunos.lifecard.activity.app.AppFollowListAct;
import com.yunos.lifecard.activity.stock.StockPageTouchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

/** The settings page lists its rows and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {

    @Test
    public void rowsOpenTheirScreens() {
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.settings_page_list);
        // populateItems makes the ListView create its row views, and idling the main looper runs
        // work posted during setup, both before the adapter is counted.
        shadowOf(list).populateItems();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());

        // Each row is clicked by its view id and the next started intent is read at once; reading
        // it later would return an earlier click's intent instead.
        activity.findViewById(R.id.setting_item_general).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.setting_item_lightservice).performClick();
        assertEquals(AppFollowListAct.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.setting_item_now).performClick();
        assertEquals(SubscibeSceneActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void showsWordsNotResourceNames() {
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.settings_page_list)).populateItems();
        shadowOf(Looper.getMainLooper()).idle();
        // Compares the shown text with the expected words, so a row that shows a raw resource name
        // fails. No account is added in this test, so the account row must say it is not logged
        // in.
        assertEquals("Settings", text(activity, R.id.header_title));
        assertEquals("Not logged in", text(activity, R.id.tips_account_user));
    }

    /** On an Android-base phone that holds two accounts of the account app, a finger on the Account row opens their settings. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void accountRowOpensTheAccountSettingsWithTwoAccounts() {
        // The brand and the two accounts of one type are set before the activity is built, so its
        // setup already sees them.
        ShadowBuild.setBrand("Meizu");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("first@example.com", "com.aliyun.tyid"));
        shadowOf(accounts).addAccount(new Account("second@example.com", "com.aliyun.tyid"));
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap reaches the view through StockPageTouchTest.tap, on the fixed 360 by 640 dp
        // xhdpi screen and native graphics set on this test.
        StockPageTouchTest.tap(activity.findViewById(R.id.setting_account));
        assertEquals("android.settings.ACCOUNT_SYNC_SETTINGS", nextStarted(activity).getAction());
    }

    private static String text(MainSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no further activity was started, and the getComponent or getAction call on
     * that result would then throw.
     */
    private static Intent nextStarted(MainSettingActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
