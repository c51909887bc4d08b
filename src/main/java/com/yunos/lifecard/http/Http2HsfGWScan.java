/*
 * Posts scanned content and its type as form parameters to a fixed endpoint through
 * HttpClientGW.doPost and returns the raw response string.
 */
package com.yunos.lifecard.http;

import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class Http2HsfGWScan {

	public static final String TAG = Http2HsfGWScan.class.getSimpleName();

	private static Http2HsfGWScan service = null;

	private Http2HsfGWScan() {
	}

	public static Http2HsfGWScan getInstance() {
		if (service == null) {
			service = new Http2HsfGWScan();
		}
		return service;
	}
	
	/**
	 * A null scanContent returns null without sending anything. A null type is sent as an empty
	 * string.
	 */
	public String queryScan(String type,String scanContent){
		Log.d(TAG,"queryScan type:"+type+", scanContent:"+scanContent);
		String result=null;
		if(scanContent==null){
			return result;
		}
		if(type==null){
			type="";
		}
		List<NameValuePair> params= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("scanContent",scanContent));
		params.add(new BasicNameValuePair("type",type));
		result = HttpClientGW.doPost(params, "http://camera-api.example/camera/bc.htm");
		Log.d(TAG, "result:" + result);
		return result;
	}
}
