/*
 * Constant event ids for EventDispatcher, grouped by card area by the bracketing comments. Each
 * value equals its own field name. The dispatcher uses ids as map keys and matches them by string
 * equality, so two ids sharing a value would share their handlers.
 */
package com.yunos.lifecard.sys.event;

public class EventID {
    /**
     *  头部卡片事件开始
     **/
    public static final String TOP_EVENT_SYS_ADDED                   = "TOP_EVENT_SYS_ADDED";
    public static final String TOP_EVENT_SYS_COMPLETED               = "TOP_EVENT_SYS_COMPLETED";
    public static final String TOP_EVENT_SYS_ACT_LIST                = "TOP_EVENT_SYS_ACT_LIST";
    public static final String TOP_EVENT_SYS_REMOVE                  = "TOP_EVENT_SYS_REMOVE";
    public static final String TOP_EVENT_SYS_REMOVE_ID               = "TOP_EVENT_SYS_REMOVE_ID";
    public static final String TOP_EVENT_UI_SHOW                     = "TOP_EVENT_UI_SHOW";
    public static final String TOP_EVENT_UI_CLEAR                    = "TOP_EVENT_UI_CLEAR";
    public static final String TOP_EVENT_UI_MORE                     = "TOP_EVENT_UI_MORE";
    /**
     *  头部卡片事件结束
     **/

    /**
     *  猜你点好数据交互事件开始
     **/
    public static final String GUESS_SYS_ADD                         = "GUESS_SYS_ADD";
    /**
     * GuessDataHandler handles GUESS_SYS_ADD and these three action ids. Expand and shrink also
     * report entering and leaving the "moment" page for tracking.
     */
    public static final String GUESS_SYS_ACT_EXPAND                  = "GUESS_SYS_ACT_EXPAND";
    public static final String GUESS_SYS_ACT_SHRINK                  = "GUESS_SYS_ACT_SHRINK";
    public static final String GUESS_SYS_ACT_JUMP                    = "GUESS_SYS_ACT_JUMP";
    /**
     * GuessDataHandler dispatches GUESS_UI_SHOW with the parsed result map, and GUESS_UI_EXPAND
     * and GUESS_UI_RM_EXPANDVIEW with null data; it does not send GUESS_UI_SHRINK.
     */
    public static final String GUESS_UI_SHOW                         = "GUESS_UI_SHOW";
    public static final String GUESS_UI_SHRINK                       = "GUESS_UI_SHRINK";
    public static final String GUESS_UI_EXPAND                       = "GUESS_UI_EXPAND";
    public static final String GUESS_UI_RM_EXPANDVIEW                = "GUESS_UI_RM_EXPANDVIEW";
    /**
     *  猜你点好数据交互事件结束
     **/

    /**
     * 首页推荐卡片事件开始
     **/
    public static final String HOME_UNREAD_NUM_ADD                    = "HOME_UNREAD_NUM_ADD";
    public static final String HOME_CHANGE_TODAY                      = "HOME_CHANGE_TODAY";
    public static final String HOME_DATA_CHANGE                       = "HOME_DATA_CHANGE";
    public static final String HOME_DATA_CLEAR                        = "HOME_DATA_CLEAR";
    public static final String HOME_DATA_REFRESHCOMPLETE              = "HOME_DATA_REFRESHCOMPLETE";
    public static final String HOME_ONLOADMORE_COMPLETE               = "HOME_ONLOADMORE_COMPLETE";
    public static final String HOME_TODAY_HAVESCENE                   = "HOME_TODAY_HAVESCENE";
    public static final String HOME_TODAY_NOSCENE                     = "HOME_TODAY_NOSCENE";
    public static final String HOME_CHANGE_HISTORY                    = "HOME_CHANGE_HISTORY";
    /**
     * 首页推荐卡片事件结束
     **/
    public static final String ACCOUNT_CHANGED                        = "ACCOUNT_CHANGED";
}
