/*
 * Declares the account contract the app codes against: initialize and destroy around the session,
 * a blocking and a listener-based way to fetch a TokenHelper.Token, queries for the KP, login id
 * and login state, and hooks for account-update listeners and user profile fields.
 */
package com.yunos.lifecard.utils;

import android.content.Context;

import com.yunos.lifecard.tools.CallbackListener;

public interface ITokenHelper {

    public void initialize(Context context);

    public boolean isInitialized(Context context);

    public void destroy(Context context);

    public TokenHelper.Token getAccountToken(Context context, String appkey);

    public void getAccountTokenAsync(final Context context, final String appkey, final CallbackListener listener);

    public String getUserKP(Context context);

    public String getLoginId(Context context);

    public boolean isLocalLogin(Context context);

    public void addOnAccountsUpdatedListener(Context context, Object listener);

    public void removeOnAccountsUpdatedListener(Context context, Object listener);

    public String yunosGetUserEmail(Context context);

    public String yunosGetUserPhone(Context context);

    public String yunosBelongto(Context context);
}
