/*
 * Holds the read and write life-card permission names as string constants.
 */
package com.yunos.lifecard.library;

public final class Manifest {
	public static final class permission {
		public static final String READ_LIFE_CARDS = "android.permission.READ_LIFE_CARDS";
		public static final String WRITE_LIFE_CARDS = "android.permission.WRITE_LIFE_CARDS";
	}
}
