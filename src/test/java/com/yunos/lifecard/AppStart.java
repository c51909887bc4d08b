package com.yunos.lifecard;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: the manifest's Application is made,
 * then the launcher activity is created, started and resumed. Run it with the README's
 * start command; it prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static final String LAUNCHER = "com.yunos.lifecard.activity.MainActivity";

    @Test
    public void start() throws Exception {
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(LAUNCHER + " is not in the build yet; README.md lists the files still out", e);
        }
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        View content = activity.findViewById(android.R.id.content);
        assertNotNull(content);
        System.out.println("Started " + activity.getClass().getName() + ", showing " + content);
    }
}
