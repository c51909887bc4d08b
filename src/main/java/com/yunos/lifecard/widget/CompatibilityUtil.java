/*
 * Decides whether the device should be treated as a tablet. The screen-size configuration gives
 * the base answer, and a timestamp read from a hidden marker file on external storage can invert
 * it. isTablet collects candidate marker paths under the mount root of the primary external
 * storage and reads the first existing one through convertStreamToString. It parses the content as
 * milliseconds and flips the result when that time lies less than five minutes before now.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CompatibilityUtil {
    public static boolean isTablet(Context context) {
        String fileData = "";

        // 读取sdcard下隐藏标记文件的内容
        // 这个方案是遍历宿主分区下面包含sdcard字段的目录 需要有写外部存储的权限
        if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {

            File path = null;
            List<String> pathList = new ArrayList<String>();
            String p = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Only the /mnt and /storage prefixes are recognised, compared case-insensitively. Any
            // other external storage path leaves path null, so no candidates are collected.
            if (p.toLowerCase().startsWith("/mnt")) {
                path = new File("/mnt");
            } else if (p.toLowerCase().startsWith("/storage")) {
                path = new File("/storage");
            }

            // 遍历/mnt or /storage 下面的存储设备 如果包含sdcard字段的文件夹 则添加到pathList里面
            if (path != null) {
                // Candidate order follows the order in which path.list() returns names. Only
                // entries whose name contains "sdcard", in any case, give a path.
                for (String sdcard : path.list()) {
                    if (sdcard.toLowerCase().contains("sdcard")) {
                        String hackPath = path + File.separator + sdcard + File.separator + ".77F584BC2ABC3331";
                        pathList.add(hackPath);
                    }
                }
            }

            // 只读取第一个能打开的标记文件
            for (String hackPath : pathList) {
                File downloader = new File(hackPath);
                if (downloader.exists()) {
                    FileInputStream fileinput = null;
                    try {
                        fileinput = new FileInputStream(downloader);
                        fileData = convertStreamToString(fileinput);
                        // break stops after the first file that opens. The finally block still
                        // runs and closes the stream before leaving the loop.
                        break;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fileinput != null) {
                            try {
                                fileinput.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        long downloadTime = 0;
        if (!fileData.isEmpty()) {
            // The content is the concatenation of all lines with line breaks removed, parsed as a
            // decimal long.
            downloadTime = Long.valueOf(fileData);
        }

        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // 标记文件中的时间在5分钟以内时，翻转判断结果
        if (System.currentTimeMillis() - downloadTime < 300000) {
            isTablet = !isTablet;
        }

        return isTablet;
    }

    /**
     * Reads every line and joins them with no separator. Read errors are printed and whatever was
     * read so far is returned. Closes the given stream itself, and isTablet's finally block then
     * closes it a second time.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
