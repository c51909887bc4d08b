/*
 * Downloads card logo images to external storage, one file per card. run checks that external
 * storage is mounted. Then, for each map entry, it opens the URL through HttpClientGW and streams
 * the bytes to cardimg/<card_id> under the storage root, creating the directory on first use.
 */
package com.yunos.lifecard.service.task;

import android.os.Environment;

import com.yunos.lifecard.http.HttpClientGW;
import com.yunos.lifecard.utils.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <b>下载图片</b><br>
 */
public class DownloadLogoTask implements Runnable {
	private static final String TAG = DownloadLogoTask.class.getSimpleName();
	/**
	 * Keys are card IDs used directly as file names; values are the logo URLs to fetch.
	 */
	private Map<String, String> mMap = null;

	/**
	 * @param map
	 *            包含卡ID及图片URL的Map
	 */
	public DownloadLogoTask(Map<String, String> map) {
		mMap = map;
	}

	@Override
	public void run() {
		Log.d(TAG, "download logo task run");
		if (!isExternalStorageWritable()) {// 判断SD卡是否可用
			Log.w(TAG, "external storage unwritable");
			return;
		}
		File root = Environment.getExternalStorageDirectory();
		Set<Entry<String, String>> entrySet = mMap.entrySet();
		for (Iterator<Entry<String, String>> iter = entrySet.iterator(); iter.hasNext();) {
			Entry<String, String> entry = iter.next();
			String card_id = entry.getKey();
			String logoUrl = entry.getValue();
			Log.d(TAG, "download logoUrl:" + logoUrl + ", card_id:" + card_id);
			InputStream inputStream = null;
			BufferedOutputStream fileOutStream = null;
			try {
				// A null stream skips the entry without creating any file. An IOException is
				// logged and the loop moves on to the next card, so one failing URL does not stop
				// the others.
				inputStream = HttpClientGW.getInputStreamFromURL(logoUrl);
				if (inputStream != null) {
					File dir = new File(root, "/cardimg/");
					if (!dir.exists()) {
						Log.d(TAG, "mkdirs, dir:" + dir.getPath());
						dir.mkdirs();
					}
					File path = new File(dir, card_id);
					Log.d(TAG, "write image to:" + path.getPath());
					if (!path.exists()) {
						try {
							Log.d(TAG, "file not exist, to create:" + path);
							path.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// FileOutputStream truncates an existing file, so a logo already on disk is
					// replaced by the new download.
					fileOutStream = new BufferedOutputStream(new FileOutputStream(path));
					byte[] buf = new byte[4096];
					int len = -1;
					while ((len = inputStream.read(buf)) != -1) {
						fileOutStream.write(buf, 0, len);
					}
					fileOutStream.flush();
					Log.d(TAG, "file writed, path:" + path.getPath());
				}
			} catch (IOException e) {
				Log.d(TAG, "get image from url exception, url:" + logoUrl);
				e.printStackTrace();
			} finally {
				// Both streams are closed here whether the copy succeeded or not; errors while
				// closing are ignored.
				try {  
					if (inputStream != null) {  
						inputStream.close();  
					}  
					if (fileOutStream != null) {  
						fileOutStream.close();  
					}  
				} catch (IOException e) {  
				}  
			}
		}
	}

	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
}
