/*
 * Answers card-data queries from the local SQLite store and fills a JSON result with a status
 * code, the card list, a category menu tree and a sync flag. The constructor makes sure two SQL
 * views are rebuilt once per process: a hash view of category/sub-id keys, and a join view that
 * filters subdata rows against those keys. query() picks the next-page, delete or full-list path
 * from the argument's query type. One static SubQuerySession is shared by all instances and by the
 * static queryNext, so successive "next" calls can exclude data ids already returned. A full-list
 * query also dispatches a rule event and merges that event's results into the card list.
 */
package com.yunos.lifecard.service.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yunos.lifecard.model.CategoryInfo;
import com.yunos.lifecard.model.IDCatInfo;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.rule.Event;
import com.yunos.lifecard.rule.EventResult;
import com.yunos.lifecard.rule.EventResultMerger;
import com.yunos.lifecard.rule.EventType;
import com.yunos.lifecard.rule.RuleManager;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.MenuDAO;
import com.yunos.lifecard.service.SubDataDAO;
import com.yunos.lifecard.service.task.SyncSubDataTask;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.CategoryField;
import com.yunos.lifecard.storage.IDCatField;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.sub.SubQueryArg;
import com.yunos.lifecard.sub.SubQuerySession;
import com.yunos.lifecard.sub.Tool;
import com.yunos.lifecard.sub.consumer.SubConsumerCenter;
import com.yunos.lifecard.sub.menu.MenuData;
import com.yunos.lifecard.sub.menu.MenuTree;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubDataQuerier {

	/**
	 * Compared against SubQueryArg.queryType; any other value takes the full-list path in query().
	 */
	public static final int TYPE_NEXT = 2;
	public static final int TYPE_REFRESH = 3;
	public static final int TYPE_DELETE = 4;

	private static final String TAG = SubDataQuerier.class.getSimpleName();
	private static final String SUBDATAINFO = SubDataInfo.table.tableName();
	private static final String IDCATINFO = IDCatInfo.table.tableName();
	/**
	 * Table-qualified column names, so the view SQL can tell the subdata and id-category tables
	 * apart when both are in scope.
	 */
	private static final String SUB_CAT_ID = SUBDATAINFO + "."
			+ SubDataField.cat_id.name();
	private static final String ID_CAT_ID = IDCATINFO + "."
			+ IDCatField.cat_id.name();
	private static final String SUB_SUB_ID = SUBDATAINFO + "."
			+ SubDataField.sub_id.name();
	private static final String ID_SUB_ID = IDCATINFO + "."
			+ IDCatField.sub_id.name();
	private static final String YY_FLAG = SubDataField.yy_flag.name();
	private static final String SUB_JOIN_VIEW = "subjoinview";
	private static final String HASH_VIEW = "hashjoinview";
	private static final String HASH_JOIN = "hashjoin";
	/**
	 * SQL fragments built once at class load from the field enum names; HAS_COUNT, for example,
	 * becomes "count(slot_id) as has_count".
	 */
	private static final String HAS_COUNT = getHasCount();
	private static final String QUERY_NEXT_SORT = getQueryNextSortByTime();
	private static final String QUERY_ALL_SORT = getQueryAllSortByTime();
	/**
	 * Written only inside the synchronized checkJoinView; the constructor's unsynchronized check
	 * just avoids entering it.
	 */
	private static boolean hasCheckJoinView = false;
	/**
	 * Replaced whenever getNewSession runs, so a full-list query resets what later "next" queries
	 * exclude.
	 */
	private static SubQuerySession mQuerySession = null;

	private Context mContext = null;
	private CardDBAdapter mCardDBAdapter = null;
	/**
	 * Filled in place by query() and returned by reference.
	 */
	private JSONObject mResult = null;

	public SubDataQuerier(Context context, CardDBAdapter cardDBAdapter) {
		mContext = context;
		mCardDBAdapter = cardDBAdapter;
		if (!hasCheckJoinView) {
			checkJoinView(mCardDBAdapter.getWritableDatabase());
		}
		mResult = new JSONObject();
	}

	/**
	 * 重新创建hash view和join view
	 */
	public synchronized static void checkJoinView(SQLiteDatabase db) {
		// The hash view is built first because the join view's SQL selects from it. Each view is
		// dropped before it is created because the create uses IF NOT EXISTS and would otherwise
		// keep an older definition.
		if (!hasCheckJoinView) {
			String dropHashView = "drop view IF EXISTS " + HASH_VIEW;
			Log.d(TAG, "dropHashView:" + dropHashView);
			db.execSQL(dropHashView);
			String createHashView = getCreateHashView();
			Log.d(TAG, "createHashView:" + createHashView);
			db.execSQL(createHashView);
			String dropView = "drop view IF EXISTS " + SUB_JOIN_VIEW;
			Log.d(TAG, "drop view:" + dropView);
			db.execSQL(dropView);
			String createView = getCreateJoinView();
			Log.d(TAG, "create join view:" + createView);
			db.execSQL(createView);
			// Set only after all four statements run; if execSQL throws, the flag stays false and
			// the next constructor tries again.
			hasCheckJoinView = true;
		}
	}

	/**
	 * query next card
	 */
	public static SubData queryNext(String user, CardDBAdapter cardDBAdapter,
			SubQueryArg queryArg) {
		// 获取当前时间
		long now = System.currentTimeMillis();
		// Reuses the shared session if there is one. The static queryNext yields either null or a
		// one-element list, so this returns that element or null.
		SubQuerySession querySession = mQuerySession;
		if (querySession == null) {
			querySession = getNewSession();
		}
		List<SubData> subDatas = queryNext(user, now, queryArg, querySession,
				cardDBAdapter);
		querySession.addToSession(subDatas);
		SubData result = null;
		if (subDatas != null && subDatas.size() != 0) {
			result = subDatas.get(0);
		}
		return result;
	}

	/**
	 * subdata查询
	 */
	public JSONObject query(String user, String arg) {
		Log.d(TAG, "query, user:" + user + ", extArg:" + arg);

		// An unparsable argument ends the call at once with code -1.
		SubQueryArg queryArg = SubQueryArg.fromJsonString(arg);
		if (queryArg == null) {
			Log.e(TAG, "query arg is invalid");
			Tool.putInResult("code", -1, mResult);
			return mResult;
		}

		// Code 0 is set first; later branches overwrite it with 1 (no data), 2 (nothing more to
		// poll) or -1 (failure).
		Tool.putInResult("code", 0, mResult);
		// 获取当前时间
		long now = System.currentTimeMillis();

		// 是否是下一页查询
		boolean isNext = isNext(queryArg);
		boolean isDelete = isDelete(queryArg);
		boolean isRefresh = isRefresh(queryArg);
		// parseArgs needs both flags, so the type checks must come before it.
		queryArg.parseArgs(isNext, isDelete);
		Event queryEvent = null;
		SubQuerySession querySession;
		// Next and delete continue the existing session so earlier ids stay excluded; any other
		// type starts a fresh session and fires the QUERY_SUBDATA event whose results are merged
		// at the end.
		if (isNext || isDelete) {
			querySession = mQuerySession;
		} else {
			querySession = getNewSession();
			queryEvent = new Event(EventType.QUERY_SUBDATA.name());
			RuleManager.dispatchEvent(queryEvent);
		}
		// 如果session为空则创建
		if (querySession == null) {
			querySession = getNewSession();
		}
		List<SubData> subDatas;
		if (isNext) {
			subDatas = queryNext(user, now, queryArg, querySession,
					mCardDBAdapter);
			if (subDatas != null && !subDatas.isEmpty()) {
				querySession.addToSession(subDatas);
			} else {
				SubData subData = null;
				// Polling is used only when toPolling is set; pollingNext gives a data id that is
				// then loaded by id. If no row results, the call returns code 2.
				if (queryArg.toPolling) {
					String dataId = querySession.pollingNext(queryArg);
					if (dataId != null) {
						subData = SubDataDAO.querySubDataById(mCardDBAdapter,
								dataId);
					}
				} else {
					Log.d(TAG, "donot polling");
				}
				if (subData == null) {
					Log.d(TAG, "polling next return null");
					Tool.putInResult("code", 2, mResult);
					return mResult;
				} else {
					// queryNext returns either null or a non-empty list, so here subDatas is null
					// and a new list carries the polled item.
					if (subDatas == null) {
						subDatas = new ArrayList<SubData>();
						subDatas.add(subData);
					}
				}
			}
		} else if (isDelete) {
			boolean ret;
			// The session entry is removed only after the database delete succeeds. This path
			// returns without a card list.
			ret = deleteSubData(user, queryArg);
			if (ret) {
				Log.d(TAG, "delete subdata succeed");
				ret = querySession.delete(queryArg);
				Log.d(TAG, "delete from session ret:" + ret);
			} else {
				Log.d(TAG, "delete subdata failed");
				Tool.putInResult("code", -1, mResult);
			}
			return mResult;
		} else {
			subDatas = querySubDataList(user, now);
			// An empty list with toLoad returns code 1 and skips the sync check; a null list falls
			// through to code -1 below.
			if (subDatas != null && subDatas.isEmpty() && queryArg.toLoad) {
				Tool.putInResult("code", 1, mResult); // 返回无数据
				return mResult;
			}

			// 需要远程同步时, 在结果中标记
			boolean willSyncData = SyncSubDataTask.willSyncData(mContext,
					user, now, queryArg);
			if (willSyncData && queryArg.toLoad) {
				Log.d(TAG, "will sync data remote");
				Tool.putInResult("sync", 1, mResult);
			} else {
				Log.d(TAG, "will not sync data remote");
			}
			querySession.addToSession(subDatas);
		}
		if (subDatas != null) {
			// The consumers turn SubData objects into JSON. A null return sets code -1; otherwise
			// the menus for the returned cards' categories are attached.
			JSONArray jsonSubDatas = SubConsumerCenter.triggerConsumer(
					mContext, mCardDBAdapter, subDatas, user);
			if (jsonSubDatas != null) {
				Tool.putInResult("SubDataList", jsonSubDatas, mResult);
				JSONObject catMenu = queryCatMenus(subDatas);
				Log.d(TAG, "cat menus:" + catMenu);
				Tool.putInResult("cat_menus", catMenu, mResult);
			} else {
				// 数据查询失败
				Log.i(TAG, "sub consumer return null");
				Tool.putInResult("code", -1, mResult);
			}
		} else {
			// 数据查询失败
			Tool.putInResult("code", -1, mResult);
		}
		// queryEvent is non-null only on the full-list path. The call waits up to 2000 ms for the
		// event's handlers before merging their results.
		if (queryEvent != null && queryEvent.resultData != null) {
			Event.waitAllDealed(queryEvent, 2000L);
			mergeQueryEventResult(queryEvent.getResultData(), user);
		}
		return mResult;
	}

	/**
	 * Puts an empty array in the result first so the merger always has a base list, and keeps the
	 * old array when the merger returns null.
	 */
	private void mergeQueryEventResult(List<EventResult> resultList, String user) {
		Log.d(TAG, "mergeQueryEventResult, resultList:" + resultList);
		JSONArray oldResultArray = mResult.optJSONArray("SubDataList");
		if (oldResultArray == null) {
			oldResultArray = new JSONArray();
			Tool.putInResult("SubDataList", oldResultArray, mResult);
		}
		JSONArray newResultArray = EventResultMerger.mergeQueryEventResult(
				oldResultArray, resultList, mContext, mCardDBAdapter, user);
		if (newResultArray != null) {
			Tool.putInResult("SubDataList", newResultArray, mResult);
		}
	}

	/**
	 * A set collapses duplicate cat_ids and skips null ones before the menu lookup.
	 */
	private JSONObject queryCatMenus(List<SubData> subDataList) {
		Set<String> catIds = new HashSet<String>();
		for (SubData data : subDataList) {
			if (data.cat_id != null) {
				catIds.add(data.cat_id);
			}
		}
		List<MenuData> menus = MenuDAO.queryMenus(catIds, mCardDBAdapter);
		return constructMenuTree(menus);
	}

	private JSONObject constructMenuTree(List<MenuData> menus) {
		return MenuTree.constructMenuTree(menus);
	}

	private boolean isRefresh(SubQueryArg queryArg) {
		return queryArg.queryType == TYPE_REFRESH;
	}

	/**
	 * 删除卡片
	 */
	private boolean deleteSubData(String user, SubQueryArg queryArg) {
		boolean ret = false;
		String cardType = queryArg.cardType;
		if (cardType == null) {
			Log.e(TAG, "card type can not be null");
			return ret;
		}

		return ret;
	}

	/**
	 * 通过relId删除remindcard
	 */
	private boolean deleteRemindCardByRelId(String relId) {
		// Single quotes in relId are doubled so the value stays one SQL string literal.
		String where = String.format(Locale.getDefault(), "%s='%s' AND %s='%s'",
				SubDataField.card_type.name(), "RemindCard",
				SubDataField.rel_id.name(),
				relId == null ? null : relId.replace("'", "''"));
		Log.d(TAG, "delete remind card by relId, where:" + where);
		int ret = SubDataInfo.delete(where, null, mCardDBAdapter);
		Log.d(TAG, "delete remind card, ret:" + ret);
		return ret > 0;
	}

	/**
	 * Matches "yy" or "yytj" without regard to case.
	 */
	private boolean isYY(String yyFlag) {
		return yyFlag != null
				&& (yyFlag.equalsIgnoreCase("yy") || yyFlag
						.equalsIgnoreCase("yytj"));
	}

	/**
	 * Replaces the shared session, dropping any exclusions the old one held.
	 */
	private static SubQuerySession getNewSession() {
		mQuerySession = new SubQuerySession();
		return mQuerySession;
	}

	private static List<SubData> queryNext(String user, long now,
			SubQueryArg queryArg, SubQuerySession querySession,
			CardDBAdapter cardDBAdapter) {
		String selStr;
		String[] selectArgs = null;
		// 生成时间，组成now的字符串
		String strNow = String.valueOf(now);
		StringBuilder selBuilder = new StringBuilder();
		// 添加用户条件
		String userSQL = CardServiceTool.getOwnerWhere(user);
		selBuilder.append(userSQL).append(" AND ");
		// 状态正常的，并且时间满足条件的
		selBuilder.append(SubDataField.status.name() + "!=0 AND ");
		selBuilder.append(SubDataField.local_status.name() + "!=0 AND ");
		selBuilder.append(Tool.getTimeRange(SubDataField.gmt_start.name(),
				SubDataField.gmt_end.name(), strNow));

		List<String> selectArgs0 = new ArrayList<String>();
		// 判断cardType
		if (queryArg.cardType != null) {
			selBuilder.append(" AND " + SubDataField.card_type.name() + "=?");
			selectArgs0.add(queryArg.cardType);
		}
		// 判断slotId
		if (queryArg.slotId != null) {
			selBuilder.append(" AND " + SubDataField.slot_id.name() + "=?");
			selectArgs0.add(queryArg.slotId);
		}
		// 判断serviceId
		if (queryArg.serId != null) {
			selBuilder.append(" AND " + SubDataField.service_id.name() + "=?");
			selectArgs0.add(queryArg.serId);
		}
		// 判断catId
		if (queryArg.catId != null) {
			selBuilder.append(" AND " + SubDataField.cat_id.name() + "=?");
			selectArgs0.add(queryArg.catId);
		}
		// 判断subId
		if (queryArg.subId != null) {
			selBuilder.append(" AND " + SubDataField.sub_id.name() + "=?");
			selectArgs0.add(queryArg.subId);
		}
		// Ids already returned for this slot are inlined as quoted literals; for example ["a","b"]
		// joined with "','" gives NOT IN('a','b').
		List<String> previous = querySession.getNotIn(queryArg.slotId);
		if (previous != null && !previous.isEmpty()) {// 添加previous条件
			selBuilder.append(" AND " + SubDataField.data_id.name()).append(
					String.format(Locale.getDefault(), " NOT IN('%s')", StringUtils.join(previous, "','")));
		}

		selectArgs = new String[selectArgs0.size()];
		selectArgs0.toArray(selectArgs);

		// Orders by lowest score, then yy_no, then the card-type time key; the query is limited to
		// one row.
		String orderBy = String.format(Locale.getDefault(), "%s ASC,%s ASC,%s ASC",
				SubDataField.score.name(), SubDataField.yy_no.name(),
				QUERY_NEXT_SORT);
		selStr = selBuilder.toString();
		Log.d(TAG, "query sub data next, selStr:" + selStr + ", selArgs:"
				+ StringUtils.join(selectArgs0, null) + ", orderBy:" + orderBy);
		List<SubData> subDatas = null;
		// 获取符合条件的数据
		String[] projection = { "*", "1 as has_count" };
		Cursor c = SubDataInfo.query(cardDBAdapter, projection, selStr,
				selectArgs, orderBy, 1);
		if (c != null) {
			if (c.moveToFirst()) {
				int has_count = getHasCount(c);
				Log.d(TAG, "query next, get has_count:" + has_count);
				if (has_count > 0) {
					SubData data = SubData.fromCursor(c);
					subDatas = new ArrayList<SubData>();
					subDatas.add(data);
					Log.d(TAG, "query next sub data:"
							+ SubData.toSimpleString(data));
				}
			} else {
				Log.d(TAG, "query next sub data return empty from db");
			}
			c.close();
		}
		return subDatas;
	}

	/**
	 * SQLite comparisons give 1 or 0, so TipsCard rows sort by -gmt_create (a card created at 2000
	 * gives -2000 and comes before one created at 1000, which gives -1000). RemindCard rows sort
	 * by gmt_start, with null read as 0, and any other type gets 0.
	 */
	private static String getQueryNextSortByTime() {
		return String.format(Locale.getDefault(), "-(%s=='%s')*%s+(%s=='%s')*%s",
				SubDataField.card_type.name(), "TipsCard",
				SubDataField.gmt_create.name(), SubDataField.card_type.name(),
				"RemindCard",
				ifnull(SubDataField.gmt_start.name(), "0"));
	}

	/**
	 * Returns 0 when the cursor has no has_count column.
	 */
	private static int getHasCount(Cursor c) {
		int has_count = 0;
		int has_count_index = c.getColumnIndex("has_count");
		if (has_count_index >= 0) {
			has_count = c.getInt(has_count_index);
		}
		return has_count;
	}

	private boolean isDelete(SubQueryArg queryArg) {
		return (queryArg.queryType == TYPE_DELETE);
	}

	private boolean isNext(SubQueryArg queryArg) {
		// 判断下一个指令
		return (queryArg.queryType == TYPE_NEXT);
	}

	private List<SubData> querySubDataList(String user, long now) {
		return null;
	}

	private static String ifnull(String name, String defaultValue) {
		return "ifnull(" + name + "," + defaultValue + ")";
	}

	/**
	 * Takes each time modulo 10000000000 and divides by 10000000000.0, giving a fraction below 1:
	 * gmt_create 1234567890123 becomes 0.4567890123, negated for TipsCard. RemindCard uses
	 * gmt_start, and other types get 0.
	 */
	private static String getQueryAllSortByTime() {
		return String.format(Locale.getDefault(),
				"-(%s=='%s')*(%s10000000000)/10000000000.0+(%s=='%s')*(%s10000000000)/10000000000.0",
				SubDataField.card_type.name(), "TipsCard",
				ifnull(SubDataField.gmt_create.name(), "0") + "%",
				SubDataField.card_type.name(), "RemindCard",
				ifnull(SubDataField.gmt_start.name(), "0") + "%");
	}

	private static String getHasCount() {
		return String.format(Locale.getDefault(), "count(%s) as %s", SubDataField.slot_id.name(),
				"has_count");
	}

	/**
	 * The view is the union of cat_id||sub_id keys from the id-category table and cat_id||'_' keys
	 * for categories that are the parent (other than '-1') of a category listed there. For
	 * example, if category 5 has parent 2 and appears in the id-category table, then "2_" is
	 * added.
	 */
	private static String getCreateHashView() {
		String category = CategoryInfo.table.tableName();
		String catParent = CategoryField.cat_parent.name();
		String catId = CategoryField.cat_id.name();
		return String
				.format(Locale.getDefault(),
						"create view IF NOT EXISTS %s as select * from "
								+ "(select %s as %s from %s union select %s as "
								+ "%s from %s where %s in (select distinct(%s) "
								+ "from %s inner join %s on %s != '-1' and %s.%s=%s))",
						HASH_VIEW, getHash(ID_CAT_ID, ID_SUB_ID), HASH_JOIN,
						IDCATINFO, getHash(catId, null), HASH_JOIN, category,
						catId, catParent, category, IDCATINFO, catParent,
						category, catId, ID_CAT_ID);
	}

	/**
	 * Null parts become '_', so cat "12" with a null sub gives "12_". A Java null for sub is
	 * formatted as the SQL word null, which ifnull turns into '_'.
	 */
	private static String getHash(String cat, String sub) {
		// 如果为空则用'_'代替
		return String.format(Locale.getDefault(), "ifnull(%s,'_')||ifnull(%s,'_')", cat, sub);
	}

	/**
	 * UNION also removes rows that both selects return.
	 */
	private static String getCreateJoinView() {
		String selectJoin = getJoinSelect();
		String selectNotJoinYY = getNotJoinYYTJSelect();
		return String.format(Locale.getDefault(),
				"create view IF NOT EXISTS %s as select * from (%s union %s)",
				SUB_JOIN_VIEW, selectJoin, selectNotJoinYY);
	}

	/**
	 * Adds TipsCard rows flagged yytj whose key is absent from the hash view but whose cat_id
	 * exists in the category table.
	 */
	private static String getNotJoinYYTJSelect() {
		return String
				.format(Locale.getDefault(),
						"select %s.* from %s where %s AND %s AND %s NOT IN (%s) AND %s IN (select %s  from %s)",
						SUBDATAINFO, SUBDATAINFO, getIsTipsCard(), getIsTJ(),
						getHash(SUB_CAT_ID, SUB_SUB_ID), getSelectHash(),
						SUB_CAT_ID, CategoryField.cat_id.name(),
						CategoryInfo.table.tableName());
	}

	/**
	 * Keeps rows that are not TipsCard, rows flagged yy, and non-yytj rows whose key appears in
	 * the hash view.
	 */
	private static String getJoinSelect() {
		return String.format(Locale.getDefault(),
				"select %s.* from %s where %s OR %s OR (%s AND %s IN (%s))",
				SUBDATAINFO, SUBDATAINFO, getNotTipsCard(), getYY(),
				getNotTJ(), getHash(SUB_CAT_ID, SUB_SUB_ID), getSelectHash());
	}

	private static Object getIsTipsCard() {
		return String.format(Locale.getDefault(), "%s='%s'", SubDataField.card_type.name(),
				"TipsCard");
	}

	/**
	 * ifnull makes a null card_type count as not TipsCard, because the comparison null !=
	 * 'TipsCard' yields null and would drop the row.
	 */
	private static String getNotTipsCard() {
		return String.format(Locale.getDefault(), "ifnull(%s,'')!='%s'", SubDataField.card_type.name(),
				"TipsCard");
	}

	private static String getSelectHash() {
		return String.format(Locale.getDefault(), "select %s from %s", HASH_JOIN,
				HASH_VIEW);
	}

	private static Object getYY() {
		return String.format(Locale.getDefault(), "%s='%s'", YY_FLAG,
				"yy");
	}

	private static String getNotTJ() {
		return String.format(Locale.getDefault(), "ifnull(%s,'')!='%s'", YY_FLAG,
				"yytj");
	}

	private static String getIsTJ() {
		return String.format(Locale.getDefault(), "%s='%s'", YY_FLAG,
				"yytj");
	}
}
