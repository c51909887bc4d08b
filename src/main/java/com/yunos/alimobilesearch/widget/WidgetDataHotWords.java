package com.yunos.alimobilesearch.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.manager.HotWordsManager;

/** The hot word shown on the widgets' search bar; tapping it opens text search with it as hint. */
public class WidgetDataHotWords {
    private final Context mContext;
    private String mHotword = "";

    public WidgetDataHotWords(Context context) {
        mContext = context;
    }

    public boolean filledWidgetDataContent() {
        mHotword = HotWordsManager.getInstance().getCurrentWidgetHotword();
        return mHotword.length() > 0;
    }

    public void bindHotWordsRemoteView(Context context, RemoteViews remoteView) {
        remoteView.setTextViewText(R.id.search_widget_text, mHotword);
        remoteView.setOnClickPendingIntent(R.id.search_widget_text, searchIntent(context, mHotword));
    }

    /** Opens the text search page, with hotword as the search box's hint. */
    static PendingIntent searchIntent(Context context, String hotword) {
        Intent intent = new Intent("android.intent.action.alisearch.TEXT");
        intent.setClass(context, MSearchActivityMain.class);
        intent.putExtra("com.yunos.mobilesearch.hotword", hotword);
        intent.putExtra("query_from_app", "widget");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
