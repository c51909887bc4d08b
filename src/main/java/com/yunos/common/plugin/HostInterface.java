/*
 * Sets out the contract a host gives to plugin cards. It has one method, sendCommand, which takes
 * a command name and a map of arguments. It also holds the string constants that both sides share:
 * the command names, the keys of the argument map, and the type words. Several key values are the
 * same strings as OnTouchTag's field names, such as "url", "trackUrl", "pkg" and "more".
 */
package com.yunos.common.plugin;

import java.util.HashMap;

public interface HostInterface {
    /**
     * Values for the cmd argument of sendCommand.
     */
    public static final String COMMAND_LOAD_URL = "cmd_load_url";
    public static final String COMMAND_DISPLAY_IMAGE = "cmd_display_image";
    public static final String COMMAND_START_APP = "cmd_start_app";
    public static final String COMMAND_COMMIT_UT = "cmd_commit_UT";
    public static final String COMMAND_START_SEARCH = "cmd_start_search";
    public static final String COMMAND_CHANGE_DATA = "cmd_change_data";
    public static final String COMMAND_REFRESH = "cmd_refresh";
    public static final String COMMAND_TOUCH = "cmd_touch";
    
    /**
     * Keys with the same strings as the map keys that OnTouchTag's map constructor reads, so touch
     * data can move between the two forms.
     */
    public static final String KEY_DATA_URI = "url";
    public static final String KEY_DATA_TRACK_URL = "trackUrl";
    public static final String KEY_DATA_LOGO_URL = "logoUrl";
    public static final String KEY_DATA_POSITION = "position";
    public static final String KEY_DATA_PKG = "pkg";
    public static final String KEY_DATA_MORE = "more";
    public static final String KEY_DATA_MENU_GROUP="menuGroup";
    /**
     * Unlike the other KEY_DATA_ constants, this value carries the "key_" prefix used by the keys
     * below.
     */
    public static final String KEY_DATA_INDEX = "key_data_index";
    
    public static final String KEY_DATA_VERSION = "version";
    public static final String KEY_DATA_SCHEME_URI = "scheme_url";
    /** key for activity/view/service*/
    public static final String KEY_VIEW = "key_view";
    /** key for search keyword, Type:String*/
    public static final String KEY_SEARCH_WORD = "key_search_word";
    /** key for ut fields*/
    public static final String KEY_UT_DATA = "key_ut_data";
    /** key for ut action*/
    public static final String KEY_UT_ACTION = "key_ut_action";

    /** key for caller */
    public static final String KEY_CALLER_ID = "key_caller_id";

    /** key for intent Uri */
    public static final String KEY_INTENT_URI = "key_intent_uri";
    
    /** key for url */
    public static final String KEY_URL = "key_url";    
    
    /**key for touch */
    public static final String ARG_KEY_TOUCH = "arg_touch";
    
    public static final String KEY_CARD_NAME = "key_card_name";
    /**
     * Type words such as "jump" and "more". KEY_TYPE_MORE and KEY_DATA_MORE share the string
     * "more", so the two cannot be told apart by value alone.
     */
    public static final String KEY_TYPE_ITEMFORCHANGE="itemforchange";
    
    public static final String KEY_TYPE_JUMP="jump";
    public static final String KEY_TYPE_JUMPWITHOUTTAG="jumpwithouttag";
    public static final String KEY_TYPE_SUBJUMP="subjump";
    public static final String KEY_TYPE_SUBINCARD="subincard";
    public static final String KEY_TYPE_ITEMMORE="itemmore";
    public static final String KEY_TYPE_FORCHANGE="forchange";
    public static final String KEY_TYPE_MORE="more";
    
    /**
     * The meaning of the returned Object depends on the command and on the host's implementation.
     * The argument map is keyed by the constants above.
     */
    public Object sendCommand(String cmd, HashMap<String, Object> arg);
}
