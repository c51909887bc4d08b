/*
 * Shows a list of local search sources, each with a checkbox that turns the source on or off. For
 * each index it builds one row from parallel Util arrays and reads the row's state from the corpus
 * settings in QsbApplication. Ticking the box or clicking the row saves the new state, refreshes
 * the corpora and reports the change to user tracking.
 */
package com.yunos.alimobilesearch;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.searchframe.Corpus;
import com.yunos.alimobilesearch.searchframe.QsbApplication;
import com.yunos.alimobilesearch.searchframe.SearchSettingsImpl;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;

import hwui.app.HWListActivity;
import hwui.widget.ActionBar.ActionBarView;
import hwui.widget.ItemAdapter;
import hwui.widget.item.Item;
import hwui.widget.item.WidgetText2Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yunos.ui.util.ReflectHelper;

public class MSearchLocalManagement extends HWListActivity {
    private static final String TAG = "AliMS-MSearchLocalManagement";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuiStyle();

        LayoutInflater inflater;
        List<Item> items = new ArrayList<Item>();

        inflater = getLayoutInflater();
        // The bound comes from YUNOS_SOURCES_COMPONENTS, but the same index also reads the
        // corpus-name, icon and item arrays here and the names array in the listener, so those
        // must be at least as long and in the same order.
        for (int i = 0; i < Util.YUNOS_SOURCES_COMPONENTS.length; ++i) {
            View searchSettingSwitchItem = inflater.inflate(R.layout.msearch_setting_page_checkbox_item,
                    (ViewGroup) null);
            LinearLayout switchBtnLayout = (LinearLayout) searchSettingSwitchItem
                    .findViewById(R.id.search_setting_checkbox_item);
            CheckBox checkBox = (CheckBox) searchSettingSwitchItem.findViewById(R.id.search_setting_checkbox_button);
            // The initial state is set before the listener is attached, so filling the row neither
            // saves nor tracks anything.
            checkBox.setChecked(isSearchSourceEnabled(Util.YUNOS_SOURCES_CORPUS_NAME[i]));
            // The tag holds the row index so the listener can find its source from the button
            // alone.
            checkBox.setTag(Integer.valueOf(i));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.setChecked(isChecked);
                    int position = ((Integer) buttonView.getTag()).intValue();
                    String sourceName = Util.YUNOS_SOURCES_CORPUS_NAME[position];
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("item", Util.YUNOS_SOURCE_NAMES[position]);
                    map.put("status", isChecked ? "1" : "0");
                    // Example: ticking the box reports status "1" with the source's display name
                    // as "item"; unticking reports "0".
                    UserTrackHelper.ctrlClicked(MSearchLocalManagement.class, "checkbox", map);
                    // The write is keyed by corpus name, not by the display name used for
                    // tracking.
                    setSearchSourceEnabled(sourceName, isChecked);
                }
            });

            View searchSettingImageItem = inflater.inflate(R.layout.msearch_setting_page_image_item, (ViewGroup) null);
            LinearLayout imageLayout = (LinearLayout) searchSettingImageItem.findViewById(R.id.search_setting_image_item);
            ImageView image = (ImageView) searchSettingImageItem.findViewById(R.id.search_setting_image);
            image.setImageResource(Util.YUNOS_SOURCE_ICONS[i]);

            // Each row has a title from the item string array, no subtitle, the icon layout, and
            // the checkbox layout as its widget.
            items.add(new WidgetText2Item(getResources().getString(Util.YUNOS_SOURCE_ITEMS[i]), null, imageLayout, switchBtnLayout,
                    R.id.search_setting_switch_item_id));
        }
        ItemAdapter adapter = new ItemAdapter(this, items);
        adapter.setSubTextSingleLine(false);
        setListAdapter(adapter);
    }

    private void setAuiStyle() {
        Drawable drawableAB = ReflectHelper.Context.getDrawable(this, R.drawable.actionbar_backkey);
        showBackKey(true, drawableAB);

        ActionBarView abView = getActionBarView();
        abView.setTitleColor(getResources().getColor(R.color.header_text_color));
        abView.setBackgroundResource(R.drawable.setting_head);

        Util.setStatusBarAuiStyle(this, 0, R.color.action_bar_header_bg, getResources().getBoolean(R.bool.dark_mode));

    }

    /**
     * A name with no matching corpus reads as disabled, so its box starts unticked.
     */
    private boolean isSearchSourceEnabled(String sourceName) {
        boolean enabled = false;
        Corpus corpus = QsbApplication.get(this).getCorpora().getCorpus(sourceName);
        if (corpus != null) {
            enabled = QsbApplication.get(this).getSettings().isCorpusEnabled(corpus);
        }
        return enabled;
    }

    /**
     * When no corpus matches, nothing is saved and the corpora are not refreshed, though the
     * checkbox still shows the new state.
     */
    private void setSearchSourceEnabled(String sourceName, boolean enabled) {
        Log.e(TAG, "sourceName = " + sourceName + " enabled = " + enabled);
        SearchSettingsImpl settings = QsbApplication.get(this).getSettings();
        Corpus corpus = QsbApplication.get(this).getCorpora().getCorpus(sourceName);

        if (corpus != null) {
            settings.setCorpusEnabled(corpus, enabled);
            QsbApplication.get(this).getCorpora().update();
        }
    }

    @Override
    protected void onResume() {
        // Tracking starts before super.onResume and stops before super.onPause.
        UserTrackHelper.activityStart(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        UserTrackHelper.activityStop(this);
        super.onPause();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.search_setting_checkbox_button);
        checkBox.setChecked(!checkBox.isChecked());
    }
}
