/*
 * Stand-in for the handset maker's shopping-account sign-in SDK (com.meizu.account.taobao), which
 * no registry serves. Sign-in is not rebuilt: there is no sign-in service here, so every request
 * ends at once with CODE_NOT_BOUND ("not bound"), never with 0.
 */
package com.meizu.account.taobao;

import android.app.Activity;

public class TaobaoAuthPlatform {

    public static final int CODE_NOT_BOUND = -1;

    private final TaobaoAuthListener mListener;

    public TaobaoAuthPlatform(Activity activity, TaobaoAuthListener listener) {
        mListener = listener;
    }

    public void requestLogin() {
        if (mListener != null) {
            mListener.onAuthResult(CODE_NOT_BOUND, "sign-in service not available");
        }
    }
}
