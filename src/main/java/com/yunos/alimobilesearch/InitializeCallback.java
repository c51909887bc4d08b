package com.yunos.alimobilesearch;

/** Told once the web core is ready (see CoreInitializer). */
public interface InitializeCallback {
    void onInitialized();
}
