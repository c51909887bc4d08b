/*
 * Wraps one ApiSession that is set up with a base URL and a BasicModule holding Basic credentials.
 * The setters pass timeouts, POST mode, keep-alive, proxy and encryption settings on to the
 * session or the module, and getService asks the session for a proxy of the given interface.
 * Instances come from the no-argument constructor or from getBasicClient, which chooses between
 * HTTP and HTTPS.
 */
package com.aliyun.poppy.apigateway.client;

import com.aliyun.poppy.apigateway.jsonrpc.ApiSession;
import com.aliyun.poppy.apigateway.util.U;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class BasicClient implements IClient {

    protected ApiSession session;
    protected BasicModule authModule;


    public BasicClient() {
        this("taobao", "anonymouse", "anonymouse", "http://gateway.example/api/v1");
    }

    /**
     * Only the scheme depends on isHttps; the host and path are the same in both branches.
     */
    public static BasicClient getBasicClient(String realm, String user, String passwd,boolean isHttps){
        if(isHttps){
            return new BasicClient(realm,user,passwd,"https://gateway.example/api/v1");
        }
        return new BasicClient(realm,user,passwd,"http://gateway.example/api/v1");
    }

    private BasicClient(String realm, String user, String passwd, String url) {
        String baseUrl = url;
        // An empty url falls back to the default HTTP address.
        if (U.isEmpty(url)) {
            baseUrl = "http://gateway.example/api/v1";
        }
        this.session = new ApiSession(false);
        this.session.setUrl(baseUrl);
        this.authModule = new BasicModule(realm, user, passwd);
        this.session.setAuthModule(authModule);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.session.setConnectTimeout(connectTimeout);
    }

    public void setReadTimeout(int readTimeout) {
        this.session.setReadTimeout(readTimeout);
    }

    public void setPost(boolean post) {
        this.session.setPost(post);
    }

    public void setNeedExtraData(boolean need) {

    }

    public void setNeedEncrypt(boolean needEncrypt) {
        // Sets the flag on the same module object that the constructor handed to the session.
        this.authModule.setNeedEncrypt(needEncrypt);
    }

    public String getUrl() {
        return this.session.getUrl();
    }

    public <T> T getService(String serviceName, Class<T> interfaceClass) {
        return this.session.createProxy(serviceName, interfaceClass);
    }


    public void setProxy(String strProxyHost,int iProxyPort)
    {
        setProxy(Proxy.Type.HTTP,strProxyHost,iProxyPort);
    }

    /**
     * Splits at the last colon, so proxy.local:8080 gives host proxy.local and port 8080. A string
     * with no colon makes substring throw, and a non-numeric port throws NumberFormatException.
     */
    public void setProxy(String strHostPort)
    {
        String host=strHostPort.substring(0,strHostPort.lastIndexOf(":"));
        String port=strHostPort.substring(strHostPort.lastIndexOf(":")+1,strHostPort.length());
        setProxy(Proxy.Type.HTTP,host,Integer.parseInt(port));
    }
    public void setProxy(Proxy.Type type,String strProxyHost,int iProxyPort) {
        Proxy oProxy=new Proxy(type, new InetSocketAddress(strProxyHost, iProxyPort));
        this.session.setNetProxy(oProxy);
    }

    public void setKeepAlive(boolean keep) {
        this.session.setKeepAlive(keep);
    }

}
