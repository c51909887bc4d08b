/*
 * Supplies the weather card for the search widget. filledWidgetDataContent reads the first row of
 * the weather content provider into the inherited title, primary-text and secondary-text fields.
 * refreshWidgetDataOnRemoteView then draws those fields into a RemoteViews and pushes it through
 * AppWidgetManager. The title carries the current temperature as a string, which the render step
 * parses to an integer and draws as digit images from a static table. The fill step must therefore
 * run before the render step; if the title is not an integer, rendering logs and returns without
 * touching the widget.
 */
package com.yunos.alimobilesearch.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.util.L;

import java.util.ArrayList;

public class WidgetDataWeather extends WidgetDataAbstract {
    private static final int WIDGET_WEATHER_PRIORITY = -1;
    private static final String WIDGET_WEATHER_ID = "12345678";
    private static final String TAG = "WidgetDataWeather";

    /**
     * Digit images indexed by digit value: entry n shows the digit n, so each decimal digit of the
     * temperature can be used directly as the list index. Only indexes 0 to 9 exist.
     */
    private static ArrayList<Integer> mTemperatureDrawable = new ArrayList<Integer>() {
        {
            add(R.drawable.ic_search_weather_0);
            add(R.drawable.ic_search_weather_1);
            add(R.drawable.ic_search_weather_2);
            add(R.drawable.ic_search_weather_3);
            add(R.drawable.ic_search_weather_4);
            add(R.drawable.ic_search_weather_5);
            add(R.drawable.ic_search_weather_6);
            add(R.drawable.ic_search_weather_7);
            add(R.drawable.ic_search_weather_8);
            add(R.drawable.ic_search_weather_9);
        }
    };

    private Context mContext;

    /**
     * Every instance gets the same identity: the fixed ID, priority -1, type "weather" and zero
     * start and end showing times. The context is kept for the provider query and for binding
     * views.
     */
    public WidgetDataWeather(Context context) {
        this.mContext = context;
        setID(WIDGET_WEATHER_ID);
        setPriority(WIDGET_WEATHER_PRIORITY);
        setShowingStartTime(0);
        setShowingEndTime(0);
        setType("weather");
    }

    @Override
    public void setIconUri(String iconUri) {
        this.mWidgetDataIconUri = iconUri;
    }

    @Override
    public void setSecondIconUri(String iconUri) {

    }

    @Override
    public void setID(String data) {
        this.mWidgetDataID = data;
    }

    @Override
    public void setPrimaryText(String data) {
        this.mWidgetDataPrimaryText = data;
    }

    @Override
    public void setPriority(int data) {
        this.mWidgetDataPriority = data;
    }

    @Override
    public void setSecondaryText(String data) {
        this.mWidgetDataSecondaryText = data;
    }

    @Override
    public void setShowingEndTime(long data) {
        this.mWidgetShowingEndTime = data;
    }

    @Override
    public void setShowingStartTime(long data) {
        this.mWidgetShowingStartTime = data;
    }

    @Override
    public void setTitle(String data) {
        this.mWidgetDataTitle = data;
    }

    @Override
    public void setType(String data) {
        this.mWidgetDataType = data;
    }

    public static class WeatherContract {
        public static final String AUTHORITY = "com.yunos.weather.provider";
        public static final String OLD_AUTHORITY = "com.yunos.weather.query.provider";
        public static final String TABLE_LOCATION_CITY = "location_city";
        public static final String TABLE_DEFAULT_CITY = "default_city";
        public static final String CITY = "city";
        public static final String TEMPUNIT = "temperature_unit";
        public static final String CONDITION_NOW = "current_condition";
        public static final String CONDITION_CODE_NOW = "current_condition_code";
        public static final String TEMP = "current_temperature";
        public static final String LASTUPDATE = "last_update";
        public static final String PM25VALUE = "pm25_value";
        public static final String PM25LEVEL = "pm25_level";
        public static final String CONDITION = "condition";
        public static final String CONDITION_CODE = "condition_code";
        public static final String WIND_DIRECT_NOW = "current_wind_direction";
        public static final String WIND_FORCE_NOW = "current_wind_force";
        public static final String HUMIDITY = "current_humidity";
        public static final String MAXTEMP = "max_temperature";
        public static final String MINTEMP = "min_temperature";
        public static final String WIND_DIRECT = "wind_direction";
        public static final String WIND_FORCE = "wind_force";
        public static final String PM25 = "pm25";
        public static final String LOCATION = "is_location";

        /**
         * Built from AUTHORITY and TABLE_DEFAULT_CITY, so queries through it read the default-city
         * table rather than the location_city table.
         */
        public static final Uri CONTENT_URI_LOCATION = Uri.parse("content://" + AUTHORITY + "/" + TABLE_DEFAULT_CITY);

        public static final String WEATHER_DETAIL_ACTION = "yunos.intent.action.WEATHERDETAIL";
        public static final String OLD_WEATHER_DETAIL_ACTION = "yunos.intent.action.GET_LOCATION_WEATHER_DETAIL";


        public static final String OLD_COLUMN_CITY_NAME = "city_name";
        public static final String OLD_COLUMN_WEATHER_INFO = "weather_info";
        public static final Uri OLD_CONTENT_URI_AUTO_LOCATION = Uri.parse("content://" + OLD_AUTHORITY + "/city_location");


    }

    /**
     * Returns true only when a row was read. A null or empty cursor logs and returns false with no
     * field changed; any exception thrown while querying or reading is caught, logged and also
     * gives false.
     */
    @Override
    public boolean filledWidgetDataContent() {
        ContentResolver contentResolver = mContext.getContentResolver();
        boolean result = false;
        Cursor cursor = null;
        try {
            // Only the first row of the default-city table is used. The cursor is closed on
            // every path.
            cursor = contentResolver.query(WeatherContract.CONTENT_URI_LOCATION, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int city_index = cursor.getColumnIndex(WeatherContract.CITY);
                int temp_current = cursor.getColumnIndex(WeatherContract.TEMP);
                int condition_now = cursor.getColumnIndex(WeatherContract.CONDITION_NOW);
                int condition = cursor.getColumnIndex(WeatherContract.CONDITION);
                int pm25Level = cursor.getColumnIndex(WeatherContract.PM25LEVEL);

                String city = cursor.getString(city_index);
                String temp = cursor.getString(temp_current);
                String conditionNow = cursor.getString(condition_now);

                // When current_condition is null or empty, the general condition column is used
                // instead.
                if (TextUtils.isEmpty(conditionNow)) {
                    conditionNow = cursor.getString(condition);
                }
                String pm25 = cursor.getString(pm25Level);
                Log.i(TAG, " city : " + city);
                // The title holds the raw temperature text, for example "-7", which
                // refreshWidgetDataOnRemoteView later parses as an integer.
                this.setTitle(temp);
                // Each non-empty part is followed by three spaces, in the order condition, city,
                // PM2.5 level. For example "Sunny", "Hangzhou" and "Good" give "Sunny   Hangzhou
                // Good   ", trailing spaces included.
                StringBuffer primaryText = new StringBuffer(64);

                if (!TextUtils.isEmpty(conditionNow)) {
                    primaryText.append(conditionNow).append("   ");
                }
                if (!TextUtils.isEmpty(city)) {
                    primaryText.append(city).append("   ");
                }

                if (!TextUtils.isEmpty(pm25)) {
                    primaryText.append(pm25).append("   ");
                }
                this.setPrimaryText(primaryText.toString());
                // The PM2.5 level is also kept on its own as the secondary text, even when it is
                // empty.
                this.setSecondaryText(pm25);
                this.setWidgetDataActionUri(WeatherContract.OLD_WEATHER_DETAIL_ACTION);
                result = true;
            } else {
                L.e("Weather database returns data error, Cursor is null or count is 0");
                result = false;
            }
        } catch (Exception e) {
            L.e("Weather Database query data error ", e);
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void queryOldWeatherProvider() {
        Cursor oldCursor = null;
        try {
            String[] oldProjection = {WeatherContract.OLD_COLUMN_CITY_NAME, WeatherContract.OLD_COLUMN_WEATHER_INFO};
            oldCursor = mContext.getContentResolver().query(WeatherContract.OLD_CONTENT_URI_AUTO_LOCATION, oldProjection, null, null, null);
            if (oldCursor != null && oldCursor.moveToFirst()) {
                String city_name = oldCursor.getString(oldCursor
                        .getColumnIndex(WeatherContract.OLD_COLUMN_CITY_NAME));
                String weather_info = oldCursor.getString(oldCursor
                        .getColumnIndex(WeatherContract.OLD_COLUMN_WEATHER_INFO));
            }
        } finally {
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Works in two stages: parse the temperature, then fill the views and push them. A parse
     * failure returns before any view is touched.
     */
    @Override
    public void refreshWidgetDataOnRemoteView(ComponentName cmpName, RemoteViews views, AppWidgetManager appWidgetManager) {
        int tempInt = 0;
        try {
            // Integer.valueOf throws NumberFormatException for null, empty or non-integer text
            // such as "23.5"; that case is logged and the widget keeps what it showed before.
            tempInt = Integer.valueOf(mWidgetDataTitle);
        } catch (Exception e) {
            L.e("weather_mWidgetDataTitle : " + mWidgetDataTitle, e);
            return;
        }
        try {
            // Hot words are bound into the same RemoteViews first, so they go out in the single
            // update below.
            if (null != this.mWidgetDataHotWords) {
                this.mWidgetDataHotWords.bindHotWordsRemoteView(mContext, views);
            }
            // Hides the error and generic now-card parts and shows the temperature area, so the
            // card appears in its weather layout.
            views.setViewVisibility(R.id.error_disp, View.GONE);
            views.setViewVisibility(R.id.nowcard_disp, View.GONE);
            views.setViewVisibility(R.id.nowcard_second_icon, View.GONE);
            views.setViewVisibility(R.id.weather_temperature, View.VISIBLE);
            views.setViewVisibility(R.id.nowcard_ignore_button, View.GONE);
            // The minus sign is a separate view, and the digits are drawn from the absolute value.
            // For example, -7 shows the sign and continues with 7.
            if (tempInt < 0) {
                views.setViewVisibility(R.id.weather_temp_negative, View.VISIBLE);
                tempInt = Math.abs(tempInt);
            } else {
                views.setViewVisibility(R.id.weather_temp_negative, View.GONE);
            }

            // split the temperature into units and tens digits, each drawn as an image
            int tempGeWei = tempInt % 10;
            // 23 gives tens 2 and units 3. 7 gives tens 0, so the tens image is hidden and only
            // one digit shows.
            int tempShiWei = tempInt / 10;
            if (0 == tempShiWei) {
                views.setViewVisibility(R.id.weather_temp_shiwei, View.GONE);
            } else {
                views.setViewVisibility(R.id.weather_temp_shiwei, View.VISIBLE);
            }
            views.setTextViewText(R.id.nowcard_primary_text, mWidgetDataPrimaryText);
            // The tens image is set even when it is hidden. For magnitudes below 100 both indexes
            // stay within 0 to 9.
            views.setImageViewResource(R.id.weather_temp_shiwei, mTemperatureDrawable.get(tempShiWei));
            views.setImageViewResource(R.id.weather_temp_gewei, mTemperatureDrawable.get(tempGeWei));
            // The unit image is the same on every refresh; no unit column is read.
            views.setImageViewResource(R.id.weather_temp_unit, R.drawable.ic_search_weather_c);
            // Tapping the card panel starts an activity for WEATHER_DETAIL_ACTION.
            this.setOnClickActivityIntent(mContext, views, R.id.nowcard_panel, createItemClickIntentByAction(WeatherContract.WEATHER_DETAIL_ACTION, null));
            // The update is sent for the provider component as a whole, so every widget instance
            // of that provider receives these views.
            appWidgetManager.updateAppWidget(cmpName, views);
        } catch (Exception e) {
            L.e("Update Weather And hotWords failed");
            return;
        }
    }

    @Override
    public void setWidgetDataActionUri(String data) {
        this.mWidgetDataActionUri = data;
    }
}
