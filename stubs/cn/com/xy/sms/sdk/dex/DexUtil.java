/*
 * Stand-in for the SMS parsing SDK's code loader. The SDK would load its parser classes from a
 * downloaded dex; here the parser classes are part of the app, so the app's own class loader
 * serves them and nothing is downloaded.
 */
package cn.com.xy.sms.sdk.dex;

import java.util.Map;

public class DexUtil {

    public static ClassLoader getDexClassLoader() {
        return DexUtil.class.getClassLoader();
    }

    /** The named parser class, or null when the app does not hold it. */
    public static Class getClassBymap(Map<String, String> map, String className) {
        try {
            return Class.forName(className, true, getDexClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
