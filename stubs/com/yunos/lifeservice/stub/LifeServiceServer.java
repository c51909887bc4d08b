/*
 * Stand-in for the life-service back end (the JSON-RPC gateway and the config file hosts), which
 * cannot be had here: a small HTTP server on loopback.
 *  - Gateway calls (POST ...?api=<service>.<method>) in the gateway's wire format: AES/CBC over
 *    gzip under the request's session key (read from "Authorization: KanBox k=..." through the
 *    security store stand-in), reply {"status":200,"result":"<JSON text>","t":<ms>}; Basic-auth
 *    calls (error reports) in plain JSON. LifeServices does the work over an in-memory store.
 *  - Config files: GET/HEAD http://<host>/<path> answered from the data files under
 *    lifeservice-data/<host>/<path> on the class path (stubs/lifeservice-data), with ETag and
 *    Last-Modified, 304 for a matching If-None-Match or If-Modified-Since; a train's stops for
 *    the train-schedule host's POST (see ConfigFiles).
 * start() binds 127.0.0.1 (port from -Dlifecard.server.port, else any free port) and points the
 * app at it: it sets the setting "lifecard.server" (the gateway base URL that HttpSession uses)
 * and installs a ProxySelector that sends every other http and https request of this process to
 * the server, so the app's placeholder hosts are answered here and nothing leaves the machine
 * (https through it is refused). stop() undoes both.
 */
package com.yunos.lifeservice.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LifeServiceServer {

    public static final String SERVER_SETTING = "lifecard.server";
    public static final String PORT_SETTING = "lifecard.server.port";

    private final LifeServices mServices = new LifeServices();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private ProxySelector mPreviousSelector;
    private String mPreviousSetting;
    private String mBaseUrl;

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public synchronized LifeServiceServer start() throws IOException {
        if (mServer != null) {
            return this;
        }
        int port = Integer.getInteger(PORT_SETTING, 0);
        final InetAddress loopback = InetAddress.getByName("127.0.0.1");
        mServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                LifeServiceServer.this.handle(exchange);
            }
        });
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        final InetSocketAddress address = mServer.getAddress();
        mBaseUrl = "http://127.0.0.1:" + address.getPort();

        mPreviousSetting = System.getProperty(SERVER_SETTING);
        System.setProperty(SERVER_SETTING, mBaseUrl);
        mPreviousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(loopback, address.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return this;
    }

    public synchronized void stop() {
        if (mServer == null) {
            return;
        }
        mServer.stop(0);
        mExecutor.shutdownNow();
        mServer = null;
        ProxySelector.setDefault(mPreviousSelector);
        if (mPreviousSetting == null) {
            System.clearProperty(SERVER_SETTING);
        } else {
            System.setProperty(SERVER_SETTING, mPreviousSetting);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String query = uri.getRawQuery();
            if ("POST".equals(exchange.getRequestMethod()) && query != null && query.contains("api=")) {
                GatewayCodec.handle(exchange, mServices);
            } else {
                ConfigFiles.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean noBody = body == null || "HEAD".equals(exchange.getRequestMethod()) || status == 304;
        exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the server until the process ends: java ... LifeServiceServer [port]; the port defaults
     * to 18780, where the gateway client goes when the setting is not given.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty(PORT_SETTING, args.length > 0 ? args[0] : "18780");
        LifeServiceServer server = new LifeServiceServer().start();
        System.out.println("life-service stand-in at " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
