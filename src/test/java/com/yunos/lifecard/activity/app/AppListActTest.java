package com.yunos.lifecard.activity.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.yunos.lifecard.R;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service-app list shows a category's apps from the server and a row opens its app. */
@RunWith(RobolectricTestRunner.class)
public class AppListActTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void categoryAppsAreListedAndARowOpensItsApp() throws Exception {
        AppListAct activity = Robolectric.buildActivity(AppListAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lifecard://applist?parentid=life"))).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Header rows are subtracted from the count, so the loop polls until at least two app rows
        // exist, for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && list.getCount() - list.getHeaderViewsCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());

        // The items are laid out, so getChildAt returns a real row view for the click.
        shadowOf(list).populateItems();
        // Position getHeaderViewsCount() is the first row after the headers, here Weather.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("lifecard", started.getData().getScheme());
        assertEquals("serviceapp", started.getData().getHost());
        assertEquals("app_weather", started.getData().getQueryParameter("appid"));
    }
}
