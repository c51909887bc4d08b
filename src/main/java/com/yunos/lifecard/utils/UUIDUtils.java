package com.yunos.lifecard.utils;

import com.aliyun.poppy.apigateway.client.TYIDProxy;

import java.lang.reflect.Method;

/**
 * Ids of this device and of new rows.
 */
public class UUIDUtils {
    private static final String TAG = UUIDUtils.class.getSimpleName();

    /**
     * A new row id, from the cloudpass UUIDUtils.
     */
    public static String newId() {
        return com.yunos.cloudpass.sdk.utils.UUIDUtils.newId();
    }

    /**
     * The cloud uuid of the device, read by TYIDProxy from the system properties.
     */
    public static String getCloudUUID() {
        return TYIDProxy.getUUID();
    }

    /**
     * A system property, or def when it is unset or cannot be read.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Exception e) {
            Log.w(TAG, "getSystemProperty " + key + ": " + e);
            return def;
        }
    }
}
