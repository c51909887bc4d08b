package com.yunos.alimobilesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.searchframe.Corpus;
import com.yunos.alimobilesearch.searchframe.QsbApplication;
import com.yunos.alimobilesearch.util.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The search settings switch history off and open local-source management, which switches corpora. */
@RunWith(RobolectricTestRunner.class)
public class MSearchSettingPageTest {

    private static void click(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, position);
    }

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
        click(settings.getListView(), 1);
        assertTrue(settings.getSharedPreferences("alims_pref", 0).getBoolean("AliMS_NoHistory", false));

        click(settings.getListView(), 0);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.search.action.MSEARCH_LOCAL_MANAGEMENT", next.getAction());

        MSearchLocalManagement local = Robolectric.buildActivity(MSearchLocalManagement.class, next).setup().get();
        assertTrue(searchedCorpora(local).contains("apps"));
        ListView list = local.getListView();
        CheckBox apps = (CheckBox) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.search_setting_checkbox_button);
        assertTrue(apps.isChecked());
        click(list, 0);
        assertFalse(apps.isChecked());
        assertEquals("[web, history, contacts, sms]", searchedCorpora(local).toString());
    }
}
