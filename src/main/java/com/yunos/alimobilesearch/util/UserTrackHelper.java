/*
 * Wraps the TA analytics tracker in static methods, so the app reports page views, clicks, item
 * selections and timed or one-shot events through one default tracker. init must run first. It
 * hands the context to StatConfig, asks TA for a tracker keyed by an app key read from
 * WirelessSecurityGuard, makes that tracker TA's default, and binds fixed page names for two
 * activities. Each later call fetches the default tracker from TA again and checks the shared
 * mHasInit flag. It then either forwards its arguments unchanged or logs a numbered error and
 * returns. The string constants are the names and keys that callers pass into these calls.
 */
package com.yunos.alimobilesearch.util;

import android.app.Activity;
import android.content.Context;

import com.aliyun.ams.ta.StatConfig;
import com.aliyun.ams.ta.TA;
import com.aliyun.ams.ta.Tracker;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.MSearchLocalManagement;
import com.yunos.alimobilesearch.MSearchSettingPage;
import com.yunos.alimobilesearch.page.MSearchPageManager;
import com.yunos.lifecard.track.WirelessSecurityGuard;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户上报
 */
public class UserTrackHelper {
    /**
     * Event names, property keys and page names are sent to the tracker exactly as written.
     * Renaming a value changes how the collected reports are grouped, so only the Java name is
     * free to change.
     */
    public static final String Page = "Page";
    public static final String BTN_EXIT = "exit";
    public static final String BTN_LOCAL_MORE = "btn_local_more";
    public static final String BTN_SEND_SMS = "btn_send_sms";
    public static final String BTN_DIAL = "btn_dial";
    public static final String BUTTON = "button";
    public static final String DURATION = "duration";
    public static final String TIME = "time";
    public static final String QUERY = "query";
    public static final String SUBSTYLE = "substyle";
    public static final String SHOW = "show";
    public static final String REFRESH = "refresh";
    public static final String IGNORE = "ignore";
    public static final String HOTWORDS_TYPE = "hotwords_type";
    public static final String HOTWORDS_VALUE = "hotwords_value";
    public static final String HOTWORDS_ATTRIBUTE = "hotwords_attribute";
    public static final String HOTWORDS_POS = "keyword_pos";
    public static final String WEB_ERROR_NET_STATUS = "network_status";
    public static final String APP_CRASH = "app_crash";
    public static final String LOCAL_SUGGESTION_CLICK = "local_suggestion_click";
    public static final String APP_CRASH_LOG = "log";
    public static final String OVER_SCROLL_SHOW_MORE = "show_more";
    public static final String WIDGET_ACTION = "widget_action";
    public static final String WIDGET_TYPE = "widget_type";
    public static final String WIDGET_NOW = "widget_now";
    public static final String WIDGET_HOTWORD = "widget_hotword";
    public static final String ITEM = "item";
    public static final String CONTENT = "content";
    public static final String DURATION_TEMPLATE = "template";
    public static final String DURATION_NETWORK = "network";
    public static final String WRONG_DATA = "wrong_data";
    public static final String EXCEPTION_DETAIL = "exception_detail";
    public static final String STATUS = "status";
    public static final String HTTP_EXCEPTION = "http_exception";
    public static final String HTTP_FAIL_CODE = "error_code";
    public static final String HTTP_FAIL_MESSAGE = "error_message";
    public static final String JSON_EXCEPTION = "json_exception";
    public static final String SITE_NAVIGATION = "sitenavigation";
    public static final String CLICK_ITEM = "click_item";
    public static final String REC_CLICK_BUTTON = "rec_butclick";
    public static final String RECUPDATE = "rec_update";
    public static final String INCARD = "in_card";
    public static final String BTN_CLICK_SUGGESTION = "btn_click_suggestion";
    public static final String BTN_NO_HISTORY = "btn_no_history";
    public static final String BTN_INITIAL_ACCEPT = "btn_intial_accept";
    public static final String BTN_INITIAL_DECLINE = "btn_intial_decline";
    public static final String INITIAL_USE = "show_initial_use_dialog";
    public static final String SEARCH_ACCESS_FROM = "from";
    public static final String SEARCH_ACCESS_FROM_SECTION = "from_section";
    public static final String SEARCH_ACCESS_LAUNCH_FROM = "launch_from";
    public static final String SEARCH_ACCESS_LAUNCH_PAGE = "launch_page";
    public static final String SEARCH_ACCESS_FROM_APP = "from_app";
    public static final String SEARCH_ACCESS_FROM_INPUT = "query_input";
    public static final String LOCAL_SEARCH_SETTING = "local_search_setting";
    public static final String TAB_NAME = "tab_name";
    public static final String DEFAULT_KEYWORD = "default_keyword";
    /**
     * Holds the same string as PAGE_START_SEARCH, so a report built with either constant carries
     * the identical value.
     */
    public static final String START_SEARCH = "start_search";
    public static final String CONTENTLIST = "content_list";
    public static final String CAT_NAME = "cat_name";
    public static final String CARDNAME = "card_name";
    public static final String RECID = "rec_id";
    public static final String BIZTYPE = "biztype";
    public static final String BIZIDLIST = "biz_id_list";
    public static final String POS = "pos";
    public static final String AREA = "area";
    public static final String SEARCHID = "search_id";
    public static final String CHECKBOX = "checkbox";
    /**
     * Holds the same string as HTTP_FAIL_CODE, so properties put under either constant land under
     * one key and overwrite each other in the same map.
     */
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_DESCRIPTION = "error_description";
    public static final String RECOMMEND_TYPE = "recommend_type";
    public static final String BIZ_TYPE_HOTWORD = "hotword";
    public static final String BIZ_TYPE_AROUND = "around";
    public static final String BIZ_TYPE_REC = "rec";
    public static final String SUGGEST_TYPE = "suggest_type";
    public static final String DATA_TYPE = "data_type";
    public static final String DATA_EMPTY = "data_empty";
    public static final String PRESEARCH_CARD_DURATION = "presearch_card_duration";
    public static final String KEYWORDSHOW = "keyword_show";
    public static final String TIME_TYPE = "time_type";
    public static final String KEYSTYLE = "keystyle";
    public static final String REC_ERROR = "rec_Error";
    public static final String REC_BUTTON_CHANGE = "change";
    public static final String URL_ADDRESS = "url_address";
    public static final String TEXT_HOTWORD = "text_hotword";
    public static final String ACTION = "action";
    public static final String UPDATELIST = "update_list";
    public static final String WORD_CHECK = "word_check";
    public static final String NAVIGATION_PARSE_ERROR = "navigation_parse_error";
    public static final String DATA_LIST = "data_list";
    public static final String SRP_Error = " Page_Weblight_Main_Error";
    public static final String ERROR_VALUE_OTHER = "err_other";
    public static final String ERROR_VALUE_NETWORK = "err_network";
    public static final String ERROR_VALUE_TIMEOUT = "err_timeout";
    public static final String PAGE_LOCALMANAGEMENT = "Page_LocalManagement";
    public static final String PAGE_DETAIL = "Page_Detail";
    public static final String PAGE_WEBLIGHT_CLICK_BT_HOME = "Page_Weblight_Click_bt_home";
    public static final String PAGE_WEBLIGHT_CLICK_SHARE = "Page_Weblight_Click_Share";
    public static final String PAGE_WEBLIGHT_CLICK_STOP_REFRESHING = "Page_Weblight_Click_Stop_Refreshing";
    public static final String PAGE_WEBLIGHT_CLICK_OPEN_BY_OTHER_BROWSER = "Page_Weblight_Click_Open_by_Other_Browser";
    public static final String PAGE_HOTWORDS_CLICKED = "hotwords_clicked";
    public static final String PAGE_SETTING = "Page_Setting";
    public static final String PAGE_HOME = "Page_Homepage";
    public static final String PAGE_SRP = "Page_Weblight_Main";
    public static final String PAGE_SCAN = "Page_Scan";
    public static final String PAGE_WIDGET_HOMESHELL = "Page_Widget_Homeshell";
    public static final String PAGE_TXT_INPUT = "Page_Text_Input";
    public static final String PAGE_VOICE_INPUT = "Page_Voice_Input";
    public static final String VALUE_CONTACT = "contact";
    public static final String VALUE_SMS = "sms";
    public static final String VALUE_BACK = "back";
    public static final String VALUE_EXPAND = "expand";
    public static final String VALUE_EXPAND_MORE = "expand_more";
    public static final String EXPAND_TYPE = "expand_type";
    public static final String SRP_TimeOut = "SRP_TimeOut";
    public static final String DetailPage_TimeOut = "DetailPage_TimeOut";
    public static final String SRP_Error_Progress = "SRP_Error_Progress";
    public static final String SRP_PAGE_STAY = "SRP_Page_Stay";
    public static final String DETAIL_DURATION = "detail_delay_duration";
    public static final String BTN_HOME = "bt_home";
    public static final String BTN_BACK = "bt_back";
    public static final String BTN_REFRESH = "bt_refresh";
    public static final String SRP_PAGE_DESTROY = "srp_destroy";
    public static final String DETAIL_PAGE_DESTROY = "detail_destroy";
    public static final String LOAD_URL = "load_url";
    public static final String DESTROY_TYPE = "destroy_type";
    public static final String DESTROY_TYPE_BACK_BTN = "back_button";
    public static final String DESTROY_TYPE_CLOSE_BTN = "close_button";
    public static final String DESTROY_TYPE_BACK_KEY = "back_key";
    public static final String REFRESH_STATUS = "refresh_status";
    public static final String PAGE_WEB_SUGGESTION_ERROR = "web_suggestion_err";
    public static final String WEB_SUGGESTION_ERROR_DISCRIPTION = "web_suggestion_err_discription";
    public static final String WEB_SUGGESTION_ERROR_STATUS_CODE = "web_suggestion_err_code";
    public static final String HOME_PAGE_TRAFFIC = "homepage_traffic";
    public static final String TRAFFIC_RX_BYTES = "rx_bytes";
    public static final String FAIL_TYPE = "fail_type";
    public static final String DetailPage_Error = "DetailPage_Error";
    public static final String ERROR_VALUE_DATA = "err_data";
    public static final String HOTWORDCARD = "hotwordcard";
    public static final String JSON_PARSE = "json_parse";
    public static final String HOTKEYWORD_PARSE_ERROR = "hotKeyword_parse_error";
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String MAP_VALUE_SUGGESTION = "suggestion";
    public static final String MAP_VALUE_LOCAL_SEARCH = "local_search";
    public static final String PAGE_START_SEARCH = "start_search";
    public static final String WEBNAVIGATION = "webnavigation";
    public static final String HOTKEYWORD_ARRIVAL = "hotKeyword_arrival";
    public static final String WRONG_LENGTH_WIDGET = "wrong_length_widget";
    public static final String WIDGET_ENABLE = "widget_add";
    public static final String WIDGET_DELETE = "widget_delete";
    public static final String UPDATE_WIDGET_HOTWORD = "UpdateWidgetHotWord";
    public static final String BTN_SEARCHBAR_DELETE = "SearchBar_Delete";
    public static final String BTN_SUGGESTION_TO_SEARCHBOX = "btn_suggestion_to_searchbox";
    public static final String WIDGET_4X2_ACTION = "widget_4x2_action";
    public static final String WIDGET_4X2_ADD = "widget_4x2_add";
    public static final String WIDGET_4X2_DELETE = "widget_4x2_delete";
    public static final String WIDGET_4X2_COUNT = "widget_4x2_count";
    public static final String WIDGET_4X2_HOTWORD = "widget_4x2_hotword";
    public static final String WIDGET_4X2_OLD_HOTWORD = "widget_old_hotword";
    public static final String WIDGET_4X2_NEW_HOTWORD = "widget_new_hotword";
    public static final String WIDGET_4X2_OLD_CARD = "widget_old_card";
    public static final String WIDGET_4X2_NEW_CARD = "widget_new_card";
    public static final String WIDGET_4X2_REFRESH_REASON = "widget_card_refresh_reason";
    public static final String WIDGET_REFRESH_REASON_CLICK = "widget_click";
    public static final String WIDGET_REFRESH_REASON_INTENT = "widget_update_acton";
    public static final String WIDGET_REFRESH_REASON_LAUNCHER = "launcher_switch";
    public static final String WIDGET_REFRESH_REASON_UPDATE = "update_new_hotwords";
    public static final String WIDGET_REFRESH_REASON_UNLOCK = "unlock_screen";


    /**
     * Set once by init and never cleared. Every wrapper below drops its call while this is false.
     */
    private static boolean mHasInit = false;

    /**
     * Sets up the default tracker that every wrapper here reports to. It must run before any other
     * method in this class, because earlier calls are logged and lost, not queued.
     */
    public static void init(Context context) {

        // The stat config gets the context before TA is asked for a tracker.
        StatConfig.getInstance().setContext(context);
        // Debug mode is switched on every time init runs, and no flag or build setting is checked
        // first.
        StatConfig.getInstance().turnOnDebug();

        // The tracker is keyed by the app key held as extra data by WirelessSecurityGuard, not by
        // the APPKEY constant.
        String mtop_app_key = WirelessSecurityGuard.getExtraData("mtop_app_key");

        // A second call to init repeats every step. It asks TA for a tracker under the key again,
        // makes that tracker the default again and rebinds both fixed page names.
        Tracker tracker = TA.getInstance().getTracker(mtop_app_key);

        // Each wrapper looks up the default tracker again on every call, so this is the only
        // tracker they report to.
        TA.getInstance().setDefaultTracker(tracker);

        // These activities get a fixed page name. MSearchActivityMain is bound per page state by
        // the other overload instead.
        Map<Class<? extends Activity>, String> mapSetting = new HashMap<Class<? extends Activity>, String>(1);
        // The initial capacity of 1 is only a sizing hint; the HashMap grows and keeps both
        // entries.
        mapSetting.put(MSearchSettingPage.class, PAGE_SETTING);//设置页pageName
        mapSetting.put(MSearchLocalManagement.class,PAGE_LOCALMANAGEMENT );//本地管理页PageName
        // The flag has to be true before the bindPageName call below. That call goes through the
        // shared guard and would otherwise be dropped with ERROR1.
        mHasInit = true;
        bindPageName(mapSetting);

    }


    /**
     * MSearchActivityMain shows several pages, so its page name is rebound to the current page
     * state. Any state other than text input, speech input and search result reports as the home
     * page. A null state throws NullPointerException from the switch.
     */
    public static void bindPageName(MSearchPageManager.PageState pageName) {
        String name;
        // Example: PageSearchResult yields Page_Weblight_Main and PageSpeechInput yields
        // Page_Voice_Input. Any other PageState constant falls to default and yields
        // Page_Homepage.
        switch (pageName) {
            case PageTextInput:
                name = PAGE_TXT_INPUT;
                break;
            case PageSpeechInput:
                name = PAGE_VOICE_INPUT;
                break;
            case PageSearchResult:
                name = PAGE_SRP;
                break;
            default:
                name = PAGE_HOME;
                break;
        }

        // The map holds only MSearchActivityMain, so a call leaves the other activities' bindings
        // to the tracker.
        Map<Class<? extends Activity>, String> map = new HashMap<Class<? extends Activity>, String>(1);
        // A fresh one-entry map is built on each call, so nothing is shared between calls or with
        // init's map.
        map.put(MSearchActivityMain.class, name);

        // Delegating to the map overload sends this call through the same init and tracker guard,
        // so a dropped call here also logs ERROR1.
        bindPageName(map);
    }


    /**
     * The map goes to the tracker as given, with no copy and no null check here. Both callers in
     * this class build a new map for each call.
     */
    public static void bindPageName(Map<Class<? extends Activity>, String> map) {
    	// The default tracker is read on every call rather than cached in a field, so the binding
    	// goes to whatever TA holds as default at call time.
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        // This guard is shared by every wrapper. If init has not run, or TA has no default
        // tracker, the call is only logged and nothing is reported or thrown.
        if (mHasInit && trackerObj != null)
            trackerObj.bindPageName(map);
        else {
            // Each wrapper logs a distinct tag, ERROR1 to ERROR13, so the log shows which call was
            // dropped.
            L.e("ERROR1 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * name is forwarded without a null or empty check.
     */
    public static void pageEnter(String name) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
            trackerObj.pageEnter(name);
        } else {
            // trackerObj prints as null when TA has no default tracker. This tells that case apart
            // from a call made before init, where mHasInit prints false.
            L.e("ERROR2 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * Nothing here checks that name matches an earlier pageEnter, so a leave without an enter, or
     * an enter never left, passes through unnoticed.
     */
    public static void pageLeave(String name) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
            trackerObj.pageLeave(name);
        } else {
            L.e("ERROR3 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * The activity instance itself is forwarded. If init runs between this call and the matching
     * activityStop, the start is dropped but the stop is still forwarded.
     */
    public static void activityStart(Activity activity) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
            trackerObj.activityStart(activity);
        } else {
            L.e("ERROR4 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * The properties map is handed over as is, with no copy or null check in this method. The page
     * is named by a string, unlike updateActivity, which uses an activity class.
     */
    public static void updatePageProperties(String pageName, Map<String, String> properties) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
            trackerObj.updatePageProperties(pageName, properties);
        } else {
            L.e("ERROR5 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * Forwarded only when the guard passes at stop time, whatever happened to the matching
     * activityStart.
     */
    public static void activityStop(Activity activity) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
            trackerObj.activityStop(activity);
        } else {
            L.e("ERROR6 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * The click is attributed to an activity class, not a page name. info and properties reach the
     * tracker unchanged, and a null map is passed on as null.
     */
    public static void ctrlClicked(Class<? extends Activity> clazz, String info,
                                   Map<String, String> properties) {

    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
        	trackerObj.ctrlClicked(clazz, info, properties);
        } else {
            L.e("ERROR7 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * Same as the three-argument form, but with no properties.
     */
    public static void ctrlClicked(Class<? extends Activity> clazz, String info) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        // This calls the tracker's two-argument form directly, so no properties map is built here,
        // not even an empty one.
        if (mHasInit && trackerObj != null) {
        	trackerObj.ctrlClicked(clazz, info);
        } else {
            L.e("ERROR8 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * selected is passed through unchecked.
     */
    public static void itemSelected(Class<? extends Activity> clazz, String info, int selected) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
        	trackerObj.itemSelected(clazz, info, selected);
        } else {
            L.e("ERROR9 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * A one-shot event. what and params go to the tracker in a single call, unlike the begin and
     * end pair below.
     */
    public static void commitEvent(String what, Map<String, String> params) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
        	trackerObj.commitEvent(what, params);
        } else {
            L.e("ERROR10 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * Begin and end are separate tracker calls. Nothing here checks that each begin gets an end
     * with the same what.
     */
    public static void commitEventBegin(String what, Map<String, String> params) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
        	trackerObj.commitEventBegin(what, params);
        } else {
            L.e("ERROR11 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * The guard is checked again at end time. If init had not run when commitEventBegin was called
     * but has run by now, this end is forwarded without its begin.
     */
    public static void commitEventEnd(String what, Map<String, String> params) {
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        if (mHasInit && trackerObj != null) {
        	trackerObj.commitEventEnd(what, params);
        } else {
            L.e("ERROR12 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }

    /**
     * 更新Activity的页面属性
     */
    public static void updateActivity(Class<? extends Activity> clz, Map<String,String> pp) {
    	// Unlike updatePageProperties, this targets an activity class rather than a page name.
    	Tracker trackerObj = TA.getInstance().getDefaultTracker();
        // pp is forwarded unchanged, and its entries are not checked against the property key
        // constants above.
        if (mHasInit && trackerObj != null) {
        	trackerObj.updateActivityProperties(clz, pp);
        } else {
            L.e("ERROR13 : mHasInit : " + mHasInit + " ; trackerObj = " + trackerObj);
        }
    }
}
