/*
 * Lists the accepted operation type names; valid reports whether a string matches one exactly,
 * with case counted, and returns false for null or empty input.
 */
package com.yunos.lifecard.http.typeenum;

public enum OperTypeEnum {
    follow,
    unfollow,
    clickmenu,
    enter,
    leave;
    public static boolean valid(String name){
        if(name == null || "".equals(name))
            return false;
        for(OperTypeEnum tmpEnum : OperTypeEnum.values())
        {
            if(tmpEnum.name().equals(name))
            {
                return true;
            }
        }
        return false;
    }
}
