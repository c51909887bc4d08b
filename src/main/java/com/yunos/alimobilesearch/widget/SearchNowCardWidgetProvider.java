package com.yunos.alimobilesearch.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The home-screen now-card widget (the search bar over the top now card, the weather or an
 * error). WidgetDataManager draws it; placing or refreshing it asks for a redraw.
 */
public class SearchNowCardWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetDataManager.getInstance().updateWidgetInfo(WidgetDataManager.WIDGET_DATA_UPDATE, null, null);
    }
}
