/*
 * Builds the home-screen search bar and pushes it to every placed instance. The text shows either
 * a given hint or the current widget hot word, and tapping it opens text search. The voice button
 * opens speech search. Both taps go to MSearchActivityMain and are marked as coming from the
 * widget.
 */
package com.yunos.alimobilesearch.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.AppEngine;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.manager.HotWordsManager;

/** The home-screen search bar: the current widget hot word, text search and voice search. */
public class SearchWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty hint makes the bar fall back to the current hot word.
        updateSearchWidgets("");
    }

    /** Redraws every search bar; hint replaces the hot word when it is not empty. */
    public static void updateSearchWidgets(String hint) {
        Context context = AppEngine.getAppContext();
        String text = TextUtils.isEmpty(hint) ? HotWordsManager.getInstance().getCurrentWidgetHotword() : hint;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.search_widget);
        views.setTextViewText(R.id.search_widget_text, text);
        // The tap carries the same text the bar shows, and text search receives it as the hint.
        views.setOnClickPendingIntent(R.id.search_widget_text, WidgetDataHotWords.searchIntent(context, text));
        Intent voice = new Intent("android.intent.action.alisearch.SPEECH");
        voice.setClass(context, MSearchActivityMain.class);
        voice.putExtra("query_from_app", "widget");
        voice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 2 keeps this PendingIntent distinct from the text tap's code 1, and
        // UPDATE_CURRENT replaces its extras on each redraw.
        views.setOnClickPendingIntent(R.id.search_widget_voice_btn, PendingIntent.getActivity(context, 2, voice,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, SearchWidgetProvider.class), views);
    }
}
