/*
 * The fallback now card. It fills a fixed error entry with a low priority, then draws it by hiding
 * the now-card and weather views and showing the error panel with the loading-failed text.
 */
package com.yunos.alimobilesearch.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.hw.msdroid.R;

/** What the now-card widget shows when there is neither a now card nor weather. */
public class WidgetDataError extends WidgetDataAbstract {
    private final Context mContext;

    public WidgetDataError(Context context) {
        mContext = context;
    }

    @Override
    public boolean filledWidgetDataContent() {
        setID(WidgetDataManager.WIDGET_DATA_ERROR);
        setType(WidgetDataManager.WIDGET_DATA_ERROR);
        setPrimaryText(mContext.getString(R.string.loading_failed));
        // -100 ranks the error below any card with a higher priority.
        setPriority(-100);
        // Always reports content, so the error entry can always be shown.
        return true;
    }

    @Override
    public void refreshWidgetDataOnRemoteView(ComponentName cmpName, RemoteViews remoteView,
            AppWidgetManager appWidgetManager) {
        if (mWidgetDataHotWords != null) {
            // Hot words are bound only when they are attached.
            mWidgetDataHotWords.bindHotWordsRemoteView(mContext, remoteView);
        }
        remoteView.setViewVisibility(R.id.nowcard_disp, View.GONE);
        remoteView.setViewVisibility(R.id.nowcard_second_icon, View.GONE);
        remoteView.setViewVisibility(R.id.nowcard_ignore_button, View.GONE);
        remoteView.setViewVisibility(R.id.weather_temperature, View.GONE);
        remoteView.setViewVisibility(R.id.error_disp, View.VISIBLE);
        remoteView.setTextViewText(R.id.nowcard_primary_text, mWidgetDataPrimaryText);
        setOnClickActivityIntent(mContext, remoteView, R.id.nowcard_panel, null);
        // All view changes are applied before this single push.
        appWidgetManager.updateAppWidget(cmpName, remoteView);
    }
}
