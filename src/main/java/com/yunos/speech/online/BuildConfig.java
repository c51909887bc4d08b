package com.yunos.speech.online;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
