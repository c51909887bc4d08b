/*
 * Build identification strings, fixed when the code is built.
 */
package com.taobao.speech.asr.internal.config;

public class Version {

	public static final String BuildVersion = "sdk-refactoring-79c0427";
	public static final String BuildTime = "2016-03-09T19:26:29Z";
	
}
