/*
 * Keeps a process-wide cache of plugins keyed by template type and loads a plugin on its first
 * request. On a cache miss it reads a JSON description stored in shared data under plugin_data. It
 * copies the plugin APK into the host's files directory when the APK comes from a content URI,
 * checks its signatures, and loads the class named by the first activity in the archive. remove
 * releases an instance and evicts the plugin once none remain. releaseInstance clears every plugin
 * and discards the singleton.
 */
package com.yunos.lifecard.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public final class PluginManager {
	public static final String TAG = PluginManager.class.getSimpleName();

	private static PluginManager instance;
	private HashMap<String, PluginInfo> pluginInfos = new HashMap<String, PluginInfo>();

	private PluginManager() {
	}

	public static PluginManager getInstance() {
		if (instance == null)
			instance = new PluginManager();
		return instance;
	}

	public void addTipPlugin(String tipType, PluginInfo plugin) {
		pluginInfos.put(tipType, plugin);
	}

	/**
	 * Returns null when the type is neither cached nor described in shared data, or when loading
	 * fails. Only a loaded plugin is cached, so a failed type is tried again on the next call.
	 */
	public PluginInfo getTipPlugin(Context context, String tipType) {
		PluginInfo plugin = pluginInfos.get(tipType);
		Log.d(TAG, "getTipPlugin plugin:" + plugin);
		if (plugin == null) {
			String pluginData = TaskUtil.getShared("plugin_data", tipType, context.getContentResolver());
			Log.d(TAG, "getTipPlugin pluginData:" + pluginData);
			if (pluginData != null) // 从本地获取
				plugin = loadPlugin(context, (JSONObject) JsonUtils.getJson(pluginData, 0));
			if (plugin != null) {
				addTipPlugin(tipType, plugin);
			}
		}
		return plugin;
	}

	/**
	 * Evicting the plugin along with its last instance means the next getTipPlugin for this type
	 * loads it from disk again.
	 */
	public void remove(Context context, String tplType, String dataid) {
		PluginInfo plugin = pluginInfos.get(tplType);
		if (plugin != null) {
			plugin.removeObject(dataid);
			Log.d(TAG, "remove scsId:" + dataid + ", info:" + plugin);
			if (plugin.isEmpty()) {
				pluginInfos.remove(tplType);
				plugin.clear();
			}
		}
	}

	/**
	 * Clears each PluginInfo but leaves the map entries in place. releaseInstance discards the
	 * whole manager right afterwards.
	 */
	private void clear() {
		Set<String> objects = pluginInfos.keySet();
		PluginInfo pluginInfo = null;
		for (String o : objects) {
			pluginInfo = pluginInfos.get(o);
			pluginInfo.clear();
		}
	}

	public static void releaseInstance() {
		if (instance != null) {
			instance.clear();
			instance = null;
		}
	}

	/**
	 * The JSON gives file_name and file_path, and last_modify defaults to an empty string. Returns
	 * null when the APK file is missing or the signature check fails.
	 */
	public PluginInfo loadPlugin(Context context, JSONObject jsonPluginInfo) {
		Context mHomeContext = CardManager.getInstance().getHomeContext();
		PluginInfo plugin = null;
		String fileName = JsonUtils.getString(jsonPluginInfo, "file_name");
		String sourcePath = JsonUtils.getString(jsonPluginInfo, "file_path");
		String modifyTime = JsonUtils.getString(jsonPluginInfo, "last_modify", "");
		String outputPath = mHomeContext.getFilesDir().getAbsolutePath();  // data/data/包名/files/
		String outFullPath = outputPath + File.separator + fileName;
		String sourceFullPath = sourcePath + File.separator + fileName;
		Log.d(TAG, "loadPlugin sourcePath:" + sourcePath);
		Log.d(TAG, "loadPlugin outputPath:" + outputPath);
		Log.d(TAG, "loadPlugin outFullPath:" + outFullPath);
		Log.d(TAG, "loadPlugin sourceFullPath:" + sourceFullPath);

		// Only content URIs are copied into the host files directory. A plain path is loaded in
		// place.
		if (sourceFullPath.startsWith("content://")) {
			boolean update = false;
			File outFullPathFile = new File(outFullPath);
			if (!outFullPathFile.exists()) { // 文件不存在，更新
				update = true;
			} else {
				if (!("com.yunos.lifecard".equals(mHomeContext.getPackageName()))) { // 宿主包名不是 com.yunos.lifecard 时才检查更新
					// Both sides are compared as strings, character by character. A last_modify of
					// 1700000000500 against a local lastModified of 1700000000000 compares
					// greater, so the copy is refreshed. An empty last_modify never compares
					// greater, so it never triggers an update.
					if (modifyTime.compareTo(String.valueOf(outFullPathFile.lastModified())) > 0) { // 文件存在，获取的时间大于本地的时间，则更新
						update = true;
					}
				}
			}
			Log.d(TAG, "loadPlugin releaseApk update:" + update);
			if (update) {
				releaseApk(sourcePath, fileName, outputPath);
			}
		} else {
			outFullPath = sourceFullPath;
		}
		// releaseApk only logs a failed copy, so this existence check is what stops the load when
		// no file was written.
		if (!new File(outFullPath).exists()) {
			Log.d(TAG, "loadPlugin file is not exists:" + outFullPath);
			return plugin;
		}
		PackageInfo packageInfo = mHomeContext.getPackageManager().getPackageArchiveInfo(outFullPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES); // 获取 activities 和签名信息
		Log.d(TAG, "loadPlugin packageInfo:" + packageInfo);
		// signatures stays null when the archive cannot be parsed, and that null is what
		// Utils.checkApkSignature receives.
		Signature[] signatures = null;
		if (packageInfo != null) {
			signatures = packageInfo.signatures;
		}
		boolean isPass = Utils.checkApkSignature(signatures);
		Log.d(TAG, "loadPlugin signature isPass:" + isPass);
		if (isPass) {
			// Optimized dex output goes to the host's private dex directory. This class's loader
			// is the parent, so plugin code resolves shared types such as LifeMsgModel and
			// HostInterface from the host.
			DexClassLoader classLoader = Utils.getClassLoader(outFullPath, mHomeContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), getClass().getClassLoader());
			plugin = new PluginInfo();
			plugin.classLoader = classLoader;
			plugin.context = new PluginContextWrapper(mHomeContext, outFullPath);
			// When the archive declares no activity, className stays null and is passed to
			// Utils.loadClass as null.
			if (packageInfo != null && packageInfo.activities != null && packageInfo.activities.length > 0) {
				plugin.className = packageInfo.activities[0].name;
			}
			plugin.clazz = Utils.loadClass(plugin.classLoader, plugin.className);
		}
		return plugin;
	}

	/**
	 * Copies path/fileName to outputPath/fileName in 1 KB chunks, reading through the content
	 * resolver for content URIs. Any exception is logged and swallowed.
	 */
	private void releaseApk(String path, String fileName, String outputPath) {
		Log.d(TAG, "releaseApk +");
		try {
			if (StringUtils.isEmpty(path))
				return;
			InputStream in = null;
			if (path.startsWith("content://")) {
				in = CardManager.getInstance().getHomeContext().getContentResolver().openInputStream(Uri.parse(path + File.separator + fileName));
			} else {// File path
				File file = new File(path + File.separator + fileName);
				in = new FileInputStream(file);
			}
			File file = new File(outputPath + File.separator + fileName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];

				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				// The copy ends up readable and executable by everyone but writable only by the
				// owner.
				file.setReadable(true, false);
				file.setWritable(true, true);
				file.setExecutable(true, false);
			} finally {
				// The nested finally closes out even when in.close throws.
				try {
					in.close();
				} finally {
					if (out != null)
						out.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "releaseApk", e);
		}
		Log.d(TAG, "releaseApk -");
	}

	/**
	 * True only for a plugin already in the cache. Unlike getTipPlugin, it never triggers a load.
	 */
	public boolean isReady(String type) {
		if (pluginInfos.get(type) != null) {
			return true;
		}
		return false;
	}
}
