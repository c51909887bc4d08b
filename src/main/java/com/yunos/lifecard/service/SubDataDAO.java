/*
 * Stores server-delivered card messages in the local sub-data table and reads single entries back.
 * saveSubDatas walks each card message, then its service messages, then their resources, all in
 * one transaction. Card-level and service-level fields are merged into one row per resource, and
 * each data_id is inserted, updated, deleted or skipped. When isSub is set, the walk also fills
 * lists of slot ids and category/sub-category conditions, which the callers pass down by
 * reference. After the walk, these lists drive deletes of TipsCard rows and gmt-flag rows that the
 * batch no longer mentions.
 */
package com.yunos.lifecard.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.model.GmtFlagInfo;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.sub.SubScore;
import com.yunos.lifecard.sub.Tool;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifeservice.hsf.model.CardMsgModel;
import com.yunos.lifeservice.hsf.model.ResourceModel;
import com.yunos.lifeservice.hsf.model.ServiceMsgModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SubDataDAO {
	private static final String TAG = SubDataDAO.class.getSimpleName();
	/**
	 * Renders as card_type='TipsCard'; the slot-cleanup deletes prepend it so they only remove
	 * TipsCard rows.
	 */
	private static final String ONLY_TIPSCARD = String.format(
			Locale.getDefault(), "%s='%s'",// 
			SubDataField.card_type.name(),//
			"TipsCard"//
	);

	/**
	 * Returns how many resource rows were inserted, updated or deleted across the batch, or 0 for
	 * a null list or when any step throws. The index i of each card message feeds into its score.
	 */
	public static int saveSubDatas(CardDBAdapter dbAdapter,
			List<CardMsgModel> subDataModels, String lastUptime, String user,
			boolean isSub) {
		if (subDataModels == null)
			return 0;
		int size = subDataModels.size();
		int ret = 0;
		List<String> inSlotOthers = new ArrayList<String>();
		Set<String> slotOthers = new HashSet<String>();
		List<String> otherGmtFlag = new ArrayList<String>();
		try {
			// All deletes, updates and inserts of one batch share this transaction. On any
			// exception setTransactionSuccessful is skipped, so endTransaction rolls back the
			// whole batch, and ret is reset to 0 because nothing of the batch is kept.
			dbAdapter.getWritableDatabase().beginTransaction();
			for (int i = 0; i < size; i++) {
				CardMsgModel cardMsg = subDataModels.get(i);
				int eachAdd = saveSubData(dbAdapter, cardMsg, lastUptime, i,
						user, inSlotOthers, slotOthers, otherGmtFlag, isSub);
				ret += eachAdd;
			}
			// The cleanup deletes run only after every card message is saved, because the three
			// lists are complete only then; the conditions collected from all cards together
			// decide what counts as "other".
			if (isSub) {
				// 删除同一槽位的其它分类
				deleteInSlotOthers(inSlotOthers, dbAdapter);
				deleteOtherSlot(slotOthers, dbAdapter);
				// 删除其它同一分类, 所有不是本接口传入的分类/子分类
				deleteOtherGmtFlag(otherGmtFlag, dbAdapter);
			}
			dbAdapter.getWritableDatabase().setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "Exception:", ex);
			ret = 0;
		} finally {
			dbAdapter.getWritableDatabase().endTransaction();
		}
		return ret;
	}

	/**
	 * Example: slots {a, b'c} give card_type='TipsCard' AND yy_flag IS NULL AND slot_id NOT IN
	 * ('a','b''c'). This removes non-yy TipsCard rows in any slot the batch did not send. The
	 * empty check matters because NOT IN ('') would otherwise match almost every row.
	 */
	private static void deleteOtherSlot(Set<String> slotOthers,
			CardDBAdapter dbAdapter) {
		if (slotOthers.isEmpty()) {
			return;
		}
		Set<String> escapedSlots = new HashSet<String>();
		for (String slot : slotOthers) {
			escapedSlots.add(escapeSql(slot));
		}
		String where = String.format(//
				Locale.getDefault(),//
				"%s AND %s AND %s NOT IN ('%s')",//
				ONLY_TIPSCARD,//
				getYYFlagWhere(), //
				SubDataField.slot_id.name(),//
				StringUtils.join(escapedSlots, "','")//
		);
		Log.d(TAG, "delete other slots, where:" + where);
		int ret = SubDataInfo.delete(where, null, dbAdapter);
		Log.d(TAG, "delete other slots, ret:" + ret);
	}

	/**
	 * Each entry is one card's OR-group, so the where becomes NOT (groupA OR groupB). It removes
	 * gmt-flag rows matching none of the categories or sub-categories in this batch.
	 */
	private static void deleteOtherGmtFlag(List<String> otherGmtFlag,
			CardDBAdapter dbAdapter) {
		if (otherGmtFlag.isEmpty()) {
			return;
		}
		String where = String.format(Locale.getDefault(), "NOT (%s)",
				StringUtils.join(otherGmtFlag, " OR "));
		Log.d(TAG, "delete other gmt flag, where:" + where);
		int ret = GmtFlagInfo.delete(where, null, dbAdapter);
		Log.d(TAG, "delete other gmt flag, ret:" + ret);
	}

	/**
	 * Fills the card-level values shared by every resource row of this card, then saves its
	 * service messages. When isSub is set, it records this card's slot and category conditions
	 * into the caller's lists. A null slotId is left out of slotOthers, and a card without
	 * conditions adds nothing to the other two lists.
	 */
	public static int saveSubData(CardDBAdapter dbAdapter, //
			CardMsgModel cardMsg, String lastUptime, int i, String user,//
			List<String> inSlotOthers, Set<String> slotOthers,//
			List<String> otherGmtFlag, boolean isSub) {
		int ret = 0;
		if (cardMsg == null)
			return ret;

		ContentValues cardMsgValues = new ContentValues();

		String slotId = cardMsg.getSlotId();
		cardMsgValues.put(SubDataField.slot_id.name(), slotId);

		int slotNo = getSlotNo(cardMsg.getSlotNo());
		cardMsgValues.put(SubDataField.slot_no.name(), slotNo);

		String yyFlag = Tool.getLowerCase(cardMsg.getYyFlag());
		cardMsgValues.put(SubDataField.yy_flag.name(), yyFlag);

		List<ServiceMsgModel> serviceMsgModels = cardMsg
				.getServiceMsgModelList();

		// Filled by saveServiceMsg with one condition per service message that has a category or
		// sub-category.
		List<String> condList = new ArrayList<>();
		ret = saveServiceMsgs(dbAdapter, //
				cardMsgValues, serviceMsgModels, lastUptime, //
				slotId, slotNo, i, condList, user, isSub, yyFlag);

		if (isSub) {
			String condAll = getCondAll(condList);
			if (slotId != null) {
				slotOthers.add(slotId);
				String where = getDeleteOtherInTheSlot(slotId, condAll);
				if (where != null) {
					inSlotOthers.add(where);
				}
			}
			if (condAll != null) {
				otherGmtFlag.add(condAll);
			}
		}
		return ret;
	}

	/**
	 * Example: conditions (X) and (Y) give ((X) OR (Y)). An empty list gives null, which tells
	 * callers to skip the related delete.
	 */
	private static String getCondAll(List<String> condList) {
		String condAll = null;
		if (!condList.isEmpty()) {
			condAll = String.format(Locale.getDefault(), "(%s)", //
					StringUtils.join(condList, " OR ")//
			);
		}
		return condAll;
	}

	/**
	 * Example: slot s1 with groups (X),(Y) gives slot_id='s1' AND yy_flag IS NULL AND ((X) OR (Y))
	 * negated. Non-yy rows in that slot whose category this card no longer sends are then removed
	 * by deleteInSlotOthers.
	 */
	private static String getDeleteOtherInTheSlot(String slotId, String condAll) {
		String ret = null;
		if (condAll != null) {
			ret = String.format(Locale.getDefault(), //
					"%s='%s' AND %s AND NOT %s", //
					SubDataField.slot_id.name(), escapeSql(slotId), //
					getYYFlagWhere(), //
					condAll//
			);
		}
		return ret;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Each stored where is narrowed to TipsCard rows before deleting, so other card types in the
	 * slot are kept.
	 */
	private static void deleteInSlotOthers(List<String> inSlotOthers,
			CardDBAdapter dbAdapter) {
		for (String where : inSlotOthers) {
			String wh = ONLY_TIPSCARD + " AND " + where;
			Log.d(TAG, "delete others in this slot(except yy), where:" + wh);
			int ret = SubDataInfo.delete(wh, null, dbAdapter);
			Log.d(TAG, "delete others in this slot, ret:" + ret);
		}
	}

	/**
	 * A missing slot number is stored as 0.
	 */
	private static int getSlotNo(Integer slotNo) {
		int no = 0;
		if (slotNo != null) {
			no = slotNo.intValue();
		}
		return no;
	}

	/**
	 * Passes j, the position within the card, alongside i, so each service message gets its own
	 * score from SubScore.getScore.
	 */
	private static int saveServiceMsgs(//
			CardDBAdapter dbAdapter, //
			ContentValues cardMsgValues,//
			List<ServiceMsgModel> serviceMsgModels, String lastUptime,//
			String slotId, int slotNo, int i, List<String> condList,//
			String user, boolean isSub, String yyFlag) {// NOPMD
		int ret = 0;
		if (serviceMsgModels != null) {
			int size = serviceMsgModels.size();
			for (int j = 0; j < size; j++) {
				ServiceMsgModel serviceMsg = serviceMsgModels.get(j);
				int eachAdd = saveServiceMsg(dbAdapter,//
						cardMsgValues, serviceMsg, lastUptime,//
						slotId, slotNo, i, j, condList,//
						user, isSub, yyFlag);
				ret += eachAdd;
			}
		}
		return ret;
	}

	/**
	 * Builds the service-level values and handles existing rows of the same category or
	 * sub-category before inserting resources. That order matters: deleteSameCat matches any
	 * non-yy row of the category, so running it after saveResourceModels would also remove the
	 * rows just written.
	 */
	private static int saveServiceMsg(//
			CardDBAdapter dbAdapter, //
			ContentValues cardMsgValues,//
			ServiceMsgModel serviceMsg, String lastUptime,//
			String slotId, int slotNo, int i, int j, List<String> condList,//
			String user, boolean isSub, String yyFlag) {
		int ret = 0;
		if (serviceMsg == null)
			return ret;

		ContentValues serviceMsgValues = new ContentValues();

		// ServiceMsg 数据模型
		// 业务ID
		String serId = serviceMsg.getServiceId();
		serviceMsgValues.put(SubDataField.service_id.name(), serId);
		// 卡片分类
		String catId = Tool.getNormalized(serviceMsg.getCatId());
		serviceMsgValues.put(SubDataField.cat_id.name(), catId);
		// 展现形式
		serviceMsgValues.put(SubDataField.show_type.name(), serviceMsg.getShowType());
		// 卡片子ID
		String subId = Tool.getNormalized(serviceMsg.getSubId());
		serviceMsgValues.put(SubDataField.sub_id.name(), subId);
		// 卡片子名称
		serviceMsgValues.put(SubDataField.sub_name.name(), serviceMsg.getSubName());

		List<ResourceModel> resourceModelList = serviceMsg.getResourceModelList();
		// 卡片为空
		boolean isResourceEmpty = (resourceModelList == null)//
				|| resourceModelList.isEmpty();
		long score = SubScore.getScore(slotNo, i, j);
		// 删除同一个分类/子分类, reset SCORE
		if (isSub) {
			String condWhere = getCondWhere(catId, subId);
			if (condWhere != null) {
				condList.add(condWhere);

				// 替换, 删除
				if (isReplaceOld(serviceMsg)//
						&& !isResourceEmpty) {
					deleteSameCat(condWhere, dbAdapter);
				} else {
					updateSameCat(slotId, slotNo, score, condWhere, dbAdapter);
				}// 更新
			}
		}

		Log.d(TAG,
				String.format(Locale.getDefault(), //
						"score:%s,slotNo:%d, i:%d,j:%d", //
						score, slotNo, i, j//
				)//
		);

		ret = saveResourceModels(dbAdapter, cardMsgValues, serviceMsgValues,
				resourceModelList, score, user);

		// The gmt flag is skipped for yytj cards, when no positive timestamp is available, and
		// when the service message carried no resources.
		if (isSub && !isYYTJ(yyFlag)) {
			long gmtFlag = getGmtFlag(serviceMsg, lastUptime);
			if (gmtFlag <= 0 || isResourceEmpty) {
				// 不存档gmtFlag
			} else {
				Log.d(TAG, String.format(Locale.getDefault(),//
						"save gmt flag, cat_id:%s,sub_id:%s,gmt_flag:%d",//
						catId, subId, gmtFlag));
				GmtFlagDAO.saveGmtFlag(serId, catId, subId, gmtFlag, user, dbAdapter);
			}
		}
		return ret;
	}

	private static boolean isYYTJ(String yyFlag) {
		return (yyFlag != null) && yyFlag.equals("yytj");
	}

	/**
	 * Prefers the service message's own positive lastUpTime and falls back to the batch-wide
	 * lastUptime string; both missing gives 0.
	 */
	private static long getGmtFlag(ServiceMsgModel serviceMsg, String lastUptime) {
		long gmtFlag = 0;
		Long serviceGmt = serviceMsg.getLastUpTime();
		if (serviceGmt != null && serviceGmt.longValue() > 0) {
			gmtFlag = serviceGmt.longValue();
		} else if (lastUptime != null) {
			gmtFlag = TimeUtil.valueOfLong(lastUptime);
		}
		return gmtFlag;
	}

	/**
	 * The != clause touches only matching non-yy rows whose slot, slot number or score actually
	 * differ, so rows already in place are not rewritten. Locale.US keeps the %d numbers in ASCII
	 * digits inside the SQL.
	 */
	private static void updateSameCat(String slotId, int slotNo, long score,
			String condWhere, CardDBAdapter dbAdapter) {
		String upWhere = String.format(//
				Locale.US, //
				"%s AND %s AND (%s!='%s' OR %s!=%d OR %s!=%d)", //
				condWhere, //
				getYYFlagWhere(), //
				SubDataField.slot_id.name(), escapeSql(slotId),//
				SubDataField.slot_no.name(), slotNo,//
				SubDataField.score.name(), score//
		);
		Log.d(TAG, "update same cat:" + upWhere);
		ContentValues values = new ContentValues();
		values.put(SubDataField.slot_id.name(), slotId);
		values.put(SubDataField.slot_no.name(), slotNo);
		values.put(SubDataField.score.name(), score);
		int ret = SubDataInfo.update(values, upWhere, null, dbAdapter);
		Log.d(TAG, "update same cat, ret:" + ret);
	}

	/**
	 * Matching ignores case, and a null operation is not a replace.
	 */
	private static boolean isReplaceOld(ServiceMsgModel serviceMsg) {
		String oper = serviceMsg.getClientOper();
		return ServiceMsgModel.ClientOper.replace.name().equalsIgnoreCase(oper);
	}

	/**
	 * Returns null when both ids are null, so such service messages add no condition and cause no
	 * same-category delete or update.
	 */
	private static String getCondWhere(String catId, String subId) {
		if (catId != null || subId != null) {
			return String.format(Locale.getDefault(), //
					"(%s AND %s)",//
					Tool.getWhere(SubDataField.cat_id.name(), catId),//
					Tool.getWhere(SubDataField.sub_id.name(), subId)//
			);
		}
		return null;
	}

	/**
	 * Every cleanup delete and same-category update is limited to rows without a yy flag.
	 */
	private static String getYYFlagWhere() {
		return String.format(Locale.getDefault(), //
				"%s IS NULL",//
				SubDataField.yy_flag.name()//
		);
	}

	private static void deleteSameCat(String condWhere, CardDBAdapter dbAdapter) {
		String delWhere = String.format(Locale.getDefault(), //
				"%s AND %s",//
				condWhere, getYYFlagWhere()//
		);
		Log.d(TAG, "deleteSameCat:" + delWhere);
		int ret = SubDataInfo.delete(delWhere, null, dbAdapter);
		Log.i(TAG, "deleteSameCat ret:" + ret);
	}

	private static int saveResourceModels(//
			CardDBAdapter dbAdapter,//
			ContentValues cardMsgValues, ContentValues serviceMsgValues,//
			List<ResourceModel> resourceModelList, long score, String user) {
		int ret = 0;
		if (resourceModelList != null) {
			for (ResourceModel resource : resourceModelList) {
				int eachAdd = saveResourceModel(//
						dbAdapter,//
						cardMsgValues, serviceMsgValues,//
						resource, score, user);
				ret += eachAdd;
			}
		}
		return ret;
	}

	/**
	 * Copies card values, then service values, then resource fields into a fresh row so the shared
	 * values are never changed. Outcome by case: a new data_id with status 0 is skipped; a new one
	 * is inserted and counted only if the insert succeeds. An existing one with status 0 is
	 * deleted, and an existing one that CardServiceTool.isModified reports as changed is updated.
	 * Both of these are counted whatever the helper returns.
	 */
	private static int saveResourceModel(//
			CardDBAdapter dbAdapter,//
			ContentValues cardMsgValues, ContentValues serviceMsgValues,//
			ResourceModel resource, long score, String user) {
		int ret = 0;
		if (resource == null)
			return ret;

		ContentValues resValues = new ContentValues();
		resValues.putAll(cardMsgValues);
		resValues.putAll(serviceMsgValues);

		String dataId = resource.getDataId();
		// Only null is rejected here; an empty string still proceeds.
		if (dataId == null) {
			Log.e(TAG, "data_id should not be empty");
			return ret;
		}

		long gmtModify = resource.getGmtModify();
		// 资源ID
		resValues.put(SubDataField.data_id.name(), dataId);
		// 关系ID
		resValues.put(SubDataField.rel_id.name(), resource.getRelId());
		// 资源创建时间
		resValues.put(SubDataField.gmt_create.name(), resource.getGmtCreate());
		// 资源修改时间
		resValues.put(SubDataField.gmt_modify.name(), gmtModify);

		Long gmt = resource.getGmtStart();
		if (gmt != null) {
			// 开始生效时间
			resValues.put(SubDataField.gmt_start.name(), gmt);
		}

		gmt = resource.getGmtEnd();
		if (gmt != null) {
			// 停止生效时间
			resValues.put(SubDataField.gmt_end.name(), gmt);
		}

		// 资源类型
		String cardType = resource.getCardType();
		resValues.put(SubDataField.card_type.name(), cardType);

		// Only RemindCard, RelCard and MastCard rows are tied to the user; every other type is
		// stored with a null ownerid.
		if (isUserCard(cardType, user)) {
			resValues.put(SubDataField.ownerid.name(), user);
		} else {
			resValues.put(SubDataField.ownerid.name(), (String) null);
		}

		// 资源状态: 启用: 1, 关闭: 0
		int status = resource.getStatus();
		resValues.put(SubDataField.status.name(), status);

		// 模板ID
		resValues.put(SubDataField.tpl_id.name(), resource.getTplId());
		// 数据内容类型
		resValues.put(SubDataField.content_type.name(), resource.getContentType());
		// 内容数据
		resValues.put(SubDataField.content.name(), resource.getContent());
		// yy_no;
		resValues.put(SubDataField.yy_no.name(), resource.getYyNo());
		// score
		resValues.put(SubDataField.score.name(), score);

		boolean isDelete = false;
		if (status == 0) {
			isDelete = true;
		}

		// A failed lookup returns all zeros, so the resource is then treated as absent.
		long[] info = lookSubData(dbAdapter, dataId);
		boolean isExist = info[0] > 0;
		long localModify = info[1];

		if (!isExist) {
			if (isDelete) {
				Log.i(TAG, "is delete data, no need insert, data_id:" + dataId);
			} else {
				if (insertSubDataToDataBase(dbAdapter, resValues)) {
					ret++;
				}
			}
		} else {
			if (isDelete) {
				deleteSubDataById(dbAdapter, dataId);
				ret++;
			} else if (CardServiceTool.isModified(localModify, gmtModify)) {
				updateSubDataToDataBase(dbAdapter, resValues);
				ret++;
			} else {
				Log.w(TAG, String.format(//
						"not saved subdata, data_id:%s, localModify:%d, gmtModify:%s",//
						dataId, localModify, gmtModify//
				));
			}
		}

		return ret;
	}

	private static boolean isUserCard(String cardType, String user) {
		boolean isUserCard = (user != null) && (cardType != null);
		isUserCard = isUserCard && //
				(cardType.equals("RemindCard")//
						|| cardType.equals("RelCard")// 关联卡片
				|| cardType.equals("MastCard")// 自主卡片
				);
		return isUserCard;
	}

	/**
	 * Returns {row count, gmt_modify, local_status}, the last two read from the first matching
	 * row. Any exception is logged and leaves the array partly or fully zero.
	 */
	public static long[] lookSubData(CardDBAdapter dbAdapter, String dataId) {
		Cursor cursor = null;
		long[] info = new long[3];
		info[0] = 0;
		try {
			cursor = SubDataInfo.query(dbAdapter, dataId);
			if (cursor != null) {
				info[0] = cursor.getCount();
				if (cursor.moveToNext()) {
					info[1] = cursor.getLong(SubDataField.gmt_modify.index());
					info[2] = cursor.getLong(SubDataField.local_status.index());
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
	 * Marks the row with local_status 0 instead of removing it. Returns true only when at least
	 * one row changed; exceptions are logged and give false.
	 */
	public static boolean logicDeleteSubDataById(CardDBAdapter dbAdapter, String dataId) {
		Log.d(TAG, "  to logic delete data_id:" + dataId);
		try {
			ContentValues values = new ContentValues();
			values.put(SubDataField.local_status.name(), 0);
			int rows = SubDataInfo.update(values, //
					SubDataField.data_id + "=?", //
					new String[] { dataId }, dbAdapter);
			if (rows > 0) {
				Log.d(TAG, "subdata success  to logic delete database, data_id:" + dataId);
				return true;
			} else {
				Log.d(TAG, "subdata fail  to logic delete database, data_id:" + dataId);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in logic delete database", e);
		}
		return false;
	}

	/**
	 * Removes every row with this data_id using a bound argument. Returns false when nothing
	 * matched or an exception was caught.
	 */
	public static boolean deleteSubDataById(CardDBAdapter dbAdapter, String dataId) {
		Log.d(TAG, "  to  delete data_id:" + dataId);
		try {
			int rows = SubDataInfo.delete(SubDataField.data_id + "=?", new String[] { dataId }, dbAdapter);
			if (rows > 0) {
				Log.d(TAG, "subdata success  to  delete database, data_id:" + dataId);
				return true;
			} else {
				Log.d(TAG, "subdata fail  to  delete database, data_id:" + dataId);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  delete database", e);
		}
		return false;
	}

	/**
	 * A negative row id from the insert is treated as failure.
	 */
	public static boolean insertSubDataToDataBase(CardDBAdapter dbAdapter, ContentValues values) {
		Log.d(TAG, "inserSubDataToDataBase");
		try {
			long newRowId = SubDataInfo.insert(null, values, dbAdapter);
			if (newRowId >= 0) {
				Log.d(TAG, "subdata success  to  insert database," + "data_id:" + values.getAsString(SubDataField.data_id.name()));
				return true;
			} else {
				Log.d(TAG, "subdata fail  to  insert database, data_id:" + values.getAsString(SubDataField.data_id.name()));
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  insert database", e);
		}
		return false;
	}

	/**
	 * The data_id for the where clause is taken from the values themselves, so callers must put
	 * data_id in them.
	 */
	public static boolean updateSubDataToDataBase(CardDBAdapter dbAdapter, ContentValues values) {
		Log.d(TAG, "updateSubDataToDataBase");
		try {

			String dataId = values.getAsString(SubDataField.data_id.name());

			int rows = SubDataInfo.update(values, //
					SubDataField.data_id + "=?", //
					new String[] { dataId }, dbAdapter);
			if (rows > 0) {
				Log.d(TAG, "subdata success  to  update database, data_id:" + dataId);
				return true;
			} else {
				Log.d(TAG, "subdata fail  to  update database, data_id:" + dataId);
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception  in  update database", e);
		}
		return false;
	}

	/**
	 * 通过数据ID查询数据队列
	 * 
	 * @param dbAdapter
	 * @param dataId
	 */
	public static SubData querySubDataById(CardDBAdapter dbAdapter, String dataId) {
		Log.d(TAG, "query sub data by data_id:" + dataId);
		SubData ret = null;
		// Only the first matching row is turned into a SubData; no match gives null. Exceptions
		// from the query are not caught here.
		Cursor cursor = SubDataInfo.query(dbAdapter, dataId);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ret = SubData.fromCursor(cursor);
				Log.d(TAG, "queried sub data:" + SubData.toSimpleString(ret));
			}
			cursor.close();
		}

		return ret;
	}

	/**
	 * Looks at scores above 1000000 only. Example: a minimum of 1005000 returns 1004999, and a
	 * minimum of 1012000 is capped to 1009999. No qualifying rows makes MIN return NULL, which
	 * also gives 1009999, as does a null cursor. An exception or an empty cursor returns null.
	 */
	public static Integer querySubDataMinScore(CardDBAdapter dbAdapter) {
		Log.d(TAG, "querySubDataMinScore");
		Cursor cursor = null;
		try {
			cursor = SubDataInfo.table.rawQuery("SELECT MIN("//
					+ SubDataField.score.name() + ") FROM " + SubDataInfo.table.tableName()//
					+ " WHERE " + SubDataField.score.name() + " >1000000 ", null, dbAdapter);

			if (cursor != null) {

				int index = 0;
				if (cursor.moveToFirst()) {
					if (cursor.isNull(index)) {
						return 1009999;
					}
					Integer result = cursor.getInt(index);
					Log.d(TAG, "querySubDataMinScore min score = " + result);
					// 最小分不小于基准分+10000时返回基准分+9999
					if (result < 1010000) {
						result = result - 1;
					} else {
						result = 1009999;
					}
					return result;
				}
			} else {

				return 1009999;

			}
		} catch (Exception e) {
			Log.e(TAG, "querySubDataMinScore", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}
