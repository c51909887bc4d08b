/*
 * Collects the menus of one menu group within a category, keyed by menu id, and then links them
 * into a tree. Entries whose parent is "-1" become roots and the others are hung under their
 * parent, each list kept in ascending menuNo order. Every menu must be added before
 * constructChildTree runs, because parents are found through the id map. spellResult then turns
 * each root into nested JSON.
 */
package com.yunos.lifecard.sub.menu;

import com.yunos.lifecard.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MenuGroupData {

    private static final String TAG = MenuGroupData.class.getSimpleName();

    public String menuGroup;
    public String url;
    public int menuNo;
    public Map<String, MenuData> menuIdMap;
    public List<MenuData> rootDatas;

    public MenuGroupData(String group, String ur, int no) {
        menuGroup = group;
        url = ur;
        menuNo = no;
        menuIdMap = new HashMap<String, MenuData>();
        rootDatas = new LinkedList<MenuData>();
    }

    public void add(MenuData data) {
        // A repeated menu id replaces the earlier entry, so only the last row with that id reaches
        // the tree.
        menuIdMap.put(data.menuId, data);
    }

    public void constructChildTree() {
        Iterator<Map.Entry<String, MenuData>> iter = menuIdMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, MenuData> entry = iter.next();
            MenuData data = entry.getValue();
            String parentId = data.parentId;

            // parentId must be non-null here; "-1" marks a top-level menu.
            if (parentId.equals("-1")) {
                // Inserts before the first root with a larger menuNo. For example, roots numbered
                // 1 and 3 receive a new 2 at index 1, and a new 3 goes after the existing 3, so
                // equal numbers keep the map's iteration order.
                int index = 0;
                int size = rootDatas.size();
                for (index = 0; index < size; index++) {
                    if (rootDatas.get(index).menuNo > data.menuNo) {
                        break;
                    }
                }
                rootDatas.add(index, data);
            } else {
                MenuData parentData = menuIdMap.get(parentId);
                if (parentData != null) {
                    addChildData(parentData, data);
                } else {
                    // A parent id not in this group drops the menu and all its descendants from
                    // the output.
                    Log.e(TAG, "unknown parent menu, data:" + data.toString());
                }
            }
        }
    }

    /**
     * Keeps children sorted by menuNo with the same rule as the roots: insert before the first
     * larger number, otherwise append at the end.
     */
    private void addChildData(MenuData parent, MenuData data) {
        if (parent.childs == null) {
            parent.childs = new LinkedList<MenuData>();
        }

        List<MenuData> childList = parent.childs;
        int menuNo = data.menuNo;
        int size = childList.size();
        int i = 0;
        for (i = 0; i < size; i++) {
            if (childList.get(i).menuNo > menuNo) {
                childList.add(i, data);
                return;
            }
        }
        childList.add(i, data);
    }

    /**
     * Recurses depth-first and returns data.fields itself, not a copy, with a "child" array added
     * when the menu has children. A child whose result is null is left out.
     */
    public static JSONObject spellResult(MenuData data) {
        JSONObject result = data.fields;
        if (data.childs != null) {
            JSONArray childJson = new JSONArray();
            for (MenuData d : data.childs) {
                JSONObject obj = spellResult(d);
                if (obj != null) {
                    childJson.put(obj);
                }
            }
            try {
                result.put("child", childJson);
            } catch (JSONException e) {
                Log.e(TAG, "exception", e);
            }
        }
        return result;
    }

    public String toMenuGroupString() {
        return String.format(Locale.getDefault(),
                "menuGroup:%s, menuNo:%d, rootDatas size:%d, menuIdMap size:%d",
                menuGroup, menuNo, rootDatas.size(), menuIdMap.size());
    }

}
