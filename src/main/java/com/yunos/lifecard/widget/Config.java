package com.yunos.lifecard.widget;

/**
 * Compile-time constant, so code it guards is fixed at build time.
 */
public class Config {
    // aui animation switch
    public static final boolean HW_AUI_ANIMATION_ENABLE = true;
}
