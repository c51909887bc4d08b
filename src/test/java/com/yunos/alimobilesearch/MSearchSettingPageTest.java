/*
 * Checks the search settings screens and the settings page's tracking. The first test clicks list
 * rows: one turns history off in shared preferences, another starts local-source management, where
 * unticking a source removes it from the corpora that are searched. The second test resets the
 * tracker's static state through reflection, opens the settings page and reads the tracker's
 * record file from the app's files directory.
 */
package com.yunos.alimobilesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aliyun.ams.ta.TA;
import com.aliyun.ams.ta.core.TAAProtocolWritter;
import com.hw.msdroid.R;
import com.yunos.alimobilesearch.searchframe.Corpus;
import com.yunos.alimobilesearch.searchframe.QsbApplication;
import com.yunos.alimobilesearch.util.Consumer;
import com.yunos.alimobilesearch.util.UserTrackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The search settings switch history off and open local-source management, which switches corpora;
 * the settings page reports under its own page name.
 */
@RunWith(RobolectricTestRunner.class)
public class MSearchSettingPageTest {

    /**
     * Builds the row view from the adapter and clicks it, with the position used as both position
     * and id.
     */
    private static void click(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, position);
    }

    /**
     * Collects corpus names through the ranker's consumer; the returned list holds only names from
     * consume calls made before getCorporaInAll returns.
     */
    private static List<String> searchedCorpora(Context context) {
        final List<String> names = new ArrayList<String>();
        QsbApplication.get(context).getCorpusRanker().getCorporaInAll(new Consumer<List<Corpus>>() {
            public boolean consume(List<Corpus> corpora) {
                for (Corpus c : corpora) {
                    names.add(c.getName());
                }
                return true;
            }
        });
        return names;
    }

    @Test
    public void settingsSwitchHistoryAndLocalSourcesSwitchCorpora() {
        MSearchSettingPage settings = Robolectric.buildActivity(MSearchSettingPage.class).setup().get();
        // Row 1 turns on the AliMS_NoHistory flag in the alims_pref preferences.
        click(settings.getListView(), 1);
        assertTrue(settings.getSharedPreferences("alims_pref", 0).getBoolean("AliMS_NoHistory", false));

        // Row 0 starts the local management screen, captured here as the next started intent
        // rather than launched.
        click(settings.getListView(), 0);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.search.action.MSEARCH_LOCAL_MANAGEMENT", next.getAction());

        // The captured intent is used to build the local management activity.
        MSearchLocalManagement local = Robolectric.buildActivity(MSearchLocalManagement.class, next).setup().get();
        assertTrue(searchedCorpora(local).contains("apps"));
        ListView list = local.getListView();
        // Row 0 is the apps source; its checkbox starts ticked while apps is searched.
        CheckBox apps = (CheckBox) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.search_setting_checkbox_button);
        assertTrue(apps.isChecked());
        click(list, 0);
        assertFalse(apps.isChecked());
        // After unticking apps, the searched corpora are web, history, contacts and sms, in that
        // order.
        assertEquals("[web, history, contacts, sms]", searchedCorpora(local).toString());
    }

    /**
     * Sets a static field, private or not, through reflection; the null target means a static
     * field.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void settingsPageIsTrackedByItsPageName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission named after the tracker before tracking is set up again.
        shadowOf(app).grantPermissions("com.aliyun.ams.ta.TA");
        // Tracking starts as in a new process: no tracker yet, not set up, records to this app's files.
        TA.getInstance().closeConnection();
        setStatic(TA.class, "s_ta", new TA());
        // Clears UserTrackHelper's set-up flag so init(app) runs its set-up again.
        setStatic(UserTrackHelper.class, "mHasInit", false);
        UserTrackHelper.init(app);

        Robolectric.buildActivity(MSearchSettingPage.class).setup();
        // Closes the connection before the record file is read.
        TA.getInstance().closeConnection();

        String records = new String(Files.readAllBytes(new File(app.getFilesDir(),
                TAAProtocolWritter.RECORD_FILE).toPath()), Charset.forName("UTF-8"));
        // Some record's _d1 field starts with the settings page name, Page_Setting followed by a
        // colon.
        assertTrue(records, records.contains("\"_d1\":\"Page_Setting:"));
    }
}
