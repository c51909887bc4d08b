/*
 * A finger tap on "More details" of a cloud-data card shown in the home page's top-event frame
 * must start the data-bill activity. The test makes that activity resolvable for
 * CloudDataCard.buildIntent(), starts the home page through HomeStatusCardTest, and broadcasts an
 * addcard intent carrying one TipsCard. It then finds the card's action inside the top-event body
 * and checks the intent that the touch starts. Native graphics and a fixed 360 x 640 dp xhdpi
 * screen give the views real measured sizes for the touch to land on.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.now.hintcards.CloudDataCard;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A finger on "More details" of the cloud-data card in the home page's 160 dp top-event frame opens the data bill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopEventCardTouchTest {

    /**
     * The cloud-data template: a logo text, one head field and one primary field. It is sent as a
     * string in tpl_content, not as nested JSON.
     */
    private static final String TPL = "{\"evoucherInfo\":{\"einfo\":{\"logoText\":\"Cloud data\","
            + "\"headFields\":[{\"label\":\"Contacts\",\"value\":\"312\"}],"
            + "\"primaryFields\":[{\"label\":\"Photos\",\"value\":\"1.2 GB\"}]}}}";

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Background work is finished before the server stops, so none of it is still using the
        // server when it goes.
        BackgroundWork.finish();
        mServer.stop();
    }

    @Test
    public void fingerOnTheCloudCardsMoreDetailsOpensTheDataBill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo dataBill = new ResolveInfo(); // the data-bill app is installed
        dataBill.activityInfo = new ActivityInfo();
        dataBill.activityInfo.packageName = "com.yunos.sync.manager";
        dataBill.activityInfo.name = "com.yunos.sync.manager.databill.DataBillActivity";
        dataBill.activityInfo.exported = true;
        // Without this resolve info, buildIntent would match no installed activity; the entry is
        // exported so it can be started from the card.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(CloudDataCard.buildIntent(), dataBill);
        MainActivity main = HomeStatusCardTest.start(app, true).get();
        View root = main.getWindow().getDecorView();

        // a cloud-data card handed to the home page as a top event
        JSONObject card = new JSONObject().put("dataId", "cloud-1").put("appId", "app_cloud").put("cardtype", "TipsCard")
                .put("tpl_type", "cloudDataBill").put("tpl_content", TPL).put("content", "{}");
        // The result extra is a JSON array holding the single card, turned into a string.
        app.sendBroadcast(new Intent("com.yunos.lifecard.action.lifecard2host.addcard")
                .putExtra("result", new JSONArray().put(card).toString()));
        // The lookup is nested: first the top-event body, then the status_action view inside it,
        // so a match elsewhere on the page can't pass.
        TextView details = (TextView) CommuteCardReusedRowTest.shown(
                CommuteCardReusedRowTest.shown(root, R.id.tip_event_container_body), R.id.status_action);
        assertEquals(main.getString(R.string.hint_op_more_detail), details.getText().toString());
        Intent started = HomeStatusCardTest.startedByFinger(app, details);
        // The started intent's action is the data-bill activity's class name. The "from" extra
        // must be 3, and because the default is 0, a missing extra fails the check.
        assertEquals("com.yunos.sync.manager.databill.DataBillActivity", started.getAction());
        assertEquals(3, started.getIntExtra("from", 0));
    }
}
