/*
 * Turns widget broadcasts into requests on WidgetDataManager and does no work itself beyond
 * reading extras. Now-card broadcasts carry a Bundle and become add or delete requests, and
 * hot-word broadcasts become a plain refresh. Weather broadcasts become a weather add only when
 * they report success, and other actions are ignored. Because updateWidgetInfo only posts to the
 * worker thread, onReceive returns quickly.
 */
package com.yunos.alimobilesearch.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yunos.alimobilesearch.util.L;

public class WidgetDataReceiver extends BroadcastReceiver {
    public static final String WIDGET_DATA_NOWCARD_UPDATE = "com.yunos.lifecard.widget.NOWCARD_UPDATE";
    private static final String WIDGET_DATA_HOTWORD_UPDATE = "com.yunos.lifecard.widget.HOTWORD_UPDATE";
    private static final String WIDGET_DATA_WEATHER_UPDATE = "com.yunos.weather.freshfinish";
    private static final String WIDGET_DATA_ALL_UPDATE = "com.yunos.lifecard.action.widget.DATA_ALL_UPDATE";
    private static final String ACTION_KEY_GUARD_OPEN = "android.intent.action.USER_PRESENT";
    private static final String ACTION_HOMESHELL_SLIDE = "com.aliyun.homeshell.searchwidget.page";
    @Override
    public void onReceive(Context context, Intent intent) {
        String actionStr = intent.getAction();
        if (WIDGET_DATA_NOWCARD_UPDATE.equals(actionStr)) {
            Bundle bundleData = intent.getExtras();
            // A now-card broadcast without extras is ignored.
            if (bundleData != null) {
                String cmd = bundleData.getString("cmd");
                // Only "del", in any letter case, deletes. Any other cmd, null included, is
                // treated as an add of the card named by dataId.
                if ("DEL".equalsIgnoreCase(cmd)) {
                    WidgetDataManager.getInstance().updateWidgetInfo(WidgetDataManager.WIDGET_DATA_DELETE, WidgetDataManager.WIDGET_DATA_NOWCARD, bundleData);
                } else {
                    WidgetDataManager.getInstance().updateWidgetInfo(WidgetDataManager.WIDGET_DATA_ADD, WidgetDataManager.WIDGET_DATA_NOWCARD, bundleData);
                }
            }
        }
        else if (WIDGET_DATA_HOTWORD_UPDATE.equals(actionStr)) {
            // UPDATE with no type or content makes the worker skip its add and delete step and
            // only reselect the top card and reload the hot words.
            WidgetDataManager.getInstance().updateWidgetInfo(WidgetDataManager.WIDGET_DATA_UPDATE, null, null);
        }
        else if (WIDGET_DATA_WEATHER_UPDATE.equals(actionStr)) {
            intent.getExtras();
            boolean ret = false;
            // The extra is read under the key as spelled here, and a missing extra counts as
            // failure.
            ret = intent.getBooleanExtra("sucess", false);
            L.i("Receive Weather broadcast, result is : " + ret);
            if (ret) {
                WidgetDataManager.getInstance().updateWidgetInfo(WidgetDataManager.WIDGET_DATA_ADD, WidgetDataManager.WIDGET_DATA_WEATHER, null);
            }
        }
    }
}
