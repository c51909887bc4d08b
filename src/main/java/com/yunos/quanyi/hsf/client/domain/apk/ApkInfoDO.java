/*
 * Plain holder for an APK's package name, its download URL and an extra download URL, each set and
 * read through matching accessors with no checks; it is the payload of getApkInfo results.
 */
package com.yunos.quanyi.hsf.client.domain.apk;

public class ApkInfoDO {
	private String downloadUrl;
	private String extDownloadUrl;
	private String packageName;

	public void setExtDownloadUrl(String extDownloadUrl) {
		this.extDownloadUrl = extDownloadUrl;
	}

	public String getExtDownloadUrl() {
		return extDownloadUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
