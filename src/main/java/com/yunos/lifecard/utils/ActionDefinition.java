/*
 * Shared constants: server endpoint URLs for card, service and tip operations, broadcast action
 * strings the app sends or listens for, and integer message codes that identify handler actions.
 * The only state is the app key, which getAppkey reads on demand from WirelessSecurityGuard and
 * caches in a public static field.
 */
package com.yunos.lifecard.utils;

import com.yunos.lifecard.track.WirelessSecurityGuard;

public class ActionDefinition
{
    /**
     * Card endpoints are plain URLs that the request body is posted to.
     */
    public static final String URL_ADD_CARD = "https://service.example/v2/card/add.json";
    public static final String URL_UPDATE_CARD = "https://service.example/v2/card/update.json";
    public static final String URL_DELETE_CARD = "https://service.example/v2/card/delete.json";
    public static final String URL_SYNC_BY_MODIFY = "https://service.example/v2/card/syncByModifyTime.json";
    public static final String URL_SYNC_SERVICE_BY_MODIFY = "https://service.example/v2/service/syncByModifyTime.json";
    /**
     * Ends in "?" so callers append query parameters directly, without adding a separator
     * themselves.
     */
    public static final String URL_QUERY_DETAIL = "https://service.example/v2/card/queryDetail.json?";
    public static final String URL_ENABLE_SERVICE = "https://service.example/v2/service/enableShow.json";
    public static final String URL_DISABLE_SERVICE = "https://service.example/v2/service/disableShow.json";
    /**
     * Also ends in "?" for appended query parameters.
     */
    public static final String URL_QUERY_DETAIL_BY_LIST = "https://service.example/v2/card/queryDetailByIds.json?";
    public static final String URL_QUERY_SERVICE_ID_LIST = "https://service.example/v2/service/queryServiceIdList.json";
    public static final String URL_QUERY_SERVICE_GROUP = "https://service.example/v2/service/queryAllServiceGroupRel.json";
    public static final String URL_QUERY_TIPS_LIST = "https://service.example/v2/tip/queryTipIdList.json";
    public static final String URL_QUERY_TIP_DETAIL = "https://service.example/v2/tip/queryTipDetail.json";
    /**
     * Gets history cards by expiry time rather than by modification time like the sync endpoints
     * above.
     */
    public static final String URL_QUERY_HISTORY_CARDS = "https://service.example/v2/card/syncByExpireTime.json";
    /**
     * The "com.yunos.lifecard.action" strings are this app's own broadcast actions.
     */
    public static final String NOW_SYNC = "com.yunos.lifecard.action.NOW_SYNC";//start sync
    public static final String TIP_SYNC = "com.yunos.lifecard.action.TIP_SYNC";
    public static final String CACHE_UPDATE = "com.yunos.lifecard.action.CACHE_UPDATE";
    public static final String CARD_SYNC = "com.yunos.lifecard.action.CARD_SYNC";
    /**
     * The platform's incoming SMS broadcast; CARD_SMS_RECEIVED below is the app's own action with
     * a similar name.
     */
    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    public static final String CARD_SMS_RECEIVED = "com.yunos.lifecard.action.SMS_RECEIVED";
    public static final String CARD_ADDED = "com.yunos.lifecard.action.LIFECARD_ADDED";
    public static final String CARD_DELETE = "com.yunos.lifecard.action.LIFECARD_DELETED";
    public static final String CARD_UPDATED = "com.yunos.lifecard.action.LIFECARD_UPDATED";
    public static final String CARD_PUSHED = "com.yunos.lifecard.action.CARD_PUSHED";
    public static final String CARD_RESUME = "com.yunos.lifecard.action.CARD_RESUME";
    public static final String CARD_MANAGER_RECEIVER = "com.yunos.lifecard.action.CARD_MANAGER";
    /**
     * An action string from outside this package, announcing that an app's data was cleared from
     * settings.
     */
    public static final String ACTION_LIFECARD_CLEAR = "com.mediatek.intent.action.SETTINGS_PACKAGE_DATA_CLEARED";
    public static final String START_CARDSERVICE = "com.yunos.lifecard.action.StartCardService";
    public static final String CMNS_CONNECT_ACTION = "com.yunos.cmns.ConnectStatus";
    /**
     * These three actions come from another package's account handling, not from this app.
     */
    public static final String AYUN_LOGIN_BROADCAST_ACTION = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
    public static final String UPDATE_ACCOUNT_ACTION = "com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT";
    public static final String DELETE_ACCOUNT_ACTION = "com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";
    
    public static final String DOMAIN_URL = "https://auth.example/openapi";
    /**
     * The platform's broadcast for added or removed accounts.
     */
    public static final String LOGIN_ACCOUNTS_CHANGE = "android.accounts.LOGIN_ACCOUNTS_CHANGED";
    
    /**
     * Public and mutable, so code can also set it directly. getAppkey fetches it only while it is
     * null: a non-null result is cached for good, while a null result means the next call asks
     * WirelessSecurityGuard again.
     */
    public static String appkey = null;
    public static String getAppkey(){
    	if(appkey == null)
    		appkey = WirelessSecurityGuard.getExtraData("account_key");
    	return appkey;
    }
    
    /**
     * Same string as CONNECTIVITY_CHANGE below; either name matches the platform connectivity
     * broadcast.
     */
    public static final String NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    
    public static final String KEYGUARD_SHOW_CARD = "com.yunos.lifecard.keyguardshow";
    
    public static final String HOME_REFRESH = "com.yunos.lifecard.action.HOME_REFRESH";
    
    /**
     * get remote detail from local handle detail message
     */
    public static final int ACTION_GETREMOTE_DETAIL = 1;
    
    /**
     * got remote life card detail 
     */
    public static final int GETREMOTE_DETAIL_OK = 200;
    
    /**
     * post life card detail
     */
    public static final int ACTION_POST_DETAIL = 2;
    
    /**
     * gettoken
     */
    public static final int ACTION_GETTOKEN = 3;
    
    /**
     * delete card
     */
    public static final int ACTION_CARD_DELETE = 4;
    
    /**
     * add card
     */
    public static final int ACTION_CARD_ADD = 5;
    /**
     * update card
     */
    public static final int ACTION_CARD_UPDATE = 6;
    
    /**
     * sync card
     */
    public static final int ACTION_SYNC = 7;
    
    /**
     * sync complete
     */
    public static final int ACTION_SYNC_COMPLETE = 8;
    
    /**
     * push card complete
     */
    public static final int ACTION_PUSH_COMPLETE = 9;
    
    /**
     * delete card complete
     */
    public static final int ACTION_DELETE_COMPLETE = 10;
    
    /**
     * ALARM polling 
     */
    public static final int ALARM_POLLING = 11;
    
    /**
     * ACTION_SYNC_TIPS 
     */
    public static final int ACTION_SYNC_TIPS = 12;
    
    /**
     * ACTION_SYNC_TIPS_COMPLETE
     */
    public static final int ACTION_SYNC_TIPS_COMPLETE = 13;
    
    /**
     * ACTION_TIP_PUSHED
     */
    public static final int ACTION_TIP_PUSHED = 14;
    
    /**
     * ACTION_CARD_DETAIL_SYNC
     */
    public static final int ACTION_CARD_DETAIL_SYNC = 15;
    
    /**
     * TASK_SMS_POLLING
     */
    public static final int SMS_TASK_ACTION = 16;
    
    /**
     * ACTION_SYNC_TIPS_NOW
     */
    public static final int ACTION_SYNC_TIPS_NOW = 17;
    
    /**
     * ACTION_SYNC_NOW
     */
    public static final int ACTION_SYNC_NOW = 18;
    
    /**
     * ACTION_CALENDAR_NOW_SYNC
     */
    public static final int ACTION_CALENDAR_NOW_SYNC = 19;
    
    /**
     * ACTION_SYNC_SUB
     */
    public static final int ACTION_SYNC_SUB = 20;
    
    /**
     * ACTION_SYNC_SUB_COMPLETE
     */
    public static final int ACTION_SYNC_SUB_COMPLETE = 21;
    
    /**
     * ACTION_ACTIVITY_START
     */
    public static final int ACTION_ACTIVITY_START = 22;
    
    /**
     * ACTION_SCENE_NOTIFY
     */
    public static final int ACTION_SCENE_NOTIFY = 23;
    
    /**
     * Duplicates NETWORK_CHANGE, so filters using either constant receive the same broadcasts.
     */
    public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    
    /**
     * The platform broadcast for Wi-Fi being enabled or disabled.
     */
    public static final String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";
    
    public static final String SCENE_NOTIFY = "com.yunos.lifecard.action.SCENE_NOTIFY";
    
    //追踪开关状态
    public static final String TRACK_DEBUG = "com.yunos.lifecard.action.TRACKDEBUG";
    
    /**
     * The "enter"/"exist" pairs differ only by the "death" segment in their strings, so receivers
     * must match the exact pair they expect.
     */
    public static final String RULEENTERLIFECARD = "com.yunos.lifecard.action.enter";
    
    public static final String RULEEXISTLIFECARD = "com.yunos.lifecard.action.exist";
    
    public static final String ENTERLIFECARD = "com.yunos.lifecard.action.death.enter";
    
    public static final String EXISTLIFECARD = "com.yunos.lifecard.action.death.exist";
    
    public static final String LEFT_ENTER = "com.yunos.lifecard.action.LEFT_ENTER";
    
    public static final String REFRESHNOW = "com.yunos.lifecard.action.refreshnow";
    
    public static final String UPDATELIFECARDSTATUS = "com.yunos.lifecard.action.updatelifecardstatus";
    
    public static final String ACTION_LIFECARD_WALLPAPERCHANGE = "com.yunos.lifecard.action.wallpaperchange";
    
    public static final String ACTION_LIFECARD_GETBLURWALLPAPER = "com.yunos.lifecard.action.getWallpaper";
    
    public static final String ACTION_CHANGE_IMAGE_MODEL = "com.yunos.lifecard.action.changeImageModel";
    
    public static final String RULE_EVENT = "com.yunos.lifecard.action.RULE_EVENT";
    
    /**
     * Actions for this app to ask a host to add a card or remove one; removal is keyed either by
     * data id or by biz id.
     */
    public static final String ACTION_LIFECARD_2_HOST_ADDCARD = "com.yunos.lifecard.action.lifecard2host.addcard";
    
    public static final String ACTION_LIFECARD_2_HOST_RMCARD_BY_DATAID = "com.yunos.lifecard.action.lifecard2host.rmcard_dataid";//by dataid
    
    public static final String ACTION_LIFECARD_2_HOST_RMCARD_BY_BIZID = "com.yunos.lifecard.action.lifecard2host.rmcard_bizid";//by bizid
    
    /**
     * The string ends in UPDATE_CHECK even though the constant is named UPGRADE, so match on the
     * string.
     */
    public static final String ACTION_LIFECARD_UPGRADE = "com.yunos.lifecard.action.UPDATE_CHECK";
    
    public static final String ACTION_SHOW_RED_POINT= "com.yunos.lifecard.action.redpoint";
    
    public static final String ACTION_SHOW_HIDE_GUIDE= "com.yunos.lifecard.action.hideGuide";

    /**
     * Enter and exit track actions, kept separate from the rule and "death" pairs above.
     */
    public static final String ACTION_TRACKENTER = "com.yunos.lifecard.action.enterTrack";
    public static final String ACTION_TRACKEXIST = "com.yunos.lifecard.action.existTrack";

}
