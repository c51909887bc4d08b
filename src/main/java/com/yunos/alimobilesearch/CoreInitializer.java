package com.yunos.alimobilesearch;

/**
 * Gate for work that needs the web core. The result page runs on android.webkit.WebView, which
 * needs no set-up of its own, so the core is ready from the start and a callback added to wait
 * for it is told at once.
 */
public final class CoreInitializer {
    private static final CoreInitializer sInstance = new CoreInitializer();

    private CoreInitializer() {
    }

    public static CoreInitializer getInstance() {
        return sInstance;
    }

    public boolean hasInitialized() {
        return true;
    }

    public void addInitializeCallback(InitializeCallback callback) {
        callback.onInitialized();
    }

    public void removeInitializeCallback(InitializeCallback callback) {
    }
}
