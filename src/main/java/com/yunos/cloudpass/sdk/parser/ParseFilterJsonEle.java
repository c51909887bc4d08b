/*
 * Filters a JSON object down to the entries named by a set of key paths such as "a", "a.b" or
 * "rows[2].name", and returns the result as nested maps and lists. parseRecursive decodes the text
 * with one Gson instance and matches each top-level key against the paths with findKeyPrefix. For
 * nested objects and list elements it turns the value back into JSON and recurses, passing the
 * paths with their first segment removed. parseRecursiveM is a deprecated variant that writes into
 * a map supplied by the caller and returns the sub paths it collected. The Gson instance is the
 * only state shared between calls.
 */
package com.yunos.cloudpass.sdk.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ParseFilterJsonEle {
    private Gson gson;

    public ParseFilterJsonEle() {
        gson = new Gson();
    }

    /**
     * Returns a new map that keeps only the matched entries, and drops any key that no path names.
     * With Gson's default decoding into Map<String, Object>, JSON numbers arrive as Double, so
     * they pass the Number check below.
     */
    public Map<String, Object> parseRecursive(Set<String> mapKeySet, String originalJson)
            throws Exception {
        Map<String, Object> mapRes = new HashMap<String, Object>();
        if ((null == mapKeySet) || (0 == mapKeySet.size())) {
            return mapRes;// 没有过滤直接返回
        }

        Set<String> find;
        TypeToken<Map<String, Object>> typeToken = new TypeToken<Map<String, Object>>() {
        };

        // Each recursion level decodes its own subtree again, because nested values are handed
        // down as JSON text made by toJson.
        Map<String, Object> map = gson.fromJson(originalJson, typeToken.getType());
        Set<Entry<String, Object>> sets = map.entrySet();
        for (Entry<String, Object> entry : sets) {
            String k = entry.getKey();
            // For k "rows", find holds every original path whose head is "rows", for example both
            // "rows[0]" and "rows[1].name".
            find = findKeyPrefix(mapKeySet, k);// 返回匹配的前缀集(原始集)
            Object v = entry.getValue();
            if ((null == find) || (0 == find.size())) {
                continue;
            }

            List<Object> originalList = null;
            List<Object> newList = null;

            // 0 means v is not a list. 1 means a list whose paths carry only indices. 2 means a
            // list where at least one path has a dotted sub path.
            int lstObjStatus = 0;
            if (v instanceof List) {
                originalList = (List<Object>) v;
                newList = new ArrayList<Object>();
                if (0 == lstObjStatus) {
                    lstObjStatus = 1;// 列表对象
                }
            }

            // String, number and boolean values, and values named by a bare key path, are copied
            // whole, whatever the path says below them.
            if ((v instanceof String) || (v instanceof Number) || (v instanceof Boolean)
                    || find.contains(k)) {
                mapRes.put(k, v);

            } else {

                Map<Integer, Set<String>> subMap = new HashMap<Integer, Set<String>>();
                Set<String> subSet = null;
                // Paths are visited in find's insertion order. The status can move from 1 to 2
                // partway through this loop, so the branch taken for an earlier path depends on
                // that order.
                for (String ss : find) {

                    // 过滤到最后一级，比如：key或key.key或key[0]
                    if ((ss.indexOf(".") == -1) && (1 != lstObjStatus)) {
                        // A path without a dot names no inner key of a nested object, so it adds
                        // nothing to subSet. For a list it still names an index, so it is not
                        // skipped there.
                        continue;
                    }

                    if ((ss.indexOf(".") != -1) && (1 == lstObjStatus)) {
                        // 当前前缀不是基础数组
                        lstObjStatus = 2;// 带下级KEY数组
                    }

                    if (1 != lstObjStatus) {// 为了子节点，而非列表对象
                        if (null == subSet) {
                            subSet = new LinkedHashSet<String>();
                        }
                        // Keeps the text after the first dot, so "a.b.c" gives "b.c" for the
                        // nested-object recursion.
                        subSet.add(ss.substring(ss.indexOf(".") + 1));
                    }

                    // The index is read between the first "[" and the first "]". For
                    // "rows[2].name" this files "name" under 2. A dotted list path without
                    // brackets throws.
                    if (lstObjStatus >= 1) {// 数组
                        // 获取索引值
                        int index = Integer.valueOf(ss.substring(ss.indexOf("[") + 1, ss.indexOf("]")));
                        // 分类存储
                        Set<String> tmp = subMap.get(index);
                        // In status 1, tmp is stored as found and may be null, so only the index
                        // is recorded. Sub paths are added only in status 2.
                        if (lstObjStatus == 2) {
                            if (null == tmp) {
                                tmp = new LinkedHashSet<String>();
                            }
                            tmp.add(ss.substring(ss.indexOf(".") + 1));
                        }
                        subMap.put(index, tmp);
                    }
                }
                // Status 1 or 2 means v is a list. Status 0 means v is a nested object.
                if (lstObjStatus >= 1) {// 数组
                    // Every element is rebuilt. String, number and boolean elements, and all
                    // elements when the paths carry only indices, are kept whole. Other elements
                    // keep only the sub paths filed under their index, and become an empty map
                    // when none are filed.
                    for (int i = 0; i < originalList.size(); i++) {// 列表,重新组装

                        Object element = originalList.get(i);
                        if ((element instanceof String) || (element instanceof Number)
                                || (element instanceof Boolean) || (1 == lstObjStatus)) {
                            newList.add(element);
                        } else {
                            newList.add(parseRecursive(subMap.get(i), gson.toJson(element)));
                        }
                    }
                    // The filtered list has the same length as the source list.
                    mapRes.put(k, newList);

                } else {// non Collection
                    // Only the inner keys named by subSet survive. For example, "user.name" and
                    // "user.age" keep just those two keys of user.
                    mapRes.put(k, parseRecursive(subSet, gson.toJson(v)));
                }
            }
        }

        return mapRes;
    }

    /**
     * 返回namber和list等最小子集
     *
     * @throws Exception
     */
    @Deprecated
    public Set<String> parseRecursiveM(Set<String> mapKeySet, String originalJson,
            Map<String, Object> mapRes) throws Exception {
        Set<String> find;

        Set<String> subSet = null;
        // With a null mapRes it returns null at once. Otherwise it fills mapRes and returns every
        // sub path collected across all keys.
        if (null == mapRes) {
            return subSet;
        }

        subSet = new LinkedHashSet<String>();
        TypeToken<Map<String, Object>> typeToken = new TypeToken<Map<String, Object>>() {
        };

        // A null path set is not rejected here. findKeyPrefix then returns null and every key is
        // skipped.
        Map<String, Object> map = gson.fromJson(originalJson, typeToken.getType());
        Set<Entry<String, Object>> sets = map.entrySet();
        for (Entry<String, Object> entry : sets) {
            String k = entry.getKey();
            find = findKeyPrefix(mapKeySet, k);// 返回匹配的前缀集(原始集)

            Object v = entry.getValue();
            if ((null == find) || (0 == find.size())) {
                continue;
            }

            List<Object> originalList = null;
            List<Object> newList = null;

            int lstObjStatus = 0;
            if (v instanceof List) {
                originalList = (List<Object>) v;
                newList = new ArrayList<Object>();
                if (0 == lstObjStatus) {
                    lstObjStatus = 1;// 列表对象
                }
            }

            if ((v instanceof String) || (v instanceof Number) || (v instanceof Boolean)
                    || find.contains(k)) {
                mapRes.put(k, v);
            } else {

                Map<Integer, Set<String>> subMap = new HashMap<Integer, Set<String>>();
                List<String> filterStrList = new ArrayList<String>();
                for (String ss : find) {

                    // 过滤到最后一级，比如：key或key.key或key[0]
                    if ((ss.indexOf(".") == -1) && (1 != lstObjStatus)) {
                        continue;
                    }
                    if (ss.indexOf(".") != -1) {

                        if (1 == lstObjStatus) {
                            // 当前前缀不是基础数组
                            lstObjStatus = 2;// 带下级KEY数组
                        }

                    }

                    // Unlike parseRecursive, this also runs for lists. A path with no dot is added
                    // whole, because indexOf gives -1 and the substring starts at 0.
                    subSet.add(ss.substring(ss.indexOf(".") + 1));// 为了子节点

                    if (lstObjStatus >= 1) {
                        // 获取索引值
                        int index = Integer.valueOf(ss.substring(ss.indexOf("[") + 1, ss.indexOf("]")));

                        // 分类存储
                        Set<String> tmp = subMap.get(index);
                        // tmp is always created here, so in status 1 each index maps to an empty
                        // set rather than null.
                        if (null == tmp) {
                            tmp = new LinkedHashSet<String>();
                        }
                        if (lstObjStatus == 2) {
                            tmp.add(ss.substring(ss.indexOf(".") + 1));
                        }
                        subMap.put(index, tmp);
                    }
                }
                if ((lstObjStatus == 2) || (lstObjStatus == 1)) {

                    // Only indices named by some path are kept, in the iteration order of the
                    // HashMap, so the list can be shorter than the source. An index past the end
                    // of the list throws.
                    for (Entry<Integer, Set<String>> subEntry : subMap.entrySet()) {// 重新组装List
                        Object element = originalList.get(subEntry.getKey());

                        if ((element instanceof String) || (element instanceof Number)
                                || (element instanceof Boolean) || (1 == lstObjStatus)) {
                            newList.add(element);
                        } else {
                            Map<String, Object> itemResult = new HashMap<String, Object>();
                            // Each element is filtered into its own fresh map, using the sub paths
                            // filed under its index.
                            parseRecursiveM(subEntry.getValue(), gson.toJson(element), itemResult);
                            newList.add(itemResult);

                        }
                    }
                    mapRes.put(k, newList);

                } else if (lstObjStatus == 1) {// 基础数据类型数组
                    if ((null != filterStrList) && (0 != filterStrList.size())) {
                        mapRes.put(k, filterStrList);
                    }
                } else {// non Collection
                    Map<String, Object> subResult = new HashMap<String, Object>();
                    // The nested object receives every sub path collected so far for this key, and
                    // its result goes into a new map stored under k.
                    parseRecursiveM(subSet, gson.toJson(v), subResult);
                    mapRes.put(k, subResult);
                }
            }
        }
        return subSet;
    }

    /**
     * Returns the paths whose head equals k. The head is first taken as the text before the first
     * "[" and, failing that, as the text before the first ".". For example, "a.b[0]" is tried as
     * "a.b" and then as "a". A null set gives null, and an empty set gives an empty set.
     */
    private Set<String> findKeyPrefix(Set<String> set, String k) {
        Set<String> matched = null;// 匹配的前缀

        if (null != set) {
            matched = new LinkedHashSet<String>();
            for (String s : set) {
                int j = s.indexOf("[");
                if (j == -1) {
                    j = s.length();
                }

                if (s.substring(0, j).equals(k)) {
                    matched.add(s);
                } else {
                    int i = s.indexOf(".");
                    if (i == -1) {
                        i = s.length();
                    }

                    if (s.substring(0, i).equals(k)) {
                        matched.add(s);
                    }
                }
            }
        }

        return matched;

    }
}
