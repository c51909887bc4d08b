/*
 * Builds a new MSearchHistorySqlite for the given context on each call.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;

public class MSearchDataBaseFactoryUtil {

	public static MSearchHistorySqlite createCtlLogDB(Context context) {
		return new MSearchHistorySqlite(context);
	}
}
