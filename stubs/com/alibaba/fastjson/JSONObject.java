/*
 * Stand-in for the JSON object of the H5 container's JSON library (com.alibaba.fastjson), only as
 * the H5 stand-in's events use it: a map of names to values.
 */
package com.alibaba.fastjson;

import java.util.HashMap;

public class JSONObject extends HashMap<String, Object> {

    /** The value's text, or null when there is none. */
    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }
}
