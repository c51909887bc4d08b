/*
 * Opens the update page, whose setup is expected to register its download-status receiver, then
 * asks UpgradeManagerTest.exported whether a receiver for that action is exported and expects it
 * not to be.
 */
package com.yunos.lifecard.setting;

import static org.junit.Assert.assertFalse;

import com.yunos.lifecard.UpgradeManager;
import com.yunos.lifecard.UpgradeManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update page hears the download status from this app only. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSettingTest {

    @Test
    public void statusReceiverIsNotExported() {
        Robolectric.buildActivity(UpgradeSetting.class).setup();
        assertFalse(UpgradeManagerTest.exported(UpgradeManager.ACTION_DOWNLOAD_STATUS));
    }
}
