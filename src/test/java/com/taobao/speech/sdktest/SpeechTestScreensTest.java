/*
 * Opens the speech SDK's two test screens through the manifest and checks that each shows the
 * recognised phrase. Before each test a local speech server starts, its URL goes into a system
 * property, and espeak-ng's recording of the phrase is fed to Robolectric's AudioRecord. After
 * each test the property, the audio source and the server are cleared in that order. Results are
 * polled on the main looper because recognition finishes on other threads.
 */
package com.taobao.speech.sdktest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taobao.speech.asr.SpokenPhrase;
import com.yunos.speech.online.R;
import com.yunos.speech.stub.SpeechServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** The speech SDK's two test screens open from the manifest and recognise a spoken phrase. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTestScreensTest {
    private final SpeechServer server = new SpeechServer();

    @Before
    public void setUp() throws Exception {
        // The server must be running before getUrl() is read for the property.
        server.start();
        System.setProperty("speech.server.url", server.getUrl());
        // The audio source is installed before any screen opens, so the first read already gets
        // the phrase.
        SpokenPhrase.playIntoAudioRecord(SpokenPhrase.PHRASE);
    }

    @After
    public void tearDown() {
        System.clearProperty("speech.server.url");
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        // Checks the manifest declares the screen: resolving the explicit intent must give back
        // the same class name.
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitForText(TextView view, String text) throws InterruptedException {
        // Up to 1500 rounds of 20 ms, about 30 s, each running the main looper so results posted
        // to it reach the view; the assert after the loop fails with both texts if none matched.
        for (int i = 0; i < 1500 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void asrScreenShowsThePhraseAfterStart() throws Exception {
        TestASRActivity screen = open(TestASRActivity.class);
        screen.findViewById(R.id.start).performClick();
        waitForText((TextView) screen.findViewById(R.id.edit_result), SpokenPhrase.PHRASE);
    }

    @Test
    public void pushTalkScreenShowsThePhraseAfterPressAndRelease() throws Exception {
        PushTalkTest screen = open(PushTalkTest.class);
        PushTalkButton button = (PushTalkButton) screen.findViewById(R.id.pushtalk_start);
        long t = SystemClock.uptimeMillis();
        // Down and up share the same down and event time t at point (1, 1).
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for 2.5 s of real time lets the recorder read the whole phrase and some silence
        // before release.
        Thread.sleep(2500);
        // Runs callbacks posted while the button was held, before ACTION_UP is dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        waitForText((TextView) screen.findViewById(R.id.pushtalk_result), "final: " + SpokenPhrase.PHRASE);
    }
}
