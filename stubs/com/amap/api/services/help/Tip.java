package com.amap.api.services.help;

/** Stand-in for one input tip: a place name. */
public class Tip {

    private final String mName;

    public Tip(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
