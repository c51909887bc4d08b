/*
 * Reads a raw resource into a string, writes a string into the app's external files directory,
 * hex-encodes an MD5 digest of a file, and recursively copies an asset folder to a file-system
 * path. Failures are logged and turned into an empty string, null or false instead of being
 * thrown.
 */
package com.yunos.lifecard.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {
    private static String TAG = FileUtils.class.getSimpleName();

    public static String getFromRaw(Context context, int rawId) {
        String str = "";
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            // The buffer is sized by available() and filled with one read; the bytes are decoded
            // with the platform default charset.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            str = new String(buffer);
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        // Returns the empty string if opening or reading throws.
        return str;
    }

    public static void writeToFile(String content, String fileName, Context context) {
        File f = context.getExternalFilesDir(null);
        // The file goes into the app-specific external files directory and replaces any existing
        // file of that name.
        File file = new File(f, fileName);
        FileOutputStream out = null;
        Log.d(TAG, "file:" + file.getAbsolutePath());
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes());
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "IOException:", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }

        }
    }

    private static final char HEX_DIGITS[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps negative bytes in range: byte -1
            // (0xFF) becomes "FF", and 0x3C becomes "3C".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5(String filename) {
        String res = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // Reads 1 KB chunks until read returns a non-positive count, feeding only the bytes
            // actually read into the digest.
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            // A 16-byte digest becomes 32 uppercase hex characters; on any failure res stays null.
            res = toHexString(md5.digest());
        } catch (Exception e) {
            Log.e(TAG, "Failed in md5 : " + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "md5:colse inputstream error", e);
            }
        }
        return res;
    }


    public static boolean copyAssetFolder(AssetManager assetManager,
            String fromAssetPath, String toPath) {
        Log.d(TAG, "start copy");
        boolean res = true;
        try {
            String[] files = assetManager.list(fromAssetPath);
            new File(toPath).mkdirs();
            for (String file : files) {
                // A name with a dot is copied as a file, and any other name is treated as a
                // subfolder and recursed into.
                if (file.contains(".")) {
                    // The &= keeps copying after a failure but makes the overall result false if
                    // any entry failed.
                    res &= copyAsset(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                } else {
                    res &= copyAssetFolder(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "copyAssetFolder", e);
            res = false;
        }
        return res;
    }

    private static boolean copyAsset(AssetManager assetManager,
            String fromAssetPath, String toPath) {
        boolean res = true;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();
            // FileOutputStream truncates an existing file, so an earlier copy is replaced.
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "copyAsset", e);
            res = false;
        } finally {
            // Closing again in finally covers the path where an exception skipped the explicit
            // closes; close errors are ignored.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return res;
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Copies in 8 KB blocks until end of stream without closing either stream, which stays
        // with the caller.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
