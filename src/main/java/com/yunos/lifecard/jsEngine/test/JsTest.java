/*
 * Tests the JS engine by registering a Java object as a script interface and running a script that
 * calls it. testAll schedules this twice on the creating thread's looper.
 */
package com.yunos.lifecard.jsEngine.test;

import android.content.Context;
import android.os.Handler;

import com.yunos.lifecard.jsEngine.JSEngineManager;

public class JsTest {
	private Context mContext;
	String script="JsTestAddJavaScript.test1();";

	public JsTest(Context c){
		mContext=c;
		// Obtains the engine manager once at construction, and the result is discarded.
		JSEngineManager.getInstance(mContext);
	}
	
	public void testLoadScriptfile(){
	}
	
	public void testAddJavaScript(){
		JsTestAddJavaScript j=new JsTestAddJavaScript();
		// The name registered here must match the object name in script, which calls test1 on it.
		JSEngineManager.getInstance(mContext).addJavascriptInterface(j, "JsTestAddJavaScript");
		JSEngineManager.getInstance(mContext).loadScript(script);
	}
	
	public void testAll(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				testLoadScriptfile();
				testAddJavaScript();
				
				new Handler().post(new Runnable() {
					public void run() {
					}
				});
			}
		}, 1);
		// A second run, 3200 ms after scheduling, registers the interface again and reloads the
		// same script.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				testAddJavaScript();
				
				new Handler().post(new Runnable() {
					public void run() {
					}
				});
			}
		}, 3200);
	}
}
