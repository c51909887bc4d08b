/*
 * Int codes for batch operations: 1 means insert or update, and 2 means delete.
 */
package com.yunos.lifeservice.hsf.model;

public class OperBatchConstants {
	
	/**
	 * 更新或者插入
	 */
	public static final int insertOrUpdate = 1;
	/**
	 * 删除
	 */
	public static final int delete = 2;
}
