/*
 * Keeps one shared TYIDProxy, built on the first get() with the stored auth code;
 * setSafePicAuthCode drops it so the next get() builds one with the new code.
 */
package com.aliyun.poppy.apigateway.client;

import android.content.Context;

import com.aliyun.poppy.apigateway.log.LoggerFactory;

public class TYIDProxyFactory {

	private static TYIDProxy tyidProxy = null;
	private static String safePicAuthCode = "";
	
	/**
	 * Lazy singleton guarded by the TYIDProxy class lock, created with the auth code set last.
	 */
	public static TYIDProxy get(Context context) throws Exception {
		if(null == context) {
			throw new Exception("context is null");
		}
		
		synchronized(TYIDProxy.class) 
		{			
			if(null == tyidProxy) {				
				// Only this first build uses the context; later calls return the existing
				// instance.
				tyidProxy = new TYIDProxy(context, safePicAuthCode);
			}			
			return tyidProxy;
		}	
	
	}
	
	public static void  destroy(){
	    LoggerFactory.getILogger().d("tyidProxy destroy is begin...");
	    if (tyidProxy != null){
	        tyidProxy.unbind();
	    }
	}
	
	public static void setSafePicAuthCode(String safePicAuthCode){
        synchronized (TYIDProxy.class) {
            TYIDProxyFactory.safePicAuthCode = safePicAuthCode;
            // Cleared under get()'s lock, so no later get() returns a proxy holding the old code.
            tyidProxy = null;
        }
    }
	
}
