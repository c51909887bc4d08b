/*
 * Colours of a cloud card, each kept as a raw colour string with no parsing or validation here,
 * plus an open map of extra values.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import java.util.Map;

/**
 * The colours of a card (as colour strings) and an open map of extra values.
 */
public class StyleModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * The card background; the small card, the label text and the value text each get their own
     * colour below.
     */
    private String backgroundColor;
    private String smallCardColor;
    private String labelColor;
    private String valueColor;
    /**
     * Object values, stored and returned as the same map without copying.
     */
    private Map<String, Object> more;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSmallCardColor() {
        return smallCardColor;
    }

    public void setSmallCardColor(String smallCardColor) {
        this.smallCardColor = smallCardColor;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getValueColor() {
        return valueColor;
    }

    public void setValueColor(String valueColor) {
        this.valueColor = valueColor;
    }

    public Map<String, Object> getMore() {
        return more;
    }

    public void setMore(Map<String, Object> more) {
        this.more = more;
    }
}
