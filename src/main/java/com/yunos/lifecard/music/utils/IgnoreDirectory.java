/*
 * Decides whether a file matches fixed ignore rules held in two static lists that are filled once
 * at class load.
 */
package com.yunos.lifecard.music.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IgnoreDirectory {
    static List<String> IgnoreDirPathMap = new ArrayList<String>();
    static List<String> IgnoreDirNameMap = new ArrayList<String>();
    static {
        IgnoreDirPathMap.add(Environment.getExternalStorageDirectory() + "/android/data");
        IgnoreDirNameMap.add("cache");
        IgnoreDirNameMap.add("mtklog");
    }

    public static boolean isNeedIgnore(File f) {
        boolean isNeedIgnore = false;
        // Any path containing "/." is ignored, so a dot-prefixed entry and everything beneath it
        // match.
        if (f.getPath().indexOf("/.") != -1) {
            isNeedIgnore = true;
        }
        if (!isNeedIgnore) {
            for (String ignorepath : IgnoreDirPathMap) {
                // Compares the whole path case-insensitively, so only the listed directory itself
                // matches, not the files inside it.
                if (ignorepath.equalsIgnoreCase(f.getPath())) {
                    isNeedIgnore = true;
                    break;
                }
            }
        }
        if (!isNeedIgnore) {
            for (String ignoreName : IgnoreDirNameMap) {
                // The name rule matches a final path component of cache or mtklog in any letter
                // case.
                if (ignoreName.equalsIgnoreCase(f.getName())) {
                    isNeedIgnore = true;
                    break;
                }
            }
        }
        return isNeedIgnore;
    }
}
