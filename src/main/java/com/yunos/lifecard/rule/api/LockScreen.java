/*
 * Maps the screen module's on and off events to Android screen broadcasts. listen builds an
 * IntentFilter for ACTION_SCREEN_ON or ACTION_SCREEN_OFF and matches the name case-insensitively.
 * eventListenBack turns a received event into a text message.
 */
package com.yunos.lifecard.rule.api;

import android.content.Intent;
import android.content.IntentFilter;

import com.yunos.lifecard.rule.Util;
import com.yunos.lifecard.rule.annotation.ApiModule;
import com.yunos.lifecard.rule.annotation.EventListen;
import com.yunos.lifecard.rule.annotation.ListenCallback;
import com.yunos.lifecard.utils.Log;

@ApiModule(moduleName = "screen")
public class LockScreen {

    @EventListen(eventName = { "on", "off"})
    public static IntentFilter listen(String eventName, String param) {
        // Any other name is logged, and the method returns a null filter.
        IntentFilter filter = null;
        if (eventName.equalsIgnoreCase("on")) {
            filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        } else if (eventName.equalsIgnoreCase("off")) {
            filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        } else {
            Log.w(Util.getTag(), "unsupport eventName:" + eventName);
        }
        return filter;
    }

    @ListenCallback(eventName = { "on", "off"})
    public static String eventListenBack(String event, Intent intent) {
        String msg = null;
        // Unlike listen, this match is case-sensitive, so "ON" falls through to the unknown
        // branch; a null event would throw here.
        if (event.equals("on")) {
            msg = "callback listen event on:" + event;
        } else if (event.equals("off")) {
            msg = "callback listen event off:" + event;
        } else {
            msg = "callback listen event unknown:" + event;
        }
        return msg;
    }

}
