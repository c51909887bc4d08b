/*
 * Robolectric tests for the service-app pages, each run against a local LifeServiceServer that
 * serves the app catalog, icons, menus and message streams. Every page opens from a lifecard URI
 * through open(), which records it for tearDown. waitFor then polls the main looper until a view
 * shows the served data, and each test asserts again after waiting because waitFor returns quietly
 * on timeout. tearDown finishes the recorded pages, joins worker threads the test started and
 * finishes background work, in that order, before stopping the server. One test drives
 * DownloadService and compares the offered package byte for byte with the served file.
 */
package com.yunos.lifecard.activity.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.update.DownloadService;
import com.yunos.lifeservice.stub.LifeServiceServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** An app's detail, following it, its menu and its message stream, from the server's app catalog. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAppActTest {

    /** The colours of the app icons that the server's catalog names (lifeservice-data/.../image). */
    private static final int WEATHER_ICON = 0xFF1E88E5;
    private static final int EXPRESS_ICON = 0xFFF57C00;

    private LifeServiceServer mServer;
    /**
     * Every page opened through open() is kept here, so tearDown can finish it.
     */
    private final List<Activity> mPages = new ArrayList<Activity>();
    /**
     * The threads alive before the test, so tearDown joins only threads that the test itself
     * started.
     */
    private Set<Thread> mThreadsBefore;

    @Before
    public void setUp() throws Exception {
        mThreadsBefore = Thread.getAllStackTraces().keySet();
        mServer = new LifeServiceServer().start();
    }

    /**
     * The pages' worker threads outlive the test (the menu page still stores the app row and its
     * menu check time after the menu is shown), and the shared "lifecard-loader" thread writes
     * that time through the provider: left running, they reach the next test's new application
     * while it is being created. The pages are finished, their workers let end, and the loader
     * drained before the server stops.
     */
    @After
    public void tearDown() throws Exception {
        for (Activity page : mPages) {
            page.finish();
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads whose names end in " worker" are joined, for up to 5 s each; a
            // thread still running after that is left as it is.
            if (!mThreadsBefore.contains(thread) && thread.getName().endsWith(" worker")) {
                thread.join(5000);
            }
        }
        BackgroundWork.finish();
        mServer.stop();
    }

    private <T extends Activity> T open(Class<T> page, String uri) {
        T activity = Robolectric.buildActivity(page, view(uri)).setup().get();
        mPages.add(activity);
        return activity;
    }

    /**
     * Polls up to 100 times with a 50 ms sleep and a looper drain, about 5 s in all. On timeout it
     * returns without failing, so callers assert the condition again.
     */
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
        final Activity detail = open(ServiceAppDetailAct.class, "lifecard://appdetail?appid=app_express&from=applist");
        final TextView name = (TextView) detail.findViewById(R.id.name);
        waitFor(() -> "Express".equals(name.getText().toString()));
        assertEquals("Express", name.getText().toString());
        assertEquals("Track your parcels", ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        final ImageView logo = (ImageView) detail.findViewById(R.id.logo);
        // The logo is fetched after the name is shown, so it gets its own wait on the centre
        // pixel's colour.
        waitFor(() -> centre(logo) == EXPRESS_ICON);
        assertEquals(EXPRESS_ICON, centre(logo));

        detail.findViewById(R.id.follow).performClick();
        waitFor(() -> IDAppDao.isFollowedByCurrentUser(detail, "app_express"));
        assertTrue(IDAppDao.isFollowedByCurrentUser(detail, "app_express"));

        // An app id that the catalog doesn't know must bring up the no-network view instead of a
        // detail.
        Activity unknown = open(ServiceAppDetailAct.class, "lifecard://appdetail?appid=no_such_app&from=applist");
        final View noNetwork = unknown.findViewById(R.id.network_no_available_root);
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
    }

    @Test
    public void appListRowShowsTheServedIconOfItsApp() throws Exception {
        Activity apps = open(AppListAct.class, "lifecard://applist?parentid=life");
        final ListView list = (ListView) apps.findViewById(R.id.list);
        // Three adapter rows: the login header at position 0, then Weather and Express.
        waitFor(() -> list.getAdapter().getCount() == 3); // the login header, Weather and Express
        // getView builds the row for position 1 directly from the adapter, outside the list's
        // layout, so no populateItems step is needed.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Weather", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        final ImageView icon = (ImageView) row.findViewById(R.id.app_icon);
        waitFor(() -> centre(icon) == WEATHER_ICON);
        assertEquals(WEATHER_ICON, centre(icon));
    }

    /** The colour at the middle of what an icon shows; each served app icon is a disc of one colour. */
    private static int centre(ImageView icon) {
        Drawable shown = icon.getDrawable();
        // A placeholder that is not a bitmap yields 0. The expected icon colours have alpha 0xFF
        // and so are never 0, which lets waitFor keep polling until the served icon arrives.
        if (!(shown instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // The pixel is read at the bitmap's middle: for a 96 x 96 bitmap that is (48, 48), inside
        // the disc.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void serviceAppShowsTheMenuOfItsApp() throws Exception {
        Activity app = open(ServiceAppAct.class, "lifecard://serviceapp?appid=app_weather");
        final LinearLayout menus = (LinearLayout) app.findViewById(R.id.menu_container);
        // The weather app's menu has two top entries, the first titled "Today".
        waitFor(() -> menus.getChildCount() == 2);
        assertEquals(2, menus.getChildCount());
        assertEquals("Today", ((TextView) menus.getChildAt(0).findViewById(R.id.parent_text)).getText().toString());

        // a tap on the button sends it to the server (operMsg), which knows the app's button
        menus.getChildAt(0).performClick();
        // Success is read from the log under the tag "lifecard/DynamicMenuUtils", where the exact
        // message "operMsg success" must appear.
        waitFor(() -> operMsgLogged("operMsg success"));
        assertTrue(operMsgLogged("operMsg success"));
    }

    /** The package that the app's download dialog fetches is handed to the installer readable. */
    @Test
    public void downloadedPackageIsOfferedToTheInstallerReadable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)
                .putExtra("download_url", "http://update.example/lifecard/AliLifeCenterProvider.zip")).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer must get a content URI with read permission granted; its bytes must equal
        // the served zip in the test resources.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(getClass().getResourceAsStream("/lifeservice-data/update.example/lifecard/AliLifeCenterProvider.zip").readAllBytes(),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    private static boolean operMsgLogged(String text) {
        // Matches the whole message text, not a part of it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lifecard/DynamicMenuUtils")) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void readAppShowsTheMessagesOfItsStream() throws Exception {
        Activity app = open(AppTabs.class, "lifecard://readapp?appid=app_weather");
        waitFor(() -> shown(app).contains("Rain"));
        String shown = shown(app);
        assertTrue(shown, shown.contains("Sunny") && shown.contains("Rain") && !shown.contains("Morning read"));
    }

    @Test
    public void pullingTheStreamLoadsTheMessagesRightAfterTheFirstPage() throws Exception {
        final AppTabs app = open(AppTabs.class, "lifecard://readapp?appid=app_weather");
        // The first page of the stream stores 10 messages for app_weather.
        waitFor(() -> MsgDao.getMsgs(app, "app_weather").size() == 10);
        AppFragment stream = (AppFragment) app.getSupportFragmentManager().getFragments().get(0);
        // Integer.MAX_VALUE stands for a pull far beyond any threshold, so the fragment asks for
        // the next page.
        stream.springEnd(Integer.MAX_VALUE, 0); // a long pull at the top asks for the next page
        // The next page adds 3 messages, so 10 + 3 = 13 must be stored.
        waitFor(() -> MsgDao.getMsgs(app, "app_weather").size() == 13);
        assertEquals(13, MsgDao.getMsgs(app, "app_weather").size());
    }

    /** The texts of every row that the page's message list gives. */
    private static String shown(Activity app) {
        ListView list = (ListView) app.findViewById(R.id.light_service_list);
        StringBuilder all = new StringBuilder();
        // A page without the list yields an empty string, so callers that check contains() keep
        // polling.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    /**
     * Walks the view tree depth first and joins each TextView's text with a newline; views that
     * are neither text nor groups add nothing.
     */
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
