/*
 * One field of a card as plain values: key, label and value strings, its type and icon, and an
 * open map of extra values. All are null until set and are stored without checks.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import java.util.Map;

/**
 * One field of a card: key, label, value, its type and icon, and an open map of extra values.
 */
public class EInfoUnitModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String key;
    private String label;
    private String value;
    private String type;
    private String icon;
    /**
     * The values are Objects, so a reader must check each one's type before casting.
     */
    private Map<String, Object> more;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Object> getMore() {
        return more;
    }

    public void setMore(Map<String, Object> more) {
        this.more = more;
    }
}
