/*
 * Checks that UrlConfig.getUrl uses a stored host index only while the debug-items flag in the
 * same preferences is on. With the flag off, a leftover index still gives the default search URL.
 * Turning the flag on makes the same call return the indexed host's URL, with the query in its q
 * parameter.
 */
package com.yunos.alimobilesearch.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

    @Test
    public void debugHostIndexCountsOnlyWithDebugItemsOn() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences sp = ctx.getSharedPreferences("alims_pref", Context.MODE_PRIVATE);
        // a stale index 1 (plain test host) from an earlier debug session
        sp.edit().putInt("AliMS_HostAddress_Index", 1).putBoolean("AliMS_ShowDebugItems", false).commit();
        String url = UrlConfig.getUrl(ctx, 2, "weather", "input", "homeshell");
        assertTrue(url, url.startsWith("http://search.vendor.example/api/search?k="));

        // Only the flag changes here. Index 1 from above is still stored, so the second URL
        // differs from the first because of the flag alone.
        sp.edit().putBoolean("AliMS_ShowDebugItems", true).commit();
        url = UrlConfig.getUrl(ctx, 2, "weather", "input", "homeshell");
        assertTrue(url, url.startsWith("http://203.0.113.10:83/api/search?q=weather&"));
    }
}
