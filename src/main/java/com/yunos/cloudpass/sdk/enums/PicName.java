/*
 * Maps three image roles to their PNG file names. get resolves a file name such as "strip.png"
 * back to strip, and returns null for blank or unknown names.
 */
package com.yunos.cloudpass.sdk.enums;

import com.yunos.cloudpass.sdk.utils.StringUtil;

public enum PicName {
	logo("logo.png"),strip("strip.png"),icon("icon.png");
	private String picName;

	private PicName(String picName) {
		this.picName = picName;
	}

	public String getPicName() {
		return picName;
	}
	
	public static PicName get(String picName){
		if (StringUtil.isBlank(picName))
			return null;
		for (PicName type : values()) {
			if (type.getPicName().equals(picName))
				return type;
		}
		return null;
	}
}
