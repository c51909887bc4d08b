/*
 * Single-method callback whose implementer reacts to a request to load more.
 */
package com.yunos.lifecard.activity.app.listener;

public interface PageLoadListener {
	public void onLoadMore();
}
