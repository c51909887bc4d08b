/*
 * Implements the token helper interface on top of TYIDManager, which is looked up again on every
 * call. The account token, the KP string, the login id and state, and the user profile fields all
 * come from that manager. Token lookup first tries peekToken, which returns a cached token only
 * when yunosGetKP is non-null and the peek bundle reports code 200 with a non-empty token.
 * Otherwise a full yunosGetToken request is made, and parseTYIDManagerFuture turns its future into
 * a Token. The synchronous path reads that future directly. The asynchronous path peeks on a
 * background thread and starts the request with a callback from onPostExecute.
 */
package com.yunos.lifecard.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.TokenHelper.Token;

public class TyidTokenHelperImpl implements ITokenHelper{
	private static final String TAG = TyidTokenHelperImpl.class.getSimpleName();
	/**
	 * 同步获取token<br />
	 * @param context
	 * @param appkey 获取的Token与该APPKEY密切相关
	 * @return token对象，获取失败时为null
	 */
	@Override
	public Token getAccountToken(Context context, String appkey) {
		// A successful peek skips the manager request entirely. If TYIDManager.get returns null or
		// throws, the method returns null and does not retry.
		Token token = peekToken(context, appkey);
		if (token == null) {
			TYIDManager idMgr=null;
			try {
				idMgr = TYIDManager.get(context);
				if (idMgr == null) {
					Log.e(TAG, "getAccountToken error: get TYIDManager fail");
					return null;
				}
			} catch (TYIDException e) {
				Log.e(TAG, "Exception when get result from TYIDManagerFuture.",e);
				return null;
			}
			// No callback or handler is passed, so parseTYIDManagerFuture reads the result from
			// the returned future on the caller's thread.
			TYIDManagerFuture<Bundle> bundle = idMgr.yunosGetToken(appkey, null, null);
			token = parseTYIDManagerFuture(bundle, appkey);
		}
		return token;
	}
	
	/**
	 * 异步获取token<br />
	 * @param context
	 * @param appkey 获取的Token与该APPKEY密切相关
	 * @param listener 回调接口， 调用成功时，token对象为帐号系统生成的Token对象；调用不成功时，token为null
	 */
	@Override
	public void getAccountTokenAsync(final Context context, final String appkey, final CallbackListener listener) {
		Log.d(TAG, "getAccountTokenAsync.context: "+context);
		// A null context short-circuits: the listener, if present, receives null at once on the
		// caller's thread, and no task is started.
		if(context == null){
			if(listener != null){
				listener.onCallback(null);
			}
		}else{
			new AsyncTask<Void,Void,Token>()
			{
				@Override
				protected Token doInBackground(Void... params) 
				{
					// With no listener there is nobody to report to, so the peek is skipped;
					// onPostExecute then ignores the null result as well.
					if (listener == null) {
						Log.e(TAG, "callback listener should not be null");
						return null;
					}
					// Only the peek runs in the background. The full request is started later from
					// onPostExecute and answered through a TYIDManagerCallback.
					return peekToken(context, appkey);
				}

				@Override
				protected void onPostExecute(Token token) 
				{
					if(listener != null)
					{
						if(token != null)
							listener.onCallback(token);
						else //peek不到时，异步向帐号系统请求token
						{
							TYIDManager idMgr = null;
							try {
								// Unlike the synchronous path, an exception here is only logged;
								// the null check below then reports null to the listener.
								idMgr = TYIDManager.get(context);
							} catch (TYIDException e) {
								Log.e(TAG, "Exception when get result from TYIDManagerFuture.",e);
							}
							if (idMgr == null) {
								Log.e(TAG, "getAccountToken error: get TYIDManager fail");
								listener.onCallback(null);
								return;
							}
							TYIDManagerCallback<Bundle> tyidCallback = new TYIDManagerCallback<Bundle>(){
								@Override
								public void run(TYIDManagerFuture<Bundle> future) {
									Log.d(TAG, "tyid manager callback run");
									// The callback receives the finished future. A failure code,
									// an empty token or an exception all reach the listener as
									// null.
									Token tokenFuture = parseTYIDManagerFuture(future, appkey);
									listener.onCallback(tokenFuture);
									
								}
							};
							idMgr.yunosGetToken(appkey, tyidCallback, null);	
						}
						
					}
					
				}
			}.execute();
		}
		
		
	}
	
	/**
	 * 获取用户KP。<br />
	 * @param context 应用context
	 * @return 用户KP
	 */
	@Override
	public String getUserKP(Context context) {
		
		// Returns null when the manager cannot be obtained or yunosGetKP returns null; otherwise
		// returns the KP string unchanged.
		TYIDManager idMgr = null;
		try {
			idMgr = TYIDManager.get(context);
		} catch (TYIDException e) {
			Log.e(TAG, "Exception when get result from TYIDManagerFuture.",e);
		}
		if (idMgr == null) {
			Log.e(TAG, "getAccountToken error: get TYIDManager fail");
			return null;
		}else{
			String KP = idMgr.yunosGetKP();
			if(KP == null){
				Log.e(TAG, "getAccountToken error: yunosGetKP fail");
				return null;
			}else{
				return KP;
			}
		}
	}
	

	@Override
	public boolean isInitialized(Context context) {
		// No setup is needed, so this always reports initialized. initialize, destroy and the two
		// account listener methods have empty bodies.
		return true;
	}

	@Override
	public void initialize(Context context) {
		
	}

	@Override
	public void removeOnAccountsUpdatedListener(Context context,
			Object listener) {
		
	}

	@Override
	public void addOnAccountsUpdatedListener(Context context, Object listener) {
		
	}

	@Override
	public boolean isLocalLogin(Context context) {
		// A null manager and any state other than 200 both map to false.
		TYIDManager mTyid = getTYIDManager(context);
		// 200 表示已登录
		if(mTyid != null && mTyid.yunosGetLoginState() == 200){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String getLoginId(Context context) {
		TYIDManager idMgr = null;
		try {
			idMgr = TYIDManager.get(context);
		} catch (TYIDException e) {
			Log.e(TAG, "Exception when get result from TYIDManagerFuture.",e);
		}
		if (idMgr == null) {
			Log.e(TAG, "getLoginId error: get TYIDManager fail");
			return null;
		}else{
			String loginId = idMgr.yunosGetLoginId();
			// A login id that StringUtils.isEmpty rejects is reported as null, the same as a
			// missing manager.
			if(StringUtils.isEmpty(loginId)){
				Log.e(TAG, "getLoginId error: getLoginId fail!");
				return null;
			}else{
				return loginId;
				
			}
		}
	}
	
	@Override
	public String yunosGetUserEmail(Context context) {
		String userEmail = null;
		// When no manager is available, yunosGetUserInfo returns null and the getResult call below
		// throws. The catch handles that case together with real getResult failures, so the email
		// is null in both cases.
		TYIDManagerFuture<Bundle> future = yunosGetUserInfo(context);
		try{
			userEmail = future.getResult().getString("yunos_email");
		}catch(Exception e){
			Log.e(TAG, "yunosGetUserEmail error: future.getResult fail"
					+ " Exception:" + e );
		}
		return userEmail;
	}

	@Override
	public String yunosBelongto(Context context) {
		String yunosBelongto = null;
		// Follows the same pattern as the email lookup, reading the yunos_belongto key instead.
		TYIDManagerFuture<Bundle> future = yunosGetUserInfo(context);
		try{
			yunosBelongto = future.getResult().getString("yunos_belongto");
		}catch(Exception e){
			Log.e(TAG, "yunosBelongto error: future.getResult fail"
					+ " Exception:" + e );
		}
		return yunosBelongto;
	}
	
	@Override
	public String yunosGetUserPhone(Context context) {
		String userPhone = null;
		// Follows the same pattern as the email lookup, reading the yunos_mobile_addr key.
		TYIDManagerFuture<Bundle> future = yunosGetUserInfo(context);
		try{
			userPhone = future.getResult().getString("yunos_mobile_addr");
		}catch(Exception e){
			Log.e(TAG, "yunosGetUserPhone error: future.getResult fail" +
					" Exception:" + e );
		}
		return userPhone;
	}
	
	/**
	 * Starts a user info request with no callback or handler and returns its future, or null when
	 * TYIDManager is unavailable. Callers read fields through future.getResult().
	 */
	private TYIDManagerFuture<Bundle> yunosGetUserInfo(Context context) {
		TYIDManager idMgr = getTYIDManager(context);
		TYIDManagerFuture<Bundle> future = null;
		if (idMgr != null) {
			future = idMgr.yunosGetUserInfo(null, null);
		}
		return future;
	}
	
	
	@Override
	public void destroy(Context context) {
		
	}
	
	/**
	 * 获取失败时返回null
	 * @param context 应用context
	 */
	private TYIDManager getTYIDManager(Context context){
		// Shared TYIDManager lookup for isLocalLogin and yunosGetUserInfo; an exception is logged
		// and turned into null.
		TYIDManager mTyid = null;
		try {
			mTyid = TYIDManager.get(context);
		} catch (TYIDException e) {
			Log.e(TAG, "can't get Token. error: "
					+ "exception throwed in getting TYIDManager",e );
		}
		return mTyid;
	}
	
	
	private Token peekToken(Context context, String appkey){
		Log.d(TAG, "peek token");
		TYIDManager idMgr = null;
		try {
			idMgr = TYIDManager.get(context);
			if (idMgr == null) {
				Log.e(TAG, "getAccountToken error: get TYIDManager fail");
				return null;
			}
				
		} catch (TYIDException e) {
			Log.e(TAG, "Exception when get result from TYIDManagerFuture.",e);
			return null;
		}
		
		
		// A cached token is peeked only when a KP exists; a null KP returns null before
		// yunosPeekToken is called.
		if(idMgr.yunosGetKP() == null){
			Log.e(TAG, "getAccountToken error: yunosGetKP fail");
			return null;
		}else{
			Bundle bundle = null;
			bundle = idMgr.yunosPeekToken(appkey);
			if(bundle != null){
				// Only code 200 with a non-empty yunos_app_token yields a Token. Codes -103 and
				// -100 are just logged. Any other code, a 200 with an empty token, or a null
				// bundle all fall through to return null. Example: code 200 and yunos_app_token
				// "abc" give a Token with token "abc", kp from primaryKey and aliyunId from
				// yunos_loginid.
				int code = bundle.getInt("code");
				if (code == 200) {
					Token token = new Token();
					token.kp =bundle.getString("primaryKey");
					token.token = bundle.getString("yunos_app_token");
					token.aliyunId = bundle.getString("yunos_loginid");
					token.appKey = appkey;
					if(token.token != null && !TextUtils.isEmpty(token.token)){
						Log.d(TAG, "token come from yunosPeekToken");
						return token;
					}
				}else if(code == -103){
					Log.e(TAG, "peek token recv none!" );
				}else if(code == -100){
					Log.e(TAG, "invalid params !" );
				}
			}
			return null;
		}
	}
	
	/**
	 * Calls getResult twice, once for the code and once for the fields. An exception from either
	 * call, a code other than 200, an empty yunos_app_token or a null future all give null.
	 */
	private Token parseTYIDManagerFuture(TYIDManagerFuture<Bundle> bundle, String APPKEY) {
		Token token = new Token();
		if (bundle != null) {
			int code;
			try {
				code = bundle.getResult().getInt("code");
			} catch (Exception e) {
				Log.e(TAG, "",e);
				return null;
			}
			if (code!=200) {
				Log.e(TAG, "parseTYIDManagerFuture error: get token fail, code="+ code);
				return null;
			}
			try {
				Bundle result = bundle.getResult();
				token.kp = result.getString("primaryKey");
				token.token = result.getString("yunos_app_token");
				token.aliyunId = result.getString("yunos_loginid");
				// appKey is taken from the argument, not from the result bundle.
				token.appKey = APPKEY;
				if(token.token == null || TextUtils.isEmpty(token.token)){
					Log.e(TAG, "parseTYIDManagerFuture error: token is empty");
					return null;
				}else{
					Log.d(TAG, "token come from yunosGetToken");
				}
			} catch (Exception e) {
				Log.e(TAG, "",e);
				return null;
			}

		} else {
			Log.e(TAG, "parseTYIDManagerFuture error: bundle=null" );
			return null;
		}
		return token;
	}
}
