/*
 * Carries out one widget refresh on the manager's worker thread. It applies an add or delete to
 * the widget table through WidgetDao, picks the card to show, records tracking events and hands
 * the card to the UI handler. The id and start time of the card last shown are kept in the
 * "alims_pref_widget" preferences. Every run reads them first and rewrites them last, so runs must
 * not overlap, and the single worker thread ensures they don't.
 */
package com.yunos.alimobilesearch.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yunos.alimobilesearch.util.L;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.lifecard.model.dao.WidgetDao;

import java.util.HashMap;
import java.util.Map;

public class WidgetDataRequiredThread implements Runnable {

    private Context mContext = null;
    private String mWidgetDataType = null;
    private Object mWidgetDataContent = null;
    private int mWidgetDataAction = WidgetDataManager.WIDGET_DATA_UPDATE;
    private Handler mHandlerUpdateUI = null;

    public WidgetDataRequiredThread(Context c, int action, String type, Object content, Handler handlerUpdateUI) {
        mContext = c;
        mWidgetDataType = type;
        mWidgetDataContent = content;
        mWidgetDataAction = action;
        mHandlerUpdateUI = handlerUpdateUI;
    }

    @Override
    public void run() {
        SharedPreferences sp = mContext.getSharedPreferences("alims_pref_widget", Context.MODE_PRIVATE);
        // Null on the first run, before any card has been shown.
        String currentWidgetId = sp.getString("widget_data_id", null);
        //add need update db
        switch (mWidgetDataAction) {
        case WidgetDataManager.WIDGET_DATA_ADD:
            WidgetDataAbstract widgetDataAdd = WidgetDataObjectFactory.getWidgetDataObj(mContext, mWidgetDataType, mWidgetDataContent);
            // Only a card whose content could be filled is stored, and for a now-card that means
            // its NotifyDao record exists.
            if (widgetDataAdd.filledWidgetDataContent()) {
                boolean ret = WidgetDao.insertWidgetData(mContext, widgetDataAdd);
                L.i("add widget data save database : " + ret);
                               
            }
            break;
        case WidgetDataManager.WIDGET_DATA_DELETE:
            if (mWidgetDataContent !=null) {
                boolean isIgnore = ((Bundle)mWidgetDataContent).getBoolean("ignore");
                String idDel = ((Bundle)mWidgetDataContent).getString("dataId");
                // ignore=true comes from the widget's ignore button and deletes the card currently
                // shown, as read from preferences. Otherwise the Bundle's dataId is deleted.
                boolean ret2 = WidgetDao.deleteWidgetData(mContext, isIgnore?currentWidgetId:idDel, isIgnore);
                L.i("delete widget in database : " + ret2 + " ; id : " + idDel + " ;isIgnore : " + isIgnore +
                        " ; currentWidgetId : " + currentWidgetId);
                if (isIgnore) {
                    Map<String, String> lMap = new HashMap<String, String>();
                    lMap.put("action", "ignore");
                    lMap.put("keystyle", "widget_now");
                    lMap.put("substyle", currentWidgetId);
                    UserTrackHelper.commitEvent("Page_Widget_Homeshell", lMap);
                }
            }
            break;
        default:
            break;
        }
        //get
        WidgetDataAbstract widgetData = WidgetDao.getFirstData(mContext);
        if (widgetData == null) {
            // With an empty table, weather becomes the default card and is saved, so later runs
            // find it in the database. If weather cannot be filled, an error card is shown and not
            // saved.
            widgetData = WidgetDataObjectFactory.getWidgetDataObj(mContext, WidgetDataManager.WIDGET_DATA_WEATHER, null);
            if (widgetData.filledWidgetDataContent()) {
                L.i("get showing widget from database is null, use default weather ");
                boolean ret = WidgetDao.insertWidgetData(mContext, widgetData);
                L.i("save default weather : " + ret);
            } else {
                L.i("use error default widget data");
                widgetData = WidgetDataObjectFactory.getWidgetDataObj(mContext, WidgetDataManager.WIDGET_DATA_ERROR, null);
                widgetData.filledWidgetDataContent();
            }
        } else {
            L.i("get showing widget from database : "  + widgetData.getID() + " ; type : " + widgetData.getType());
        }

        // track:  卡ID替换事件。
        if (currentWidgetId == null || !currentWidgetId.equals(widgetData.getID()) ) {
            Map<String, String> lMap = new HashMap<String, String>();
            lMap.put("widget_old_card", currentWidgetId);
            lMap.put("widget_new_card", widgetData.getID());
            lMap.put("widget_card_refresh_reason", String.valueOf(mWidgetDataAction));
            UserTrackHelper.commitEvent("Page_Widget_Homeshell", lMap);
        }
        // Track:显示事件。
        if (currentWidgetId != null && !currentWidgetId.equals(widgetData.getID())) {
            // 说明上一个在显示的卡片已经替换掉了，新的卡片要显示，所以记录一下从之前到现在的显示时间。
            long lastWidgetDataShowTime = sp.getLong("widget_data_starttime", 0);
            long currentTime = System.currentTimeMillis();
            Map<String, String> lMapShow= new HashMap<String, String>();
            lMapShow.put("keystyle", "widget_now");
            lMapShow.put("substyle", currentWidgetId+":" + String.valueOf(currentTime-lastWidgetDataShowTime));
            UserTrackHelper.commitEvent("show", lMapShow);
        }

        WidgetDataHotWords widgetDataHotWords = new WidgetDataHotWords(mContext);
        widgetDataHotWords.filledWidgetDataContent();
        widgetData.setAttachedHotWordsObj(widgetDataHotWords);

        SharedPreferences.Editor e = sp.edit();
        // apply writes to disk asynchronously, but the next run reads the same in-memory
        // SharedPreferences, which already holds these values.
        e.putLong("widget_data_starttime", System.currentTimeMillis());
        e.putString("widget_data_id", widgetData.getID());
        e.putInt("widget_data_priority", widgetData.getPriority());
        e.apply();
        widgetData.printMemberString();
        // The card, with its hot words attached, becomes the message payload that
        // WidgetUpdateUIHandler draws.
        if (mHandlerUpdateUI != null) {
            Message msg = mHandlerUpdateUI.obtainMessage();
            msg.obj = widgetData;
            mHandlerUpdateUI.sendMessage(msg);
        }
    }
}
