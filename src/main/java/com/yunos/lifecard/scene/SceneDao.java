/*
 * Static data access for scenes, built on SceneInfo and the sceneinfo table. saveSceneModel turns
 * a SceneModel into ContentValues and then performs an upsert keyed on group_id: it tries
 * updateScene first and calls insertScene only when no row was changed. The query methods rebuild
 * models through SceneModel.fromCursor and always close their cursors. Every method catches its
 * own exceptions and only logs them. Callers therefore learn of a failure only through
 * updateScene's false result, an empty list or a null model.
 */
package com.yunos.lifecard.scene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

//数据库操作
public class SceneDao {
	public static final String TAG = SceneDao.class.getSimpleName();


    /**
     * 插入数据库
     */
    public static void insertScene(CardDBAdapter dbHelper,
            ContentValues values) {
        // A negative result from SceneInfo.insert is logged as a failure. No error is raised, so
        // the caller cannot tell that the insert failed.
        Log.d(TAG, "inserGroupToDataBase");

        try {
            long flag = SceneInfo.insert(null, values, dbHelper);
            if (flag < 0) {
            	Log.d(TAG,"fail  to  insert database");
            } else {
            	Log.d(TAG,"success  to  insert database");
            }
        } catch (Exception e) {
        	Log.e(TAG, "Exception  in  insert database", e);
        }
    }

    /**
     * 更新数据库
     * @param dbHelper
     * @param values
     */
    public static boolean updateScene(CardDBAdapter dbHelper,
            ContentValues values) {
        Log.d(TAG, "updateGroupToDataBase");
        boolean ret = false;
        try {
            // The values must carry group_id, because the row to update is matched on that column
            // alone.
            String groupId = values.getAsString(SceneField.group_id.name());
            int flag = SceneInfo.update(values, SceneField.group_id + "=?",
                    new String[] { groupId }, dbHelper);
            // The result is true only when at least one row changed. Zero rows, or an exception,
            // gives false, and saveSceneModel reads that as "row absent, insert instead".
            if (flag <= 0) {
            	Log.d(TAG, groupId + " fail  to  update database");
            } else {
            	Log.d(TAG, groupId + " success  to  update database");
            	ret = true;
            }
        } catch (Exception e) {
        	Log.e(TAG, "Exception  in  update database", e);
        }
        return ret;
    }

    /**
     * 删除数据
     * @param dbHelper
     * @param groupId
     */
    public static void deleteSceneById(CardDBAdapter dbHelper,
            String  groupId) {
        Log.d(TAG, "deleteSceneById" + groupId);
        try {
            // Deletes by group_id, not by the auto-increment id column.
            int flag = SceneInfo.delete(SceneField.group_id + "=? ",
                    new String[] { groupId }, dbHelper);
            if (flag <= 0) {
            	Log.d(TAG,"fail  to  delete database");
            } else {
            	Log.d(TAG,"success  to  delete database");
            }
        } catch (Exception e) {
        	Log.e(TAG, "Exception  in  delete database", e);
        }
    }

    /**
     * 删除所有数据
     */
    public static void deleteALLScene(Context ctx) {
        Log.d(TAG, "deleteALLScene");
        try {
        	CardDBAdapter dbHelper = CardServiceTool.getDBAdapter(ctx);
            // A null where clause matches every row. On an empty table the result is 0, which is
            // logged as a failure.
            int flag = SceneInfo.delete(null, null, dbHelper);
            if (flag <= 0) {
            	Log.d(TAG,"fail  to  delete database");
            } else {
            	Log.d(TAG,"success  to  delete database");
            }
        } catch (Exception e) {
        	Log.e(TAG, "Exception  in  delete database", e);
        }
    }

    /**
     * 查询所有的场景
     */
    public static List<SceneModel> queryAllScene(Context context) {
    	Log.d(TAG, "queryAllScene");

        Cursor mCursor = null;
        // The list is never null. On an exception the caller gets whatever rows were read before
        // it was thrown, possibly none.
        List<SceneModel> lsm = new ArrayList<SceneModel>();
        try {
        	CardDBAdapter dbHelper = CardServiceTool.getDBAdapter(context);

        	// Rows are sorted by arg0, which saveSceneModel fills from getOrder, so the stored
        	// order sets the list order.
        	String order = SceneField.arg0.name();
            mCursor = SceneInfo.query(dbHelper, null, null,
                    null, order, 0);


            while (mCursor != null && mCursor.moveToNext()) {
            	SceneModel sm = SceneModel.fromCursor(mCursor);
                lsm.add(sm);
            }

        } catch (Exception e) {
        	Log.e(TAG, "Exception  in  queryAllScene", e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        Log.d(TAG, "queryAllScene end,size:"+lsm.size());
        return lsm;
    }

    /**
     * 查询某个场景
     */
    public static SceneModel querySceneById(Context context, Long groupId) {
    	Log.d(TAG, "queryScene");

        Cursor cursor = null;

        SceneModel sm = null;
        try {
        	CardDBAdapter dbHelper = CardServiceTool.getDBAdapter(context);
            // String.valueOf on a null Long yields the text "null", so a null id is bound as that
            // string.
            cursor = SceneInfo.query(dbHelper, String.valueOf(groupId));
            // Only the first row is read. Because group_id is UNIQUE, at most one row can match.
            // When no row matches, or on an error, the result is null.
            if (cursor != null && cursor.moveToFirst())  {
            	sm = SceneModel.fromCursor(cursor);
            }
        } catch (Exception e) {
        	Log.e(TAG, "Exception  in  querySceneById", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sm;
    }

    /**
     * 保存场景信息
     */
	public static void saveSceneModel(Context context,SceneModel sm) {
		// A null model or a missing DB adapter ends the call silently, with nothing written.
		if (null==sm) {
			return;
		}

	    CardDBAdapter dbHelper = CardServiceTool.getDBAdapter(context);
		if (null==dbHelper) {
			Log.e(TAG, "cannot get db adapter");
			return;
		}

		ContentValues values = new ContentValues();
		values.put(SceneField.group_id.name(), sm.getId());
		values.put(SceneField.description.name(), sm.getDescription());
		values.put(SceneField.endTime.name(), sm.getEndTime());
		values.put(SceneField.jsonConfig.name(), sm.getJsonConfig());
		values.put(SceneField.name.name(), sm.getName());
		values.put(SceneField.relRules.name(), sm.getRelRules());
		values.put(SceneField.startTime.name(), sm.getStartTime());
		values.put(SceneField.tags.name(), sm.getTags());
		// arg0 stores the display order that queryAllScene sorts by.
		values.put(SceneField.arg0.name(), sm.getOrder());

		// Update comes first because group_id is UNIQUE. Inserting a group_id that already exists
		// would collide, so updating first keeps one row per group.
		if (!updateScene(dbHelper,values)) {
			insertScene(dbHelper,values);
		}
	}
}
