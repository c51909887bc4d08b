/*
 * Commits one event through a Tracker and reads the record file the protocol writer leaves in the
 * app's files directory. The test checks that the event name, the app key and the parameter all
 * appear there as JSON pairs.
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.aliyun.ams.ta.core.TAAProtocolWritter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracker records reach the protocol writer (the app holds permission com.aliyun.ams.ta.TA).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void eventRecordReachesProtocolWriter() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // Granted at install, as the manifest asks for it; Robolectric grants it only when told.
        shadowOf(ctx).grantPermissions("com.aliyun.ams.ta.TA");
        // The context is set on StatConfig before any tracker is taken from TA.
        StatConfig.getInstance().setContext(ctx);
        Tracker tracker = TA.getInstance().getTracker("track-key");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "weather");
        tracker.commitEvent("navibutton", params);
        // The file is read only after closeConnection, and the assertions rely on the record
        // having been written out by then.
        TA.getInstance().closeConnection();

        // The file name comes from TAAProtocolWritter.RECORD_FILE, so a rename there carries over.
        // The bytes are decoded as UTF-8.
        String records = new String(Files.readAllBytes(new File(ctx.getFilesDir(),
                TAAProtocolWritter.RECORD_FILE).toPath()), Charset.forName("UTF-8"));
        // The whole file content is the failure message, so a failing assertion prints what was
        // actually written.
        assertTrue(records, records.contains("\"_d1\":\"navibutton\""));
        // _ak holds the key passed to getTracker, and _d1 holds the event id given to commitEvent.
        assertTrue(records, records.contains("\"_ak\":\"track-key\""));
        assertTrue(records, records.contains("\"name\":\"weather\""));
    }
}
