/*
 * Holds one navigation menu row read from the database. The ids, group and order used to place it
 * in a menu tree are kept as plain fields, and the display columns go into a JSON object that
 * becomes its output form. childs is left null here and filled by MenuGroupData when a group's
 * tree is built.
 */
package com.yunos.lifecard.sub.menu;

import android.database.Cursor;

import com.yunos.lifecard.storage.MenuField;
import com.yunos.lifecard.utils.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MenuData {

    private static final String TAG = MenuData.class.getSimpleName();

    public String catId = null;
    public String url = null;
    public String menuId = null;
    public String parentId = null;
    public String menuGroup = null;
    /**
     * Sort key among siblings and groups; stays -1 only on an object not built from a cursor.
     */
    public int menuNo = -1;

    /**
     * Becomes the menu's JSON output; MenuGroupData.spellResult adds a "child" array to this same
     * object.
     */
    public JSONObject fields = null;

    public List<MenuData> childs = null;

    public static MenuData fromCursor(Cursor cursor) {
        try {
            MenuData data = new MenuData();
            data.catId = cursor.getString(MenuField.cat_id.index());
            // Rows without a category id are skipped by returning null, since cat_id is the
            // top-level key of the menu tree.
            if (data.catId == null) {
                return null;
            }
            data.url = cursor.getString(MenuField.url.index());
            data.menuId = cursor.getString(MenuField.menu_id.index());
            data.parentId = cursor.getString(MenuField.menu_parent.index());
            data.menuGroup = cursor.getString(MenuField.menu_group.index());
            data.menuNo = cursor.getInt(MenuField.menu_no.index());

            // menu_id is kept both as a field for linking parents and inside the JSON for output.
            data.fields = new JSONObject();
            data.fields.put(MenuField.menu_id.name(), cursor.getString(MenuField.menu_id.index()));
            data.fields.put(MenuField.menu_name.name(), cursor.getString(MenuField.menu_name.index()));
            data.fields.put(MenuField.weblink.name(), cursor.getString(MenuField.weblink.index()));
            data.fields.put(MenuField.deeplink.name(), cursor.getString(MenuField.deeplink.index()));
            data.fields.put(MenuField.logo.name(), cursor.getString(MenuField.logo.index()));
            data.fields.put(MenuField.position.name(), cursor.getString(MenuField.position.index()));

            return data;
        } catch (Exception e) {
            Log.e(TAG, "exception", e);
        }
        return null;
    }

    public String toMenuString() {
        return String.format(Locale.getDefault(),
                "catId:%s, menuId:%s, parentId:%s, menuGroup:%s, menuNo:%d",
                catId, menuId, parentId, menuGroup, menuNo);
    }
}
