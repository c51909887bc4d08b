package com.yunos.alimobilesearch.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Chooses the location API key by the SHA1 of the app's signing certificate, from pairs registered
 * with appendKey.
 */
public class AmapLocationApiKeySettings {

    private static final String TAG = "AmapLocationApiKeySettings";

    private Context mContext;

    private Map<String, String> mSha1KeyMap = new HashMap<String, String>();

    public AmapLocationApiKeySettings(Context context) {
        mContext = context;
    }

    /**
     * @param sha1Key
     *            , the SHA1 value of the corresponding package. 与报名对应的SHA1值.
     *            The string format is upper-case hex bytes separated by ':'.
     *            字符串格式: 以':'分隔的大写十六进制字节
     * @param appKey
     *            ， expected to apply for the API key of Amap location service.
     *            需要入驻高德开发者平台获取的高德定位服务的APIKEY.
     * @return
     *            the AmapLocationApiKeySettings instance
     */
    public AmapLocationApiKeySettings appendKey(final String sha1Key, final String appKey) {
        // A repeated sha1Key replaces the earlier appKey. The key must match getSignSha1 exactly,
        // including upper-case hex and ':' separators, or it is never found.
        mSha1KeyMap.put(sha1Key, appKey);
        return this;
    }

    /**
     * Set the API key of amap location service for the current application.<br>
     * 为当前应用设定高德云的API KEY
     * @return set apikey successfully or not.  true表示设置APIKEY成功，false表示设置APIKEY不成功
     */
    public boolean setTheApiKey() {
        boolean ret = false;
        String sha1 = getSignSha1(mContext);
        // If hashing fails or no key is registered for this signature, the method returns false
        // and no key is set.
        if (!TextUtils.isEmpty(sha1)) {
            String appKey = mSha1KeyMap.get(sha1);
            if (!TextUtils.isEmpty(appKey)) {
                ret = setAmapLocationApiKey1_3_0(appKey);
            }
        }
        return ret;
    }

    /**
     * Set the API key of amap location service.
     */
    private boolean setAmapLocationApiKey1_3_0(String apiKey) {
        AMapLocationClient.setApiKey(apiKey);
        // Always reports success.
        return true;
    }

    /**
     * Get the SHA1 signature of current application.
     */
    private String getSignSha1(Context cxt) {
        try {
            PackageInfo localPackageInfo = cxt.getPackageManager().getPackageInfo(
                    cxt.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            byte[] certificate = localPackageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(certificate);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // The 0xFF mask turns a signed byte into 0..255. For example, byte -1 becomes
                // "FF", and byte 10 becomes "A", which is padded to "0A".
                String s = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (s.length() == 1) {
                    sb.append('0');
                }
                sb.append(s);
                sb.append(':');
            }

            // Drops the trailing ':'. A 20-byte SHA1 gives 59 characters.
            return sb.substring(0, sb.length() - 1);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return null;
    }


}
