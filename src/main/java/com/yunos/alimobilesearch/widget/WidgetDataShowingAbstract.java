/*
 * Base for widget data objects that fill their content on a worker thread and then draw themselves
 * onto RemoteViews. The shared helper sets or clears a view's click action that starts an
 * activity.
 */
package com.yunos.alimobilesearch.widget;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

public abstract class WidgetDataShowingAbstract {
    /**
     * A null intent clears the click action. Otherwise the activity opens with a fade animation,
     * and request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent has its
     * extras replaced by this intent's.
     */
    public void setOnClickActivityIntent(Context context, RemoteViews remoteView, int id, Intent intent) {
        if (intent == null) {
            remoteView.setOnClickPendingIntent(id, null);
        } else {
            Bundle bundle = ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, bundle);
            remoteView.setOnClickPendingIntent(id, pendingIntent);
        }
    }

    public abstract boolean filledWidgetDataContent();

    /**
     * RemoteViews 在父线程中创建、填入值 。 filledWidgetDataContent打包后，请object.refreshWidgetDataOnRemoteView
     * @param cmpName
     * @param remoteView
     * @param appWidgetManager
     */
    public abstract void refreshWidgetDataOnRemoteView(ComponentName cmpName, RemoteViews remoteView, AppWidgetManager appWidgetManager);
    public abstract void printMemberString();
}
