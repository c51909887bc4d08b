/*
 * Caches one token fetched from a remote service for an app id and source, and treats it as
 * expired once more than mDuration milliseconds have passed since it was fetched.
 * refreshToken(appId, src) remembers the pair, queries the service, builds a token from the
 * reply's authParam and authUrl entries, stamps it with the current time and makes it the cached
 * one; the no-argument overload repeats the last remembered pair. getToken hands back the cached
 * token, or null when it is stale. The single instance is created on the first getInstance call.
 */
package com.yunos.lifecard.nebula;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.FreeBoardTokenQryCond;

import java.util.Map;

public final class AlipayTokenHelper {
	public static String TAG = AlipayTokenHelper.class.getSimpleName();
	
	public AlipayToken mAlipayToken = new AlipayToken();
	public final static int DURATION = 60 * 1000;
	/**
	 * Starts at DURATION (60000 ms) and is overwritten by each refresh whose reply carries a
	 * parseable paramExpire; otherwise the last value stays.
	 */
	public int mDuration = DURATION;
	
	public String mAppId;
	public String mSrc;
	
	public static AlipayTokenHelper instance = null;
	
	private AlipayTokenHelper() {
		
	}
	
	public static AlipayTokenHelper getInstance() {
		if (instance == null)
			instance = new AlipayTokenHelper();
		return instance;
	}
	
	public AlipayToken getToken() {
		AlipayToken token = mAlipayToken;
		// The initial token has time 0, so it reads as stale until the first refresh. A token
		// fetched at t=1000 with mDuration 60000 stays valid up to t=61000. Math.abs also makes a
		// time more than mDuration in the future count as stale.
		if (Math.abs(System.currentTimeMillis() - token.getTokenTime()) > mDuration) {
			token = null;
			Log.d(TAG, "token invaild");
		}
		return token;
	}
	
	public AlipayToken getToken(String appId) {
		// Only the app id of the last accepted refresh matches, ignoring case; a null or empty id
		// gives null.
		if (!StringUtils.isEmpty(appId) && appId.equalsIgnoreCase(mAppId)) {
			return getToken();
		}
		return null;
	}
	
	public AlipayToken refreshToken() {
		return refreshToken(mAppId, mSrc);
	}
	
	public AlipayToken refreshToken(String appId, String src) {
		
		AlipayToken token = null;
		
		Log.d(TAG, "appid = " + appId + " src=" + src);
		
		// Returns before touching the remembered pair or the cache, so the old token survives.
		if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(src)) {
			return null;
		}
		
		mAppId = appId;
		mSrc = src;
		
		FreeBoardTokenQryCond cond = new FreeBoardTokenQryCond();
		cond.setAppId(appId);
		cond.setSource(src);
		Map<String, String> map = HsfServiceApp.instance().getFreeBoardToken(
				CardManager.getInstance().getHomeContext(), cond, null);
		
		Log.d(TAG, "token:" + (map != null ? map.keySet() : null));
		
		if (map != null) {
			token = new AlipayToken();
			token.setToken(map.get("authParam"));
			token.setRedirectUrl(map.get("authUrl"));
			token.setTokenTime(System.currentTimeMillis());
			
			try {
				// A missing or non-numeric value makes parseInt throw NumberFormatException, which
				// keeps the previous duration.
				mDuration = Integer.parseInt(map.get("paramExpire"));
			}catch(NumberFormatException e) {
				
			}
			
			// The cache is replaced only when the service returned a map; a null reply leaves the
			// old token in place.
			mAlipayToken = token;
		}

		return token;
	}

	public class AlipayToken {
		public long mTokenTime;
		public String mToken = null;
		public String mRedirectUrl = null;

		public long getTokenTime() {
			return mTokenTime;
		}

		public void setTokenTime(long mGetTokenTime) {
			this.mTokenTime = mGetTokenTime;
		}

		public String getToken() {
			return mToken;
		}

		public void setToken(String mToken) {
			this.mToken = mToken;
		}

		public String getRedirectUrl() {
			return mRedirectUrl;
		}

		public void setRedirectUrl(String mRedirectUrl) {
			this.mRedirectUrl = mRedirectUrl;
		}
	}

}
