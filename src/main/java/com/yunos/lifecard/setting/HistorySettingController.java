/*
 * An empty setting controller with no fields or methods.
 */
package com.yunos.lifecard.setting;

public class HistorySettingController {
}
