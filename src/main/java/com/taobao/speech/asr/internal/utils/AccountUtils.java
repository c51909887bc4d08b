package com.taobao.speech.asr.internal.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class AccountUtils {
	private static final int    UUID_LEN = 8;
	private static Method       getSystemPropertyMethod;

	static {
		try {
			// SystemProperties is a hidden platform class reached by reflection. If the lookup
			// fails, the method stays null.
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			getSystemPropertyMethod = SystemProperties.getMethod("get", String.class, String.class);
		} catch (ClassNotFoundException e) {
			L.e("Class SystemProperties has not been found!", e);
		} catch (NoSuchMethodException e) {
			L.e("Method get has not been found!");
		}
	}
	
	/**
	 * Gets a system property through android.os.SystemProperties
	 * @param key the key of value to get back from system
	 * @return the value of key that the system gave back, empty if none
	 */
	public static String getSystemProperty(String key) {
        String ret = null;
        try {
            // With a null method this throws, and the exception is caught, so callers get an empty
            // string instead.
            ret = (String) getSystemPropertyMethod.invoke(null, key, "");
            L.d("Get system property " + ret);
        } catch (Exception e) {
            L.e("Failed to get system property", e);
        }
        if (ret == null) {
            ret = "";
        }
        return ret;
    }
	
	/**
	 * Gets a UUID from ro.aliyun.clouduuid, falling back to ro.sys.aliyun.clouduuid
	 * @return the UUID
	 */
	public static String getUUID() {
		String uuid = getSystemProperty("ro.aliyun.clouduuid");
		// An empty value counts as absent. If both properties are missing, the result is an empty
		// string, never null.
		if(TextUtils.isEmpty(uuid)) {
			uuid = getSystemProperty("ro.sys.aliyun.clouduuid");
		}
		return uuid;
	}
	
	/**
	 * Generates a random UUID
	 * @return the first characters of a randomly generated UUID
	 */
	public static String genRandomUUID() {
		// The first group of a UUID string is 8 hex digits, so this gives something like
		// "3f2a9c1b" with no hyphen.
		return UUID.randomUUID().toString().substring(0, UUID_LEN);
	}

}
