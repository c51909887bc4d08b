/*
 * Drives the now-card widget update end to end. A tip row is stored through NotifyDao, and a
 * widget is created for SearchNowCardWidgetProvider in Robolectric's widget-manager shadow. Then a
 * WIDGET_DATA_NOWCARD_UPDATE broadcast naming the tip's dataId is sent. The test polls the
 * widget's view until its primary text shows the first item name from the tip's content. The
 * nested shadow is installed for the whole class through @Config, so updates addressed to a
 * provider reach the widgets the shadow holds by id.
 */
package com.yunos.alimobilesearch.widget;

import static com.yunos.alimobilesearch.MSearchActivityMainTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.lifecard.model.dao.NotifyDao;
import com.yunos.lifeservice.hsf.model.TipsMsg;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** A NOWCARD_UPDATE broadcast shows the stored now card on the now-card widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetDataReceiverTest.ShadowWidgetsByProvider.class)
public class WidgetDataReceiverTest {

    /** Robolectric's widget manager, also taking updates addressed to a provider (as the app sends them). */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetsByProvider extends ShadowAppWidgetManager {
        @RealObject
        private AppWidgetManager mReal;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Turns the provider into the ids of its created widgets and hands the views to the
            // id-based update, so getViewFor(id) sees views sent by provider.
            updateAppWidget(mReal.getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void nowCardUpdateShowsTheStoredNowCardOnTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // one manager per app process: drop the one an earlier test's app made
        Field instance = WidgetDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target works because the field is static; the next test starts without a
        // manager tied to an earlier application.
        instance.set(null, null);

        TipsMsg tip = new TipsMsg();
        tip.setDataId("train-1");
        tip.setOrder(5L);
        // The start a second ago and the end an hour ahead put the current time inside the tip's
        // window when the broadcast is handled.
        tip.setGmtStart(System.currentTimeMillis() - 1000);
        tip.setGmtEnd(System.currentTimeMillis() + 3600000);
        JSONArray items = new JSONArray().put(new JSONObject().put("name", "G101 leaves at 08:00"))
                .put(new JSONObject().put("name", "Platform 5"));
        // itemList is stored as a JSON string nested inside content, not as an array. Its first
        // entry's name is the text the widget is expected to show.
        tip.setContent(new JSONObject().put("deeplink", "lifecard://tip?relId=r1").put("logoText", "Train")
                .put("itemList", items.toString()).toString());
        NotifyDao.insertNotify(app, tip);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        final int id = widgets.createWidget(SearchNowCardWidgetProvider.class, R.layout.search_nowcard_widget);

        app.sendBroadcast(new Intent(WidgetDataReceiver.WIDGET_DATA_NOWCARD_UPDATE).setPackage(app.getPackageName())
                .putExtra("dataId", "train-1"));
        final ShadowAppWidgetManager shownWidgets = widgets;
        // The text is retried through waitFor instead of asserted once after sendBroadcast, since
        // the widget may change only after the receiver's work has run.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = shownWidgets.getViewFor(id);
                TextView text = (TextView) view.findViewById(R.id.nowcard_primary_text);
                return "G101 leaves at 08:00".equals(text.getText().toString());
            }
        });
    }
}
