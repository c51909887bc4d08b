/*
 * Holds process-wide search parameters in static fields: the search language, the life card
 * version and subscription list, and the app and section a query came from. Callers share these
 * values through the static accessors. The one instance field is set only by the constructor,
 * which rejects a null context.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;
import android.text.TextUtils;

public class MSearchQueryParam {

	private Context mContext;

	private static String mSearchLang;
	
	private static String mLifeCardVersion = "";
	private static String mLifeCardSubScriptionList = "";

	private static String mLastInputText = "";	// text in input box
	
	public static String mQueryFromApp = "homeshell";
	public static String mQueryFromSection = "";

	public MSearchQueryParam(Context context) {
		if (null == context) {
			throw new IllegalArgumentException("Context is null!");
		}

		mContext = context;
	}

	/**
	 * Caches Util.getDefaultLanguage() on first use. After that, a non-empty cached value is
	 * returned as is, so later default-language changes are not read again.
	 */
	public static String getCurrentLang() {
		if (TextUtils.isEmpty(mSearchLang)) {
			mSearchLang = Util.getDefaultLanguage();
		}
		return mSearchLang;
	}
	
	public static void setLifeCardVersion(String lifeCardVersion) {
		mLifeCardVersion = lifeCardVersion;
	}
	
	public static String getLifeCardVersion() {
		return mLifeCardVersion;
	}
	
	public static void setLifeCardSubList(String lifeCardSubList) {
		mLifeCardSubScriptionList = lifeCardSubList;
	}
	
	public static String getLifeCardSubList() {
		return mLifeCardSubScriptionList;
	}
}
