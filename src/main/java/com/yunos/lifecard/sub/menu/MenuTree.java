/*
 * Builds the nested JSON navigation menu from a flat list of menu rows. constructMenuTree runs
 * three passes in a fixed order: addMenuData sorts rows into groups per category, constructTree
 * links each group's rows into parent and child menus, and spellResult writes the output. The
 * result has the shape {catId: {menuGroup: {cat_id, menu_group, url, menus: [...]}}}. A null list
 * gives null, and an empty list gives an empty object.
 */
package com.yunos.lifecard.sub.menu;

import com.yunos.lifecard.storage.MenuField;
import com.yunos.lifecard.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuTree {
    private static final String TAG = MenuTree.class.getSimpleName();

    //cat_id -> MenuGroupData
    private Map<String, List<MenuGroupData>> cat2groupMap = null;

    public MenuTree() {
        cat2groupMap = new HashMap<String, List<MenuGroupData>>();
    }

    /**
     * Puts the row into the group of its category that has the same menu_group name, creating that
     * group when none matches. A new group takes its url and menuNo from the row that creates it;
     * url values on later rows of the group are not used.
     */
    private void addMenuData(MenuData data) {
        String catId = data.catId;
        List<MenuGroupData> groups = cat2groupMap.get(catId);
        if (groups != null) {
            int size = groups.size();
            int i = 0;
            int menuNo = data.menuNo;
            // no stays -1, so the scan covers every group unless the row's menuNo is below -1. In
            // that case it stops at index 0 and a new group is inserted at the front.
            int no = -1;
            for (i = 0; i < size; i++) {
                if (no <= menuNo) {
                    MenuGroupData d = groups.get(i);
                    if (d.menuGroup.equals(data.menuGroup)) {
                        d.add(data);
                        return;
                    }
                } else {
                    break;
                }
            }
            // Reached when no group name matched; after a full scan i equals size, so the group is
            // appended. For example, groups A and B plus a row in group C put C at index 2.
            MenuGroupData d = new MenuGroupData(data.menuGroup, data.url, data.menuNo);
            d.add(data);
            groups.add(i, d);
        } else {
            MenuGroupData d = new MenuGroupData(data.menuGroup, data.url, data.menuNo);
            d.add(data);
            List<MenuGroupData> list = new LinkedList<MenuGroupData>();
            list.add(d);
            cat2groupMap.put(catId, list);
        }
    }

    private void addMenuData(List<MenuData> menus) {
        int size = menus.size();
        for (int i = 0; i < size; i++) {
            addMenuData(menus.get(i));
        }
    }

    /**
     * Must run after every row has been added, since each group resolves parent ids only against
     * the rows it already holds.
     */
    private void constructTree() {
        Iterator<Map.Entry<String, List<MenuGroupData>>> iter = cat2groupMap.entrySet().iterator();
        while (iter.hasNext()) {
            List<MenuGroupData> groups = iter.next().getValue();
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                groups.get(i).constructChildTree();
            }
        }
    }

    /**
     * Each category becomes one JSON object keyed by group name. A group with no roots still gets
     * cat_id, menu_group and url but no "menus" key. A JSONException skips the rest of that
     * category only.
     */
    private JSONObject spellResult() {
        JSONObject resultJson = new JSONObject();
        Iterator<Map.Entry<String, List<MenuGroupData>>> iter = cat2groupMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<MenuGroupData>> entry = iter.next();
            String catId = entry.getKey();
            JSONObject catJson = new JSONObject();
            try {
                // catJson is attached before it is filled; org.json keeps the reference, so the
                // later puts still show up in resultJson.
                resultJson.put(catId, catJson);
                for (MenuGroupData g : entry.getValue()) {
                    JSONObject menuGroupJson = new JSONObject();
                    catJson.put(g.menuGroup, menuGroupJson);
                    menuGroupJson.put(MenuField.cat_id.name(), catId);
                    menuGroupJson.put(MenuField.menu_group.name(), g.menuGroup);
                    menuGroupJson.put(MenuField.url.name(), g.url);

                    if (!g.rootDatas.isEmpty()) {
                        JSONArray childs = new JSONArray();
                        menuGroupJson.put("menus", childs);
                        for (MenuData d : g.rootDatas) {
                            JSONObject child = MenuGroupData.spellResult(d);
                            if (child != null) {
                                childs.put(child);
                            } else {
                                Log.e(TAG, "spell menu group data return null, d:" + d.toMenuString());
                            }
                        }
                    } else {
                        Log.e(TAG, "menu group rootData is empty, group:" + g.toMenuGroupString());
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "exception", e);
            }
        }
        return resultJson;
    }

    /**
     * Public entry point; the MenuTree instance exists only for this one build.
     */
    public static JSONObject constructMenuTree(List<MenuData> menus) {
        if (menus != null) {
            MenuTree tree = new MenuTree();
            tree.addMenuData(menus);
            tree.constructTree();
            return tree.spellResult();
        }
        return null;
    }
}
