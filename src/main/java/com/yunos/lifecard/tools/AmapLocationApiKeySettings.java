/*
 * Chooses an AMap API key by the SHA-1 fingerprint of this app's own signing certificate. Callers
 * register fingerprint/key pairs with the chainable appendKey and then call setTheApiKey.
 * setTheApiKey computes the fingerprint, looks up the key and, on a non-empty match, sets it on
 * the location client, the search ServiceSettings and MapsInitializer, then returns true. It
 * returns false when the fingerprint cannot be computed or has no non-empty key registered.
 */
package com.yunos.lifecard.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AmapLocationApiKeySettings {
    private Map<String,String> mSha1KeyMap = new HashMap<String,String>();
    private Context mContext;

    public AmapLocationApiKeySettings(Context context){
        mContext = context;
    }

    /**
     * Registering the same fingerprint again replaces its key. A fingerprint only matches if it
     * uses getSignSha1's format: upper-case two-digit hex bytes joined by colons.
     */
    public AmapLocationApiKeySettings appendKey(String sha1,String apiKey){
        mSha1KeyMap.put(sha1,apiKey);
        return this;
    }

    public boolean setTheApiKey(){
        boolean result = false;
        String sha1 = getSignSha1(mContext);
        if(!TextUtils.isEmpty(sha1)){
            String apiKey = mSha1KeyMap.get(sha1);
            if(!TextUtils.isEmpty(apiKey)){
                result = setAmapLocationApiKey1_3_0(apiKey);
            }
        }

        return result;
    }

    private boolean setAmapLocationApiKey1_3_0(String key){
        AMapLocationClient.setApiKey(key);
        ServiceSettings.getInstance().setApiKey(key);
        MapsInitializer.setApiKey(key);
        return true;
    }

    private String getSignSha1(Context context) {
        String str = null ;
        try {
            PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            // Only the first signing certificate is hashed.
            byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] digest = messageDigest.digest(signatureBytes);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Each byte is masked to 0..255, written as upper-case hex and zero-padded to two
                // digits. For example bytes 0x0A and 0xFF give "0A:FF" once the trailing colon is
                // cut below.
                String hex = Integer.toHexString(0xFF & digest[i]).toUpperCase(Locale.US);
                if (hex.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(hex).append(":");
            }
            str = stringBuffer.substring(0, stringBuffer.length() - 1);

        } catch (Exception e) {
            // Any failure in the lookup or the digest leaves str null, so setTheApiKey returns
            // false.
            e.printStackTrace();
        }
        return str;
    }

}
