/*
 * Reports a config file update's outcome, passing content on success.
 */
package com.yunos.lifecard.config;

public interface ConfigFileCallback {
	void onFileUpdateSuccess(String content);
	void onFileUpdateFailed();
}
