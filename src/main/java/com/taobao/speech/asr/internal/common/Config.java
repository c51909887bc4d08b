package com.taobao.speech.asr.internal.common;

/** Switches of the speech SDK. */
public class Config {
    /**
     * Whether the SDK loads native libraries itself. The recorder and voice detector here are
     * plain Java, so there is nothing to load either way.
     */
    public static boolean AUTO_LOAD_LIBS = true;
}
