/*
 * Shared lock object whose status field MyThread sets before notifying.
 */
package cn.com.xy.sms.sdk.Iservice;

public class Monitor {
	int status = 0;
}
