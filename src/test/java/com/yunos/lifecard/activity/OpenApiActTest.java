package com.yunos.lifecard.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.yunos.lifecard.myCard.MyCardBagPushedMessageTest;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A vendor app's card sent to lifecard://cloudcard is shown with the served template. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiActTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo vendor = new PackageInfo();
        vendor.packageName = "com.example.reminder";
        vendor.applicationInfo = new ApplicationInfo();
        vendor.applicationInfo.packageName = vendor.packageName;
        vendor.applicationInfo.sourceDir = "/data/app/com.example.reminder/base.apk";
        vendor.signatures = new Signature[] { new Signature("3082010a0282010100c0ffee") };
        shadowOf(pm).installPackage(vendor);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void vendorCardIsShownWithItsTemplate() throws Exception {
        Intent add = new Intent(Intent.ACTION_VIEW, Uri.parse("lifecard://cloudcard"));
        add.putExtra("card", "{\"appKey\":\"vendor-local-reminder\",\"tplId\":\"1001\",\"cardId\":\"v-9\","
                + "\"startDate\":1700000000000,\"endDate\":1900000000000,\"title\":\"Dentist\","
                + "\"label\":\"Starts\",\"value\":\"17:30\"}");
        ActivityController<OpenApiAct> controller = Robolectric.buildActivity(OpenApiAct.class, add);
        shadowOf(controller.get()).setCallingPackage("com.example.reminder");
        OpenApiAct act = controller.setup().get();
        View root = act.getWindow().getDecorView();
        for (int i = 0; i < 100 && !MyCardBagPushedMessageTest.shows(root, "17:30"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(act.isFinishing());
        assertTrue(MyCardBagPushedMessageTest.shows(root, "Dentist"));
        // the template's primary field, drawn from the card's own data
        assertTrue(MyCardBagPushedMessageTest.shows(root, "Starts"));
        assertTrue(MyCardBagPushedMessageTest.shows(root, "17:30"));
    }
}
