package com.yunos.lifecard.pass.util;

/**
 * all constant
 */
public class Constant {

    /**
     * Not final, so callers read it at runtime instead of inlining the value.
     */
    public static int GENERIC_CARD_VERSION = 22; //generic card protocol version
}
