/*
 * Stand-in for the SMS parsing SDK's log switch: only the flag that the app sets.
 */
package cn.com.xy.sms.sdk.log;

public class LogManager {
    public static boolean debug = false;
}
