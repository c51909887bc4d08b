/*
 * Holds one now-card, a record read through NotifyDao, and draws it onto the widget. The worker
 * thread builds it from a Bundle id and calls filledWidgetDataContent to copy the record into the
 * inherited fields. Later the UI handler calls refreshWidgetDataOnRemoteView, which shows the text
 * and hot words, sets the panel and ignore clicks, and pushes the views at once. It pushes them
 * again as each image finishes loading. The ignore button sends a broadcast that
 * WidgetDataReceiver turns back into a delete request.
 */
package com.yunos.alimobilesearch.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.hw.msdroid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yunos.alimobilesearch.util.L;
import com.yunos.lifecard.model.bean.LifeTipsMsg;
import com.yunos.lifecard.model.dao.NotifyDao;

public class WidgetDataNowCard extends WidgetDataAbstract {
    private static final String TAG = "WidgetDataNowCard";

    private Context mContext;

    public WidgetDataNowCard(Context context) {
        mContext = context;
    }

    @Override
    public void setIconUri(String iconUri) {
        mWidgetDataIconUri = iconUri;
    }

    /**
     * data must be a Bundle or the cast throws. Its "dataId" string is the key that
     * filledWidgetDataContent looks up.
     */
    public WidgetDataNowCard(Context context, Object data) {
        mContext = context;
        if (data != null) {
            mWidgetDataID = ((Bundle)data).getString("dataId");
        }
        setID(mWidgetDataID);
    }

    /**
     * Also stores type, but filledWidgetDataContent overwrites the type with "nowcard".
     */
    public WidgetDataNowCard(Context context, Object data, String type) {
        mContext = context;
        if (data != null) {
            mWidgetDataID = ((Bundle)data).getString("dataId");
        }
        setID(mWidgetDataID);
        setType(type);
    }

    @Override
    public void setID(String id) {
        mWidgetDataID = id;
    }

    @Override
    public void setPrimaryText(String primaryText) {
        mWidgetDataPrimaryText = primaryText;
    }

    @Override
    public void setPriority(int priority) {
        mWidgetDataPriority = priority;
    }

    @Override
    public void setSecondaryText(String secondaryText) {
        mWidgetDataSecondaryText = secondaryText;
    }

    @Override
    public void setShowingEndTime(long endTime) {
        mWidgetShowingEndTime = endTime;
    }

    @Override
    public void setShowingStartTime(long startTime) {
        mWidgetShowingStartTime = startTime;
    }

    @Override
    public void setTitle(String title) {
        mWidgetDataTitle = title;
    }

    @Override
    public void setType(String type) {
        mWidgetDataType = type;
    }

    /**
     * Copies the NotifyDao record for the current id into the fields: the background image becomes
     * the icon URI, the logo the second icon URI, the logo text the title and the deep link the
     * action URI. Returns true only when the record exists, and only then does
     * WidgetDataRequiredThread insert this object.
     */
    @Override
    public boolean filledWidgetDataContent() {
        LifeTipsMsg tipsMsg = NotifyDao.getNotify(mContext, mWidgetDataID);
        // Set before the lookup result is checked, so a missing record still leaves the type as
        // "nowcard".
        setType("nowcard");
        if (tipsMsg != null) {
            setIconUri(tipsMsg.getbgImg());
            setID(tipsMsg.getDataId());
            setPrimaryText(tipsMsg.getPrimaryText());
            // A null order leaves the priority unchanged.
            if (tipsMsg.getOrder() != null) {
                setPriority(tipsMsg.getOrder().intValue());
            }
            setSecondaryText(tipsMsg.getSecondaryText());
            setSecondIconUri(tipsMsg.getLogo());
            setShowingEndTime(tipsMsg.getGmtEnd());
            setShowingStartTime(tipsMsg.getGmtStart());
            setTitle(tipsMsg.getLogoText());
            setWidgetDataActionUri(tipsMsg.getDeeplink());



            // ImageLoader is a process-wide singleton, and whichever call reaches it first, here
            // or in refreshWidgetDataOnRemoteView, initialises it with default settings.
            if(!ImageLoader.getInstance().isInited()) {
                L.i("ImageLoader should do init configuration");
                ImageLoaderConfiguration imageconfig = ImageLoaderConfiguration.createDefault(mContext);
                ImageLoader.getInstance().init(imageconfig);
            }
            // loadImageSync blocks the worker thread until the image is fetched. The returned
            // bitmap is not kept, and refreshWidgetDataOnRemoteView loads the same URIs again
            // asynchronously.
            if (mWidgetDataIconUri != null) {
                ImageLoader.getInstance().loadImageSync(mWidgetDataIconUri);
            }
            if (mWidgetDataSecondIconUri != null) {
                ImageLoader.getInstance().loadImageSync(mWidgetDataSecondIconUri);
            }




            return true;
        } else {
            // -100 marks a card with no record, and the false result keeps
            // WidgetDataRequiredThread from inserting it.
            setPriority(-100);
            return false;
        }
    }



    /**
     * Runs on the UI handler's thread with a freshly built RemoteViews, so every view state this
     * card needs must be set here.
     */
    @Override
    public void refreshWidgetDataOnRemoteView(ComponentName cmpName, final RemoteViews remoteView, final AppWidgetManager appWidgetManager) {
        // The hot words are attached by WidgetDataRequiredThread just before the object is sent
        // here.
        if (mWidgetDataHotWords!=null) {
            // 填入热词信息。
            mWidgetDataHotWords.bindHotWordsRemoteView(mContext, remoteView);
        }

        // 隐藏没用的控件：错误文字，天气温度
        remoteView.setViewVisibility(R.id.error_disp, View.GONE);
        remoteView.setViewVisibility(R.id.weather_temperature, View.GONE);

        // 设置有用的控件：第二个图标和主文字内容
        remoteView.setViewVisibility(R.id.nowcard_disp, View.VISIBLE);
        remoteView.setViewVisibility(R.id.nowcard_second_icon, View.VISIBLE);
        remoteView.setViewVisibility(R.id.nowcard_ignore_button, View.VISIBLE);
        remoteView.setTextViewText(R.id.nowcard_primary_text, mWidgetDataPrimaryText);

        // A null or empty action URI clears the panel's click action, so tapping the panel does
        // nothing.
        if (!TextUtils.isEmpty(mWidgetDataActionUri)) {
            setOnClickActivityIntent(mContext, remoteView, R.id.nowcard_panel, createItemClickIntentByUri(mWidgetDataActionUri));
        } else {
            setOnClickActivityIntent(mContext, remoteView, R.id.nowcard_panel, null);
        }

        // set忽略按钮的Pendingintent。
        remoteView.setOnClickPendingIntent(R.id.nowcard_ignore_button,
                getIgnoreButtonPendingIntent(mContext));


        if(!ImageLoader.getInstance().isInited()) {
            L.i("ImageLoader should do init configuration");
            ImageLoaderConfiguration imageconfig = ImageLoaderConfiguration.createDefault(mContext);
            ImageLoader.getInstance().init(imageconfig);
        }
        // 异步加载图片，并加入前景图片加载失败时的处理。
        if (mWidgetDataIconUri != null) {
            // These callbacks arrive after this method has already pushed the views. Each one
            // writes into the same RemoteViews and pushes the whole set again, including the text
            // and clicks.
            ImageLoader.getInstance().loadImage(mWidgetDataIconUri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    //如果大背景不存在，则取默认背景
                    remoteView.setImageViewResource(R.id.nowcard_disp,R.drawable.ic_search_default_title);
                    appWidgetManager.updateAppWidget(cmpName, remoteView);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    remoteView.setImageViewBitmap(R.id.nowcard_disp, loadedImage);
                    appWidgetManager.updateAppWidget(cmpName, remoteView);
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // Without a URI the background image is cleared.
            remoteView.setImageViewBitmap(R.id.nowcard_disp,null);
        }
        if (mWidgetDataSecondIconUri != null) {
            ImageLoader.getInstance().loadImage(mWidgetDataSecondIconUri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed logo load clears the second icon instead of showing a default.
                    remoteView.setImageViewBitmap(R.id.nowcard_second_icon,null);
                    appWidgetManager.updateAppWidget(cmpName, remoteView);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    remoteView.setImageViewBitmap(R.id.nowcard_second_icon, loadedImage);
                    appWidgetManager.updateAppWidget(cmpName, remoteView);
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            remoteView.setImageViewBitmap(R.id.nowcard_second_icon,null);
        }
        // First push: the text, visibility and clicks show right away, and the images appear when
        // their callbacks push again.
        appWidgetManager.updateAppWidget(cmpName, remoteView);


    }

    /**
     * Builds the broadcast behind the ignore button, limited to this package. Its action equals
     * WidgetDataReceiver.WIDGET_DATA_NOWCARD_UPDATE and it carries cmd "del", this card's id and
     * ignore=true, which the receiver routes to a delete.
     */
    private PendingIntent getIgnoreButtonPendingIntent(Context context) {
        // 忽略按钮点击事件
        final String action = "com.yunos.lifecard.widget.NOWCARD_UPDATE";
        Intent startIntent = new Intent();
        startIntent.setAction(action);
        startIntent.setPackage(context.getPackageName());

        Bundle data = new Bundle();
        data.putString("cmd", "del");
        L.i("bind new widgetinfo with ignore button : " + mWidgetDataID);
        data.putString("dataId", mWidgetDataID);
        data.putBoolean("ignore", true);
        startIntent.putExtras(data);

        // Extras take no part in PendingIntent matching. With request code 0 and no update flag,
        // an existing matching PendingIntent keeps the extras it was first created with. For
        // ignore=true the delete step uses the id stored in preferences, not dataId.
        return PendingIntent.getBroadcast(context, 0,
                startIntent, PendingIntent.FLAG_IMMUTABLE);
    }
    @Override
    public void setSecondIconUri(String iconUri) {
        mWidgetDataSecondIconUri = iconUri;
    }

    @Override
    public void setWidgetDataActionUri(String wdActionUri) {
        mWidgetDataActionUri = wdActionUri;
    }
}
