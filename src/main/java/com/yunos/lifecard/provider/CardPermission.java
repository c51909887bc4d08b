/*
 * Loads a per-package allow list for read and write access from the application's Communication
 * config under "card_permission", and answers whether a given package is on it. The config is read
 * as an object whose "content" array holds entries with a "permission" name ("write" or "read", in
 * any case) and an "allow" array of package names. Loading runs in the constructor. Until one full
 * parse succeeds, it runs again at the start of each hasPermission call, so a config that becomes
 * available later is still picked up.
 */
package com.yunos.lifecard.provider;

import android.content.Context;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.config.Communication;
import com.yunos.lifecard.utils.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPermission {

    private static final String TAG = CardPermission.class.getSimpleName();
    private Context mContext = null;

    private static final String CARD_PERM = "card_permission";
    private static final String CONTENT = "content";
    private static final String PERMISSION = "permission";
    private static final String WRITE_PER = "write";
    private static final String READ_PER = "read";
    private static final String ALLOW = "allow";
    
    /**
     * Null until an entry of that type is parsed, and stays null if the config never lists one,
     * which makes every check of that type return false.
     */
    private Set<String> mWritePermissions = null;
    private Set<String> mReadPermissions = null;
    /**
     * Set only after every entry in "content" parses without a JSONException; while false,
     * hasPermission reloads before checking.
     */
    private boolean mIsInitSucceed = false;

    public static final int WRITE = 0;
    public static final int READ = 1;
    
    public CardPermission(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        if (mContext != null) {

            // Assumes the application context is a CardApplication; any other class makes this
            // cast throw.
            Communication comm = ((CardApplication) mContext.getApplicationContext()).getCommunication();
            if (comm != null) {
                JSONObject permission = comm.getConfig(CARD_PERM);
                if (permission != null) {
                    initPermissions(mContext, permission);
                } else {
                    Log.w(TAG, "get card permission return null");
                }

            } else {
                Log.e(TAG, "get communication failed");
            }

        } else {
            Log.w(TAG, "context is null");
        }
    }

    /**
     * Returns true only when callingPackage is in the set for permType (WRITE or READ). A null
     * package, any other type value, or a set that was never built all give false.
     */
    public boolean hasPermission(String callingPackage, int permType) {
        boolean perm = false;
        if (callingPackage != null) {
            // A retry parses into the same sets again, so names added by an earlier partial parse
            // stay, and repeated names are absorbed by the HashSet.
            if (!mIsInitSucceed ) {
                init();
            }

            if (permType == WRITE) {
                if (mWritePermissions != null) {
                    return mWritePermissions.contains(callingPackage);
                }
            } else if (permType == READ) {
                if (mReadPermissions != null) {
                    return mReadPermissions.contains(callingPackage);
                }
            }
        }
        return perm;
    }

    /**
     * getString and getJSONArray throw when a key is missing, so one malformed entry ends the
     * loop, keeps what earlier entries added and leaves mIsInitSucceed false.
     */
    private void initPermissions(Context context, JSONObject permission) {
        try {
            JSONArray content = permission.getJSONArray(CONTENT);
            int len = content.length();
            JSONObject obj;
            String perm;
            JSONArray allow;
            
            for (int i = 0; i < len; i++) {
                obj = content.getJSONObject(i);
                perm = obj.getString(PERMISSION);
                allow = obj.getJSONArray(ALLOW);
                
                if (perm != null && allow != null) {
                    
                    // Entries naming any other permission are passed over without error.
                    if (perm.equalsIgnoreCase(WRITE_PER)) {
                        initPermission(allow, WRITE);
                        
                    } else if (perm.equalsIgnoreCase(READ_PER)) {
                        initPermission(allow, READ);
                    }
                }
            }
            
            mIsInitSucceed = true;
        } catch (JSONException e) {
            Log.w(TAG, "exception", e);
        }
    }
    
    /**
     * Adds to the existing set rather than replacing it, so several "write" entries merge into one
     * set. Blank or whitespace-only names are skipped, but names are stored untrimmed, so " pkg"
     * and "pkg" count as different entries.
     */
    private void initPermission(JSONArray allow, int permType ) {
        Log.d(TAG, "init permission, allow:" + allow);
        Set<String> allowSet;
        
        if (permType == WRITE) {
            if(mWritePermissions == null) {
                mWritePermissions = new HashSet<String>();
            }
            allowSet = mWritePermissions;
        }else if (permType == READ) {
            if (mReadPermissions == null) {
                mReadPermissions = new HashSet<String>();
            }
            allowSet = mReadPermissions;
        } else {
            Log.w(TAG, "unkown permission type");
            return;
        }
        
        try {
            int len = allow.length();
            String packageName;
    
            for (int i = 0; i < len; i++) {
                packageName = allow.getString(i);
                if (packageName != null && !packageName.trim().isEmpty()) {
                    allowSet.add(packageName);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
        }
    }
}
