/*
 * Holds one search history entry as strings for the query, date, time and cloud user, with static
 * helpers that format the current moment for the date and time fields.
 */
package com.yunos.alimobilesearch.util;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MSearchHistoryInfo {

	private String mSearchQuery;
	
	private String mSearchDate;
	
	private String mSearchTime;
	
	private String mSearchCloudUser;
	
	
	public String getSearchCloudUser() {
		return mSearchCloudUser;
	}

	public void setSearchCloudUser(String localSearchCloudUser) {
		this.mSearchCloudUser = localSearchCloudUser;
	}
	
	public String getSearchDate() {
		return mSearchDate;
	}
	
	public void setSearchDate(String localSearchDate) {
		this.mSearchDate = localSearchDate;
	}
	
	public String getSearchTime() {
		return mSearchTime;
	}

	public void setSearchTime(String localSearchTime) {
		this.mSearchTime = localSearchTime;
	}
	
	public String getSearchQuery() {
		return mSearchQuery;
	}

	public void setSearchQuery(String localSearchQuery) {
		this.mSearchQuery = localSearchQuery;
	}
	
	/**
	 * Formats today as yyyy-MM-dd in the default locale with a new formatter on each call;
	 * java.sql.Date serves here as a plain Date holding the current millis.
	 */
	public static String getSystemDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	
	/**
	 * Formats the current time as 24-hour HH:mm:ss; calling this and getSystemDate separately
	 * reads the clock twice, so near midnight the two results can come from different days.
	 */
	public static String getSystemTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
				Locale.getDefault());
		Date curTime = new Date(System.currentTimeMillis());
		return formatter.format(curTime);
	}
}
