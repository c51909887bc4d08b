/*
 * Reads a named property either from a Map by key or from any other object through its public
 * no-argument getter. Failures yield null instead of an exception.
 */
package com.yunos.cloudpass.sdk.utils;

import java.lang.reflect.Method;
import java.util.Map;

public final class ReflectUtils {

    public static Object invoke(Object source, String key){
        return source instanceof Map ? valueOfMap((Map)source, key) : valueOfObj(source, key) ;
    }

    private static Object valueOfMap(Map map, String key){
        // An empty map or a blank key yields null without a lookup.
        return map.isEmpty() || key==null || key.trim().equals("") ? null : map.get(key);
    }

    private static Object valueOfObj(Object o, String property){
        if(o == null){
            return null;
        }
        if(property == null || "".equals( property.trim() )){
            // A blank property name returns the object itself.
            return o;
        }
        // Only the first letter is capitalised, so "name" gives getName. Getters starting with
        // "is" are not tried.
        String methodName = "get"+property.substring(0,1).toUpperCase()+property.substring(1);
        Method method;
        Object result;
        try {
            method = o.getClass().getMethod(methodName, new Class[] {});
            result = method.invoke(o,new Object[]{});
        } catch (Exception e) {
            result = null ;
            e.printStackTrace();
        }
        return result;
    }
}
