/*
 * Computes a lowercase hex MD5 of each signature on the app's own package and maps the first match
 * against one of two stored digests to the auth code "release" or "dev". It returns null when
 * nothing matches, the context is null, or the package lookup throws.
 */
package com.yunos.lifecard.track;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.yunos.lifecard.utils.Log;

import java.security.MessageDigest;

public class SignatureHelper {
    private static final String TAG = SignatureHelper.class.getSimpleName();
	public static final String RELEASE_SIGNATURE = "264cf05cccb6a6e2b042b6b4be13b674";
	public static final String DEVELOP_SIGNATURE = "8ddb342f2da5408402d7568af21e29f9";
	
	public static final String RELEASE_AUTHCODE = "release";
	public static final String DEVELOP_AUTHCODE = "dev";
	public static String getAuthCode(Context applicationContext) {
		try {
			if(applicationContext != null) {
				PackageInfo pi = applicationContext.getPackageManager()
						.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] ss = pi.signatures;
				Signature s;
				if(ss != null) {
					// Signatures are checked in array order, and the first entry that matches
					// either constant decides the result. The release constant is tested before
					// the develop one for each entry.
					for (int i = 0, len = ss.length; i < len; ++ i) {
						s = ss[i];
						String sig = get32BitSignature(s.toByteArray());
						Log.d(TAG, "32 bit signature:" + sig);
						if(sig != null) {
							if(sig.equals(RELEASE_SIGNATURE)) return RELEASE_AUTHCODE;
							if(sig.equals(DEVELOP_SIGNATURE)) return DEVELOP_AUTHCODE;
						}

					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "exception", e);
		}
        return null;
	}

	public static final String get32BitSignature(byte[] byteStr) {
		return hexdigest(byteStr);
	}


	/**
	 * Uses getBytes with the platform default charset. Any exception, including one from a null
	 * argument, leaves the result null.
	 */
	public static String hexdigest(String paramString)
	{
		String str = null;
		try{
			str = hexdigest(paramString.getBytes());
		}catch(Exception e){

		}
		return str;
	}

	private static char hexDigits[] =
			{ 	'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'a', 'b', 'c', 'd', 'e', 'f' };
	public static String hexdigest(byte[] paramArrayOfByte)
	{
		String str = null;
		try
		{
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			localMessageDigest.update(paramArrayOfByte);
			paramArrayOfByte = localMessageDigest.digest();
			// Each of the 16 digest bytes becomes two hex characters, high nibble first, for 32 in
			// all. For example, byte 0xA7 (int k = -89) gives hexDigits[0xA] = 'a' and then
			// hexDigits[7] = '7'.
			char[] arrayOfChar = new char[32];
			int i = 0;
			for (int j = 0;j < 16; j++)
			{
				int k = paramArrayOfByte[j];
				int m = i + 1;
				// Because >>> binds tighter than &, this masks the shifted value, which drops the
				// sign bits that a negative byte carries after widening to int.
				arrayOfChar[i] = hexDigits[(0xF & k >>> 4)];
				i = m + 1;
				arrayOfChar[m] = hexDigits[(k & 0xF)];
			}
			//接下来返回arrayOfChar字符串
			str = new String(arrayOfChar);
		}
		catch (Exception localException)
		{
		}
		// Null if MD5 is unavailable or the array is null, because update then throws and the
		// exception is swallowed.
		return str;
	}
}
