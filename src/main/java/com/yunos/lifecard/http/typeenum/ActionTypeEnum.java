/*
 * Lists the accepted action type names; valid reports whether a string matches one exactly, with
 * case counted, and returns false for null or empty input.
 */
package com.yunos.lifecard.http.typeenum;

public enum ActionTypeEnum {
    in,
    out,
    link,
    deeplink,
    alipay,
    set,
    hsf;
    public static boolean valid(String name){
        if(name == null || "".equals(name))
            return false;
        for(ActionTypeEnum tmpEnum : ActionTypeEnum.values())
        {
            if(tmpEnum.name().equals(name))
            {
                return true;
            }
        }
        return false;
    }
}
