package com.yunos.lifecard.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifeservice.stub.LifeServiceServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An app's detail, following it, its menu and its message stream, from the server's app catalog. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAppJobsTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void appDetailShowsTheAppAndFollowingStoresIt() throws Exception {
        final Activity detail = Robolectric.buildActivity(ServiceAppDetailAct.class,
                view("lifecard://appdetail?appid=app_express&from=applist")).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.name);
        waitFor(() -> "Express".equals(name.getText().toString()));
        assertEquals("Express", name.getText().toString());
        assertEquals("Track your parcels", ((TextView) detail.findViewById(R.id.desc)).getText().toString());

        detail.findViewById(R.id.follow).performClick();
        waitFor(() -> IDAppDao.isFollowedByCurrentUser(detail, "app_express"));
        assertTrue(IDAppDao.isFollowedByCurrentUser(detail, "app_express"));

        Activity unknown = Robolectric.buildActivity(ServiceAppDetailAct.class,
                view("lifecard://appdetail?appid=no_such_app&from=applist")).setup().get();
        final View noNetwork = unknown.findViewById(R.id.network_no_available_root);
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
    }

    @Test
    public void serviceAppShowsTheMenuOfItsApp() throws Exception {
        Activity app = Robolectric.buildActivity(ServiceAppAct.class,
                view("lifecard://serviceapp?appid=app_weather")).setup().get();
        final LinearLayout menus = (LinearLayout) app.findViewById(R.id.menu_container);
        waitFor(() -> menus.getChildCount() == 2);
        assertEquals(2, menus.getChildCount());
        assertEquals("Today", ((TextView) menus.getChildAt(0).findViewById(R.id.parent_text)).getText().toString());
    }

    @Test
    public void readAppShowsTheMessagesOfItsStream() throws Exception {
        Activity app = Robolectric.buildActivity(AppTabs.class,
                view("lifecard://readapp?appid=app_weather")).setup().get();
        waitFor(() -> shown(app).contains("Rain"));
        String shown = shown(app);
        assertTrue(shown, shown.contains("Sunny") && shown.contains("Rain") && !shown.contains("Morning read"));
    }

    /** The texts of every row that the page's message list gives. */
    private static String shown(Activity app) {
        ListView list = (ListView) app.findViewById(R.id.light_service_list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
