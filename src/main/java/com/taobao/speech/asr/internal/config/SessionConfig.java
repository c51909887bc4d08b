/*
 * Keeps one session id in a static field and saves it as a Java-serialized String in a file named
 * mrecognizer_sessionid under StorageHelper.path. storeSessionId updates memory and then writes
 * the file, load reads the file back into memory, and getSessionId returns what is in memory. All
 * three synchronize on the class, so they never interleave.
 */
package com.taobao.speech.asr.internal.config;

import com.taobao.speech.asr.internal.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SessionConfig {
    /**
     * Stays null until storeSessionId or a successful load sets it.
     */
    private static String sSessionId = null;

    /**
     * Stores sessionId in a file under the storage path
     * @param sessionId the sessionId to be stored
     */
    public static synchronized void storeSessionId(String sessionId) {
        String path = StorageHelper.path;
        // With no storage path, nothing changes, not even the in-memory value.
        if(path == null) {
            return;
        }
        // Set before any file work, so memory changes even when the write below fails.
        sSessionId = sessionId;
        // Joined with no separator, so StorageHelper.path must end with one for the file to sit
        // inside that directory.
        path += "mrecognizer_sessionid";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException exception) {
                L.e("File creation error", exception);
            }
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(sSessionId);
            oos.close();
        } catch (Exception exception) {
            L.e("File write error", exception);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException exception) {
                L.e("Failed to close file", exception);
            }
        }
    }

    /**
     * Returns the current sessionId
     * @return the current sessionId, null if not set yet
     */
    public static synchronized String getSessionId() {
        return sSessionId;
    }

    /**
     * Loads sessionId from the file under the storage path into memory
     */
    public static synchronized void load() {
        String path = StorageHelper.path;
        if(path == null) {
            return;
        }
        path += "mrecognizer_sessionid";
        File file = new File(path);
        // A missing file leaves the current value in place rather than clearing it.
        if (!file.exists()) {
            return;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // A file holding a non-String object throws ClassCastException, which is caught below
            // and keeps the old value.
            sSessionId = (String) ois.readObject();
        } catch (Exception exception) {
            L.e("File read error", exception);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException exception) {
                L.e("Failed to close file", exception);
            }
        }
    }

}
