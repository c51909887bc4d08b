/*
 * One related service of a card: image, shown text, title text, link url and a map of extra
 * values, all held as given.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import java.util.Map;

/**
 * One related service: image, texts, link and an open map of extra values.
 */
public class RelUnitModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String img;
    private String showText;
    private String titleText;
    private String url;
    /**
     * The values are Objects, so a reader must check each one's type before casting.
     */
    private Map<String, Object> more;

    public String getImg() {
        return img;
    }

    public String getShowText() {
        return showText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getMore() {
        return more;
    }

    public void setMore(Map<String, Object> more) {
        this.more = more;
    }
}
