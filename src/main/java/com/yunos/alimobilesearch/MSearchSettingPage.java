/*
 * Shows the search settings list, where onListItemClick acts on rows by position. The rows are
 * added in order: local source management, the no-history switch, and, when the debug flag is
 * saved, a host-address dialog and a debug-log switch. State lives in the private "alims_pref"
 * preferences and is written with commit. Five MENU presses within two seconds reveal the debug
 * rows and save the flag, so they appear again on later launches.
 */
package com.yunos.alimobilesearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;

import hwui.app.HWListActivity;
import hwui.dialog.AlertDialog;
import hwui.dialog.Dialog;
import hwui.dialog.DialogInterface;
import hwui.widget.ActionBar.ActionBarView;
import hwui.widget.ItemAdapter;
import hwui.widget.item.Item;
import hwui.widget.item.Text2Item;
import hwui.widget.item.WidgetText2Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yunos.ui.util.ReflectHelper;

public class MSearchSettingPage extends HWListActivity {
    private LayoutInflater mInflater;
    private List<Item> mItems;
    ItemAdapter mAdapter;
    /**
     * Choice in the host-address dialog; it is reloaded from preferences each time the dialog
     * opens and saved only when OK is pressed.
     */
    private int mSingleChoiceIndex = 0;

    public static final int CHECK_VERSION_DONE = 0;
    /**
     * Assigned in addNoHistoryItem, which must run before a click on row 1 uses it.
     */
    Switch mHistoryClrSwitch;
    Switch mDebugSwitch;
    Switch mDebugLogSwitch;
	/**
	 * Number of MENU presses after the first one in the current two-second window.
	 */
	private int count;
    /**
     * Time of the first MENU press in the current window.
     */
    private long interval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuiStyle();
        setTitle2(getString(R.string.action_settings));

        mItems = new ArrayList<Item>();
        mInflater = getLayoutInflater();
        // 添加本地管理配置项
        addLocalSettingItem();
        // 添加清除历史配置项
        addNoHistoryItem();
        // 添加测试调试配置项
        boolean debugFlag = getSharedPreferences("alims_pref", Context.MODE_PRIVATE)
                .getBoolean("AliMS_ShowDebugItems", false);
        // The flag is set by the MENU gesture in onKeyDown.
        if (debugFlag) {
            // 添加debug mode配置项
            addDebugModeItem();
            // 添加debug Log配置项
            addDebugLogItem();
        }

        mAdapter = new ItemAdapter(this, mItems);
        mAdapter.setSubTextSingleLine(false);
        setListAdapter(mAdapter);
    }

    private void setAuiStyle() {
        Drawable drawableAB = ReflectHelper.Context.getDrawable(this, R.drawable.actionbar_backkey);
        showBackKey(true, drawableAB);

        ActionBarView abView = getActionBarView();
        abView.setTitleColor(getResources().getColor(R.color.header_text_color));
        abView.setBackgroundResource(R.drawable.setting_head);

        Util.setStatusBarAuiStyle(this, 0, R.color.action_bar_header_bg, getResources().getBoolean(R.bool.dark_mode));

    }

    @Override
    protected void onResume() {
        super.onResume();
        UserTrackHelper.activityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserTrackHelper.activityStop(this);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent();
        switch (position) {
        // Opens the local management screen through an action string, not an explicit class.
        case 0: {
            UserTrackHelper.ctrlClicked(MSearchSettingPage.class, "local_search_setting");
            intent.setAction("android.search.action.MSEARCH_LOCAL_MANAGEMENT");
            startActivity(intent);
            break;
        }
        case 1: {
            // Flipping the switch fires its listener, which saves AliMS_NoHistory and tracks the
            // change.
            if (mHistoryClrSwitch.isChecked()) {
                mHistoryClrSwitch.setChecked(false);
            } else {
                mHistoryClrSwitch.setChecked(true);
            }
            break;
        }
        case 2: {
            // 服务器地址设置&DEBUG模式
            SharedPreferences sp = getSharedPreferences("alims_pref", Context.MODE_PRIVATE);
            mSingleChoiceIndex = sp.getInt("AliMS_HostAddress_Index", 0);
            // A negative stored index is clamped to 0 so the dialog gets a valid preselection;
            // there is no upper bound check.
            mSingleChoiceIndex = mSingleChoiceIndex >= 0 ? mSingleChoiceIndex : 0;

			final CharSequence[] items = getResources().getStringArray(R.array.entries_list_debug_env);

            Dialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.search_setting_debug_title)
            .setCancelable(true)
            .setSingleChoiceItems(items, mSingleChoiceIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only kept in the field; Cancel or back leaves the preference unchanged, and
                    // the next opening reloads the stored value.
                    mSingleChoiceIndex = which;
                }
            }).setPositiveButton(R.string.search_ok_str, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    sp.edit().putInt("AliMS_HostAddress_Index", mSingleChoiceIndex).commit();
                }
            }).setNegativeButton(R.string.search_cancle_str, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    /* User clicked Cancel */
                }
            }).create();

            alertDialog.show();

            break;
        }
        }
    }

    /**
     * Adds row 1, a switch showing the saved AliMS_NoHistory value, false when unset.
     */
    private void addNoHistoryItem() {
        View searchSettingSwitchItem = mInflater.inflate(R.layout.msearch_setting_page_switch_item, (ViewGroup) null);
        LinearLayout switchBtnLayout = (LinearLayout) searchSettingSwitchItem
                .findViewById(R.id.search_setting_switch_item);
        mItems.add(new WidgetText2Item(getResources().getString(R.string.search_setting_no_history_title), getResources()
                .getString(R.string.search_setting_no_history_summary), null, switchBtnLayout,
                R.id.search_setting_switch_item_id));
        mHistoryClrSwitch = (Switch) searchSettingSwitchItem.findViewById(R.id.search_setting_switch_button);
        boolean noHistoryFlag = getSharedPreferences("alims_pref", Context.MODE_PRIVATE).getBoolean("AliMS_NoHistory",
                false);
        // The initial state is set before the listener is attached, so loading does not write or
        // track.
        mHistoryClrSwitch.setChecked(noHistoryFlag);
        mHistoryClrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sp = getSharedPreferences("alims_pref", Context.MODE_PRIVATE);
                sp.edit().putBoolean("AliMS_NoHistory", isChecked).commit();
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", isChecked ? "1" : "0");
                UserTrackHelper.ctrlClicked(MSearchSettingPage.class, "btn_no_history", map);

            }
        });
    }

    /**
     * Adds row 0, a plain text row whose click is handled in onListItemClick.
     */
    private void addLocalSettingItem() {
        mItems.add(new Text2Item(getResources().getString(R.string.search_setting_local_manage_title), getResources()
                .getString(R.string.search_setting_local_manage_summary)));
    }

    /**
     * Adds the debug-log row, whose switch saves AliMS_DebugLog and updates AppEngine.debug
     * straight away; a row click at position 3 has no case.
     */
    private void addDebugLogItem() {
        View searchSettingDebugItem = mInflater.inflate(R.layout.msearch_setting_page_debug_log_item,
                (ViewGroup) null);
        LinearLayout debugLayout = (LinearLayout) searchSettingDebugItem.findViewById(R.id.search_setting_debug_log_item);
        mDebugLogSwitch = (Switch) searchSettingDebugItem.findViewById(R.id.search_setting_debug_log_button);
        mItems.add(new WidgetText2Item(getResources().getString(R.string.search_setting_debug_log_title), getResources()
                .getString(R.string.search_setting_debug_log_summary), null, debugLayout,
                R.id.search_setting_debug_log_item_id));
        final SharedPreferences sp = getSharedPreferences("alims_pref", Context.MODE_PRIVATE);
        boolean isDebugFlag = sp.getBoolean("AliMS_DebugLog", false);
        mDebugLogSwitch.setChecked(isDebugFlag);
        mDebugLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MSearchSettingPage.this.mAdapter.notifyDataSetChanged();
                sp.edit().putBoolean("AliMS_DebugLog", isChecked).commit();
                // Updates the shared static flag so the change applies without a restart.
                AppEngine.debug = isChecked;
            }
        });
    }

    /**
     * Adds the text row at position 2, which opens the host-address dialog.
     */
    private void addDebugModeItem() {
        mItems.add(new Text2Item(getResources().getString(R.string.search_setting_debug_title), getResources()
                .getString(R.string.search_setting_debug_summary)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Repeat count 0 keeps a held key from counting, though repeats are still consumed because
        // result stays true.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            // Only the first press moves the window start. Example: a press at 0 ms resets count
            // to 0, and presses at 300, 700, 1100 and 1500 ms raise it to 4, so five presses
            // within two seconds unlock the rows.
            if (System.currentTimeMillis() - interval > 2000) {
                interval = System.currentTimeMillis();
                count = 0;
            } else {
                count++;

                // Matches 4 exactly; further presses in the same window do nothing until a press
                // after the window resets it.
                if (count == 4) {
                    SharedPreferences sp = getSharedPreferences("alims_pref", Context.MODE_PRIVATE);
                    boolean showDebugItem = sp.getBoolean("AliMS_ShowDebugItems", false);
                    // When the flag is already saved, the rows already exist from onCreate or an
                    // earlier gesture, so they are not added twice.
                    if (!showDebugItem) {
                        addDebugModeItem();
                        addDebugLogItem();
                        mAdapter.notifyDataSetChanged();
                        // Redraws the rows already visible after the adapter change.
                        getListView().invalidateViews();
                        sp.edit().putBoolean("AliMS_ShowDebugItems", true).commit();
                        Toast.makeText(this, "Debug Mode !", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
