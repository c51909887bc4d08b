package com.yunos.lifeservice.hsf.model;

/**
 * What the server is asked to report the update time of: the configuration, or the client upgrade.
 */
public enum TriggerUpdateTags {
    CONFIG,
    CLIENT_UPDATE_CHECK
}
