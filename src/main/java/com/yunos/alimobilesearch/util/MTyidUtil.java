/*
 * Reads the device's YunOS account state through TYIDManager and the Android AccountManager, and
 * checks whether the app itself is a system app. The TYIDManager helpers catch TYIDException and
 * return a fallback instead of throwing: false, an empty string, null or the fixed state 203.
 * getKP builds on getAccount, which returns an account only when exactly one account of type
 * com.aliyun.tyid exists.
 */
package com.yunos.alimobilesearch.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;

public class MTyidUtil {

	private static final String TAG = "MTyidUtil";

	public static final String CONTACT_APPKEY = "fakeKey";

	public static final String LOGIN_SITE_TAOBAO = "taobao";
	public static final String LOGIN_SITE_ALIPAY = "alipay";

	public static boolean hasToken(Context ctx) {
		try {
			// The token is read with CONTACT_APPKEY; only a non-empty yunos_app_token value counts
			// as having a token.
			String token = TYIDManager.get(ctx).yunosPeekToken(CONTACT_APPKEY)
					.getString("yunos_app_token");
			if (!TextUtils.isEmpty(token)) {
				return true;
			}
		} catch (TYIDException e1) {
			Log.e(TAG, "", e1);
		}
		return false;
	}

	public static Account getAccount(Context ctx) {
		Account account = null;
		Account[] tyidAccounts = AccountManager.get(ctx).getAccountsByType(
				"com.aliyun.tyid");
		// Only a single account is returned. Two or more are each logged with a running index and
		// then treated like none, giving null.
		if ((tyidAccounts != null) && (tyidAccounts.length == 1)) {
			return tyidAccounts[0];
		} else {
			if ((tyidAccounts != null) && (tyidAccounts.length > 1)) {
				int i = 1;
				Log.e(TAG, "", new AccountsException(
						"YunOS account number error!!!"));
				for (Account temp : tyidAccounts) {
					Log.e(TAG, i + ". account.name: " + temp.name
							+ "; account.type=" + temp.type);
					i++;
				}
				return account;
			}
		}
		Log.i(TAG, "No YunOS account found.");
		return account;
	}

	/**
	 * Returns the single account's name, or an empty string when there is not exactly one account
	 * or its name is null.
	 */
	public static String getKP(final Context ctx) {

		final Account account = getAccount(ctx);
		if (account == null) {
			return "";
		}

		if (account.name == null) {
			return "";
		} else {
			return account.name;
		}
	}

	public static int getLoginState(Context ctx) {
		int state = 0;
		try {
			state = TYIDManager.get(ctx).yunosGetLoginState();
		} catch (TYIDException e) {
			Log.e(TAG, "", e);
			// A TYIDException maps to the fixed state 203; the initial 0 is always overwritten.
			state = 203;
		}
		return state;
	}

	public static String getLoginID(Context ctx) {
		String loginId = "";
		try {
			loginId = TYIDManager.get(ctx).yunosGetLoginId();
		} catch (TYIDException e1) {
			Log.e(TAG, "", e1);
		}
		// Guards against the manager returning null, so callers always get a non-null string.
		if (null == loginId) {
			loginId = "";
		}
		return loginId;
	}

	public static String getLoginSite(Context ctx) {
		// Unlike getLoginID, this can return null, both on error and when the manager itself
		// returns null.
		String loginSite = null;
		try {
			loginSite = TYIDManager.get(ctx).yunosGetLoginSite();
		} catch (TYIDException e1) {
			Log.e(TAG, "", e1);
		}
		return loginSite;
	}

	public static boolean isSystemApp(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		String packageName = ctx.getApplicationContext().getPackageName();
		PackageInfo pkgInfo;

		boolean result = false;
		try {
			pkgInfo = pm.getPackageInfo(packageName, 0);
			// FLAG_SYSTEM is a bit in flags; a non-zero AND means this package is marked as a
			// system application.
			result = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "", e);
		}

		return result;
	}
}
