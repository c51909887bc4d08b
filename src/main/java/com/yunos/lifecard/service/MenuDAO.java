/*
 * Syncs server menu records into the local menu table and reads them back by category. saveMenus
 * can first clear the table, then runs saveMenu for each model inside one write transaction.
 * saveMenu looks up the stored row with lookMenu and picks insert, delete, update or skip from
 * three things: whether the row exists, whether the status is "offline", and
 * CardServiceTool.isModified on the two modify times. On the read side, category ids are put into
 * a set, bound into an IN query, mapped to MenuData and passed to MenuTree to build a JSON tree.
 * addSyncMenu keeps a comma-joined set of category ids in local storage under one key.
 */
package com.yunos.lifecard.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.MenuInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.MenuField;
import com.yunos.lifecard.sub.menu.MenuData;
import com.yunos.lifecard.sub.menu.MenuTree;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.MenuModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class MenuDAO {
	private static final String TAG = MenuDAO.class.getSimpleName();

	/**
	 * A null list returns before the database is touched. With isForceAll the clear runs before
	 * the transaction begins, and a failed clear is only logged, so saving still goes ahead.
	 */
	public static void saveMenus(Context context, List<MenuModel> listModels, boolean isForceAll) {
		if (listModels == null) {
			return;
		}

		CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
		if (dbAdapter == null) {
			Log.e(TAG, "cannot get db adapter");
			return;
		}

		// for all update, delete storage record first.
		if (isForceAll) {
			try {
				// A null selection with null args deletes every row in the menu table; ret is the
				// number of rows removed.
				int ret = MenuInfo.delete(null, null, dbAdapter);
				Log.d(TAG, "delete all menu record, ret:" + ret);
			} catch (Exception e) {
				Log.e(TAG, "delete all menu record", e);
			}
		}

		int size = listModels.size();
		try {
			// All saveMenu calls share one transaction. setTransactionSuccessful is reached only
			// if no exception escapes the loop, and endTransaction in finally then commits or
			// rolls back. The insert, update, delete and lookup helpers catch their own
			// exceptions, so one failed row does not roll back the others.
			dbAdapter.getWritableDatabase().beginTransaction();
			for (int i = 0; i < size; i++) {
				MenuModel menu = listModels.get(i);
				saveMenu(context, dbAdapter, menu);
			}// for

			dbAdapter.getWritableDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Exception:", e);
		} finally {
			dbAdapter.getWritableDatabase().endTransaction();
		}
	}

	/**
	 * A null model is ignored. The cases are: absent and not offline inserts; absent and offline
	 * is skipped; present and offline deletes every row with that menu_id; present and not offline
	 * updates only when isModified(localModify, gmtModify) is true. For example, status "OFFLINE"
	 * on a stored menu deletes it.
	 */
	public static void saveMenu(Context context, CardDBAdapter dbAdapter, MenuModel menuModel) {
		if (menuModel != null) {
			String menuId = menuModel.getMenuId();
			Long gmtModify = menuModel.getGmtModified();

			ContentValues values = new ContentValues();
			values.put(MenuField.menu_id.name(), menuId);
			values.put(MenuField.service_id.name(), menuModel.getServiceId());
			values.put(MenuField.vendor.name(), menuModel.getVendor());
			values.put(MenuField.cat_id.name(), menuModel.getCatId());
			values.put(MenuField.menu_parent.name(), menuModel.getMenuParent());
			String status = menuModel.getStatus();
			values.put(MenuField.status.name(), status);
			values.put(MenuField.logo.name(), menuModel.getLogo());
			values.put(MenuField.menu_name.name(), menuModel.getMenuName());
			values.put(MenuField.weblink.name(), menuModel.getWeblink());
			values.put(MenuField.deeplink.name(), menuModel.getDeeplink());
			values.put(MenuField.menu_no.name(), menuModel.getMenuNo());
			values.put(MenuField.position.name(), menuModel.getPosition());
			values.put(MenuField.is_leaf.name(), menuModel.getIsLeaf());
			values.put(MenuField.menu_group.name(), menuModel.getMenuGroup());
			values.put(MenuField.config.name(), menuModel.getConfig());
			values.put(MenuField.url.name(), menuModel.getUrl());
			values.put(MenuField.app_id.name(), menuModel.getAppId());
			values.put(MenuField.gmt_create.name(), menuModel.getGmtCreate());
			values.put(MenuField.gmt_modify.name(), gmtModify);

			// lookMenu returns {0, 0} when the query fails or finds nothing, so a lookup error is
			// handled like a missing row and leads to an insert.
			long[] info = lookMenu(dbAdapter, menuId);
			boolean isExist = info[0] > 0 ? true : false;
			long localModify = info[1];
			// The match ignores case, so "Offline" also counts as a deletion. A null status never
			// does.
			boolean isDelete = (status != null && status.equalsIgnoreCase("offline")) ? true : false;

			if (!isExist) {
				if (!isDelete) {
					insertMenuToDataBase(dbAdapter, values);
				} else {
					Log.i(TAG, "is delete data, no need insert, menu_id:" + menuId);
				}
			} else {
				if (isDelete) {
					deleteMenuById(dbAdapter, menuId);
				} else {
					if (CardServiceTool.isModified(localModify, gmtModify)) {
						updateMenuToDataBase(dbAdapter, values);
					} else {
						// gmtModify is a boxed Long and may be null, so it is formatted with %s.
						// localModify is a primitive and uses %d.
						Log.w(TAG, String.format("not saved menu, menu_id:%s, localModify:%d, gmtModify:%s",
								menuId, localModify, gmtModify));
					}
				}
			}
		}
	}

	/**
	 * @param dbAdapter
	 * @param menuId
	 * @return info[0]=total_count, info[1]=gmt_modify
	 */
	public static long[] lookMenu(CardDBAdapter dbAdapter, String menuId) {
		// Both slots stay 0 when the cursor is null, empty, or the query throws. Otherwise slot 0
		// holds the row count for menuId and slot 1 holds gmt_modify from the first row only,
		// because the loop breaks after one row.
		long[] info = new long[] { 0, 0 };
		Cursor cursor = null;

		try {
			cursor = MenuInfo.query(dbAdapter, menuId);
			if (cursor != null) {
				info[0] = cursor.getCount();
				while (cursor.moveToNext()) {
					// The column is read by MenuField position, so index() must match the column
					// order of the cursor that MenuInfo.query returns.
					long gmtModify = cursor.getLong(MenuField.gmt_modify.index());
					info[1] = gmtModify;
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  query database", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Removes every row with this menu_id. Zero rows deleted is only logged, and exceptions are
	 * swallowed, so callers get no signal either way.
	 */
	public static void deleteMenuById(CardDBAdapter dbAdapter, String menuId) {
		Log.d(TAG, "  to  delete menu_id:" + menuId);
		try {
			int rows = MenuInfo.delete(MenuField.menu_id + "=?", new String[] { menuId }, dbAdapter);
			if (rows <= 0) {
				Log.d(TAG, "fail  to  delete database");
			} else {
				Log.d(TAG, "success  to  delete database");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  delete database", e);
		}
	}

	public static void insertMenuToDataBase(CardDBAdapter dbAdapter, ContentValues values) {
		Log.d(TAG, "insertTplToDataBase");
		try {
			// A null nullColumnHack means values must not be empty, and a negative return is
			// treated as a failed insert.
			long ret = MenuInfo.insert(null, values, dbAdapter);
			if (ret < 0) {
				Log.d(TAG, "fail  to  insert database");
			} else {
				Log.d(TAG, "success  to  insert database");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  insert database", e);
		}
	}

	public static void updateMenuToDataBase(CardDBAdapter dbAdapter, ContentValues values) {
		Log.d(TAG, "updateTplToDataBase");
		try {
			// The WHERE key comes from values itself, so values must hold menu_id. Every column in
			// values overwrites the stored row.
			String menuId = values.getAsString(MenuField.menu_id.name());
			int rows = MenuInfo.update(values, MenuField.menu_id + "=?", new String[] { menuId }, dbAdapter);
			if (rows <= 0) {
				Log.d(TAG, menuId + " fail  to  update database");
			} else {
				Log.d(TAG, menuId + " success  to  update database");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  update database", e);
		}
	}

	/**
	 * @param catIdSet category ids to match
	 * @return matching menus, or null if catIdSet is null
	 */
	public static List<MenuData> queryMenus(Set<String> catIdSet, CardDBAdapter dbAdapter) {
		// A null set returns null; an empty set returns an empty list without running a query. For
		// {"a","b"} the SQL becomes "select * from <menu table> where cat_id in(?,?)" with args
		// ["a","b"], in the set's iteration order.
		List<MenuData> list = null;
		if (catIdSet == null) {
			return null;
		} else {
			list = new ArrayList<MenuData>();
			if (catIdSet.isEmpty()) {
				return list;
			}

			// select * from t where cat_id in (?,?), one bound argument per category id
			String[] args = new String[catIdSet.size()];
			StringBuilder placeholders = new StringBuilder();
			int index = 0;
			for (String catId : catIdSet) {
				if (index > 0) {
					placeholders.append(',');
				}
				placeholders.append('?');
				// String.valueOf turns a null element into the text "null", which is then bound as
				// an ordinary value.
				args[index++] = String.valueOf(catId);
			}
			String sql = String.format(Locale.getDefault(), "select * from %s where %s in(%s)", MenuInfo.table.tableName(),
					MenuField.cat_id.name(), placeholders.toString());
			Cursor cursor = MenuInfo.rawQuery(dbAdapter, sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MenuData data = MenuData.fromCursor(cursor);
					// Rows that MenuData.fromCursor cannot turn into an object are skipped rather
					// than added as nulls.
					if (data != null) {
						list.add(data);
					}
				}
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Query menus by catIds from database. To constructs a json menu tree with them
	 * 
	 * @param catIdList
	 * @param dbAdapter
	 * @return json menu tree
	 * @see MenuTree#constructMenuTree(List)
	 */
	public static JSONObject queryMenus(List<String> catIdList, CardDBAdapter dbAdapter) {
		// A null list returns null without querying. Otherwise duplicate ids collapse through the
		// HashSet, and the resulting list, even if empty, goes to MenuTree.constructMenuTree.
		JSONObject menuRoot = null;
		if (catIdList != null) {

			Set<String> catIdSet = new HashSet<String>();
			catIdSet.addAll(catIdList);

			List<MenuData> list = queryMenus(catIdSet, dbAdapter);
			menuRoot = MenuTree.constructMenuTree(list);
		}

		return menuRoot;
	}

	public static void addSyncMenu(Context context, String catId) {
		Log.d(TAG, "add sync menu, catId:" + catId);
		String key = "need_sync_menus";
		// Null or blank ids are ignored. The stored string is read, split into a set (a new set if
		// splitting yields null), the id is added, and the set is joined and written back.
		// Re-adding an existing id therefore leaves a single entry.
		if (catId != null && !catId.trim().isEmpty()) {
			String oldCatIds = TaskUtil.getFromLocal(key, context, null);
			Set<String> set = StringUtils.splitToSet(oldCatIds, ",");
			if (set == null) {
				set = new HashSet<String>();
			}
			set.add(catId);
			String str = StringUtils.join(set, ",");
			TaskUtil.setToLocal(key, str, context, null);
		}
	}
}
