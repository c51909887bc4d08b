package com.yunos.alimobilesearch.manager;

/**
 * Default interface for MSearch data.
 */
public interface MSearchDataInterface {
    /**
     * Starts loading or reloading the data behind a view.
     */
    void refreshData();
}
