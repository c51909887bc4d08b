/*
 * Drives card insertion through LifeCardProvider as if called by another app. setUp starts a
 * LifeServiceServer stub, gives the app's own package and a vendor package different signatures
 * through the shadow package manager, and creates the provider with the vendor as caller. The test
 * inserts a card JSON under ApiUtil.CARD, reads it back as the app's own package, then tries a
 * second appKey and expects a SecurityException.
 */
package com.yunos.lifecard.pass.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A third party's card reaches the card table only when the server knows its app key for the template. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class ApiUtilTest {
    private LifeServiceServer server;
    private LifeCardProvider provider;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test and stopped in tearDown.
        server = new LifeServiceServer().start();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo own = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        own.signatures = new Signature[] { new Signature("3082010a0282010100beef01") };
        // The app's own package is reinstalled with a signature set here, different from the
        // vendor's below, so the two callers can be told apart by signature.
        shadowOf(pm).installPackage(own);
        PackageInfo vendor = new PackageInfo();
        vendor.packageName = "com.example.reminder";
        vendor.applicationInfo = new ApplicationInfo();
        vendor.applicationInfo.packageName = vendor.packageName;
        vendor.applicationInfo.sourceDir = "/data/app/com.example.reminder/base.apk";
        vendor.signatures = new Signature[] { new Signature("3082010a0282010100c0ffee") };
        shadowOf(pm).installPackage(vendor);
        provider = Robolectric.setupContentProvider(LifeCardProvider.class, LifeCardProvider.AUTHORITY);
        // Inserts from now on count as coming from the vendor package.
        shadowOf(provider).setCallingPackage(vendor.packageName);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ContentValues card(String appKey, String cardId) {
        ContentValues values = new ContentValues();
        // Card JSON with the given appKey and cardId, a fixed tplId of "1001", an endDate after
        // its startDate, and a title.
        values.put(ApiUtil.CARD, "{\"appKey\":\"" + appKey + "\",\"tplId\":\"1001\",\"cardId\":\"" + cardId
                + "\",\"startDate\":1700000000000,\"endDate\":1900000000000,\"title\":\"Dentist\"}");
        return values;
    }

    @Test
    public void registeredVendorCardIsStoredOthersRefused() {
        Uri cards = Uri.parse("content://" + LifeCardProvider.AUTHORITY + "/cards");
        assertNotNull(provider.insert(cards, card("vendor-local-reminder", "v-1")));

        // Reading back is done as the app's own package, not the vendor.
        shadowOf(provider).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        Cursor c = provider.query(Uri.withAppendedPath(cards, "v-1"), null, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The stored row keeps the card's appKey in service_id and its tplId in tpl_id.
            assertEquals("vendor-local-reminder", c.getString(c.getColumnIndex(LifeCardField.service_id.name())));
            assertEquals("1001", c.getString(c.getColumnIndex(LifeCardField.tpl_id.name())));
        } finally {
            c.close();
        }

        // Switches back to the vendor, so the refusal depends on the appKey and not on who is
        // calling.
        shadowOf(provider).setCallingPackage("com.example.reminder");
        try {
            provider.insert(cards, card("unknown-vendor", "v-2"));
            fail("card of an unregistered vendor was accepted");
        } catch (SecurityException expected) {
        }
    }
}
