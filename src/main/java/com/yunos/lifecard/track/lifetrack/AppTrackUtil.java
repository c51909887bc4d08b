/*
 * Turns user actions in the service screens into TrackUtil calls. Clicks go through ctrlClicked
 * with a fixed control name and optional "key=value" arguments. Page visits are bracketed by
 * pageEnter and pageLeave on one of the PAGE_ names, so each enter method should be paired with
 * the exit method for the same page.
 */
package com.yunos.lifecard.track.lifetrack;

import com.yunos.lifecard.track.TrackUtil;

import java.util.Properties;

public class AppTrackUtil {

    /**
     * The page names are public and non-final, so any code can reassign them; enter and exit read
     * the current value on each call.
     */
    public static String PAGE_MY_APP = "Page_servicecenter";

    public static String PAGE_APP_LIST = "Page_serviceadd";

    public static String PAGE_APP = "Page_servicecontent";

    public static String PAGE_LIGHT_SERVICE = "Page_lightservice";

    public static String PAGE_APP_SETTING = "Page_servicesetting";

    public static String PAGE_APP_SEARCH = "Page_appsearch";
    
    public static String PAGE_LIFE_SERVICE = "Page_lifeservice";

    public static void clickMyapp(){
        TrackUtil.ctrlClicked("service");
    }

    public static void enterMyapp(){
        TrackUtil.pageEnter(PAGE_MY_APP);
    }

    public static void exitMyapp(){
        TrackUtil.pageLeave(PAGE_MY_APP);
    }

    public static void clickAddApp(){
        TrackUtil.ctrlClicked("add");
    }

    public static void clickMyAppItem(String appid){
        TrackUtil.ctrlClicked("enter", "style=" + appid);
    }

    public static void enterAppList(){
        TrackUtil.pageEnter(PAGE_APP_LIST);
    }

    public static void exitAppList(){
        TrackUtil.pageLeave(PAGE_APP_LIST);
    }

    /**
     * Properties are attached after pageEnter under the same page name. Properties is a Hashtable,
     * so a null appid or from throws NullPointerException.
     */
    public static void enterApp(String appid, String from){
        TrackUtil.pageEnter(PAGE_APP);
        Properties properties = new Properties();
        properties.put("style", appid);
        properties.put("from", from);
        TrackUtil.updatePageProperties(PAGE_APP, properties);
    }

    public static void exitApp(){
        TrackUtil.pageLeave(PAGE_APP);
    }

    public static void clickSetting(){
        TrackUtil.ctrlClicked("setting");
    }

    public static void enterAppSetting(String appid, String from){
        TrackUtil.pageEnter(PAGE_APP_SETTING);
        Properties properties = new Properties();
        properties.put("style", appid);
        properties.put("from", from);
        TrackUtil.updatePageProperties(PAGE_APP_SETTING, properties);
    }

    public static void exitAppSetting(){
        TrackUtil.pageLeave(PAGE_APP_SETTING);
    }

    public static void clickEnterApp(){
        TrackUtil.ctrlClicked("enter");
    }

    public static void clickDeleteApp(){
        TrackUtil.ctrlClicked("delete");
    }

    /**
     * Uses the same "add" control name as clickAddApp; only the style argument, such as "style=42"
     * for appid 42, tells the two apart.
     */
    public static void clickFollowApp(String appid){
        TrackUtil.ctrlClicked("add", "style=" + appid);
    }

    public static void clickSearchApp(){
        TrackUtil.ctrlClicked("servicesearch");
    }

    public static void pullRefresh(){
        TrackUtil.ctrlClicked("refresh");
    }

    /**
     * Sends two arguments; for example, appid 7 and tab 3 give "style=7" and "tabstyle=3".
     */
    public static void clickTab(String appid, String tabId){
        TrackUtil.ctrlClicked("tab", "style=" + appid, "tabstyle=" + tabId);
    }

    public static void clickDetail(){
        TrackUtil.ctrlClicked("action", "action=detail");
    }

    public static void clickNetwork(){
        TrackUtil.ctrlClicked("network");
    }
}
