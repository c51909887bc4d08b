/*
 * Builds a gateway client whose service calls go through an ApiSession authenticated by a
 * KanBoxModule. The static factory picks the http or https gateway address. The constructor gives
 * the auth module its app key and identity, then attaches it to the session. Every other method
 * passes a setting on to one of these two objects: network options such as timeouts, proxy, POST,
 * keep-alive and SPDY go to the session, and encryption, KP and extra-data flags go to the auth
 * module.
 */
package com.aliyun.poppy.apigateway.client;

import android.content.Context;

import com.aliyun.poppy.apigateway.jsonrpc.ApiSession;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayException;
import com.aliyun.poppy.apigateway.util.U;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class TYIDClient implements IClient {

	public static TYIDClient getTYIDClient(Context ctx, String appKey,
			YunOSIdentity identity, boolean useHttps)
			throws GatewayException {        
    	// Only the scheme differs between the two addresses, so the constructor's empty-URL
    	// fallback is never reached through this factory.
    	return useHttps ? 
    			new TYIDClient(ctx, appKey, identity, "https://api.yunos.com/api/v1") 
    			: new TYIDClient(ctx, appKey, identity, "http://api.yunos.com/api/v1");
    }
	
	/**
	 * @param ctx
	 * @param appKey
	 * @param identity
	 * @param url 网关地址，为空时使用默认的https地址
	 * @throws GatewayException
	 */
	private TYIDClient(Context ctx, String appKey, YunOSIdentity identity, String url)
			throws GatewayException {

        if (U.isEmpty(url))
            url = "https://api.yunos.com/api/v1";
        
        // The auth module gets its app key and identity before the session below is given it, so
        // the session receives a fully set-up module.
        authModule = new KanBoxModule(ctx);
        authModule.setAppKey(appKey);
        authModule.setIdentity(identity);

        session = new ApiSession(false);
        session.setUrl(url);
        session.setAuthModule(authModule);
    }
	
	protected KanBoxModule authModule;
	protected ApiSession session;

	@Override
	public <T> T getService(String serviceName, Class<T> interfaceClass) {
		// Delegates to the shared session, so the returned object depends on the URL and auth
		// module wired up in the constructor.
		return this.session.createProxy(serviceName, interfaceClass);
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		session.setConnectTimeout(connectTimeout);
	}

	@Override
	public void setReadTimeout(int readTimeout) {
		session.setReadTimeout(readTimeout);
	}
	
	@Override
	public void setNeedEncrypt(boolean needEncrypt) {        
        authModule.setNeedEncrypt(needEncrypt);
    }	

	@Override
	public void setPost(boolean doPost) {
		session.setPost(doPost);
	}
	
	/**
	 * 执行网关请求的url名称
	 * @return
	 */
	public String getUrl(){
		return session.getUrl();
	}

	public String getAppKey() {
	    return authModule.getAppKey();
	}
    public boolean isNeedKP(){
        return authModule.isNeedKP();
    }
	public void setNeedKP(boolean needKP) {
		authModule.setNeedKP(needKP);
    }
	
	/**
	 * 设置代理服务器
	 * @param strProxyHost 服务器的ip
	 * @param iProxyPort 服务器端口
	 */
	@Override
	public void setProxy(String strProxyHost,int iProxyPort){
        // This two-argument form always uses an HTTP proxy.
        setProxy(Proxy.Type.HTTP, strProxyHost, iProxyPort);
    }
	
	/**
	 * 设置代理服务器
	 * @param strHostPort 服务器ip:端口
	 */
	public void setProxy(String strHostPort) {
	    String strHost = strHostPort.substring(0,strHostPort.lastIndexOf(":"));
	    String strPort = strHostPort.substring(strHostPort.lastIndexOf(":")+1,strHostPort.length());
	    setProxy(Proxy.Type.HTTP, strHost, Integer.parseInt(strPort)); 
	}
   
    /**
     * 设置代理服务器
     * @param proxyType 协议
     * @param strProxyHost 服务器ip
     * @param iProxyPort 服务器端口
     */
    public void setProxy(Proxy.Type proxyType , String strProxyHost,int iProxyPort){
        // The InetSocketAddress constructor tries to resolve the host name on the calling thread
        // and throws IllegalArgumentException for a port outside 0 to 65535.
        Proxy proxy = new Proxy(proxyType, new InetSocketAddress(strProxyHost, iProxyPort));
        session.setNetProxy(proxy);
    }
    
    /**
     * 使用Spdy请求
     * @param useSpdy
     */
    public void useSpdy(boolean useSpdy){
    	this.session.useSpdy(useSpdy);
    }

    @Override
    public void setKeepAlive(boolean keep) {
        session.setKeepAlive(keep);
    }

    @Override
    public void setNeedExtraData(boolean needExtraData) {
    	this.authModule.setNeedExtraData(needExtraData);
    	
    }
}
