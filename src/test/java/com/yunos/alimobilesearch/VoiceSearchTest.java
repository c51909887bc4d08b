/*
 * Opens the search screen from its SPEECH intent and checks that the phrase spoken into
 * AudioRecord ends up as a search. A local speech server is started and its URL stored in the app
 * preferences before the activity is built. The test then polls until the page manager reaches the
 * result page. tearDown removes the audio source and stops the server.
 */
package com.yunos.alimobilesearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hw.msdroid.R;
import com.taobao.speech.asr.SpokenPhrase;
import com.yunos.alimobilesearch.page.MSearchPageManager;
import com.yunos.alimobilesearch.speech.SpeechRecognizer;
import com.yunos.speech.stub.SpeechServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    /**
     * Started inside the test, so its URL can be written to preferences before the activity reads
     * them.
     */
    private final SpeechServer server = new SpeechServer();

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void voicePageRecordsAndSearchesTheRecognisedText() throws Exception {
        server.start();
        // commit() writes synchronously, so the host is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("alims_pref", Context.MODE_PRIVATE).edit()
                .putString(SpeechRecognizer.PREF_SPEECH_HOST, server.getUrl()).commit();
        // The phrase is played, then silence, on every read by AudioRecord.
        SpokenPhrase.playIntoAudioRecord(SpokenPhrase.PHRASE);

        // the device has been up a while: a first tap within 0.5 s of boot counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<MSearchActivityMain> controller = Robolectric.buildActivity(
                MSearchActivityMain.class, new Intent("android.intent.action.alisearch.SPEECH")).setup();
        // The SPEECH intent opens the page manager on speech input.
        MSearchPageManager pages = controller.get().findViewById(R.id.msearch_page_manager);
        assertEquals(MSearchPageManager.PageState.PageSpeechInput, pages.getCurState());

        // the page starts recording 1.4 s after it shows; the clock runs at about real time
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s of real time, each round advancing the main looper by 50 ms and
        // sleeping 50 ms, so looper time keeps pace with recording and the network.
        while (pages.getCurState() != MSearchPageManager.PageState.PageSearchResult
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(MSearchPageManager.PageState.PageSearchResult, pages.getCurState());
        // The recognised text is put in the search box as the query.
        assertEquals(SpokenPhrase.PHRASE, pages.getSearchBoxView().getSearchBoxText());
        // The activity is paused, stopped and destroyed before tearDown clears the audio source
        // and stops the server.
        controller.pause().stop().destroy();
    }
}
