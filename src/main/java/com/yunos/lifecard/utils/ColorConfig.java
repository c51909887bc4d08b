/*
 * Holds a fixed table of color strings for card and tip elements, keyed by name, and looks them up
 * by key; values are hex strings in #RRGGBB or #AARRGGBB form and are not parsed here.
 */
package com.yunos.lifecard.utils;

import java.util.HashMap;

public class ColorConfig {
    
    private static HashMap<String, String> whiteColorMap = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("card_bg_color", "#ffffff");
            put("tip_now_logotext_color", "#000000");
            put("tip_now_secondlogotext_color", "#99333333");
            put("tip_now_major_color", "#000000");
            put("tip_now_minor_color", "#99333333");
            put("tip_now_green_color", "#01cc99");
            put("tip_now_show_color", "#ffcc33");
            put("tip_subed_btn_color", "#ffffff");
            put("tip_now_alert_bg", "#99333333");
            put("alert_item_color", "#ffffff");
            put("middle_dividing_line_color", "#19333333");
        }
    };

    /**
     * Returns null for any key not in the table.
     */
    public static String getColor(String key) {
        return whiteColorMap.get(key);
    }

}
