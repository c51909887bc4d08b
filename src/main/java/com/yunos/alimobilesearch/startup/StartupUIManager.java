package com.yunos.alimobilesearch.startup;

/** Steps of the search screen's staged start-up. */
public final class StartupUIManager {
    private StartupUIManager() {
    }

    public enum LoadStep {
        LoadNone,
    }
}
