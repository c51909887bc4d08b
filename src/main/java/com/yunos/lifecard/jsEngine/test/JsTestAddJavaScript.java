/*
 * Script-callable target whose test1 only writes a debug log line.
 */
package com.yunos.lifecard.jsEngine.test;

import com.yunos.lifecard.utils.Log;

public class JsTestAddJavaScript {
	public void test1(){
		Log.d("jstester", "test1");
	}
}
