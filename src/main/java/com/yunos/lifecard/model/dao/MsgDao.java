/*
 * Reads and writes card message rows through the content resolver at a fixed content URI. On the
 * way in, CardMsg objects become ContentValues; on the way out, cursor rows become LifeMsgModel
 * objects. Every model-returning query uses getProjection, which joins msg columns with
 * templateinfo columns, and cursor2LifeMsg reads those columns by position so a templated message
 * can be rebuilt from its template plus its own content. Successful inserts, updates and deletes
 * mostly post notifyChange on URIs whose query parameters name the action and the affected data
 * id, app id or tab app id. A static listener list lets callers receive duplicate-message
 * callbacks fired through handleDuplicateMsg.
 */
package com.yunos.lifecard.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.model.uri.DbType;
import com.yunos.lifecard.model.uri.UriKey;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.storage.MsgField;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.CardMsg;
import com.yunos.lifeservice.hsf.model.NowCardQry;

import java.util.ArrayList;
import java.util.List;

public class MsgDao {
	private static final String TAG = MsgDao.class.getSimpleName();
	
	/**
	 * Base URI for every insert, update, delete and plain query; notification URIs are built by
	 * appending a query string to this text.
	 */
	public static final String URI_STR = "content://com.yunos.lifecard/msg"; 
	/**
	 * Used only by getMsgsByIdList, which appends a JSON-encoded NowCardQry to it as a path
	 * segment for the provider to read.
	 */
	public static final String URI_APPEND_STR = "content://com.yunos.lifecard/msgappend";
	public static final Uri URI = Uri.parse(URI_STR);
	
	/**
	 * Sort keywords appended raw into ORDER BY text, so callers of getNextPageMsg should pass one
	 * of these two.
	 */
	public static final String DESC = "DESC";
	public static final String ASC = "ASC";
	
	/**
	 * Returns true only when the provider hands back a non-null row URI, and that row URI is what
	 * gets notified. Any exception gives false, including the one toContentValues raises for a
	 * null msg.
	 */
	public static boolean insertMsg(Context context, CardMsg msg) {
		boolean ret = false;
		try {
			Uri uri = context.getContentResolver().insert(URI, toContentValues(msg));
			if (uri != null) {
				Log.d(TAG, "insert msg success, uri:" + uri.toString());
				context.getContentResolver().notifyChange(uri, null);
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		return ret;
	}

	/**
	 * Returns the provider's bulkInsert count, or 0 for a null or empty list or on any exception.
	 * When tabAppid is non-empty it is stamped on every row before the insert.
	 */
	public static int bulkInsertMsg(Context context, List<CardMsg> msgs, String tabAppid){
	    Log.d(TAG, "bulkInsertMsg");
		int ret = 0;
		if(ListUtils.isEmpty(msgs)){
			return ret;
		}
		Log.d(TAG, "size:"+msgs.size());
		try {
			ContentValues[] params = new ContentValues[msgs.size()];
			for(int i=0;i<msgs.size();i++){
				ContentValues cv = toContentValues(msgs.get(i));
				if(!StringUtils.isEmpty(tabAppid)) {
				    cv.put(MsgField.tab_app_id.name(), tabAppid);
				}
				params[i] = cv;
			}
			ret = context.getContentResolver().bulkInsert(URI, params);
			Log.d(TAG, "ret:"+ret);
			if(ret>0) {
                String uriStr = URI_STR + "?" + UriKey.KEY_ACTION + "=" + DbType.insert.name() + "&" + UriKey.KEY_APP_ID + "=" + msgs.get(0).getAppId();
			    if(!StringUtils.isEmpty(tabAppid)) {
			        uriStr += "&" + UriKey.KEY_TAB_APP_ID + "=" + tabAppid;
			    }
                Uri uri = Uri.parse(uriStr);
                context.getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * Overwrites every column built by toContentValues on the row whose data_id matches.
	 * local_modifydate is reset to the current time as part of this, so an updated message moves
	 * to the newest end of local_modifydate ordering.
	 */
	public static boolean updateMsg(Context context, String data_id, CardMsg msg) {
		boolean ret = false;
		try {
			ContentValues cv = toContentValues(msg);
			// data_id is the match key, so it is dropped from the values to leave the key column
			// untouched by the update.
			cv.remove(MsgField.data_id.name());
			int updated = context.getContentResolver().update(URI, cv, MsgField.data_id.name()+"=?", new String[]{data_id});
			if (updated>0) {
				ret = true;
			}
			Log.d(TAG, "updateMsg msg, ret:" + ret);
			if (ret) {
			    // Observers are notified only when at least one row changed, with the data id and
			    // the update action in the URI.
			    Uri uri = Uri.parse(URI_STR + "?" + 
			            MsgField.data_id.name() + "=" + data_id + "&" +
			            UriKey.KEY_ACTION + "=" + DbType.update.name() 
			            );
			    context.getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Writes only read_status and posts no notification, unlike updateMsg. Returns false for a
	 * null msg, when no row matched, or on an exception.
	 */
	public static boolean updateMsgReadStatus(Context context, LifeMsgModel msg) {
	    boolean ret = true;
	    if (msg == null) {
	        return false;
	    }
	    try {
	        ContentValues cv = new ContentValues();
	        cv.put(MsgField.read_status.name(), msg.getReadStatus());
	        int updated = context.getContentResolver().update(URI, cv, MsgField.data_id.name()+"=?", new String[]{msg.getDataId()});
	        if (updated<=0) {
	            ret = false;
	        }
	        Log.d(TAG, "updateMsg msg, ret:" + ret);
	    } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            ret = false;
        }
	    return ret;
	}
	
	/**
	 * Returns app rows with status 1, oldest first by local_modifydate; rows that cursor2LifeMsg
	 * cannot convert are skipped. On failure it returns whatever rows were collected up to that
	 * point.
	 */
	public static List<LifeMsgModel> getMsgs(Context context, String appid) {
		Cursor cursor = null;
		List<LifeMsgModel> data = new ArrayList<LifeMsgModel>();
		try {
		    String table = "msg"; 
		    // Columns are qualified with the msg table because the projection also reads
		    // templateinfo columns.
		    String order = table + "." + MsgField.local_modifydate.name() + " " + ASC;
		    cursor = context.getContentResolver().query(URI, getProjection(),
                    MsgField.app_id.name()+"=? AND " + table + "." + MsgField.status.name() + "=?", new String[]{appid, "1"}, order);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LifeMsgModel msg = cursor2LifeMsg(cursor);
					if (msg != null) data.add(msg);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "ex", ex);
		} catch (Throwable ex) {
			Log.e(TAG, "ex", ex);
		} finally {
			if (cursor != null) cursor.close();
		}
		return data;
	}
	
	/**
	 * 获取卡片消息
	 * @param context
	 * @param appid
	 * @param offset
	 * @param limit
	 * @return
	 */
	public static List<LifeMsgModel> getNextPageMsg(Context context, String appid, int offset, int limit){
	    // Emulates offset paging by fetching offset+limit rows newest first and dropping the first
	    // offset rows. With offset 20 and limit 10, the query uses LIMIT 30 and returns items 20
	    // to 29. With only 15 rows stored, Math.min makes the slice empty. The slice is copied
	    // into a new ArrayList so the result does not remain a view of the larger list.
	    List<LifeMsgModel> page = getNextPageMsg(context, appid, null, Long.MAX_VALUE, offset + limit, DESC);
	    return new ArrayList<LifeMsgModel>(page.subList(Math.min(offset, page.size()), page.size()));
	}
	
	/**
	 * 获取卡片消息
	 * @param context
	 * @param appid
	 * @param tabAppid
	 * @param localModify
	 * @param limit
	 * @param order
	 * @return
	 */
	public static List<LifeMsgModel> getNextPageMsg(Context context, String appid, String tabAppid, long localModify, int limit, String order) {
		Cursor cursor = null;
		List<LifeMsgModel> data = new ArrayList<LifeMsgModel>();
		try {
		    String table = "msg"; 
		    // ContentResolver.query has no limit argument, so LIMIT rides on the end of the sort
		    // text.
		    String orderStr = table + "." + MsgField.local_modifydate.name() + " " + order + " LIMIT " + limit;
		    String selectionStr = MsgField.app_id.name() + "=? AND " 
                    + table + "." + MsgField.status.name() + "=? " 
                    + "AND " + table + "." + MsgField.local_modifydate.name() + "<?";
		    if(!StringUtils.isEmpty(tabAppid)) {
		        // tabAppid is escaped and written into the SQL rather than bound, which keeps the
		        // argument array at three entries to match the three placeholders.
		        selectionStr += " AND " + MsgField.tab_app_id.name() + "=" + DatabaseUtils.sqlEscapeString(tabAppid);
		    }
		    Log.d(TAG, "selection:" + selectionStr);
		    Log.d(TAG, "appid:" + appid + ",tabAppid:" + tabAppid);
			cursor = context.getContentResolver().query(URI, getProjection(),
			        selectionStr,
			        new String[]{appid, "1", localModify + ""}, orderStr);
			if (cursor != null) {
				Log.d(TAG, "cursor length:" + cursor.getCount());
				while (cursor.moveToNext()) {
					LifeMsgModel msg = cursor2LifeMsg(cursor);
					if (msg != null) data.add(msg);
					else Log.e(TAG, "msg is null");
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "ex", ex);
		} catch (Throwable ex) {
			Log.e(TAG, "ex", ex);
		} finally {
			if (cursor != null) cursor.close();
		}
		Log.d(TAG, "data length:" + data.size());
		return data;
	}
	
	/**
	 * 本地删除
	 * @param context
	 * @param data_id
	 * @return
	 */
	public static boolean deleteMsgLocal(Context context, String data_id) {
	    // Soft delete: the row keeps all its data but gets status -1, which hides it from the
	    // status-1 list queries. getMsg does not filter on status, so the row can still be fetched
	    // by id. Only SQLiteException is caught; other exceptions reach the caller.
	    boolean ret = true;
	    ContentValues val = null;
        int res = 0;
        try {
            val = new ContentValues();
            val.put(MsgField.status.name(), "-1");
            res = context.getContentResolver().update(URI, val, MsgField.data_id.name()+"=?", new String[]{data_id});
            if (res > 0) {
                // Notification is sent only when a row was actually changed.
                context.getContentResolver().notifyChange(getDeleteUri(data_id), null);
            } else {
                Log.e(TAG, "deleteMsgLocal fail, msg not exit, dataid:" + data_id);
                ret = false;
            }
        } catch (SQLiteException sqlExp) {
            Log.e(TAG, "deleteMsgLocal.Exception: ", sqlExp);
            ret = false;
        }
        return ret;
	}
	
	/**
	 * 删除消息记录
	 * @param context
	 * @param data_id
	 * @return
	 */
	public static boolean deleteMsg(Context context, String data_id) {
	    // Removes the row physically, yet notifies with the same delete URI as deleteMsgLocal, so
	    // observers cannot tell a hard delete from a soft one.
	    boolean ret = true;
        int res = 0;
        try {
            res = context.getContentResolver().delete(URI, MsgField.data_id.name()+"=?", new String[]{data_id});
            if (res > 0) {
                context.getContentResolver().notifyChange(getDeleteUri(data_id), null);
            } else {
                Log.e(TAG, "deleteMsgLocal fail, app not exit, appid:" + data_id);
                ret = false;
            }
        } catch (SQLiteException sqlExp) {
            Log.e(TAG, "deleteMsg.exception: ", sqlExp);
            ret = false;
        }
        return ret;
	}
	
	/**
	 * Deletes rows that share relId, have a different sceneEventId, and have gmt_modify strictly
	 * before gmtModify, so the row for the current scene event survives. No notification is sent,
	 * and the result is false when nothing matched.
	 */
	public static boolean deleteRemindMsg(Context context, String relId, String sceneEventId, long gmtModify){
		boolean ret = true;
		int res = 0;
		try{
			res = context.getContentResolver().delete(URI, MsgField.sceneEventId.name() + "!=? AND " + MsgField.rel_id + "=? AND " + MsgField.gmt_modify + "<?", new String[]{sceneEventId, relId, String.valueOf(gmtModify)});
			if(res > 0){
				Log.d(TAG, "deleteRemindMsg success, sceneEventId:" + sceneEventId + ", relId:" + relId + ", gmtStart:" + gmtModify);
			}else{
				Log.e(TAG, "deleteRemindMsg fail, sceneEventId:" + sceneEventId + ", relId:" + relId + ", gmtStart:" + gmtModify);
				ret = false;
			}
		}catch(SQLiteException e){
			Log.e(TAG, "deleteRemindMsg.exception: ", e);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 删除应用所属消息
	 * @param context
	 * @param appid
	 * @return
	 */
	public static boolean deleteAppMsg(Context context, String appid) {
        boolean ret = true;
        int res = 0;
        try {
            // Only rows with a null groupId are removed; grouped messages of the app remain. No
            // notification is sent.
            res = context.getContentResolver().delete(URI, MsgField.app_id.name()+"=? AND " + MsgField.groupId.name() + " is null", new String[]{appid});
            if (res <= 0) {
                Log.e(TAG, "deleteAppMsg fail, app not exit, appid:" + appid);
                ret = false;
            }
        } catch (SQLiteException sqlExp) {
            Log.e(TAG, "deleteAppMsg.exception: ", sqlExp);
            ret = false;
        }
        return ret;
	}
	
	private static Uri getDeleteUri(String data_id) {
	    return Uri.parse(URI_STR + "?" + 
                MsgField.data_id.name() + "=" + data_id + "&" +
                UriKey.KEY_ACTION + "=" + DbType.delete.name() 
                );
	}
	
	/**
	 * The order of these 15 columns is the contract cursor2LifeMsg relies on. Index 6 is
	 * templateinfo.content and indexes 7 and 8 are its type and client version; the rest come from
	 * msg. Reordering here requires changing every index in cursor2LifeMsg.
	 */
	public static String[] getProjection() {
	    String tableMsg = "msg";
	    String tableTpl = "templateinfo";
        return new String[]{
                tableMsg+"."+MsgField.app_id.name()
                ,tableMsg+"."+MsgField.data_id.name()
                ,tableMsg+"."+MsgField.card_type.name()
                ,tableMsg+"."+MsgField.content.name()
                ,tableMsg+"."+MsgField.tpl_id.name()
                ,tableMsg+"."+MsgField.local_modifydate.name()
                ,tableTpl+"."+TemplateField.content.name()
                ,tableTpl+"."+TemplateField.tpl_type.name()
                ,tableTpl+"."+TemplateField.client_version.name()
                ,tableMsg+"."+MsgField.gmtCursor.name()
                ,tableMsg+"."+MsgField.read_status.name()
                ,tableMsg+"."+MsgField.groupId.name()
                ,tableMsg+"."+MsgField.rOrder.name()
                ,tableMsg+"."+MsgField.ruleId.name()
                ,tableMsg+"."+MsgField.rel_id.name()
        };
    }
	
	/**
	 * 消息游标转换，并解析模板动态列
	 * @param cursor 消息查询返回的游标
	 * @return LifeMsgModel对象
	 */
	public static LifeMsgModel cursor2LifeMsg(Cursor cursor) {
		LifeMsgModel msg = null;
		try {
			msg = new LifeMsgModel();
			msg.setAppId(cursor.getString(0));
			msg.setDataId(cursor.getString(1));
			msg.setCardtype(cursor.getString(2));
			msg.setContent(cursor.getString(3));
			msg.setTplId(cursor.getLong(4));
			msg.setLocalModifyDate(cursor.getLong(5));
			// Template content is held in a local and applied only if the row turns out to use a
			// template.
			String tplcontent = cursor.getString(6);
			msg.setGmtCursor(cursor.getString(9));
			msg.setReadStatus(cursor.getInt(10));
			msg.setgId(cursor.getLong(11));
			msg.setrOrder(cursor.getLong(12));
			msg.setrId(cursor.getLong(13));
			msg.setRelId(cursor.getString(14));

			if (msg.getTplId() == 0) { // no tpl kind msg
				return msg;
			}

			// Merges the template's dynamic list with the message content into a pass JSON string.
			// An empty result discards the whole message, and list callers then skip it.
			String pass = ParseUtils.syncTemplateDynamicList(tplcontent, msg.getContent());
			if (StringUtils.isEmpty(pass)) {
				Log.e(TAG, "pass is null, dataid:" + msg.getDataId() + ",tplid:" + msg.getTplId());
				msg = null;
				return msg;
			}
			CloudCardModel passModel = GsonUtil.fromJson(pass, CloudCardModel.class);
			if (passModel == null) {
				Log.e(TAG, "passModel is null, dataid:" + msg.getDataId() + ",tplid:" + msg.getTplId());
				msg = null;
				return msg;
			}
			msg.setPassTpl(passModel);
			// Template type and client version are set only after the pass parses, so rows with
			// tpl id 0 leave them unset.
			msg.setTpl_type(cursor.getString(7));
			msg.setClientVersion(cursor.getInt(8));
		} catch (Throwable ex) {
			Log.e(TAG, "throwable", ex);
			msg = null;
		}
		return msg;
	}
	
	/**
	 * 获取卡片消息
	 * @param context
	 * @param msgid
	 * @return
	 */
	public static LifeMsgModel getMsg(Context context, String msgid){
		Cursor cursor = null;
		LifeMsgModel msg = null;
		try {
			cursor = context.getContentResolver().query(URI, getProjection(),
					MsgField.data_id.name()+"=?", new String[]{msgid}, null);
			// Requires exactly one matching row; zero or several matches return null. There is no
			// status filter, so soft-deleted rows are returned too.
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				msg = cursor2LifeMsg(cursor);
			}
		} catch (Exception ex) {
			Log.e(TAG, "ex", ex);
		} finally {
			if (cursor != null) cursor.close();
		}
		return msg;
	}
	
	/**
	 * Callback for a duplicate message; this class itself only dispatches it and stores nothing.
	 */
	public static interface DupMsgListener {
	    public void onDupMsgUpdate(LifeMsgModel info);
	}
	
	/**
	 * Listeners are held strongly until removed. Adding one listener twice makes it fire twice,
	 * and each remove drops a single occurrence.
	 */
	private static List<DupMsgListener> sListeners = new ArrayList<MsgDao.DupMsgListener>();
	
	public static void addDupMsgListener(DupMsgListener l) {
	    sListeners.add(l);
	}
	
	public static void removeDupMsgListener(DupMsgListener l) {
	    sListeners.remove(l);
	}
	
	/**
	 * Calls listeners in registration order. A listener that removes itself during the call
	 * modifies the ArrayList mid-iteration, which its iterator rejects with
	 * ConcurrentModificationException.
	 */
	public static void handleDuplicateMsg(LifeMsgModel info) {
	    for (DupMsgListener l : sListeners) {
	        l.onDupMsgUpdate(info);
	    }
	}
	
	/** 
	 * 根据dataId和appId查询消息
	 * @param context
	 * @param dataId 消息Id
	 * @param fromAppId 消息来源AppId
	 * @return
	 */
	public static LifeMsgModel getMsg(Context context, String dataId, String fromAppId){
		// Same single-row rule as getMsg(context, msgid), with app id added as a second match
		// condition.
		Cursor cursor = null;
		LifeMsgModel msg = null;
		try {
			cursor = context.getContentResolver().query(URI, getProjection(),
					MsgField.data_id.name()+"=? AND " + MsgField.app_id.name() + "=?", new String[]{dataId, fromAppId}, null);
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				msg = cursor2LifeMsg(cursor);
			}
		} catch (Exception ex) {
			Log.e(TAG, "ex", ex);
		} finally {
			if (cursor != null) cursor.close();
		}
		return msg;
	}
	
	/**
	 * 获取最新消息
	 * @param context
	 * @param appid
	 * @param tabId
	 * @param localModify
	 * @return
	 */
	public static List<LifeMsgModel> getComingMsg(Context context, String appid, String tabId, long localModify) {
		// Counterpart of getNextPageMsg: returns ungrouped status-1 rows strictly newer than
		// localModify, newest first and without a limit. tabId is escaped and inlined the same
		// way.
		Cursor cursor = null;
		List<LifeMsgModel> data = new ArrayList<LifeMsgModel>();
		try {
			String order = "msg." + MsgField.local_modifydate.name() + " " + DESC + " ";
			String selection = MsgField.app_id.name() + "=? AND msg." + MsgField.status.name() + "=? AND " + MsgField.groupId.name() + " is null"
					+ " AND msg." + MsgField.local_modifydate.name() + ">?";
    		if(!StringUtils.isEmpty(tabId)) {
                selection += " AND " + MsgField.tab_app_id.name() + "=" + DatabaseUtils.sqlEscapeString(tabId);
            }
			cursor = context.getContentResolver().query(URI, getProjection(),
					selection, new String[]{appid, "1", String.valueOf(localModify)}, order);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LifeMsgModel msg = cursor2LifeMsg(cursor);
					if (msg != null) data.add(msg);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "ex", ex);
		} catch (Throwable ex) {
			Log.e(TAG, "ex", ex);
		} finally {
			if (cursor != null) cursor.close();
		}
		return data;
	}
	
	public static int getUnreadCount(Context context, String appid) {
    	// An aggregate query returns one row even when nothing matches, so moveToFirst succeeds
    	// and the count is 0.
    	String[] projection = {"COUNT(1) as _count",};
    	Cursor cursor = null;
    	int count = 0;
    	try {
    		// read_flag is separate from the read_status column written by updateMsgReadStatus;
    		// resetReadflag is what clears this count. Only ungrouped rows are counted.
    		cursor = context.getContentResolver().query(URI, projection,
            		MsgField.read_flag.name() + "=? AND " + MsgField.app_id.name() + "=? AND " + MsgField.groupId.name() + " is null", 
            		new String[]{"0", appid}, null);
    		if (cursor != null) {
    			cursor.moveToFirst();
    			count = cursor.getInt(0);
    			Log.d(TAG, "appid:" + appid + ",unread count:" + count);
    		}
    	} catch (Exception e) {
    		Log.e(TAG, "Exception", e);
    	} finally {
    		if (cursor != null) cursor.close();
    	}
    	return count;
    }
	
	/**
	 * Sets read_flag to 1 on all rows of the app that still have 0, grouped rows included. It
	 * notifies the base URI only when something changed.
	 */
	public static void resetReadflag(Context context, String appid) {
		try {
			ContentValues val = new ContentValues();
			val.put(MsgField.read_flag.name(), "1");
			int updated = context.getContentResolver().update(URI, val,
					MsgField.app_id.name() + "=? AND " + MsgField.read_flag.name() + "=?",
					new String[]{appid, "0"});
			if (updated > 0) {
				// 通知更新未读数
			    context.getContentResolver().notifyChange(URI, null);
			}
		} catch (Exception e) {
    		Log.e(TAG, "Exception", e);
    	}
	}

	public static String getLatestMsgId(Context context, String appid) {
		String[] projection = {MsgField.data_id.name()};
    	Cursor cursor = null;
    	String msgid = null;
    	try {
    		// Rows are ordered by local insert or update time, not by a server timestamp, and
    		// there is no status filter. With no rows, reading the empty cursor throws, and the
    		// catch leaves msgid null.
    		cursor = context.getContentResolver().query(URI, projection,
            		MsgField.app_id.name() + "=?",
            		new String[]{appid}, 
            		MsgField.local_modifydate.name() + " " + DESC + " limit 1");
    		if (cursor != null) {
    			cursor.moveToFirst();
    			msgid = cursor.getString(0);
    			Log.d(TAG, "appid:" + appid + ",latest msg id:" + msgid);
    		}
    	} catch (Exception e) {
    		Log.e(TAG, "Exception", e);
    	} finally {
    		if (cursor != null) cursor.close();
    	}
    	return msgid;
	}

	public static long getMaxGmtnew(Context context, String appid) {
		// SQL max over all app rows; when there are none, max gives NULL, which Android's getLong
		// reads as 0.
		String[] projection = {"max(" + MsgField.gmt_new.name() + ")",};
    	Cursor cursor = null;
    	long gmtNew = 0l;
    	try {
    		cursor = context.getContentResolver().query(URI, projection,
            		MsgField.app_id.name() + "=?",
            		new String[]{appid}, null);
    		if (cursor != null) {
    			cursor.moveToFirst();
    			gmtNew = cursor.getLong(0);
    			Log.d(TAG, "appid:" + appid + ",max gmtnew:" + gmtNew);
    		}
    	} catch (Exception e) {
    		Log.e(TAG, "Exception", e);
    	} finally {
    		if (cursor != null) cursor.close();
    	}
    	return gmtNew;
	}
	
	/**
	 * Maps one message to column values. local_modifydate is always set to the current time, which
	 * drives every ordering and paging query here. Fields that exist only on LifeMsgModel are
	 * added when msg is one.
	 */
	private static ContentValues toContentValues(CardMsg msg) {
		ContentValues cv = new ContentValues();
		cv.put(MsgField.app_id.name(), msg.getAppId());
		cv.put(MsgField.data_id.name(), msg.getDataId());
		cv.put(MsgField.card_type.name(), msg.getCardtype());
		cv.put(MsgField.content.name(), msg.getContent());
		cv.put(MsgField.cv.name(), msg.getCv());
		cv.put(MsgField.dm.name(), msg.getDm());
		cv.put(MsgField.show.name(), msg.getShow());
		cv.put(MsgField.src.name(), msg.getSrc());
		cv.put(MsgField.tpl_id.name(), msg.getTplId());
		cv.put(MsgField.sid.name(), msg.getSid());
		cv.put(MsgField.gmt_new.name(), msg.getGmtNew());
		cv.put(MsgField.kp.name(), msg.getKp());
        cv.put(MsgField.groupId.name(), msg.getgId());
        cv.put(MsgField.ruleId.name(), msg.getrId());
        cv.put(MsgField.gmtCursor.name(), msg.getGmtCursor());
        cv.put(MsgField.gInstId.name(), msg.getgInstId());
        cv.put(MsgField.catId.name(), msg.getCatId());
        cv.put(MsgField.gInstGmt.name(), msg.getgInstGmt());
        cv.put(MsgField.rel_id.name(), msg.getRelId());
        cv.put(MsgField.rOrder.name(), msg.getrOrder());
        
        cv.put(MsgField.local_modifydate.name(), System.currentTimeMillis());
        if (msg instanceof LifeMsgModel) {
            LifeMsgModel lifeMsg = (LifeMsgModel) msg;
            cv.put(MsgField.gmt_start.name(), lifeMsg.getGmt_start());
            cv.put(MsgField.gmt_end.name(), lifeMsg.getGmt_end());
            cv.put(MsgField.gmt_create.name(), lifeMsg.getGmt_create());
            cv.put(MsgField.gmt_modify.name(), lifeMsg.getGmt_modify());
            cv.put(MsgField.service_id.name(), lifeMsg.getService_id());
            // For LifeMsgModel this put replaces the rel_id value written above with the value
            // from the LifeMsgModel getter.
            cv.put(MsgField.rel_id.name(), lifeMsg.getRelId());
            cv.put(MsgField.sceneEventId.name(), lifeMsg.getSceneEventId());
        }
		return cv;
	}
	
	/**
     * 根据条件查询msg列表
     * @param context
     * @param appId
     * @param idList
     * @param gmtCreate
     * @return
     */
	public static List<LifeMsgModel> getMsgsByIdList(Context context, String appId, List<String> idList, long gmtCreate) {
        // Returns null, not an empty list, when appId or idList is empty. The NowCardQry JSON
        // travels in the URI path, while the selection itself matches data_id against the ids.
        Cursor cursor = null;
        Log.d(TAG, "getMsgsByIdList: appid=" + appId + " idList=" + idList + " gmtCreate=" + gmtCreate);
        if (StringUtils.isEmpty(appId) || ListUtils.isEmpty(idList)) {
            return null;
        }
        NowCardQry qry = new NowCardQry();
        qry.setAppId(appId);
        qry.setRelIds(idList);
        qry.setGmtCreate(gmtCreate);
        
        // 拼接 IN 子句，最后一个逗号替换为右括号
        StringBuffer in = new StringBuffer();
        // For ids a and b, the buffer becomes 'a','b', and then 'a','b'), giving msg.data_id IN
        // ('a','b').
        for (String str : idList) {
            in.append(DatabaseUtils.sqlEscapeString(String.valueOf(str))).append(",");
        }
        if (in.lastIndexOf(",") != -1) {
            in.setCharAt(in.lastIndexOf(","), ')');
        }
        List<LifeMsgModel> data = new ArrayList<LifeMsgModel>();
        try {
            String table = "msg"; 
            String order = table + "." + MsgField.local_modifydate.name() + " " + ASC;
            // Values are already escaped into the selection, so no selection arguments are passed.
            cursor = context.getContentResolver().query(Uri.parse(URI_APPEND_STR + "/" + GsonUtil.toJson(qry)), getProjection(),
                    table + "." + MsgField.data_id.name() + " IN (" + in.toString(), null, order);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LifeMsgModel msg = cursor2LifeMsg(cursor);
                    if (msg != null) data.add(msg);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMsgsByIdList", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        Log.d(TAG,"data size = "+ data.size());

        return data;
    }
}
