/*
 * Binds to LocationService through its AIDL stub and checks that no location is known after the
 * first fix fails. It then feeds the shadow LocationManager a network fix and expects the service
 * to report it, which can only happen if the service asked for location again after the failure.
 */
package com.yunos.lifecard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.yunos.lifecard.ILifeCenterLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void fixFoundAfterAFailedFirstOneIsGiven() throws Exception {
        // no location yet: the Amap backend's first one-shot fix fails on its init thread
        ILifeCenterLocationService service = ILifeCenterLocationService.Stub.asInterface(
                Robolectric.setupService(LocationService.class).onBind(new Intent()));
        // Gives the init thread time to finish its first attempt, so the null check runs after
        // that attempt and not before it.
        Thread.sleep(300);
        assertNull(service.getLastLoction());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(120.1487);
        here.setLatitude(30.2425);
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix only to listeners still registered with the shadow
        // manager, so getLastLoction returns it only if a request is live.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);

        // The latitude is compared with a tolerance of 1e-9.
        Location got = service.getLastLoction();
        assertNotNull("no new request after the failed first fix", got);
        assertEquals(30.2425, got.getLatitude(), 1e-9);
    }
}
