package com.yunos.alimobilesearch.util;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MSearchNetWorkAsyncTask extends AsyncTask<String, Integer, Object>{
	public interface OnServerDataRetListener {
		/**
		 * use to process UI data after background work finished.
		 * @param result the object returned by onServerDataRet
		 */
		public void onDataParser(Object result);
		
		/**
		 * process background work only.
		 * @param serverStrData the fetched server response, or null on failure
		 * @return the object passed to onDataParser
		 */
		public Object onServerDataRet(String serverStrData);
	}
	
	public MSearchNetWorkAsyncTask(OnServerDataRetListener onServerDataRetListener) {
		mServerDataRetListener = onServerDataRetListener;
	}
	private OnServerDataRetListener mServerDataRetListener = null;
	private String mServerData;
	// run in background
	@Override
	protected Object doInBackground(String... param) {
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(param[0]);
		try {
			HttpResponse response = client.execute(request);
			if(response.getStatusLine().getStatusCode() == 200){
				mServerData = EntityUtils.toString(response.getEntity());
				L.d("service more data:" + mServerData);
			}else{
				L.d("http get more data failed." + "response code:" + response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
		    L.e("exception to get more data!", e);
		} catch (IOException e) {
            L.e("exception to get more data!", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		Object o = null;
		if(mServerDataRetListener != null) {
			o = mServerDataRetListener.onServerDataRet(mServerData);
		}
		return o;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(mServerDataRetListener != null) mServerDataRetListener.onDataParser(result);
	}
	

}
