/*
 * Stand-in for the handset maker's shopping-account sign-in SDK (com.meizu.account.taobao), which
 * no registry serves: the result of a sign-in request (0 means signed in).
 */
package com.meizu.account.taobao;

public interface TaobaoAuthListener {

    void onAuthResult(int code, String errorMsg);
}
