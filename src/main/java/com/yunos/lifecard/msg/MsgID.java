/*
 * Collects the content authority, the sub data content URI under it, and two action strings in the
 * same namespace.
 */
package com.yunos.lifecard.msg;

import android.net.Uri;

public class MsgID {
	
	public static final Uri CONTENT_URI_NOW_INSERTMSG = Uri
			.parse("content://com.yunos.lifecard/subdata");
	public static final String AUTHORITY = "com.yunos.lifecard";
	public static final String NOWUPDATE = "com.yunos.lifecard.action.nowUpdate";
	public static final String APPSUBLIST = "com.yunos.lifecard.action.lifecard_appsublist";
	
}
