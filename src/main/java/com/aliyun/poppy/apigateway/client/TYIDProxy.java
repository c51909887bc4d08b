/*
 * Signs, encrypts and decrypts gateway request data with the SecurityGuard library, using a fixed
 * key name and the auth code passed at construction. The constructor gets the SecurityGuardManager
 * and reads the device UUID once. proxySignSync adds that UUID and a timestamp to the caller's
 * map, builds a sorted key\0value\0 string and signs it. encrypt and decrypt call the static data
 * encrypt component. After construction, failures are logged and returned as null rather than
 * thrown.
 */
package com.aliyun.poppy.apigateway.client;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.aliyun.poppy.apigateway.log.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class TYIDProxy {
	private static final char delimiter = '\0';

	private SecurityGuardManager sgm = null;
	private String safePicAuthCode;
	private String uuid;
	/**
	 * Key name passed to SecurityGuard for signing, encrypting and decrypting.
	 */
	private String gatewaykey = "gatewaykey";
	
	public TYIDProxy(Context ctx, String authCode) throws Exception {
		if(ctx == null) {
			throw new Exception("context is null");
		}
		this.safePicAuthCode = authCode;
		try {
			sgm = SecurityGuardManager.getInstance(ctx);
			// The UUID is read once here and reused for every signed request.
			uuid = getUUID();
		} catch(Exception e) {
		    LoggerFactory.getILogger().e(e.getMessage(), e);
		    throw new Exception("init tyidproxy error");
		}
	}
	
	public Bundle proxySignSync(String appKey,HashMap<String,String> paramsMap) {
		Bundle result = null;
		if(paramsMap == null) 
			return result;
		
		result = new Bundle();
		try 
		{
		    // This changes the caller's map: uuid and t are added, replacing any entries with the
		    // same keys, so both are covered by the signature.
		    paramsMap.put("uuid", uuid);
			// A negative value from LocalEnvironment counts as unavailable and is replaced by the
			// device clock. In both cases milliseconds are cut to whole seconds, e.g. 1234567
			// becomes 1234.
			long tLong = LocalEnvironment.getNowTimestamp();
		    if (tLong<0)
		        tLong = System.currentTimeMillis();
		    tLong = tLong /1000;
		    paramsMap.put("t", String.valueOf(tLong)); 
		    
			// 按key排序后拼接 key\0value\0 作为签名内容
			StringBuffer paramsStr = new StringBuffer();
	        // Keys sort in String natural order (by UTF-16 code unit), so "T" comes before "t". A
	        // null key or value throws inside the try, and the method then returns null.
	        Object[] keyArray = paramsMap.keySet().toArray();  
	        Arrays.sort(keyArray);  
	        for(int i = 0; i < keyArray.length; i++) {  
	            Object values = paramsMap.get(keyArray[i]);
	            paramsStr.append(keyArray[i]).append(delimiter)
	                     .append(values.toString()).append(delimiter);
	        }
								
			// sign returns null on a SecException, and the bundle still comes back, with a null
			// sign.
			String paramSign = sign(appKey,paramsStr.toString());
			result.putString("sign", paramSign);
			// The bundle stores t as an int, while the signed content used its decimal text.
			result.putInt("t", (int) tLong);
			result.putString("uuid", uuid);
		}
		catch(Exception e) 
		{
			// Any other failure discards the partly filled bundle, so callers get null, just as
			// for a null map.
			result = null;
		    LoggerFactory.getILogger().e(e.getMessage(), e);
		}
		
		return result;
	}
			
	public String decrypt(String encString) {		
		IStaticDataEncryptComponent component = sgm.getStaticDataEncryptComp();
		String retValue = null;
		try {
			// Uses the same first argument, key name and auth code as encrypt; only the input
			// differs.
			retValue = component.staticSafeDecrypt(16, gatewaykey, encString, safePicAuthCode);			
		} catch (SecException e) {
            LoggerFactory.getILogger().e(e.getMessage(), e);
			retValue = null;
		}
		return retValue;
	}
	
	public String encrypt(String encString) {
		IStaticDataEncryptComponent component = sgm.getStaticDataEncryptComp();
		String retValue = null;
		try {
			retValue = component.staticSafeEncrypt(16, gatewaykey, encString, safePicAuthCode);			
		} catch (SecException e) {
            LoggerFactory.getILogger().e(e.getMessage(), e);
			retValue = null;
		}
		return retValue;
	}

	private String sign(String appkey, String content) 
	{
	    String result = null;
	    if (content!=null){
    		try 
    		{
    			ISecureSignatureComponent signct = sgm.getSecureSignatureComp(); 
    			SecurityGuardParamContext ctx = new SecurityGuardParamContext();  
    			// The signature is keyed by gatewaykey.
    			ctx.appKey = gatewaykey;  
    			ctx.requestType = 4; 
    			HashMap<String, String> paramMap = new HashMap<String, String>();
    			// The whole sorted parameter string goes in as the single INPUT entry.
    			paramMap.put("INPUT", content); 
    			ctx.paramMap = paramMap;  
    			result = signct.signRequest(ctx, safePicAuthCode );			
    		}
    		catch(SecException e) {
    		    LoggerFactory.getILogger().e(e.getMessage(), e);
    			result = null;
    		}
    		
	    }
		
		return result;
	}

	public void unbind() {
    }
	
	public static String getUUID(){
		String cloudUUID = "";
		
		try {
			// SystemProperties is reached through reflection; its get(key, default) returns the
			// supplied empty default when the property is unset.
			Class clsSystemProperties = Class.forName("android.os.SystemProperties");
			Method methodGet = clsSystemProperties.getMethod("get", new Class[]{String.class, String.class});
			cloudUUID = (String) methodGet.invoke(null, new Object[] { "ro.aliyun.clouduuid", "" });
						
			if ("".equals(cloudUUID) || cloudUUID == null) {
				// The second property is read only when the first one is empty.
				cloudUUID = (String) methodGet.invoke(null, new Object[] { "ro.sys.aliyun.clouduuid", "" });
			}
	        
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// Reflection failures are only printed and then fall through to here, so the method
		// returns "unknown" rather than failing.
		if ("".equals(cloudUUID) || cloudUUID == null) {
			cloudUUID = "unknown";
		}
		return cloudUUID;
	}

}
