/*
 * Holds one string constant, kept as a shared key name.
 */
package com.yunos.cloudpass.sdk.constant;

public class TipsConstant {
	public final static String PLAY_IMG = "playImg";
}
