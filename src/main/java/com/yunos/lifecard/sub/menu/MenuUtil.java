/*
 * Small static helpers for navigation menus: one wraps a group value as the "navigatorMenu"
 * argument, and the other returns one named group's JSON text from a menu object.
 */
package com.yunos.lifecard.sub.menu;

import com.yunos.lifecard.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MenuUtil {

    private static final String TAG = MenuUtil.class.getSimpleName();

    /**
     * A null group value gives a null map, not an empty one.
     */
    public static Map<String, String> getMenuArgsMap(String groupValue){
        Map<String, String> argsMap = null;
        if (groupValue  != null) {
            argsMap = new HashMap<String, String>();
            argsMap.put("navigatorMenu", groupValue);
        }
        return  argsMap;
    }

    /**
     * 获取导航菜单
     * 
     * @param groupName
     *            菜单组名称
     * @param menu
     *            导航菜单对象
     */
    public static String getMenu(String groupName, JSONObject menu) {
        Log.d(TAG, "get menu, groupName:" + groupName + ", menu:" + menu);
        if (menu != null && groupName != null) {
            // optJSONObject yields null both for a missing name and for a value that is not an
            // object; both cases log a warning and return null.
            JSONObject menuGroup = menu.optJSONObject(groupName);
            if (menuGroup != null) {
                Log.d(TAG, "getted navigator menu:" + menuGroup);
                return menuGroup.toString();
            } else {
                Log.w(TAG, "menu groupName:" + groupName + " not found!");
            }
        }
        return null;
    }
}
