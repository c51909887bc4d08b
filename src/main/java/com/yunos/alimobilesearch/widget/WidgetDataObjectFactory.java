/*
 * Chooses the data class for a type string: exact "weather" and "error" get their own classes, and
 * every other value, null included, becomes a now-card built from data.
 */
package com.yunos.alimobilesearch.widget;

import android.content.Context;

public class WidgetDataObjectFactory {
    /**
     * Overwritten on every call, and every call returns a newly built object.
     */
    private static WidgetDataAbstract mWidgetDataObj = null;
    public static WidgetDataAbstract getWidgetDataObj(Context context, String type, Object data) {
        if (WidgetDataManager.WIDGET_DATA_WEATHER.equals(type)) {
            mWidgetDataObj = new WidgetDataWeather(context);
        }
        else if (WidgetDataManager.WIDGET_DATA_ERROR.equals(type)) {
            mWidgetDataObj = new WidgetDataError(context);
        } else {
            mWidgetDataObj = new WidgetDataNowCard(context, data, type);
        }
        return mWidgetDataObj;
    }

}
