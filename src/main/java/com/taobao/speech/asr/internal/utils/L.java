package com.taobao.speech.asr.internal.utils;

import android.util.Log;

/**
 * A thin wrapper over android.util.Log. Every line is tagged with "Speech", and all output at
 * every level is dropped while DBG is false.
 */
public class L {

	private static final String TAG = "Speech";

	/**
	 * Decides whether log messages appear on the console.
	 */
	private static boolean DBG = true;
	
	/**
	 * Sets whether to open logger
	 * @param isOpen	an indicator whether to open logger
	 */
	public static void openLogger(boolean isOpen) {
		// This switches every level, ERROR included. Logging is on until this is called with
		// false.
		DBG = isOpen;
	}

	/**
	 * Writes a message in the log with level INFO.
	 * @param msg the message
	 */
	public static void i(String msg) {
		if (DBG)
			Log.i(TAG, msg);
	}

	/**
	 * Writes a message in the log with level INFO.
	 * @param tag suffix appended to the log tag
	 * @param msg the message
	 */
	public static void i(String tag, String msg) {
		// The tag is appended, not replaced. For example, tag "Rec" logs under "SpeechRec".
		if (DBG)
			Log.i(TAG + tag, msg);
	}

	/**
	 * Writes a message in the log with level DEBUG.
	 * @param msg the message
	 */
	public static void d(String msg) {
		if (DBG)
			Log.d(TAG, msg);
	}

	/**
	 * Writes a message in the log with level DEBUG.
	 * @param tag suffix appended to the log tag
	 * @param msg the message
	 */
	public static void d(String tag, String msg) {
		if (DBG)
			Log.d(TAG + tag, msg);
	}

	/**
	 * Writes a message in the log with level DEBUG.
	 * @param msg the message
	 * @param tr the throwable to log
	 */
	public static void d(String msg, Throwable tr) {
		if (DBG)
			Log.d(TAG, msg, tr);
	}

	/**
	 * Writes a message in the log with level DEBUG.
	 * @param tag suffix appended to the log tag
	 * @param msg the message
	 * @param tr the throwable to log
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (DBG)
			Log.d(TAG + tag, msg, tr);
	}

	/**
	 * Writes a message in the log with level WARN.
	 * @param msg the message
	 */
	public static void w(String msg) {
		if (DBG)
			Log.w(TAG, msg);
	}

	/**
	 * Writes a message in the log with level WARN.
	 * @param tag suffix appended to the log tag
	 * @param msg the message
	 */
	public static void w(String tag, String msg) {
		if (DBG)
			Log.w(TAG + tag, msg);
	}

	/**
	 * Writes a message in the log with level WARN.
	 * @param msg the message
	 * @param tr the throwable to log
	 */
	public static void w(String msg, Throwable tr) {
		if (DBG)
			Log.w(TAG, msg, tr);
	}

	/**
	 * Writes a message in the log with level WARN.
	 * @param tag suffix appended to the log tag
	 * @param msg the message
	 * @param tr the throwable to log
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (DBG)
			Log.w(TAG + tag, msg, tr);
	}

	/**
	 * Writes an error message in the log with level ERROR.
	 * @param msg the message
	 */
	public static void e(String msg) {
		if (DBG)
			Log.e(TAG, msg);
	}

	/**
	 * Writes an error message in the log with level ERROR.
	 * @param tag suffix appended to the log tag
	 * @param msg the message
	 */
	public static void e(String tag, String msg) {
		if (DBG)
			Log.e(TAG + tag, msg);
	}

	/**
	 * Writes an error message in the log with level ERROR.
	 * @param msg the message
	 * @param tr the throwable to log
	 */
	public static void e(String msg, Throwable tr) {
		if (DBG)
			Log.e(TAG, msg, tr);
	}

	/**
	 * Writes an error message in the log with level ERROR.
	 * @param tag suffix appended to the log tag
	 * @param msg the message
	 * @param tr the throwable to log
	 */
	public static void e(String tag, String msg, Throwable tr) {
		// Error output is gated by DBG as well, so failures logged elsewhere in the SDK disappear
		// once the logger is closed.
		if (DBG)
			Log.e(TAG + tag, msg, tr);
	}
}
