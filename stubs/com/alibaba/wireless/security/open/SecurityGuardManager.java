/*
 * Stand-in for the security SDK's security store (com.alibaba.wireless.security.open), which no
 * registry serves. Values and keys come from the settings file that SecuritySettings names; no key
 * is held in code. Encryption is AES/CBC/PKCS5Padding under SHA-256 of the named key with a random
 * IV in front, Base64-encoded; signing is HMAC-SHA256 of paramMap "INPUT", as hex. The auth code is
 * accepted and not checked.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static SecurityGuardManager sInstance;
    private static Initializer sInitializer;

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public static synchronized IInitializeComponent getInitializer() {
        if (sInitializer == null) {
            sInitializer = new Initializer();
        }
        return sInitializer;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getExtraData(String key, String authCode) throws SecException {
                return SecuritySettings.value("extra." + key);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String keyName, String data, String authCode)
                    throws SecException {
                if (data == null) {
                    throw new SecException("no data", 103);
                }
                try {
                    byte[] iv = new byte[16];
                    new SecureRandom().nextBytes(iv);
                    byte[] enc = cipher(Cipher.ENCRYPT_MODE, keyName, iv).doFinal(data.getBytes(UTF8));
                    byte[] out = new byte[iv.length + enc.length];
                    System.arraycopy(iv, 0, out, 0, iv.length);
                    System.arraycopy(enc, 0, out, iv.length, enc.length);
                    return java.util.Base64.getEncoder().encodeToString(out);
                } catch (SecException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SecException("encrypt failed", e);
                }
            }

            @Override
            public String staticSafeDecrypt(int mode, String keyName, String data, String authCode)
                    throws SecException {
                if (data == null) {
                    throw new SecException("no data", 103);
                }
                try {
                    byte[] in = java.util.Base64.getDecoder().decode(data.trim());
                    if (in.length <= 16) {
                        throw new SecException("data too short", 104);
                    }
                    byte[] iv = new byte[16];
                    System.arraycopy(in, 0, iv, 0, 16);
                    byte[] plain = cipher(Cipher.DECRYPT_MODE, keyName, iv).doFinal(in, 16, in.length - 16);
                    return new String(plain, UTF8);
                } catch (SecException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SecException("decrypt failed", e);
                }
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext context, String authCode) throws SecException {
                if (context == null || context.paramMap == null || context.paramMap.get("INPUT") == null) {
                    throw new SecException("nothing to sign", 105);
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA256");
                    mac.init(new SecretKeySpec(SecuritySettings.key(context.appKey).getBytes(UTF8), "HmacSHA256"));
                    byte[] sig = mac.doFinal(context.paramMap.get("INPUT").getBytes(UTF8));
                    StringBuilder sb = new StringBuilder();
                    for (byte b : sig) {
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                } catch (SecException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SecException("sign failed", e);
                }
            }
        };
    }

    private static Cipher cipher(int opmode, String keyName, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SecuritySettings.key(keyName).getBytes(UTF8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(opmode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    private static class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> mListeners = new ArrayList<IInitFinishListener>();

        @Override
        public int initialize(Context context) throws SecException {
            return SecuritySettings.get() != null ? 0 : 1;
        }

        @Override
        public void initializeAsync(final Context context) throws SecException {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok = SecuritySettings.get() != null;
                    List<IInitFinishListener> copy;
                    synchronized (mListeners) {
                        copy = new ArrayList<IInitFinishListener>(mListeners);
                    }
                    for (IInitFinishListener l : copy) {
                        if (ok) {
                            l.onSuccess();
                        } else {
                            l.onError();
                        }
                    }
                }
            }).start();
        }

        @Override
        public void registerInitFinishListener(IInitFinishListener listener) throws SecException {
            synchronized (mListeners) {
                mListeners.add(listener);
            }
        }

        @Override
        public void unregisterInitFinishListener(IInitFinishListener listener) throws SecException {
            synchronized (mListeners) {
                mListeners.remove(listener);
            }
        }
    }
}
