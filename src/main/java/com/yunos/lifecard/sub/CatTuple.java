package com.yunos.lifecard.sub;

/**
 * The last sync time of one category and sub id.
 */
public class CatTuple {
    public final String cat;
    public final String sub;
    public final long gmt;

    public CatTuple(String cat, String sub, long gmt) {
        this.cat = cat;
        this.sub = sub;
        this.gmt = gmt;
    }

    /**
     * The key of the pair, as the sub data views build it: a null id counts as "_".
     */
    public String hash() {
        return (cat == null ? "_" : cat) + (sub == null ? "_" : sub);
    }
}
