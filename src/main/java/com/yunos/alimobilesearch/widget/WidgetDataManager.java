/*
 * Queues widget refresh requests on one background thread and hands each result to a handler that
 * redraws the home screen widget. updateWidgetInfo wraps each request in a
 * WidgetDataRequiredThread runnable and posts it to the HandlerThread, so requests run one at a
 * time in the order they were posted. Each runnable sends its chosen data object to
 * WidgetUpdateUIHandler. That handler builds fresh RemoteViews and lets the data object fill them
 * and push them.
 */
package com.yunos.alimobilesearch.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.RemoteViews;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.AppEngine;

import java.lang.ref.WeakReference;

public class WidgetDataManager {
    public static final int HANDLER_PROCESS_WIDGET_DATA_NEXT = 0;

    public static final String AUTHORITY = "com.yunos.weather.provider";

    public static final Uri CONTENT_URI_LOCATION =
                Uri.parse("content://com.yunos.weather.provider/location_city");

    private static final String TAG = "WidgetDataManager";
    private static WidgetDataManager instance = null;
    private Context mContext = null;
    private AppWidgetManager mWidgetManager = null;

    private HandlerThread mWidgetDataRequiredHandlerThread = null;
    private Handler mWidgetDataRequiredHandler = null;

    private WidgetUpdateUIHandler mWidgetUpdateUIHandler = null;

    public Object mWidgetDataRequiredLock = null;

    public void setWidgetDataManagerContext(Context c) {
        mContext = c;
    }

    /**
     * The no-argument Handler constructor binds the UI handler to the looper of the thread running
     * this constructor, which is normally the first caller of getInstance, so that thread must
     * have a looper. The worker thread started here is never quit.
     */
    public WidgetDataManager() {
        mWidgetDataRequiredHandler = null;
        mWidgetUpdateUIHandler = new WidgetUpdateUIHandler(this);
        mWidgetDataRequiredLock = new Object();
        mContext = AppEngine.getAppContext();
        mWidgetManager = AppWidgetManager.getInstance(mContext);
        mWidgetDataRequiredHandlerThread = new HandlerThread("WidgetDataRequired");
        mWidgetDataRequiredHandlerThread.start();
        mWidgetDataRequiredHandler = new Handler(mWidgetDataRequiredHandlerThread.getLooper());
    }

    /**
     * Synchronized so that first calls racing each other still create one instance and one worker
     * thread.
     */
    public static synchronized WidgetDataManager getInstance() {
        if (instance == null) {
            instance = new WidgetDataManager();
        }
        return instance;
    }

    public static final int WIDGET_DATA_UPDATE = 0;
    public static final int WIDGET_DATA_ADD = 1;
    public static final int WIDGET_DATA_DELETE = 2;

    public static final String WIDGET_DATA_HOTWORDS = "hotwords";
    public static final String WIDGET_DATA_NOWCARD = "nowcard";
    public static final String WIDGET_DATA_WEATHER = "weather";
    public static final String WIDGET_DATA_ERROR = "error";
    public static final String WIDGET_DATA_ALL = "all";

    /**
     * Returns at once, and the filling, database changes and preference writes all happen later on
     * the worker thread. content is the intent Bundle for now-card requests and null otherwise.
     */
    public void updateWidgetInfo(int action, String type, Object content) {
        WidgetDataRequiredThread thread = new WidgetDataRequiredThread(mContext, action, type, content, mWidgetUpdateUIHandler);
        mWidgetDataRequiredHandler.post(thread);
    }

    /**
     * Because the provider is named by ComponentName, updateAppWidget replaces the views of every
     * placed instance of that widget.
     */
    private static ComponentName myComponentName(Context c) {
        return new ComponentName(c.getPackageName(), "com.yunos.alimobilesearch.widget.SearchNowCardWidgetProvider");
    }

    static class WidgetUpdateUIHandler extends Handler {
        WeakReference<WidgetDataManager> mWidgetDataManagerWeakRef = null;

        WidgetUpdateUIHandler(WidgetDataManager obj) {
            mWidgetDataManagerWeakRef = new WeakReference<WidgetDataManager>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            // The manager is held only weakly, and if it has been collected the message is
            // dropped.
            WidgetDataManager widgetDataManagerRef = mWidgetDataManagerWeakRef.get();
            if (widgetDataManagerRef == null) {
                return;
            }
            WidgetDataShowingAbstract widgetData = (WidgetDataShowingAbstract) msg.obj;
            if (widgetData ==null) {
                return;
            }
            ComponentName thisWidgetComponentName = myComponentName(widgetDataManagerRef.mContext);
            // A new RemoteViews per message starts from the layout defaults, so views hidden or
            // filled for an earlier card do not carry over.
            RemoteViews remoteView = new RemoteViews(widgetDataManagerRef.mContext.getPackageName(),  R.layout.search_nowcard_widget);
            widgetData.refreshWidgetDataOnRemoteView(thisWidgetComponentName, remoteView, widgetDataManagerRef.mWidgetManager);
        }
    }
}
