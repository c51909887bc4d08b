/*
 * Stand-in for the payment app's checkout (com.alipay.sdk.util), which no registry serves.
 * Payment is not rebuilt: every checkout ends unpaid, status 6001 (not paid, user left the
 * checkout), in the "key={value};..." form that the checkout's result string has.
 */
package com.alipay.sdk.util;

import android.app.Activity;

public class PayHelper {

    public static final String STATUS_NOT_PAID = "6001";

    public PayHelper(Activity activity) {
    }

    public String pay4Msp(String orderInfo) {
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={not paid};result={}";
    }
}
