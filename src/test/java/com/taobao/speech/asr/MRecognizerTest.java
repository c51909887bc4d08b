/*
 * Speech recognition against a local SpeechServer: each test starts the server, configures one key
 * and secret, and feeds a known phrase into the shadowed AudioRecord. The recognize helper starts
 * an MRecognizer on a host, idles the main looper until the final callback or a 30 s deadline, and
 * then closes it. The tests cover a recognized phrase, an unreachable port, and a ConnectorManager
 * session that starts offline and is sent once connectivity returns.
 */
package com.taobao.speech.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;
import com.yunos.speech.csp.ASRCallback;
import com.yunos.speech.csp.ConnectorManager;
import com.yunos.speech.stub.SpeechServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MRecognizerTest {
    /**
     * A new server per test instance, started in setUp and stopped in tearDown.
     */
    private final SpeechServer server = new SpeechServer();
    /**
     * Written by the final callback and null until it fires. JUnit builds a new instance for every
     * test, so they start null each time.
     */
    private Integer resultType;
    private RecognizeListener.RecognizedResult result;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The key and secret match the ones the offline-network test passes to setKey.
        MRecognizer.configure(new String[] {"test-key"}, new String[] {"test-sec"});
        // The phrase becomes the microphone input that start reads. tearDown clears the source so
        // it does not carry into the next test.
        SpokenPhrase.playIntoAudioRecord(SpokenPhrase.PHRASE);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    /** Records the phrase, streams it to host and waits for the final callback. */
    private MRecognizer recognize(String host) throws Exception {
        // Intermediate text is ignored; only the final type and result are recorded.
        MRecognizer recognizer = MRecognizer.newInstance(RuntimeEnvironment.getApplication(),
                new RecognizeListener() {
                    @Override
                    public void onInterResult(String text) {
                    }

                    @Override
                    public void onRecognizingResult(int type, RecognizedResult r) {
                        resultType = type;
                        result = r;
                    }
                }, new StageListener()).setHost(host);
        assertTrue(recognizer.start());
        long deadline = System.currentTimeMillis() + 30000;
        // The main looper is idled on each 20 ms pass because Robolectric runs posted work only
        // when told to.
        while (resultType == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // close is called before the result check, so a timed-out session is still closed.
        recognizer.close();
        assertNotNull("no final result", resultType);
        return recognizer;
    }

    @Test
    public void spokenPhraseIsRecordedStreamedAndRecognised() throws Exception {
        MRecognizer recognizer = recognize(server.getUrl());
        // Type 0 with text equal to the phrase means the whole recording reached the server and
        // came back recognized.
        assertEquals(0, resultType.intValue());
        assertEquals(SpokenPhrase.PHRASE, result.result);
        assertFalse(recognizer.isStarted());
    }

    @Test
    public void unreachableServerEndsTheSessionWithConnectorError() throws Exception {
        // a bound socket that does not listen: the port refuses connections and stays taken
        try (Socket closed = new Socket()) {
            // Port 0 picks a free port. Try-with-resources keeps the socket, and so the port, held
            // for the whole call and closes it afterwards.
            closed.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            MRecognizer recognizer = recognize("ws://127.0.0.1:" + closed.getLocalPort() + "/speech");
            // A refused connection ends with type 1 and empty text, and the recognizer is no
            // longer started.
            assertEquals(1, resultType.intValue());
            assertEquals("", result.result);
            assertFalse(recognizer.isStarted());
        }
    }

    @Test
    public void sessionStartedOfflineIsSentOnceTheNetworkReturns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // the session starts offline
        final SpeechCsp.ASRResult[] got = new SpeechCsp.ASRResult[1];
        // Drives ConnectorManager directly, without MRecognizer, using the same server and
        // credentials.
        ConnectorManager connector = new ConnectorManager(app).setHost(server.getUrl())
                .setKey("test-key", "test-sec").setListener(new ASRCallback() {
                    @Override
                    public void onASRResult(SpeechCsp.ASRResult asr, int error) {
                        got[0] = asr;
                    }

                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onClose(int code, String reason) {
                    }
                });
        connector.startVoice();
        shadowOf(cm).setActiveNetworkInfo(online);
        // After the network is restored, the connectivity broadcast is sent and the main looper
        // idled, so receivers run before stopVoice.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        connector.stopVoice();
        // Waits 200 × 50 ms, up to 10 s, for the result.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(50);
        }
        // The connector is destroyed and disconnected before the assertions, so a failure still
        // frees it.
        connector.destroy();
        connector.disconnect();
        assertNotNull("no result after the network came back", got[0]);
        // The result must be the final one, not an intermediate one.
        assertTrue(got[0].isFinal);
    }
}
