/*
 * Holds the string keys for data id, action, app id and tab app id.
 */
package com.yunos.lifecard.model.uri;

public class UriKey {
    public static String KEY_DATA_ID = "data_id";
    public static String KEY_ACTION = "action";
    public static String KEY_APP_ID = "app_id";
    public static String KEY_TAB_APP_ID = "tab_app_id";
}
