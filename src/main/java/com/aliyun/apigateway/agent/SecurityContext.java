/*
 * Holds string key-value pairs for a request context in one map. Fixed keys kp, appKey and uuid
 * have their own getters, the generic accessors read and write the same map, and setContextMap
 * replaces the whole map.
 */
package com.aliyun.apigateway.agent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SecurityContext implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public final static String kp = "kp";
	public final static String appKey = "appKey";
	public final static String uuid = "uuid";
	
	private Map<String, String> contextMap = new HashMap<String,String>();
	
	public String getKp() {
		return  contextMap.get(kp);
	}
	
	public String getAppKey() {
		return contextMap.get(appKey);
	}
	
	public String getUUID() {
		return contextMap.get(uuid);
	}
	
	public String getProperty(String strkey) {
		return contextMap.get(strkey);
	}
	
	public void setProperty(String key, String value) {
		contextMap.put(key, value);
	}

	public void putAll(Map<String, String> context) {
		contextMap.putAll(context);
	}
	
	/**
	 * Returns the live backing map, not a copy, so changes made through it are seen by every
	 * getter.
	 */
	public Map<String,String> getContextMap() {
		return contextMap;
	}

	public void setContextMap(Map<String, String> map) {
		this.contextMap = map;
	}
}
