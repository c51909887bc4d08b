package com.yunos.lifecard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: the manifest's Application is made, then the
 * launcher activity is created, started and resumed, with the loopback life-service stand-in
 * server answering the app's network calls. A first start shows the consent prompt
 * (allowed here) and the guide (finished with its start button) before the home page. Run it with
 * the README's start command; it prints what came up.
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
        LifeServiceServer server = new LifeServiceServer().start();
        try {
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("Life-service stand-in server: " + System.getProperty("lifecard.server"));
            Activity activity = Robolectric.buildActivity(launcher).setup().get();
            idle();
            System.out.println("Started " + activity.getClass().getName());
            View home = openHome(activity);
            assertNotNull("home page", home);
            assertTrue("home page shown", home.isShown());
            System.out.println("Showing the home page: " + home);
        } finally {
            server.stop();
        }
    }

    /** Allows the consent prompt and finishes the guide where they show; returns the home view. */
    static View openHome(Activity activity) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View allow = popup.getContentView().findViewById(R.id.dialog_positive_btn);
            if (allow != null) {
                System.out.println("Consent prompt shown: allowing");
                allow.performClick();
                idle();
            }
        }
        View start = activity.findViewById(R.id.btn_start_normal);
        if (start != null && start.isShown()) {
            System.out.println("Guide shown: finishing it");
            start.performClick();
            idle();
        }
        return activity.findViewById(R.id.lifecard_content);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
