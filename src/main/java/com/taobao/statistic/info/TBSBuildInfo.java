/*
 * Supplies fixed build identifiers and version strings through the IUTMCBuildInfo getters, with
 * one shared instance available from getInstance.
 */
package com.taobao.statistic.info;

import com.ut.mini.base.IUTMCBuildInfo;

public class TBSBuildInfo implements IUTMCBuildInfo {

	private static final String BUILD_ID = "lifecard_usertrack";  
	private static final String GIT_COMMIT_ID = "3e6cff228ccb0110dd044a3a0023345a7d220d5e"; 
	private static final String SHORT_SDK_VERSION = "4.3.11";  
	/**
	 * Joined as short version, a dot, then build ID, giving "4.3.11.lifecard_usertrack".
	 */
	private static final String FULL_SDK_VERSION = SHORT_SDK_VERSION + "." + BUILD_ID;

	/**
	 * Nothing in this class writes the flag after its initialiser, so isWuHenMode returns false.
	 */
	private boolean mIsWuHenMode = false;
	/**
	 * Created eagerly at class load; the constructor stays public, so other instances can still
	 * exist.
	 */
	private static TBSBuildInfo s_instance = new TBSBuildInfo();

	public static TBSBuildInfo getInstance() {
		return s_instance;
	}

	public TBSBuildInfo() {}

	@Override
	public String getBuildID() {
		return BUILD_ID;
	}

	@Override
	public String getGitCommitID() {
		return GIT_COMMIT_ID;
	}

	@Override
	public String getShortSDKVersion() {
		return SHORT_SDK_VERSION;
	}

	@Override
	public String getFullSDKVersion() {
		return FULL_SDK_VERSION;
	}

	public boolean isWuHenMode() {
		return mIsWuHenMode;
	}	
}
