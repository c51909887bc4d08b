/*
 * Derives the extra-map keys that style one expandable view from a single prefix, and pairs them
 * with the view's resource id and a default colour name. For the prefix "tip" the keys are
 * "tipSize", "tipColor", "tipBgColor", "tipLine" and "tipItalic".
 */
package com.yunos.lifecard.tips.field;

public class ExpandFieldKey {
    public String key;
    public String textSize;
    public String textColor;
    public String textBgColor;
    public String showLine;
    public String italic;
    public int resId;
    public String textDefColor;

    public ExpandFieldKey(String prefix, int resId, String textDefColor) {
        key = prefix;
        textSize = prefix + "Size";
        textColor = prefix + "Color";
        textBgColor = prefix + "BgColor";
        showLine = prefix + "Line";
        italic = prefix + "Italic";
        this.resId = resId;
        this.textDefColor = textDefColor;
    }
}
