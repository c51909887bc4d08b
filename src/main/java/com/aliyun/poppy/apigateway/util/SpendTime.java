/*
 * Logs elapsed milliseconds for a request and its steps, but only while the "gateway" tag is
 * debug-loggable. The total starts in the constructor. Connection and method timings each need
 * their setStart call before the matching print. If logging is switched on after a start call was
 * skipped, that start field is still 0. The printed figure is then the current epoch milliseconds.
 */
package com.aliyun.poppy.apigateway.util;

import android.util.Log;

import com.aliyun.poppy.apigateway.log.LoggerFactory;

/**
 * 打印请求耗时
 */
public class SpendTime {

	private long startTime;
	private long startConnTime;
	private long startMethodTime;
	
	public SpendTime(){
		if (Log.isLoggable("gateway", Log.DEBUG)) {
			// currentTimeMillis is wall-clock time, so a clock change between start and print
			// shifts the result.
			startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 打印总的耗时
	 */
	public void printBetweenTime(){
		if (Log.isLoggable("gateway", Log.DEBUG)) {
			long bTime = System.currentTimeMillis() - startTime;
			LoggerFactory.getILogger().d("gateway all spend time(ms):" + bTime);
		}
	}
	
	public void setStartConnTime(){
		if (Log.isLoggable("gateway", Log.DEBUG)) {
			startConnTime = System.currentTimeMillis();
		}
	}
	/**
	 * 打印开启连接耗时
	 */
	public void printConnTime(){
		if (Log.isLoggable("gateway", Log.DEBUG)) {
			long bTime = System.currentTimeMillis() - startConnTime;
			LoggerFactory.getILogger().d("gateway connTime(ms):" + bTime);
		}
	}
	
	public void setStartMethodTime(){
		if (Log.isLoggable("gateway", Log.DEBUG)) {
			startMethodTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 打印方法耗时
	 * @param methodName  方法名称
	 */
	public void printMethodTime(String methodName){
		if (Log.isLoggable("gateway", Log.DEBUG)) {
			long bTime = System.currentTimeMillis() - startMethodTime;
			LoggerFactory.getILogger().d(methodName + " Time(ms):" + bTime);
		}
	}
	
}
