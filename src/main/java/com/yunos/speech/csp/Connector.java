/*
 * Wraps a single WebSocket client to a speech server: setters configure host, timeout and
 * listener, connect builds or reuses the client, send writes binary frames, and disconnect closes
 * it. Binary messages from the server are parsed as ASRResult protobufs and handed to the
 * ConnectorCallback along with open, error and close events; text messages are only logged.
 * setHost must be given a non-empty host before connect, or connect logs and returns.
 */
package com.yunos.speech.csp;

import android.text.TextUtils;

import com.alibaba.yunos.speech.csp.nano.SpeechCsp;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.taobao.speech.asr.internal.utils.L;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class Connector {
    private static final String TAG = "CSP";
	/**
	 * Timeout in milliseconds passed to the WebSocketClient constructor; it stays 60000 unless
	 * setTimeout gets a positive value.
	 */
	private static final int DEFAULT_TIME_OUT = 60 * 1000;
	private int timeout = DEFAULT_TIME_OUT;
    private String wsUrl;
    
	private ConnectorCallback listener;
	
	private WebSocketClient wsClient;
	

	public Connector setHost(String host) {
		if(!TextUtils.isEmpty(host)){
			wsUrl = host;
		}
		return this;		
	}
	
	public Connector setTimeout(int time){
		if(time > 0)
			timeout = time;
		return this;
	}

    public Connector setListener(ConnectorCallback listener) {
        if (listener != null)
            this.listener = listener;
        return this;
    }
    
    /**
     * Builds a new client for wsUrl using Draft_17 and no extra headers; each callback forwards to
     * the listener only when one is set.
     */
    private WebSocketClient createWebSocketClient() {
        L.d(TAG, "CSPConnector:createWebSocketClient " + wsUrl);
        WebSocketClient client = new WebSocketClient(URI.create(wsUrl),new Draft_17(), null, timeout) {

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                L.d(TAG, "CSPConnector:onOpen");
                if(listener != null)
                	listener.onOpen();
            }

            @Override
            public void onMessage(String message) {
                L.d(TAG, "CSPConnector:onMessage(String) " + message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                L.d(TAG, "CSPConnector:onMessage(ByteBuffer)");
                dispatch(bytes);
            }

            @Override
            public void onError(Exception ex) {
                L.w(TAG, "CSPConnector:onASRError", ex);
                if (listener != null)
                	listener.onError(ex);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                L.w(TAG, String.format("CSPConnector:onClose with code %d,reason: %s", code, reason));
                if (listener != null) {
                	listener.onClose(code, reason);
                }
            }

        };
        // For wss URLs an SSL socket from the default factory is attached, which checks that the
        // certificate names the URL's host. If creating it fails, the client is returned without it.
        if(wsUrl != null && wsUrl.startsWith("wss://")) {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            try {
                SSLSocket socket = (SSLSocket) factory.createSocket();
                SSLParameters params = socket.getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                socket.setSSLParameters(params);
                client.setSocket(socket);
            } catch (IOException e) {
                L.e(TAG, "error happens when creating socket", e);
            }
        }
        return client;
    }

    public void connect() {
        L.d(TAG, "connect websocket");
        if(wsUrl == null){
            L.e(TAG, "websocket client url is null");
            return;
        }
        // A client that is open or still NOT_YET_CONNECTED is kept; otherwise a fresh one is built,
        // since a client that has started connecting cannot be started again.
        if (wsClient != null && (wsClient.isOpen() || wsClient.getReadyState() == WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
            return;
        }
        if (wsClient == null || wsClient.getReadyState() != WebSocket.READYSTATE.NOT_YET_CONNECTED) {
            wsClient = createWebSocketClient();
        }
        // At this point the client is freshly built or still NOT_YET_CONNECTED, so connect starts
        // it without blocking, and success is reported later through onOpen.
        if (!wsClient.isOpen()) {
            wsClient.connect();
           
        }

    }

    public boolean hasConnected() {
        return (wsClient != null) && wsClient.isOpen();
    }

    /**
     * Parses the buffer's whole backing array; if parsing fails the listener still receives a null
     * result, which ConnectorManager drops.
     */
    private void dispatch(ByteBuffer buf){
    	if(listener == null){
    		L.e("ConnectorListener is null");
    		return;
    	}
    	
    	SpeechCsp.ASRResult result = null;
    	try {
			result = SpeechCsp.ASRResult.parseFrom(buf.array());
		} catch (InvalidProtocolBufferNanoException e) {
			L.e("invalid ASRResult, error message: ", e);
		}
    	listener.onASRResult(result);
    }
    /**
     * Frames are dropped silently unless the socket is open; wsClient must already exist, so
     * connect has to have run first.
     */
    public void send(ByteBuffer buf) {
        if(wsClient.isOpen())
        	wsClient.send(buf);
    }

	/**
	 * Calling this method asks the UA to close the websocket.
	 **/
    public void disconnect() {
        // Needs a client created by connect; the close is then reported through onClose.
        wsClient.close();
    }
}
