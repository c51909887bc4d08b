/*
 * Starts a local TLS WebSocket server with a certificate for "localhost" and makes the
 * process-wide default SSLContext trust only that certificate. It then connects Connector to the
 * same server twice, by name and by IP, so that only the host name decides the outcome. connect()
 * turns the Connector callbacks into a single string taken from a queue.
 */
package com.yunos.speech.csp;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {
    /**
     * The same password opens the PKCS12 store and unlocks its private key for the
     * KeyManagerFactory.
     */
    private static final char[] PASS = "testpass".toCharArray();

    /** How a wss connection to url ends: "open", or "failed" on an error or close before it opens. */
    private static String connect(String url) throws Exception {
        // offer never blocks, and a full queue drops the value, so an error followed by a close
        // cannot stall a callback thread; poll takes only the first outcome.
        final BlockingQueue<String> outcome = new ArrayBlockingQueue<String>(4);
        Connector connector = new Connector().setHost(url).setListener(new ConnectorCallback() {
            @Override
            public void onASRResult(SpeechCsp.ASRResult asr) {
            }

            @Override
            public void onOpen() {
                outcome.offer("open");
            }

            @Override
            public void onError(Throwable cause) {
                outcome.offer("failed");
            }

            @Override
            public void onClose(int code, String reason) {
                outcome.offer("failed");
            }
        });
        connector.connect();
        // Returns null after 20 seconds without a callback, so the caller's assertEquals fails
        // instead of hanging.
        String got = outcome.poll(20, TimeUnit.SECONDS);
        // Runs after every outcome, timeout included, before the second connect starts.
        connector.disconnect();
        return got;
    }

    @Test
    public void certificateForAnotherHostIsRefused() throws Exception {
        // a key and certificate made for "localhost" alone, which the device trusts
        InputStream in = ConnectorTest.class.getResourceAsStream("localhost_key.p12.b64");
        // The "\\A" delimiter matches only the start of input, so next() returns the whole
        // resource as one token.
        String b64 = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new ByteArrayInputStream(Base64.decode(b64, Base64.DEFAULT)), PASS);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASS);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust comes from the same store, so the device accepts exactly the certificate the
        // server presents.
        trust.init(store);
        SSLContext deviceContext = SSLContext.getInstance("TLS");
        deviceContext.init(null, trust.getTrustManagers(), null);

        final CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which getPort reports once the server has
        // started.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }
        };
        // Wraps each accepted socket in TLS from serverContext, which makes the endpoint wss.
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(serverContext));
        server.start();
        // Keeps the original default so the finally block can put it back for later tests.
        SSLContext deviceDefault = SSLContext.getDefault();
        SSLContext.setDefault(deviceContext);
        try {
            started.await(10, TimeUnit.SECONDS);
            assertEquals("open", connect("wss://localhost:" + server.getPort() + "/speech"));
            assertEquals("failed", connect("wss://127.0.0.1:" + server.getPort() + "/speech"));
        } finally {
            SSLContext.setDefault(deviceDefault);
            // Waits up to 1000 ms for the server to shut down.
            server.stop(1000);
        }
    }
}
