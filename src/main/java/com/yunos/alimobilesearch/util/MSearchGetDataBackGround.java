/*
 * Requests a session id and an ecode for a logged-in account through TYIDManager and stores them
 * both in static fields and in the alims_pref preferences. The values are set only inside the
 * callback passed to yunosApplyMtopToken, so readers of mSID and mEcode see null until that
 * callback has succeeded.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class MSearchGetDataBackGround {

	/**
	 * Shared by all instances and assigned only in the token callback.
	 */
	public static String mSID = null;
	public static String mEcode = null;

	private Context mContext;

	private ExecutorService mExecutors = null;

	public MSearchGetDataBackGround(Context context) {
		// Only the application context is stored, so this object holds no reference to a
		// shorter-lived context passed in.
		mContext = context.getApplicationContext();
	}

	public void getAndSaveTyidSidInfo() {
		TYIDManager tyidManager;
		try {
			tyidManager = TYIDManager.get(mContext);
			// Only login state 200 continues; any other state, or an exception while getting the
			// manager, returns without requesting a token.
			if (tyidManager.yunosGetLoginState() != 200) {
				return;
			}
		} catch (TYIDException e1) {
			e1.printStackTrace();
			return;
		}

		TYIDManagerCallback<Bundle> cb = new TYIDManagerCallback<Bundle>() {
			@Override
			public void run(TYIDManagerFuture<Bundle> result) {
				try {
					Bundle bundle = result.getResult();
					int code = bundle.getInt("code");
					L.i("getTaoSsoTokenByTYID code is " + code);
					// A code other than 200 is only logged, so values stored earlier stay in
					// place.
					if (code == 200) {
						String ssoToken = bundle.getString("yunos_raw_data");
						L.i("ssoToken data received");
						if (!TextUtils.isEmpty(ssoToken)) {
							SharedPreferences sp = mContext.getSharedPreferences("alims_pref",
									Context.MODE_PRIVATE);
							JSONObject object1 = new JSONObject(ssoToken);
							L.i("object1 data parsed");
							// getString throws for a missing key; if ecode is missing, mSID has
							// already been updated but nothing is written to preferences.
							mSID = object1.getString("sid");
							mEcode = object1.getString("ecode");
							L.i("object1 ssotoken received");
							L.i("object1 nick received");
							SharedPreferences.Editor speditor = sp.edit();
							speditor.putString("mtop_sid", mSID);
							speditor.putString("mtop_ecode", mEcode);
							// apply writes the preferences in the background.
							speditor.apply();
						} else {
							L.e("Cannot get sso token.");
						}
					}
				} catch (TYIDException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		tyidManager.yunosApplyMtopToken(null,
				"YOUR_MTOP_APP_KEY",
				null, null,
				cb, null);
		L.i("after calling  yunosApplyMtopToken ...");

		return;
	}
}
