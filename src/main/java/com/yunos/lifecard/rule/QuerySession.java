/*
 * Records which data ids a query session has already shown and turns them into SQL "data_id not
 * in(...)" clauses, so later queries can leave those cards out. addData and addAllData group shown
 * ids by the integer data type. addLink groups link-service ids by their rel_id. The getNotIn
 * methods read either map back into a clause, and getNextLink steps through the link ids of one
 * relation. The session is named after its creation time, and isValid limits its use to ten
 * minutes after that time.
 */
package com.yunos.lifecard.rule;

import android.database.DatabaseUtils;
import android.util.SparseArray;

import com.yunos.lifecard.storage.NowDataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 记录查询会话中的一些状态变量，用于屏蔽已查询卡片。
 * 
 * 卡片会话生命周期10分钟
 */
public class QuerySession {
	/**
	 * 1000 * 60 * 10 = 600000 ms, which is ten minutes.
	 */
	private static final long VALID_INTERVAL = 1000 * 60 * 10;
	private String name = null;
	private Map<String, List<String>> showLinkMap = null;
	private SparseArray<List<String>> showDataMap = null;
	private long createTime = 0;

	/**
	 * The same timestamp is both the session name and the start of the validity window.
	 */
	public QuerySession(long time) {
		name = String.valueOf(time);
		createTime = time;
		showLinkMap = new HashMap<String, List<String>>();
		showDataMap = new SparseArray<List<String>>();
	}

	public void addAllData(List<NowData> datas) {
		if (datas != null) {
			for (NowData data : datas) {
				addData(data);
			}
		}
	}

	/**
	 * Ids are appended without checking for duplicates. Duplicates are dropped later by the
	 * HashSet in getNotInByDataType.
	 */
	public void addData(NowData data) {
		if (data != null) {
			int type = data.res_type.getDataType();
			List<String> list = showDataMap.get(type);
			if (list == null) {
				list = new ArrayList<String>();
				showDataMap.put(type, list);
			}
			list.add(data.data_id);
		}
	}

	/**
	 * 从关联卡片的记录中移除指定的 dataId
	 */
	public void deleteLink(String relId, String dataId) {
		if (relId != null && dataId != null) {
			List<String> list = showLinkMap.get(relId);
			if (list != null) {
				int size = list.size();
				// Removes every match, not just the first. After a removal, i-- re-checks the
				// element that shifted into slot i and size-- keeps the bound correct. Example:
				// removing b from [a,b,b,c] gives [a,b,c] and then [a,c].
				for (int i = 0; i < size; i++) {
					if (list.get(i).equals(dataId)) {
						list.remove(i);
						i--;
						size--;
					}
				}
			}
		}
	}

	public void addLink(List<NowData> datas) {
		if (datas != null) {
			for (NowData data : datas) {
				addLink(data);
			}
		}
	}

	public void addLink(NowData data) {
		// Only LINK_SERVICE items are recorded; other data types are ignored here.
		if (data != null && data.res_type == DataType.LINK_SERVICE) {
			String relId = data.rel_id;
			String linkDataId = data.data_id;
			if (relId != null && linkDataId != null) {
				List<String> list = showLinkMap.get(relId);
				if (list == null) {
					list = new ArrayList<String>();
					showLinkMap.put(relId, list);
				}
				list.add(linkDataId);
			}
		}
	}

	/**
	 * 取得链接卡片中 dataId 的下一个 data_id；找不到或已是最后一个时返回第一个，
	 * 第一个就是 dataId 时返回 null
	 */
	public String getNextLink(String relId, String dataId) {
		if (relId != null) {
			List<String> list = showLinkMap.get(relId);
			if (list != null) {
				int size = list.size();
				if (dataId != null && size > 0) {
					// The first match that is not last in the list returns its successor. If the
					// id is missing or only sits in the last slot, the method falls through to
					// wrap around. Example with [x,y,z]: y gives z, z gives x, and w gives x. With
					// [x] and id x it gives null.
					for (int i = 0; i < size; i++) {
						if (list.get(i).equals(dataId)) {
							if (i + 1 < size) {
								return list.get(i + 1);
							}
						}
					}
					if (!list.get(0).equals(dataId)) {
						return list.get(0);
					}
				}
			}
		}
		return null;
	}

	public boolean isValid(long time) {
		// Both bounds are strict. A time equal to createTime, earlier than it, or 600000 ms or
		// more after it is invalid.
		return time > createTime && (time - createTime) < VALID_INTERVAL;
	}

	/**
	 * A null relId merges the ids of every relation. The result is null when no ids are recorded,
	 * so callers can skip the clause.
	 */
	public String getNotInByRelId(String relId) {
		Set<String> dataIds = new HashSet<String>();
		if (relId != null) {
			List<String> list = showLinkMap.get(relId);
			if (list != null) {
				dataIds.addAll(list);
			}
		} else {
			for (List<String> list : showLinkMap.values()) {
				dataIds.addAll(list);
			}
		}
		String notIn = null;
		if (dataIds != null && dataIds.size() > 0) {
			notIn = buildNotIn(dataIds);
		}
		return notIn;
	}

	/**
	 * Callers only pass a non-empty set. Each id is quoted by sqlEscapeString, so {"a"} gives
	 * data_id not in('a'). The order of ids follows HashSet iteration.
	 */
	private static String buildNotIn(Set<String> dataIds) {
		StringBuilder build = new StringBuilder();
		build.append(NowDataField.data_id.name()).append(" not in(");
		boolean first = true;
		for (String id : dataIds) {
			if (!first) {
				build.append(',');
			}
			build.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
			first = false;
		}
		build.append(")");
		return build.toString();
	}

	/**
	 * Mirrors getNotInByRelId over the data-type groups. A null type merges all types.
	 */
	public String getNotInByDataType(DataType type) {
		Set<String> dataIds = new HashSet<String>();
		if (type != null) {
			List<String> list = showDataMap.get(type.getDataType());
			if (list != null) {
				dataIds.addAll(list);
			}
		} else {
			int size = showDataMap.size();
			for (int i = 0; i < size; i++) {
				// SparseArray has no values() view, so it is walked by index.
				dataIds.addAll(showDataMap.valueAt(i));
			}
		}
		String notIn = null;
		if (dataIds != null && dataIds.size() > 0) {
			notIn = buildNotIn(dataIds);
		}
		return notIn;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		String toString = "name:"+name;
		toString += " createTime:"+createTime;
		return toString;
	}
}
