package com.yunos.alimobilesearch.searchframe;

/** Where suggestions come from. */
public interface Source {
    String getName();

    /** The uri that the source answers suggestion queries on. */
    String getSuggestUri();
}
