/*
 * Bundles a resource id, set by the constructor, with url and uri strings that start unset.
 */
package com.yunos.lifecard.tips;

public class TipOpField {
    int resId;
    String url;
    String uri;

    public TipOpField(int resId) {
        this.resId = resId;
    }
}
