/*
 * Stand-in for the security SDK's security store (com.alibaba.wireless.security.open): where its
 * values come from. The store holds no value in code; it reads the settings file
 * securityguard.properties (stubs/securityguard.properties, on the class path), or the file that
 * the system property "securityguard.settings" names. Keys: "extra.<name>" for the static data
 * store, "key.<name>" for the named encryption and signing keys.
 */
package com.alibaba.wireless.security.open;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SecuritySettings {

    public static final String PROPERTY = "securityguard.settings";
    public static final String RESOURCE = "/securityguard.properties";

    private static Properties sValues;

    private SecuritySettings() {
    }

    /** Null when no settings file can be read. */
    public static synchronized Properties get() {
        if (sValues == null) {
            Properties p = new Properties();
            String path = System.getProperty(PROPERTY);
            InputStream in = null;
            try {
                in = path != null ? new FileInputStream(path)
                        : SecuritySettings.class.getResourceAsStream(RESOURCE);
                if (in == null) {
                    return null;
                }
                p.load(in);
            } catch (IOException e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            sValues = p;
        }
        return sValues;
    }

    static String value(String name) throws SecException {
        Properties p = get();
        if (p == null) {
            throw new SecException("security settings not found", 101);
        }
        return p.getProperty(name);
    }

    static String key(String keyName) throws SecException {
        String k = value("key." + keyName);
        if (k == null || k.length() == 0) {
            throw new SecException("no key named " + keyName, 102);
        }
        return k;
    }
}
