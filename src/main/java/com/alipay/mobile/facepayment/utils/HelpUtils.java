package com.alipay.mobile.facepayment.utils;

import java.util.UUID;

/**
 * Helpers of the pay-code SDK.
 */
public class HelpUtils {

    private static String sClientId;

    private HelpUtils() {
    }

    /** The id of this client in pay-code requests; one random id for the life of the process. */
    public static synchronized String getClientID() {
        if (sClientId == null) {
            sClientId = UUID.randomUUID().toString().replace("-", "");
        }
        return sClientId;
    }
}
