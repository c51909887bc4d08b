package com.taobao.speech.asr.internal.config;

/** Where the SDK keeps its files. */
public class StorageHelper {
    /** A directory ending with a separator, or null to keep nothing (the default). */
    public static String path = null;
}
