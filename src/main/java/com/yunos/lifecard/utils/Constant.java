/*
 * Collects the string keys, command and message names, numeric codes, padding arrays and a
 * field-to-column map that other classes read as static fields of Constant, with no methods and no
 * instance needed. Nearly every field is a compile-time constant. javac copies such values into
 * each class that reads them, so a changed value only takes effect in classes that are recompiled,
 * and reading one does not initialize Constant. The padding arrays and MSG_COLUMNNAMES are built
 * when Constant is initialized, which also loads MsgField. Several names share one value, so code
 * that compares strings cannot tell those names apart.
 */
package com.yunos.lifecard.utils;

import com.yunos.lifecard.storage.MsgField;

import java.util.HashMap;

public class Constant {

    public static final String KP = "kp";

    // shared preference keys
    public static final String SHARED_PREF = "shared";

    public static final String SHAREDPREF_VERSION = "sharedpref_version";

    public static final String SHAREDPREF_ADAPTER_VERSION = "sharedpref_adapter_version";

    public static final String SP_LIFECARD_CACHE = "lifecard_cache";

    public static final String SP_LIFECARD_CTA = "lifecard_cta";

    public static final String SP_CALLER = "sp_caller";

    public static final String SP_NAME = "sp_name";

    public static final String SP_VALUE = "sp_value";

    // about lifecard
    public static final String LIFECARD_PACKAGE = "com.yunos.lifecard";

    /**
     * This is a compile-time constant true, so javac treats an if on it as always taken and may
     * drop the other branch from the reading class. Setting it to false only has an effect once
     * those readers are rebuilt.
     */
    public static final boolean newCalendarInterface             = true;

    public static final String APPKEY           = "appkey";

    public static final String SIGN             = "sign";

    public static final String KEY              = "key";

    /**
     * The switch key two lines below is the single letter "s", and its two values are "y" and "d".
     * Comparison is case-sensitive, so "Y" matches neither. "y" is also the value of
     * CAL_IS_CHANGED, so the value alone does not say which of the two was meant.
     */
    public static final String ALIPAY_SWITCH_ON = "y";

    public static final String ALIPAY_SWITCH_OFF = "d";

    public static final String ALIPAY_SWITCH     = "s";

    public static final String HEAD_TIP         = "headtip";

    public static final String OWNERID          = "ownerid";

    public static final String UUID             = "uuid";

    public static final String PHONE_MODEL      = "phoneModel";

    public static final String LATITUDE         = "latitude";

    public static final String LONGITUDE        = "longitude";

    public static final String VERSION_CODE     = "versionCode";

    public static final String DISPLAY          = "display";

    /**
     * CMCODE, CMMESSAGE and CMDATA hold the same strings as SERVER_CODE, SERVER_MESSAGE and
     * SERVER_DATA further down ("code", "message", "data"). Either name therefore reads the same
     * key, and renaming the value of one does not rename the other.
     */
    public static final String CMCODE           = "code";

    public static final String CMMESSAGE        = "message";

    public static final String CMDATA           = "data";

    public static final String CMSYNC           = "sync";

    /**
     * Commands match only as exact, case-sensitive strings. Most values are all lower case, but
     * CMD_JUMP_ALIPAY is "jumpAlipay" with a capital A, so a lower-cased copy of it would no
     * longer equal that constant.
     */
    public static final String CMD_JUMP         = "jump";

    public static final String CMD_DELETE       = "delete";

    public static final String CMD_FORCHANGE    = "forchange";

    public static final String CMD_ITEMFORCHANGE = "itemforchange";

    public static final String CMD_MANAGE       = "manage";

    public static final String CMD_MORE         = "more";

    public static final String CMD_ITEMMORE     = "itemmore";

    public static final String CMD_SHARE        = "share";

    public static final String CMD_SUBINCARD    = "subincard";

    public static final String CMD_SUBJUMP      = "subjump";

    public static final String CMD_JUMP_ALIPAY  = "jumpAlipay";

    public static final String CMD_JUMPWITHOUTTAG= "jumpwithouttag";

    public static final String BLUR_BITMAP      = "blur_bitmap";

    public static final String BLUR_FILE        = "blur_file";

    public static final String KEYGUARD_TOPY    = "top_y";

    public static final String LOAD_TPL_LIST    = "load_tpl_list";

    public static final String LOAD_MENU_LIST   = "load_menu_list";

    public static final String LOAD_SUB_DATA    = "load_sub_data";

    /**
     * LOAD_CURRENT_CARD and LOAD_HISTORY_CARD have no underscore in their values, unlike the three
     * LOAD_ keys above, so their values cannot be rebuilt from the constant names.
     */
    public static final String LOAD_CURRENT_CARD = "loadcurrentcard";

    public static final String LOAD_HISTORY_CARD = "loadhistorycard";

    /**
     * The value is "ckpt_time", which is spelled differently from the constant name. Code should
     * use the constant rather than retype the name.
     */
    public static final String CKEP_TIME        = "ckpt_time";

    public static final String CARD             = "card";

    //cloud to local
    public static final int    CM_OK         = 0;
    /**
     * CM_OK, CM_LOAD and CM_FINISH are 0, 1 and 2, and CM_ERR is the only negative value, -1. A
     * test for less than zero therefore picks out only the error code among these four.
     */
    public static final int    CM_LOAD       = 1;
    public static final int    CM_FINISH     = 2;
    public static final int    CM_ERR        = -1;

    // param key of extra value in intent
    public static final String COMMAND = "command";

    public static final String ONLIST  = "onList";
    public static final String START_TIME  = "start_time";
    public static final String START_ACTIVITY  = "start_activity";

    public static final String COUNT  = "count";

    public static final String HAS_COUNT  = "has_count";

    public static final String REDCOUNT  = "redcount";

    /**
     * refresh commands for data got from server
     */
    public static final String CM_REFRESH_TIP   = "refreshtip";
    /**
     * CM_REFRESH_TIP_NOW's value begins with CM_REFRESH_TIP's value, "refreshtip". A
     * startsWith("refreshtip") test would match both, so only equals tells them apart.
     */
    public static final String CM_REFRESH_TIP_NOW   = "refreshtip_now";
    public static final String CM_REFRESH_SERVICE   = "refreshservicegroup";
    public static final String CM_REFRESH_SUB_TIP = "refreshsubtip";

    public static final String NUM        = "num";

    /**
     * TYPE, CARD_TYPE and TIP_TYPE all hold "type". The pairs STATUS/TIP_STATUS, NAME/TIP_NAME and
     * CONTENT/TIP_CONTENT also share their values, so each pair addresses the same key in any map
     * or bundle.
     */
    public static final String TYPE       = "type";

    public static final String STATUS     = "status";

    public static final String SUMMARY    = "summary";

    public static final String NAME       = "name";

    public static final String ORIGIN_KEYWORD = "originKeyword";

    /**
     * This is the same "title" string as CAL_EVENTS_TITLE.
     */
    public static final String TITLE      = "title";

    public static final String CONTENT    = "content";

    public static final String TYPE_ID    = "type_id";

    public static final String UPGRADE_WIFI_DOWNLOAD = "upgrade_wifi_download";

    /**
     * local data about key
     */
    public static final String CAL_CHANGE_FLAG      = "calendar_change_flag";

    /**
     * The value "isShow" differs from IS_SHOW ("is_show") further down. They are two separate keys
     * and cannot stand in for each other.
     */
    public static final String CAL_SHOW_BY_LIFECARD = "isShow";

    public static final String CAL_INSTANCE         = "calendarInstance";

    public static final String CAL_EVENTS_USELUNAR  = "useLunarDate";

    public static final String CAL_EVENTS_LOC       = "eventLocation";

    public static final String CAL_EVENTS_R_MINUTE  = "minutes";

    public static final String CAL_EVENTS_R_ID      = "event_id";

    public static final String CAL_EVENTS_ID        = "_id";

    public static final String CAL_EVENTS_TITLE     = "title";

    public static final String CAL_EVENTS_DES       = "description";

    public static final String CAL_EVENTS_TYPE      = "event_type";

    public static final String CAL_EVENTS_DTSTART   = "dtstart";

    public static final String CAL_EVENTS_DTEND     = "dtend";

    public static final String CAL_EVENTS_DURATION  = "duration";

    public static final String CAL_EVENTS_ALLDAY    = "allDay";

    public static final String CAL_EVENTS_RRULE     = "rrule";

    public static final String CAL_EVENTS_INSTANCE  = "instance";

    public static final String CAL_FROM             = "from";

    public static final String CAL_FROM_SMS         = "sms";

    /**
     * These flags are strings: all-day is "1", and CAL_IS_CHANGED and CAL_IS_NO_CHANGED are "y"
     * and "n". An int 1 or a boolean will never equal them.
     */
    public static final String CAL_IS_ALLDAY        = "1";

    public static final String CAL_IS_CHANGED       = "y";

    public static final String CAL_IS_NO_CHANGED    = "n";

    /**
     * The L suffix is required because the value is larger than the int maximum of 2,147,483,647.
     */
    public static final long CAL_CARD_EXPIRE_TIME   = 1576800000000L;

    public static final String IMAGE_LOADER_DENIED  = "ImageLoaderNetworkDenied";
    // update time
    // the last sync time of calendar data
    public static final String CAL_SYNC_LAST_UPDATE = "cal_sync_last_update";
    // the lastest what time is change query for calendar data in app ui.
    public static final String CAL_UI_LAST_UPDATE = "cal_ui_last_update";

    public static final String SYNC_CAL_FLAG        = "sync_calendar_flag";

    public static final String SYNC_CAL_IS_BLOCKED  = "sync_calendar_change_blocked";

    public static final String ALL_TIPS         = "all_tips";

    public static final String PLUGIN_DATA      = "plugin_data";

    public static final String LAST_UPTIME      = "last_uptime";

    /**
     * The suffix carries its own leading underscore. Appended to SERVICE_LIST's value it gives
     * "servicelist_lastuptime", so the base key must not end with an underscore of its own.
     */
    public static final String LAST_UPTIME_SUFFIX = "_lastuptime";

    /**
     * 10 * 60 * 1000 is evaluated in int arithmetic, giving 600,000, and is then widened to long.
     * Read as milliseconds, that is ten minutes.
     */
    public static final long REFRESH_INTERVAL   = 10 * 60 * 1000;

    /**
     * This is the same "last_uptime" as LAST_UPTIME above, so the two names read and write one
     * key.
     */
    public static final String SERVER_LAST_UPTIME = "last_uptime";

    public static final String SERVER_CODE      = "code";

    /**
     * Server codes are compared as strings. Success is "0", which is also the value of
     * SERVER_STATUS_DELETE, so the field being tested decides which meaning "0" has.
     */
    public static final String SERVER_CODE_OK   = "0";

    public static final String SERVER_DATA      = "data";

    public static final String SERVER_MESSAGE   = "message";

    public static final String SERVER_STATUS_DELETE = "0";

    /**
     * The value is upper case "SUCCESS", and equals is case-sensitive, so "success" or "Success"
     * would not match.
     */
    public static final String SERVER_SUCCESS   = "SUCCESS";

    public static final String GMT_CREATE       = "gmt_create";

    public static final String GMT_MODIFY       = "gmt_modify";

    public static final String GMT_EXPIRED      = "gmt_expired";

    public static final String APP_VER_CODE     = "appVerCode";

    public static final String APP_VER_NAME     = "appVerName";

    public static final String PLUGIN_TIP       = "pluginTip";

    public static final String ALL_TIPS_SERVICE= "all_tips_service";

    public static final String SET_TIP_SERVICE  = "settipservice";

    public static final String SET_SERVICE      = "set_service";

    public static final String NOT_REQ_SERVICE_LIST = "neednt_req_service_list";

    public static final String HIDE_ROUTE_GUIDE_TIME      = "hide_route_guide_time";

    /**
     *  about cloud interface
     */
    public static final String CARD_TYPE        = "type";

    public static final String TOKEN            = "token";

    public static final String APK_DOWNLOAD_URL = "download_url";

    public static final String FILE_VERSION_CODE = "fileVersionCode";

    public static final String OTHER_EXT        = "other_ext";

    public static final String BIZ_EXT          = "biz_ext";

    public static final String VIEW_CARD_URL    = "view_card_url";

    public static final String LAUNCH_URL       = "launch_url";

    public static final String LOGO_URL         = "logo_url";

    public static final String FORCE_UPDATE_RULE= "force_update_rule";

    public static final String SERVICE_GROUP_LIST = "service_group_list";

    public static final String NOWDATA_CLOSED_SERVICE_IN  = "nowdata_closed_service_interface";
    /**
     *  about now
     */

    public static final String MENU_LIST        = "menuList";

    public static final String NAVIGATOR_MENU   = "navigatorMenu";

    /**
     * The sync names here are upper case. CALENDAR_NOW_SYNC's value is "CALENDAR_SYNC", without
     * "NOW", so go by the value and not the constant name.
     */
    public static final String NOW_SYNC         = "NOW_SYNC";

    public static final String TIPS_SYNC        = "TIPS_SYNC";

    public static final String SUB_SYNC         = "SUB_SYNC";

    public static final String TIPS_NOW_SYNC    = "TIPS_NOW_SYNC";

    public static final String CALENDAR_NOW_SYNC = "CALENDAR_SYNC";

    public static final String SYNC_READ        = "SYNC_READ";

    public static final String SYNC_FROM_REMOTE = "sync_from_remote";

    public static final String SYNC_CARD_DETAIL = "sync_card_detail";

    public static final String SYNC_USER_APPS   = "sync_user_apps";

    /**
     * There are four separate spellings for service id collections: "servicelist",
     * "service_id_list", "serviceIdList" and "u_sids_list". No two are equal, so each key must be
     * read with the same constant that wrote it.
     */
    public static final String SERVICE_LIST     = "servicelist";

    public static final String SERVICE_ID_LIST  = "service_id_list";

    public static final String SERVICEIDLIST    = "serviceIdList";

    public static final String USER_SERVICE_IDS = "u_sids_list";

    public static final String SERVICE_ID       = "service_id";

    public static final String SERVICE_IDS      = "service_ids";

    /**
     * Most color keys share the "tip_now_" prefix. SUB_BTN_COLOR and TIP_ALERT_ITEM_COLOR do not,
     * so a scan for that prefix would miss them.
     */
    public static final String SHOW_COLOR       = "tip_now_show_color";

    public static final String MAJOR_COLOR      = "tip_now_major_color";

    public static final String MINOR_COLOR      = "tip_now_minor_color";

    public static final String GREEN_COLOR      = "tip_now_green_color";

    public static final String LOGOTEXT_COLOR   = "tip_now_logotext_color";

    public static final String SECOND_LOGOTEXT_COLOR = "tip_now_secondlogotext_color";

    public static final String SUB_BTN_COLOR    = "tip_subed_btn_color";

    public static final String TIP_TYPE         = "type";

    public static final String TIP_STATUS       = "status";

    public static final String TIP_ID           = "tip_id";

    public static final String TIP_ID_LIST      = "tip_id_list";

    public static final String TIP_ALERT_BG_COLOR = "tip_now_alert_bg";

    public static final String TIP_ALERT_ITEM_COLOR = "alert_item_color";

    public static final String TIP_NAME         = "name";

    /**
     * This is the same "other_ext" value as OTHER_EXT.
     */
    public static final String TIP_OTHER        = "other_ext";

    public static final String TIP_CONTENT      = "content";

    public static final String TIP_TPL_ID       = "tpl_id";

    public static final String TIP_ARG          = "tip_arg";

    public static final String TIP_SHOW_TYPE    = "show_type";

    // paddings of tip fields: left, top, right, bottom
    public static final int[] TIP_FIELD_TOP        = {16, 16, 16, 12};

    /**
     * Left and right are 16 in all eight arrays. The normal set uses 16 or 12 for top and bottom,
     * and the MIN_ set uses 10 or 8; for example, MID is {16,12,16,12} and MIN_MID is {16,8,16,8}.
     * TOP and BOTTOM mirror each other. Being final fixes only each array reference, so writing an
     * element changes it for every reader.
     */
    public static final int[] TIP_FIELD_MID        = {16, 12, 16, 12};

    public static final int[] TIP_FIELD_SINGLE     = {16, 16, 16, 16};

    public static final int[] TIP_FIELD_BOTTOM     = {16, 12, 16, 16};

    public static final int[] TIP_FIELD_MIN_TOP    = {16, 10, 16, 8};

    public static final int[] TIP_FIELD_MIN_MID    = {16, 8, 16, 8};

    public static final int[] TIP_FIELD_MIN_SINGLE = {16, 10, 16, 10};

    public static final int[] TIP_FIELD_MIN_BOTTOM = {16, 8, 16, 10};

    /* local data for now service */
    public static final String LAST_SYNC_LOCALTIME = "last_sync_localtime";

    public static final String LAST_SYNC_NOWTIP_UPTIME = "last_sync_nowtip_uptime";


    public static final String NEED_SYNC_MENUS  = "need_sync_menus";

    public static final String CAT_MENUS        = "cat_menus";

    /**
     * about jump
     */
    public static final String TIPS_TPL_A       = "2001";

    /**
     * Template ids mix numeric strings ("2001", "2003", "2005", "2011") with word ids such as
     * "weatherTip". All of them are strings, so neither the int 2001 nor "02001" equals
     * TIPS_TPL_A.
     */
    public static final String TIPS_TPL_B       = "2003";

    public static final String TIPS_TPL_E       = "2005";

    public static final String TIPS_TPL_F       = "weatherTip";

    public static final String TIPS_TPL_N       = "navigationTip";

    public static final String TIPS_TPL_K       = "2011";

    public static final String ARG0             = "arg0";
    /**
     * about now data in local db
     */
    public static final String NOWDATA_SESSION  = "nowdata_session";
    /**
     * Every key in this block starts with "nowdata_" or "subdata_". The NOW and SUB versions of
     * last-uptime and last-sync-time therefore never collide with each other or with LAST_UPTIME
     * and LAST_SYNC_LOCALTIME.
     */
    public static final String NOWDATA_QUERYTYPE = "nowdata_querytype";
    public static final String NOWDATA_TYPE     = "nowdata_type";
    public static final String NOWDATA_SUBTYPE  = "nowdata_subtype";
    public static final String NOWDATA_COUNT    = "nowdata_count";
    public static final String NOWDATA_LAST_UPTIME = "nowdata_last_uptime";
    public static final String NOWDATA_LAST_SYNC_LOCALTIME = "nowdata_last_sync_localtime";
    public static final String SUBDATA_LAST_SYNC_LOCALTIME = "subdata_last_sync_localtime";
    public static final String SUBDATA_LAST_UPTIME = "subdata_last_uptime";
    public static final String SUBDATA_LAST_CLEAR_TIME = "subdata_last_clear_time";
    public static final String SUBDATA_SYNC_APP_VER = "subdata_sync_app_ver";

    /*** about card ***/
    public static final String DATA_ID                  = "id";

    public static final String DATA_STATUS              = "data_status";

    public static final String DATA_PROVIDER            = "data_provider";

    public static final String DATA_TIPS                = "tips";

    public static final String DATA_TIP_LIST            = "tip_list";

    public static final String TYPE_PREVIEW             = "card_preview";

    public static final String MONEY                    = "money";

    public static final String CARD_BG_COLOR            = "card_bg_color";

    /**
     * "owner_id" here and OWNERID's "ownerid" near the top are different keys.
     */
    public static final String OWNER_ID                 = "owner_id";

    public static final String IS_SHOW                  = "is_show";

    public static final String TIMESTAMP                = "timestamp";

    public static final String TIME_LINE                = "time_line";

    public static final String OCCUR_TIME               = "occur_time";

    public static final String EXTINFO                  = "extinfo";

    public static final String NEED_KEYWORD_PARSE       = "keyword_parse";

    public static final String LOGO                     = "logo";

    public static final String TIPS_CHANGED             = "tips_changed";

    public static final String TIPS_NOW_CHANGED         = "tips_now_changed";

    public static final String NOW_TIME                 = "now_time";

    public static final String NO_TRACK                 = "no_track";

    public static final String CARD_ID                  = "card_id";

    /**
     * "cardlist" here differs from EXPIRED_CARD_LIST ("card_list"), QUERY_CLOUDCARDLIST
     * ("cloudcardlist") and CLOUDCARDLIST ("CardList"). None of the four equals another.
     */
    public static final String CARD_LIST                = "cardlist";

    public static final String CARD_TAG                 = "card_tag";

    public static final String SCAN_CODE                = "scan_code";

    public static final String PRIVATE_CONTENT          = "private_content";

    public static final String SOURCE_NEWCARD_EVENT     = "newcard_event";

    public static final String TIP_CLIENT_VERSION       = "client_version";

    /**
     * This is an int, unlike TIP_CLIENT_VERSION just above, which is the string "client_version".
     * Readers compiled against it keep the old number until they are rebuilt.
     */
    public static final int    PLUGIN_CLIENT_VERSION    = 26;

    public static final String EXPIRED_CARD_LIST        = "card_list";
    public static final String VALUE_BRIDGE    = "value_bridge";


    /**
     *  about card id in local
     */
    public static final String LOCAL_STATUS             = "local_status";

    /**
     * The two category values defined here are 1 for LOCAL_CATEGORY_TIP and 2 for
     * LOCAL_CATEGORY_CARD. No zero category is defined.
     */
    public static final String LOCAL_CATEGORY           = "local_category";

    public static final int    LOCAL_CATEGORY_TIP       = 1;

    public static final int    LOCAL_CATEGORY_CARD      = 2;

    public static final String LOCAL_CREATETIME         = "local_createtime";

    public static final String LOCAL_MODIFYDATE         = "local_modifydate";

    public static final int MAX_OFFSET = 1000;

    public static final String OFFSET = "offset";

    /**
     * Event types run from 0 to 8 with no gaps. The COLOR_TYPE_ and URL_TYPE_ groups below use the
     * same nine names, but nothing in this class links the groups, so callers pair them by name,
     * for example EVENT_TYPE_MEETING = 2 with COLOR_TYPE_MEETING.
     */
    public static final int EVENT_TYPE_MORE      = 0; // more

    public static final int EVENT_TYPE_DEFAULT   = 1; // default etc.

    public static final int EVENT_TYPE_MEETING   = 2; // meeting

    public static final int EVENT_TYPE_BIRTHDAY  = 3; // birthday

    public static final int EVENT_TYPE_MEMORIAL  = 4; // memorial

    public static final int EVENT_TYPE_REPAY     = 5; // repay

    public static final int EVENT_TYPE_PAYMENT   = 6; // payment

    public static final int EVENT_TYPE_EAT       = 7; // eat

    public static final int EVENT_TYPE_MEDICATION= 8; // medication

    /**
     * Each color is '#' followed by six hex digits. MORE and DEFAULT share one value, so a color
     * alone cannot tell those two types apart.
     */
    public static final String COLOR_TYPE_MORE      = "#0ab98e"; // more

    public static final String COLOR_TYPE_DEFAULT   = "#0ab98e"; // default etc.

    public static final String COLOR_TYPE_MEETING   = "#349fd6"; // meeting

    public static final String COLOR_TYPE_BIRTHDAY  = "#ff9937"; // birthday

    public static final String COLOR_TYPE_MEMORIAL  = "#ff6574"; // memorial

    public static final String COLOR_TYPE_REPAY     = "#d33f3a"; // repay

    public static final String COLOR_TYPE_PAYMENT   = "#39bebf"; // payment

    public static final String COLOR_TYPE_EAT       = "#fa6e40"; // eat

    public static final String COLOR_TYPE_MEDICATION= "#76bf2c"; // medication

    /**
     * Each string is a content URI whose authority equals LIFECARD_PACKAGE. URL_TYPE_MORE holds
     * the same path as URL_TYPE_DEFAULT.
     */
    public static final String URL_TYPE_DEFAULT   = "content://com.yunos.lifecard/drawable/ic_mycard_calender_default.png"; // default etc.

    public static final String URL_TYPE_MEETING   = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_meeting.png"; // meeting

    public static final String URL_TYPE_BIRTHDAY  = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_birthday.png"; // birthday

    public static final String URL_TYPE_MEMORIAL  = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_memorialday.png"; // memorial

    public static final String URL_TYPE_REPAY     = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_loan.png"; // repay

    public static final String URL_TYPE_PAYMENT   = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_pay.png"; // payment

    public static final String URL_TYPE_EAT       = "content://com.yunos.lifecard/drawable/ic_mycard_calendar_eat.png"; // eat

    public static final String URL_TYPE_MEDICATION= "content://com.yunos.lifecard/drawable/ic_mycard_calender_drug.png"; // medication

    public static final String URL_TYPE_MORE      = "content://com.yunos.lifecard/drawable/ic_mycard_calender_default.png"; // more

    public static final String LOCATION_REPEAT_DAYS     = "location_repeat_days";

    public static final String LOCATION_OFFICE_ADDRESS  = "location_office_address";

    public static final String LOCATION_HOME_ADDRESS    = "location_home_address";

    public static final String LOCATION_OFFICE_TIME     = "location_office_time";

    public static final String LOCATION_HOME_TIME       = "location_home_time";

    public static final String LOCATION_HOME_ADDRESS_COORDINATE     = "location_home_address_coordinate";

    /**
     * The Java literal "\\*" in the separator that follows is the two characters backslash and
     * star. As a regex it matches one literal '*', so "a*b".split with it gives ["a", "b"]. An
     * unescaped "*" would make Pattern throw PatternSyntaxException.
     */
    public static final String LOCATION_OFFICE_ADDRESS_COORDINATE   = "location_office_address_coordinate";

    // regex separating an address from its coordinate
    public static final String LOCATION_ADDR_COORDINATE_SEPERATOR   = "\\*";

    public static final String LOCATION                 = "location";

    public static final String ALARM_POLLING            = "ALARM_POLLING";

    public static final String LOCATION_SETTING_AVAILABLE = "location_setting";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in int before it is widened to long. Read as
     * milliseconds, that is one day. DEFAULT_OCC holds the same value.
     */
    public static final long DEFAULT_EXP        = 24 * 60 * 60 * 1000;

    public static final long DEFAULT_OCC        = 24 * 60 * 60 * 1000;

    public static final String DATA_LISTEN_CMD  = "dlistencmd";

    public static final String DATA_LISTEN_VAL  = "dlistenval";

    public static final String ORDERWEIGHT     = "orderWeight";

    public static final String LOTTERYWINFEE       = "winFee";

    public static final String SET_CLOSE_TIPS  = "closed_tips";

    public static final String ADD_TO_SERVICE_GROUP = "add_to_service_group";

    public static final String PROMOTION_TIP    = "promotionTip";

    public static final String NEWS_TIP         = "newsTip";

    public static final String VIDEO_TIP        = "videoTip";

    public static final String VIDEO_TIP_2      = "videoTip_2";

    public static final String BIG_CHANGE       = "bigchange";

    /**
     * There are four expiry spellings: "gmt_expire" here, "gmtexpired" on the next constant, and
     * "gmt_expired" under both GMT_EXPIRED and TIP_GMT_EXPIRED. Only the last two are equal.
     */
    public static final String GMTEXPIRE        = "gmt_expire";

    public static final String GMTEXPIRED       = "gmtexpired";

    public static final String GMTSERVER        = "gmtServer";

    public static final String SERVICE_GROUP    = "service_group";

    /**
     * These two non-ASCII literals stay intact only if the source is compiled with the encoding it
     * is saved in, for example javac -encoding UTF-8. Otherwise the stored strings change and will
     * not equal the same text from elsewhere.
     */
    public static final String COMMON_USE_GROUP_NAME    = "常用";

    public static final String RECOMMEND_GROUP_NAME    = "猜你喜欢";

    public static final String GMT_FLAG         = "gmt_flag";

    /**
     * This is a third name for "data", alongside CMDATA and SERVER_DATA.
     */
    public static final String RESULT_JSON_DATA = "data";

    public static final String NOW_DATA         = "now_data";

    public static final String SUB_DATA         = "sub_data";

    public static final String GROUP_NAME       = "group_name";

    public static final int    GROUP_COUNT      = 10;

    public static final String COMMON_SERVICE_GROUP = "common_use_service_group";

    public static final String RECOM_SERVICE_GROUP = "recommand_service_group";

    public static final String ALL_SERVICE_GROUP = "all_service_group";

    public static final String MUSIC_TIP        = "musicTip";

    public static final String READING1_TIP     = "reading1Tip";

    public static final String NOVEL_TIP_1      = "novelTip_1";

    public static final String NOVEL_TIP_2      = "novelTip_2";

    public static final String READING2_TIP     = "reading2Tip";

    public static final String READING3_TIP     = "reading3Tip";
    /**
     * Unlike its neighbours, this field is named in lower camel case after its own value. That
     * value follows the pattern of MARKET_1_TIP and MARKET_2_TIP below.
     */
    public static final String yunyingTip3      = "yunyingTip3";

    public static final String READING4_TIP     = "reading4Tip";

    public static final String READING5_TIP     = "reading5Tip";

    public static final String NEWS1_TIP        = "news1Tip";

    public static final String SID_EXP_FETCHED  = "sid_exp_fetched";

    /**
     * The escaped quotes make this the seven characters "geo":1, which is GEO's value in quotes, a
     * colon and 1, with no spaces. A plain text search with it would miss "geo": 1 written with a
     * space.
     */
    public static final String GEO_SYNC         = "\"geo\":1";

    public static final String GEO              = "geo";

    public static final String PUSH_TIP_ID      = "push_tip_id";

    public static final String TIP_PUSHED       = "TIP_PUSHED";

    public static final String TRIP_TIP         = "tripTip";

    public static final String MOVEL_TIP        = "movelTip";

    public static final int ALIPAY_TIPS_REQ_ACCOUNT   = 10002;

    public static final String WEB_TIP          = "webTip";

    public static final String FOOD_TIP         = "foodTip";
    public static final String FOOD_TIP_2       = "foodTip_2";

    public static final String HOTWORD_TIP      = "hotwordTip";

    public static final String GROUPBUY_TIP     = "groupBuyTip";

    public static final String MULTIMSG_TIP     = "multiMsg";

    public static final String MOVIE_TIP        = "movieTip";
    public static final String MOVIE_TIP_2      = "movieTip_2";

    public static final String SINGLE_MSG_TIP   = "singleMsgTip";

    public static final String MARKET_1_TIP     = "yunyingTip1";

    public static final String MARKET_2_TIP     = "yunyingTip2";

    public static final String PROMOTION_TIP_2  = "promotionTip_2";

    public static final String RIGHTS_TIP       = "rightsTip";

    public static final String TAOBAO_TIP       = "taobaoTopTip";

    public static final String XZTJ_TIP         = "xztjTip";

    public static final String XZ_TIP           = "xzTip";

    public static final String STOCK_TIP        = "stockTip";

    public static final String MOVIE_TIP_3      = "movie3Tip";

    public static final String JOKE_TIP         = "jokeTip";

    public static final String RAS_TIP          = "appid_rec_service_app_000";

    public static final String LOCAL_MUSIC_TIP  = "D8YMC0L3VJY53W16MFNA";

    public static final String ALIPAY_IT_TIP    = "alipayitTip";

    public static final int MYCARD_CODE       = 1050;

    public static final int DEF_HISTORY_COUNT = 3;

    public static final String HISTORY_LIST          = "history_list";

    public static final String HISTORY_INITED        = "history_inited";

    public static final String HISTORY_CHECKPOINT    = "history_checkpoint";

    public static final String HISTORY_SPECIFY_LOAD  = "history_specify_load";

    public static final String API                  = "api";

    public static final String BIZ_ID               = "biz_id";

    public static final String BIZ_DATA             = "bizData";

    public static final String BIZ_STATUS           = "biz_status";

    public static final String USER_FLAG            = "user_flag";

    public static final String USER_FLAG_RELATED    = "user_flag_related";

    public static final String VAR_USER             = "var_user";

    public static final String DATA_INITED          = "data_inited";

    /**
     * This is one string holding two comma-separated decimals with no space. A reader has to split
     * on "," and parse each half itself.
     */
    public static final String TIP_GEO_DEF          = "120.20000,30.26667";

    public static final String TIP_GEO_TAG          = "tip_geo_tag";

    public static final String TIP_GMT_MODIFY       = "gmt_modify";

    public static final String TIP_GMT_EXPIRED      = "gmt_expired";

    public static final String TIP_DIVIDING_LINE    = "dividing_line_color";

    public static final String TIP_MIDDLE_DIVIDING_LINE = "middle_dividing_line_color";

    public static final String TIP_YY_FLAG          = "yy_flag";

    public final static String ALIPAY_SUPPORT = "1:1";

    public final static String ALIPAY_PAY_SUCCEED = "9000";

    public final static int ALIPAY_REQ_ACCOUNT      = 10001;

    public static final int TIPS_GENERAL_FEATURE = 1999;

    /**
     * AUTO_FOCUS through QUIT, together with DECODE_SUCCEEDED and DECODE_FAILED, use each value
     * from 1 to 8 exactly once, so no two of these eight codes are equal.
     */
    public static final int AUTO_FOCUS = 1;

    public static final int RESTART_PREVIEW = 2;

    public static final int RETURN_SCAN_RESULT = 5;

    public static final int LAUNCH_PRODUCT_QUERY = 6;

    public static final int DECODE = 7;

    public static final int QUIT = 8;

    public static final int DECODE_SUCCEEDED = 3;

    public static final int DECODE_FAILED = 4;

    ///location page
    public static final int LOCATION_SETTING_PAGE_REQ = 10003;

    /**
     * The two *_REQ_ACCOUNT constants (10001, 10002) and LOCATION_SETTING_PAGE_REQ (10003) all lie
     * between this 10000 and SETTING_REQ_MAX_CODE's 10100. This class does not say whether the
     * bounds are inclusive.
     */
    public static final int SETTING_REQ_MIN_CODE = 10000;

    public static final int SETTING_REQ_MAX_CODE = 10100;

    public static final String MSG_REFRESH = "MSG_REFRESH";

    public static final String MSG_ONENTER = "MSG_ONENTER";

    public static final String MSG_FEEDBACK = "MSG_FEEDBACK";

    /**
     * 1000 is also the value of MAX_OFFSET and CLOUD_CARD_TPL_MIN. They belong to separate groups,
     * so the int alone does not say which constant was meant.
     */
    public static final int HAS_WINDOW_FOCUS = 1000;

    public static final int HAS_NOT_WINDOW_FOCUS = 1001;

    public static final String FIRST_GUIDE = "first_guide";

    public static final String SMS_TASK = "sms_task"; //key for sms message parse

    public static final String TRIGGER_APP_MSG = "trigger_app_msg";


    public static final String LIFECARD2HOST_RMCARD_RESULT = "rm_card";
    /**
     * "result" is also CUSTOM_ACTION_RESULT's value, so both names address one key. The custom
     * action outcomes that go with it are "result_ok" and "result_fail".
     */
    public static final String LIFECARD2HOST_ADDCARD_RESULT = "result";

    /**
     * The prefix ends with a dot, so appending a bare name gives a dotted action string. Prefix +
     * literal is itself a constant expression, so ServiceName and the other built actions are also
     * inlined into the classes that read them.
     */
    public static final String LIFECARD_ACTION_PREFIX = "com.yunos.lifecard.action.";
    public static final String ServiceName = LIFECARD_ACTION_PREFIX + "StartCardService";
    public static final String DeathServiceName = LIFECARD_ACTION_PREFIX + "startDeathTimer";
    public static final String JsPendingEventServiceName = LIFECARD_ACTION_PREFIX + "jsPendingEventService";
    public static final String CARD_ADDED = "CARD_ADDED";
    public static final String CARD_UPDATED = "CARD_UPDATED";
    public static final String CARD_DELETE = "CARD_DELETE";
    public static final String CARD_SYNC = "CARD_SYNC";
    public static final String BlurWallPaperServiceName = LIFECARD_ACTION_PREFIX + "LifeCardWallPaperService";
    /**
     * This action is written out in full rather than built from LIFECARD_ACTION_PREFIX. It lacks
     * the ".action." segment, so it does not start with that prefix.
     */
    public static final String MUSIC_PLAYER_ACTION = "com.yunos.lifecard.PLAYERCOMPLETION";
    public static final String MUSIC_PLAYER_CMD = "cmd";
    public static final String MUSIC_PLAYER_ERROR = "error";
    public static final String MUSIC_PLAYER_CMD_PLAY = "cmd_play";
    public static final String MUSIC_PLAYER_CMD_PAUSE= "cmd_pause";
    public static final String MUSIC_PLAYER_CMD_PRE = "cmd_pre";
    public static final String MUSIC_PLAYER_CMD_COMPLETION = "cmd_completion";
    public static final String MUSIC_PLAYER_CMD_LOAD = "cmd_load";
    public static final String COPY_UUID_APPS = "copy_uuid_apps";
    public static final String HINTCARD_VISIBLE = "RemindCardVisibleInNow";

    public static final String HINT = "hint";

    public static final String FORWARD = "forward";

    public static final String OCCURTIME = "occurTime";

    /**
     * This is a non-static inner class, but its fields are compile-time constants, which Java
     * allows in inner classes. They are read as Constant.AccountConstant.NAME without any
     * instance, while creating an AccountConstant itself would need an enclosing Constant.
     */
    public class AccountConstant {
        public static final String LOGOUT_URL = "http://login.m.taobao.com/logout.htm?spm=0.0.0.0";
        public static final String SINGLE_LOGIN_REQ_URL = "http://api.example/v2/user/getSingleLoginURL.json?";
        public static final String REDIRECT_DEFAULT_URL = "http://m.taobao.com";

    }

    /**
     * Both custom actions are built from the shared prefix, so changing LIFECARD_ACTION_PREFIX
     * changes them too, along with the service action names above.
     */
    public static final String CUSTOM_ACTION_LOCATION_SETTING = LIFECARD_ACTION_PREFIX + "location.setting";
    public static final String CUSTOM_ACTION_SAOMA_CREATION = LIFECARD_ACTION_PREFIX + "saoma.creation";
    public static final String CUSTOM_ACTION_RESULT = "result";
    public static final String CUSTOM_ACTION_RESULT_OK = "result_ok";
    public static final String CUSTOM_ACTION_RESULT_FAIL= "result_fail";

    public static final String PERMISSION_DENIAL = "Permission Denial:Your Application Has Been Refused To Visit Lifecard, It's Not System Application Or Have Not Been Registered";

    public static final String JAVASCRIPT = "JavaScript";

    public static final String FLIGHT_NO = "flightNO";
    public static final String CINEMA_NAME = "cinemaName";

    /**
     * 512 * 1024 * 1024 = 536,870,912 is computed as an int and fits under 2,147,483,647. 2048 *
     * 1024 * 1024 would wrap to -2,147,483,648 before the widening to long, so a larger value
     * needs an L on one factor.
     */
    public static final long LOW_MEMORY_THRESHOLD = 512 * 1024 * 1024;

    public static final String SCENE_NOTIFY          = "scene_notify";
    public static final String CANCEL_NOTIFY         = "cancel_notify";
    /**
     * The value is "app_follow_list", which does not follow from the constant name.
     */
    public static final String TIPS_SETTING          = "app_follow_list";
    public static final String ALIPAY_IS_MYLOGIN     = "alipay_is_mylogin";

    /**
     * Query and model names are lower case ("cloudcardlist", "cloudmodel", "cloudalllist"), while
     * the list names are capitalised ("TplList", "CardList"). The same words in a different case
     * are different strings.
     */
    public static final String QUERY_CLOUDCARDLIST = "cloudcardlist";
    public static final String NOT_FOUND_TPL_IDS = "not_found_tpl_ids";
    public static final String CLOUD_MODEL= "cloudmodel";
    public static final String CLOUDTPLLIST = "TplList";
    public static final String CLOUDCARDLIST = "CardList";
    public static final String CLOUDSERVICELIST= "ServiceList";
    public static final String CLOUDSERVICEGROUPLIST= "ServiceGroupList";
    public static final String CLOUD_ALL_LIST = "cloudalllist";
    public static final String CLOUD_EXPIRED_CARD = "ExpiredCardSummary";
    public static final String CLOUD_RECOMMGROUP = "RECOMMEND";
    public static final String CLOUDSERVICE_LASTUPTIME = "cloudservice_lastuptime";
    public static final String NOWDATALIST = "NowDataList";
    public static final String SUBDATALIST = "SubDataList";
    public static final String SUBDATA_GMTFLAG = "gmtFlag";
    public static final String SUBDATA_REMINDMSG_LIST = "remindMsgList";
    public static final String SUBDATA_CARDMSG_LIST = "cardMsgList";
    public static final String SUBDATA_GMTREMIND = "gmtRemind";


    /**
     * Card types are numeric strings. AIRTICKET_TYPE and CARD_TYPE_TICKE both hold "1", while
     * TRAIN_TYPE is "19", so an equals test against CARD_TYPE_TICKE matches "1" and not "19".
     */
    public static final String AIRTICKET_TYPE = "1";
    public static final String CARD_TYPE_WULIU = "2";  // 物流
    public static final String MOVIE_TYPE = "11"; // 电影
    public static final String TAODIANDIAN_TYPE = "14"; // 淘点点
    public static final String TRAIN_TYPE = "19"; // 火车票
    public static final String CARD_TYPE_TICKE = "1"; // 火车票和机票
    public static final String CARD_TYPE_SMS = "17";// 短信卡片

    public static final int CLOUD_CARD_TPL_MIN = 1000;

    // maps message field names to their column names
    public static final HashMap<String, String> MSG_COLUMNNAMES = new HashMap<String, String>() {
        // HashMap is Serializable, so this anonymous subclass is too, and it declares its own
        // serialVersionUID. The double braces form an instance initializer that runs the puts
        // below when the single map is created during Constant's initialization.
        private static final long serialVersionUID = 1L;

        {
            // Keys are the name() strings of MsgField constants and values are column names, so
            // get("data_id") returns "dataId". Some keys map to the same text, such as content to
            // "content". A name outside these 22 keys returns null. Being final fixes only the
            // reference, and the map stays modifiable.
            put(MsgField.sid.name(), "sid");
            put(MsgField.data_id.name(), "dataId");
            put(MsgField.tpl_id.name(), "tplId");
            put(MsgField.content.name(), "content");
            put(MsgField.app_id.name(), "appId");
            put(MsgField.show.name(), "show");
            put(MsgField.src.name(), "src");
            put(MsgField.card_type.name(), "cardtype");
            put(MsgField.cv.name(), "cv");
            put(MsgField.dm.name(), "dm");
            put(MsgField.gmtCursor.name(), "gmtCursor");
            put(MsgField.catId.name(), "catId");
            put(MsgField.groupId.name(), "gId");
            put(MsgField.ruleId.name(), "rId");
            put(MsgField.gInstId.name(), "gInstId");
            put(MsgField.gInstGmt.name(), "gInstGmt");
            put(MsgField.rel_id.name(), "relId");
            put(MsgField.gmt_new.name(), "gmtnew");
            put(MsgField.gmt_start.name(), "gmt_start");
            put(MsgField.gmt_end.name(), "gmt_end");
            put(MsgField.gmt_modify.name(), "gmt_modify");
            put(MsgField.status.name(), "status");
        }
    };
}
