/*
 * Sends one RPC request over HTTP and turns the reply into a Result; this is the concrete invoke
 * behind RpcDelegater's proxies. invoke builds the "service.method" api value, lets the optional
 * AuthModule prepare the request in beforeInvoke, and opens the connection through the shared
 * HttpSession. It then sets headers, timeouts and the body, and reads the response. A 200 body
 * goes to afterInvoke for decoding, while any other status returns a Result holding the HTTP code
 * and message. Failures are wrapped as GatewayException with a code named after the caught
 * exception type, and connection timing is recorded in LocalEnvironment.
 */
package com.aliyun.poppy.apigateway.jsonrpc;

import com.aliyun.poppy.apigateway.client.AuthModule;
import com.aliyun.poppy.apigateway.client.LocalEnvironment;
import com.aliyun.poppy.apigateway.client.net.HttpConnection;
import com.aliyun.poppy.apigateway.client.net.HttpSession;
import com.aliyun.poppy.apigateway.log.LoggerFactory;
import com.aliyun.poppy.apigateway.util.U;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * ApiSession 用于接口调用的HTTP会话，包含了应用服务器的连接信息，以及相关认证信息</p>
 * setUrl可以设置应用服务器的HTTP地址</p>
 * 根据用户实际需求可以通过调用setAuthModule设置认证信息，也可以通过继承ApiSession在beforeInvoke和afterInvoke中添加认证处理代码</p>
 * 
 */
public class ApiSession extends RpcDelegater {

    private static final int DEFAULT_POST_SIZE = 2048;
    /**
     * Fallback connect and read timeouts in milliseconds, applied in invoke when doTimeOut yields
     * 0.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;
    // the post request's body size
    private int postSize = DEFAULT_POST_SIZE;
    /**
     * Session-wide timeouts; left at 0 they defer to the per-request value or, failing that, to
     * the 5000 ms defaults.
     */
    private int connectTimeout;
    private int readTimeout;
    private boolean keepAlive = true;
    /**
     * One HttpSession is created per ApiSession and used by all its calls, so its cookie, proxy
     * and SPDY settings carry from one request to the next.
     */
    private final HttpSession http;
    private String url;
    private AuthModule authModule;

    /**
     * Passes the cookie flag straight to the HttpSession's cookie-manager setting.
     */
    public ApiSession(boolean cookie) {
        http = new HttpSession();
        http.setCookieManager(cookie);
    }

    public void setKeepAlive(boolean keep) {
        this.keepAlive = keep;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void useSpdy(boolean useSpdy) {
        this.http.useSpdy(useSpdy);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeOut) {
        this.connectTimeout = connectTimeOut;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeOut) {
        this.readTimeout = readTimeOut;
    }

    /**
     * 设置认证模块
     * 
     * @param authModule
     */
    public void setAuthModule(AuthModule authModule) {
        this.authModule = authModule;
    }

    /**
     * 设置代理服务器
     * 
     * @param proxy
     */
    public void setNetProxy(Proxy proxy) {
        http.setProxy(proxy);
    }

    public HttpSession getHttp() {
        return http;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * 设置应用服务器地址
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getPostSize() {
        return postSize;
    }

    public void setPostSize(int postSize) {
        this.postSize = postSize;
    }

    /**
     * When the request already has a common URL (built by Request.makeCommonURL, which starts with
     * '?'), it is appended to the base url. Otherwise only an encoded api parameter is added, e.g.
     * the base url plus "?api=" plus the encoded "user.login".
     */
    protected String getRequestUrl(Request req) throws UnsupportedEncodingException {
        String strCommonUrl = req.getCommonUrl();
        return U.isNotEmpty(strCommonUrl) ? (getUrl() + strCommonUrl) : (getUrl() + "?api="
                + U.encodeURL(req.getApiUrlParam()));
    }

    /**
     * callback function before invoke request
     * 
     * @param req
     */
    protected void beforeInvoke(Request req) throws UnsupportedEncodingException, AuthBizException {
        // Reads the field once into a local, so the null check and the call use the same module
        // even if setAuthModule runs in between.
        AuthModule am = authModule;
        if (am != null)
            am.beforeInvoke(req);
    }

    /**
     * callback function after invoke request
     * 
     * @param conn
     * @param req
     * @param result
     * @return
     */
    protected Result afterInvoke(HttpConnection conn, Request req, byte[] result) throws AuthBizException,
            GatewayIOException {
        AuthModule am = authModule;
        // Without an auth module this returns null, which RpcDelegater's proxy reports as a
        // "result is null" error; the module is what turns the raw bytes into a Result.
        return am != null ? am.afterInvoke(conn, req, result) : null;
    }

    /**
     * Prefers the request's timeout over the session's when the request sets one, and maps any
     * non-positive value or Integer.MAX_VALUE to 0, meaning "use the default". Example: session
     * 3000 and request null give 3000; session 3000 and request 0 give 0, so invoke falls back to
     * 5000.
     */
    private int doTimeOut(int clientTimeOut, Integer timeout) {
        if (timeout != null) {
            clientTimeOut = timeout;
        }
        return ((clientTimeOut <= 0) || (clientTimeOut >= Integer.MAX_VALUE)) ? 0 : clientTimeOut;
    }

    @Override
    public Result invoke(Request req) throws GatewayException, AuthBizException {
        HttpConnection conn = null;
        Result result = null;
        // ok becomes true only after afterInvoke succeeds; a non-200 reply returns earlier with ok
        // still false, so the finally block counts it as a SPDY error too.
        boolean ok = false;
        try {
            long connStartTime = 0;
            try {
                byte[] data;
                StringBuilder sb = new StringBuilder();
                // The api value "serviceName.method" is set before beforeInvoke so the auth module
                // and getRequestUrl can read it.
                sb.append(req.getServiceName()).append('.').append(req.getMethod());
                req.setApiUrlParam(sb.toString());
                // When LocalEnvironment.isFirstSetVip reports true for its interval, the request
                // is flagged first, which makeCommonURL turns into f=1.
                if (LocalEnvironment.isFirstSetVip(LocalEnvironment.intervalHoursTime)) {
                    req.setFirst(1);
                }
                req.getSpendTime().setStartMethodTime();
                // 认证服务器处理
                beforeInvoke(req);
                // beforeInvoke has to run before the URL is built, because it is the step that can
                // fill in the header, encrypted body or common URL read by the following lines.
                conn = http.openConnection(getRequestUrl(req), req);
                req.getSpendTime().printMethodTime("before connect");
                // for oauth
                String header = req.getHeader();
                conn.addRequestProperty("Authorization", header);
                if (!isKeepAlive()) {
                    conn.addRequestProperty("Connection", "close");
                } else if (getHttp().getProxy() != null) {
                    conn.addRequestProperty("Proxy-Connection", "keep-alive");
                }
                URL dstURL = conn.getURL();
                LoggerFactory.getILogger().d("dstURL host:" + dstURL.getHost());
                // On a MOBILE network type, X-Online-Host is added only when the target host
                // contains the fixed host name checked below.
                if ("MOBILE".equalsIgnoreCase(req.getNetType())) {
                    //判断是否需要加X-Online-Host
                    if (dstURL.getHost().contains("api.yunos.com")) {
                        conn.addRequestProperty("X-Online-Host", "api.yunos.com");
                    }
                }

                // Each timeout resolves in order: request value, then session value, then the 5000
                // ms constant.
                int connTimeOut = doTimeOut(getConnectTimeout(), req.getConnTimeout());
                if (connTimeOut <= 0) {
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                } else {
                    conn.setConnectTimeout(connTimeOut);
                }
                int readTimeOut = doTimeOut(getReadTimeout(), req.getReadTimeout());
                if (readTimeOut <= 0) {
                    conn.setReadTimeout(READ_TIMEOUT);
                } else {
                    conn.setReadTimeout(readTimeOut);
                }
                req.getSpendTime().setStartConnTime();
                conn.setDoInput(true);

                // Encrypted bytes take priority and are sent as application/octet-stream; only
                // without them is the JSON parameter string sent, UTF-8 encoded. With neither,
                // data stays null and no body is written.
                data = req.getEncryptParams();
                if (data != null && data.length > 0) {
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                } else {
                    if (req.getParameters() != null) {
                        conn.setRequestProperty("Content-Type", "application/json");
                        data = req.getParameters().getBytes("UTF-8");
                    }
                }
                // connStartTime is set here so the timeout handler below measures from this point;
                // it stays 0 for exceptions thrown before this line.
                connStartTime = System.currentTimeMillis();
                if (data != null && data.length > 0) {
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(data.length);
                    OutputStream out = conn.getOutputStream();
                    // Records the time taken to obtain the output stream as the last connect time.
                    LocalEnvironment.setLastConnectTime(((int) (System.currentTimeMillis() - connStartTime)));
                    try {
                        out.write(data);
                    } finally {
                        U.close(out);
                    }
                }
                InputStream in = null;
                byte[] respData = null;
                conn.connect();
                try {
                    // Only status 200 has its body read; any other status becomes a Result of code
                    // and status message, without calling afterInvoke.
                    if (conn.getResponseCode() == 200) {
                        in = conn.getInputStream();
                        if (in != null) {
                            respData = U.getStreamBytes(in);
                        }
                    } else {
                        result = new Result(conn.getResponseCode(), conn.getResponseMessage());
                    }
                    req.getSpendTime().printConnTime();
                } finally {
                    U.close(in);
                }
                // A non-200 Result returns here, after the stream is closed and before
                // afterInvoke; the finally block still disconnects.
                if (result != null) {
                    return result;
                }

                // A 200 reply with no readable stream is raised as AuthBizException rather than an
                // IO error, so RpcDelegater does not retry it.
                if (respData == null) {
                    throw new AuthBizException("no resp data");
                }
                // 认证服务器处理返回信息
                result = afterInvoke(conn, req, respData);
                ok = true;
                // The call counter in LocalEnvironment grows only for calls that got through
                // afterInvoke without an exception.
                LocalEnvironment.addCallNum();
            } catch (MalformedURLException e) {
                throw new GatewayException(GatewayException.MalformedURLException, e.getMessage(), e);
            } catch (UnsupportedEncodingException e) {
                throw new GatewayException(GatewayException.UnsupportedEncodingException, e.getMessage(), e);
            } catch (GatewayIOException e) {
                throw new GatewayException(GatewayException.GatewayIOException, e.getMessage(), e);
            } // 处理超时异常
            catch (SocketTimeoutException e) {
                // A timeout records the time elapsed since connStartTime, while other IO failures
                // record -1 as the last connect time.
                LocalEnvironment.setLastConnectTime((int) ((System.currentTimeMillis() - connStartTime)));
                throw new GatewayException(GatewayException.SocketTimeoutException, e.getMessage(), e);
            } catch (IOException e) {
                LocalEnvironment.setLastConnectTime(-1);
                throw new GatewayException(GatewayException.GatewayIOException, e.getMessage(), e);
            } catch (AuthBizException e) {
                throw e;
            } catch (Exception e) {
                throw new GatewayException(GatewayException.UnknowException, e.getMessage(), e);
            }
        } finally {
            LoggerFactory.getILogger().d("connect cost:" + LocalEnvironment.getLastConnectTime());
            // The connection is disconnected after every attempt, including the early non-200
            // return.
            if (conn != null) {
                conn.disconnect();
            }
            // When SPDY is in use, any attempt that did not set ok, including a non-200 reply,
            // sets the HttpSession's SPDY error count to 1.
            if (!ok && this.http.isUseSpdy()) {
                LoggerFactory.getILogger().d("Spdy Error");
                http.setSpdyErrNum(1);
            }
        }
        return result;
    }

}
