/*
 * Finds template types stored in the template table whose client_version is above a fixed
 * threshold, and passes them to PluginAPKManager.getApk. acquireNeedTplTypes fills a
 * caller-supplied set and leaves it unchanged when there is no adapter or the query fails.
 * isExists reports whether the plugin-data table has any row for a given template type.
 */
package com.yunos.lifecard.service;

import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.model.PluginDataInfo;
import com.yunos.lifecard.model.TemplateInfo;
import com.yunos.lifecard.plugin.PluginAPKManager;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.PluginDataField;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.utils.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PluginTool {
	public static final String TAG = PluginTool.class.getSimpleName();

	public static void checkCardPlugin(Context context) {
		Set<String> typeSet = new HashSet<String>();
		// The set may stay empty, for example when no adapter is available, and it is still handed
		// to getApk.
		acquireNeedTplTypes(context, TemplateInfo.table.tableName(), typeSet);

		Log.d(TAG, "checkCardPlugin typeSet:" + typeSet);

		PluginAPKManager.getInstance(context).getApk(typeSet);
	}

	/**
	 * Collects the template types whose required client version is newer than this client.
	 */
	public static void acquireNeedTplTypes(Context context, String tableName, Set<String> typeSet) {
		// typeSet belongs to the caller and only has types added to it. A null set returns at
		// once.
		if (typeSet == null) {
			return;
		}

		CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
		if (dbAdapter == null) {
			return;
		}

		String tplType = TemplateField.tpl_type.name();
		String clientVersion = TemplateField.client_version.name();
		// The threshold 26 is formatted into the SQL as a numeric literal. A row with
		// client_version 27 is collected; one with 26 is not.
		String version = String.valueOf(26);

		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select distinct(%s) from %s where %s > %s", tplType,
					tableName, clientVersion, version);
			Log.d(TAG, "acquireNeedTplIds sql:" + sql);
			cursor = TemplateInfo.rawQuery(dbAdapter, sql, null);
			while (cursor.moveToNext()) {
				// Column 0 is the only column, the distinct tpl_type, and DISTINCT means each type
				// is added once.
				String tplId = cursor.getString(0);
				typeSet.add(tplId);
			}
		} catch (Exception e) {
			Log.e(TAG, "exception", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @param context
	 * @param tplType
	 * @return whether plugin data exists for the template type
	 */
	public static boolean isExists(Context context, String tplType) {
		// Returns false for a null type, a missing adapter, no matching row, or any exception. The
		// type is bound as a parameter, and reading the first row is enough to return true.
		boolean isExist = false;
		if (tplType == null) {
			return isExist;
		}
		CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
		if (dbAdapter == null) {
			return isExist;
		}

		String tplTypeName = PluginDataField.tpl_type.name();
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where %s=?",
					PluginDataInfo.table.tableName(), tplTypeName);
			Log.d(TAG, "getNeedTplIds sql:" + sql);
			cursor = PluginDataInfo.rawQuery(dbAdapter, sql, new String[] { tplType });
			while (cursor.moveToNext()) {
				isExist = true;
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "exception", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}
}
