/*
 * Stand-in for the user-tracking SDK's build-information interface (com.ut.mini.base), which no
 * registry serves.
 */
package com.ut.mini.base;

public interface IUTMCBuildInfo {

    String getBuildID();

    String getGitCommitID();

    String getShortSDKVersion();

    String getFullSDKVersion();
}
