/*
 * Stand-in: the loopback stand-in for the speech recognition server.
 * It binds 127.0.0.1 on a free port and speaks the app's own SpeechCsp protocol over WebSocket:
 * binary ASRRequest frames (type 2 start with requestId, type 3 audio, type 4 end) are answered,
 * on the end frame, with one ASRResult {type 7, the same requestId, isFinal} whose text is what
 * Debian's pocketsphinx (pocketsphinx_continuous with the pocketsphinx-en-us model) recognises in
 * the audio received, taken as 16 kHz mono 16-bit little-endian PCM. If recognition cannot run the
 * answer is type 11 (error). There is only this one speech server stand-in.
 * Point the app at it with the setting AliMS_SpeechHost (preferences "alims_pref") = getUrl(), which
 * the voice search's SpeechRecognizer hands to MRecognizer.setHost, or call MRecognizer.setHost(getUrl()).
 */
package com.yunos.speech.stub;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SpeechServer {
    private static final int SAMPLE_RATE = 16000;

    private final CountDownLatch mStarted = new CountDownLatch(1);
    private final Map<WebSocket, Session> mSessions = new ConcurrentHashMap<WebSocket, Session>();
    private volatile Exception mStartError;
    private Server mServer;

    private static class Session {
        String requestId;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    }

    public synchronized SpeechServer start() throws IOException {
        if (mServer != null) {
            return this;
        }
        mServer = new Server(new InetSocketAddress("127.0.0.1", 0));
        mServer.start();
        try {
            if (!mStarted.await(10, TimeUnit.SECONDS)) {
                throw new IOException("speech server did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (mStartError != null) {
            mServer = null;
            throw new IOException(mStartError);
        }
        return this;
    }

    public synchronized void stop() {
        if (mServer == null) {
            return;
        }
        try {
            mServer.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mServer = null;
        mSessions.clear();
    }

    /** The address for MRecognizer.setHost or the AliMS_SpeechHost setting. */
    public String getUrl() {
        return "ws://127.0.0.1:" + mServer.getPort() + "/speech";
    }

    private void onRequest(WebSocket conn, SpeechCsp.ASRRequest req) {
        Session session = mSessions.get(conn);
        if (session == null) {
            return;
        }
        switch (req.type) {
            case SpeechCsp.MessageType.VOICE_START:
                session.requestId = req.requestId;
                session.pcm.reset();
                break;
            case SpeechCsp.MessageType.VOICE_DATA:
                session.pcm.write(req.voiceData, 0, req.voiceData.length);
                break;
            case SpeechCsp.MessageType.VOICE_END:
                if (session.requestId == null) {
                    return;
                }
                SpeechCsp.ASRResult res = new SpeechCsp.ASRResult();
                res.requestId = session.requestId;
                res.isFinal = true;
                try {
                    res.result = recognize(session.pcm.toByteArray());
                    res.type = SpeechCsp.MessageType.ASR_RESULT;
                } catch (IOException e) {
                    res.type = SpeechCsp.MessageType.ERROR;
                }
                session.requestId = null;
                session.pcm.reset();
                if (conn.isOpen()) {
                    conn.send(MessageNano.toByteArray(res));
                }
                break;
            default:
                break;
        }
    }

    /** Writes the PCM to a WAV file and returns the words pocketsphinx hears in it. */
    static String recognize(byte[] pcm) throws IOException {
        File wav = File.createTempFile("speech", ".wav");
        try {
            OutputStream out = new FileOutputStream(wav);
            try {
                out.write(wavHeader(pcm.length));
                out.write(pcm);
            } finally {
                out.close();
            }
            Process p = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(),
                    "-logfn", "/dev/null").redirectErrorStream(false).start();
            p.getOutputStream().close();
            String text = readAll(p.getInputStream());
            try {
                if (p.waitFor() != 0) {
                    throw new IOException("pocketsphinx failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return text.trim().replaceAll("\\s+", " ");
        } finally {
            wav.delete();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static byte[] wavHeader(int dataLen) {
        ByteBuffer h = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        h.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes()).putInt(dataLen);
        return h.array();
    }

    private class Server extends WebSocketServer {
        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            mStarted.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            mSessions.put(conn, new Session());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            mSessions.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // the protocol is binary only
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] data = new byte[message.remaining()];
            message.get(data);
            try {
                onRequest(conn, SpeechCsp.ASRRequest.parseFrom(data));
            } catch (InvalidProtocolBufferNanoException e) {
                // not an ASRRequest: ignored
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                mStartError = ex;
                mStarted.countDown();
            }
        }
    }
}
