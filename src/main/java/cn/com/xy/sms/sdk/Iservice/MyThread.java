/*
 * Races a message parse (mode 1) against a timed sleep: each thread writes its mode into the
 * shared Monitor's status and notifies under its lock, so a waiter learns which finished first. A
 * parse result lands in resultMap.
 */
package cn.com.xy.sms.sdk.Iservice;

import cn.com.xy.sms.sdk.db.ParseItemManager;

import java.util.Map;

public class MyThread extends Thread {
	private Monitor monitor = null;
	private int mode = 0;
	public Map<String, Object> resultMap = null;
	private MyThread otherThread = null;
	private int delay = 0;
	private Map<String, String> params;
	private String number;
	private String content;

	/**
	 * Timeout thread: sleeps delay milliseconds, then stops otherThread.
	 */
	public MyThread(Monitor monitor, int mode, MyThread otherThread, int delay) {
		this.monitor = monitor;
		this.mode = mode;
		this.otherThread = otherThread;
		this.delay = delay;
	}

	/**
	 * Parse thread; otherThread stays null, so it stops no partner.
	 */
	public MyThread(Monitor monitor, int mode, String number, String content, Map<String, String> params) {
		this.monitor = monitor;
		this.mode = mode;
		this.params = params;
		this.number = number;
		this.content = content;
	}

	@Override
	public void run() {
		try {
			if (mode == 1) {
				// Parsing thread: parse the message, then report completion
				try {
					resultMap = ParseUtilCommon.parseMessageWithmap(number, content, params);
				} catch (Exception e) {
					throw e;
				} finally {
					try {
						// Runs even when parsing throws; close errors are swallowed.
						ParseItemManager.closeSpecialDatebase();
					} catch (Throwable e) {
					}
				}
				synchronized (monitor) {
					monitor.status = mode;
					monitor.notify();
				}
			} else {
				// Timeout thread: wait, then report that no result is available
				Thread.sleep(delay);
				synchronized (monitor) {
					resultMap = null;
					monitor.status = mode;
					monitor.notify();
				}
			}
			stopOtherThread();
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed parse still reports status 1, leaving resultMap null, so the waiter is not
			// left blocked.
			if (mode == 1) {
				synchronized (monitor) {
					monitor.status = mode;
					monitor.notify();
				}
			}
		}
	}

	public void stopOtherThread() {
		try {
			if (otherThread != null) {
				otherThread.stop();
			}
			otherThread = null;
			params = null;
			content = null;
			monitor = null;
		} catch (Exception e) {
		}

	}
}
