/*
 * Static helpers that read the first non-empty line of a file and write a string to a file,
 * creating the parent folder when external storage is mounted. Failures are logged through L and
 * reported as null or false.
 */
package com.yunos.alimobilesearch.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

	public static final int IMAGE_MAXSDCARD_CACHESIZE = 30 * 1000 * 1000;
	
	private static final String TAG = "Location";

	/**
	 * Skips leading lines that are exactly empty and returns the first other line; lines "", "",
	 * "abc", "def" give "abc". A line of spaces counts as content, and a missing file, a file of
	 * only empty lines, or a read error gives null.
	 */
	public static String readFile(String path) {
		if (!isFileExist(path)) {
			L.e("file not found!");
			return null;
		}
		BufferedReader buffer = null;
		File file = new File(path);
		String content = null;

		try {
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(file));
			buffer = new BufferedReader(reader);
			do {
				content = buffer.readLine();
				if (content == null) {
					break;
				}
				L.i("readed content " + content);
			} while ("".equals(content));
			buffer.close();
		} catch (IOException e) {
			L.e("IOException occurred. ");
			content = null;
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					L.e("IOException occurred. ");
				}
			}
		}
		return content;
	}

	/**
	 * Overwrites or appends depending on the flag; null content, or a path with no folder part,
	 * returns false without touching any file.
	 */
	public static boolean writeFile(String path, String content, boolean append) {
		boolean ret = false;
		if (content == null) {
			return ret;
		}
		// Mounted external storage is required for every path, even one outside it, and missing
		// parent folders are created.
		if (!checkSDCard(path)) {
			return ret;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(path, append);
			writer.write(content);
			writer.close();
			ret = true;
		} catch (IOException e) {
			L.e("IOException occurred. ");
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					L.e("IOException occurred. ");
				}
			}
		}
		return ret;
	}

	public static boolean writeFile(String path, String content) {
		return writeFile(path, content, false);
	}

	private static String getFolderName(String filePath) {
		if (filePath != null) {
			int filePosi = filePath.lastIndexOf(File.separator);
			// Returns everything before the last separator, e.g. "a/b/c.txt" gives "a/b", or an
			// empty string when the path has no separator.
			return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
		}
		return filePath;
	}

	private static boolean checkSDCard(String filePath) {
		String folderName = getFolderName(filePath);
		if (isStringEmpty(folderName)) {
			return false;
		}
		boolean ret = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(folderName);
			if (dir.exists() && dir.isDirectory()) {
				ret = true;
			} else {
				ret = dir.mkdirs();
			}
		}
		return ret;
	}

	private static boolean isFileExist(String filePath) {
		if (isStringEmpty(filePath)) {
			L.e("filePath is empty!");
			return false;
		}
		boolean exist = false;
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			exist = true;
		}
		return exist;
	}

	private static boolean isStringEmpty(final String value) {
		// Strings made only of whitespace also count as empty.
		return (value == null || value.trim().isEmpty());
	}
}
