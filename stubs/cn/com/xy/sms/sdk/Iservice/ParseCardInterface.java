/*
 * Stand-in for the SMS parsing SDK's card builder interface, which ParseUtilCard implements.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.Map;

public interface ParseCardInterface {
    Map<String, Object> handerValueMap(Map<String, Object> ruleMap);
}
